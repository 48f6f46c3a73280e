/*
 * Holds request code 1 and the camera permission list used for runtime permission requests on the
 * cashier amount screen.
 */
package cn.lanmeto.assistant.activity;

final class CashierDaishouActivityPermissionsDispatcher {
  private static final int REQUEST_HANDLECAMERAPERMISSION = 1;

  private static final String[] PERMISSION_HANDLECAMERAPERMISSION = new String[] {"android.permission.CAMERA"};

  private CashierDaishouActivityPermissionsDispatcher() {
  }
}
