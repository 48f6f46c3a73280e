/*
 * Serializable description of one shop: ids, name, enabled function codes, settlement and price
 * type codes, and a nested ShopExt. It also holds mall location and contact texts, contract and
 * coupon counts, and a few type flags. Every member is a plain accessor, except that id and mid
 * each have a long setter and an int setter that write the same long field.
 */
package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.List;

public class ShopBusinessObj implements Serializable {

	private static final long serialVersionUID = 1L;

	// 店铺id
	private long id;

	// 商场id
	private long mid;
	
	// 店铺名字
	private String name;
	
	//店员可支持的功能
	private String[] shopFunction;

	// 店铺编号
	private String positonNo;

	// 公司扣点方式
	private int settlementType;
	
	private int priceType;
	
	/**
	 * ShopExt holds its own remarks and crossPath, separate from the same-named fields of this
	 * class; setting one never updates the other.
	 */
	private ShopExt shopExt;
	
	
	/********************************商场详情地址参数**********************************/
	//  商场名字
	private String mallName;

	//  楼层
	private String floor;

	//  品类编码
	private List<String> catName;
	/**
	 * These four texts are stored as given; nothing in this class formats or checks them.
	 */
	private String servicePhone;
	private String creditRuleString;
	private String settlementCycleString;
	private String remarks;
	private String crossPath;//商场路径
	//  商圈地址
	private String mallAddress;//商场地址
	
	//折扣协议张数，输入张数
	private int contractNumInput;
	//折扣协议张数，需提供张数
	private int contractNumRequired;
	
	//无小票提供张数
	private int paperCoupon;

	/**
	 * A boxed Short, so the value is null until set, and unboxing it to short while it is null
	 * throws NullPointerException.
	 */
	private Short channelType;

	private String onlyCode;

	private String extId;

	/**
	 * 自定义店铺类型
	 * 1 普通商铺 2.甩卖商铺
	 */
	private int selfType;
	//自由提现
	private boolean selfWithdraw = false;

	/**
	 * An int argument picks setId(int) and a long argument picks this overload. Both end in the
	 * same long field, and the int form widens without loss.
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * Same overload pair as setId: setMid(int) below widens into this long field.
	 */
	public void setMid(long mid) {
		this.mid = mid;
	}

	public long getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}

	public long getMid() {
		return mid;
	}
	
	public void setMid(int mid) {
		this.mid = mid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPositonNo() {
		return positonNo;
	}

	public void setPositonNo(String positonNo) {
		this.positonNo = positonNo;
	}

	public ShopExt getShopExt() {
		return shopExt;
	}

	public void setShopExt(ShopExt shopExt) {
		this.shopExt = shopExt;
	}

	public int getPriceType() {
		return priceType;
	}

	public void setPriceType(int priceType) {
		this.priceType = priceType;
	}

	/**
	 * Returns the stored array itself, so a caller that changes its elements alters this object's
	 * functions too; setShopFunction likewise keeps the caller's array.
	 */
	public String[] getShopFunction() {
		return shopFunction;
	}

	public void setShopFunction(String[] shopFunction) {
		this.shopFunction = shopFunction;
	}

	public int getSettlementType() {
		return settlementType;
	}

	public void setSettlementType(int settlementType) {
		this.settlementType = settlementType;
	}
	
	public String getMallName() {
		return mallName;
	}

	public void setMallName(String mallName) {
		this.mallName = mallName;
	}

	public String getFloor() {
		return floor;
	}

	public void setFloor(String floor) {
		this.floor = floor;
	}

	/**
	 * Returns the stored list itself, so callers share it with this object.
	 */
	public List<String> getCatName() {
		return catName;
	}

	public void setCatName(List<String> catName) {
		this.catName = catName;
	}

	public String getMallAddress() {
		return mallAddress;
	}

	public void setMallAddress(String mallAddress) {
		this.mallAddress = mallAddress;
	}

	public String getServicePhone() {
		return servicePhone;
	}

	public void setServicePhone(String servicePhone) {
		this.servicePhone = servicePhone;
	}

	public String getCreditRuleString() {
		return creditRuleString;
	}

	public void setCreditRuleString(String creditRuleString) {
		this.creditRuleString = creditRuleString;
	}

	public String getSettlementCycleString() {
		return settlementCycleString;
	}

	public void setSettlementCycleString(String settlementCycleString) {
		this.settlementCycleString = settlementCycleString;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public String getCrossPath() {
		return crossPath;
	}

	public void setCrossPath(String crossPath) {
		this.crossPath = crossPath;
	}

	public boolean isSelfWithdraw() {
		return selfWithdraw;
	}

	public void setSelfWithdraw(boolean selfWithdraw) {
		this.selfWithdraw = selfWithdraw;
	}

	/**
	 * The two contract counts are independent ints; nothing here compares the input count with the
	 * required count.
	 */
	public int getContractNumInput() {
		return contractNumInput;
	}

	public void setContractNumInput(int contractNumInput) {
		this.contractNumInput = contractNumInput;
	}

	public int getContractNumRequired() {
		return contractNumRequired;
	}

	public void setContractNumRequired(int contractNumRequired) {
		this.contractNumRequired = contractNumRequired;
	}

	public int getPaperCoupon() {
		return paperCoupon;
	}

	public void setPaperCoupon(int paperCoupon) {
		this.paperCoupon = paperCoupon;
	}

	public Short getChannelType() {
		return channelType;
	}

	public void setChannelType(Short channelType) {
		this.channelType = channelType;
	}

	public String getOnlyCode() {
		return onlyCode;
	}

	public void setOnlyCode(String onlyCode) {
		this.onlyCode = onlyCode;
	}

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	/**
	 * If never set, selfType stays 0, which is neither of the two types listed on the field.
	 */
	public int getSelfType() {
		return selfType;
	}

	public void setSelfType(int selfType) {
		this.selfType = selfType;
	}
}
