package com.chinaums.mpos.net.base;

/**
 * Pays a booked order with the card data the reader produced (also pre-authorisation and online
 * return, told apart by msgType).
 */
public class PayRequest extends BaseRequest {

	public static final String FUNCTION_CODE = "20000001";

	public String orderId;
	public String merOrderId;
	public String msgType;
	public String authRandomNum;
	public String boxId;
	public String authData;
	public String trackKsn;
	public String track2DataKsn;
	public String personIdDataKsn;
	public String pinKsn;
	/** "0" magnetic stripe, "10" IC card, "11" contactless. */
	public String saleType;
	public String icCardData;
	public String icCardSn;
	public String icCardDataKsn;
	public String saleSlipType;
	public String isSupportDebitCard;

	@Override
	public String getFunctionCode() {
		return FUNCTION_CODE;
	}

	@Override
	public boolean validate() {
		return !isBlank(orderId);
	}
}
