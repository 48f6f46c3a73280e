/*
 * Holds order status codes, payment type codes and their display labels, plus lookup maps and two
 * enums that turn numeric codes into labels. The maps are keyed by the ORDER_TYPE_* or
 * PAY_TYPE_*_CODE values, and a get with a code that was never put returns null.
 * OrderTimeLabelEnum links each status to a time label and a count, and PayType pairs more payment
 * codes with labels. Fields in an interface are implicitly public static final, so any class can
 * read them.
 */
package cn.lanmeto.assistant.utils;

import java.util.HashMap;
import java.util.Map;

public interface OrderConstants {
	
	String ORDER_ALL_TYPE = "全部订单";
	String ORDER_CANCELED_TYPE = "已取消";
	String ORDER_WAIT_PAID_TYPE = "待支付";
	String ORDER_PAID_TYPE = "已支付";
	String ORDER_PAYING_TYPE = "支付中";
	String ORDER_WAIT_REFUND_TYPE = "待退款";
	String ORDER_REFUNDED_TYPE = "已退款";
	String ORDER_REFUNDING_TYPE = "退款中";
	
	String PAY_TYPE_ALIPAY = "支付宝";
	String PAY_TYPE_WEICHAT = "微信";
	String PAY_TYPE_CASH = "现金";
	String PAY_TYPE_POS = "POS";
	String PAY_TYPE_EXPENSE_CARD = "优币";
	String PAY_TYPE_WCHAT_PUB = "微信公众号";
	String PAY_TYPE_ALIPAY_SERVER = "支付宝服务窗";
	
	/**
	 * ORDER_TYPE_ERR is a key in none of the maps below, so looking it up returns null.
	 */
	int ORDER_TYPE_ERR = -3;
	int ORDER_TYPE_ALL = -2;
	int ORDER_TYPE_CANCELED = -1;
	int ORDER_TYPE_WAIT_PAID = 0;
	int ORDER_TYPE_PAID = 2;
	int ORDER_TYPE_PAYING = 1;
	int ORDER_TYPE_WAIT_REFUND = 3;
	int ORDER_TYPE_REFUNDED = 4;
	int ORDER_TYPE_REFUNDING = 5;
	
	int IS_ANONYMOUS = 1;
	int UN_ANONYMOUS = 0;
	
	int SHOP_SETTLEMENT_GLOBE = 0;
	
	int PRICE_TYPE_FIXED = 1;
	int PRICE_TYPE_UN_FIXED = 0;
	
	String ANONYMOUS_MOBILE = "***********";
	String ANONYMOUS_LABEL = "匿名";
	
	/**
	 * Only codes 0 to 6 are keys of PYA_TYPE_MAP; the scan, 11 and 22 to 25 codes have no entry
	 * there.
	 */
	int PAY_TYPE_WEICHAT_CODE = 1;
	int PAY_TYPE_CASH_CODE = 2;
	int PAY_TYPE_POS_CODE = 3;
	int PAY_TYPE_EXPENSE_CARD_CODE = 4;
	int PAY_TYPE_WCHAT_PUB_CODE = 5;
	int PAY_TYPE_ALIPAY_SERVER_CODE = 6;
	int PAY_TYPE_ALIPAY_SCAN = 10;
	int PAY_TYPE_ALIPAY_CODE = 0;
	int PAY_TYPE_WEICHAT_SACN = 9;
	int PAY_TYPE_EPAY_CODE = 11;
	
	int PAY_TYPE_POS_COPY_ORDER = 23;
	int PAY_TYPE_DI_CODE_SCAN = 22;
	int PAY_TYPE_DI_CODE_COPY_ORDER = 24;
	
	public int PAY_TYPE_NFC = 25;
	
	/**
	 * Query suffix appended to an image URL to request an 80 by 80 thumbnail.
	 */
	String thumbnail_image_url = "?iopcmd=thumbnail&type=7&width=80&height=80";
	
	/**
	 * Each map is an anonymous HashMap subclass filled by an instance initializer; the instance is
	 * shared and mutable, so a put by any caller changes it for every reader.
	 */
	Map<Integer, String> ORDER_TYPE_MAP = new HashMap<Integer, String>() {
		{
            put(ORDER_TYPE_ALL, ORDER_ALL_TYPE);
            put(ORDER_TYPE_CANCELED, ORDER_CANCELED_TYPE);
            put(ORDER_TYPE_WAIT_PAID, ORDER_WAIT_PAID_TYPE);
            put(ORDER_TYPE_PAID, ORDER_PAID_TYPE);
            put(ORDER_TYPE_PAYING, ORDER_PAYING_TYPE);
            put(ORDER_TYPE_WAIT_REFUND, ORDER_WAIT_REFUND_TYPE);
            put(ORDER_TYPE_REFUNDED, ORDER_REFUNDED_TYPE);
            put(ORDER_TYPE_REFUNDING, ORDER_REFUNDING_TYPE);
        }
    };
    
    Map<Integer, String> PYA_TYPE_MAP = new HashMap<Integer, String>() {
		{
            put(PAY_TYPE_ALIPAY_CODE, PAY_TYPE_ALIPAY);
            put(PAY_TYPE_WEICHAT_CODE, PAY_TYPE_WEICHAT);
            put(PAY_TYPE_CASH_CODE, PAY_TYPE_CASH);
            put(PAY_TYPE_POS_CODE, PAY_TYPE_POS);
            put(PAY_TYPE_EXPENSE_CARD_CODE, PAY_TYPE_EXPENSE_CARD);
            put(PAY_TYPE_WCHAT_PUB_CODE, PAY_TYPE_WCHAT_PUB);
            put(PAY_TYPE_ALIPAY_SERVER_CODE, PAY_TYPE_ALIPAY_SERVER);
        }
    };
    
    /**
     * ORDER_TYPE_ALL has no entry here, so its lookup returns null.
     */
    Map<Integer, String> ORDER_TYPE_TIP_MAP = new HashMap<Integer, String>() {
		{
			put(ORDER_TYPE_CANCELED, "待付金额");
            put(ORDER_TYPE_WAIT_PAID, "待付金额");
            put(ORDER_TYPE_PAID, "订单金额");
            put(ORDER_TYPE_PAYING, "订单金额");
            put(ORDER_TYPE_WAIT_REFUND, "待退金额");
            put(ORDER_TYPE_REFUNDED, "退款金额");
            put(ORDER_TYPE_REFUNDING, "退款金额");
        }
    };
    
    /**
     * Matches ORDER_TYPE_MAP except that ORDER_TYPE_PAYING maps to the all-orders label.
     */
    Map<Integer, String> ORDER_LIST_TITLE_TYPE_MAP = new HashMap<Integer, String>() {
		{
			put(ORDER_TYPE_ALL, ORDER_ALL_TYPE);
            put(ORDER_TYPE_CANCELED, ORDER_CANCELED_TYPE);
            put(ORDER_TYPE_WAIT_PAID, ORDER_WAIT_PAID_TYPE);
            put(ORDER_TYPE_PAID, ORDER_PAID_TYPE);
            put(ORDER_TYPE_PAYING, ORDER_ALL_TYPE);
            put(ORDER_TYPE_WAIT_REFUND, ORDER_WAIT_REFUND_TYPE);
            put(ORDER_TYPE_REFUNDED, ORDER_REFUNDED_TYPE);
            put(ORDER_TYPE_REFUNDING, ORDER_REFUNDING_TYPE);
        }
    };
    
    /**
     * status holds the ORDER_TYPE_* codes; count is shared by WAIT_PAID and CANCELED (1) and by
     * WAIT_REFUND and REFUNDING (4).
     */
    enum OrderTimeLabelEnum {
    	
    	ORDER_TIME_WAIT_PAID(0, "订单创建时间", 1),
    	ORDER_TIME_PAYING(1, "支付申请时间", 2),
    	ORDER_TIME_PAID(2, "支付成功时间", 3),
    	ORDER_TIME_WAIT_REFUND(3, "申请退款时间", 4),
    	ORDER_TIME_REFUNDED(4, "退款成功时间", 5),
    	ORDER_TIME_CANCELED(-1, "订单创建时间", 1),
    	ORDER_TIME_REFUNDING(5, "申请退款时间", 4);
    	
    	int status;
    	String label;
    	int count;
    	
    	private OrderTimeLabelEnum(int status, String label, int count) {
    		this.status = status;
			this.label = label;
			this.count = count;
		}

		/**
		 * Linear scan over the seven constants; an unmatched status returns an empty string.
		 */
		public static String getTimeLabelByStatus(int status) {
    		for (OrderTimeLabelEnum otle : OrderTimeLabelEnum.values()) {
    			if(status == otle.status) {
    				return otle.label;
    			}
    		}
    		return "";
    	}
    	
    	/**
    	 * For a shared count the first constant in declaration order wins, so count 4 returns the
    	 * WAIT_REFUND label.
    	 */
    	public static String getTimeLabelByCount(int count) {
    		for (OrderTimeLabelEnum otle : OrderTimeLabelEnum.values()) {
    			if(count == otle.count) {
    				return otle.label;
    			}
    		}
    		return "";
    	}
    	
    	/**
    	 * getStatusByCount(4) returns 3, never 5; an unmatched count returns 0, the same as
    	 * WAIT_PAID, so a miss can't be told from a match.
    	 */
    	public static int getStatusByCount(int count) {
    		for (OrderTimeLabelEnum otle : OrderTimeLabelEnum.values()) {
    			if(count == otle.count) {
    				return otle.status;
    			}
    		}
    		return 0;
    	}
    	
    	/**
    	 * An unknown status such as -2 returns 0, which no constant uses as its count.
    	 */
    	public static int getCountByStatus(int status) {
    		for (OrderTimeLabelEnum otle : OrderTimeLabelEnum.values()) {
    			if(status == otle.status) {
    				return otle.count;
    			}
    		}
    		return 0;
    	}
    	
    }
    
    /**
     * Codes 2 and 3 equal PAY_TYPE_CASH_CODE and PAY_TYPE_POS_CODE, and 22, 24 and 25 equal the
     * matching interface constants; the fields are public and not final.
     */
    enum PayType{
		
		CASE(2, "现金"),
		POS(3, "POS"),
		SCAN(19, "扫描"),
		COPY_ORDER(20, "POS合单"),
		ORDER_QRCODE(21, "订单二维码"),
		DI_CODE_SCAN(22, "滴码"),
		DI_CODE_COPY_ORDER(24, "滴码合单"),
		NFC_PAY(25, "碰一碰");
		
		public int code;
		public String label;
		
		private PayType(int code, String label) {
			this.code = code;
			this.label = label;
		}
		
	}
}
