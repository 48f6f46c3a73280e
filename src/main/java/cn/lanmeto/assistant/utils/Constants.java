/*
 * Holds shared values for moving data between screens: Intent extra keys, request and result
 * codes, event names and codes, fixed UI labels and file chooser MIME types. A sender and a
 * receiver stay in step only by using the same constant, since the values are plain strings and
 * ints. Most fields are compile-time constants copied into the code that uses them. APP_ID and
 * APPRAISE_SCORE are not, so the first read of either runs class initialization and its meta-data
 * lookup. APPRAISE_SCORE holds six labels, so valid scores are 0 to 5; index 3 gives the fourth
 * label and 6 throws ArrayIndexOutOfBoundsException.
 */
package cn.lanmeto.assistant.utils;

import cn.lanmeto.assistant.app.MyApplication;

public class Constants {
	/**
	 * Extra keys are case-sensitive strings; a value put under one of these can only be read back
	 * with the identical key.
	 */
	public static final String INTENT_STR_TITLE = "title";
	public static final String INTENT_CODE_STR = "code";
	public static final String INTENT_STR_URL = "url";
	public static final String INTENT_SCAN_STR = "scanStr";
	public static final String INTENT_ROLE_INT = "role";
	public static final String INTENT_ACTIVITY = "intentActivity";
	public static final String INTENT_KEY_ACCOUNTID = "intent_key_accountId";
	public static final String INTENT_BOOLEAN_SHOW = "is_show";
	/** 权限页面标识是否是默认的角色 */
	public static final String INTENT_BOOLEAN_DEF_ROLE = "is_def_role";

	public static final String INTENT_BOOLEAN_SHOW_SHARE = "is_show_share";
	public static final String INTENT_BOOLEAN_SHOW_ONLY_BACK = "is_show_only_back";

	/** 选配点小票结果用的,代表编辑员工,同时带有员工ID参数 */
	public static final int REQUEST_CODE_EDIT_STAFF = 12;
	/** 点角色列表之后刷新角色列表 */
	public static final int REQUEST_CODE_REFRESH_ROLE_LIST = 11;

	/** 打开首页的二维码管理,目的是选配当前选择收银台 所以requestCode 需要传递 */
	public static final int REQUEST_CODE_HOME_QRCODE = 13;

	/** 选择店铺二级从选择权限页面的requestCode parenAuth的逻辑是只有在员工里面才存在 */
	public static final int REQUEST_CODE_GET_SELECTED_AUTH = 14;

	/**
	 * Value 1 recurs in other groups below, such as ORDER_TYPE_GROUP and GOODS_LIB_ONLINE_CODE, so
	 * an int only has meaning together with the group it is checked against.
	 */
	public static final int BLUETOOTH_REQUEST_CODE = 1;
	/** 扫票扫描 */
	public static final int RESULT_CODE_SCAN_TICKET = 15;
	/** 扫描快速买单 */
	public static final int RESULT_CODE_SCAN_FAST_HAND = 16;

	/** 内嵌浏览器的图片选择返回码 android 5.0-以下 */
	public static final int RESULT_CODE_FILECHOOSER_RESULTCODE = 17;
	/** 内嵌浏览器的图片选择返回码 android 5.0+ 以上 */
	public static final int RESULT_CODE_FILECHOOSER_RESULTCODE_FOR_ANDROID_5 = 18;

	/**
	 * Result codes 15 to 20 run in sequence. RESULT_CODE_SCAN_EXPENSE_CARD (11) and
	 * RESULT_CODE_REFRESH_ORDER_LIST (12) below share values with REQUEST_CODE_REFRESH_ROLE_LIST
	 * and REQUEST_CODE_EDIT_STAFF, so a handler that may receive both codes of a pair cannot tell
	 * them apart by number alone.
	 */
	public static final int RESULT_CODE_FILE_CHOOSE=19;//文件的选择返回码
	public static final int RESULT_CODE_TAKE_PHOTO=20;

	/**
	 * Read from the app's manifest meta-data under "WX_APP_ID" when Constants is first
	 * initialized, so MyApplication.getContext() must already return a usable context by then;
	 * after that the value stays fixed for the process.
	 */
	public static final String APP_ID = MallMethodUtils.getMetaValue(MyApplication.getContext(), "WX_APP_ID");// 微信
																												// APPID
	/** 快速买单 扫码后的对象 */
	public static final String STR_KEY_FAST_HAND_QRCODDE = "intent_key_fast_hand_qrcode";
	/**
	 * Unlike most keys here, these two lack the "intent_key_" prefix; the prefix carries no
	 * meaning, since only the full string is matched.
	 */
	public static final String EXTRA_KEY_ORDER = "order";
	public static final String EXTRA_KEY_PAY_ORDER_PARAMS = "payOrderParams";

	public static final String INTENT_FROM_TYPE_TUOKE = "intent_from_qrcode_tuoke";
	public static final String STR_PROMS_DISCOUNT_ID = "intent_proms_discount_id";
	public static final String STR_TUOKE_SHARE_ID = "intent_tuoke_share_id";
	/** 活动码参数传递 */
	public static final String STR_KEY_OUT_PROM_CODE = "intent_key_out_prom_code";
	/** 订单金额参数传递 */
	public static final String STR_KEY_ORDER_PRICE = "intent_key_order_price";

	public static final String STR_KEY_UN_SEL_PROIDS = "intent_key_un_sel_proids";

	public static final String INTENT_KEY_ROLE_ID = "intent_key_role_id";

	public static final String INTENT_KEY_CHECK_PROMS = "intent_key_ast_check_proms";
	/** 保存小票结果用的,代表添加员工 */
	public static final String INTENT_KEY_STATUS = "intent_key_status";

	public static final String INTENT_KEY_DATE = "intent_key_date";
	// 打开H5对应的H5clas类型
	public static final String INTENT_KEY_MODEL_RESOURCES = "intent_key_model_resources";

	public static final String INTENT_KEY_ORDER_PROM_REDUCE = "intent_key_order_prom_reduce";

	public static final String ENUM_KEY_PAY_TYPE = "intent_key_enum_pay_type";
	public static final String FROM_TYPE = "intent_key_from_type";
	/** 付款成功后finish页面所属的线程名称 */
	public static final String PAY_SUCCESS_ACTION = "pay_success_finish";
	/** 打开收银页面tab下标 */
	public static final String INTENT_KEY_TAB = "tab";
	/**
	 * The mixed-case value "intent_key_AssistantBeen" must be matched exactly, letter case
	 * included.
	 */
	public static final String KEY_ASSISTANT_BEAN = "intent_key_AssistantBeen";
	// 扫描消费卡
	public static final int RESULT_CODE_SCAN_EXPENSE_CARD = 11;
	/** 带二级分类订单 */
	public static final String EXTRA_KEY_MALL_SHOP_ORDER = "mall_shop_order";
	/** legion二维码IdTag */
	public static final String QRCODE_RESULT_TUOKE = "intent_qrcode_result_tuoke";

	/** 订单排序点顶部滑动加载更多状态 */
	public static final String ORDER_DETAIL_PAGER = "ORDER_DETAIL_PAGER";
	/** 查看大图Tag ArrayList<String> */
	public static final String IMAGESHOW_LIST = "ImageShow_List";
	/** 查看大图Tag int /点击位置 */
	public static final String IMAGESHOW_IDX = "ImageShow_idx";
	/** 刷新订单列表的返回码 */
	public static final int RESULT_CODE_REFRESH_ORDER_LIST = 12;

	/** 晒单上传数量限制 */
	public static final int MAX_NUMBER_UPLOAD_IMAGE_COMMENT = 4;
	/** 单品信息 */
	public static final String SINGLEINFO = "单品信息";
	/** 数量 */
	public static final String AMOUNT = "数量";
	/** 单价 */
	public static final String SINGLE_PRICE = "单价";
	/** 折扣价 */
	public static final String DISCOUNT = "折扣价";
	/** 售价 */
	public static final String SALES_PRICE = "售价";
	/** 编号 */
	public static final String CODE = "编号";
	/** 名称 */
	public static final String NAME = "名称";
	/** 活动码 */
	public static final String OUTPROMCODE = "活动码";
	/** activity ftagmentManager 不能同时保存多个Fragment 实现 */
	public static final String ORDER_INPUT_SELECT_GOODS_DIALOG = "order_input_select_goods_dialog";

	/** 跳转标示 */
	public static final int PAGER_ORDER_DETAIL = 0;
	/** 标示跳转订单评论 */
	public static final int PAGER_ORDER_COMMENT = 1;
	/** 订单类型 */
	public static final int ORDER_TYPE_COMMON = 0;
	/** 团购订单类型 */
	public static final int ORDER_TYPE_GROUP = 1;
	/** 消费卡订单类型 */
	public static final int ORDER_TYPE_EXPENSECARD = 2;

	/** 订单评论 */
	public static final int COMMENT_TYPE_ORDER = 0;
	/** 店铺评论 */
	public static final int COMMENT_TYPE_SHOP = 1;
	/** 商城评论 */
	public static final int COMMENT_TYPE_MALL = 2;

	/**
	 * Refund action codes 40, 41 and 42 do not overlap any other int in this class.
	 */
	public static final int ACTION_REFUND_CHECK = 40;
	public static final int ACTION_REFUND_CONFIRM = 41;
	public static final int ACTION_REFUND_SUBMIT = 42;

	/**
	 * The INT, LONG, STR and BEAN parts of these names are not enforced; each constant is only a
	 * key, and the reader must use the getter that matches what the sender stored under it.
	 */
	public static final String DATATAG_BEAN_COPYGOOD = "copygood";
	public static final String DATATAG_INT_COMMENT_TAG = "commenttag";
	public static final String DATATAG_INT_MALLID = "mallId";
	public static final String DATATAG_INT_ORDERTYPE = "orderType";
	public static final String DATATAG_INT_TYPE = "type";
	public static final String DATATAG_LONG_SHOPID = "shopid";
	public static final String DATATAG_LONG_TAGID = "tagId";
	public static final String DATATAG_STR_DETAIL = "detail";
	public static final String DATATAG_STR_ENDDATE = "end_date";
	public static final String DATATAG_STR_ID = "id";
	public static final String DATATAG_STR_NAME = "name";
	public static final String DATATAG_STR_ORDERNO = "orderno";
	public static final String DATATAG_STR_PHONE = "phone";
	public static final String DATATAG_STR_PLACE = "place";
	public static final String DATATAG_STR_RECEIVER = "receiver";
	public static final String DATATAG_STR_SHIP_NO = "shipNo";
	public static final String DATATAG_STR_STARTDATE = "start_date";

	public static final String CS_QUESTION_INFO = "question_info";
	public static final String CS_CONV_ID = "conversation_id";

	/** 测试录入订单货号添加 */
	public static final String GOODS_LIB_CODE_EXTRA = "goods_lib_code_extra";

	public static class H5FileChooserType {
		public static final String FILE_CHOOSER_TYPE_IMAGE = "image/*";
		public static final String FILE_CHOOSER_TYPE_ALL = "*/*";
	}

	/**
	 * Event names are compared as strings, so sender and listener must use these constants
	 * exactly; the two scroll values are just "1" and "2".
	 */
	public static class EventAction {
		/**
		 * 下单从登录账号信息页更新为店铺页面
		 */
		public static final String EVENT_SHOP_CHANGE_REFRESH = "event_shop_change_refresh";

		public static final String EDIT_STAFF_ROLE_SUCCESS = "editStaffRoleSuccess";

		public static final String EDIT_ROLE_SUCCESS = "roleEditSuccess";
		/**
		 * 刷新订单列表
		 */

		public static final String REFRESH_ORDER_LIST = "refreshOrderList";
		/**
		 * 处理订单
		 */

		public static final String REFRESH_ORDER_DETAIL = "refreshOrderDetail";
		
		/**
		 * 刷新登录账号信息后果的统计好单 坏单账号信息的
		 */

		public static final String REFRESH_ACCOUNTWEBFRAGMENT = "accountWebFragment_refresh";
		

		/** 订单排序点顶部滑动加载更多 */
		public static final String ORDER_DETAIL_SCROOL2_END = "1";
		/** 订单排序点顶部滑动加载更多 */
		public static final String ORDER_DETAIL_SCROOL2_TOP = "2";
	}

	/** Event+EventBusWhat和EventBusAction表示Event事件 */
	public static class EventBusWhat {

		/**
		 * The codes are 0, 3, 4 and 5, with 1 and 2 not defined here. They overlap other ints in
		 * the outer class, so they only make sense compared with each other.
		 */
		public static final int GET_ORDER_DETAIL_SUCCESS = 0;// 查询订单详情成功
		public static final int GET_ORDER_DETAIL_BOTTOM_HEIGHT_SUCCESS = 3;// 计算底部高度成功
		public static final int SHOP_EDIT_SUCCESS = 4;// 编辑店铺信息成功
		public static final int PERSONAL_EDIT_SUCCESS = 5;// 编辑个人信息成功
	}

	public static final String WPOS_MARKET = "cn.zenvavan.appmarket";

	/** 1 则重要刷新商品库,0不刷新 */
	public static final int REFRESH_GOODS_LIB = 1;
	/** 1 线上商品库,0线下商品库 */
	public static final int GOODS_LIB_ONLINE_CODE = 1;
	/** 1 线上商品库,0线下商品库 */
	public static final int GOODS_LIB_OFFLINE_CODE = 0;

	/** 评价分数 0未评价,1 差 2一般 3 好 4 很好 5 非常好 */
	public static final String[] APPRAISE_SCORE = { "未评价", "差", "一般", "好", "很好",
			"非常好" };

}
