// Stand-in for the Newland ME-series reader SDK; the simulated reader is com.newland.me.MESeriesDriver.
package com.newland.mtype.module.common.emv;

/**
 * What the EMV kernel knows about the running transaction. The reader fills the public fields;
 * getKsn is the PBOC KSN (10 bytes) followed by the track KSN (10 bytes).
 */
public class EmvTransInfo {

    public int executeRslt;

    public String amountAuthorisedNumeric;
    public String cardExpirationDate;
    public String cardNo;
    public String cardSequenceNumber;
    public String currencyCodeA;
    public String currencyCodeB;
    public String pbocCardFunds;
    public String transactionDate;
    public String transaction_time;
    public byte[] aid_terminal;
    public byte[] appCryptogram;
    public byte[] appTransactionCounter;
    public byte[] app_lab;
    public byte[] applicationInterchangeProfile;
    public byte[] cdcvm;
    public byte[] cloadlimit;
    public byte[] cvmRslt;
    public byte[] dedicatedFileName;
    public byte[] encript_ic55_data;
    public byte[] issuerApplicationData;
    public byte[] ksn;
    public byte[] pbocLog;
    public byte[] singlelimit;
    public byte[] TSI;
    public byte[] terminalVerificationResults;
    public byte[] terminal_capabilities;
    public byte[] track_2_eqv_data;
    public byte[] unpredictableNumber;

    public int getExecuteRslt() {
        return executeRslt;
    }

    public String getAmountAuthorisedNumeric() {
        return amountAuthorisedNumeric;
    }

    public String getCardExpirationDate() {
        return cardExpirationDate;
    }

    public String getCardNo() {
        return cardNo;
    }

    public String getCardSequenceNumber() {
        return cardSequenceNumber;
    }

    public String getCurrencyCodeA() {
        return currencyCodeA;
    }

    public String getCurrencyCodeB() {
        return currencyCodeB;
    }

    public String getPbocCardFunds() {
        return pbocCardFunds;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getTransaction_time() {
        return transaction_time;
    }

    public byte[] getAid_terminal() {
        return aid_terminal;
    }

    public byte[] getAppCryptogram() {
        return appCryptogram;
    }

    public byte[] getAppTransactionCounter() {
        return appTransactionCounter;
    }

    public byte[] getApp_lab() {
        return app_lab;
    }

    public byte[] getApplicationInterchangeProfile() {
        return applicationInterchangeProfile;
    }

    public byte[] getCdcvm() {
        return cdcvm;
    }

    public byte[] getCloadlimit() {
        return cloadlimit;
    }

    public byte[] getCvmRslt() {
        return cvmRslt;
    }

    public byte[] getDedicatedFileName() {
        return dedicatedFileName;
    }

    public byte[] getEncript_ic55_data() {
        return encript_ic55_data;
    }

    public byte[] getIssuerApplicationData() {
        return issuerApplicationData;
    }

    public byte[] getKsn() {
        return ksn;
    }

    public byte[] getPbocLog() {
        return pbocLog;
    }

    public byte[] getSinglelimit() {
        return singlelimit;
    }

    public byte[] getTSI() {
        return TSI;
    }

    public byte[] getTerminalVerificationResults() {
        return terminalVerificationResults;
    }

    public byte[] getTerminal_capabilities() {
        return terminal_capabilities;
    }

    public byte[] getTrack_2_eqv_data() {
        return track_2_eqv_data;
    }

    public byte[] getUnpredictableNumber() {
        return unpredictableNumber;
    }

    @Override
    public String toString() {
        return "EmvTransInfo{executeRslt=" + executeRslt + ", cardNo=" + cardNo + ", amount=" + amountAuthorisedNumeric + "}";
    }
}
