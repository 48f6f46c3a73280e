/*
 * Holds the values of one pinpad reply for printing. Everything is text except two boolean flags
 * and two int fields, and each field has a get and set pair plus a place in toString. The bean
 * does no parsing, conversion or checking of its own. Values arrive through the setters and leave
 * through the getters unchanged. Text fields start as null, the ints as 0, and both flags as true.
 */
package com.chinaums.mis.Print;

/**
 * The parsed print data of one pinpad reply; ResFnnn are the ISO 8583 fields, the rest EMV tags and settlement totals.
 */
public class PrintBean {
	/**
	 * Each text field stays null until its setter runs, and its getter returns exactly what was
	 * set, null included.
	 */
	private String AID;
	private String AIP;
	private String ATC;
	/**
	 * The amounts are kept as strings, so no arithmetic, rounding or currency formatting happens
	 * in this class.
	 */
	private String All_amt;
	/**
	 * Each Amt field has a Count field with the same suffix, and the W_ fields repeat those same
	 * five suffixes for both amounts and counts.
	 */
	private String AmtPURCHASE;
	private String AmtPreAuthEnd;
	private String AmtPreAuthEndOff;
	private String AmtREFUND;
	private String AmtSETTLE_OFFLINE;
	private String ApplLabel;
	private String ApplName;
	private String CSN;
	private String CVMR;
	private String CountPURCHASE;
	private String CountPreAuthEnd;
	private String CountPreAuthEndOff;
	private String CountREFUND;
	private String CountSETTLE_OFFLINE;
	private String FaCardH_Code;
	private String Flag;
	private String IAD;
	private String IC;
	/**
	 * Starts true, so a bean that no setter touched reads as parsed; a failure shows only after
	 * something sets it false.
	 */
	private boolean IS_ParseOK = true;
	/**
	 * A plain int that is 0 when unset; nothing in this class ties it to the length of ResF063.
	 */
	private int Len063;
	private String Memo;
	private String Memo2;
	private String Mode;
	private String Off_amt;
	private String Offlineflag;
	/**
	 * A plain int that is 0 until set.
	 */
	private int Ping_EMVPOS;
	/**
	 * The ResF fields keep their text exactly as set; no padding or trimming happens here.
	 */
	private String ResF000;
	private String ResF002;
	private String ResF004;
	private String ResF011;
	private String ResF012;
	private String ResF013;
	private String ResF014;
	private String ResF015;
	private String ResF037;
	private String ResF038;
	private String ResF041;
	private String ResF042;
	private String ResF043;
	private String ResF044;
	private String ResF060;
	private String ResF061;
	private String ResF063;
	private String ResF997;
	private String ResF998;
	private String ResF999;
	private String Res_Chip;
	private String Res_Code;
	private String ShDan_Code;
	private String TAC;
	private String TSI;
	private String TVR;
	private String Term_Capa;
	private String Tip;
	private String Total_amt;
	/**
	 * Also starts true, so an untouched bean reads as a successful transaction.
	 */
	private boolean Tran_OK = true;
	private String Unpr_No;
	private String W_AmtPURCHASE;
	private String W_AmtPreAuthEnd;
	private String W_AmtPreAuthEndOff;
	private String W_AmtREFUND;
	private String W_AmtSETTLE_OFFLINE;
	private String W_CountPURCHASE;
	private String W_CountPreAuthEnd;
	private String W_CountPreAuthEndOff;
	private String W_CountREFUND;
	private String W_CountSETTLE_OFFLINE;
	private String W_flag;

	public String getAID() {
		return AID;
	}

	public void setAID(String AID) {
		this.AID = AID;
	}

	public String getAIP() {
		return AIP;
	}

	public void setAIP(String AIP) {
		this.AIP = AIP;
	}

	public String getATC() {
		return ATC;
	}

	public void setATC(String ATC) {
		this.ATC = ATC;
	}

	public String getAll_amt() {
		return All_amt;
	}

	public void setAll_amt(String All_amt) {
		this.All_amt = All_amt;
	}

	public String getAmtPURCHASE() {
		return AmtPURCHASE;
	}

	public void setAmtPURCHASE(String AmtPURCHASE) {
		this.AmtPURCHASE = AmtPURCHASE;
	}

	public String getAmtPreAuthEnd() {
		return AmtPreAuthEnd;
	}

	public void setAmtPreAuthEnd(String AmtPreAuthEnd) {
		this.AmtPreAuthEnd = AmtPreAuthEnd;
	}

	public String getAmtPreAuthEndOff() {
		return AmtPreAuthEndOff;
	}

	public void setAmtPreAuthEndOff(String AmtPreAuthEndOff) {
		this.AmtPreAuthEndOff = AmtPreAuthEndOff;
	}

	public String getAmtREFUND() {
		return AmtREFUND;
	}

	public void setAmtREFUND(String AmtREFUND) {
		this.AmtREFUND = AmtREFUND;
	}

	public String getAmtSETTLE_OFFLINE() {
		return AmtSETTLE_OFFLINE;
	}

	public void setAmtSETTLE_OFFLINE(String AmtSETTLE_OFFLINE) {
		this.AmtSETTLE_OFFLINE = AmtSETTLE_OFFLINE;
	}

	public String getApplLabel() {
		return ApplLabel;
	}

	public void setApplLabel(String ApplLabel) {
		this.ApplLabel = ApplLabel;
	}

	public String getApplName() {
		return ApplName;
	}

	public void setApplName(String ApplName) {
		this.ApplName = ApplName;
	}

	public String getCSN() {
		return CSN;
	}

	public void setCSN(String CSN) {
		this.CSN = CSN;
	}

	public String getCVMR() {
		return CVMR;
	}

	public void setCVMR(String CVMR) {
		this.CVMR = CVMR;
	}

	public String getCountPURCHASE() {
		return CountPURCHASE;
	}

	public void setCountPURCHASE(String CountPURCHASE) {
		this.CountPURCHASE = CountPURCHASE;
	}

	public String getCountPreAuthEnd() {
		return CountPreAuthEnd;
	}

	public void setCountPreAuthEnd(String CountPreAuthEnd) {
		this.CountPreAuthEnd = CountPreAuthEnd;
	}

	public String getCountPreAuthEndOff() {
		return CountPreAuthEndOff;
	}

	public void setCountPreAuthEndOff(String CountPreAuthEndOff) {
		this.CountPreAuthEndOff = CountPreAuthEndOff;
	}

	public String getCountREFUND() {
		return CountREFUND;
	}

	public void setCountREFUND(String CountREFUND) {
		this.CountREFUND = CountREFUND;
	}

	public String getCountSETTLE_OFFLINE() {
		return CountSETTLE_OFFLINE;
	}

	public void setCountSETTLE_OFFLINE(String CountSETTLE_OFFLINE) {
		this.CountSETTLE_OFFLINE = CountSETTLE_OFFLINE;
	}

	public String getFaCardH_Code() {
		return FaCardH_Code;
	}

	public void setFaCardH_Code(String FaCardH_Code) {
		this.FaCardH_Code = FaCardH_Code;
	}

	public String getFlag() {
		return Flag;
	}

	public void setFlag(String Flag) {
		this.Flag = Flag;
	}

	public String getIAD() {
		return IAD;
	}

	public void setIAD(String IAD) {
		this.IAD = IAD;
	}

	public String getIC() {
		return IC;
	}

	public void setIC(String IC) {
		this.IC = IC;
	}

	/**
	 * Returns the stored flag, which is true unless setIS_ParseOK changed it.
	 */
	public boolean getIS_ParseOK() {
		return IS_ParseOK;
	}

	public void setIS_ParseOK(boolean IS_ParseOK) {
		this.IS_ParseOK = IS_ParseOK;
	}

	/**
	 * Returns 0 when the value was never set.
	 */
	public int getLen063() {
		return Len063;
	}

	public void setLen063(int Len063) {
		this.Len063 = Len063;
	}

	public String getMemo() {
		return Memo;
	}

	public void setMemo(String Memo) {
		this.Memo = Memo;
	}

	public String getMemo2() {
		return Memo2;
	}

	public void setMemo2(String Memo2) {
		this.Memo2 = Memo2;
	}

	public String getMode() {
		return Mode;
	}

	public void setMode(String Mode) {
		this.Mode = Mode;
	}

	public String getOff_amt() {
		return Off_amt;
	}

	public void setOff_amt(String Off_amt) {
		this.Off_amt = Off_amt;
	}

	public String getOfflineflag() {
		return Offlineflag;
	}

	public void setOfflineflag(String Offlineflag) {
		this.Offlineflag = Offlineflag;
	}

	/**
	 * Returns 0 when the value was never set.
	 */
	public int getPing_EMVPOS() {
		return Ping_EMVPOS;
	}

	public void setPing_EMVPOS(int Ping_EMVPOS) {
		this.Ping_EMVPOS = Ping_EMVPOS;
	}

	public String getResF000() {
		return ResF000;
	}

	public void setResF000(String ResF000) {
		this.ResF000 = ResF000;
	}

	public String getResF002() {
		return ResF002;
	}

	public void setResF002(String ResF002) {
		this.ResF002 = ResF002;
	}

	public String getResF004() {
		return ResF004;
	}

	public void setResF004(String ResF004) {
		this.ResF004 = ResF004;
	}

	public String getResF011() {
		return ResF011;
	}

	public void setResF011(String ResF011) {
		this.ResF011 = ResF011;
	}

	public String getResF012() {
		return ResF012;
	}

	public void setResF012(String ResF012) {
		this.ResF012 = ResF012;
	}

	public String getResF013() {
		return ResF013;
	}

	public void setResF013(String ResF013) {
		this.ResF013 = ResF013;
	}

	public String getResF014() {
		return ResF014;
	}

	public void setResF014(String ResF014) {
		this.ResF014 = ResF014;
	}

	public String getResF015() {
		return ResF015;
	}

	public void setResF015(String ResF015) {
		this.ResF015 = ResF015;
	}

	public String getResF037() {
		return ResF037;
	}

	public void setResF037(String ResF037) {
		this.ResF037 = ResF037;
	}

	public String getResF038() {
		return ResF038;
	}

	public void setResF038(String ResF038) {
		this.ResF038 = ResF038;
	}

	public String getResF041() {
		return ResF041;
	}

	public void setResF041(String ResF041) {
		this.ResF041 = ResF041;
	}

	public String getResF042() {
		return ResF042;
	}

	public void setResF042(String ResF042) {
		this.ResF042 = ResF042;
	}

	public String getResF043() {
		return ResF043;
	}

	public void setResF043(String ResF043) {
		this.ResF043 = ResF043;
	}

	public String getResF044() {
		return ResF044;
	}

	public void setResF044(String ResF044) {
		this.ResF044 = ResF044;
	}

	public String getResF060() {
		return ResF060;
	}

	public void setResF060(String ResF060) {
		this.ResF060 = ResF060;
	}

	public String getResF061() {
		return ResF061;
	}

	public void setResF061(String ResF061) {
		this.ResF061 = ResF061;
	}

	public String getResF063() {
		return ResF063;
	}

	public void setResF063(String ResF063) {
		this.ResF063 = ResF063;
	}

	public String getResF997() {
		return ResF997;
	}

	public void setResF997(String ResF997) {
		this.ResF997 = ResF997;
	}

	public String getResF998() {
		return ResF998;
	}

	public void setResF998(String ResF998) {
		this.ResF998 = ResF998;
	}

	public String getResF999() {
		return ResF999;
	}

	public void setResF999(String ResF999) {
		this.ResF999 = ResF999;
	}

	public String getRes_Chip() {
		return Res_Chip;
	}

	public void setRes_Chip(String Res_Chip) {
		this.Res_Chip = Res_Chip;
	}

	public String getRes_Code() {
		return Res_Code;
	}

	public void setRes_Code(String Res_Code) {
		this.Res_Code = Res_Code;
	}

	public String getShDan_Code() {
		return ShDan_Code;
	}

	public void setShDan_Code(String ShDan_Code) {
		this.ShDan_Code = ShDan_Code;
	}

	public String getTAC() {
		return TAC;
	}

	public void setTAC(String TAC) {
		this.TAC = TAC;
	}

	public String getTSI() {
		return TSI;
	}

	public void setTSI(String TSI) {
		this.TSI = TSI;
	}

	public String getTVR() {
		return TVR;
	}

	public void setTVR(String TVR) {
		this.TVR = TVR;
	}

	public String getTerm_Capa() {
		return Term_Capa;
	}

	public void setTerm_Capa(String Term_Capa) {
		this.Term_Capa = Term_Capa;
	}

	public String getTip() {
		return Tip;
	}

	public void setTip(String Tip) {
		this.Tip = Tip;
	}

	public String getTotal_amt() {
		return Total_amt;
	}

	public void setTotal_amt(String Total_amt) {
		this.Total_amt = Total_amt;
	}

	/**
	 * Returns the stored flag, which is true unless setTran_OK changed it.
	 */
	public boolean getTran_OK() {
		return Tran_OK;
	}

	public void setTran_OK(boolean Tran_OK) {
		this.Tran_OK = Tran_OK;
	}

	public String getUnpr_No() {
		return Unpr_No;
	}

	public void setUnpr_No(String Unpr_No) {
		this.Unpr_No = Unpr_No;
	}

	/**
	 * The W_ accessors mirror the plain Amt and Count ones field for field; nothing in this class
	 * links the two sets or derives one from the other.
	 */
	public String getW_AmtPURCHASE() {
		return W_AmtPURCHASE;
	}

	public void setW_AmtPURCHASE(String W_AmtPURCHASE) {
		this.W_AmtPURCHASE = W_AmtPURCHASE;
	}

	public String getW_AmtPreAuthEnd() {
		return W_AmtPreAuthEnd;
	}

	public void setW_AmtPreAuthEnd(String W_AmtPreAuthEnd) {
		this.W_AmtPreAuthEnd = W_AmtPreAuthEnd;
	}

	public String getW_AmtPreAuthEndOff() {
		return W_AmtPreAuthEndOff;
	}

	public void setW_AmtPreAuthEndOff(String W_AmtPreAuthEndOff) {
		this.W_AmtPreAuthEndOff = W_AmtPreAuthEndOff;
	}

	public String getW_AmtREFUND() {
		return W_AmtREFUND;
	}

	public void setW_AmtREFUND(String W_AmtREFUND) {
		this.W_AmtREFUND = W_AmtREFUND;
	}

	public String getW_AmtSETTLE_OFFLINE() {
		return W_AmtSETTLE_OFFLINE;
	}

	public void setW_AmtSETTLE_OFFLINE(String W_AmtSETTLE_OFFLINE) {
		this.W_AmtSETTLE_OFFLINE = W_AmtSETTLE_OFFLINE;
	}

	public String getW_CountPURCHASE() {
		return W_CountPURCHASE;
	}

	public void setW_CountPURCHASE(String W_CountPURCHASE) {
		this.W_CountPURCHASE = W_CountPURCHASE;
	}

	public String getW_CountPreAuthEnd() {
		return W_CountPreAuthEnd;
	}

	public void setW_CountPreAuthEnd(String W_CountPreAuthEnd) {
		this.W_CountPreAuthEnd = W_CountPreAuthEnd;
	}

	public String getW_CountPreAuthEndOff() {
		return W_CountPreAuthEndOff;
	}

	public void setW_CountPreAuthEndOff(String W_CountPreAuthEndOff) {
		this.W_CountPreAuthEndOff = W_CountPreAuthEndOff;
	}

	public String getW_CountREFUND() {
		return W_CountREFUND;
	}

	public void setW_CountREFUND(String W_CountREFUND) {
		this.W_CountREFUND = W_CountREFUND;
	}

	public String getW_CountSETTLE_OFFLINE() {
		return W_CountSETTLE_OFFLINE;
	}

	public void setW_CountSETTLE_OFFLINE(String W_CountSETTLE_OFFLINE) {
		this.W_CountSETTLE_OFFLINE = W_CountSETTLE_OFFLINE;
	}

	public String getW_flag() {
		return W_flag;
	}

	public void setW_flag(String W_flag) {
		this.W_flag = W_flag;
	}

	@Override
	public String toString() {
		// Fields are listed in declaration order. Unset text fields print as null, the ints as
		// numbers and the flags as true or false.
		return "PrintBean ["
				+ "AID=" + AID
				+ ", AIP=" + AIP
				+ ", ATC=" + ATC
				+ ", All_amt=" + All_amt
				+ ", AmtPURCHASE=" + AmtPURCHASE
				+ ", AmtPreAuthEnd=" + AmtPreAuthEnd
				+ ", AmtPreAuthEndOff=" + AmtPreAuthEndOff
				+ ", AmtREFUND=" + AmtREFUND
				+ ", AmtSETTLE_OFFLINE=" + AmtSETTLE_OFFLINE
				+ ", ApplLabel=" + ApplLabel
				+ ", ApplName=" + ApplName
				+ ", CSN=" + CSN
				+ ", CVMR=" + CVMR
				+ ", CountPURCHASE=" + CountPURCHASE
				+ ", CountPreAuthEnd=" + CountPreAuthEnd
				+ ", CountPreAuthEndOff=" + CountPreAuthEndOff
				+ ", CountREFUND=" + CountREFUND
				+ ", CountSETTLE_OFFLINE=" + CountSETTLE_OFFLINE
				+ ", FaCardH_Code=" + FaCardH_Code
				+ ", Flag=" + Flag
				+ ", IAD=" + IAD
				+ ", IC=" + IC
				+ ", IS_ParseOK=" + IS_ParseOK
				+ ", Len063=" + Len063
				+ ", Memo=" + Memo
				+ ", Memo2=" + Memo2
				+ ", Mode=" + Mode
				+ ", Off_amt=" + Off_amt
				+ ", Offlineflag=" + Offlineflag
				+ ", Ping_EMVPOS=" + Ping_EMVPOS
				+ ", ResF000=" + ResF000
				+ ", ResF002=" + ResF002
				+ ", ResF004=" + ResF004
				+ ", ResF011=" + ResF011
				+ ", ResF012=" + ResF012
				+ ", ResF013=" + ResF013
				+ ", ResF014=" + ResF014
				+ ", ResF015=" + ResF015
				+ ", ResF037=" + ResF037
				+ ", ResF038=" + ResF038
				+ ", ResF041=" + ResF041
				+ ", ResF042=" + ResF042
				+ ", ResF043=" + ResF043
				+ ", ResF044=" + ResF044
				+ ", ResF060=" + ResF060
				+ ", ResF061=" + ResF061
				+ ", ResF063=" + ResF063
				+ ", ResF997=" + ResF997
				+ ", ResF998=" + ResF998
				+ ", ResF999=" + ResF999
				+ ", Res_Chip=" + Res_Chip
				+ ", Res_Code=" + Res_Code
				+ ", ShDan_Code=" + ShDan_Code
				+ ", TAC=" + TAC
				+ ", TSI=" + TSI
				+ ", TVR=" + TVR
				+ ", Term_Capa=" + Term_Capa
				+ ", Tip=" + Tip
				+ ", Total_amt=" + Total_amt
				+ ", Tran_OK=" + Tran_OK
				+ ", Unpr_No=" + Unpr_No
				+ ", W_AmtPURCHASE=" + W_AmtPURCHASE
				+ ", W_AmtPreAuthEnd=" + W_AmtPreAuthEnd
				+ ", W_AmtPreAuthEndOff=" + W_AmtPreAuthEndOff
				+ ", W_AmtREFUND=" + W_AmtREFUND
				+ ", W_AmtSETTLE_OFFLINE=" + W_AmtSETTLE_OFFLINE
				+ ", W_CountPURCHASE=" + W_CountPURCHASE
				+ ", W_CountPreAuthEnd=" + W_CountPreAuthEnd
				+ ", W_CountPreAuthEndOff=" + W_CountPreAuthEndOff
				+ ", W_CountREFUND=" + W_CountREFUND
				+ ", W_CountSETTLE_OFFLINE=" + W_CountSETTLE_OFFLINE
				+ ", W_flag=" + W_flag
				+ "]";
	}
}
