/*
 * The callbacks a UMSSwipeICC reader delivers, on top of those inherited from
 * UMSSwipeBasicDelegate. UMSSwipeDelegateAdaptor gives each of them an empty body, so a listener
 * can override only the ones it handles.
 */
package com.chinaums.umsswipe.api;

import java.util.ArrayList;
import java.util.Hashtable;

/** Answers of a {@link UMSSwipeICC} reader: the EMV/PBOC steps on top of the basic ones. */
public interface UMSSwipeICCDelegate extends UMSSwipeBasicDelegate {

    void onRequestOnlineProcess(Hashtable<String, String> data);

    void onRequestSelectApplication(ArrayList<String> applications);

    void onReturnApduResult(boolean success, String apdu, int length);

    void onReturnGetOfflineTransactionInfoResult(Hashtable<String, String> transaction);

    /**
     * The count arrives as its own argument next to the list, which holds one Hashtable per
     * transaction.
     */
    void onReturnGetOfflineTransactionsResult(int count, ArrayList<Hashtable<String, String>> transactions);

    /**
     * Unlike the other Hashtable callbacks, this one carries Object values, so a handler must cast
     * each entry.
     */
    void onReturnOfflineInquiry(Hashtable<String, Object> result);

    void onReturnPAN(String pan);

    void onReturnPowerOffIccResult(boolean success);

    /**
     * The ATR comes as text together with its length as an int.
     */
    void onReturnPowerOnIccResult(boolean success, String atr, String ksn, int atrLength);

    void onReturnTransactionResult(UMSSwipeBasic.TransactionResult result, Hashtable<String, String> data);

    void onReturnUpdateAIDResult(boolean success);

    void onReturnUpdateRIDResult(boolean success);

    void onStartPboc();
}
