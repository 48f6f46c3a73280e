/*
 * Serializable snapshot of one order: ids of the parties and places involved, amounts, payment and
 * refund details, timestamps and the applied allowances. Every field has a plain getter and setter
 * with no validation or derived values, so the object only carries what a caller or deserializer
 * puts in. Unset primitives read as 0 and unset references as null.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 一笔订单的信息
 *
 */
public class MallOrder  implements Serializable {

    /**
     * Changing this value makes previously serialized orders fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    private long id;                // 订单id
    private int status;        // 订单状态值（如，待支付，已结束）
    private int orderType;
    /**
     * godId is a String while the other ids below are long, so an unset godId reads null and the
     * others read 0.
     */
    private String godId;
    private long assistantId;
    private long empireId;
    private long mallId;
    private long shopId;
    /**
     * Allowance amounts come in three forms: two floats here and a String in astAllowance.
     * astAllowance must be parsed before the three can be added together.
     */
    private float godAllowance;
    private float voucherAllowance;
    private String astAllowance;
    private int totalBuyNum;
    private int creditCost;
    /**
     * payPrice is a double while originPrice is a String, so comparing them means parsing
     * originPrice first.
     */
    private double payPrice;
    private int payType;
    private String senderPayId;
    private String receiverPayId;
    /**
     * payTime is a String and payDoneTime a long; they are independent fields and neither is
     * derived from the other.
     */
    private String payTime;
    private long payDoneTime;
    /**
     * A single String here, unlike the long allowanceId held in each AllowanceDetailBean of
     * allowances.
     */
    private String allowanceId;
    /**
     * Text form kept alongside the typed allowances list. This class never converts between them,
     * so setting one leaves the other as it was.
     */
    private String allowancesStr;
    private String refundTime;
    private String refundConfirmTime;
    private String ctime;
    private String mtime;
    private String remark;
    /**
     * One String for the expense-card ids; this class does not split it into separate values.
     */
    private String expenseCardIds;
    private String authCode;
    /**
     * The getter and setter pass the same array reference. Changing its elements after a set or
     * get therefore changes this order's value.
     */
    private String[] longLatitude;
    private String thirdSerialNumber;
    private String originPrice;
    /**
     * orderNo is a String separate from the long id; nothing here keeps the two in step.
     */
    private String orderNo;

    /**
     * The list reference is stored and returned as given, not copied.
     */
    private List<AllowanceDetailBean> allowances;


    public String getAllowancesStr() {
        return allowancesStr;
    }

    public void setAllowancesStr(String allowancesStr) {
        this.allowancesStr = allowancesStr;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderType() {
        return orderType;
    }

    public void setOrderType(int orderType) {
        this.orderType = orderType;
    }

    public String getGodId() {
        return godId;
    }

    public void setGodId(String godId) {
        this.godId = godId;
    }

    public long getAssistantId() {
        return assistantId;
    }

    public void setAssistantId(long assistantId) {
        this.assistantId = assistantId;
    }

    public long getEmpireId() {
        return empireId;
    }

    public void setEmpireId(long empireId) {
        this.empireId = empireId;
    }

    public long getMallId() {
        return mallId;
    }

    public void setMallId(long mallId) {
        this.mallId = mallId;
    }

    public long getShopId() {
        return shopId;
    }

    public void setShopId(long shopId) {
        this.shopId = shopId;
    }

    public int getTotalBuyNum() {
        return totalBuyNum;
    }

    public void setTotalBuyNum(int totalBuyNum) {
        this.totalBuyNum = totalBuyNum;
    }

    public int getPayType() {
        return payType;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public String getSenderPayId() {
        return senderPayId;
    }

    public void setSenderPayId(String senderPayId) {
        this.senderPayId = senderPayId;
    }

    public String getReceiverPayId() {
        return receiverPayId;
    }

    public void setReceiverPayId(String receiverPayId) {
        this.receiverPayId = receiverPayId;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public long getPayDoneTime() {
        return payDoneTime;
    }

    public void setPayDoneTime(long payDoneTime) {
        this.payDoneTime = payDoneTime;
    }

    public String getThirdSerialNumber() {
        return thirdSerialNumber;
    }

    public void setThirdSerialNumber(String thirdSerialNumber) {
        this.thirdSerialNumber = thirdSerialNumber;
    }

    public String getAllowanceId() {
        return allowanceId;
    }

    public void setAllowanceId(String allowanceId) {
        this.allowanceId = allowanceId;
    }

    public String getRefundTime() {
        return refundTime;
    }

    public void setRefundTime(String refundTime) {
        this.refundTime = refundTime;
    }

    public String getRefundConfirmTime() {
        return refundConfirmTime;
    }

    public void setRefundConfirmTime(String refundConfirmTime) {
        this.refundConfirmTime = refundConfirmTime;
    }

    public String getCtime() {
        return ctime;
    }

    public void setCtime(String ctime) {
        this.ctime = ctime;
    }

    public String getMtime() {
        return mtime;
    }

    public void setMtime(String mtime) {
        this.mtime = mtime;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOriginPrice() {
        return originPrice;
    }

    public void setOriginPrice(String originPrice) {
        this.originPrice = originPrice;
    }

    /**
     * Returns the stored double unrounded; any formatting for display is up to the caller.
     */
    public double getPayPrice() {
        return payPrice;
    }

    public void setPayPrice(double payPrice) {
        this.payPrice = payPrice;
    }

    public String getAstAllowance() {
        return astAllowance;
    }

    public void setAstAllowance(String astAllowance) {
        this.astAllowance = astAllowance;
    }

    /**
     * Returns the internal array itself, not a copy.
     */
    public String[] getLongLatitude() {
        return longLatitude;
    }

    public void setLongLatitude(String[] longLatitude) {
        this.longLatitude = longLatitude;
    }

    public float getGodAllowance() {
        return godAllowance;
    }

    public void setGodAllowance(float godAllowance) {
        this.godAllowance = godAllowance;
    }

    public float getVoucherAllowance() {
        return voucherAllowance;
    }

    public void setVoucherAllowance(float voucherAllowance) {
        this.voucherAllowance = voucherAllowance;
    }

    public int getCreditCost() {
        return creditCost;
    }

    public void setCreditCost(int creditCost) {
        this.creditCost = creditCost;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getAuthCode() {
        return authCode;
    }

    public void setAuthCode(String authCode) {
        this.authCode = authCode;
    }

    public String getExpenseCardIds() {
        return expenseCardIds;
    }

    public void setExpenseCardIds(String expenseCardIds) {
        this.expenseCardIds = expenseCardIds;
    }

    /**
     * Returns the stored list, which is null when it was never set.
     */
    public List<AllowanceDetailBean> getAllowances() {
        return allowances;
    }

    public void setAllowances(List<AllowanceDetailBean> allowances) {
        this.allowances = allowances;
    }

}
