package cn.lanmeto.assistant.bean;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.lanmeto.assistant.activity.AccountInfoActivity;
import cn.lanmeto.assistant.activity.CashierDaishouActivity;
import cn.lanmeto.assistant.activity.CommentListActivity;
import cn.lanmeto.assistant.activity.DeskActivity;
import cn.lanmeto.assistant.activity.ExpressDeliveryNoEditActivity;
import cn.lanmeto.assistant.activity.ExpressDeliveryOrderListActivity;
import cn.lanmeto.assistant.activity.GoodsLibActivity;
import cn.lanmeto.assistant.activity.HeatMapActivity;
import cn.lanmeto.assistant.activity.HelpGuideActivity;
import cn.lanmeto.assistant.activity.HorizontalSimpleWebViewActivity;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.activity.MyAccountBookWebActivity;
import cn.lanmeto.assistant.activity.NewsListActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.activity.OrderListActivity;
import cn.lanmeto.assistant.activity.ParkingVoucherActivity;
import cn.lanmeto.assistant.activity.PayFeeActivity;
import cn.lanmeto.assistant.activity.RoleListActivity;
import cn.lanmeto.assistant.activity.SaleSummaryActivity;
import cn.lanmeto.assistant.activity.ShopInfoActivity;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.activity.TuokeEnterActivity;
import cn.lanmeto.assistant.activity.VerificationGuideActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.customservicer.HistoryConvsActivity;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.utils.ParamUtil;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

public class NativeView {

    public static final int CODE_HOME = 1;
    public static final int CODE_ORDER_DETAIL_ = 0;
    public static final int CODE_UNDEFINE = 111;

    public static final String UV_UNDEFINE = "UNDEFINE";
    public static final String UV_BASE = "uvasst://";
    public static final String UV_HOME = UV_BASE+"home_page";
    public static final String UV_ORDER_DETAIL = UV_BASE+"order_detail";
    public static final String UV_COMMENT_NOTIFY = UV_BASE+"comment_notification";
    public static final String UV_ACTIVITY_NOTIFY = UV_BASE+"activity_notification";
    public static final String UV_SPEED_NOTIFY = UV_BASE+"groupbuying_notification";
    public static final String UV_NEWS_LIST = UV_BASE+"message_list";
    public static final String UV_HTTP = UV_BASE+"http_url";
    public static final String UV_USER_CENTER = UV_BASE+"myself";
    public static final String UV_SELL_AND_ORDER =  UV_BASE+"sell_and_order";
    public static final String UV_ORDER_LIST =  UV_BASE+"order_list";
    /**
     * Same string as UV_WULIU_ORDER_LIST, so a link built from either constant resolves to the
     * WULIU_ORDER_LIST entry.
     */
    public static final String UV_ORDER_WULIU = UV_BASE+"wuliu_list";
    public static final String UV_CERTIFY_RECORD =  UV_BASE+"certify_record";
    public static final String UV_CUSTOMER_SERVICE =  UV_BASE+"customer_service";
    public static final String UV_GOODS_LIB = UV_BASE+"product_lib";
    public static final String UV_SHOP_ACTIVITY = UV_BASE+"shop_activity";
    public static final String UV_SHOP_ACCOUNT_BOOK = UV_BASE+"shop_account_book";
    public static final String UV_SHOP_ACCOUNT_BOOK_T0 = UV_BASE+"statement_list";
    public static final String UV_SHOP_COMMENT = UV_BASE+"shop_comment";
    public static final String UV_STAFF_MANAGER = UV_BASE+"employee_manage";
    public static final String UV_UPLOAD_SELL = UV_BASE+"upload_sell" ;
    public static final String UV_HELP = UV_BASE+"help_center";
    public static final String UV_PAY_FEE = UV_BASE + "elec_fee"; // 电费充值
    public static final String UV_PARK_VOUCHER_ECHO = UV_BASE + "park_voucher_echo"; // 停车券吱声
    public static final String UV_SALE_PROOF_INPUT = UV_BASE + "sale_proof";
    public static final String UV_HEATMAP_AND_CLUSTER = UV_BASE + "headmap_and_cluster";
    public static final String UV_SELL_ANALYSIS = UV_BASE + "sell_analysis"; //销售分析
    public static final String UV_PRODUCT_RANK = UV_BASE + "product_rank"; //商品排行
    public static final String UV_SHOP_MEMBERS = UV_BASE + "shop_members"; //商家会员
    public static final String UV_EMPLOYEE_RANK = UV_BASE + "employee_rank";//员工业绩
    public static final String UV_SELL_DETAIL = UV_BASE + "sell_detail";// 商家日销量
    public static final String UV_BUSINESS_TRADE = UV_BASE + "business_trade"; //商圈流量
    public static final String UV_TUOKE_INPUT = UV_BASE + "tuoke"; //拓客
    public static final String UV_FREEZE_ON_LIST = UV_BASE + "dj_list"; //冻结列表
    public static final String UV_WULIU_ORDER_LIST = UV_BASE + "wuliu_list"; //物流订单列表
    public static final String UV_WULIU_EDIT_ADDRESS_LIST = UV_BASE + "wuliu_editaddress"; //物流修改地址列表
    public static final String UV_COLLECTING_ORDER_QRCODE = UV_BASE + "collecting_order_qrcode"; //代收货款二维码
    public static final String UV_WITH_DRAW_MONEY = UV_BASE + "withdraw_money"; //提现
    /**
     * UV_BIND_WEIXIN_PUSH and UV_UFQ_SHOP_INFO have no ActivityEnum entry, so links with these
     * prefixes resolve to null and startActivityByUv shows the upgrade toast for them.
     */
    public static final String UV_BIND_WEIXIN_PUSH = UV_BASE + "bind_push"; //微信绑定通知
    public static final String UV_SHOP_INFO = UV_BASE + "shop_information"; //店铺信息
    public static final String UV_UFQ_SHOP_INFO = UV_BASE + "ufq_shop_info"; // 分期商家入驻等申请信息展示和修改
    public static final int NATIVE_TYPE_TO_CUSTOMER_TALK = 999;

    /**
     * Table of routable pages: each entry pairs a link prefix with a numeric code, the activity
     * class to open and whether a login token is required, and every entry here passes true for
     * that flag. Declaration order matters because getActivityEnumByUv returns the first entry
     * whose prefix matches, so an entry whose uv is a prefix of another entry's uv must be
     * declared after it.
     */
    public enum ActivityEnum{
        HOME(UV_HOME,CODE_HOME,DeskActivity.class,true),
        ORDER_DETAIL(UV_ORDER_DETAIL,NativeView.CODE_UNDEFINE,OrderDetailedActivity.class,true),
        ORDER_COMMENT(UV_COMMENT_NOTIFY,NativeView.CODE_UNDEFINE,OrderDetailedActivity.class,true),
        ACTIVITY_DETAIL(UV_ACTIVITY_NOTIFY,NativeView.CODE_UNDEFINE,SimpleWebViewActivity.class,true),
        SPEED_DETAIL(UV_SPEED_NOTIFY,NativeView.CODE_UNDEFINE,SimpleWebViewActivity.class,true),
        NEWS_LIST(UV_NEWS_LIST,NativeView.CODE_UNDEFINE,NewsListActivity.class,true),
        HTTP_SIMPLE_WEB(UV_HTTP,NativeView.CODE_UNDEFINE,SimpleWebViewActivity.class,true),
        USER_CENTER(UV_USER_CENTER,NativeView.CODE_UNDEFINE,DeskActivity.class,true),
        SELL_AND_ORDER(UV_SELL_AND_ORDER,5,OrderListActivity.class,true),
        SHOP_BILL(UV_SHOP_ACCOUNT_BOOK,5, HorizontalSimpleWebViewActivity.class,true),
        SHOP_BILL_T0(UV_SHOP_ACCOUNT_BOOK_T0,5, HorizontalSimpleWebViewActivity.class,true),
        ORDERlIST(UV_ORDER_LIST,0,OrderListActivity.class,true),
        GOODSLIBEARY(UV_GOODS_LIB,CODE_HOME,GoodsLibActivity.class,true),
        CERTIFY_RECORD(UV_CERTIFY_RECORD,2,VerificationGuideActivity.class,true),
        SHOP_PROMOTION(UV_SHOP_ACTIVITY,7, SimpleWebViewActivity.class,true),
        CSSERVICER(UV_CUSTOMER_SERVICE,3,HistoryConvsActivity.class,true),
        SHOP_COMMENT(UV_SHOP_COMMENT,8,CommentListActivity.class,true),
        STAFF_MANAGER(UV_STAFF_MANAGER,10,RoleListActivity.class,true),
        UPLOAD_SALES(UV_UPLOAD_SELL,9, SaleSummaryActivity.class,true),
        HELP(UV_HELP,CODE_UNDEFINE,HelpGuideActivity.class,true),
        PAY_FEE(UV_PAY_FEE,CODE_UNDEFINE,PayFeeActivity.class,true),
        PARK_VOUCHER_ECHO(UV_PARK_VOUCHER_ECHO,CODE_UNDEFINE,ParkingVoucherActivity.class,true),
        SALE_PROOF_INPUT(UV_SALE_PROOF_INPUT,CODE_UNDEFINE,SimpleWebViewActivity.class,true),
        HEADMAP_AND_CLUSTER(UV_HEATMAP_AND_CLUSTER,CODE_UNDEFINE,HeatMapActivity.class,true),
        SALES_ANALYSIS(UV_SELL_ANALYSIS,4, MyAccountBookWebActivity.class,true),
        PRODUCT_RANK(UV_PRODUCT_RANK,9, SimpleWebViewActivity.class,true),
        SHOP_MEMBERS(UV_SHOP_MEMBERS,9, SimpleWebViewActivity.class,true),
        EMPLOYEE_RANK(UV_EMPLOYEE_RANK,9, SimpleWebViewActivity.class,true),
        SELL_DETAIL(UV_SELL_DETAIL,9, SimpleWebViewActivity.class,true),
        BUSINESS_TRADE(UV_BUSINESS_TRADE,9, SimpleWebViewActivity.class,true),
        ACTIVITY_TUOKE_INPUT(UV_TUOKE_INPUT,CODE_UNDEFINE,TuokeEnterActivity.class,true),
        FREEZE_ON_LIST(UV_FREEZE_ON_LIST,CODE_UNDEFINE, SimpleWebViewActivity.class,true),
        WULIU_ORDER_LIST(UV_WULIU_ORDER_LIST,CODE_UNDEFINE, ExpressDeliveryOrderListActivity.class,true),
        WULIU_EDIT_ADDRESS_LIST(UV_WULIU_EDIT_ADDRESS_LIST,CODE_UNDEFINE, ExpressDeliveryNoEditActivity.class,true),
        COLLECTING_ORDER_QRCODE(UV_COLLECTING_ORDER_QRCODE,CODE_UNDEFINE, CashierDaishouActivity.class,true),
        WITH_DRAW_MONEY(UV_WITH_DRAW_MONEY,9, AccountInfoActivity.class,true),
        SHOP_INFO(UV_SHOP_INFO,9, ShopInfoActivity.class,true),
        ;
        /**
         * Prefix compared with startsWith against the whole incoming link, query string included.
         */
        public String uv;
        public int code;
        /**
         * Activity the Intent targets unless the token check in getIntent swaps it for
         * LoginActivity.
         */
        public Class clazz;
        public boolean isNeedToken;

        ActivityEnum(String uv,int code,Class clazz,boolean needToken){
            this.uv = uv;
            this.code = code;
            this.clazz = clazz;
            this.isNeedToken = needToken;
        }

    }

    /**
     * Starts the page for a link, or shows a toast asking the user to upgrade when no entry
     * matches.
     */
    public static void startActivityByUv(Context context,String uv){
        Intent intent = getIntentByUv(context, uv);
        if(intent!=null){
            // NEW_TASK lets a non-Activity context such as the application start the screen, and
            // CLEAR_TOP finishes any activities above an existing instance of the target so that
            // instance comes to the front.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }else{
            ShowMessage.ShowToast(context,"此功能请升级到最新版本");
        }

    }
    public static Intent getIntentByUv(Context context,String uv){
            // Arguments are evaluated before getIntent runs, so a null uv throws in
            // getActivityEnumByUv, and getParamsByUv parses the query even when no entry matches,
            // meaning a malformed number throws before a null Intent can be returned.
            return getIntent(context,getActivityEnumByUv(uv),getParamsByUv(uv));
    }

    public static ActivityEnum getActivityEnumByUv(String uv) {
        for(ActivityEnum e:ActivityEnum.values()){
            if(uv.startsWith(e.uv)){return e;}
        }
        return null;
    }

    /**
     * Reads the query parameters of a uv link into a {@link NativeViewParams}.
     */
    public static NativeViewParams getParamsByUv(String url) {
        // Each key below is copied only when the map from ParamUtil.getParamByUrl holds a
        // non-empty value for it; absent or empty keys leave the matching field of the new
        // NativeViewParams untouched.
        Map<String,String> map = ParamUtil.getParamByUrl(url);
        NativeViewParams p = new NativeViewParams();
        if(!StringUtils.isEmpty(map.get("mallId"))){
            // mallId is parsed as Integer and activityId and groupId as Long, so a map value of 5
            // sets mallId to 5, while a non-numeric value throws NumberFormatException out of this
            // method and every caller above it.
            p.setMallId(Integer.valueOf(map.get("mallId")));
        }
        if(!StringUtils.isEmpty(map.get("orderNo"))){
            p.setOrderNo(map.get("orderNo"));
        }
        if(!StringUtils.isEmpty(map.get("activityId"))){
            p.setActivityId(Long.valueOf(map.get("activityId")));
        }
        if(!StringUtils.isEmpty(map.get("groupId"))){
            p.setGroupId(Long.valueOf(map.get("groupId")));
        }
        if(!StringUtils.isEmpty(map.get("url"))){
            p.setUrl(map.get("url"));
        }
        if(!StringUtils.isEmpty(map.get("title"))){
            p.setTitle(map.get("title"));
        }
        // share stays text here; getIntent turns it into a boolean only for HTTP_SIMPLE_WEB.
        if(!StringUtils.isEmpty(map.get("share"))){
            p.setShare(map.get("share"));
        }
        // place, receiver, phone, detail and shipNo are read by getIntent only for
        // WULIU_EDIT_ADDRESS_LIST.
        if(!StringUtils.isEmpty(map.get("place"))){
            p.setPlace(map.get("place"));
        }
        if(!StringUtils.isEmpty(map.get("receiver"))){
            p.setReceiver(map.get("receiver"));
        }
        if(!StringUtils.isEmpty(map.get("phone"))){
            p.setPhone(map.get("phone"));
        }
        if(!StringUtils.isEmpty(map.get("detail"))){
            p.setDetail(map.get("detail"));
        }
        if(!StringUtils.isEmpty(map.get("shipNo"))){
            p.setShipNo(map.get("shipNo"));
        }
        return p;
    }

    /**
     * Builds the intent for the given page; pages that need a token go to login when none is stored.
     */
    private static Intent getIntent(final Context context, NativeView.ActivityEnum ae, NativeViewParams params){
        // A link with no matching entry ends here, and startActivityByUv turns the null into the
        // upgrade toast.
        if (ae == null) {
            return null;
        }
        // Fetched up front so SHOP_BILL and SHOP_BILL_T0 can put the stored token into their URLs.
        UserInfo uinfo = MyApplication.getInstance().getUserInfo();
        Intent in = new Intent();
        // Extras go either straight onto the Intent or into this bundle, which is merged onto the
        // Intent after the switch; both end up as extras of the same Intent.
        Bundle bundle = new Bundle();
        Class clazz;
        // Start from the entry's class; the token check after the switch may replace it.
        clazz = ae.clazz;
        boolean needToken;
        needToken = ae.isNeedToken;
        switch (ae) {
            case HOME:
                // HOME and USER_CENTER both target DeskActivity and differ only in this tab index,
                // 0 here and 3 for USER_CENTER.
                in.putExtra("tab", 0);
                break;
            case USER_CENTER:
                in.putExtra("tab", 3);
                break;
            case ORDER_DETAIL:
                bundle.putString("orderno", params.getOrderNo());
                bundle.putInt("mallId", params.getMallId());
                // Same extras as ORDER_COMMENT except this pager index, 0 here and 1 there, since
                // both entries open OrderDetailedActivity.
                bundle.putInt("ORDER_DETAIL_PAGER", 0);
                break;
            case ORDER_COMMENT:
                bundle.putString("orderno", params.getOrderNo());
                bundle.putInt("mallId", params.getMallId());
                bundle.putInt("ORDER_DETAIL_PAGER", 1);
                break;
            case ACTIVITY_DETAIL:
                // The id is appended directly to ACTIVITY_DETAIL_URL, so activityId 42 gives that
                // URL followed by 42; SPEED_DETAIL builds its URL the same way from the group id.
                long actid = params.getActivityId();
                bundle.putString("url", H5URL.ACTIVITY_DETAIL_URL + actid);
                bundle.putString("title", "活动详情");
                break;
            case SPEED_DETAIL:
                long grpid = params.getGroupId();
                bundle.putString("url", H5URL.ACTIVITY_DETAIL_URL + grpid);
                bundle.putString("title", "闪惠详情");
                break;
            case HTTP_SIMPLE_WEB:
                // Each extra is set only when the link carried it, so a link without url reaches
                // the web activity with no url extra at all.
                if(!StringUtils.isEmpty(params.getUrl())){
                    bundle.putString("url", params.getUrl());
                }
                if(!StringUtils.isEmpty(params.getTitle())){
                    bundle.putString("title", params.getTitle());
                }
                if(!StringUtils.isEmpty(params.getShare())){
                    // Only the exact string 1 turns sharing on; any other non-empty value, such as
                    // true, puts false, and a missing share puts nothing.
                    bundle.putBoolean("is_show_share",params.getShare().equals("1"));
                }
                break;
            case ORDERlIST:
                in.putExtra("orderType", 2);
                break;
            case SHOP_BILL:
                try {
                    // The token is URL-encoded so characters such as + or / survive inside the
                    // query value; UTF-8 is a charset every Java platform supports, and if
                    // encoding did fail, the url and is_show extras would simply be left out.
                    String tokenEn = URLEncoder.encode(uinfo.getToken(), "UTF-8");
                    String url = H5URL.ASSIST_BILL_URL + tokenEn;
                    in.putExtra("is_show",false);
                    in.putExtra("url", url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                break;
            case SHOP_BILL_T0:
                try {
                    String tokenEn = URLEncoder.encode(uinfo.getToken(), "UTF-8");
                    // Differs from SHOP_BILL only in this base URL.
                    String url = H5URL.ASSIST_BILL_T0_URL + tokenEn;
                    in.putExtra("is_show",false);
                    in.putExtra("url", url);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } break;
            case SHOP_PROMOTION:
                in.putExtra("url", H5URL.SHOP_PROMOTION_URL);//活动跳转web
                break;
            case SHOP_COMMENT:
                in.putExtra("type",-1);
                // Mall and shop ids come from the stored shop info at the moment the link is
                // opened, not from the link itself.
                in.putExtra("mallId", MyApplication.getShopInfo().getMallId());
                in.putExtra("shopid", MyApplication.getShopInfo().getShopId());
                break;
            // PRODUCT_RANK, EMPLOYEE_RANK and BUSINESS_TRADE replace in with the Intent returned
            // by H5URL.getIntentOnlyShowBack, so the bundle and class set after the switch go onto
            // that returned Intent.
            case PRODUCT_RANK: //商品排行
                in = H5URL.getIntentOnlyShowBack(in,H5URL.ANAYLSIS_RANKING);
                break;
            case SHOP_MEMBERS://商家会员
                in.putExtra("url", H5URL.ANAYLSIS_SHOPMEMBER);
                break;
            case EMPLOYEE_RANK:
                in = H5URL.getIntentOnlyShowBack(in,H5URL.ANAYLSIS_SALESCORE);
                break;
            case SELL_DETAIL:
                in.putExtra("url", H5URL.ANAYLSIS_SALEDETAIL);
                break;
            case BUSINESS_TRADE:
                in = H5URL.getIntentOnlyShowBack(in,H5URL.ANAYLSIS_QUSHI);
                break;
            case WITH_DRAW_MONEY:
                in.putExtra("shopid", MyApplication.getShopInfo().getShopId());
                break;
            case SHOP_INFO:
                in.putExtra("shopid", MyApplication.getShopInfo().getShopId());
                break;
            case SALE_PROOF_INPUT:
                in.putExtra("url", String.format(H5URL.SALE_PROOF_INPUT, MyApplication.getShopInfo().getShopId()));
                break;
            case ACTIVITY_TUOKE_INPUT:
                // Arguments are passed mall id first, then shop id, and that order must match the
                // placeholder order in ACTIVITY_TUOKE_URL.
                in.putExtra("url", String.format(H5URL.ACTIVITY_TUOKE_URL, MyApplication.getShopInfo().getMallId(), MyApplication.getShopInfo().getShopId()));
                break;
            case FREEZE_ON_LIST:
                in.putExtra("url", H5URL.FREEZE_ON_LIST_URL);
                break;
            case WULIU_ORDER_LIST:
                in.putExtra("url", H5URL.WULIU_ORDER_LIST_URL);
                break;
            case WULIU_EDIT_ADDRESS_LIST:
                // Passes the order number, mall id and all five address fields that getParamsByUv
                // read from the link.
                bundle.putString("orderno", params.getOrderNo());
                bundle.putInt("mallId", params.getMallId());
                bundle.putString("phone", params.getPhone());
                bundle.putString("place", params.getPlace());
                bundle.putString("receiver", params.getReceiver());
                bundle.putString("detail", params.getDetail());
                bundle.putString("shipNo", params.getShipNo());
                break;
            // Entries not listed, such as NEWS_LIST, HELP or PAY_FEE, get no extras from the
            // switch and open with only the class set.
            default:
                break;
        }


        // Runs after the switch, so a user with an empty stored token still carries the page's
        // extras but lands on LoginActivity; because every entry requires a token, any link opened
        // without one goes to login.
        if (needToken && TextUtils.isEmpty(MyApplication.getUserInfo().getToken())) {
            clazz = LoginActivity.class;
        }
        in.putExtras(bundle);
        // The class is set on whichever Intent in refers to after the switch, including one
        // returned by getIntentOnlyShowBack.
        in.setClass(context, clazz);
        return in;

    }
}
