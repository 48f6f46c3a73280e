/*
 * Routes the camera permission result for CashierActivity to its annotated callbacks: granted
 * opens the camera, refused with no rationale goes to never-ask-again, and any other refusal goes
 * to denied.
 */
package cn.lanmeto.assistant.activity;

import android.os.Build;

import permissions.dispatcher.PermissionUtils;

@SuppressWarnings("unused")
final class CashierActivityPermissionsDispatcher {
  /**
   * Only this request code is handled; results for any other code are ignored.
   */
  private static final int REQUEST_HANDLECAMERAPERMISSION = 0;

  private static final String[] PERMISSION_HANDLECAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

  private CashierActivityPermissionsDispatcher() {
  }

  static void dispatchCameraPermissionResult(CashierActivity target, int requestCode, int[] grantResults) {
    switch (requestCode) {
      case REQUEST_HANDLECAMERAPERMISSION:
        // When the target SDK is older than M, the result array is not used: a missing permission
        // counts as denied.
        if (target.getApplicationInfo().targetSdkVersion < Build.VERSION_CODES.M && !PermissionUtils.hasSelfPermissions(target, PERMISSION_HANDLECAMERAPERMISSION)) {
          target.onCameraPermissionDenied();
          return;
        }
        if (PermissionUtils.verifyPermissions(grantResults)) {
          target.openCamera();
        } else {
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
