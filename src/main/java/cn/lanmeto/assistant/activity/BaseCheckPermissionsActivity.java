/*
 * Base for activities that request runtime permissions. Permissions from getNeedPermissions that
 * were refused earlier are dropped using the comma-split "refusePermission" entry in SPUtil, and
 * PermissionUtils is built from what remains. A result with
 * PermissionUtils.PERMISSION_REQUEST_CODE appends any new refusals to that entry and then calls
 * permissionGrantedSuccess or permissionGrantedFail. With isNeedResumeCheck set and privacy
 * agreed, onResume re-checks and reports success. showPermissionTipDialog offers cancel or app
 * settings, each with its own hook.
 */
package cn.lanmeto.assistant.activity;

import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.interfaces.PermissionRequestListener;
import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 申请授权
 */

public abstract class BaseCheckPermissionsActivity extends BaseActivity implements PermissionRequestListener {

    /**
     * Built in onCreate, so it is null before then.
     */
    protected PermissionUtils permissionUtils;

    public void setNeedResumeCheck(boolean needResumeCheck) {
        isNeedResumeCheck = needResumeCheck;
    }

    public boolean getNeedResumeCheck() {
        return isNeedResumeCheck;
    }

    /**
     * 是否需要在 onResume 时候在判断一次
     */
    private boolean isNeedResumeCheck = false;
    /**
     * Replaced only when the filtered list is non-empty. If every needed permission was refused
     * earlier, it stays the empty initial list.
     */
    public List<String> mPermission = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> needCheckList = new ArrayList<>(Arrays.asList(getNeedPermissions()));
        // For example, a stored "A,B" and needed [A, C] give reallyNeedCheckList [C], so A and B
        // are never asked for again.
        List<String> refuseList = Arrays.asList(SPUtil.query("refusePermission", String.class, "").toString().split(","));
        List<String> reallyNeedCheckList = new ArrayList<>();
        if (needCheckList != null && needCheckList.size() > 0) {
            for (int i = 0; i < needCheckList.size(); i++) {
                if (!refuseList.contains(needCheckList.get(i))) {
                    reallyNeedCheckList.add(needCheckList.get(i));
                }
            }
        }
        if (reallyNeedCheckList.size() > 0) {
            mPermission = reallyNeedCheckList;
        }
        permissionUtils = new PermissionUtils(this, reallyNeedCheckList.toArray(new String[reallyNeedCheckList.size()]));
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.checkBAgreePrivacy()) {
            // permissionUtils is consulted only when the flag is set.
            if (isNeedResumeCheck && permissionUtils.checkPermission()) {
                permissionGrantedSuccess();
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("PermissionsResult: ", requestCode + "==" + permissions + "==" + grantResults.toString());
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE) {
            recordRefusePermission(permissions,grantResults);
            // Cleared so a later onResume does not report success again for a request that already
            // has a result.
            isNeedResumeCheck = false;
            if(permissionUtils.verifyPermissions(grantResults)){
                permissionGrantedSuccess();
            }else{
                permissionGrantedFail();
            }
        }
    }

    private void recordRefusePermission(@NonNull String[] permissions, @NonNull int[] grantResults) {
        // A permission refused again is appended again, so the stored list can repeat entries. The
        // contains check in onCreate is unaffected by this.
        List<String> refusePermission = new ArrayList<>(Arrays.asList(SPUtil.query("refusePermission", String.class, "").toString().split(",")));
        if(permissions!=null && permissions.length>0){
            for (int i = 0; i < permissions.length; i++){
                // grantResults is indexed in parallel with permissions, so it must be at least as
                // long.
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    refusePermission.add(permissions[i]);
                }
            }
            // Written back under the same key that onCreate reads, so these refusals are skipped
            // on later launches.
            SPUtil.update("refusePermission",StringUtils.arrayToString(refusePermission,""));
            Log.e("permission",refusePermission.toString());
        }
    }

    /**
     * 显示提示授权对话框
     */
    protected void showPermissionTipDialog(){
        // The label of the first denied permission fills both placeholders in the message.
        String deniedPermissionLabel = permissionUtils.getFirstDeniedPermissionLabel();
        new AlertDialog.Builder(BaseCheckPermissionsActivity.this)
                .setTitle("权限提示")
                .setMessage(BaseCheckPermissionsActivity.this.getString(R.string.check_permission_message, deniedPermissionLabel, deniedPermissionLabel))
                .setCancelable(false)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onPermissionDenied();
                    }
                })
                .setPositiveButton(getString(R.string.to_app_setting), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The hook runs before the settings screen is launched.
                        onGoToAppSettings();
                        PermissionUtils.startAppSettings(BaseCheckPermissionsActivity.this);
                    }
                })
                .show();
    }

    protected void onGoToAppSettings() {
        // 用户点击前往应用设置的按钮
    }

    protected void onPermissionDenied() {
        // 用户点击【取消】
    }

    /**
     * 验证指定的Permission是否已授权
     */
    public boolean checkSelfPermissionWrapper(String permission){
        // Checks any single permission directly, whether or not it is in the filtered list.
        int result = ContextCompat.checkSelfPermission(this, permission);
        return result == PackageManager.PERMISSION_GRANTED;
    }
}
