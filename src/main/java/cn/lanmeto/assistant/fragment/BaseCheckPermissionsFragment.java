/*
 * Base for fragments that need runtime permissions. onCreate builds a PermissionUtils from the
 * subclass's getNeedPermissions list, and permission results with request code 16 are routed to
 * permissionGrantedSuccess or permissionGrantedFail. When setNeedResumeCheck(true) has been
 * called, onResume checks again, so a grant made outside the fragment is still reported.
 * showPermissionDialog offers to open the app settings and calls onBeforeOpenSettings or
 * onPermissionDialogCancel as hooks for subclasses.
 */
package cn.lanmeto.assistant.fragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;

import cn.lanmeto.assistant.R;

import com.melnodex.interfaces.PermissionRequestListener;
import com.melnodex.utils.PermissionUtils;

/**
 * 进行动态权限申请的Fragment
 * 
 */
public abstract class BaseCheckPermissionsFragment extends BaseFragment implements PermissionRequestListener {
	PermissionUtils permissionUtils;

	/** fragment每次onResume时是否需要检查权限 **/
	private boolean isNeedResumeCheck = false;

	public void setNeedResumeCheck(boolean isNeedResumeCheck) {
		this.isNeedResumeCheck = isNeedResumeCheck;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 初始化权限申请工具类
		permissionUtils = new PermissionUtils(this, getNeedPermissions());
	}

	@Override
	public void onResume() {
		super.onResume();
		// 返回fragment时，进行权限检查
		if (isNeedResumeCheck && permissionUtils.checkPermission()) {
			permissionGrantedSuccess();
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		// Only results for request code 16 are handled here; others pass through untouched.
		if (requestCode == 16) {
			if (permissionUtils.verifyPermissions(grantResults)) {
				// 权限申请成功
				permissionGrantedSuccess();
			} else {
				// 权限申请失败
				permissionGrantedFail();
			}
		}
	}

	/**
	 * 显示一个弹窗，引导用户到设置页开启权限
	 */
	protected void showPermissionDialog() {
		// The label of the first denied permission fills both placeholders of the message string.
		String permissionLabels = permissionUtils.getFirstDeniedPermissionLabel();
		// Not cancelable, so the back key does not close it and the user must pick one of the two
		// buttons.
		new AlertDialog.Builder(context).setTitle("权限提示")
				.setMessage(getString(R.string.check_permission_message, permissionLabels, permissionLabels))
				.setCancelable(false)
				.setNegativeButton("取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						onPermissionDialogCancel();
					}
				}).setPositiveButton(getString(R.string.to_app_setting), new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// The hook runs before leaving for settings; together with
						// setNeedResumeCheck, onResume can then detect a grant made there.
						onBeforeOpenSettings();
						PermissionUtils.startAppSettings(context);
					}
				}).show();
	}
	
	/**
	 * 在打开设置前回调
	 */
	protected void onBeforeOpenSettings() {
		
	}
	
	/**
	 * 当用户点击了权限设置弹窗的取消时回调
	 */
	protected void onPermissionDialogCancel() {
		
	}
}
