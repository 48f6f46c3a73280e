// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.emvl2;

import com.chinaums.umsicc.api.param.PukParam;

/** The reader's certification-authority public keys. */
public interface ReaderPukManager {
    void setPukParam(PukParam pukParam);

    void getPukParam(String rid, byte keyNum);

    /** @param keyManageType 0 test keys, 1 production keys, 2 all */
    void clearPukParam(int keyManageType);
}
