// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

/** A CA public key of a payment scheme (RID). */
public class CAPublicKey {

    private final int index;
    private final int hashAlgorithm;
    private final int pkAlgorithm;
    private final byte[] modulus;
    private final byte[] exponent;
    private final byte[] checkValue;
    private final String expiryDate;

    public CAPublicKey(int index, int hashAlgorithm, int pkAlgorithm, byte[] modulus, byte[] exponent, byte[] checkValue,
            String expiryDate) {
        this.index = index;
        this.hashAlgorithm = hashAlgorithm;
        this.pkAlgorithm = pkAlgorithm;
        this.modulus = modulus;
        this.exponent = exponent;
        this.checkValue = checkValue;
        this.expiryDate = expiryDate;
    }

    public int getIndex() {
        return index;
    }
}
