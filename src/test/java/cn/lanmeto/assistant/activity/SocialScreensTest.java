/*
 * Robolectric tests drive the comment, share, parking-voucher, web-page and E820 trade screens
 * against the mall server held by the `MallServerRule`. Each test starts signed in on shop 1001
 * and mall 1, with the record of shares cleared, then reaches its screen through the desk, the
 * user centre or a uv intent. Web screens are checked through the shadow `WebView`: the URL it
 * loaded, messages posted through its bridge, its file-chooser callback and the JavaScript it
 * evaluates. The static helpers at the end search list rows and view trees for text, unwrap the
 * comment adapter, lay out the share pager and reach each page's `WebView` and bridge.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.installCamera;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshWebView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.comment.adapter.CommentListAdapter;
import cn.lanmeto.assistant.db.bean.E820OrderInfo;
import cn.lanmeto.assistant.listener.WVJBWebViewClient;
import cn.lanmeto.assistant.pos.utils.PosOrderUploadManager;
import cn.lanmeto.assistant.utils.H5URL;
import cn.share.ShareModule;

/** Comments, share, parking voucher, the web screens and the E820 trade tool. */
@RunWith(RobolectricTestRunner.class)
public class SocialScreensTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
        // Mall id 1 feeds the URLs and records built below, such as the activity URL formatted
        // with 1 and 1001, and the E820 record's mid of 1.
        MyApplication.getShopInfo().setMallId(1);
        // Shares are recorded across tests, so clearing them makes index 0 the first share this
        // test makes.
        ShareModule.clearShared();
    }

    @Test
    public void shopCommentsShowTheScoresFilterByTagAndOpenTheCommentPage() {
        CommentListActivity comments = openComments();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.prl_comment_list)).getRefreshableView();
        // The wait needs all three comments loaded and the tag headers built, since the tags are
        // header views of the list.
        MallServerRule.idleUntil(() -> comments(list).getData().size() == 3 && find(list, "味道好") != null);

        // The title joins the shop name with the comment count, here 3.
        assertEquals("拾光咖啡(3)", title(comments));
        // (4.5 + 3.0 + 5.0) / 3
        assertEquals("4.2", find(list, "4.2").getText().toString());
        String shown = rows(list);
        assertTrue(shown, shown.contains("咖啡很香，店员很热情") && shown.contains("好评!") && shown.contains("店员回复 : "));

        ((View) find(list, "味道好").getParent()).performClick();
        // Clicking a tag's row asks for that tag's comments; two of the three carry this tag.
        MallServerRule.idleUntil(() -> comments(list).getData().size() == 2);
        // Idling lets the list rebuild its rows before the text check below.
        StartPath.idle();
        assertEquals(2, comments(list).getData().size());
        assertTrue(!rows(list).contains("环境安静，适合看书"));

        int first = list.getHeaderViewsCount();
        // With `null` as the convert view, `getView` builds a fresh row for the first data
        // position, which is then clicked.
        list.performItemClick(list.getAdapter().getView(first, null, list), first, 0);
        Intent detail = next(comments);
        assertEquals(CommentDetailWebActivity.class.getName(), nameOf(detail));
        CommentDetailWebActivity page = launch(detail);
        // The detail page's URL is the detail format filled with the id of the clicked comment,
        // C3001.
        assertEquals(String.format(H5URL.COMMENT_DETAIL, "C3001"), loadedUrl(page));
    }

    @Test
    public void aTagWithoutCommentsShowsTheEmptyViewInTheListsPlace() {
        // A fourth tag with no comments is added to the server state before the screen opens, so
        // it appears among the headers.
        mall.state().list("commentTags").add(new JSONObject().fluentPut("id", 4).fluentPut("shopId", 1001).fluentPut("name", "停车方便"));
        CommentListActivity comments = openComments();
        ListView list = ((PullToRefreshListView) comments.findViewById(R.id.prl_comment_list)).getRefreshableView();
        MallServerRule.idleUntil(() -> comments(list).getData().size() == 3 && find(list, "停车方便") != null);
        ((View) find(list, "停车方便").getParent()).performClick();
        // Selecting the empty tag clears the adapter's data.
        MallServerRule.idleUntil(() -> comments(list).getData().isEmpty());
        StartPath.idle();
        // Instead of an empty list, the list is hidden and the "暂无数据" text takes its place.
        assertEquals(View.GONE, list.getVisibility());
        assertTrue(texts(comments.getWindow().getDecorView()).contains("暂无数据"));
    }

    private CommentListActivity openComments() {
        DeskActivity desk = launch(LoginActivity.start(app));
        GridView grid = desk.findViewById(R.id.homeGridView);
        // The grid fills after the permission models load; reading it earlier would find no cells.
        MallServerRule.idleUntil(() -> grid.getAdapter().getCount() > 0);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Cells are matched by the model's name, not by position, and every cell with that
            // name is clicked.
            if ("店铺评价".equals(((AuthModelListResponse) grid.getAdapter().getItem(i)).getName())) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        // The screen launched is the last one the desk started; if no cell matched, this is not
        // the comment list.
        return launch(next(desk));
    }

    @Test
    public void shareSendsTheDownloadPageAndTheShopPageToTheChosenPlatform() {
        Activity desk = userCentre();
        // The share entry in the user centre opens `ShareActivity`.
        desk.findViewById(R.id.tv_usercenter_share).performClick();
        ShareActivity share = launch(next(desk));
        ViewPager pager = share.findViewById(R.id.pv_share_fragments);
        // The pager creates its fragments only after a measure and layout pass, so the pages do
        // not exist before this call.
        layout(share);

        View asst = pageView(share, 0);
        asst.findViewById(R.id.stvg_share_wchat).performClick();
        // Tapping the first platform records one share, carrying the download page's URL and
        // title.
        ShareModule.Share sent = ShareModule.shared().get(0);
        assertEquals("Wechat", sent.platform);
        assertEquals(H5URL.ASST_DOWNLOAD_URL, sent.url);
        assertEquals(share.getString(R.string.share_asst_download), sent.title);
        asst.findViewById(R.id.stvg_share_ime).performClick();
        // The text-message option starts a `SENDTO` intent instead of recording a share; its body
        // is the promo string followed by the download URL.
        Intent sms = next(share);
        assertEquals(Intent.ACTION_SENDTO, sms.getAction());
        assertEquals(share.getString(R.string.share_asst_hotgood) + H5URL.ASST_DOWNLOAD_URL, sms.getStringExtra("sms_body"));

        // Moving to the second page needs another layout pass before its view exists.
        pager.setCurrentItem(1);
        layout(share);
        StartPath.idle();
        View shop = pageView(share, 1);
        // The shop page draws its QR code into the `ImageView` as a bitmap.
        assertNotNull(((BitmapDrawable) ((ImageView) shop.findViewById(R.id.stvg_share_qrcode)).getDrawable()).getBitmap());
        // The click is repeated on each poll until three shares are recorded, because the shop
        // page's share can depend on data that is still loading; so the third share, index 2, is
        // the one checked.
        MallServerRule.idleUntil(() -> {
            shop.findViewById(R.id.stvg_share_qq).performClick();
            return ShareModule.shared().size() == 3;
        });
        sent = ShareModule.shared().get(2);
        assertEquals("QQ", sent.platform);
        // The shop page shares the shop-detail URL with shop id 1001 appended.
        assertEquals(H5URL.SHARE_SHOP_DETAIL_URL + 1001, sent.url);
        // The share text carries the shop's mall, category and floor location and the street
        // address.
        assertTrue(sent.text, sent.text.contains("滨江广场|餐饮|L1-L1-012") && sent.text.contains("滨江路 88 号"));
    }

    @Test
    public void parkingVoucherIsIssuedForAPlateAndAnEmptyPlateIsRefused() {
        Activity desk = userCentre();
        desk.findViewById(R.id.tv_usercenter_test).performClick();
        ParkingVoucherActivity park = launch(next(desk));
        ListView parks = park.findViewById(R.id.lv_park);
        // Both parking options have to load before the amount and the list clicks mean anything.
        MallServerRule.idleUntil(() -> parks.getCount() == 2);
        // The label shows the shop's parking balance, ￥100.00.
        assertEquals("￥100.00", ((TextView) park.findViewById(R.id.tv_amount_label)).getText().toString());

        ((EditText) park.findViewById(R.id.et_input_park_time)).setText("2");
        // Picking the second option with 2 hours entered gives a total of ￥16.00.
        parks.performItemClick(parks.getAdapter().getView(1, null, parks), 1, 0);
        assertEquals("￥16.00", ((TextView) park.findViewById(R.id.tvTotalAmount)).getText().toString());
        park.findViewById(R.id.tv_confirm).performClick();
        StartPath.idle();
        // With no plate the confirm is refused by a toast, and the button stays enabled so the
        // user can retry.
        assertEquals("请输入车牌", ShadowToast.getTextOfLatestToast());
        assertTrue(park.findViewById(R.id.tv_confirm).isEnabled());

        ((EditText) park.findViewById(R.id.tv_input_park_no)).setText("沪A12345");
        park.findViewById(R.id.tv_confirm).performClick();
        StartPath.idle();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the dialog is confirmed, the voucher request runs asynchronously; the wait ends
        // when the server records the voucher.
        MallServerRule.idleUntil(() -> !mall.state().list("parkVouchers").isEmpty());
        JSONObject voucher = mall.state().list("parkVouchers").getJSONObject(0);
        assertEquals("沪A12345", voucher.getString("plateNo"));
        // The voucher holds the picked option's id, 72, and the ￥16.00 total.
        assertEquals(72, voucher.getLongValue("parkInfoId"));
        assertEquals("16.00", voucher.getString("money"));
        // The shop's balance drops by the voucher: 100.00 − 16.00 = 84.00.
        assertEquals("84.00", mall.state().find("parkBalances", "shopId", 1001).getString("totalSum"));

        ((ViewGroup) park.findViewById(R.id.title)).findViewById(R.id.id_titlebar_leftview).performClick();
        Intent records = next(park);
        // The title-bar action of the inner title layout opens the voucher-records web page.
        assertEquals(ParkVoucherRecodingWebViewActivity.class.getName(), nameOf(records));
        assertEquals(H5URL.PARK_VOUCHER_RECODING, records.getStringExtra("url"));
    }

    @Test
    public void tuokeShowsTheActivityAndTheOrdersPageWhoseImageUploadIsAnswered() {
        TuokeEnterActivity tuoke = launch(NativeView.getIntentByUv(app, NativeView.UV_TUOKE_INPUT));
        // The activity page's URL is filled with mall 1 and shop 1001 from the set-up.
        assertEquals(String.format(H5URL.ACTIVITY_TUOKE_URL, 1, 1001), loadedUrl(tuoke));

        tuoke.findViewById(R.id.tv_tuoke_order).performClick();
        StartPath.idle();
        // The orders tab adds a fragment tagged "order", which holds its own web view.
        Fragment orders = tuoke.getSupportFragmentManager().findFragmentByTag("order");
        WebView web = ((PullToRefreshWebView) orders.getView().findViewById(R.id.webview)).getRefreshableView();
        assertEquals(H5URL.ACTIVITY_TUOKE_ORDER, shadowOf(web).getLastLoadedUrl());

        // A one-slot array holds whatever the callback receives, since the lambda can only assign
        // to an element of an effectively final local.
        Uri[][] answer = new Uri[1][];
        ValueCallback<Uri[]> callback = value -> answer[0] = value;
        // `StartPath.ImageInput` stands for the file-chooser parameters of an image input; the
        // chooser answers with a dialog of pick options.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new StartPath.ImageInput());
        dialog().findViewById(R.id.pick_from_gallery).performClick();
        Intent picker = shadowOf(tuoke).getNextStartedActivityForResult().intent;
        Uri image = Uri.parse("content://media/external/images/1");
        shadowOf(tuoke).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(image));
        // The gallery's content URI is passed to the page's callback unchanged.
        assertEquals(image, answer[0][0]);

        // Taking a photo on this page (the host is no SimpleWebViewActivity) opens the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // A camera activity must be resolvable and the permission granted, or the capture intent
        // would not be started.
        installCamera(app);
        // The photo folder under the cache directory is created here; the next test covers the
        // case where it is missing.
        new File(app.getCacheDir(), Environment.DIRECTORY_DCIM + "/Camera").mkdirs();
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, callback, new StartPath.ImageInput());
        dialog().findViewById(R.id.take_photo).performClick();
        Intent shot = shadowOf(tuoke).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        // The camera answers with no data, so the page has to report the output file it named.
        shadowOf(tuoke).receiveResult(shot, Activity.RESULT_OK, null);
        assertNotNull(answer[0][0]);
        // The URI handed to the page is the same `EXTRA_OUTPUT` the capture intent carried.
        assertEquals(shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT), answer[0][0]);
    }

    @Test
    public void theCameraOpensForAPageWhileThePhotoFolderIsMissing() {
        TuokeEnterActivity tuoke = launch(NativeView.getIntentByUv(app, NativeView.UV_TUOKE_INPUT));
        tuoke.findViewById(R.id.tv_tuoke_order).performClick();
        StartPath.idle();
        WebView web = ((PullToRefreshWebView) tuoke.getSupportFragmentManager().findFragmentByTag("order").getView()
                .findViewById(R.id.webview)).getRefreshableView();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        installCamera(app);

        // The callback ignores its answer, since this test checks only that the capture intent is
        // started.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, value -> { }, new StartPath.ImageInput());
        dialog().findViewById(R.id.take_photo).performClick();
        // Even without the photo folder the camera is still started for a result.
        Intent shot = shadowOf(tuoke).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
    }

    @Test
    public void accountBookAndExpressPagesLoadAndAScannedShipNumberGoesBackIntoThePage() {
        MyAccountBookWebActivity book = launch(NativeView.getIntentByUv(app, NativeView.UV_SELL_ANALYSIS));
        assertEquals(H5URL.MY_ACCOUNT_BOOK_URL, loadedUrl(book));
        // A bridge message of type h5LinkPage with accountbook parameters is posted, as the page's
        // script would post it.
        page(book).notice("{\"handlerName\":\"generalFunctionInAssistant\",\"data\":{\"type\":\"h5LinkPage\","
                + "\"parameter\":{\"type\":\"accountbook\",\"url\":\"http://127.0.0.1:18931/h5/book/day\"}}}");
        StartPath.idle();
        // The link opens in the landscape web screen, with its address passed as the `url` extra.
        Intent day = next(book);
        assertEquals(HorizontalSimpleWebViewActivity.class.getName(), nameOf(day));
        assertEquals("http://127.0.0.1:18931/h5/book/day", day.getStringExtra("url"));

        ExpressDeliveryOrderListActivity express = launch(NativeView.getIntentByUv(app, NativeView.UV_WULIU_ORDER_LIST));
        assertEquals(H5URL.WULIU_ORDER_LIST_URL, loadedUrl(express));

        ExpressDeliveryNoEditActivity edit = launch(NativeView.getIntentByUv(app, NativeView.UV_WULIU_EDIT_ADDRESS_LIST
                + "?orderNo=W1001&mallId=1&place=L1&receiver=Li&phone=13900000001&detail=Gate2&shipNo=SF1"));
        // The uv query's values are filled into the edit URL in the order mall, order number,
        // place, receiver, phone, detail and ship number.
        assertEquals(String.format(H5URL.WULIU_EDIT_ADDRESS_LIST_URL, 1, "W1001", "L1", "Li", "13900000001", "Gate2", "SF1"),
                loadedUrl(edit));
        // The saomakuaidino message makes the page start the QR scanner for a result.
        page(edit).notice("{\"handlerName\":\"generalFunctionInAssistant\",\"data\":{\"type\":\"saomakuaidino\",\"parameter\":{}}}");
        StartPath.idle();
        Intent scan = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScanActivity.class.getName(), nameOf(scan));
        WebView web = webView(edit);
        // The page is reported as finished loading before the scan result comes back.
        shadowOf(web).getWebViewClient().onPageFinished(web, loadedUrl(edit));
        // The scanner returns its text in the `scanStr` extra.
        shadowOf(edit).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("scanStr", "SF2024"));
        String js = shadowOf(web).getLastEvaluatedJavascript();
        // The scanned number goes back into the page as evaluated JavaScript naming
        // generalFunctionInJS and getkuaidino.
        assertTrue(js, js.contains("generalFunctionInJS") && js.contains("getkuaidino") && js.contains("SF2024"));
    }

    @Test
    public void e820TradeIsSavedIntoTheLocalTableAndShownAsSql() {
        Activity opener = Robolectric.buildActivity(Activity.class).setup().get();
        EditE820TradeInfoActivity.start(opener);
        EditE820TradeInfoActivity tool = launch(next(opener));
        ((EditText) tool.findViewById(R.id.et_order_no)).setText("E820-9001");
        ((EditText) tool.findViewById(R.id.et_amount)).setText("1500");
        ((EditText) tool.findViewById(R.id.et_rsp_chin)).setText("O'K");
        // The refund option makes the saved row's operate type the refund-success value checked
        // below.
        tool.findViewById(R.id.rb_refund).performClick();

        tool.findViewById(R.id.bt_insert).performClick();
        // Idling lets the insert finish before the table is read.
        StartPath.idle();
        E820OrderInfo saved = null;
        for (E820OrderInfo o : PosOrderUploadManager.getInstance().getDaoSession(app).getE820OrderInfoDao().loadAll()) {
            // Every row is scanned and the last one with this order number is kept; `saved` stays
            // null if the insert wrote none.
            saved = "E820-9001".equals(o.getOrderNo()) ? o : saved;
        }
        assertNotNull(saved);
        assertEquals(PosOrderUploadManager.OPERATE_REFUND_SUCCESS, saved.getOperateType());
        // mid and shop id come from the signed-in shop (mall 1, shop 1001), not from the form.
        assertEquals(Long.valueOf(1), saved.getMid());
        assertEquals(Long.valueOf(1001), saved.getShopId());
        assertEquals("1500", saved.getAmount());

        tool.findViewById(R.id.bt_gen_sql).performClick();
        // The generated SQL is shown as the message of a dialog.
        String sql = ((TextView) dialog().findViewById(android.R.id.message)).getText().toString();
        assertTrue(sql, sql.contains("INSERT INTO \"E820_ORDER_INFO\"") && sql.contains("'E820-9001'")
                && sql.contains("'O''K'") && sql.contains("\"ORDER_NO\""));
    }

    /** A text view of the list's header views showing this text, or null. */
    private static TextView find(ListView list, String text) {
        // Only header views are searched, so text in data rows is never found here.
        for (int i = 0; i < list.getHeaderViewsCount(); i++) {
            // A fresh header view is built on each call, so the view returned is not the one on
            // screen; clicking its parent still runs the click logic the adapter attached.
            TextView found = textView(list.getAdapter().getView(i, null, list), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The texts of the list's data rows. */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        // Rows come from the unwrapped comment adapter, so header and footer views are left out.
        for (int i = 0; i < comments(list).getCount(); i++) {
            // `getView` builds a new row for each item, and all of its texts are concatenated.
            out.append(texts(comments(list).getView(i, null, list)));
        }
        return out.toString();
    }

    private static CommentListAdapter comments(ListView list) {
        // The cast works only while the list wraps its adapter for header views, which the tag
        // headers cause.
        return (CommentListAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
    }

    private Activity userCentre() {
        DeskActivity desk = launch(LoginActivity.start(app));
        // The user-centre tab changes the desk's page in place, so the same activity is returned.
        desk.findViewById(R.id.tv_desk_tab_usercenter).performClick();
        StartPath.idle();
        return desk;
    }

    /** Measures and lays the screen out (a pager makes its pages then). */
    private static void layout(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // Exact 480×800 specs give the decor view a definite size, so the pager can size and
        // create its pages.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        StartPath.idle();
    }

    private static String title(Activity activity) {
        return ((TextView) activity.findViewById(R.id.id_titlebar_title)).getText().toString();
    }

    private static TextView textView(View root, String text) {
        // `contentEquals` compares against the `CharSequence` directly, so a styled text with the
        // same characters matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            // The search is depth-first and returns the first match in child order.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = textView(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View pageView(ShareActivity share, int position) {
        List<Fragment> fragments = share.getSupportFragmentManager().getFragments();
        for (Fragment f : fragments) {
            // Position 0 matches the assistant share fragment; any other position matches the
            // first fragment that is not one.
            if ((position == 0) == (f instanceof cn.lanmeto.assistant.fragment.ShareAsstFragmet)) {
                return f.getView();
            }
        }
        // Fails the test when the pager has not yet created the asked-for page.
        throw new AssertionError("no share page " + position);
    }

    private static WebView webView(Activity activity) {
        // Web screens keep their `WebView` inside a pull-to-refresh view with the id `webview`.
        return ((PullToRefreshWebView) activity.findViewById(R.id.webview)).getRefreshableView();
    }

    private static String loadedUrl(Activity activity) {
        return shadowOf(webView(activity)).getLastLoadedUrl();
    }

    /** What the page's bridge script posts to. */
    private static WVJBWebViewClient.JavascriptBridge page(Activity activity) {
        // The bridge object is the one registered on the web view under "WVJBInterface"; calling
        // `notice` on it posts a message as the page's script would.
        return (WVJBWebViewClient.JavascriptBridge) shadowOf(webView(activity)).getJavascriptInterface("WVJBInterface");
    }
}
