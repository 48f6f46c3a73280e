/*
 * Holds a flag and two codes, a merchant code and a terminal code, with plain get and set pairs.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The POS terminal settings of the shop (api/pos/conf, api/pos/merchant). */
public class PosVerify implements Serializable {
    /**
     * False until set. The codes are text and null until set, and nothing ties them to the flag.
     */
    private boolean flag;
    private String merchantCode;
    private String terminalCode;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public String getMerchantCode() {
        return merchantCode;
    }

    public void setMerchantCode(String merchantCode) {
        this.merchantCode = merchantCode;
    }

    public String getTerminalCode() {
        return terminalCode;
    }

    public void setTerminalCode(String terminalCode) {
        this.terminalCode = terminalCode;
    }
}
