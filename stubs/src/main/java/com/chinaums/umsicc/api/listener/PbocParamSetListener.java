// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.listener;

/** Results of the AID, public key and DOL settings. */
public interface PbocParamSetListener {
    void onAddAidParamSucc();

    void onClearAidParamSucc();

    void onDelAidParamSucc();

    void onSetPukParamSucc();

    void onClearPukParamSucc();

    void onSetOnlineDolSucc();

    void onSetResponeDolSucc();

    void onError(int errorCode, String errorInfo);
}
