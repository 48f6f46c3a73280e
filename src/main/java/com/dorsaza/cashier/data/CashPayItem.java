/*
 * Pays in cash by opening the master control's cash activity instead of calling
 * AppHelper.callTrans as BizPayItem does. The result returns under AppHelper.TRANS_REQUEST_CODE.
 */
package com.dorsaza.cashier.data;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import com.dorsaza.AppHelper;

/** Cash ("现金"): paid in the master control's cash page with the transaction's amount (amt). */
public class CashPayItem extends BizPayItem {

    public CashPayItem(Activity activity, Bitmap icon, String name, String appName, String transId) {
        super(activity, icon, name, appName, transId);
    }

    @Override
    public void pay(String tranData) {
        Intent intent = new Intent("com.dorsaza.transcontroller.cashpay");
        intent.setPackage("com.dorsaza.tss.mastercontrol");
        // Empty or unreadable tranData yields an empty JSON object, so the amount extra becomes an
        // empty string.
        intent.putExtra("amount", toJson(tranData).optString("amt"));
        activity.startActivityForResult(intent, AppHelper.TRANS_REQUEST_CODE);
    }
}
