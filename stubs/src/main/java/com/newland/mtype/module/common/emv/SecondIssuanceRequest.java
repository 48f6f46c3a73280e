// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

/** The host's answer for the card: response code, authorisation code, issuer data, KSN. */
public class SecondIssuanceRequest {

    private String authorisationResponseCode;
    private byte[] authorisationCode;
    private byte[] enIC55;
    private byte[] pbocKsn;

    public void setAuthorisationResponseCode(String code) {
        authorisationResponseCode = code;
    }

    public String getAuthorisationResponseCode() {
        return authorisationResponseCode;
    }

    public void setAuthorisationCode(byte[] code) {
        authorisationCode = code;
    }

    public byte[] getAuthorisationCode() {
        return authorisationCode;
    }

    public void setEnIC55(byte[] data) {
        enIC55 = data;
    }

    public byte[] getEnIC55() {
        return enIC55;
    }

    public void setPbocKsn(byte[] ksn) {
        pbocKsn = ksn;
    }

    public byte[] getPbocKsn() {
        return pbocKsn;
    }

    @Override
    public String toString() {
        return "SecondIssuanceRequest{respCode=" + authorisationResponseCode + "}";
    }
}
