/*
 * Runs an action on the goods input screen only once its runtime permissions are held: storage for
 * picking a local image, camera for taking a photo. Each request method either calls the
 * activity's action at once or asks the system, tagging the request with its own code. The
 * activity must pass its permission results to onRequestPermissionsResult, which uses that code to
 * pick the action or one of two denial tips.
 */
package cn.lanmeto.assistant.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class GoodsInputActivityPermissionsDispatcher {
    /**
     * The request codes let onRequestPermissionsResult tell the two flows apart, so each code must
     * be distinct.
     */
    private static final int REQUEST_HANDLELOCALPERMISSION = 2;
    private static final String[] PERMISSION_HANDLELOCALPERMISSION = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    private static final int REQUEST_HANDLECAMERAPERMISSION = 3;
    private static final String[] PERMISSION_HANDLECAMERAPERMISSION = new String[]{"android.permission.CAMERA"};

    private GoodsInputActivityPermissionsDispatcher() {
    }

    /**
     * Both storage permissions must already be held to skip the prompt; if either is missing, the
     * system is asked for both.
     */
    static void requestLocalPermission(GoodsInputActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLELOCALPERMISSION)) {
            target.pickLocalImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_HANDLELOCALPERMISSION, REQUEST_HANDLELOCALPERMISSION);
        }

    }

    static void requestCameraPermission(GoodsInputActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION)) {
            target.pickCameraImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_HANDLECAMERAPERMISSION, REQUEST_HANDLECAMERAPERMISSION);
        }

    }

    static void onRequestPermissionsResult(GoodsInputActivity target, int requestCode, int[] grantResults) {
        switch(requestCode) {
            case REQUEST_HANDLELOCALPERMISSION:
                // For apps targeting below Android 6.0 the grant array is not relied on; the
                // current permission state is checked again, and if the permission is still
                // missing the plain denied tip is shown.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLELOCALPERMISSION)) {
                    target.showStorageDeniedTip();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickLocalImage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_HANDLELOCALPERMISSION)) {
                    target.showStorageNeverAskAgainTip();
                } else {
                    target.showStorageDeniedTip();
                }
                break;
            case REQUEST_HANDLECAMERAPERMISSION:
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION)) {
                    target.showCameraDeniedTip();
                    return;
                }

                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.pickCameraImage();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_HANDLECAMERAPERMISSION)) {
                    target.showCameraNeverAskAgainTip();
                } else {
                    target.showCameraDeniedTip();
                }
                break;
            // Request codes that belong to other parts of the activity are ignored here.
            default:
                break;
        }
    }
}
