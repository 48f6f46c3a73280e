// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.swiper;

/**
 * A swipe: the account, the encrypted second track and its KSN, the expiry date and service code
 * (7 ASCII bytes), and additional data (2-byte length, cardholder name, 16 bytes).
 */
public class ReadUmsSwiperResult {

    private final SwipRespCode resultCode;
    private final Account account;
    private final byte[] secondTrackData;
    private final byte[] secondTrackValidAndSeriveCode;
    private final String ksn;
    private final byte[] additionData;

    public ReadUmsSwiperResult(SwipRespCode resultCode, Account account, byte[] secondTrackData,
            byte[] secondTrackValidAndSeriveCode, String ksn, byte[] additionData) {
        this.resultCode = resultCode;
        this.account = account;
        this.secondTrackData = secondTrackData;
        this.secondTrackValidAndSeriveCode = secondTrackValidAndSeriveCode;
        this.ksn = ksn;
        this.additionData = additionData;
    }

    public SwipRespCode getResultCode() {
        return resultCode;
    }

    public Account getAccount() {
        return account;
    }

    public byte[] getSecondTrackData() {
        return secondTrackData;
    }

    public byte[] getSecondTrackValidAndSeriveCode() {
        return secondTrackValidAndSeriveCode;
    }

    public String getKsn() {
        return ksn;
    }

    public byte[] getAdditionData() {
        return additionData;
    }

    @Override
    public String toString() {
        return "ReadUmsSwiperResult{" + resultCode + ", account=" + account.getAcctNo() + ", ksn=" + ksn + "}";
    }
}
