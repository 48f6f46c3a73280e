/*
 * Fetches a hot-fix patch from the server and asks the user to restart. onStartCommand sends a
 * query with the app version and device model. onSuccess then acts on the API action that replied.
 * For the query, the returned PatchInfo decides whether to remove the local patch, leave it, or
 * download a new one. For the download, the saved File's name is recorded along with the mobile,
 * key and versions from the query. The patchInfo field carries the query result into the download
 * step, so the download step relies on the query having finished first. Patch files live in the
 * app's private "patch" directory.
 */
package cn.lanmeto.assistant.service;

import android.app.Service;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PatchInfo;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.io.File;
import java.util.HashMap;

/**
 * 热修复的Service
 */
public class PatchService extends Service implements ApiRequestListener {

    private UserInfo userInfo;
    /**
     * Kept so onDestroy can dismiss the restart prompt if the service ends while it is showing.
     */
    private AlertDialog dialog;
    private PatchInfo patchInfo;

    @Override
    public void onCreate() {
        userInfo = MyApplication.getUserInfo();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        getPatchInfo();
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 得到补丁包的信息
     */
    private void getPatchInfo() {
        HashMap<String, Object> params = new HashMap<>();
        params.put("appVersion", MyApplication.getAppInfo().getVersionName());
        params.put("type", 1);
        params.put("iphoneModle", android.os.Build.MODEL);
        AppApi.getPatchInfo(this, this, params);
    }

    /**
     * 下载Patch
     */
    private void downLoadPatchFile(String pathUrl) {
        if (TextUtils.isEmpty(pathUrl)) {
            Log.e("test","待下载的补丁路径为空");
            return;
        }
        //删除原来的补丁文件
        String oldPatch = MyApplication.getPatchInfo().getPatchName();
        // The previously recorded patch file is deleted before its replacement is fetched.
        if (!TextUtils.isEmpty(oldPatch)) {
            File oldFile = new File(getDir("patch", MODE_PRIVATE).getAbsolutePath() + "/" + oldPatch);
            if (oldFile.exists()) {
                oldFile.delete();
            }
        }
        String savePath;
        String fileName = null;
        // The saved file takes the URL's text after its last '/'. For example, "a/b/p2.jar" is
        // saved as "p2.jar" in the patch directory.
        int lastSeparator = pathUrl.lastIndexOf('/');
        if (lastSeparator != -1) {
            fileName = pathUrl.substring(lastSeparator + 1);
        }
        savePath = getDir("patch", MODE_PRIVATE).getAbsolutePath() + File.separator + fileName;
        AppApi.downloadPatchFile(this, this, pathUrl, savePath);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        switch (action) {
            case API_GET_PATCHINFO_FORM:
                patchInfo = (PatchInfo) ((BaseResponsePageObj) result).getBusinessObj();
                // A null business object means no patch is offered for this version and model. In
                // that case the recorded patch file is deleted and the stored patch info is reset.
                if (patchInfo == null) {
                    String oldPatch = MyApplication.getPatchInfo().getPatchName();
                    if (!TextUtils.isEmpty(oldPatch)) {
                        File oldFile = new File(getDir("patch", MODE_PRIVATE).getAbsolutePath() + "/" + oldPatch);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    MyApplication.getPatchInfo().initPatch();
                    return;
                }
                String PatchInfoMobile = patchInfo.getMobile();
                String userInfoMobile = userInfo.getMobileNumer();

                /**
                 * Online:0表示关闭 账号与补丁指定账号不一致时走关闭逻辑
                 * */
                if (patchInfo.getOpen() == 0 && (TextUtils.isEmpty(userInfoMobile) || TextUtils.isEmpty(PatchInfoMobile) || (!TextUtils.isEmpty(userInfoMobile) && !TextUtils.isEmpty(PatchInfoMobile) && !PatchInfoMobile.equals(userInfoMobile)))) {
                    String oldPatch = MyApplication.getPatchInfo().getPatchName();
                    if (!TextUtils.isEmpty(oldPatch)) {
                        File oldFile = new File(getDir("patch", MODE_PRIVATE).getAbsolutePath() + "/" + oldPatch);
                        if (oldFile.exists()) {
                            oldFile.delete();
                        }
                    }
                    MyApplication.getPatchInfo().initPatch();
                    break;
                }


                /**
                 * Online:1表示开启 不管什么账号 直接走开启逻辑
                 * */
                if (!(patchInfo.getOpen() == 1) && !((patchInfo.getOpen() == 0 && !TextUtils.isEmpty(userInfoMobile) && !TextUtils.isEmpty(PatchInfoMobile) && PatchInfoMobile.equals(userInfoMobile)))) {
                    break;
                } else {

                    if (patchInfo.getOpen() == 1) {
                        MyApplication.getPatchInfo().setIfpatch(true);
                    } else {
                        MyApplication.getPatchInfo().setIfpatch(false);
                    }

                    //补丁对应的版本号
                    String oldAppVersion = MyApplication.getPatchInfo().getPatchMappingAppVersion();
                    String newAppVersion = MyApplication.getAppInfo().getVersionName();
                    //补丁的版本
                    String oldPatchVersion = MyApplication.getPatchInfo().getPatchVersion();

                    // A download is needed when no patch was recorded, when the app version
                    // changed since it was stored, or when the offered patch version differs. For
                    // example, stored app 1.2 with patch 3, against current app 1.2 and offered
                    // patch 4, downloads. Stored 1.2 with patch 3 against an offered 3 stops the
                    // service.
                    if (TextUtils.isEmpty(oldAppVersion) || TextUtils.isEmpty(oldPatchVersion) || !oldAppVersion.equals(newAppVersion) || !oldPatchVersion.equals(patchInfo.getPatchVersion())) {
                        //执行下载
                        downLoadPatchFile(patchInfo.getPath());
                        // Returning without stopSelf keeps the service alive until the download
                        // reply reaches this listener.
                        return;
                    }
                    stopSelf();
                    break;
                }

            case API_SP_DOWNLOAD_PATCH_FILE_FORM:
                // A result that is not a File leaves the stored patch info untouched, and no
                // prompt is shown.
                if (result != null && result instanceof File) {
                    File patchFile =  (File)result;
                    // patchInfo is the response kept from the query step.
                    MyApplication.getPatchInfo().setPatchMobile(patchInfo.getMobile());
                    MyApplication.getPatchInfo().setPatchMD5(patchInfo.getKey());
                    MyApplication.getPatchInfo().setPatchName(patchFile.getName());
                    //补丁对应的版本号
                    MyApplication.getPatchInfo().setPatchMappingAppVersion(MyApplication.getAppInfo().getVersionName());
                    //补丁的版本
                    MyApplication.getPatchInfo().setPatchVersion(patchInfo.getPatchVersion());

                    // A service has no AppCompat theme of its own; the dialog brings one.
                    AlertDialog.Builder builder = new AlertDialog.Builder(this,
                            android.support.v7.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert);
                    builder.setTitle("提示");
                    builder.setMessage("在线补丁应用成功,重启应用后生效");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            stopSelf();
                            // System.exit ends the whole process, so the app must be relaunched,
                            // which the message says is when the patch takes effect.
                            System.exit(0);
                        }
                    });
                    dialog = builder.create();
                    // From Android 8.0 a window over other apps must be TYPE_APPLICATION_OVERLAY.
                    dialog.getWindow().setType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                            ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                    dialog.show();
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorEvent, String message, Object result) {
        switch (action) {
            // Only a failed download is handled. Errors from other actions change nothing and
            // leave the service running.
            case API_SP_DOWNLOAD_PATCH_FILE_FORM:
                Log.e("test","下载补丁包失败");
                // The stored patch info is reset after the failure, and the service stops.
                MyApplication.getPatchInfo().initPatch();
                stopSelf();
                break;
        }
    }

    @Override
    public void onDestroy() {
        Log.i("test","下载补丁的服务关掉了");
        // The prompt is a window shown from this service, so it is dismissed before the service is
        // destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
