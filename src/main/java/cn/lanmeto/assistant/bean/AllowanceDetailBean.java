/*
 * Plain mutable holder for one allowance entry: two int codes, two ids, a float amount and two
 * strings. Each field has a matching getter and setter with no checks. MallOrder keeps a list of
 * these entries.
 */
package cn.lanmeto.assistant.bean;

/**
 * 券
 */

public class AllowanceDetailBean
{
	/**
	 * Both int fields default to 0 until set, so a stored 0 cannot be told apart from a missing
	 * value.
	 */
	private int sort;
	private int type;
	private long allowanceId;
	/**
	 * The amount is a float, unlike the double payPrice in MallOrder.
	 */
	private float allowance;
	private long promotionId;
	private String useLimit;
	private String promotionType;

	public int getSort() {
		return sort;
	}

	public void setSort(int sort) {
		this.sort = sort;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public long getAllowanceId() {
		return allowanceId;
	}

	public void setAllowanceId(long allowanceId) {
		this.allowanceId = allowanceId;
	}

	public float getAllowance() {
		return allowance;
	}

	public void setAllowance(float allowance) {
		this.allowance = allowance;
	}

	public long getPromotionId() {
		return promotionId;
	}

	public void setPromotionId(long promotionId) {
		this.promotionId = promotionId;
	}

	public String getUseLimit() {
		return useLimit;
	}

	public void setUseLimit(String useLimit) {
		this.useLimit = useLimit;
	}

	public String getPromotionType() {
		return promotionType;
	}

	public void setPromotionType(String promotionType) {
		this.promotionType = promotionType;
	}
}
