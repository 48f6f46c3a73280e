// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.param;

import java.util.HashMap;
import java.util.Map;

/** One application: "aidContent" (its parameter TLV, hex) and "aidType" ("0" IC, "1" contactless). */
public class AidParam {
    private Map<String, String> aidParam = new HashMap<String, String>();

    public Map<String, String> getAidParam() {
        return aidParam;
    }

    public void setAidParam(Map<String, String> aidParam) {
        this.aidParam = aidParam;
    }
}
