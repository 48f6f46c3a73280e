/*
 * Pairs a block number with a data buffer, 512 bytes by default, for M1CardManager.readBlock and
 * writeBlock; both reject a negative number or a null buffer.
 */
package com.dorsaza.upos.sdk.card.m1;

import com.dorsaza.upos.sdk.SdkEntity;

public class BlockEntity implements SdkEntity{
    private int blkNo;
    private byte[] blkData = new byte[512];

    public int getBlkNo() {
        return blkNo;
    }

    public void setBlkNo(int blkNo) {
        this.blkNo = blkNo;
    }

    public byte[] getBlkData() {
        return blkData;
    }

    public void setBlkData(byte[] blkData) {
        this.blkData = blkData;
    }

}
