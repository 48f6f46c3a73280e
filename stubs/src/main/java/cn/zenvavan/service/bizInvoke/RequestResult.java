// Stands in for the WangPOS terminal service contract (AIDL), served only on the terminal.
package cn.zenvavan.service.bizInvoke;

/** The immediate answer to a RequestInvoke: result 0 accepted (the answer follows under token), else why not. */
public class RequestResult {
    public int result;
    public String token;
    public String seqNo;

    public RequestResult(int result, String token, String seqNo) {
        this.result = result;
        this.token = token;
        this.seqNo = seqNo;
    }
}
