/*
 * Builds the user center screen from five widgets that are created in onCreate, bound to the
 * inflated layout in onCreateView, and, except the menu widget, refreshed each time the fragment
 * becomes visible. READ_PHONE_STATE is requested through PermissionUtils unless it appears in the
 * comma-separated "refusePermission" entry kept in SPUtil. A permission result with request code
 * 16 adds any refused permissions to that entry, turns off the resume check in the menu widget and
 * passes the outcome to the menu widget. Because of this, a refused permission is not requested
 * again on later visits.
 */
package cn.lanmeto.assistant.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.widget.UserCenterAccWidget;
import cn.lanmeto.assistant.widget.UserCenterCommentWidget;
import cn.lanmeto.assistant.widget.UserCenterInfoWidget;
import cn.lanmeto.assistant.widget.UserCenterMenuWidget;
import cn.lanmeto.assistant.widget.UserCenterRewardWidget;

import com.melnodex.interfaces.PermissionRequestListener;
import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class UserCenterFragment extends BaseFragment implements PermissionRequestListener {
   /**
    * Built in initPermission and handed to the menu widget, so it must exist before that widget is
    * constructed.
    */
   PermissionUtils permissionUtils;

    private UserCenterInfoWidget headerWidget;
    private UserCenterMenuWidget menuWidget;
    private UserCenterRewardWidget rewardWidget;
    private UserCenterCommentWidget commentWidget;
    private UserCenterAccWidget accWidget;
    /**
     * Starts true; set to false when the permission was refused before or once a code 16 result
     * arrives.
     */
    public boolean isNeedResumeCheck = true;

    public static UserCenterFragment newInstance() {
       return new UserCenterFragment();
    }

    public UserCenterFragment() {

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the menu widget is created, otherwise the widget would receive a null
        // PermissionUtils.
        initPermission();
        this.headerWidget = new UserCenterInfoWidget(this.getActivity());
        this.menuWidget = new UserCenterMenuWidget(this, this.getActivity(),permissionUtils);
        this.rewardWidget = new UserCenterRewardWidget(this.getActivity());
        this.commentWidget = new UserCenterCommentWidget(this.getActivity());
        this.accWidget = new UserCenterAccWidget(this.getActivity());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable
    Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_usercenter, null);

        //yinsi
        view.findViewById(R.id.privacy_agreement_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                getActivity().startActivity(intent);

            }
        });

        initView(view);
        return view;
    }

    private void initView(View view) {
        headerWidget.initView(view);
        menuWidget.initView(view);
        rewardWidget.initView(view);
        commentWidget.initView(view);
        accWidget.initView(view);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        headerWidget.query();
        rewardWidget.query();
        commentWidget.query();
        accWidget.query();
    }

    private void initPermission() {

        List<String> permissionList = new ArrayList<>();//将要获取的权限
        //查询已拒绝的权限 不再弹出询问
        List<String> permissionAllowis = Arrays.asList(SPUtil.query("refusePermission", String.class, "").toString().split(","));
        //判断权限是否已拒绝。如拒绝则不再获取
        if(!permissionAllowis.contains(Manifest.permission.READ_PHONE_STATE)){
            // An empty stored value splits into a single empty string, which matches nothing, so
            // on a first run the permission is requested.
            permissionList.add(Manifest.permission.READ_PHONE_STATE);
        }else {
            isNeedResumeCheck=false;
        }

        // The array may be empty when the permission was refused earlier.
        permissionUtils = new PermissionUtils(this, permissionList.toArray(new String[]{}));
    }

    @Override
    public String[] getNeedPermissions() {
        // Always lists READ_PHONE_STATE, whether or not it was left out of the request in
        // initPermission.
        return new String[]{
                Manifest.permission.READ_PHONE_STATE
        };
    }

    @Override
    public void permissionGrantedSuccess() {
        menuWidget.permissionGrantedSuccess();
    }

    @Override
    public void permissionGrantedFail() {
        menuWidget.permissionGrantedFail();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.e("PermissionsResult: ", requestCode +"=="+permissions.toString()+"==" + grantResults.toString());
        // Results with any other request code are left to the superclass.
        if (requestCode == 16) {

            //记录拒绝过的权限
            recordRefusePermission(permissions, grantResults);
            isNeedResumeCheck=false;
            menuWidget.setbNeedCheckPermission(isNeedResumeCheck);
            if (permissionUtils.verifyPermissions(grantResults)) {
                permissionGrantedSuccess();
            } else {
                permissionGrantedFail();
            }
        }
    }

    /**
     * 拒绝过权限的 记录在配置中
     */
    private void recordRefusePermission(@NonNull String[] permissions, @NonNull int[] grantResults) {
        //记录拒绝过的权限
        List<String> refusePermisList = new ArrayList(Arrays.asList(SPUtil.query("refusePermission", String.class, "").toString().split(",")));
        // The existing entries stay at the front and each permission denied in this result is
        // appended, so a permission refused twice is listed twice.
        if(permissions!=null&&permissions.length>0){
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    refusePermisList.add(permissions[i]);
                }
            }
            // Written under the same key that initPermission splits on commas.
            SPUtil.update("refusePermission", StringUtils.arrayToString(refusePermisList,""));
            Log.e("permission", refusePermisList.toString());
        }

    }
}
