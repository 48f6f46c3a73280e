// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.param;

import java.util.HashMap;
import java.util.Map;

/** One CA public key: "PukContent" (TLV, hex: 9F06 RID, 9F22 index, DF02 modulus, DF04 exponent). */
public class PukParam {
    private Map<String, String> pukParam = new HashMap<String, String>();

    public Map<String, String> getPukParam() {
        return pukParam;
    }

    public void setPukParam(Map<String, String> pukParam) {
        this.pukParam = pukParam;
    }
}
