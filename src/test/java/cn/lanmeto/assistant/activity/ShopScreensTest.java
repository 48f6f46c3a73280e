package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.utils.H5URL;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** Shop info and edits, withdrawal account and withdrawal, personal info, nickname, messages, announcements. */
@RunWith(RobolectricTestRunner.class)
public class ShopScreensTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        StartPath.signedIn(mall, "13800000001", 1001, "S1001");
    }

    /** Opens the screen of a desk/user-centre grid cell the way a tap on it does. */
    private <T extends Activity> T openUv(String uv) {
        NativeView.startActivityByUv(app, uv);
        return launch(shadowOf(app).getNextStartedActivity());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private JSONObject shop() {
        return mall.state().find("shops", "id", 1001);
    }

    @Test
    public void shopInfoShowsTheShopAndEditsItsPhoneAndDescription() {
        ShopInfoActivity info = openUv(NativeView.UV_SHOP_INFO);
        MallServerRule.idleUntil(() -> text(info, R.id.tv_shopinfo_phone).length() > 0);
        assertEquals("02150000001", text(info, R.id.tv_shopinfo_phone));
        assertEquals("L1", text(info, R.id.tv_shopinfo_floor));

        info.findViewById(R.id.tv_shopinfo_phoneitem).performClick();
        ShopCSEditActivity phone = launch(next(info));
        ((EditText) phone.findViewById(R.id.et_shopedit_cs)).setText("02150009999");
        phone.findViewById(R.id.tv_shopedit_cs_submit).performClick();
        MallServerRule.idleUntil(phone::isFinishing);
        assertEquals("02150009999", shop().getString("servicePhone"));

        info.findViewById(R.id.tv_shopinfo_descitem).performClick();
        ShopDescEditActivity desc = launch(next(info));
        ((EditText) desc.findViewById(R.id.et_shopedit_desc)).setText("手冲咖啡");
        desc.findViewById(R.id.tv_shopedit_desc_submit).performClick();
        MallServerRule.idleUntil(desc::isFinishing);
        assertEquals("手冲咖啡", shop().getString("remarks"));
        assertEquals("02150009999", shop().getString("servicePhone"));
        // The edit screens post the bus event; the info screen loads again and shows the new text.
        MallServerRule.idleUntil(() -> text(info, R.id.tv_shopinfo_desc).equals("手冲咖啡"));
        assertEquals("手冲咖啡", text(info, R.id.tv_shopinfo_desc));
    }

    @Test
    public void withdrawalAccountShowsTheBankAndOpensItsHistory() {
        AccountInfoActivity account = openUv(NativeView.UV_WITH_DRAW_MONEY);
        MallServerRule.idleUntil(() -> text(account, R.id.tv_accountinfo_bankname).length() > 0);
        assertEquals("招商银行上海滨江支行", text(account, R.id.tv_accountinfo_bankname));
        assertEquals("6214 8301 0000 1001", text(account, R.id.tv_accountinfo_bankcard));

        account.findViewById(R.id.id_titlebar_leftview).performClick();
        Intent history = next(account);
        assertEquals(H5URL.ACC_HISTORY, history.getStringExtra("url"));
    }

    /** The first weekday after today, at noon. */
    private static Calendar nextWeekday() {
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 12);
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        return day;
    }

    private WithDrawalActivity openWithdrawal(long autoDate) {
        Activity summary = Robolectric.buildActivity(Activity.class).setup().get();
        WithDrawalActivity.start(summary, autoDate, 0);
        return launch(next(summary));
    }

    @Test
    public void manualWithdrawalMovesTheBalance() {
        Calendar day = nextWeekday();
        WithDrawalActivity page = openWithdrawal(day.getTimeInMillis() + 7L * 24 * 3600 * 1000);
        MallServerRule.idleUntil(() -> page.findViewById(R.id.btn_submit).isEnabled());
        assertTrue(page.findViewById(R.id.btn_submit).isEnabled());
        // The date dialog answers a picked weekday like this (tomorrow, the default, may be a weekend).
        page.onDateChanged(true, 0, 0, day.get(Calendar.DAY_OF_WEEK), 0, day.getTimeInMillis(), "picked");

        page.findViewById(R.id.btn_submit).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MallServerRule.idleUntil(page::isFinishing);

        JSONObject balance = mall.state().find("balances", "sid", 1001);
        assertEquals(0, balance.getBigDecimal("balance").signum());
        JSONArray withdrawals = balance.getJSONArray("withdrawals");
        assertEquals(1, withdrawals.size());
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()), withdrawals.getJSONObject(0).getString("nextDate"));
        assertEquals(H5URL.WITHDRAWAL_HISTORY, next(page).getStringExtra("url"));
    }

    @Test
    public void noManualWithdrawalTheDayBeforeTheAutomaticOne() {
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        tomorrow.set(Calendar.HOUR_OF_DAY, 12);
        WithDrawalActivity page = openWithdrawal(tomorrow.getTimeInMillis());

        assertTrue(text(page, R.id.tv_shop_status).endsWith("自动提现"));
        assertFalse(page.findViewById(R.id.btn_submit).isEnabled());
        assertNotNull(dialog());
    }

    @Test
    public void personalInfoShowsTheAssistantAndTheNicknameEditRefusesAnEmptyOne() {
        PersonalInfoActivity.start(app);
        PersonalInfoActivity info = launch(shadowOf(app).getNextStartedActivity());
        MallServerRule.idleUntil(() -> text(info, R.id.tv_personal_name).length() > 0);
        assertEquals("王小明", text(info, R.id.tv_personal_name));
        assertEquals("小明", text(info, R.id.tv_personal_nickname));

        info.findViewById(R.id.rl_personal_nickname).performClick();
        NickNameEditActivity edit = launch(next(info));
        EditText name = (EditText) edit.findViewById(R.id.et_personaledit_nickname);
        assertEquals("小明", name.getText().toString());
        name.setText("");
        edit.findViewById(R.id.tv_personaledit_nickname_submit).performClick();
        assertEquals("昵称不能为空", ShadowToast.getTextOfLatestToast());

        name.setText("阿明");
        edit.findViewById(R.id.tv_personaledit_nickname_submit).performClick();
        MallServerRule.idleUntil(edit::isFinishing);
        assertEquals("阿明", mall.state().find("assistants", "id", 501).getString("nickName"));
        MallServerRule.idleUntil(() -> text(info, R.id.tv_personal_nickname).equals("阿明"));
        assertEquals("阿明", text(info, R.id.tv_personal_nickname));
    }

    @Test
    public void messageTapMarksItReadAndOpensItsScreen() {
        NewsListActivity.start(app);
        NewsListActivity news = launch(shadowOf(app).getNextStartedActivity());
        ListView list = ((PullToRefreshListView) news.findViewById(R.id.id_common_list)).getRefreshableView();
        MallServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > list.getHeaderViewsCount() + 1);
        int first = list.getHeaderViewsCount();
        StartPath.idle();
        list.performItemClick(list.getChildAt(first), first, list.getItemIdAtPosition(first));

        MallServerRule.idleUntil(() -> mall.state().find("news", "id", 1).getBooleanValue("read"));
        assertTrue(mall.state().find("news", "id", 1).getBooleanValue("read"));
        assertEquals(OrderListActivity.class.getName(), nameOf(shadowOf(app).getNextStartedActivity()));
    }

    @Test
    public void announcementsListTheMallsBroadcasts() {
        // Nothing in the app opens this screen (the home wheel shows broadcasts without a tap).
        BroadCastListActivity list = launch(new Intent(app, BroadCastListActivity.class));
        MallServerRule.idleUntil(() -> StartPath.texts(list.getWindow().getDecorView()).contains("本周六商场店庆"));
        String shown = StartPath.texts(list.getWindow().getDecorView());
        assertTrue(shown.contains("抽奖公告"));
        assertTrue(shown.contains("请各店铺于月底前完成消防检查"));
    }
}
