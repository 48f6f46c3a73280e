/*
 * Holds what one card read produced, in the form handed to OnCardInfoListener.onCardInfo: track
 * texts with their LRC check outcomes, the card number, extra raw card bytes, the entry type
 * actually seen and the slot it came through. It is a plain holder with no checks, so any field
 * may be null until it is set.
 */
package com.dorsaza.upos.sdk.cardslot;

import com.dorsaza.upos.sdk.SdkEntity;

/**
 *  读卡后的卡信息
 */
public class CardInfoEntity implements SdkEntity{
	//磁道 1 校验结果，参见 LrcEnum 中说明
    private LrcEnum tk1ValidResult;
	//磁道 2 校验结果，参见 LrcEnum 中说明
    private LrcEnum tk2ValidResult;
	//磁道 3 校验结果，参见 LrcEnum 中说明
    private LrcEnum tk3ValidResult;
	//实际插卡行为
    private CardTypeEnum actualEnterType;
	//磁道 1 数据
    private String tk1;
	//磁道 2 数据
    private String tk2;
	//磁道 3 数据
    private String tk3;
	//其他卡信息
    private byte[] cardOther;
	//卡号
    private String cardNo;
    //当前刷卡的卡槽类型
    private CardSlotTypeEnum slotType;

    public LrcEnum getTk1ValidResult() {
        return tk1ValidResult;
    }

    public void setTk1ValidResult(LrcEnum tk1ValidResult) {
        this.tk1ValidResult = tk1ValidResult;
    }

    public LrcEnum getTk2ValidResult() {
        return tk2ValidResult;
    }

    public void setTk2ValidResult(LrcEnum tk2ValidResult) {
        this.tk2ValidResult = tk2ValidResult;
    }

    public LrcEnum getTk3ValidResult() {
        return tk3ValidResult;
    }

    public void setTk3ValidResult(LrcEnum tk3ValidResult) {
        this.tk3ValidResult = tk3ValidResult;
    }

    /**
     * Named getActuralEnterType and setActuralEnterType, these two accessors read and write
     * actualEnterType.
     */
    public CardTypeEnum getActuralEnterType() {
        return actualEnterType;
    }

    public void setActuralEnterType(CardTypeEnum actualEnterType) {
        this.actualEnterType = actualEnterType;
    }

    /**
     * getmSlotType and setmSlotType are the accessors for slotType.
     */
    public CardSlotTypeEnum getmSlotType() {
        return slotType;
    }

    public void setmSlotType(CardSlotTypeEnum slotType) {
        this.slotType = slotType;
    }

    public String getTk1() {
        return tk1;
    }

    public void setTk1(String tk1) {
        this.tk1 = tk1;
    }

    public String getTk2() {
        return tk2;
    }

    public void setTk2(String tk2) {
        this.tk2 = tk2;
    }

    public String getTk3() {
        return tk3;
    }

    public void setTk3(String tk3) {
        this.tk3 = tk3;
    }

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    /**
     * The array is stored and returned by reference, so changes made through either side are
     * shared.
     */
    public byte[] getCardOther() {
        return cardOther;
    }

    public void setCardOther(byte[] cardOther) {
        this.cardOther = cardOther;
    }
}
