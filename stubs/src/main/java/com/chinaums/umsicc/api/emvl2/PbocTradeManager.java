// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.emvl2;

/** The PBOC (EMV) trade on the reader; results go to the PbocTradeListener. */
public interface PbocTradeManager {

    void startTrade(boolean forceOnline, int allowedCardType, byte transType, boolean enablePinPad,
                    String amount, int cashbackAmount);

    void finishTrade(boolean agree, String script71);

    void getEmvData(String tag);

    void eCashBalance();

    void ecashTrade(String amount);

    void promptPullOutCard();
}
