// Stand-in for the CCB pay library's result callback (ccbspecialmarketpay...utils.PayResultCallback).
package ccbspecialmarketpay.ccb.llbt.ccbpaylibrary.utils;

/** Receives the outcome of a CCB payment: "Y" paid, "N" failed, "B" left by the customer. */
public interface PayResultCallback {
    void getSDKResult(String result);
}
