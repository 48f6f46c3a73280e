/*
 * Routes camera permission for UploadMallDynamicActivity: a request opens the camera at once when
 * permission is held, or asks for it under request code 6. The answer for that code becomes
 * openCamera, onCameraPermissionDenied or onCameraPermissionNeverAskAgain; other codes are
 * ignored.
 */
package cn.lanmeto.assistant.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

final class UploadMallDynamicActivityPermissionsDispatcher {
    private static final int REQUEST_HANDLECAMERAPERMISSION = 6;

    private static final String[] PERMISSION_HANDLECAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

    private UploadMallDynamicActivityPermissionsDispatcher() {
    }

    static void handleCameraPermissionRequest(UploadMallDynamicActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION)) {
            target.openCamera();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_HANDLECAMERAPERMISSION, REQUEST_HANDLECAMERAPERMISSION);
        }
    }

    static void onCameraPermissionResult(UploadMallDynamicActivity target, int requestCode, int[] grantResults) {
        switch (requestCode) {
            case REQUEST_HANDLECAMERAPERMISSION:
                // For apps targeting below Android M, the held permission is checked directly
                // instead of trusting grantResults.
                if (PermissionUtils.getTargetSdkVersion(target) < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION)) {
                    target.onCameraPermissionDenied();
                    return;
                }
                // Opens the camera only if every entry in grantResults is granted.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.openCamera();
                } else {
                    // After a denial, no rationale to show means the user chose not to be asked
                    // again.
                    if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_HANDLECAMERAPERMISSION)) {
                        target.onCameraPermissionNeverAskAgain();
                    } else {
                        target.onCameraPermissionDenied();
                    }
                }
                break;
            default:
                break;
        }
    }
}
