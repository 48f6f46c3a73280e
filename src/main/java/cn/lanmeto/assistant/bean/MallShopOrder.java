/*
 * Serializable view of one order wrapping a MallOrder together with its goods details, refund
 * state, vouchers, scores, assistant data and delivery fields. Accessors store and return values
 * as given, except getPayTypeName, which writes back "" for an empty name. The refunding and
 * forbid flags each have two accessor pairs over a single field, so either name reads and writes
 * the same value.
 */
package cn.lanmeto.assistant.bean;

import com.melnodex.utils.StringUtils;

import java.io.Serializable;
import java.util.List;

public class MallShopOrder implements Serializable {

    /**
     * This is a primitive, so unlike the Boolean flags below it reads false when never set.
     */
    private boolean allowSelfRefund;


    private MallOrder order;
    private List<MallGoodsDetails> details;
    /**
     * Boolean wrappers can be null, and unboxing a null one in an if test throws
     * NullPointerException.
     */
    private Boolean isRefunding;
    private Boolean isForbid;
    private long refundPeriod;
    private double expenseAmount;
    private String tradeNo;
    private String auditTime;
    /**
     * This count is kept apart from productPaths, and nothing here updates it when the list
     * changes.
     */
    private int productPathSum;
    private List<String> productPaths;
    private List<OrderVoucherVos> voucherVos;
    private int giveScore;
    private List<VoucherBean> expenseCardSendVo;
    private int mallScore;
    private int anonymous;
    private String astName;
    private String payTypeName;
    private String astMobile;
    private String astImg;
    private String astNickName;
    private String contractNum;
    private String mallPaperCouponAmount;
    private String shopPaperCouponAmount;
    /**
     * Short wrapper, so it is null when unset, and comparing it with a number needs a null check
     * first.
     */
    private Short channelType;
    private String shopName;
    private String detail;
    private String place;
    private String receiver;
    private String phone;

    /**
     * Changing this value makes previously serialized instances fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Returns the wrapped MallOrder itself, so edits made through it change this object's order.
     */
    public MallOrder getOrder() {
        return order;
    }

    public void setOrder(MallOrder order) {
        this.order = order;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public List<MallGoodsDetails> getDetails() {
        return details;
    }

    public void setDetails(List<MallGoodsDetails> details) {
        this.details = details;
    }

    /**
     * Reads the same field as getRefunding, so both names see one value.
     */
    public Boolean getIsRefunding() {
        return isRefunding;
    }

    public void setIsRefunding(Boolean isRefunding) {
        this.isRefunding = isRefunding;
    }

    public Boolean getIsForbid() {
        return isForbid;
    }

    public void setIsForbid(Boolean isForbid) {
        this.isForbid = isForbid;
    }

    public long getRefundPeriod() {
        return refundPeriod;
    }

    public void setRefundPeriod(long refundPeriod) {
        this.refundPeriod = refundPeriod;
    }

    public double getExpenseAmount() {
        return expenseAmount;
    }

    public void setExpenseAmount(double expenseAmount) {
        this.expenseAmount = expenseAmount;
    }

    public String getTradeNo() {
        return tradeNo;
    }

    public void setTradeNo(String tradeNo) {
        this.tradeNo = tradeNo;
    }

    public boolean isAllowSelfRefund() {
        return allowSelfRefund;
    }

    public void setAllowSelfRefund(boolean allowSelfRefund) {
        this.allowSelfRefund = allowSelfRefund;
    }

    public String getAuditTime() {
        return auditTime;
    }

    public void setAuditTime(String auditTime) {
        this.auditTime = auditTime;
    }

    public int getProductPathSum() {
        return productPathSum;
    }

    public void setProductPathSum(int productPathSum) {
        this.productPathSum = productPathSum;
    }

    /**
     * Returns the stored list reference; productPathSum is not recalculated when paths are added
     * through it.
     */
    public List<String> getProductPaths() {
        return productPaths;
    }

    public void setProductPaths(List<String> productPaths) {
        this.productPaths = productPaths;
    }

    public int getGiveScore() {
        return giveScore;
    }

    public void setGiveScore(int giveScore) {
        this.giveScore = giveScore;
    }

    public List<OrderVoucherVos> getVoucherVos() {
        return voucherVos;
    }

    public void setVoucherVos(List<OrderVoucherVos> voucherVos) {
        this.voucherVos = voucherVos;
    }


    /**
     * Second accessor pair over isRefunding, named for the property refunding instead of
     * isRefunding.
     */
    public Boolean getRefunding() {
        return isRefunding;
    }

    public void setRefunding(Boolean isRefunding) {
        this.isRefunding = isRefunding;
    }

    /**
     * Second accessor pair over isForbid, likewise sharing the one field.
     */
    public Boolean getForbid() {
        return isForbid;
    }

    public void setForbid(Boolean isForbid) {
        this.isForbid = isForbid;
    }


    public String getAstName() {
        return astName;
    }

    public void setAstName(String astName) {
        this.astName = astName;
    }

    public List<VoucherBean> getExpenseCardSendVo() {
        return expenseCardSendVo;
    }

    public void setExpenseCardSendVo(List<VoucherBean> expenseCardSendVo) {
        this.expenseCardSendVo = expenseCardSendVo;
    }

    /**
     * When StringUtils.isEmpty reports the stored name empty, the getter replaces it with "" and
     * keeps that. The getter therefore writes state, and later calls return "" until a setter
     * stores another value.
     */
    public String getPayTypeName() {
        if (StringUtils.isEmpty(payTypeName)) {
            payTypeName = "";
        }
        return payTypeName;
    }

    public void setPayTypeName(String payTypeName) {
        this.payTypeName = payTypeName;
    }

    public int getMallScore() {
        return mallScore;
    }

    public void setMallScore(int mallScore) {
        this.mallScore = mallScore;
    }

    public String getAstNickName() {
        return astNickName;
    }

    public void setAstNickName(String astNickName) {
        this.astNickName = astNickName;
    }

    public int getAnonymous() {
        return anonymous;
    }

    public void setAnonymous(int anonymous) {
        this.anonymous = anonymous;
    }

    public String getAstMobile() {
        return astMobile;
    }

    public void setAstMobile(String astMobile) {
        this.astMobile = astMobile;
    }

    public String getAstImg() {
        return astImg;
    }

    public void setAstImg(String astImg) {
        this.astImg = astImg;
    }

    public String getContractNum() {
        return contractNum;
    }

    public void setContractNum(String contractNum) {
        this.contractNum = contractNum;
    }

    public String getMallPaperCouponAmount() {
        return mallPaperCouponAmount;
    }

    public void setMallPaperCouponAmount(String mallPaperCouponAmount) {
        this.mallPaperCouponAmount = mallPaperCouponAmount;
    }

    public String getShopPaperCouponAmount() {
        return shopPaperCouponAmount;
    }

    public void setShopPaperCouponAmount(String shopPaperCouponAmount) {
        this.shopPaperCouponAmount = shopPaperCouponAmount;
    }

    public Short getChannelType() {
        return channelType;
    }

    public void setChannelType(Short channelType) {
        this.channelType = channelType;
    }

    public String getBizTypeName() {
        return bizTypeName;
    }

    public void setBizTypeName(String bizTypeName) {
        this.bizTypeName = bizTypeName;
    }

    /**
     * Declared after its accessors; Java field order does not affect them.
     */
    private String bizTypeName;


    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getReceiver() {
        return receiver;
    }

    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
