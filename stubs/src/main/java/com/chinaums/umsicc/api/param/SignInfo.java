// Stand-in for the UMS card-reader API (com.chinaums.umsicc.api) that reader drivers implement.
package com.chinaums.umsicc.api.param;

/** An electronic signature kept on the reader. */
public class SignInfo {
    public String id;
    public String processFlag;
    public byte[] signFlowData;
}
