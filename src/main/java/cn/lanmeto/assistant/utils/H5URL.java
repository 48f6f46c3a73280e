/*
 * Holds the addresses of the app's H5 pages as constants, each built by appending a path to
 * AppApi.BASE_URL_H5 when the class loads, plus helpers that open one in SimpleWebViewActivity.
 * Constants with "%s" go through String.format, and those ending in "=" get a value appended by
 * the caller.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;
import android.content.Intent;

import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.http.AppApi;

/**
 * The H5 pages the app shows in SimpleWebViewActivity, all under the meta-data BASE_URL_H5_KEY;
 * "%s" marks a value filled in with String.format, a trailing "=" one appended by the caller.
 */
public class H5URL {
    /**
     * Every address below is built from this prefix once, when the class is initialised.
     */
    private static final String H5 = AppApi.BASE_URL_H5;

    public static final String PRIVACY_AGREEMENT = H5 + "agreement/privacy";
    public static final String USER_SERVER_AGREEMENT = H5 + "agreement/service";

    public static final String HELP_POS_URL = H5 + "help/pos";
    public static final String HELP_LIMIT_URL = H5 + "help/paylimit";
    public static final String HELP_REFUND_URL = H5 + "help/refund";
    public static final String HELP_EXPCARD_URL = H5 + "help/expensecard";
    public static final String HELP_HUODONG_URL = H5 + "help/activity";
    public static final String HELP_OTHER_URL = H5 + "help/other";
    public static final String SALES_WITHDRAWAL_HELP = H5 + "help/withdrawal";

    public static final String ACCOUNT_URL = H5 + "account/summary";
    public static final String ACC_HISTORY = H5 + "account/history";
    public static final String WITHDRAWAL_HISTORY = H5 + "account/withdrawal/history";
    public static final String MY_ACCOUNT_BOOK_URL = H5 + "account/book";
    /**
     * The caller appends the token directly after "token=".
     */
    public static final String ASSIST_BILL_URL = H5 + "bill/list?token=";
    public static final String ASSIST_BILL_T0_URL = H5 + "bill/statement?token=";

    public static final String ANAYLSIS_RANKING = H5 + "analysis/ranking";
    public static final String ANAYLSIS_SHOPMEMBER = H5 + "analysis/members";
    public static final String ANAYLSIS_SALESCORE = H5 + "analysis/employees";
    public static final String ANAYLSIS_SALEDETAIL = H5 + "analysis/daily";
    public static final String ANAYLSIS_QUSHI = H5 + "analysis/trade";

    public static final String ACTIVITY_DETAIL_URL = H5 + "activity/detail?id=";
    public static final String SHOP_PROMOTION_URL = H5 + "activity/shop";
    /**
     * The arguments fill mallId, then shopId: format(ACTIVITY_TUOKE_URL, "12", "34") ends in
     * "tuoke/enter?mallId=12&shopId=34".
     */
    public static final String ACTIVITY_TUOKE_URL = H5 + "tuoke/enter?mallId=%s&shopId=%s";
    public static final String ACTIVITY_TUOKE_ORDER = H5 + "tuoke/orders";
    public static final String FREEZE_ON_LIST_URL = H5 + "freeze/list";
    public static final String SALE_PROOF_INPUT = H5 + "sale/proof";

    public static final String REWARD_DETAIL = H5 + "reward/detail";
    public static final String COMMENT_DETAIL = H5 + "comment/detail?id=%s";
    public static final String SHARE_SHOP_DETAIL_URL = H5 + "shop/share?shopId=";
    public static final String ASST_DOWNLOAD_URL = H5 + "download";
    public static final String SELECT_AUTH = H5 + "role/auth";
    public static final String FAST_HAND_HISTORY = H5 + "fasthand/history";
    public static final String PAY_CODE_URL = H5 + "pay/code?token=%s&status=%s";
    public static final String PAY_FEE_URL = H5 + "pay/fee";
    public static final String PARK_VOUCHER_RECODING = H5 + "park/voucher/records";
    public static final String WULIU_ORDER_LIST_URL = H5 + "express/orders";
    /**
     * Seven values in this order: mallId, orderNo, place, receiver, phone, detail and shipNo;
     * String.format inserts them exactly as given.
     */
    public static final String WULIU_EDIT_ADDRESS_LIST_URL = H5
            + "express/address?mallId=%s&orderNo=%s&place=%s&receiver=%s&phone=%s&detail=%s&shipNo=%s";

    /** Opens the page with the title bar; isShowShare adds its share button. */
    public static void start(Context context, String url, boolean isShowShare) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        // The activity receives the address under "url" and the share-button flag under
        // "is_show_share".
        intent.putExtra("url", url);
        intent.putExtra("is_show_share", isShowShare);
        context.startActivity(intent);
    }

    /** Opens the page without the title bar. */
    public static void startNoTitleBar(Context context, String url) {
        Intent intent = new Intent(context, SimpleWebViewActivity.class);
        intent.putExtra("url", url);
        // Setting "is_show" to false hides the title bar.
        intent.putExtra("is_show", false);
        context.startActivity(intent);
    }

    /** The intent shows the page with only a back button. */
    public static Intent getIntentOnlyShowBack(Intent intent, String url) {
        // The caller's intent is filled in place and returned, so the caller picks its target and
        // starts it.
        intent.putExtra("url", url);
        intent.putExtra("is_show_only_back", true);
        return intent;
    }
}
