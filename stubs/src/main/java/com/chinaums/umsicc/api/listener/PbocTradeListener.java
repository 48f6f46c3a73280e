// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.listener;

/** Results of the PBOC trade. TLV data is given as hex text. */
public interface PbocTradeListener {
    /** The card was read and asks to go online; data holds the online DOL's tags (PAN, track 2, ARQC...). */
    void onRequestOnline(String data);

    /** The trade ended: approved (TC) or declined (AAC); data holds the response DOL's tags. */
    void onTradeFinished(boolean approved, String data);

    void onGetEmvData(String tag, String value);

    /** @param balance in fen */
    void onEcashBalance(String balance);

    /** @param balance left after the trade, in fen */
    void onEcashTradeSucc(String balance);

    void onPromptPullOutCardSucc();

    void onError(int errorCode, String errorInfo);
}
