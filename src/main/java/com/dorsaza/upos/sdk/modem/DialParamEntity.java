package com.dorsaza.upos.sdk.modem;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * Numbers and timing of a modem dial.
 */
public class DialParamEntity implements SdkEntity {
    private String phoneNumber1;    // first number to dial
    private String phoneNumber2;    // dialled when the first fails
    private String phoneNumber3;    // dialled when the second fails
    private String outLineNumber;    // prefix for an outside line
    private boolean needOutLine;    // dial the outside-line prefix first
    private int outDelayTime;    // pause after the prefix
    private int connTimeOut;    // connect timeout

    public String getPhoneNumber1() {
        return phoneNumber1;
    }

    public void setPhoneNumber1(String phoneNumber1) {
        this.phoneNumber1 = phoneNumber1;
    }

    public String getPhoneNumber2() {
        return phoneNumber2;
    }

    public void setPhoneNumber2(String phoneNumber2) {
        this.phoneNumber2 = phoneNumber2;
    }

    public String getPhoneNumber3() {
        return phoneNumber3;
    }

    public void setPhoneNumber3(String phoneNumber3) {
        this.phoneNumber3 = phoneNumber3;
    }

    public String getOutLineNumber() {
        return outLineNumber;
    }

    public void setOutLineNumber(String outLineNumber) {
        this.outLineNumber = outLineNumber;
    }

    public boolean isNeedOutLine() {
        return needOutLine;
    }

    public void setNeedOutLine(boolean needOutLine) {
        this.needOutLine = needOutLine;
    }

    public int getOutDelayTime() {
        return outDelayTime;
    }

    public void setOutDelayTime(int outDelayTime) {
        this.outDelayTime = outDelayTime;
    }

    public int getConnTimeOut() {
        return connTimeOut;
    }

    public void setConnTimeOut(int connTimeOut) {
        this.connTimeOut = connTimeOut;
    }
}
