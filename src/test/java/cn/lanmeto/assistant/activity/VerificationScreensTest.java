/*
 * Robolectric tests of the verification hub, its record lists, wristband binding, and the handling
 * of scanned year cards, expense cards and channel coupons, run against MallServerRule's fake
 * mall. Each test starts from a signed-in user, the shop stored in MyApplication and the hub
 * launched from its uv. The tests click hub buttons, feed codes to HandleDecodeModel or to scanner
 * results, and wait for network replies with idleUntil. The row helpers unwrap a list's header
 * adapter and turn each row's visible texts into one line. Results are checked both on screen and
 * in the fake server state, which the tests also seed with extra records.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.MallServerRule.idleUntil;
import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.installCamera;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DataSetObserver;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.HandleDecodeModel;
import cn.lanmeto.assistant.view.timepicker.YearDayPickPopup;

/** Verification records (the desk's certify_record cell), wristband binding and the scanned year and expense cards. */
@RunWith(RobolectricTestRunner.class)
public class VerificationScreensTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();
    private VerificationGuideActivity hub;

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
        // the shop as api/shop/view hands it to the app when it opens
        MyApplication.getShopInfo().setShopInfo(new Gson().fromJson(
                mall.state().find("shops", "id", 1001).toJSONString(), ShopBusinessObj.class));
        // The hub is opened only after the shop is stored, since its screens read shop data from
        // MyApplication.
        hub = launch(NativeView.getIntentByUv(app, NativeView.UV_CERTIFY_RECORD));
    }

    @Test
    public void hubOpensEachRecordList() {
        // The order of these buttons must match the expected list asserted below.
        int[] buttons = {R.id.tv_verification_dhq, R.id.tv_verification_bjk, R.id.tv_verification_year_card,
                R.id.tv_verification_fast_hand, R.id.tv_verification_dou_yin, R.id.tv_verification_meituan,
                R.id.tv_verification_kuai_shou, R.id.tv_verification_code_bind};
        List<String> opened = new ArrayList<>();
        for (int id : buttons) {
            hub.findViewById(id).performClick();
            Intent intent = next(hub);
            // Simple class name plus channelType and page, each 0 when absent; for example, the
            // Meituan button gives DouyinCardListActivity30.
            opened.add(nameOf(intent).replaceAll(".*\\.", "") + intent.getIntExtra("channelType", 0) + intent.getIntExtra("page", 0));
        }
        assertEquals("[VoucherDetailListActivity00, ExpendCardListActivity00, YearCardDetailListActivity00, "
                + "FastHandVerifiActivity00, DouyinCardListActivity10, DouyinCardListActivity30, DouyinCardListActivity40, "
                + "CodeBindCheckListActivity01]", opened.toString());
    }

    @Test
    public void voucherRecordsOfMeAndTheShopSearchedByPhone() {
        VoucherDetailListActivity list = open(R.id.tv_verification_dhq);
        // meFragment lists the signed-in assistant's records. shopFragment exists only after the
        // filter click, hence the null checks in the later waits.
        idleUntil(() -> rows(list.meFragment).size() == 1);
        assertTrue(rows(list.meFragment).get(0).contains("满100减20"));
        list.findViewById(R.id.tv_titlebar_filter_all).performClick();
        idleUntil(() -> list.shopFragment != null && list.shopFragment.getView() != null && rows(list.shopFragment).size() == 2);
        // The member's phone is shown masked.
        assertTrue(rows(list.shopFragment).get(0).contains("137****1111"));
        search(list.shopFragment, "13912345678");
        idleUntil(() -> rows(list.shopFragment).size() == 1);
        // The phone search narrows the shop list to the one matching record.
        assertTrue(rows(list.shopFragment).get(0).contains("id:9101"));
    }

    @Test
    public void aVoucherUsedWithoutAPhoneNumberIsListed() {
        // A record with no member phone field, added to the fake state before the list loads.
        mall.state().list("verifyVouchers").add(JSONObject.parseObject("{\"id\": 9104, \"mid\": 1, \"sid\": 1001, "
                + "\"vname\": \"5元券\", \"useLimit\": \"无门槛\", \"dealId\": 0, \"expenseTime\": 1765900000000, "
                + "\"assistantName\": \"王小明\", \"astMobile\": \"13800000001\", \"par\": 5}"));
        VoucherDetailListActivity list = open(R.id.tv_verification_dhq);
        idleUntil(() -> rows(list.meFragment).size() == 2);
        // The added record is the first row and shows the no-phone placeholder.
        assertTrue(rows(list.meFragment).get(0).contains("暂无手机号码"));
    }

    @Test
    public void expenseCardRecordsTotalUpToTheLongPressedRow() {
        ExpendCardListActivity list = open(R.id.tv_verification_bjk);
        idleUntil(() -> rows(list.meFragment).size() == 2);
        list.findViewById(R.id.tv_titlebar_filter_all).performClick();
        idleUntil(() -> list.shopFragment != null && list.shopFragment.getView() != null && rows(list.shopFragment).size() == 3);
        ListView rows = listView(list.shopFragment);
        // the newest two rows, -7.25 and -3.00 (the list's header takes position 0)
        rows.getOnItemLongClickListener().onItemLongClick(rows, null, 2, 0);
        // The dialog sums rows up to the pressed one: 7.25 + 3.00 = 10.25.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("¥10.25"));
    }

    @Test
    public void yearCardRecordsByDateRangeWithTotals() {
        YearCardDetailListActivity list = open(R.id.tv_verification_year_card);
        // The summary shows a count and a total: one use worth 30.00 for the signed-in assistant.
        idleUntil(() -> rows(list.meFragment).size() == 1 && text(list.meFragment, R.id.tv_check_num).equals("X1"));
        assertEquals("￥30.00", text(list.meFragment, R.id.tv_check_money));
        list.findViewById(R.id.tv_titlebar_filter_all).performClick();
        idleUntil(() -> list.shopFragment != null && list.shopFragment.getView() != null
                && text(list.shopFragment, R.id.tv_check_num).equals("X2") && rows(list.shopFragment).size() == 2);
        // Two shop records total 48.00.
        assertEquals("￥48.00", text(list.shopFragment, R.id.tv_check_money));

        JSONObject today = JSONObject.parseObject("{\"gid\":\"13600002222\",\"orderNo\":\"YO1\",\"goodsName\":\"单人咖啡年卡\","
                + "\"buynum\":\"1\",\"payDoneTime\":\"2025-12-01 10:00:00\",\"extMoney\":\"18.00\",\"aid\":\"13800000002\",\"sid\":1001}");
        // extTime is the current time, so the record falls inside a range that starts today.
        today.put("extTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
        mall.state().list("verifyYearRecords").add(today);
        // from today on: the start day popup's OK keeps today
        list.shopFragment.getView().findViewById(R.id.tv_salesummary_f_start).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        // Draining the looper before onClick lets the popup finish its posted setup, so OK
        // confirms today's date.
        StartPath.idle();
        ((YearDayPickPopup) popup).onClick(null);
        // From today on only the added record counts: X1 and 18.00.
        idleUntil(() -> text(list.shopFragment, R.id.tv_check_num).equals("X1") && rows(list.shopFragment).size() == 1);
        assertEquals("￥18.00", text(list.shopFragment, R.id.tv_check_money));
        // The gid is shown masked.
        assertTrue(rows(list.shopFragment).get(0).contains("136****2222"));
    }

    @Test
    public void aYearCardUseWithoutAPhoneNumberIsListed() {
        // No gid field, so the row has no phone to show.
        mall.state().list("verifyYearRecords").add(JSONObject.parseObject("{\"orderNo\":\"YO3\",\"goodsName\":\"单人咖啡年卡\","
                + "\"buynum\":\"1\",\"payDoneTime\":\"2025-12-01 10:00:00\",\"extMoney\":\"18.00\","
                + "\"extTime\":\"2025-12-11 10:00:00\",\"aid\":\"13800000001\",\"sid\":1001}"));
        YearCardDetailListActivity list = open(R.id.tv_verification_year_card);
        idleUntil(() -> rows(list.meFragment).size() == 2);
        assertTrue(rows(list.meFragment).get(0).contains("暂无手机号码"));
    }

    @Test
    public void couponRecordsPerChannel() {
        DouyinCardListActivity douyin = open(R.id.tv_verification_dou_yin);
        idleUntil(() -> rows(douyin.meFragment).size() == 1);
        // Each channel's rows show their coupon code after the "券码: " label.
        assertTrue(rows(douyin.meFragment).get(0).contains("券码: DY100200300"));
        douyin.findViewById(R.id.tv_titlebar_filter_all).performClick();
        idleUntil(() -> douyin.shopFragment != null && douyin.shopFragment.getView() != null && rows(douyin.shopFragment).size() == 2);

        DouyinCardListActivity meituan = open(R.id.tv_verification_meituan);
        idleUntil(() -> rows(meituan.meFragment).size() == 1);
        assertTrue(rows(meituan.meFragment).get(0).contains("券码: 1234500000"));
    }

    @Test
    public void fastHandHistoryLoadsItsPage() {
        FastHandVerifiActivity page = open(R.id.tv_verification_fast_hand);
        WebView web = firstWebView(page.getWindow().getDecorView());
        // The history page is loaded into the first WebView found in the screen.
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("http://127.0.0.1:18931/h5/fasthand/history"));
    }

    @Test
    public void wristbandRecordsSearchBindByScanOpenBindsAndRevoke() {
        CodeBindCheckListActivity list = open(R.id.tv_verification_code_bind);
        // Code-bind screens hold their list in the fragment placed in fragment_container.
        Fragment records = fragment(list);
        idleUntil(() -> rows(records).size() == 3);
        // The order-number search leaves one row.
        search(records, "YO2025120");
        idleUntil(() -> rows(records).size() == 1);

        // A one-element array lets the anonymous observer count reloads.
        int[] reloads = {0};
        rowsAdapter(records).registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                reloads[0]++;
            }
        });
        // Bind asks for confirmation, then opens the scanner, and the scanner's reply binds the
        // code.
        rowView(records, 0).findViewById(R.id.btn_bind).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        scanned(list, "001000000011");
        // The reload count shows the list refreshed after binding.
        idleUntil(() -> bands(8801).size() == 1 && reloads[0] > 0);   // the bind reloads the searched rows
        assertEquals("001000000011", bands(8801).get(0).getString("qrCode"));

        // The change button opens the record's list of binds.
        rowView(records, 0).findViewById(R.id.btn_change).performClick();
        Intent binds = next(list);
        assertEquals(CodeBindListActivity.class.getName(), nameOf(binds));

        // Clearing the search reloads all three records.
        records.getView().findViewById(R.id.iv_del).performClick();
        idleUntil(() -> rows(records).size() == 3);
        rowView(records, 1).findViewById(R.id.btn_revoke).performClick();
        idleUntil(() -> rows(records).size() == 2);
        // Revoking removes the row and flags record 8802 as revoked.
        assertTrue(mall.state().find("verifyCheckRecords", "id", 8802).getBooleanValue("revoked"));
    }

    @Test
    public void aCancelledScanClosesTheWaitDialog() {
        CodeBindCheckListActivity list = open(R.id.tv_verification_code_bind);
        idleUntil(() -> rows(fragment(list)).size() == 3);
        rowView(fragment(list), 0).findViewById(R.id.btn_bind).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // A wait dialog stays up while the scanner is open.
        assertNotNull(dialog());
        Intent scanner = shadowOf(list).getNextStartedActivityForResult().intent;
        // The start is recorded both as a plain start and as one for result; next takes the plain
        // entry so nothing is left over.
        next(list);
        shadowOf(list).receiveResult(scanner, Activity.RESULT_CANCELED, null);
        StartPath.idle();
        // A cancelled scan with no data still closes the wait dialog.
        assertNull(dialog());
    }

    @Test
    public void aScannedBandPicksItsRecord() {
        // Decoding a band code starts the record pick list from the hub.
        new HandleDecodeModel(hub).handleDecode("005000000012");
        CodeBindCheckListActivity pick = launch(next(hub));
        Fragment records = fragment(pick);
        // an accompanying band goes on a record that holds its child band only
        idleUntil(() -> rows(records).size() == 1);
        rowView(records, 0).findViewById(R.id.ll_info).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        // After confirming, record 8803 holds two active bands.
        idleUntil(() -> bands(8803).size() == 2);
        idleUntil(pick::isFinishing);
        assertTrue(pick.isFinishing());
    }

    @Test
    public void bindsOfARecordSwapABandByScan() {
        CodeBindCheckListActivity list = open(R.id.tv_verification_code_bind);
        idleUntil(() -> rows(fragment(list)).size() == 3);
        // Row 2 is record 8803, whose binds are listed next.
        rowView(fragment(list), 2).findViewById(R.id.btn_change).performClick();
        CodeBindListActivity binds = launch(next(list));
        Fragment bound = fragment(binds);
        idleUntil(() -> rows(bound).size() == 1);
        rowView(bound, 0).findViewById(R.id.btn_change_code).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        scanned(binds, "001000000099");
        idleUntil(() -> rows(bound).size() == 2);
        // After the swap only the scanned code is active on record 8803, and the first row no
        // longer offers a change.
        assertEquals("[001000000099]", codes(bands(8803)));
        assertEquals(View.GONE, rowView(bound, 0).findViewById(R.id.btn_change_code).getVisibility());
    }

    @Test
    public void aKuaishouTicketIsVerifiedForThePickedShopUid() {
        // The uid pick screen starts only after a server reply, so the test waits with peek and
        // then takes the intent with next.
        new HandleDecodeModel(hub).handleDecode("https://v.kuaishou.com/ksurl/KS7788");
        idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        SelfShopUidActivity pick = launch(next(hub));
        ListView uids = pick.findViewById(R.id.list_view);
        assertEquals(2, uids.getAdapter().getCount());
        // The second of the two uids is picked, and the coupon's confirmation dialog follows.
        uids.performItemClick(null, 1, 0);
        idleUntil(() -> dialog() != null);
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("单人拿铁券"));
        click(DialogInterface.BUTTON_POSITIVE);
        idleUntil(pick::isFinishing);
        // The fake server marks the coupon used, and a success toast is shown.
        assertTrue(mall.state().find("verifyCoupons", "code", "KS7788").getBooleanValue("used"));
        assertEquals("快手团购券核销成功!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aScannedYearCardIsVerified() {
        new HandleDecodeModel(hub).handleDecode("ng_YC8801_1001");
        CardVerifiedActivity card = launch(next(hub));
        // The card shows 11 remaining uses before submitting.
        idleUntil(() -> ((TextView) card.findViewById(R.id.tv_verified_use_times)).getText().toString().equals("11"));
        assertEquals("亲子咖啡年卡", ((TextView) card.findViewById(R.id.tv_verified_goods_name)).getText().toString());
        card.findViewById(R.id.submit_verfied_btn).performClick();
        idleUntil(card::isFinishing);
        // Submitting takes one use, 11 to 10, and adds one use record, making 3.
        assertEquals(10, mall.state().find("verifyYearCards", "code", "YC8801").getIntValue("leaveTimes"));
        assertEquals(3, mall.state().list("verifyYearRecords").size());
    }

    @Test
    public void leavingTheCameraKeepsTheYearCardSubmitUsable() {
        // An empty photo makes the submit button ask for a photo first.
        mall.state().find("verifyYearCards", "code", "YC8801").put("photo", "");
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera permission and an activity answering ACTION_IMAGE_CAPTURE let the capture
        // intent resolve.
        installCamera(app);
        new HandleDecodeModel(hub).handleDecode("ng_YC8801_1001");
        CardVerifiedActivity card = launch(next(hub));
        TextView submit = card.findViewById(R.id.submit_verfied_btn);
        idleUntil(() -> "去拍照".equals(submit.getText().toString()));
        submit.performClick();
        Intent shoot = shadowOf(card).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shoot.getAction());
        shadowOf(card).receiveResult(shoot, Activity.RESULT_CANCELED, null);
        // Coming back from a cancelled capture leaves submit enabled.
        assertTrue(submit.isEnabled());
    }

    @Test
    public void anExpenseCardIsDeductedWithinItsBalance() {
        // The card lookup's reply starts the amount input screen from the hub.
        AppApi.expenseCardScanCode(hub, new HandleDecodeModel(hub), "EC6601");
        idleUntil(() -> shadowOf(hub).peekNextStartedActivity() != null);
        ScanCardInputActivity input = launch(next(hub));

        ((EditText) input.findViewById(R.id.et_money_input)).setText("120");
        input.findViewById(R.id.tv_submit).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        idleUntil(() -> "扣款失败".equals(ShadowToast.getTextOfLatestToast()));
        // 120 exceeds the balance of 100, so the deduction fails and the balance stays the same.
        assertEquals(100.0, mall.state().find("verifyExpenseCards", "id", 6601).getDoubleValue("balance"), 0.001);

        ((EditText) input.findViewById(R.id.et_money_input)).setText("12.5");
        input.findViewById(R.id.tv_submit).performClick();
        click(DialogInterface.BUTTON_POSITIVE);
        idleUntil(input::isFinishing);
        // 100 − 12.5 = 87.5, shown with two decimals on the success screen.
        assertEquals(87.5, mall.state().find("verifyExpenseCards", "id", 6601).getDoubleValue("balance"), 0.001);
        ScanCardPaySuccessActivity done = launch(next(input));
        assertEquals("87.50", ((TextView) done.findViewById(R.id.tv_balance)).getText().toString());
    }

    // ---- helpers ----

    private <T extends Activity> T open(int button) {
        // Clicks a hub button and launches the screen it started.
        hub.findViewById(button).performClick();
        return launch(next(hub));
    }

    private static Fragment fragment(android.support.v4.app.FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    private static ListView listView(Fragment fragment) {
        // Lists sit inside a pull-to-refresh wrapper; the inner ListView holds the adapter.
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.id_common_list)).getRefreshableView();
    }

    private static ListAdapter rowsAdapter(Fragment fragment) {
        ListAdapter a = listView(fragment).getAdapter();
        // Unwraps the header adapter so row indices start at the first data row. Listener
        // positions still count the header, which is why the long-press above uses position 2.
        return a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
    }

    private static View rowView(Fragment fragment, int row) {
        // Inflates a fresh row with no recycled view, so clicks act on a view bound to that row's
        // data.
        return rowsAdapter(fragment).getView(row, null, listView(fragment));
    }

    /** The texts of each row the list shows, one line per row. */
    private static List<String> rows(Fragment fragment) {
        List<String> out = new ArrayList<>();
        // Returns an empty list until the fragment has a view, so idleUntil predicates can poll
        // before it exists.
        if (fragment == null || fragment.getView() == null) {
            return out;
        }
        for (int i = 0; i < rowsAdapter(fragment).getCount(); i++) {
            // Joins a row's texts with spaces so contains() can match across its fields.
            out.add(texts(rowView(fragment, i)).replace('\n', ' '));
        }
        return out;
    }

    private static String text(Fragment fragment, int id) {
        return ((TextView) fragment.getView().findViewById(id)).getText().toString();
    }

    private static void search(Fragment fragment, String text) {
        ((EditText) fragment.getView().findViewById(R.id.et_search_input)).setText(text);
        fragment.getView().findViewById(R.id.tv_search_click).performClick();
    }

    private static void click(int button) {
        ((AlertDialog) dialog()).getButton(button).performClick();
        StartPath.idle();
    }

    /** The scanner the screen opened answers with this code. */
    private static void scanned(Activity activity, String code) {
        // The for-result entry carries the request that the reply must answer; the plain entry is
        // taken as well and must name the scanner.
        Intent scanner = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(QRCodeScanActivity.class.getName(), nameOf(next(activity)));
        shadowOf(activity).receiveResult(scanner, Activity.RESULT_OK, new Intent().putExtra("scanStr", code));
        StartPath.idle();
    }

    private List<JSONObject> bands(long recordId) {
        // Only bands with status 0 count as active on the record.
        return mall.state().select("verifyBands", b -> b.getLongValue("recordId") == recordId && b.getIntValue("status") == 0);
    }

    private static String codes(List<JSONObject> bands) {
        List<String> out = new ArrayList<>();
        for (JSONObject b : bands) {
            out.add(b.getString("qrCode"));
        }
        return out.toString();
    }

    /**
     * Depth-first search that returns the first WebView found, or null.
     */
    private static WebView firstWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView w = firstWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (w != null) {
                    return w;
                }
            }
        }
        return null;
    }
}
