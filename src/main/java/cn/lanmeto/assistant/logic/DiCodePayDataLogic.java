/*
 * Opens the QR scanning screen for code payment from two entry points. Each entry point is marked
 * with its own boolean extra and its own request code. The scan result returns to the calling
 * activity's onActivityResult under 30002 or 30003.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.Intent;

import cn.lanmeto.assistant.activity.QRCodeScanActivity;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.pos.PosCallBack;

public class DiCodePayDataLogic {

    /**
     * 扫描帝码支付
     */
    public static void scanDiCodePay(Activity activity,final PosCallBack wPosScannerCallBack) {
        // Only the entry flag is sent as an extra.
        Intent intent = new Intent(activity, QRCodeScanActivity.class);
        intent.putExtra("isFromConfirmPayActivityDiCodePaytype", true);
        activity.startActivityForResult(intent, 30002);
    }

    /**
     * 从收银台扫描帝码支付
     *
     * @param paramsShopOrder
     * @param order
     * @param mallId
     * @param orderNo
     */
    public static void scanDiCodePayFront(Activity activity, MallShopOrder paramsShopOrder,
                                          MallShopOrder order, int mallId,
                                          String orderNo, String payPrice) {
        Intent intentForAssitQrcode = new Intent(activity, QRCodeScanActivity.class);
        // The price, both order objects, the mall id and the order number travel as extras; the
        // MallShopOrder values must be Serializable or Parcelable for putExtra to accept them.
        intentForAssitQrcode.putExtra("isFromCashierActivityDiCodePayType", true);
        intentForAssitQrcode.putExtra("payPrice", payPrice);
        intentForAssitQrcode.putExtra("mParamsShopOrder", paramsShopOrder);
        intentForAssitQrcode.putExtra("shopOrder", order);
        intentForAssitQrcode.putExtra("mallId", mallId);
        intentForAssitQrcode.putExtra("orderNo", orderNo);
        activity.startActivityForResult(intentForAssitQrcode, 30003);
    }


}
