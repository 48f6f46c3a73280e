// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.emvl2;

/** The tag lists (DOLs) the reader returns on an online request and on the trade's end. */
public interface ReaderDolManager {
    enum DolType {
        /** IC card trade */
        PBOC,
        /** contactless (qPBOC) trade */
        QPBOC
    }

    void setOnlineDol(DolType dolType, String onlineDol);

    void setResponeDol(DolType dolType, String responeDol);

    void getOnlineDolData();

    void getResponeDolData();
}
