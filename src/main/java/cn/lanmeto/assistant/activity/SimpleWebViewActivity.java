/*
 * Generic web view screen that also lends its permission check to the SimpleWebFragment it hosts.
 * The permission list defaults to camera plus storage read and write, can be replaced through
 * setPermissions, and is what BaseCheckPermissionsActivity receives from getNeedPermissions.
 * Outcomes are passed on to the callback set with setRequestPermissionCallback. Activity results
 * go to super first, then to the fragment's onResult.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.SimpleWebFragment;

/**
 * 通用webview
 */

public class SimpleWebViewActivity extends BaseCheckPermissionsActivity {
    private SimpleWebFragment mFragment;
    private String[] permissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private RequestPermissionCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simple_webview);
        mFragment = new SimpleWebFragment();
        addFragment(R.id.fragment_container, mFragment);
    }

    /**
     * Runs the check against the current list; when it returns true, success goes to the callback
     * straight away, otherwise nothing more happens here.
     */
    public void checkPermission() {
        if (permissionUtils.checkPermission()) {
            permissionGrantedSuccess();
        }
    }

    public void setPermissions(String[] permissions) {
        this.permissions = permissions;
    }

    public void setRequestPermissionCallback(RequestPermissionCallback callback) {
        this.callback = callback;
    }

    @Override
    public String[] getNeedPermissions() {
        return permissions;
    }

    /**
     * Forwards to the callback, so setRequestPermissionCallback must run before any check can
     * report back.
     */
    @Override
    public void permissionGrantedSuccess() {
        callback.permissionGrantedSuccess();
    }

    @Override
    public void permissionGrantedFail() {
        callback.permissionGrantedFail();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        mFragment.onResult(requestCode, resultCode, data);
    }

    public interface RequestPermissionCallback {
        void permissionGrantedSuccess();

        void permissionGrantedFail();
    }
}
