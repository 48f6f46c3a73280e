/*
 * Routes the two image-picking actions of GoodsLibEditActivity through runtime permission checks.
 * Each proceed method runs the pick at once when the permissions are already held, and otherwise
 * asks the system for them under its own request code. The activity forwards its permission result
 * to handlePermissionResult. That method matches the request code back to a permission group and
 * calls the pick method, the never-ask-again callback or the denied callback. No state is kept
 * between calls; the request code is the only link between a request and its result.
 */
package cn.lanmeto.assistant.activity;

import android.os.Build;
import android.support.v4.app.ActivityCompat;

import permissions.dispatcher.PermissionUtils;

/**
 * Helper class to handle permissions for {@link GoodsLibEditActivity}
 */

final class GoodsLibEditActivityPermissionsDispatcher {
    /**
     * Request code echoed back in the permission result. It must differ from the camera code so
     * the switch in handlePermissionResult can tell the two requests apart.
     */
    private static final int REQUEST_HANDLEEDITLOCALPERMISSION = 4;

    /**
     * The local pick needs both storage permissions to be held together.
     */
    private static final String[] PERMISSION_HANDLEEDITLOCALPERMISSION = new String[] {"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};

    private static final int REQUEST_HANDLECAMERAPERMISSION = 5;

    private static final String[] PERMISSION_HANDLECAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

    private GoodsLibEditActivityPermissionsDispatcher() {
    }

    /**
     * The activity calls this instead of pickLocalImage. When the check fails, the pick waits
     * until handlePermissionResult sees the grant.
     */
    static void proceedWithLocalEdit(GoodsLibEditActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLEEDITLOCALPERMISSION)) {
            target.pickLocalImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_HANDLEEDITLOCALPERMISSION, REQUEST_HANDLEEDITLOCALPERMISSION);
        }
    }

    static void proceedWithCamera(GoodsLibEditActivity target) {
        if (PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION)) {
            target.pickCameraImage();
        } else {
            ActivityCompat.requestPermissions(target, PERMISSION_HANDLECAMERAPERMISSION, REQUEST_HANDLECAMERAPERMISSION);
        }
    }

    static void handlePermissionResult(GoodsLibEditActivity target, int requestCode,
            int[] grantResults) {
        switch (requestCode) {
            case REQUEST_HANDLEEDITLOCALPERMISSION:
                // For apps targeting API 23 or higher, the grant array decides the outcome. Below
                // that, the result is acted on only if the permissions are actually held;
                // otherwise it counts as a plain denial.
                if ((PermissionUtils.getTargetSdkVersion(target) >= Build.VERSION_CODES.M || PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLEEDITLOCALPERMISSION))) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.pickLocalImage();
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_HANDLEEDITLOCALPERMISSION)) {
                        target.onStoragePermissionNeverAskAgain();
                    } else {
                        target.onStoragePermissionDenied();
                    }
                } else {
                    target.onStoragePermissionDenied();
                }
                break;
            case REQUEST_HANDLECAMERAPERMISSION:
                if ((PermissionUtils.getTargetSdkVersion(target) >= Build.VERSION_CODES.M || PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION))) {
                    if (PermissionUtils.verifyPermissions(grantResults)) {
                        target.pickCameraImage();
                    } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_HANDLECAMERAPERMISSION)) {
                        target.onCameraPermissionNeverAskAgain();
                    } else {
                        target.onCameraPermissionDenied();
                    }
                } else {
                    target.onCameraPermissionDenied();
                }
                break;
            // Request codes not issued by this class fall through here and are ignored, so the
            // activity can share its result callback with other requests.
            default:
                break;
        }
    }
}
