// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

/** The EMV kernel: its AID and CA key tables and its transactions. */
public interface EmvModule {

    EmvTransController getEmvTransController(EmvControllerListener listener);

    /** TLV data of the last transaction of that kind (e.g. DF78 reversal data, DF79 KSN). */
    byte[] getLastTransactionInfo(InfoType type);

    boolean hasAid();

    boolean hasRid();

    void addAID(byte[] aid);

    void deleteAID(byte[] aid);

    void clearAllAID();

    void addCAPublicKey(byte[] rid, CAPublicKey key);

    void delRid(byte[] rid);

    /** Clears the CA keys of rid, or all of them for null. */
    void clearAllCAPublicKey(byte[] rid);
}
