/*
 * Tests the daily sales report screen. An amount is entered for a chosen day, confirmed in a
 * dialog, and posted to the server state's saleEntries list. The history list shows the shop's
 * entries, and its date filter narrows them. Each test signs in as shop 1001 and sets the shop
 * name and mall before opening the report through its native-view code. The report's left title
 * button opens the history, and the history's left title button opens the filter for a result.
 * That result has to be handed back to the history by hand with receiveResult.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.SaleSummaryListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.view.timepicker.LoopView;

@RunWith(RobolectricTestRunner.class)
public class SalesReportTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
        // The confirmation dialog shows this shop name, which the first test checks.
        MyApplication.getShopInfo().setShopName("拾光咖啡");
        MyApplication.getShopInfo().setMallId(1);
    }

    private SaleSummaryActivity openReport() {
        // startActivityByUv starts the screen itself instead of returning an intent, so the
        // started intent is read from the application's shadow.
        NativeView.startActivityByUv(app, NativeView.UV_UPLOAD_SELL);
        return launch(shadowOf(app).getNextStartedActivity());
    }

    /**
     * Returns local midnight of the day offset days from now. For example, day(-1) is yesterday at
     * 00:00:00.000, the value a report for yesterday stores as entryTime.
     */
    private static long day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTimeInMillis();
    }

    @Test
    public void yesterdaysSalesAreReportedAfterTheConfirmation() {
        SaleSummaryActivity report = openReport();
        // Yesterday is chosen here, so the stored entryTime must equal day(-1).
        report.findViewById(R.id.rl_salesummary_yesterday).performClick();
        ((EditText) report.findViewById(R.id.et_salesummary_money)).setText("1288.50");
        report.findViewById(R.id.tv_salesummary_submit).performClick();

        // Submitting does not post directly; it first opens a confirmation dialog that echoes the
        // shop name and amount.
        Dialog confirm = dialog();
        assertEquals("拾光咖啡", ((TextView) confirm.findViewById(R.id.tv_salesummary_dlg_shopname)).getText().toString());
        assertEquals("1288.50", ((TextView) confirm.findViewById(R.id.tv_salesummary_dlg_money)).getText().toString());
        confirm.findViewById(R.id.tv_salesummary_dlg_ok).performClick();
        // The report finishes once the server has accepted the entry, so the test idles until it
        // is finishing.
        MallServerRule.idleUntil(report::isFinishing);

        assertEquals("上报成功", ShadowToast.getTextOfLatestToast());
        JSONObject entry = mall.state().list("saleEntries").getJSONObject(0);
        assertEquals("1288.50", entry.getString("entryAmount"));
        assertEquals(day(-1), entry.getLongValue("entryTime"));
        assertEquals("王小明", entry.getString("assName"));
    }

    @Test
    public void anEmptyOrMalformedAmountIsRefusedWithoutAsking() {
        SaleSummaryActivity report = openReport();
        View submit = report.findViewById(R.id.tv_salesummary_submit);
        // An empty amount is refused first, with its own toast.
        submit.performClick();
        assertEquals("金额不能为空~~", ShadowToast.getTextOfLatestToast());

        ((EditText) report.findViewById(R.id.et_salesummary_money)).setText("12-5");
        submit.performClick();
        assertEquals("符号不正确~~", ShadowToast.getTextOfLatestToast());
        // After both refusals there is no dialog, the button stays enabled, and nothing reached
        // saleEntries.
        assertNull(dialog());
        assertTrue(submit.isEnabled());
        assertTrue(mall.state().list("saleEntries").isEmpty());
    }

    /**
     * Seeds an entry straight into the server state, with a fresh id from nextId and ctime set one
     * hour after the entry's day.
     */
    private void addEntry(long sid, long day, String amount) {
        JSONObject e = new JSONObject();
        e.put("id", mall.state().nextId());
        e.put("sid", sid);
        e.put("assName", "王小明");
        e.put("entryAmount", amount);
        e.put("ctime", day + 3600000);
        e.put("entryTime", day);
        mall.state().list("saleEntries").add(e);
    }

    private static SaleSummaryListAdapter rows(SaleSummaryListActivity history) {
        ListView list = ((PullToRefreshListView) history.findViewById(R.id.prl_sale_summary_list)).getRefreshableView();
        ListAdapter a = list.getAdapter();
        // When the list has header or footer views, its adapter is a HeaderViewListAdapter, so the
        // real SaleSummaryListAdapter is unwrapped from it.
        return (SaleSummaryListAdapter) (a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a);
    }

    /** Picks a date in the filter's popup: month (index in the wheel, 12 = this month) and day, then OK. */
    private void pick(SaleSummaryFilterActivity filter, int viewId, int month, int day) {
        filter.findViewById(viewId).performClick();
        // The date picker opens in a popup, which is found as the latest popup window.
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        StartPath.idle();
        LoopView months = popup.getContentView().findViewById(R.id.id_pick_time_date);
        months.setCurrentItem(month);
        // cancelScroll settles the wheel on the set item, and the idle that follows lets the
        // wheel's change take effect before the next step.
        months.cancelScroll();
        StartPath.idle();
        // A day of 0 leaves the day wheel where it is. Otherwise day 20 selects index 19.
        if (day > 0) {
            LoopView days = popup.getContentView().findViewById(R.id.id_pick_time_day);
            days.setCurrentItem(day - 1);
            days.cancelScroll();
            StartPath.idle();
        }
        popup.getContentView().findViewById(R.id.id_pick_time_ok).performClick();
    }

    private SaleSummaryListActivity openHistory() {
        SaleSummaryActivity report = openReport();
        report.findViewById(R.id.id_titlebar_leftview).performClick();   // 历史
        return launch(next(report));
    }

    private ShadowActivity.IntentForResult openFilter(SaleSummaryListActivity history) {
        history.findViewById(R.id.id_titlebar_leftview).performClick();   // 筛选
        // The filter is started for a result, and the returned record keeps the intent that
        // receiveResult needs later.
        return shadowOf(history).getNextStartedActivityForResult();
    }

    @Test
    public void historyListsTheShopsReportsAndTheFilterKeepsTheChosenDays() {
        // Shop 1001 gets one entry for today and one for yesterday, and shop 1002 gets one entry.
        // The history must list only the first two.
        addEntry(1001, day(0), "100");
        addEntry(1001, day(-1), "80");
        addEntry(1002, day(0), "999");
        SaleSummaryListActivity history = openHistory();
        MallServerRule.idleUntil(() -> rows(history).getCount() == 2);
        assertEquals(2, rows(history).getCount());
        // Today's amount of 100 comes first, so the list is newest first.
        assertEquals("100", rows(history).getData().get(0).getEntryAmount());
        TextView money = rows(history).getView(0, null, null).findViewById(R.id.id_sale_summary_list_money);
        assertEquals("金额 : 100", money.getText().toString());

        // from today to today: the day wheel starts on today
        ShadowActivity.IntentForResult started = openFilter(history);
        SaleSummaryFilterActivity filter = launch(started.intent);
        // Month index 12 is this month, and day 0 keeps today, so both start and end are today.
        pick(filter, R.id.tv_salesummary_f_start, 12, 0);
        pick(filter, R.id.tv_salesummary_f_end, 12, 0);
        filter.findViewById(R.id.tv_salesummary_f_submit).performClick();
        assertTrue(filter.isFinishing());
        // Robolectric does not deliver activity results on its own, so the filter's result code
        // and intent are passed to the history here.
        shadowOf(history).receiveResult(started.intent, shadowOf(filter).getResultCode(), shadowOf(filter).getResultIntent());
        // Only today's entry is left after filtering.
        MallServerRule.idleUntil(() -> rows(history).getCount() == 1);
        assertEquals(1, rows(history).getCount());
        assertEquals("100", rows(history).getData().get(0).getEntryAmount());
    }

    @Test
    public void aStartDayAfterTheEndDayOfTheSameMonthIsRefused() {
        SaleSummaryFilterActivity filter = launch(openFilter(openHistory()).intent);
        // Start day 20 and end day 10 fall in the same month, so the start lies after the end.
        pick(filter, R.id.tv_salesummary_f_start, 11, 20);   // last month
        pick(filter, R.id.tv_salesummary_f_end, 11, 10);
        filter.findViewById(R.id.tv_salesummary_f_submit).performClick();
        assertEquals("开始日期必须小于结束日期", ShadowToast.getTextOfLatestToast());
        // The refused filter stays open.
        assertFalse(filter.isFinishing());
    }
}
