package com.chinaums.umsswipe.api;

import java.util.Hashtable;

/**
 * A card reader with an IC (EMV/PBOC) kernel: adds the online step, APDUs, AID/CA key updates and
 * the offline transaction log. Answers arrive through a {@link UMSSwipeICCDelegate}.
 */
public interface UMSSwipeICC extends UMSSwipeBasic {

    void cancelSelectApplication();

    void confirmAllOfflineTransactions();

    void confirmOfflineTransaction(String id);

    void confirmTransaction();

    void getOfflineTransactionInfo(String id);

    void getOfflineTransactions(boolean withDetails);

    void powerOffIcc();

    void powerOnIcc(ICCardType type);

    void selectApplication(int index);

    void sendApdu(String apdu, int length);

    void sendOnlineProcessResult(Hashtable<String, String> onlineResult);

    void updateAID(Operation operation, String aid);

    void updateRID(Operation operation, String rid);
}
