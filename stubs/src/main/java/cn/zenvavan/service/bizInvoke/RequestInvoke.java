// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service.bizInvoke;

/** A call of a business service: who calls (pkgName, partner bpId), which service (sdCode) and its parameters (UTF-8 JSON). */
public class RequestInvoke {
    public String pkgName;
    public String sdCode;
    public String bpId;
    public int launchType;
    public String seqNo;
    public byte[] params;
}
