/*
 * Collects the terminal configuration that EmvManager.initTermCfg passes to the EMV kernel:
 * fixed-length byte fields for capabilities, identifiers, country and currency codes, a terminal
 * type byte, and a long set of boolean feature and risk-control flags. The constructor allocates
 * each byte array once at its fixed size. Every byte-array setter copies into that existing array
 * through copyBytes instead of replacing it, so the lengths never change. Flags and single bytes
 * are plain fields that stay false or zero until set. Getters hand back the internal arrays, so
 * writing into a returned array changes the configuration.
 */
package com.dorsaza.upos.sdk.emv;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 * EMV终端配置参数实体
 */
public class EmvTermCfgEntity implements SdkEntity{
    /**
     * The sizes noted here are enforced by the constructor's allocation: through the setters a
     * longer input is cut to fit, and a shorter one fills only the leading bytes.
     */
    private byte[] termCap;         //终端性能参数：byte[3]    注：EMV主要参数之一
    private byte[] additionalTermCap; //终端附加性能参数：byte[5] 注：EMV主要参数之一

    /**
     * Allocated at 9, 2 and 9 bytes respectively; copyBytes decides how inputs of other lengths
     * are stored.
     */
    private byte[] IFDSerialNum;     //终端号
    private byte[] countryCode;      //国家码
    private byte[] termId;           //终端标识

    /**
     * A single byte, so it is stored as given and is zero until set, unlike the array fields,
     * which are copied into fixed buffers.
     */
    private byte termType;          //终端类型
    private byte[] curCode;          //交易货币代码

    /*风险控制参数*/
    private boolean terminalActionCode;  //终端行为代码
    private boolean  defActCodesAfter1stGenAC;   //第一次GenerateAC前使用默认行为代码
    private boolean  forceOnline;                //强制联机
    private boolean  forceAccept;                //强制接受
    private boolean  advices;                    //建议
    private boolean  IISVoiceReferal;            //IIS语音参考
    private boolean  cardVoiceReferal;           //卡语音参考
    private boolean  batchDataCapture;           //批数据捕获
    private boolean  defaultTDOL;                //使用默认TDOL
    /**
     * Zero until set; its setter stores any byte value without checking it.
     */
    private byte  entryModeUsingMagStripe;       //磁条方式的输入方法

    /**
     * These selection, CVM and risk-management flags, like the ones above, are false until set,
     * and no setter checks how they combine.
     */
    private boolean pse;                     //是否支持PSE选择方法
    private boolean accountSelect;           //是否支持持卡人帐户选择
    private boolean cardHolderConfirm;       //持卡人确认选择金额
    private boolean preferedOrder;           //是否支持持卡人优先顺序
    private boolean partialAID;              //是否支持部分匹配AID选择
    private boolean mulLanguage;             //是否支持多语言
    private boolean commonCharset;           //是否支持通用字符集
    private boolean ipKCVValidtionCheck;     //是否支持输入PIN时校验KCV
    private boolean containDefaultDDOL;     //是否支持可接受拒绝交易的缺设默认DDOL
    private boolean CAPKFailOperAction;      //是否支持CAPK失败时的终端操作

    private boolean bypassPIN;               //是否支持旁路PIN输入
    private boolean getDataForPINCounter;    //是否支持获取PIN重试次数
    private boolean amountBeforeCVM;         //是否在CVM前输入金额

    private boolean limitFloorCheck;         //是否进行终端流程限制检查

    private boolean randomTransSel;          //是否进行终端流程随机交易选择

    private boolean velocityCheck;           //是否进行终端流程频度检查
    private boolean transLog;                //是否支持交易日志服务（电子现金）

    private boolean exceptionFile;           //是否支持有效值列表（黑名单）
    private boolean trmBaseOnAIP;   // 是否支持根据卡片风险管理来设置终端验证结果

    /**
     * 拷贝byte数组
     * @param src 源数据
     * @param dst 拷贝目标
     */
    private void copyBytes(byte[] src, byte[] dst){
        // A null source does nothing, so passing null to a setter keeps the earlier contents
        // instead of clearing them.
        if(src == null){
            return;
        }
        // Copies min(src.length, dst.length) bytes from index 0. A 5-byte termCap input keeps only
        // its first 3 bytes, a 1-byte input overwrites byte 0 and leaves bytes 1 and 2 unchanged,
        // and an empty array changes nothing.
        System.arraycopy(src, 0, dst, 0, src.length > dst.length ? dst.length : src.length);
    }

    /**
     * Creates the six zero-filled byte arrays once; nothing in the class reassigns them
     * afterwards, so their lengths stay 3, 5, 9, 2, 9 and 2.
     */
    public EmvTermCfgEntity(){
        termCap = new byte[3];          //终端性能参数：byte[3]    注：EMV主要参数之一
        additionalTermCap = new byte[5]; //终端附加性能参数：byte[5] 注：EMV主要参数之一

        IFDSerialNum = new byte[9];     //终端号
        countryCode = new byte[2];      //国家码
        termId = new byte[9];           //终端标识

        curCode = new byte[2];          //交易货币代码
    }

    /**
     * Returns the internal array itself, so a caller writing into it changes this configuration
     * directly; the other byte-array getters behave the same way.
     */
    public byte[] getTermCap() {
        return termCap;
    }

    /**
     * Does not keep the caller's array: the bytes are copied into the existing 3-byte buffer, so
     * later changes to the argument do not affect this entity.
     */
    public void setTermCap(byte[] termCap) {
        copyBytes(termCap, this.termCap);
    }

    public byte[] getAdditionalTermCap() {
        return additionalTermCap;
    }

    public void setAdditionalTermCap(byte[] additionalTermCap) {
        copyBytes(additionalTermCap, this.additionalTermCap);
    }

    public byte[] getIFDSerialNum() {
        return IFDSerialNum;
    }

    public void setIFDSerialNum(byte[] IFDSerialNum) {
        copyBytes(IFDSerialNum, this.IFDSerialNum);
    }

    public byte[] getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(byte[] countryCode) {
        copyBytes(countryCode, this.countryCode);
    }

    public byte[] getTermId() {
        return termId;
    }

    public void setTermId(byte[] termId) {
        copyBytes(termId, this.termId);
    }

    public byte getTermType() {
        return termType;
    }

    /**
     * Assigned directly with no range check; any byte value is accepted.
     */
    public void setTermType(byte termType) {
        this.termType = termType;
    }

    public byte[] getCurCode() {
        return curCode;
    }

    public void setCurCode(byte[] curCode) {
        copyBytes(curCode, this.curCode);
    }

    public boolean isPse() {
        return pse;
    }

    public void setPse(boolean pse) {
        this.pse = pse;
    }

    public boolean isCardHolderConfirm() {
        return cardHolderConfirm;
    }

    public void setCardHolderConfirm(boolean cardHolderConfirm) {
        this.cardHolderConfirm = cardHolderConfirm;
    }

    public boolean isPreferedOrder() {
        return preferedOrder;
    }

    public void setPreferedOrder(boolean preferedOrder) {
        this.preferedOrder = preferedOrder;
    }

    public boolean isPartialAID() {
        return partialAID;
    }

    public void setPartialAID(boolean partialAID) {
        this.partialAID = partialAID;
    }

    public boolean isMulLanguage() {
        return mulLanguage;
    }

    public void setMulLanguage(boolean mulLanguage) {
        this.mulLanguage = mulLanguage;
    }

    public boolean isCommonCharset() {
        return commonCharset;
    }

    public void setCommonCharset(boolean commonCharset) {
        this.commonCharset = commonCharset;
    }

    public boolean isIpKCVValidtionCheck() {
        return ipKCVValidtionCheck;
    }

    public void setIpKCVValidtionCheck(boolean ipKCVValidtionCheck) {
        this.ipKCVValidtionCheck = ipKCVValidtionCheck;
    }

    public boolean isContainDefaultDDOL() {
        return containDefaultDDOL;
    }

    public void setContainDefaultDDOL(boolean containDefaultDDOL) {
        this.containDefaultDDOL = containDefaultDDOL;
    }

    public boolean isCAPKFailOperAction() {
        return CAPKFailOperAction;
    }

    public void setCAPKFailOperAction(boolean CAPKFailOperAction) {
        this.CAPKFailOperAction = CAPKFailOperAction;
    }

    public boolean isCAPKChecksum() {
        return CAPKChecksum;
    }

    public void setCAPKChecksum(boolean CAPKChecksum) {
        this.CAPKChecksum = CAPKChecksum;
    }

    /**
     * Declared among the accessors, but it behaves like the other flags: false until
     * setCAPKChecksum is called.
     */
    private boolean CAPKChecksum; //是否支持CAPK校验和

    public boolean isBypassPIN() {
        return bypassPIN;
    }

    public void setBypassPIN(boolean bypassPIN) {
        this.bypassPIN = bypassPIN;
    }

    public boolean isGetDataForPINCounter() {
        return getDataForPINCounter;
    }

    public void setGetDataForPINCounter(boolean getDataForPINCounter) {
        this.getDataForPINCounter = getDataForPINCounter;
    }

    public boolean isAmountBeforeCVM() {
        return amountBeforeCVM;
    }

    public void setAmountBeforeCVM(boolean amountBeforeCVM) {
        this.amountBeforeCVM = amountBeforeCVM;
    }

    public boolean isLimitFloorCheck() {
        return limitFloorCheck;
    }

    public void setLimitFloorCheck(boolean limitFloorCheck) {
        this.limitFloorCheck = limitFloorCheck;
    }

    public boolean isRandomTransSel() {
        return randomTransSel;
    }

    public void setRandomTransSel(boolean randomTransSel) {
        this.randomTransSel = randomTransSel;
    }

    public boolean isVelocityCheck() {
        return velocityCheck;
    }

    public void setVelocityCheck(boolean velocityCheck) {
        this.velocityCheck = velocityCheck;
    }

    public boolean isTransLog() {
        return transLog;
    }

    public void setTransLog(boolean transLog) {
        this.transLog = transLog;
    }

    public boolean isExceptionFile() {
        return exceptionFile;
    }

    public void setExceptionFile(boolean exceptionFile) {
        this.exceptionFile = exceptionFile;
    }

    public boolean isTrmBaseOnAIP() {
        return trmBaseOnAIP;
    }

    public void setTrmBaseOnAIP(boolean trmBaseOnAIP) {
        this.trmBaseOnAIP = trmBaseOnAIP;
    }

    public boolean isTerminalActionCode() {
        return terminalActionCode;
    }

    public void setTerminalActionCode(boolean terminalActionCode) {
        this.terminalActionCode = terminalActionCode;
    }

    public boolean isDefActCodesAfter1stGenAC() {
        return defActCodesAfter1stGenAC;
    }

    public void setDefActCodesAfter1stGenAC(boolean defActCodesAfter1stGenAC) {
        this.defActCodesAfter1stGenAC = defActCodesAfter1stGenAC;
    }

    public boolean isForceOnline() {
        return forceOnline;
    }

    public void setForceOnline(boolean forceOnline) {
        this.forceOnline = forceOnline;
    }

    public boolean isForceAccept() {
        return forceAccept;
    }

    public void setForceAccept(boolean forceAccept) {
        this.forceAccept = forceAccept;
    }

    public boolean isAdvices() {
        return advices;
    }

    public void setAdvices(boolean advices) {
        this.advices = advices;
    }

    public boolean isIISVoiceReferal() {
        return IISVoiceReferal;
    }

    public void setIISVoiceReferal(boolean IISVoiceReferal) {
        this.IISVoiceReferal = IISVoiceReferal;
    }

    public boolean isCardVoiceReferal() {
        return cardVoiceReferal;
    }

    public void setCardVoiceReferal(boolean cardVoiceReferal) {
        this.cardVoiceReferal = cardVoiceReferal;
    }

    public boolean isBatchDataCapture() {
        return batchDataCapture;
    }

    public void setBatchDataCapture(boolean batchDataCapture) {
        this.batchDataCapture = batchDataCapture;
    }

    public boolean isDefaultTDOL() {
        return defaultTDOL;
    }

    public void setDefaultTDOL(boolean defaultTDOL) {
        this.defaultTDOL = defaultTDOL;
    }

    public byte getEntryModeUsingMagStripe() {
        return entryModeUsingMagStripe;
    }

    public void setEntryModeUsingMagStripe(byte entryModeUsingMagStripe) {
        this.entryModeUsingMagStripe = entryModeUsingMagStripe;
    }

    public boolean isAccountSelect() {
        return accountSelect;
    }

    public void setAccountSelect(boolean accountSelect) {
        this.accountSelect = accountSelect;
    }

}
