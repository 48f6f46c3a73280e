// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api;

import com.chinaums.umsicc.api.emvl2.PbocTradeManager;
import com.chinaums.umsicc.api.emvl2.ReaderAidManager;
import com.chinaums.umsicc.api.emvl2.ReaderDolManager;
import com.chinaums.umsicc.api.emvl2.ReaderPukManager;
import com.chinaums.umsicc.api.listener.PbocParamSetListener;
import com.chinaums.umsicc.api.listener.PbocTradeListener;

/** EMV level 2 of the reader: parameter managers and the PBOC trade. */
public interface ReaderEmvL2 {
    PbocTradeManager getPbocTradeManager();

    ReaderAidManager getReaderAidManager();

    ReaderDolManager getReaderDolManager();

    ReaderPukManager getReaderPukManager();

    void setPbocParamSetListener(PbocParamSetListener listener);

    void setPbocTradeListener(PbocTradeListener listener);
}
