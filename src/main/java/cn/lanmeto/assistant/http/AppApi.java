/*
 * Turns named server operations into HTTP requests: API_URLS maps Action values to full URLs, and
 * the static methods below build a parameter map and pass it, with an Action and a listener, to a
 * new AppService. The base URLs are read through MallMethodUtils.getMetaValue when the class is
 * initialized, and API_URLS is filled afterwards from those bases plus relative paths. Each
 * request method returns nothing; it either forwards the caller's map or builds one from its
 * arguments, sometimes leaving out empty optional values or adding a sign, then calls post,
 * postJson or downLoad. Across the class, every post and postJson call passes false for all three
 * flags. API_URLS is the only shared mutable state, and getPayFeeCallBack is the only method here
 * that rewrites one of its entries, doing so on every call.
 */
package cn.lanmeto.assistant.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.utils.AES;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Every member except the empty constructor is static, so callers use the methods without an
 * instance. Each request method creates its own AppService, so the only state this class keeps
 * between calls is the API_URLS map.
 */
public class AppApi {
    /**
     * Read once, during class initialization, from the application context, so the value stays
     * fixed while the class is loaded. It is the prefix for the zdprm chart, exchange and both zc
     * entries in API_URLS, which puts those requests on a different base from the BASIC_URL_API
     * ones.
     */
    public static final String BASIC_URL_MALL = MallMethodUtils.getMetaValue(MyApplication.getContext(), "BASE_URL_MALL_KEY");//公用接口

    public static final String PARK_VOUCHER_URL = "http://172.16.15.36:8152/";

    /**
     * A fixed base rather than a metadata lookup, so changing it requires a new build. Only the
     * two card-verify entries, API_FAST_HAND_VERIFY_CARD_FORM and API_FAST_HAND_VERIFY_HIST_FORM,
     * are joined to it.
     */
    public static final String FAST_HAND_URL = "http://open.api.fasthand.example/";
    public static final String YUAN_CHANG_URL = "http://172.16.13.124:8080/";

    /**
     * The prefix for nearly every API_URLS entry and for URL_API_WPOS_PAY_NOTIFY. Static fields
     * initialize in textual order, so any field that concatenates this one must be declared below
     * it; if one were moved above, it would read null and build a string beginning with "null",
     * such as "nullapi/login".
     */
    public static final String BASIC_URL_API = MallMethodUtils.getMetaValue(MyApplication.getContext(), "BASE_URL_API_KEY");
    public static final String BASE_URL_H5 = MallMethodUtils.getMetaValue(MyApplication.getContext(), "BASE_URL_H5_KEY");//h5

    /**
     * The base for the pay-back lookup. Both the initial API_URLS entry and the per-call rebuild
     * in getPayFeeCallBack start from it, while the two fee-sign entries use BASIC_URL_API
     * instead.
     */
    public static final String PAY_FEE_URL = MallMethodUtils.getMetaValue(MyApplication.getContext(), "PAY_FEE_URL_KEY");//缴费

    /**
     * Built at class load from BASIC_URL_API, which is already set because it is declared above.
     * For a base of "B/", the value is "B/api/wpos/v3/notify". Because it is computed once, a base
     * read later would not be reflected here.
     */
    public static final String URL_API_WPOS_PAY_NOTIFY = BASIC_URL_API + "api/wpos/v3/notify";

    /**
     * This is a display message, unlike the neighbouring constants, which hold numeric codes as
     * strings or ints.
     */
    public static final String ERROR_TIMEOUT = "连接超时";

    /**
     * The string codes mirror some of the int codes below: "3003" matches
     * ERROR_CODE_NETWORK_FAILED and "3004" matches ERROR_CODE_VALIDE. Code that compares against
     * one form needs the value of the same type, and the two members of each pair have to be kept
     * equal when either one changes.
     */
    public static final String ERROR_NETWORK_FAILED = "3003";
    public static final String ERROR_BUSSINESS = "3002";
    public static final String RESPONSE_CACHE = "3004";

    /**
     * 401 and 400 (HTTP_RESPONSE_STATE_ERROR_PWDORSIGN) reuse HTTP status numbers, while the 3003
     * to 3008 codes are in a separate band. This lets a handler keep the two groups apart by
     * value.
     */
    public static final int ERROR_CODE_AUTHOR = 401;// 认证失败
    public static final int ERROR_CODE_NODATA = 3005;// 服务端没有数据
    public static final int ERROR_CODE_EMPTY_RESPONSE = 3007;//服务端返回没有数据
    public static final int ERROR_CODE_VALIDE = 3004;// 使用缓存数据
    public static final int ERROR_CODE_NETWORK_FAILED = 3003;
    public static final int ERROR_CODE_PARSE_ERROR = 3008;//服务端数据解析失败

    /**
     * HTTP_RESPONSE_STATE_CACHE, 99999 on the next line, is outside the 100 to 599 range of HTTP
     * statuses, so it cannot be confused with a real status returned by a server.
     */
    public static final int HTTP_RESPONSE_STATE_SUCCESS = 200;
    public static final int HTTP_RESPONSE_STATE_CACHE = 99999;
    public static final int HTTP_RESPONSE_STATE_ERROR_PWDORSIGN = 400;//签名或密码错误
    public static final int HTTP_RESPONSE_CHECKMC_NO_MONEY = 10004;
    /**
     * The add-collect code is the five-digit 10401, but the cancel-collect code is 403, which has
     * the same value as an HTTP status. A check for one cannot be derived from the other by
     * pattern.
     */
    public static final int HTTP_RESPONSE_ADD_GOODS_COLLECT = 10401;
    public static final int HTTP_RESPONSE_GOODS_CANCEL_COLLECT = 403;

    /**
     * The relative paths here have no leading slash, and the fixed bases shown above end with one.
     * The join is plain concatenation, so "B/" + "api/login" gives "B/api/login". Adding a slash
     * to either side would double it.
     */
    private static final String URL_API_LOGIN_MAIL = "api/login"; //登录
    private static final String URL_API_GET_IDENTIFYING_CODE_MALL = "api/reg"; //注册

    //生意经昨日结算
    public static final String URL_API_GET_DAY_SETTLE_DATA = "api/order/day/pay/data";
    //U付气sign
    public static final String URL_API_UFQ_PAY_SHOP_INFO = "api/ufenqi/pay/shop/info";
    //获取余额
    public static final String URL_API_SHOP_BALANCE = "api/shop/balance";
    /**
     * These private paths are only reachable through the API_URLS entries below. Renaming a
     * constant needs a matching change in the map, but changing its value does not.
     */
    private static final String URL_API_GET_ORDER_DETAILS = "api/order/view";//获取订单客户信息
    private static final String URL_API_SUBMIT_REMARK = "api/order/update/remark";//修改备注
    private static final String URL_API_SUBMIT_QUESTION = "api/app/ast/feedback";//反馈问题
    private static final String URL_API_GET_PATCHINFO = "api/ioshotfix/android/check";
    //案例接口
    private static final String URL_API_GET_ASSISTANT_APPRAISE = "api/ast/view/assistant";
    //导购version检测
    private static final String URL_API_GET_AMLL_UPDATE_INFO = "api/app/check";

    /**
     * Registered under API_GET_PROMS_DISCOUNT_FORM, which getDiscountData uses with a map of Long
     * values.
     */
    private static final String URL_API_GET_PROMS_DISCOUNT = "api/proms/getdiscount";//门店折扣接口

    /**
     * Read by getBossAssistantList. The add and delete path on the next line is shared by both
     * operations through the single API_BOSS_ADD_DELETE_AST_FORM entry.
     */
    private static final String URL_API_BOSS_GET_ASSISTANT_LIST = "api/ast/list";//获取导购列表
    private static final String URL_API_BOSS_ADD_DELETE_MEMBER = "api/ast/edit";//添加或删除导购
    //添加企业微信导购
    private static final String URL_API_BOSS_ADD_WECHAT_AST = "api/enterprise/memberadd";
    //删除企业微信导购
    private static final String URL_API_BOSS_DELETE_WECHAT_AST = "api/enterprise/memberremove";
    //修改商家名片
    private static final String URL_API_BOSS_SAVE_MIAOSHU = "api/shop/edit";
    /**
     * The assistant view path is a prefix of several others, such as api/ast/view/assistant. Each
     * of those is a separate constant, so changing this one does not move them.
     */
    private static final String URL_API_GET_ASSISTANT_VIEW = "api/ast/view";
    private static final String URL_API_GET_AST_SHOPS = "api/ast/shops";//我的商家
    //权限
    //获取所有可用菜单模组
    private static final String URL_API_GET_MODEL_LIST = "api/app/auth/hava/model/list";
    //获取角色列表
    private static final String URL_API_GET_ROLE_LIST = "api/app/auth/role/list";
    //查询角色可用菜单
    private static final String URL_API_GET_ROLE_VIEW = "api/app/auth/role/view";
    //保存角色可用菜单
    private static final String URL_API_ROLE_EDIT = "api/app/auth/role/edit";
    //获取模组资源
    private static final String URL_API_GET_SELECT_MODEL_RESOURCE = "api/app/auth/select/model/list";
    //修改导购角色
    private static final String URL_API_EDIT_AST_ROLE = "api/ast/edit/role";
    //获取指定角色的用户列表
    private static final String URL_API_GET_AST_LIST_BY_ROLE_ID = "api/ast/role/list/ast";

    /**
     * Registered under API_PAY_PARK_VOUCHER_INFO_FORM, not under a name ending in ECHO.
     * getParkVoucherInfo reaches it with an empty map.
     */
    public static final String URL_API_PARK_VOUCHER_ECHO = "api/park/voucher/echo";
    //提交丢失车牌信息
    public static final String URL_API_DISAPPER_VOUCHER  = "api/voucher/disappear";
    /**
     * Sent by editParkVoucher, with every field passed as a String.
     */
    public static final String URL_API_EDIT_PARK_VOUCHER = "api/park/voucher/edit";

    /**
     * The sign path is joined to BASIC_URL_API, but the chart-data path on the next line is joined
     * to BASIC_URL_MALL and has no api/ prefix. The heat-map sign and the heat-map data therefore
     * go to different bases.
     */
    public static final String URL_API_ZDPRM_GET_SIGN    = "api/zdprm/getSign";
    public static final String URL_ZDPRM_OPEN_CHART_DATA_AN    = "zdprm/open/chart/dataAn";


    /**
     * Both WFT paths are on BASIC_URL_API. sendScanAuthCode posts to the pay path, and
     * checkOrderStatus posts to the query path.
     */
    private static final String URL_API_WFT_PAY = "api/wft/tap/card/pay";
    private static final String URL_API_WFT_PAT_QUERY = "api/wft/pay/query";

    //E820--------------------
    //品牌的POS配置
    private static final String URL_API_E820_GET_CONFIG_PARAMS = "api/pos/unionpay/conf";
    //扫码成功,支付成功回调
    private static final String URL_API_E820_PAY_SUCCESS = "api/pos/unionpay/success";
    //手机退款成功后回调
    private static final String URL_API_E820_REFUND_SUCCESS = "api/pos/unionpay/refund";
    //手机订单信息
    private static final String URL_API_E820_ORDER = "api/pos/unionpay/order";
    //E820支付失败后或者放弃支付回调
    private static final String URL_API_E820_PAY_FAIL = "api/pos/unionpay/pay/fail";
    //手机发起退款，主动通知POS机的
    private static final String URL_API_E820_REFUNDING = "api/pos/unionpay/refunding";
    //E820退款失败后回调
    private static final String URL_API_E820_REFUND_FAIL = "api/pos/unionpay/refund/fail";

    //CPOS--------------------
    //扫码成功,支付成功回调
    public static final String URL_API_CPOS_PAY_SUCCESS = "api/pos/unionpay/success";
    //订单退款等操作后回调
    private static final String URL_API_CPOS_ORDER = "api/pos/unionpay/order";
    //退款过程中通知通道
    private static final String URL_API_CPOS_REFUNDING = "api/pos/unionpay/refunding";
    //退款成功
    private static final String URL_API_CPOS_REFUND_SUCCESS = "api/pos/unionpay/refund";

    //UPOS--------------------
    //扫码成功,支付成功回调
    private static final String URL_API_UPOS_PAY_SUCCESS = "api/pos/unionpay/success";
    //订单退款等操作后回调
    private static final String URL_API_UPOS_ORDER = "api/pos/unionpay/order";
    //退款过程中通知通道
    private static final String URL_API_UPOS_REFUNDING = "api/pos/unionpay/refunding";
    //退款成功
    private static final String URL_API_UPOS_REFUND_SUCCESS = "api/pos/unionpay/refund";
    //退款失败
    private static final String URL_API_UPOS_REFUND_FAIL = "api/pos/unionpay/refund/fail";

    /**
     * The WPOS sign and refund-sign requests take a Map of String to String from the caller. The
     * pay query is built inside queryWPosPay from two optional ids.
     */
    private static final String URL_API_GET_WPOS_PAY_SIGN = "api/wpos/pay/sign";
    private static final String URL_API_GET_WPOS_REFUND_SIGN = "api/wpos/refund/sign";
    private static final String URL_API_WPOS_PAY_QUERY = "api/wpos/pay/query";
    //成功，失败，异常上报状态
    private static final String URL_API_DIFF_STATUS_NOTIFY = "api/pos/status/diff";
    /**
     * Posted by payCallBack with the caller's map unchanged.
     */
    private static final String URL_API_PAY_CALLBACK = "api/pay/callback";
    /**
     * Used by getTuokeShareId, which sends the shop id as a string.
     */
    private static final String URL_API_TUOKE_GET_SHARE_ID = "api/tuoke/decrypt/qrcode";
    private static final String URL_API_SAVE_MALL_DYNAMIC = "api/mall/dynamic/save";
    //上传动态图片
    public static final String URL_API_UPLOAD_MALL_DYNAMIC = "api/mall/dynamic/upload";
    /**
     * The news list and the mark-as-read call share the api/newsuser prefix. setNewsItemRead sends
     * only the id of the item.
     */
    private static final String URL_API_NEWS_LIST = "api/newsuser/list";
    private static final String URL_API_SET_NEWS_READ = "api/newsuser/read";
    /**
     * Public, and starts with balance/ rather than api/. It is still joined to BASIC_URL_API for
     * API_BOSS_GET_ACC_INFO_FORM.
     */
    public static final String URL_API_BOSS_GET_ACC_INFO = "balance/balanceapi/bank/view";
    //提现校验和提交
    private static final String URL_API_WITHDRAWAL_CHECK = "balance/balanceapi/withdrawals/apply/check";
    /**
     * The check path and the submit path are separate entries, so a withdrawal check and a
     * withdrawal submit are two requests, made by widrawalCheck and postSubmitWithDrawal.
     */
    private static final String URL_API_WITHDRAWAL_SUBMIT = "balance/balanceapi/withdrawals/apply";

    /**
     * Two Actions, API_PAY_VALIDATE_FORM and API_PAY_VALIDATE_DI_CODE_FORM, map to this same path.
     * They differ only in the Action passed to AppService.
     */
    private static final String URL_API_PAY_VALIDATE = "api/pay/ast/validate";

    /**
     * Sent with postJson by uploadLogContent under API_UPLOAD_LOG_CONTENT_JSON.
     */
    private static final String URL_API_UPLOAD_LOG_CONTENT = "api/pos/log";

    public static final String URL_API_SAVE_POS_LOG = "api/pos/unionpay/upload";
    //单文件上传
    public static final String URL_API_FILEUPLOAD_SINGLE = "api/fileupload/single";

    //商户归集信息
    private static final String URL_API_GET_MERCHANT_INFO = "api/pos/merchant";
    //通知通道进行配置
    private static final String URL_API_VERIFY_POS = "api/pos/conf";
    //主动通知POS机的支付取轮询的接口
    private static final String URL_API_EDIT_POS_REFUNDING = "api/pos/refunding";
    //获取店铺实时销售数据
    private static final String URL_API_GET_SHOP_SALES_FORM = "stat/statapi/shop/realtime/salesdata";

    //商户归集信息
    private static final String URL_API_UPOS_GET_MERCHANT_INFO = "api/pos/merchant/v1";
    //UPOS支付失败后或者放弃支付回调
    private static final String URL_API_UPOS_PAY_FAIL = "api/pos/unionpay/pay/fail/v1";

    private static final String URL_API_EDIT_ASSIST_INFO = "api/ast/save";
    /**
     * Both statapi paths start with stat/ but are still joined to BASIC_URL_API. editSaleSummary
     * writes to this one, and getSaleSummaryList reads the history path on the next line.
     */
    private static final String URL_API_EDIT_SALE_SUMMARY = "stat/statapi/shop/info/entry";
    private static final String URL_API_GET_SALE_SUMMARY_LIST = "stat/statapi/shop/info/history";
    private static final String URL_API_EDIT_REWARD_LIST = "api/ast/reward/detail";
    private static final String URL_API_CREATE_ASSISTANT_ORDER = "api/order/ast/create";
    private static final String URL_API_AST_GET_ORDER_LIST = "api/order/ast/list";
    private static final String URL_API_GET_BANNER = "api/assistantcontent/list";
    /**
     * Joined to PAY_FEE_URL for the initial API_URLS entry. getPayFeeCallBack rebuilds that entry
     * from the same prefix with the path written inline, so the two strings have to match.
     */
    public static final String URL_API_PAY_FEE_BY_TXN_SEQ_ID = "pay/getPayback";
    /**
     * Shared by API_PAY_FEI_URL_SIGN_FORM and API_PAY_FEI_SEQ_NO_SIGN_FORM. getPayFeeSignUrl and
     * getPayFeeSignSeqNo send different keys to this one path.
     */
    public static final String URL_API_PAY_FEE_SIGN_PARAM = "api/zd/sign";

    private static final String URL_API_CUSTOMER_SERVICE = "api/customerservice/updatedialog";
    private static final String URL_API_GET_CS_INFO = "api/customerservice/getcsinfo";
    private static final String URL_API_GET_CS_QUESTION = "api/customerservice/ast/getdialogs";
    /**
     * Queried by queryDiCodeOrderStatus with mid and orderNo.
     */
    private static final String URL_API_QUERY_DI_CODE_ORDER_STATUS = "api/order/dima/query";//扫码快速提交后下单查询

    /**
     * createOrderQrcode posts here with a map started by ParamsUtils.initOrderParams.
     */
    private static final String URL_API_CREATE_ORDER_QRCODE = "api/order/ast/qrcode";
    /**
     * createCopyOrder posts here, sending the promotion order numbers as one value under orderNos.
     */
    private static final String URL_API_CREATE_COPY_ORDER = "api/order/ast/copay/create";
    private static final String URL_API_GET_AST_COPY_PROM_ORDER = "api/order/ast/copay/list";
    private static final String URL_API_GET_PROM_REDUCES = "api/proms/reduces";
    //导购优惠满减
    private static final String URL_API_GET_AST_PROMS = "api/proms/reduce/astcheck";
    //导购回馈奖励
    private static final String URL_API_GET_AST_RETURN_AWARD = "api/proms/returnaward/astcheck";

    //退单
    public static final String URL_API_REFUND_SUBMIT = "api/refund/submit";
    private static final String URL_API_SEC_REFUND_SUBMIT = "api/refund/sec/submit";
    private static final String URL_API_REFUND_CHECK = "api/refund/refundcheck";


    /*====导购端====*/

    //发送广播
    private static final String URL_API_GET_BROADCAST = "api/broadcast/app";
    //广播消息列表
    private static final String URL_API_GET_BROADCAST_LIST = "api/broadcast/list";
    //消息数量
    private static final String URL_API_GET_MESSAGE_COUNT = "api/ast/number";
    //店铺评论
    private static final String URL_API_GET_SHOP_COMMENT_INFO = "api/comment/shopcomment/list";
    //评论列表
    private static final String URL_API_GET_COMMENT_LIST = "api/comment/shop/comment/list";

    //备份代金券详情
    private static final String URL_API_VOUCHER_DETAIL_LIST = "api/voucher/offlinelottery";

    //消费卡
    private static final String URL_API_EXPENSE_CARD_DETAILS = "api/expenseCard/view";
    /**
     * The expense-card list, scan and deduct paths each have their own Action and are all sent
     * with post.
     */
    private static final String URL_API_EXPENSE_CARD_LIST = "api/expenseCard/ass/details";
    private static final String URL_API_EXPENSE_CARD_SCAN_CODE = "api/expenseCard/scancode";
    private static final String URL_API_REDUCE_EXPENSE_CARD = "api/expenseCard/deduct";

    //抖音券
    private static final String URL_API_DOUYIN_CARD_LIST = "shopping/tiktok/record/list";
    /**
     * Douyin scan is sent with post under a _FORM Action, but verify and gid on the next two lines
     * are sent with postJson under _JSON Actions. Moving a path between these groups also means
     * switching the send method.
     */
    private static final String URL_API_DOUYIN_CARD_SCAN_CODE = "api/zijie/lite/prepare";
    private static final String URL_API_DOUYIN_LITE_VERIFY = "api/zijie/lite/verify";
    private static final String URL_API_DOUYIN_LITE_GID = "api/zijie/lite/gid";
    //快手券
    private static final String URL_API_KUAISHOU_CARD_SCAN_CODE = "api/ks/prepare";
    /**
     * As with Douyin, the Kuaishou scan path on the line before this one goes through post, and
     * this verify path goes through postJson.
     */
    private static final String URL_API_KUAISHOU_LITE_VERIFY = "api/ks/verify";
    //美团券
    private static final String URL_API_MEITUAN_CARD_SCAN_CODE = "api/tuangou/receipt/scanprepare";
    /**
     * The Meituan pair follows the same split: the scan path is sent with post and this consume
     * path with postJson.
     */
    private static final String URL_API_MEITUAN_LITE_VERIFY = "api/tuangou/receipt/consume";

    //自营店核销记录
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_SAVE = "api/self/shop/record/save";
    /**
     * The revoke, bind and bind-change calls are sent with postJson, while the list, page and
     * bind-list reads use post. The Action suffixes _JSON and _FORM mark which is which.
     */
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_REVOKE = "api/self/shop/record/cancel";
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_LIST = "api/self/shop/record/list";
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_PAGE = "api/self/shop/record/page";
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_BIND_LIST = "api/self/shop/bind/list";
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_BIND = "api/self/shop/record/bind";
    private static final String URL_API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE = "api/self/shop/record/change/bind";
    /**
     * Reached through API_SELF_SHOP_GET_UID_SELECT_JSON, which getSelfShopUidSelect sends with
     * postJson.
     */
    private static final String URL_API_SELF_SHOP_GET_UID_SELECT = "api/self/shop/getUidSelect";
    //支付宝语音盒绑定
    private static final String URL_API_ALIPAY_VOICE_BOX_BIND = "api/shop/voice/box/save";

    /**
     * Joined to FAST_HAND_URL, not BASIC_URL_API, so these two verifications go to their own fixed
     * base.
     */
    private static final String URL_API_FAST_HAND_VERIFY = "v1/card/verfitem";
    private static final String URL_API_FAST_HAND_VERIFY_HIST = "v1/card/verfhst";

    /*==导购端商品库----*/
    //移动端买手店商品库列表，编辑信息接口
    private static final String URL_API_GET_SYNC_GOODS_LIB_LIST = "api/product/sync";
    //商品库上下架商品
    private static final String URL_API_REMOVE_GOODS = "api/product/batch/remove";
    //通过ids批量删除商品
    private static final String URL_API_DEL_GOODS = "api/product/removeall";
    //商品库添加商品
    private static final String URL_API_PRODECT_SAVE = "api/product/save";
    //商品库编辑商品
    private static final String URL_API_GOODS_LIB_EDIT = "api/product/edit";

    /*====老板端----*/
    /*api/order/prom/reduced  满减送把券送给导购
    mid
    orderNo*/
    public static final String URL_API_ORDER_PROM_REDUCES = "api/order/prom/reduced";
    //获取当前商家信息
    private static final String URL_API_GET_SHOP_DETAILS = "api/shop/view";

    /**
     * The zc paths, like the exchange path below, are joined to BASIC_URL_MALL.
     */
    private static final String URL_API_ZC_GET_INFO = "api/zc/get";
    private static final String URL_API_ZC_RELATION = "api/zc/relation";
    private static final String URL_T_LANMETO_EXCHANGE = "shopping/order/mall/exchange";
    //年卡
    private static final String URL_YEAR_CARD_INFO = "api/order/goods/year/decode";
    /**
     * These paths start with shopping/, like URL_T_LANMETO_EXCHANGE, but they are joined to
     * BASIC_URL_API, while the exchange path uses BASIC_URL_MALL.
     */
    private static final String URL_ORDER_GOODS_RECORD_LIST = "shopping/order/goods/record/list";
    private static final String URL_ORDER_GOODS_RECORD_COUNT = "shopping/order/goods/record/count";


    /**
     * An anonymous HashMap subclass whose instance initializer fills the entries when the static
     * field is initialized. Because it is declared after every base field it reads, all the
     * prefixes are already set. It is public and mutable, and a get for an Action with no entry
     * returns null.
     */
    public static final HashMap<Action, String> API_URLS = new HashMap<Action, String>() {
        // HashMap is Serializable, so the anonymous subclass declares its own serialVersionUID. It
        // is created in a static context, so it holds no reference to an AppApi instance.
        private static final long serialVersionUID = -8469661978245513712L;

        {
            // Each put pairs an Action with a base plus a path. The base decides which server the
            // request reaches, so moving an entry from BASIC_URL_API to BASIC_URL_MALL,
            // PAY_FEE_URL or FAST_HAND_URL changes its host without changing any caller.
            put(Action.API_SP_GET_IDENTIFYING_CODE_MALL_FORM, BASIC_URL_API + URL_API_GET_IDENTIFYING_CODE_MALL);
            put(Action.API_SP_LOGIN_MALL_FORM, BASIC_URL_API + URL_API_LOGIN_MAIL);
            put(Action.GET_AST_SHOP_DETAILS_FORM, BASIC_URL_API + URL_API_GET_SHOP_DETAILS);
            put(Action.API_SP_GET_ORDER_DETAILS_FORM, BASIC_URL_API + URL_API_GET_ORDER_DETAILS);
            put(Action.API_SP_SUBMIT_REMARK_FORM, BASIC_URL_API + URL_API_SUBMIT_REMARK);
            put(Action.API_SP_SUBMIT_QUESTION_FORM, BASIC_URL_API + URL_API_SUBMIT_QUESTION);
            put(Action.API_SP_GET_MALL_UPGRADE_INFO_FORM, BASIC_URL_API + URL_API_GET_AMLL_UPDATE_INFO);
            put(Action.GET_AST_ORDER_LIST_FORM, BASIC_URL_API + URL_API_AST_GET_ORDER_LIST);
            put(Action.GET_GET_CS_INFO_FORM, BASIC_URL_API + URL_API_GET_CS_INFO);
            put(Action.GET_GET_CS_QUESTION_FORM, BASIC_URL_API + URL_API_GET_CS_QUESTION);
            // The refund check and second-submit entries on the next two lines write out their
            // paths inline. They equal URL_API_REFUND_CHECK and URL_API_SEC_REFUND_SUBMIT, and
            // must be edited here directly.
            put(Action.API_REFUND_SUBMIT_FORM, BASIC_URL_API + URL_API_REFUND_SUBMIT);
            put(Action.API_REFUND_CHECK_FORM, BASIC_URL_API + "api/refund/refundcheck");
            put(Action.API_REFUND_SEC_SUBMIT_FORM, BASIC_URL_API + "api/refund/sec/submit");
            put(Action.API_DISAPPER_VOUCHER_FORM, BASIC_URL_API + URL_API_DISAPPER_VOUCHER);
            put(Action.API_PRODUCT_SAVE_FORM, BASIC_URL_API + URL_API_PRODECT_SAVE);
            put(Action.API_SP_GET_SYNC_GOODS_LIB_LIST_FORM, BASIC_URL_API + URL_API_GET_SYNC_GOODS_LIB_LIST);
            put(Action.API_SP_REMOVE_GOODS_FORM, BASIC_URL_API + URL_API_REMOVE_GOODS);
            put(Action.API_SP_DEL_GOODS_FORM, BASIC_URL_API + URL_API_DEL_GOODS);
            put(Action.API_BOSS_REDUCE_EXPENSE_CARD_FORM, BASIC_URL_API + URL_API_REDUCE_EXPENSE_CARD);
            put(Action.API_SP_GET_EXPENSECARD_DETALIS_FORM, BASIC_URL_API + URL_API_EXPENSE_CARD_DETAILS);
            put(Action.API_SP_GET_BANNER_FORM, BASIC_URL_API + URL_API_GET_BANNER);
            put(Action.API_SP_GET_BROADCAST_FORM, BASIC_URL_API + URL_API_GET_BROADCAST);
            put(Action.API_SP_GET_BROADCAST_LIST_FORM, BASIC_URL_API + URL_API_GET_BROADCAST_LIST);
            put(Action.API_SP_GET_ASSISTANT_VIEW_FORM, BASIC_URL_API + URL_API_GET_ASSISTANT_VIEW);
            put(Action.API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM, BASIC_URL_API + URL_API_GET_ASSISTANT_APPRAISE);
            put(Action.API_GOODS_LIB_EDIT_FORM, BASIC_URL_API + URL_API_GOODS_LIB_EDIT);
            put(Action.API_SP_GET_EXPENSE_CARD_LIST_FORM, BASIC_URL_API + URL_API_EXPENSE_CARD_LIST);
            put(Action.API_SP_GET_DOUYIN_CARD_LIST_FORM, BASIC_URL_API + URL_API_DOUYIN_CARD_LIST);
            put(Action.API_SP_GET_VOUCHER_DETAIL_LIST_FORM, BASIC_URL_API + URL_API_VOUCHER_DETAIL_LIST);
            put(Action.API_SP_GET_MERCHANT_FORM, BASIC_URL_API + URL_API_GET_MERCHANT_INFO);
            put(Action.API_SP_VERIFY_POS_FORM, BASIC_URL_API + URL_API_VERIFY_POS);
            put(Action.API_SP_EDIT_POS_REFUNDING_FORM, BASIC_URL_API + URL_API_EDIT_POS_REFUNDING);
            put(Action.API_SP_EDIT_ASSIST_INFO_FORM, BASIC_URL_API + URL_API_EDIT_ASSIST_INFO);
            put(Action.API_SP_EDIT_SALE_SUMMARY_FORM, BASIC_URL_API + URL_API_EDIT_SALE_SUMMARY);
            put(Action.API_SP_GET_REWARD_LIST_FORM, BASIC_URL_API + URL_API_EDIT_REWARD_LIST);
            put(Action.API_EXPENSE_CARD_SCAN_CODE_FORM, BASIC_URL_API + URL_API_EXPENSE_CARD_SCAN_CODE);
            put(Action.API_DOUYIN_CARD_SCAN_CODE_FORM, BASIC_URL_API + URL_API_DOUYIN_CARD_SCAN_CODE);
            put(Action.API_DOUYIN_CARD_LITE_VERIFY_JSON, BASIC_URL_API + URL_API_DOUYIN_LITE_VERIFY);
            put(Action.API_KUAISHOU_CARD_SCAN_CODE_FORM, BASIC_URL_API + URL_API_KUAISHOU_CARD_SCAN_CODE);
            put(Action.API_KUAISHOU_CARD_LITE_VERIFY_JSON, BASIC_URL_API + URL_API_KUAISHOU_LITE_VERIFY);
            put(Action.API_SELF_SHOP_GET_UID_SELECT_JSON, BASIC_URL_API + URL_API_SELF_SHOP_GET_UID_SELECT);
            put(Action.API_DOUYIN_LITE_GID_JSON, BASIC_URL_API + URL_API_DOUYIN_LITE_GID);
            put(Action.API_MEITUAN_CARD_SCAN_CODE_FORM, BASIC_URL_API + URL_API_MEITUAN_CARD_SCAN_CODE);
            put(Action.API_MEITUAN_CARD_LITE_VERIFY_JSON, BASIC_URL_API + URL_API_MEITUAN_LITE_VERIFY);
            put(Action.API_GET_PROM_REDUCES_FORM, BASIC_URL_API + URL_API_GET_PROM_REDUCES);
            put(Action.API_CREATE_AST_ORDER_FORM, BASIC_URL_API + URL_API_CREATE_ASSISTANT_ORDER);
            put(Action.API_GET_AST_COPY_PROM_ORDER_FORM, BASIC_URL_API + URL_API_GET_AST_COPY_PROM_ORDER);
            put(Action.API_CREATE_ORDER_QRCODE_FORM, BASIC_URL_API + URL_API_CREATE_ORDER_QRCODE);
            put(Action.API_CREATE_COPY_ORDER_FORM, BASIC_URL_API + URL_API_CREATE_COPY_ORDER);
            // This entry and the next give two Actions the same URL, so payValidate and
            // payValidateDiCode reach one endpoint under different Action tags.
            put(Action.API_PAY_VALIDATE_FORM, BASIC_URL_API + URL_API_PAY_VALIDATE);
            put(Action.API_PAY_VALIDATE_DI_CODE_FORM, BASIC_URL_API + URL_API_PAY_VALIDATE);
            put(Action.API_PAY_CALLBACK_FORM, BASIC_URL_API + URL_API_PAY_CALLBACK);
            put(Action.API_NOTIFY_POS_DIFF_STATUS_FORM, BASIC_URL_API + URL_API_DIFF_STATUS_NOTIFY);
            put(Action.API_GET_PATCHINFO_FORM, BASIC_URL_API + URL_API_GET_PATCHINFO);
            put(Action.API_SP_GET_NEWS_LIST_FORM, BASIC_URL_API + URL_API_NEWS_LIST);
            put(Action.API_SP_SET_NEWS_READ_FORM, BASIC_URL_API + URL_API_SET_NEWS_READ);
            put(Action.API_SP_GET_MESSAGE_COUNT_FORM, BASIC_URL_API + URL_API_GET_MESSAGE_COUNT);
            put(Action.API_SP_UPLOAD_MALL_DYNAMIC_FORM, BASIC_URL_API + URL_API_SAVE_MALL_DYNAMIC);
            put(Action.API_UPDATE_SERVICE_DIALOG_FORM, BASIC_URL_API + URL_API_CUSTOMER_SERVICE);
            put(Action.API_SP_GET_COMMENT_INFO_FORM, BASIC_URL_API + URL_API_GET_SHOP_COMMENT_INFO);
            put(Action.API_SP_GET_COMMENT_LIST_FORM, BASIC_URL_API + URL_API_GET_COMMENT_LIST);
            put(Action.API_SP_GET_SALE_SUMMARY_LIST_FORM, BASIC_URL_API + URL_API_GET_SALE_SUMMARY_LIST);
            put(Action.API_WITHDRAWAL_CHECK_FORM, BASIC_URL_API + URL_API_WITHDRAWAL_CHECK);
            put(Action.API_GET_SHOP_SALES_DATA_FORM, BASIC_URL_API + URL_API_GET_SHOP_SALES_FORM);
            put(Action.API_WITHDRAWAL_SUBMIT_FORM, BASIC_URL_API + URL_API_WITHDRAWAL_SUBMIT);
            put(Action.API_BOSS_GET_ACC_INFO_FORM, BASIC_URL_API + URL_API_BOSS_GET_ACC_INFO);
            put(Action.API_EDIT_SHOP_INFO_FORM, BASIC_URL_API + URL_API_BOSS_SAVE_MIAOSHU);
            put(Action.API_BOSS_GET_ASSISTANT_LIST_FORM, BASIC_URL_API + URL_API_BOSS_GET_ASSISTANT_LIST);
            put(Action.API_BOSS_ADD_DELETE_AST_FORM, BASIC_URL_API + URL_API_BOSS_ADD_DELETE_MEMBER);
            put(Action.API_GET_AST_SHOPS_FORM, BASIC_URL_API + URL_API_GET_AST_SHOPS);
            put(Action.API_GET_MODEL_LIST_FORM, BASIC_URL_API + URL_API_GET_MODEL_LIST);
            put(Action.API_GET_ROLE_LIST_FORM, BASIC_URL_API + URL_API_GET_ROLE_LIST);
            put(Action.API_GET_ROLE_VIEW_FORM, BASIC_URL_API + URL_API_GET_ROLE_VIEW);
            put(Action.API_ROLE_EDIT_FORM, BASIC_URL_API + URL_API_ROLE_EDIT);
            put(Action.API_GET_MODEL_RESOURCE_LIST_FORM, BASIC_URL_API + URL_API_GET_SELECT_MODEL_RESOURCE);
            put(Action.API_EDIT_AST_ROLE_FORM, BASIC_URL_API + URL_API_EDIT_AST_ROLE);
            put(Action.API_GET_AST_LIST_BY_ROLE_ID_FORM, BASIC_URL_API + URL_API_GET_AST_LIST_BY_ROLE_ID);
            put(Action.API_GET_AST_CHECK_REDUCE_FORM, BASIC_URL_API + URL_API_GET_AST_PROMS);
            put(Action.API_GET_AST_CHECK_RETURN_AWARD_FORM, BASIC_URL_API + URL_API_GET_AST_RETURN_AWARD);
            // The only two entries joined to FAST_HAND_URL. verifyFastHandItem and
            // verifyFastHandHistory forward the caller's map to them unchanged.
            put(Action.API_FAST_HAND_VERIFY_CARD_FORM, FAST_HAND_URL + URL_API_FAST_HAND_VERIFY);
            put(Action.API_FAST_HAND_VERIFY_HIST_FORM, FAST_HAND_URL + URL_API_FAST_HAND_VERIFY_HIST);
            put(Action.API_GET_WPOS_PAY_SIGN_FORM, BASIC_URL_API + URL_API_GET_WPOS_PAY_SIGN);
            put(Action.API_GET_WPOS_REFUND_SIGN_FORM, BASIC_URL_API + URL_API_GET_WPOS_REFUND_SIGN);
            put(Action.API_WPOS_PAY_QUERY_FORM, BASIC_URL_API + URL_API_WPOS_PAY_QUERY);
            put(Action.API_WFT_PAY_FORM, BASIC_URL_API + URL_API_WFT_PAY);
            put(Action.API_WFT_PAY_QUERY_FORM, BASIC_URL_API + URL_API_WFT_PAT_QUERY);
            // The E820 entries share their pay-success, order, refunding, refund and refund-fail
            // paths with the CPOS and UPOS entries below. The families differ by Action value, not
            // by URL.
            put(Action.API_GET_E820_CONFIG_PRAMS_FORM, BASIC_URL_API + URL_API_E820_GET_CONFIG_PARAMS);
            put(Action.API_E820_PAY_SUCCESS_FORM, BASIC_URL_API + URL_API_E820_PAY_SUCCESS);
            put(Action.API_E820_PAY_PAIL_FORM, BASIC_URL_API + URL_API_E820_PAY_FAIL);
            put(Action.API_E820_ORDER_INFO_FORM, BASIC_URL_API + URL_API_E820_ORDER);
            put(Action.API_E820_REFUND_SUCCESS_FORM, BASIC_URL_API + URL_API_E820_REFUND_SUCCESS);
            put(Action.API_E820_REFUNDING_FORM, BASIC_URL_API + URL_API_E820_REFUNDING);
            put(Action.API_E820_REFUND_FAIL_FORM, BASIC_URL_API + URL_API_E820_REFUND_FAIL);

            // Used by orderPromReduced with mid and orderNo as strings.
            put(Action.API_ORDER_PROM_REDUCES_FORM, BASIC_URL_API + URL_API_ORDER_PROM_REDUCES);
            put(Action.API_GET_DAY_SETTLE_DATA_FORM, BASIC_URL_API + URL_API_GET_DAY_SETTLE_DATA);
            put(Action.API_UFQ_PAY_SHOP_INFO_FORM, BASIC_URL_API + URL_API_UFQ_PAY_SHOP_INFO);
            put(Action.API_SHOP_BALANCE_FORM, BASIC_URL_API + URL_API_SHOP_BALANCE);

            // The initial pay-back URL has no query string. getPayFeeCallBack overwrites this
            // entry with one that carries txnSeqId and feeSign.
            put(Action.API_PAY_FEI_GET_PAY_BACK_FORM, PAY_FEE_URL + URL_API_PAY_FEE_BY_TXN_SEQ_ID);
            // This entry and the next have the same URL. The sign-by-code and sign-by-sequence
            // requests are told apart only by their Action and their parameters.
            put(Action.API_PAY_FEI_URL_SIGN_FORM, BASIC_URL_API + URL_API_PAY_FEE_SIGN_PARAM);
            put(Action.API_PAY_FEI_SEQ_NO_SIGN_FORM, BASIC_URL_API + URL_API_PAY_FEE_SIGN_PARAM);

            // getParkVoucherInfo posts an empty map to this entry.
            put(Action.API_PAY_PARK_VOUCHER_INFO_FORM, BASIC_URL_API + URL_API_PARK_VOUCHER_ECHO);
            put(Action.API_EDIT_PARK_VOUCHER_FORM, BASIC_URL_API + URL_API_EDIT_PARK_VOUCHER);

            // The heat-map sign goes to BASIC_URL_API and the chart data on the next line goes to
            // BASIC_URL_MALL. getHeatMapSignKey and getHeatMapData therefore target different
            // bases.
            put(Action.API_ZDPRM_GET_SIGN_FORM, BASIC_URL_API + URL_API_ZDPRM_GET_SIGN);
            put(Action.ZDPRM_OPEN_CHART_DATA_AN_FORM, BASIC_URL_MALL + URL_ZDPRM_OPEN_CHART_DATA_AN);

            // The CPOS paths are the same strings as the E820 ones, and the refund-fail path is
            // written inline here.
            put(Action.API_CPOS_PAY_SUCCESS_FORM, BASIC_URL_API + URL_API_CPOS_PAY_SUCCESS);
            put(Action.API_CPOS_ORDER_INFO_FORM, BASIC_URL_API + URL_API_CPOS_ORDER);
            put(Action.API_CPOS_REFUNDING_FORM, BASIC_URL_API + URL_API_CPOS_REFUNDING);
            put(Action.API_CPOS_REFUND_FAIL_FORM, BASIC_URL_API + "api/pos/unionpay/refund/fail");
            put(Action.API_CPOS_REFUND_SUCCESS_FORM, BASIC_URL_API + URL_API_CPOS_REFUND_SUCCESS);
            put(Action.API_TUOKE_GET_SHARE_ID_FORM, BASIC_URL_API + URL_API_TUOKE_GET_SHARE_ID);
            put(Action.API_GET_PROMS_DISCOUNT_FORM, BASIC_URL_API + URL_API_GET_PROMS_DISCOUNT);
            put(Action.API_BOSS_ADD_WECHAT_AST_FORM, BASIC_URL_API + URL_API_BOSS_ADD_WECHAT_AST);
            put(Action.API_BOSS_DELETE_WECHAT_AST_FORM, BASIC_URL_API + URL_API_BOSS_DELETE_WECHAT_AST);
            put(Action.API_QUERY_DI_CODE_ORDER_STATUS_FORM, BASIC_URL_API + URL_API_QUERY_DI_CODE_ORDER_STATUS);
            // This entry and the two zc entries below are the ones joined to BASIC_URL_MALL.
            put(Action.T_LANMETO_EXCHANGE_FORM, BASIC_URL_MALL + URL_T_LANMETO_EXCHANGE);
            put(Action.API_ZC_GET_INFO_FORM, BASIC_URL_MALL + URL_API_ZC_GET_INFO);
            put(Action.API_ZC_RELATION_FORM, BASIC_URL_MALL + URL_API_ZC_RELATION);
            put(Action.YEAR_CARD_INFO_FORM, BASIC_URL_API + URL_YEAR_CARD_INFO);
            // The year-card record list and count use BASIC_URL_API, unlike the exchange entry.
            put(Action.T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM, BASIC_URL_API + URL_ORDER_GOODS_RECORD_LIST);
            put(Action.T_LANMETO_ORDER_GOODS_RECORD_COUNT_FORM, BASIC_URL_API + URL_ORDER_GOODS_RECORD_COUNT);

            // The UPOS pay-success, refund, refunding, refund-fail and order paths are shared with
            // E820 and CPOS. Only pay-fail and merchant info use their own v1 paths.
            put(Action.API_UPOS_PAY_SUCCESS_FORM, BASIC_URL_API + URL_API_UPOS_PAY_SUCCESS);
            put(Action.API_UPOS_PAY_PAIL_FORM, BASIC_URL_API + URL_API_UPOS_PAY_FAIL);
            put(Action.API_UPOS_REFUND_SUCCESS_FORM, BASIC_URL_API + URL_API_UPOS_REFUND_SUCCESS);
            put(Action.API_UPOS_REFUNDING_FORM, BASIC_URL_API + URL_API_UPOS_REFUNDING);
            put(Action.API_UPOS_REFUND_FAIL_FORM, BASIC_URL_API + URL_API_UPOS_REFUND_FAIL);
            put(Action.API_UPOS_ORDER_INFO_FORM, BASIC_URL_API + URL_API_UPOS_ORDER);
            put(Action.API_UPOS_SP_GET_MERCHANT_FORM, BASIC_URL_API + URL_API_UPOS_GET_MERCHANT_INFO);
            //EventApi-----
            put(Action.API_UPLOAD_LOG_CONTENT_JSON, BASIC_URL_API + URL_API_UPLOAD_LOG_CONTENT);
            put(Action.API_SELF_SHOP_CHECK_RECORD_SAVE_JSON, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_SAVE);
            put(Action.API_SELF_SHOP_CHECK_RECORD_REVOKE_JSON, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_REVOKE);
            // The list, page and bind-list reads carry _FORM and are sent with post, even though
            // the neighbouring writes use postJson.
            put(Action.API_SELF_SHOP_CHECK_RECORD_LIST_FORM, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_LIST);
            put(Action.API_SELF_SHOP_CHECK_RECORD_PAGE_FORM, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_PAGE);
            put(Action.API_SELF_SHOP_CHECK_RECORD_BIND_LIST_FORM, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_BIND_LIST);
            put(Action.API_SELF_SHOP_CHECK_RECORD_BIND_JSON, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_BIND);
            put(Action.API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE_JSON, BASIC_URL_API + URL_API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE);
            put(Action.API_ALIPAY_VOICE_BOX_BIND_JSON, BASIC_URL_API + URL_API_ALIPAY_VOICE_BOX_BIND);

        }
    };


    /**
     * Serves both as the key of API_URLS and as the tag passed to every AppService.
     * UPLOAD_DEBUG_ERROR through API_USER_PUSH_FORM, ORDER_POS_SUBMIT_FROM, the assist-info photo
     * and nickname constants, API_ROLE_VIEW_FORM and API_SP_DOWNLOAD_PATCH_FILE_FORM have no entry
     * in API_URLS.
     */
    public enum Action {
        //发送崩溃日志文件
        UPLOAD_DEBUG_ERROR,
        // 系统错误
        NETWORK_FAILED,
        //获取位置或城市--时时定位
        LOCATION,
        LOCATION_CITY_JSON,
        //玩转分享
        CB_SHARE_RESULT_FORM,
        //推送
        API_USER_PUSH_FORM,

        //登录相关------
        API_SP_GET_IDENTIFYING_CODE_MALL_FORM, API_SP_LOGIN_MALL_FORM,
        API_SP_GET_ORDER_DETAILS_FORM, API_SP_SUBMIT_REMARK_FORM, API_SP_SUBMIT_QUESTION_FORM,
        API_SP_GET_MALL_UPGRADE_INFO_FORM, API_REFUND_SUBMIT_FORM, API_REFUND_SEC_SUBMIT_FORM,
        API_REFUND_CHECK_FORM, API_DISAPPER_VOUCHER_FORM,
        GET_AST_SHOP_DETAILS_FORM,
        GET_GET_CS_INFO_FORM, GET_GET_CS_QUESTION_FORM, GET_AST_ORDER_LIST_FORM,
        ORDER_POS_SUBMIT_FROM,
        API_PRODUCT_SAVE_FORM, API_GOODS_LIB_EDIT_FORM,
        API_SP_GET_SYNC_GOODS_LIB_LIST_FORM, API_SP_REMOVE_GOODS_FORM,
        API_SP_DEL_GOODS_FORM, API_BOSS_REDUCE_EXPENSE_CARD_FORM, API_SP_GET_EXPENSECARD_DETALIS_FORM,
        API_SP_GET_BANNER_FORM, API_SP_GET_BROADCAST_FORM, API_SP_GET_ASSISTANT_VIEW_FORM,
        API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM,
        API_SP_GET_EXPENSE_CARD_LIST_FORM, API_SP_GET_DOUYIN_CARD_LIST_FORM, API_SP_GET_VOUCHER_DETAIL_LIST_FORM,
        API_SP_GET_MERCHANT_FORM, API_SP_VERIFY_POS_FORM, API_SP_EDIT_POS_REFUNDING_FORM,
        API_SP_GET_REWARD_LIST_FORM, API_SP_EDIT_ASSIST_INFO_FORM,
        API_SP_EDIT_SALE_SUMMARY_FORM, API_SP_EDIT_ASSIST_INFO_PHOTO_FORM, API_SP_EDIT_ASSIST_INFO_NICKNAME_FORM,
        API_EXPENSE_CARD_SCAN_CODE_FORM, API_DOUYIN_CARD_SCAN_CODE_FORM, API_DOUYIN_CARD_LITE_VERIFY_JSON,
        API_KUAISHOU_CARD_SCAN_CODE_FORM, API_KUAISHOU_CARD_LITE_VERIFY_JSON,API_DOUYIN_LITE_GID_JSON,API_UPLOAD_LOG_CONTENT_JSON,
        API_MEITUAN_CARD_SCAN_CODE_FORM, API_MEITUAN_CARD_LITE_VERIFY_JSON,
        API_GET_PROM_REDUCES_FORM, API_CREATE_AST_ORDER_FORM, API_GET_AST_COPY_PROM_ORDER_FORM,
        /**
         * API_PAY_VALIDATE_FORM and API_PAY_VALIDATE_DI_CODE_FORM resolve to the same URL in
         * API_URLS.
         */
        API_CREATE_ORDER_QRCODE_FORM, API_CREATE_COPY_ORDER_FORM, API_PAY_VALIDATE_FORM, API_PAY_VALIDATE_DI_CODE_FORM,
        API_PAY_CALLBACK_FORM, API_NOTIFY_POS_DIFF_STATUS_FORM,
        /**
         * API_SP_DOWNLOAD_PATCH_FILE_FORM is not in API_URLS. downloadPatchFile passes it to
         * downLoad together with an explicit URL.
         */
        API_SP_DOWNLOAD_PATCH_FILE_FORM, API_GET_PATCHINFO_FORM,
        API_SP_GET_BROADCAST_LIST_FORM,
        API_SP_GET_NEWS_LIST_FORM, API_SP_SET_NEWS_READ_FORM,
        API_SP_GET_MESSAGE_COUNT_FORM, API_SP_UPLOAD_MALL_DYNAMIC_FORM,
        API_UPDATE_SERVICE_DIALOG_FORM,
        API_SP_GET_COMMENT_INFO_FORM, API_SP_GET_COMMENT_LIST_FORM,API_SP_GET_SALE_SUMMARY_LIST_FORM,
        API_WITHDRAWAL_CHECK_FORM, API_WITHDRAWAL_SUBMIT_FORM, API_GET_SHOP_SALES_DATA_FORM,
        API_BOSS_GET_ACC_INFO_FORM, API_EDIT_SHOP_INFO_FORM,
        API_BOSS_GET_ASSISTANT_LIST_FORM, API_BOSS_ADD_DELETE_AST_FORM, API_EDIT_AST_ROLE_FORM,
        API_GET_AST_SHOPS_FORM,
        API_GET_MODEL_LIST_FORM, API_GET_ROLE_LIST_FORM, API_GET_ROLE_VIEW_FORM, API_ROLE_EDIT_FORM,
        API_ROLE_VIEW_FORM, API_GET_MODEL_RESOURCE_LIST_FORM,
        API_GET_AST_LIST_BY_ROLE_ID_FORM,
        API_GET_AST_CHECK_REDUCE_FORM, API_GET_AST_CHECK_RETURN_AWARD_FORM,
        API_FAST_HAND_VERIFY_CARD_FORM, API_FAST_HAND_VERIFY_HIST_FORM, API_GET_WPOS_PAY_SIGN_FORM,
        API_GET_WPOS_REFUND_SIGN_FORM, API_WPOS_PAY_QUERY_FORM, API_WFT_PAY_FORM, API_WFT_PAY_QUERY_FORM,
        API_GET_E820_CONFIG_PRAMS_FORM, API_E820_PAY_SUCCESS_FORM,
        API_E820_PAY_PAIL_FORM, API_E820_REFUND_SUCCESS_FORM,
        API_E820_REFUND_FAIL_FORM, API_E820_REFUNDING_FORM, API_E820_ORDER_INFO_FORM,
        API_ORDER_PROM_REDUCES_FORM, API_GET_DAY_SETTLE_DATA_FORM, API_UFQ_PAY_SHOP_INFO_FORM, API_SHOP_BALANCE_FORM,
        API_PAY_FEI_GET_PAY_BACK_FORM, API_PAY_FEI_URL_SIGN_FORM, API_PAY_FEI_SEQ_NO_SIGN_FORM,
        API_PAY_PARK_VOUCHER_INFO_FORM, API_EDIT_PARK_VOUCHER_FORM,
        API_ZDPRM_GET_SIGN_FORM, ZDPRM_OPEN_CHART_DATA_AN_FORM,

        API_CPOS_PAY_SUCCESS_FORM,
        API_CPOS_ORDER_INFO_FORM, API_CPOS_REFUNDING_FORM,
        API_CPOS_REFUND_FAIL_FORM, API_CPOS_REFUND_SUCCESS_FORM,

        API_TUOKE_GET_SHARE_ID_FORM, API_GET_PROMS_DISCOUNT_FORM, API_BOSS_ADD_WECHAT_AST_FORM,
        API_BOSS_DELETE_WECHAT_AST_FORM, API_QUERY_DI_CODE_ORDER_STATUS_FORM, T_LANMETO_EXCHANGE_FORM,
        API_ZC_GET_INFO_FORM, API_ZC_RELATION_FORM, YEAR_CARD_INFO_FORM, T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM,
        T_LANMETO_ORDER_GOODS_RECORD_COUNT_FORM, API_UPOS_PAY_SUCCESS_FORM,
        API_UPOS_PAY_PAIL_FORM, API_UPOS_REFUND_SUCCESS_FORM, API_UPOS_REFUND_FAIL_FORM,
        API_UPOS_REFUNDING_FORM, API_UPOS_ORDER_INFO_FORM,
        API_UPOS_SP_GET_MERCHANT_FORM,
        //EventApi
        API_SELF_SHOP_CHECK_RECORD_SAVE_JSON,
        API_SELF_SHOP_CHECK_RECORD_LIST_FORM,
        API_SELF_SHOP_CHECK_RECORD_PAGE_FORM,
        API_SELF_SHOP_CHECK_RECORD_BIND_LIST_FORM,
        API_SELF_SHOP_CHECK_RECORD_BIND_JSON,
        API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE_JSON,
        API_SELF_SHOP_CHECK_RECORD_REVOKE_JSON,
        API_ALIPAY_VOICE_BOX_BIND_JSON,
        API_SELF_SHOP_GET_UID_SELECT_JSON
    }


    /**
     * The constructor does nothing, since every field and method is static.
     */
    public AppApi() {
    }

    private static String fullUrl(String url) {
        return BASIC_URL_API + url;
    }

    /**
     * Sends the number under the key mobile and appFrom as a boxed Integer, through the
     * registration Action API_SP_GET_IDENTIFYING_CODE_MALL_FORM.
     */
    public static void getIdentifyingCode(Context context, ApiRequestListener requestCallback, String iphone, int appFrom) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mobile", iphone);
        params.put("appFrom", appFrom);
        new AppService(context, Action.API_SP_GET_IDENTIFYING_CODE_MALL_FORM, requestCallback, params).post(false, false, false);
    }

    public static void loginMall(Context context, ApiRequestListener requestCallback, Map<String, Object> map) {
        // Forwards the caller's map as given, so the caller decides every login field.
        new AppService(context, Action.API_SP_LOGIN_MALL_FORM, requestCallback, map).post(false, false, false);

    }
    /*      api/app/check  检查导购app更新
    v
    type
    name*/

    public static void getMallGodUpgrageInfo(Context context, ApiRequestListener requestCallback, String name, int type, String version) {
        // A fresh map is built on each call, so the caller's arguments are copied into it and
        // nothing outside is changed. type is boxed to Integer.
        HashMap<String, Object> params = new HashMap<>();
        params.put("name", name);
        params.put("type", type);
        params.put("v", version);
        new AppService(context, Action.API_SP_GET_MALL_UPGRADE_INFO_FORM, requestCallback, params).post(false, false, false);
    }

    //查询订单客户信息
    public static void getOrderDetails(Context context, ApiRequestListener requestCallback, Map<String, Object> map) {
        // Like most methods below, this one forwards the caller's map unchanged to AppService with
        // a fixed Action and adds nothing.
        new AppService(context, Action.API_SP_GET_ORDER_DETAILS_FORM, requestCallback, map).post(false, false, false);
    }

    //提交备注
    public static void submitRemark(Context context, ApiRequestListener requestCallback, Map<String, Object> map) {
        new AppService(context, Action.API_SP_SUBMIT_REMARK_FORM, requestCallback, map).post(false, false, false);
    }

    //提交问题
    public static void submitQuestion(Context context, ApiRequestListener requestCallback, Map<String, Object> map) {
        new AppService(context, Action.API_SP_SUBMIT_QUESTION_FORM, requestCallback, map).post(false, false, false);
    }

    /**
     * Forwards the caller's params for the assistant order list.
     */
    public static void getAstOrderList(Context context, ApiRequestListener requestCallback, Map<String, Object> params) {
        new AppService(context, Action.GET_AST_ORDER_LIST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getCSInfo(Context context, ApiRequestListener requestCallback, Map<String,Object> map) {
        new AppService(context, Action.GET_GET_CS_INFO_FORM, requestCallback, map).post(false, false, false);
    }

    public static void getCSQuestion(Context context, ApiRequestListener requestCallback,Map<String,Object> map ) {
        new AppService(context, Action.GET_GET_CS_QUESTION_FORM, requestCallback, map).post(false, false, false);
    }
    /*通过此接口获取最新下单状态*/

    public static void queryDiCodeOrderStatus(Context context,String mid,String number, ApiRequestListener requestCallback ) {
        // The number argument is sent under the key orderNo. Both keys are put even when their
        // values are empty.
        Map<String, Object> params = new HashMap<>();
        params.put("mid", mid);
        params.put("orderNo", number);
        new AppService(context, Action.API_QUERY_DI_CODE_ORDER_STATUS_FORM, requestCallback, params).post(false, false, false);
    }


    public static void getTuokeShareId(Context context, String qrcode, long shopid,ApiRequestListener requestCallback ) {
        Map<String, Object> params = new HashMap<>();
        params.put("qrcode", qrcode);
        // The long shop id is turned into a String by concatenation before it is sent, so 42 is
        // sent as "42" and not as a Long.
        params.put("sid", shopid + "");
        new AppService(context, Action.API_TUOKE_GET_SHARE_ID_FORM, requestCallback, params).post(false, false, false);
    }

    //获取折扣信息
    public static void getDiscountData(Context context, HashMap<String, Long> params, ApiRequestListener requestCallback) {
        // The only method here that takes a map of Long values. It is handed to AppService without
        // conversion.
        new AppService(context, Action.API_GET_PROMS_DISCOUNT_FORM, requestCallback, params).post(false, false, false);

    }
    //店铺信息

    public static void getAstShopDetail(Context context, ApiRequestListener requestCallback) {
        // Passes an empty map, whereas getBroadCast and similar no-argument methods pass null as
        // the parameter map.
        HashMap<String, Object> maps = new HashMap<>();
        new AppService(context, Action.GET_AST_SHOP_DETAILS_FORM, requestCallback, maps).post(false, false, false);

    }
    //商品库

    public static void submitGoodsAdd(Context context, ApiRequestListener listener, HashMap<String, String> params) {
        // Takes a HashMap of String to String, so every product field is a string by the time it
        // reaches AppService.
        new AppService(context, Action.API_PRODUCT_SAVE_FORM, listener, params).post(false, false, false);
    }

    //商品库：修改商品

    public static void submitGoodsEdit(Context context, ApiRequestListener listener, HashMap<String, String> params) {
        // The edit call differs from the add call above only in its Action, and so in its URL.
        new AppService(context, Action.API_GOODS_LIB_EDIT_FORM, listener, params).post(false, false, false);
    }

    //创建订单
    public static void createAstOrder(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // The caller's map is forwarded to API_CREATE_AST_ORDER_FORM. Building its contents is
        // left entirely to the caller.
        new AppService(context, Action.API_CREATE_AST_ORDER_FORM, requestCallback, params).post(false, false, false);
    }

    //退单流程提交
    public static void refundSubmit(Context context, ApiRequestListener listener, Map<String, Object> params) {
        // The first and second refund submissions use separate Actions and separate paths. A
        // caller picks refundSecSubmit for the second pass.
        new AppService(context, Action.API_REFUND_SUBMIT_FORM, listener, params).post(false, false, false);
    }

    //二次提交退单流程
    public static void refundSecSubmit(Context context, ApiRequestListener listener, Map<String, Object> params) {
        new AppService(context, Action.API_REFUND_SEC_SUBMIT_FORM, listener, params).post(false, false, false);
    }

    /*    api/refund/refundcheck  退单流程校验
    mallId 联盟id
    orderNo 订单号*/
    public static void refundCheck(Context context, ApiRequestListener listener,long mallId,String orderNo) {
        // mallId is boxed to Long, and orderNo stays a String.
        HashMap<String,Object> params= new HashMap<>();
        params.put("mallId",mallId);
        params.put("orderNo",orderNo);
        new AppService(context, Action.API_REFUND_CHECK_FORM, listener, params).post(false, false, false);
    }
    //提交丢失车牌信息
    public static void disappearVoucher(Context context, ApiRequestListener listener, Map<String, Object> params) {
        // Forwards the caller's map to the voucher-disappear path.
        new AppService(context, Action.API_DISAPPER_VOUCHER_FORM, listener, params).post(false, false, false);
    }

    public static void exchangeGoodsTicket(Context context, Map<String, Object> parmas, ApiRequestListener listener) {
        // Goes to BASIC_URL_MALL through T_LANMETO_EXCHANGE_FORM.
        new AppService(context, Action.T_LANMETO_EXCHANGE_FORM, listener, parmas).post(false, false, false);

    }

    //移动端买手店商品库列表，编辑信息接口

    public static void getSyncGoodsLibList(Context context, ApiRequestListener listener, Map<String, Object> params) {
        // Forwards the caller's map for the sync list.
        new AppService(context, Action.API_SP_GET_SYNC_GOODS_LIB_LIST_FORM, listener, params).post(false, false, false);

    }

    public static void bulkRemoveGoodsLibByIds(Context context, ApiRequestListener listener, String ids, int status) {
        // ids is passed as one String, and status is boxed to Integer.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        params.put("status", status);
        new AppService(context, Action.API_SP_REMOVE_GOODS_FORM, listener, params).post(false, false, false);

    }

    public static void multiDelGoods(Context mContext, ApiRequestListener requestCallback, String ids) {
        // Sends only ids, to the removeall path.
        HashMap<String, Object> params = new HashMap<>();
        params.put("ids", ids);
        new AppService(mContext, Action.API_SP_DEL_GOODS_FORM, requestCallback, params).post(false, false, false);
    }

    public static void deduceExpenseCard(Context mContext, ApiRequestListener requestCallback, Map<String, Object> params) {
        // Forwards the deduction map to the expense-card deduct path.
        new AppService(mContext, Action.API_BOSS_REDUCE_EXPENSE_CARD_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getBanner(Context mContext, ApiRequestListener requestCallback, Map<String, Object> nParams) {
        // Forwards the banner parameters as given.
        new AppService(mContext, Action.API_SP_GET_BANNER_FORM, requestCallback, nParams).post(false, false, false);
    }

    public static void getBroadCast(Context mContext, ApiRequestListener requestCallback) {
        // Passes null as the parameter map, so no parameters are supplied from this side.
        new AppService(mContext, Action.API_SP_GET_BROADCAST_FORM, requestCallback, null).post(false, false, false);
    }

    public static void getMessageCount(Context mContext, ApiRequestListener requestCallback) {
        // Also passes null, as do the broadcast-list and appraise-view calls.
        new AppService(mContext, Action.API_SP_GET_MESSAGE_COUNT_FORM, requestCallback, null).post(false, false, false);
    }

    public static void getBroadCastList(Context mContext, ApiRequestListener requestCallback) {
        new AppService(mContext, Action.API_SP_GET_BROADCAST_LIST_FORM, requestCallback, null).post(false, false, false);
    }

    public static void getAssistantView(Context mContext, ApiRequestListener requestCallback, Map<String, Object> param) {
        new AppService(mContext, Action.API_SP_GET_ASSISTANT_VIEW_FORM, requestCallback, param).post(false, false, false);

    }

    public static void getAssistantAppraiseView(Context mContext, ApiRequestListener requestCallback) {
        new AppService(mContext, Action.API_SP_GET_ASSISTANT_APPRAISE_VIEW_FORM, requestCallback, null).post(false, false, false);
    }

    public static void getVoucherDetailsList(Context mContext, ApiRequestListener requestCallback, Map<String, Object> param) {
        // Forwards the caller's map to the offline-lottery voucher path.
        new AppService(mContext, Action.API_SP_GET_VOUCHER_DETAIL_LIST_FORM, requestCallback, param).post(false, false, false);
    }

    public static void getAstExpenseCardDetailsList(Context mContext, ApiRequestListener requestCallback, Map<String, Object> param) {
        new AppService(mContext, Action.API_SP_GET_EXPENSE_CARD_LIST_FORM, requestCallback, param).post(false, false, false);
    }

    public static void getAstDouyinCardDetailsList(Context mContext, ApiRequestListener requestCallback, Map<String, Object> param) {
        // Reaches the shopping/tiktok record list through BASIC_URL_API.
        new AppService(mContext, Action.API_SP_GET_DOUYIN_CARD_LIST_FORM, requestCallback, param).post(false, false, false);
    }

    //商户归集信息
    public static void getMerchantInfo(Context mContext, ApiRequestListener requestCallback, long mid, long sid) {
        // mid and sid go in as boxed Longs.
        HashMap<String, Object> param = new HashMap<>();
        param.put("mid", mid);
        param.put("sid", sid);
        new AppService(mContext, Action.API_SP_GET_MERCHANT_FORM, requestCallback, param).post(false, false, false);
    }

    //通知通道进行配置
    public static void verifyPos(Context mContext, int posType, long sid, String posId, ApiRequestListener requestCallback) {
        // sid is a boxed Long, posId a String and posType a boxed Integer.
        HashMap<String, Object> param = new HashMap<>();
        param.put("sid", sid);
        param.put("posId", posId);
        param.put("posType", posType);
        new AppService(mContext, Action.API_SP_VERIFY_POS_FORM, requestCallback, param).post(false, false, false);
    }

    public static void editPosRefunding(Context context, Map<String, Object> parmas, ApiRequestListener listener) {
        // Forwards the caller's map to api/pos/refunding.
        new AppService(context, Action.API_SP_EDIT_POS_REFUNDING_FORM, listener, parmas).post(false, false, false);

    }

    public static void editAssistInfo(Context context, ApiRequestListener requestCallback, Map<String, Object> mParams) {
        // Forwards the caller's assist-info map to api/ast/save.
        new AppService(context, Action.API_SP_EDIT_ASSIST_INFO_FORM, requestCallback, mParams).post(false, false, false);

    }

    public static void editSaleSummary(Context context, ApiRequestListener requestCallback, Map<String, Object> mParams) {
        // Forwards the summary entry map to the statapi entry path.
        new AppService(context, Action.API_SP_EDIT_SALE_SUMMARY_FORM, requestCallback, mParams).post(false, false, false);

    }

    public static void getRewardList(Context context, ApiRequestListener requestCallback, Map<String, Object> mParams) {
        // Forwards the caller's map to the reward-detail path.
        new AppService(context, Action.API_SP_GET_REWARD_LIST_FORM, requestCallback, mParams).post(false, false, false);

    }

    public static void expenseCardScanCode(Context context, ApiRequestListener requestCallback, String serialNumber) {
        // Sends a single serialNumber key.
        HashMap<String, Object> params = new HashMap<>();
        params.put("serialNumber", serialNumber);

        new AppService(context, Action.API_EXPENSE_CARD_SCAN_CODE_FORM, requestCallback, params).post(false, false, false);

    }

    public static void douyinCardScanCode(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // Scan is sent with post, while douyinCardVerify below sends to its own Action with
        // postJson.
        new AppService(context, Action.API_DOUYIN_CARD_SCAN_CODE_FORM, requestCallback, params).post(false, false, false);

    }

    public static void uploadLogContent(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {

        // One of the methods that calls postJson. Its Action ends in _JSON, matching the
        // convention used across this class.
        new AppService(context, Action.API_UPLOAD_LOG_CONTENT_JSON, requestCallback, params).postJson(false, false, false);


    }

    public static void douyinCardVerify(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // postJson for the Douyin verify path.
        new AppService(context, Action.API_DOUYIN_CARD_LITE_VERIFY_JSON, requestCallback, params).postJson(false, false, false);

    }

    public static void kuaishouCardScanCode(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        new AppService(context, Action.API_KUAISHOU_CARD_SCAN_CODE_FORM, requestCallback, params).post(false, false, false);

    }

    public static void kuaishouCardVerify(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        // Kuaishou verify uses postJson, matching its _JSON Action.
        new AppService(context, Action.API_KUAISHOU_CARD_LITE_VERIFY_JSON, requestCallback, param).postJson(false, false, false);

    }

    public static void getSelfShopUidSelect(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        // The uid-select read uses postJson, even though the other self-shop reads use post.
        new AppService(context, Action.API_SELF_SHOP_GET_UID_SELECT_JSON, requestCallback, param).postJson(false, false, false);

    }

    public static void douyinCardGid(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        // The Douyin gid lookup uses postJson.
        new AppService(context, Action.API_DOUYIN_LITE_GID_JSON, requestCallback, param).postJson(false, false, false);

    }

    public static void meituanCardScanCode(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        new AppService(context, Action.API_MEITUAN_CARD_SCAN_CODE_FORM, requestCallback, params).post(false, false, false);

    }

    public static void meituanCardVerify(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        // Meituan consume uses postJson.
        new AppService(context, Action.API_MEITUAN_CARD_LITE_VERIFY_JSON, requestCallback, param).postJson(false, false, false);

    }

    public static void selfShopCheckRecordSave(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        // The self-shop save uses postJson, as do revoke, bind and bind-change below.
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_SAVE_JSON, requestCallback, param).postJson(false, false, false);
    }

    public static void selfShopCheckRecordRevoke(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_REVOKE_JSON, requestCallback, params).postJson(false, false, false);
    }

    public static void alipayVoiceBoxBind(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        // The voice-box bind uses postJson.
        new AppService(context, Action.API_ALIPAY_VOICE_BOX_BIND_JSON, requestCallback, param).postJson(false, false, false);
    }

    public static void selfShopCheckRecordList(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // The self-shop list uses post, as do page and bind-list.
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_LIST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void selfShopCheckRecordPage(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_PAGE_FORM, requestCallback, params).post(false, false, false);
    }

    public static void selfShopCheckRecordBindList(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_BIND_LIST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void selfShopCheckRecordBind(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_BIND_JSON, requestCallback, param).postJson(false, false, false);
    }

    public static void selfShopCheckRecordBindChange(Context context, ApiRequestListener requestCallback, HashMap<String, Object> param) {
        new AppService(context, Action.API_SELF_SHOP_CHECK_RECORD_BIND_CHANGE_JSON, requestCallback, param).postJson(false, false, false);
    }

    public static void getPromsReduces(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // Forwards the caller's map to the promotion-reduces path.
        new AppService(context, Action.API_GET_PROM_REDUCES_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getAstCopyPromOrder(Context context, ApiRequestListener requestCallback, String mallid, String gid) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("mallId", mallid);
        params.put("orderNo", gid);
        new AppService(context, Action.API_GET_AST_COPY_PROM_ORDER_FORM, requestCallback, params).post(false, false, false);
    }

    public static void createOrderQrcode(Context context, ApiRequestListener requestCallback, OrderParams orderParams, String shareId, long discountId) {
        // ParamsUtils.initOrderParams builds the base map from orderParams, and the two optional
        // keys below are then added to that returned map.
        HashMap<String, Object> params = ParamsUtils.initOrderParams(orderParams);
        // shareId is added only when StringUtils.isEmpty is false for it, so an empty id is not
        // sent at all.
        if (!StringUtils.isEmpty(shareId)) {
            params.put("shareId", shareId);
        }
        // -1 means no discount, so only that exact value is left out. A discountId of 0 is still
        // sent.
        if (discountId != -1) {
            params.put("discountId", discountId);
        }

        new AppService(context, Action.API_CREATE_ORDER_QRCODE_FORM, requestCallback, params).post(false, false, false);
    }

    public static void createCopyOrder(Context context, ApiRequestListener requestCallback, long mallid, String openid, String[] proms) {
        // mallid is boxed to Long, and the openid argument is sent under the key gid.
        HashMap<String, Object> params = new HashMap<>();
        params.put("mallId", mallid);
        params.put("gid", openid);
        // Utils.arrayToString turns the proms array into one value, so the server receives a
        // single orderNos parameter instead of one per element.
        params.put("orderNos", Utils.arrayToString(proms));
        new AppService(context, Action.API_CREATE_COPY_ORDER_FORM, requestCallback, params).post(false, false, false);
    }

    public static void payValidate(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // The sign is computed from params before the sign key is added, so it covers the caller's
        // fields only. The caller's map is also changed by the put below.
        String sign = AES.payValidateSign(params, "YOUR_PAY_VALIDATE_KEY");
        // If payValidateSign returns an empty string, the request is sent without a sign key, not
        // with an empty one.
        if (!StringUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        new AppService(context, Action.API_PAY_VALIDATE_FORM, requestCallback, params).post(false, false, false);

    }

    public static void payValidateDiCode(Context context, ApiRequestListener requestCallback, HashMap<String, Object> params) {
        // Same signing as payValidate; only the Action, and not the URL, differs.
        String sign = AES.payValidateSign(params, "YOUR_PAY_VALIDATE_KEY");
        if (!StringUtils.isEmpty(sign)) {
            params.put("sign", sign);
        }
        new AppService(context, Action.API_PAY_VALIDATE_DI_CODE_FORM, requestCallback, params).post(false, false, false);

    }

    public static void payCallBack(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        // Forwards the pay callback map unchanged.
        new AppService(context, Action.API_PAY_CALLBACK_FORM, requestCallback, params).post(false, false, false);
    }

    public static void notifyPosDiffStatus(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        // Forwards the status map to api/pos/status/diff.
        new AppService(context, Action.API_NOTIFY_POS_DIFF_STATUS_FORM, requestCallback, params).post(false, false, false);
    }

    public static void downloadPatchFile(Context context, ApiRequestListener requestCallback, String url, String fileName) {
        // Uses downLoad with the caller's url and fileName rather than post. Its Action has no
        // API_URLS entry, and the parameter map is null.
        new AppService(context, Action.API_SP_DOWNLOAD_PATCH_FILE_FORM, requestCallback, null).downLoad(url, fileName);
    }

    public static void getPatchInfo(Context context, ApiRequestListener requestCallback, Map<String, Object> params) {
        // Forwards the caller's map to the patch-check path.
        new AppService(context, Action.API_GET_PATCHINFO_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getNewsList(Context context, ApiRequestListener requestCallback, Map<String, Object> nParams) {
        // Forwards the news-list paging map unchanged.
        new AppService(context, Action.API_SP_GET_NEWS_LIST_FORM, requestCallback, nParams).post(false, false, false);
    }

    public static void setNewsItemRead(Context context, ApiRequestListener requestCallback, long id) {
        HashMap<String, Object> params = new HashMap<>();
        // The id is boxed to Long and is the only parameter.
        params.put("id", id);
        new AppService(context, Action.API_SP_SET_NEWS_READ_FORM, requestCallback, params).post(false, false, false);
    }

    //保存动态图片和描述

    public static void uploadMallDynamicImage(Context context, ApiRequestListener requestCallback, String paths, String describe) {
        HashMap<String, Object> params = new HashMap<>();
        // paths is a single String. Any joining of several paths is left to the caller.
        params.put("paths", paths);
        params.put("describe", describe);
        new AppService(context, Action.API_SP_UPLOAD_MALL_DYNAMIC_FORM, requestCallback, params).post(false, false, false);
    }

    public static void updateCustomerService(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // Forwards the dialog update map unchanged.
        new AppService(context, Action.API_UPDATE_SERVICE_DIALOG_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /*   api/comment/shopcomment/list  店铺评论
   sid 店铺id*/
    public static void getCommentInfo(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // Forwards the shop-comment map, for which the comment above lists sid.
        new AppService(context, Action.API_SP_GET_COMMENT_INFO_FORM, requestCallback, mapParams).post(false, false, false);

    }

    /*api/comment/shop/comment/list  获取评论列表*/

    public static void getCommentList(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // Forwards the comment-list map unchanged.
        new AppService(context, Action.API_SP_GET_COMMENT_LIST_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void getSaleSummaryList(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // Reads the history side of the statapi summary paths.
        new AppService(context, Action.API_SP_GET_SALE_SUMMARY_LIST_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /*    提现校验*/
    public static void widrawalCheck(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // The check uses a separate Action from the submit below, so each reports through its own
        // request.
        new AppService(context, Action.API_WITHDRAWAL_CHECK_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /*    提现申请*/

    public static void postSubmitWithDrawal(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // Forwards the withdrawal application map unchanged.
        new AppService(context, Action.API_WITHDRAWAL_SUBMIT_FORM, requestCallback, mapParams).post(false, false, false);
    }

/*
        获取店铺实时销售数据
        shopId  店铺id*/


    public static void getShopSalesData(Context context, ApiRequestListener requestCallback, long shopid) {
        HashMap<String, Object> mapParams = new HashMap<>();
        // shopId is sent as a boxed Long.
        mapParams.put("shopId", shopid);
        new AppService(context, Action.API_GET_SHOP_SALES_DATA_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void getBossAccountInfo(Context context, ApiRequestListener requestCallback, Map<String, Object> mapParams) {
        // Reaches the balance/ account path on BASIC_URL_API.
        new AppService(context, Action.API_BOSS_GET_ACC_INFO_FORM, requestCallback, mapParams).post(false, false, false);
    }

    //修改商家名片
    public static void editShopInfo(Context context, ApiRequestListener requestCallback, HashMap<String, Object> mapParams) {
        // Forwards the shop card fields to api/shop/edit.
        new AppService(context, Action.API_EDIT_SHOP_INFO_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /*
    * 获取导购列表
    * */
    public static void getBossAssistantList(Context context, Map<String, Object> params, ApiRequestListener requestCallback) {
        // Unlike most methods, this one takes the map before the listener; AppService receives
        // them in its usual order.
        new AppService(context, Action.API_BOSS_GET_ASSISTANT_LIST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getAstListByRoleId(Context context, Map<String, Object> params, ApiRequestListener requestCallback) {
        // Same argument order as getBossAssistantList, and the same forwarding.
        new AppService(context, Action.API_GET_AST_LIST_BY_ROLE_ID_FORM, requestCallback, params).post(false, false, false);
    }

    public static void addWechatAst(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        // The add and delete calls for the enterprise-chat assistant use separate Actions and
        // paths.
        new AppService(context, Action.API_BOSS_ADD_WECHAT_AST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void deleteWechatAst(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        new AppService(context, Action.API_BOSS_DELETE_WECHAT_AST_FORM, requestCallback, params).post(false, false, false);
    }


    public static void addOrDeleteAst(Context context, ApiRequestListener requestCallback, Map<String, Object> params) {
        // Writes sid into the caller's map, replacing any sid already there, so the map must be
        // mutable. If MyApplication.getShopInfo() returns null, this line throws a
        // NullPointerException before any request starts.
        params.put("sid", MyApplication.getShopInfo().getShopId());
        new AppService(context, Action.API_BOSS_ADD_DELETE_AST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void editAstRole(Context context, ApiRequestListener requestCallback, Map<String, Object> params) {
        // Forwards the role change map unchanged.
        new AppService(context, Action.API_EDIT_AST_ROLE_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getAstViewShops(Context context, ApiRequestListener requestCallback) {
        // Passes null parameters for the assistant's shops.
        new AppService(context, Action.API_GET_AST_SHOPS_FORM, requestCallback, null).post(false, false, false);
    }

    /*
    * 获取所有可用菜单模组
    * */
    public static void getAppAuthModelList(Context context, ApiRequestListener requestCallback) {
        // Passes null parameters, as getAppAuthModelResourceList does.
        new AppService(context, Action.API_GET_MODEL_LIST_FORM, requestCallback, null).post(false, false, false);
    }

    /*
    * 获取商家角色集合
    * param: valid  布尔类型  false：获取所有角色，true：获取可用角色
    * */
    public static void getAppAuthRoleList(Context context, boolean valid, ApiRequestListener requestCallback) {
        HashMap<String, Object> map = new HashMap<>();
        // valid is boxed to Boolean, and its meaning is given in the comment above.
        map.put("valid", valid);
        new AppService(context, Action.API_GET_ROLE_LIST_FORM, requestCallback, map).post(false, false, false);
    }

    /**
     * param：roleId int类型
     */
    public static void getAppAuthRoleView(Context context, ApiRequestListener requestCallback, int roleId) {
        HashMap<String, Object> map = new HashMap<>();
        // roleId is boxed to Integer.
        map.put("roleId", roleId);
        new AppService(context, Action.API_GET_ROLE_VIEW_FORM, requestCallback, map).post(false, false, false);
    }

    /*
    * 保存商家角色
    * */
    public static void editRole(Context context, ApiRequestListener requestCallback, Map<String, Object> params) {
        // Forwards the role edit map unchanged.
        new AppService(context, Action.API_ROLE_EDIT_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getAppAuthModelResourceList(Context context, ApiRequestListener requestCallback) {
        new AppService(context, Action.API_GET_MODEL_RESOURCE_LIST_FORM, requestCallback, null).post(false, false, false);
    }

    /*
    * 导购优惠满减接口
    * */
    public static void getAstCheckProms(Context context, String price, String pro_code, ApiRequestListener requestCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // orderPrice is always sent as the caller's String. proCode is added only when it is not
        // empty, so "" or null leaves the key out.
        params.put("orderPrice", price);
        if (!StringUtils.isEmpty(pro_code)) {
            params.put("proCode", pro_code);
        }
        new AppService(context, Action.API_GET_AST_CHECK_REDUCE_FORM, requestCallback, params).post(false, false, false);
    }


    /*
    * 导购回馈奖励指定订单价格
    * */
    public static void getAstCheckReturnAward(Context context, String price, String pro_code, ApiRequestListener requestCallback) {
        HashMap<String, Object> params = new HashMap<>();
        // Same optional proCode rule as getAstCheckProms, sent to the return-award path.
        params.put("orderPrice", price);
        if (!StringUtils.isEmpty(pro_code)) {
            params.put("proCode", pro_code);
        }
        new AppService(context, Action.API_GET_AST_CHECK_RETURN_AWARD_FORM, requestCallback, params).post(false, false, false);
    }

    public static void verifyFastHandItem(Context context,  Map<String,Object> params, ApiRequestListener requestCallback) {
        // Sent to FAST_HAND_URL, not BASIC_URL_API.
        new AppService(context, Action.API_FAST_HAND_VERIFY_CARD_FORM, requestCallback, params).post(false, false, false);
    }

    public static void verifyFastHandHistory(Context context, Map<String,Object> params, ApiRequestListener requestCallback) {
        // Also sent to FAST_HAND_URL, to the verification history path.
        new AppService(context, Action.API_FAST_HAND_VERIFY_HIST_FORM, requestCallback, params).post(false, false, false);
    }



    /*api/wpos/pay/sign  获取支付签名串*/
public static void getWPosPaySign(Context context, Map<String, String> mapParams, ApiRequestListener requestCallback) {
    // Takes a Map of String to String and forwards it unchanged.
    new AppService(context, Action.API_GET_WPOS_PAY_SIGN_FORM, requestCallback, mapParams).post(false, false, false);
}

    /*api/wpos/refund/sign  获取WPOS退款签名串*/
public static void getWPosRefundSign(Context context, Map<String, String> mapParams, ApiRequestListener requestCallback) {
    // Same shape as the pay-sign call, aimed at the refund-sign path.
    new AppService(context, Action.API_GET_WPOS_REFUND_SIGN_FORM, requestCallback, mapParams).post(false, false, false);
}

/*    api/wpos/pay/query  查询支付结果*/
public static void queryWPosPay(Context context, String out_trade_no, String transaction_id, ApiRequestListener requestCallback) {
    HashMap<String,Object> mapParams = new HashMap<>();
    // Each id is added only when it is not empty. If both are empty, the query goes out with an
    // empty map.
    if (!StringUtils.isEmpty(out_trade_no)){
        mapParams.put("outTradeNo", out_trade_no);
    }
    if (!StringUtils.isEmpty(transaction_id)){
        // The transaction_id argument is sent under the key cashierTradeNo.
        mapParams.put("cashierTradeNo", transaction_id);
    }
    new AppService(context, Action.API_WPOS_PAY_QUERY_FORM, requestCallback, mapParams).post(false, false, false);
}

public  static  void sendScanAuthCode(Context context,int payType, String authCode,String orderNo,String mallId,ApiRequestListener requestCallback ){
    HashMap<String,Object> mapParams =new HashMap<>();
    // payType is boxed to Integer, and mallId stays a String.
    mapParams.put("payType",payType);
    mapParams.put("authCode",authCode);
    mapParams.put("orderNo",orderNo);
    mapParams.put("mallId", mallId);
    new AppService(context,Action.API_WFT_PAY_FORM,requestCallback,mapParams).post(false,false,false);
}
/*orderNo   订单号
mallId    联盟号  */
public  static  void checkOrderStatus(Context context,String orderNo,String mallId,ApiRequestListener requestCallback ){
    HashMap<String,Object> mapParams =new HashMap<>();
    // Polls the WFT pay query with the same orderNo and mallId keys that sendScanAuthCode used.
    mapParams.put("orderNo",orderNo);
    mapParams.put("mallId", mallId);
    new AppService(context,Action.API_WFT_PAY_QUERY_FORM,requestCallback,mapParams).post(false,false,false);
}


    //品牌的POS配置
    public static void getE820ConfigParams(Context context, String mid, String orderNo, String shopId, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("sid", orderNo);
        mapParams.put("tradeType", shopId);
        new AppService(context, Action.API_GET_E820_CONFIG_PRAMS_FORM, requestCallback, mapParams).post(false, false, false);
    }

    //扫码成功,支付成功回调
    public static void e820OrderPaySuccess(Context context, HashMap<String, Object> mapParams, ApiRequestListener requestCallback) {
        // The E820, CPOS and UPOS pay-success calls send to the same path through three different
        // Actions.
        new AppService(context, Action.API_E820_PAY_SUCCESS_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void cPosOrderPaySuccess(Context context, HashMap<String, Object> mapParams, ApiRequestListener requestCallback) {
        new AppService(context, Action.API_CPOS_PAY_SUCCESS_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void uPosOrderPaySuccess(Context context, HashMap<String, Object> mapParams, ApiRequestListener requestCallback) {
        // Like the two calls above, this forwards the caller's map unchanged.
        new AppService(context, Action.API_UPOS_PAY_SUCCESS_FORM, requestCallback, mapParams).post(false, false, false);
    }
    //支付失败后或者放弃支付回调
    public static void e820OrderPayFail(Context context, String tradeStatus, String mid, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", tradeStatus);
        mapParams.put("orderNo", mid);
        new AppService(context, Action.API_E820_PAY_PAIL_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void uPosOrderPayFail(Context context, String tradeStatus, String mid, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", tradeStatus);
        mapParams.put("orderNo", mid);
        new AppService(context, Action.API_UPOS_PAY_PAIL_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /**
     * The refunding calls for E820, CPOS and UPOS build the same two-key map and differ only in
     * the Action.
     */
    public static void e820OrderRefunding(Context context, String mid, String orderNo, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("orderNo", orderNo);
        new AppService(context, Action.API_E820_REFUNDING_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void cPosOrderRefunding(Context context, String mid, String orderNo, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("orderNo", orderNo);
        new AppService(context, Action.API_CPOS_REFUNDING_FORM, requestCallback, mapParams).post(false, false, false);
    }
    public static void uPosOrderRefunding(Context context, String mid, String orderNo, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("orderNo", orderNo);
        new AppService(context, Action.API_UPOS_REFUNDING_FORM, requestCallback, mapParams).post(false, false, false);
    }
    /**
     * The refund-success calls for the three families forward the caller's map unchanged.
     */
    public static void  e820OrderRefundSuccess(Context context, HashMap<String, Object> mapParams, ApiRequestListener requestCallback){
        new AppService(context, Action.API_E820_REFUND_SUCCESS_FORM, requestCallback, mapParams).post(false, false, false);
    }
    public static void  cPosOrderRefundSuccess(Context context, HashMap<String, Object> mapParams, ApiRequestListener requestCallback){
        new AppService(context, Action.API_CPOS_REFUND_SUCCESS_FORM, requestCallback, mapParams).post(false, false, false);
    }
    public static void  uPosOrderRefundSuccess(Context context, HashMap<String, Object> mapParams, ApiRequestListener requestCallback){
        new AppService(context, Action.API_UPOS_REFUND_SUCCESS_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /**
     * The refund-fail calls build mid and orderNo maps that are identical across the three
     * families.
     */
    public static void  e820OrderRefundFail(Context context, String mid, String orderNo, ApiRequestListener requestCallback){
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("orderNo", orderNo);
        new AppService(context, Action.API_E820_REFUND_FAIL_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void  cPosOrderRefundFail(Context context, String mid, String orderNo, ApiRequestListener requestCallback){
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("orderNo", orderNo);
        new AppService(context, Action.API_CPOS_REFUND_FAIL_FORM, requestCallback, mapParams).post(false, false, false);
    }
    public static void  uPosOrderRefundFail(Context context, String mid, String orderNo, ApiRequestListener requestCallback){
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("mid", mid);
        mapParams.put("orderNo", orderNo);
        new AppService(context, Action.API_UPOS_REFUND_FAIL_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void e820OrderInfo(Context context, int payType, String mid, String orderNo, String shopId, ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("tradeStatus", payType);
        mapParams.put("mid", mid);
        mapParams.put("sid", orderNo);
        mapParams.put("orderNo", shopId);
        new AppService(context, Action.API_E820_ORDER_INFO_FORM, requestCallback, mapParams).post(false, false, false);
    }

    public static void cPosOrderInfo(Context context, int payType, String mid, String orderNo, String shopId,  ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("tradeStatus", payType);
        mapParams.put("mid", mid);
        mapParams.put("sid", orderNo);
        mapParams.put("orderNo", shopId);
        new AppService(context, Action.API_CPOS_ORDER_INFO_FORM, requestCallback, mapParams).post(false, false, false);
    }
    public static void uPosOrderInfo(Context context, int payType, String mid, String orderNo, String shopId,  ApiRequestListener requestCallback) {
        HashMap<String, Object> mapParams = new HashMap<>();
        mapParams.put("tradeStatus", payType);
        mapParams.put("mid", mid);
        mapParams.put("sid", orderNo);
        mapParams.put("orderNo", shopId);
        new AppService(context, Action.API_UPOS_ORDER_INFO_FORM, requestCallback, mapParams).post(false, false, false);
    }

    /**
     * Same keys as getMerchantInfo, but sent to the v1 merchant path through the UPOS Action.
     */
    public static void getUPosMerchantInfo(Context mContext, ApiRequestListener requestCallback, long mid, long sid) {
        HashMap<String, Object> param = new HashMap<>();
        param.put("mid", mid);
        param.put("sid", sid);
        new AppService(mContext, Action.API_UPOS_SP_GET_MERCHANT_FORM, requestCallback, param).post(false, false, false);
    }


    /**
     * mid and orderNo are Strings here, unlike getMerchantInfo, which takes longs.
     */
    public static void orderPromReduced(Context context,String mid,String orderNo, ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("mid",mid);
        params.put("orderNo",orderNo);
        new AppService(context, Action.API_ORDER_PROM_REDUCES_FORM, requestCallback, params).post(false, false, false);
    }


    public static void getDaySettleData(Context context,String date,int date_type, ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("startTime",date);
        params.put("payType",date_type);
        new AppService(context, Action.API_GET_DAY_SETTLE_DATA_FORM, requestCallback, params).post(false, false, false);
    }

    /**
     * mallId and shopId are both sent as Strings.
     */
    public static void getUfqShopInfo(Context context,String mallId,String shopId, ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("mallId",mallId);
        params.put("shopId",shopId);
        new AppService(context, Action.API_UFQ_PAY_SHOP_INFO_FORM, requestCallback, params).post(false, false, false);
    }

    /**
     * Passes null parameters.
     */
    public static void getShopBalance(Context context, ApiRequestListener requestCallback) {
        new AppService(context, Action.API_SHOP_BALANCE_FORM, requestCallback, null).post(false, false, false);
    }

    // 签名参数直接拼接到请求地址上
    public static void getPayFeeCallBack(Context context, String feeSign,  String txnSeqId,ApiRequestListener requestCallback) {
        // The map stays empty, because txnSeqId and feeSign travel in the URL's query string
        // instead.
        HashMap<String,Object> params = new HashMap<>();
        // This rebuilds the shared map entry from PAY_FEE_URL, inserting txnSeqId and feeSign
        // URL encoded. For example, txnSeqId "T1" and feeSign "S" give PAY_FEE_URL
        // + "pay/getPayback?txnSeqId=T1&feeSign=S". The entry keeps this URL after the call and
        // replaces the one built at class load, so any later use of this Action sees the last
        // call's query string.
        synchronized (API_URLS) {
            // Uri.encode percent-encodes reserved characters, so a feeSign such as "a&b" becomes
            // "a%26b" and cannot split into an extra query parameter.
            API_URLS.put(Action.API_PAY_FEI_GET_PAY_BACK_FORM,PAY_FEE_URL + "pay/getPayback?txnSeqId="+ Uri.encode(txnSeqId) +"&feeSign="+Uri.encode(feeSign));
            // Runs inside the same lock as the put, so two calls to this method cannot place their
            // put and post between each other. Code that reads API_URLS without synchronizing on
            // it is not held back by this lock.
            new AppService(context, Action.API_PAY_FEI_GET_PAY_BACK_FORM, requestCallback, params).post(false, false, false);
        }
    }
    //获取缴费签名
    public static void getPayFeeSignUrl(Context context, String gid,  int role,long shopId,ApiRequestListener requestCallback) {
        // gid is sent under the key code, role as a boxed Integer and shopId as a boxed Long.
        HashMap<String,Object> params = new HashMap<>();
        params.put("code",gid);
        params.put("role",role);
        params.put("shopId",shopId);
        new AppService(context, Action.API_PAY_FEI_URL_SIGN_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getPayFeeSignSeqNo(Context context, String txnSeqId,  ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        // Only txnSeqId is sent, to the sign path that getPayFeeSignUrl also uses.
        params.put("txnSeqId",txnSeqId);
        new AppService(context, Action.API_PAY_FEI_SEQ_NO_SIGN_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getParkVoucherInfo(Context context, ApiRequestListener requestCallback) {
        // Passes an empty map rather than null.
        HashMap<String,Object> params = new HashMap<>();
        new AppService(context, Action.API_PAY_PARK_VOUCHER_INFO_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getHeatMapSignKey(Context context, String token,String mid,String time,ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("mid",token);
        params.put("no",mid);
        params.put("time",time);
        new AppService(context, Action.API_ZDPRM_GET_SIGN_FORM, requestCallback, params).post(false, false, false);
    }

    // beg 与 end 都不为空时才作为时间范围传递
    public static void getHeatMapData(Context context, String token,String mid,String time,String sign,String beg,String end,ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        params.put("mid",token);
        params.put("no",mid);
        params.put("time",time);
        params.put("sign",sign);
        // TextUtils.isEmpty treats null and "" the same way. With beg set and end null, neither
        // key is sent, so the request carries no time range at all.
        if (!TextUtils.isEmpty(beg) &&!TextUtils.isEmpty(end)){
            params.put("beg",beg);
            params.put("end",end);
        }

        // Sent to BASIC_URL_MALL through ZDPRM_OPEN_CHART_DATA_AN_FORM, not to the base that
        // produced the sign.
        new AppService(context, Action.ZDPRM_OPEN_CHART_DATA_AN_FORM, requestCallback, params).post(false, false, false);
    }

    /*plateNo 车牌号
parkInfoId 车场id
time 停车时长
validType 有效期类型
money	停车费用*/
public static void editParkVoucher(Context context, String plateNo,String parkInfoId,String time,String validType, String money,ApiRequestListener requestCallback) {
    // All five fields go in as Strings, including the money amount.
    HashMap<String,Object> params = new HashMap<>();
    params.put("plateNo",plateNo);
    params.put("parkInfoId",parkInfoId);
    params.put("time",time);
    params.put("validType",validType);
    params.put("money",money);
    new AppService(context, Action.API_EDIT_PARK_VOUCHER_FORM, requestCallback, params).post(false, false, false);
}

    /*
    * encodeStr      加密的数据
    * */
    public static void getZCInfo(Context context, String encodeStr, ApiRequestListener requestCallback) {
        HashMap<String,Object> params = new HashMap<>();
        // Sends the encoded string unchanged to the zc get path on BASIC_URL_MALL.
        params.put("encodeStr", encodeStr);
        new AppService(context, Action.API_ZC_GET_INFO_FORM, requestCallback, params).post(false, false, false);
    }

    public static void zcOrderRelation(Context context, HashMap<String,Object> parmas, ApiRequestListener requestCallback) {
        // Forwards the caller's map to the zc relation path on BASIC_URL_MALL.
        new AppService(context, Action.API_ZC_RELATION_FORM, requestCallback, parmas).post(false, false, false);
    }

    public static void getYearCardInfo(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        // Forwards the caller's map to the year-card decode path.
        new AppService(context, Action.YEAR_CARD_INFO_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getYearCardRecordList(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        // The list and count calls use separate Actions for the record list and the record count,
        // both on BASIC_URL_API.
        new AppService(context, Action.T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM, requestCallback, params).post(false, false, false);
    }

    public static void getYearCardRecordCount(Context context, HashMap<String, Object> params, ApiRequestListener requestCallback) {
        new AppService(context, Action.T_LANMETO_ORDER_GOODS_RECORD_COUNT_FORM, requestCallback, params).post(false, false, false);
    }

}
