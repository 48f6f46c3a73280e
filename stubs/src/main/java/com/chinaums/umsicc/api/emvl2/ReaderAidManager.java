// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.param.AidParam;

/** The reader's application (AID) list. */
public interface ReaderAidManager {
    void addAidParam(AidParam aidParam);

    void clearAidParam();

    void delAidParam(String aid);
}
