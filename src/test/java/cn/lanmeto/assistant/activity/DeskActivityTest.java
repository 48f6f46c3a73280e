package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.fragment.HomeFragment;
import cn.lanmeto.assistant.fragment.UserCenterFragment;
import cn.lanmeto.assistant.service.FrontService;
import cn.lanmeto.assistant.view.TextWheelView;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DeskActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
    }

    @Test
    public void deskKeepsItsServiceOffersAnUpgradeAndSwitchesTabs() {
        mall.state().find("appVersions", "name", "tassistant").put("newestVersion", "3.5.0");
        DeskActivity desk = launch(LoginActivity.start(app));
        boolean front = false;
        // Drains every started service, since others may start too; the test only needs
        // FrontService to be among them.
        for (Intent service; (service = shadowOf(app).getNextStartedService()) != null; ) {
            front |= FrontService.class.getName().equals(nameOf(service));
        }
        assertTrue(front);

        // dialog() stays null until the version answer arrives, so it is checked before its text
        // is read.
        MallServerRule.idleUntil(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("修复已知问题"));
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("修复已知问题"));
        dialog().dismiss();

        // The home tab starts selected. Clicking the user-centre tab only hides the home fragment,
        // so both fragments are still found in the fragment manager.
        assertTrue(desk.findViewById(R.id.tv_desk_tab_home).findViewById(R.id.iv_tab_text).isSelected());
        desk.findViewById(R.id.tv_desk_tab_usercenter).performClick();
        StartPath.idle();
        assertFalse(fragment(desk, UserCenterFragment.class).isHidden());
        assertTrue(fragment(desk, HomeFragment.class).isHidden());
    }

    @Test
    public void homeShowsTheShopTheModulesAndTheBroadcastAndOpensAModule() {
        DeskActivity desk = launch(LoginActivity.start(app));
        GridView grid = desk.findViewById(R.id.homeGridView);
        // the modules and the broadcast come with two requests, answered in either order
        MallServerRule.idleUntil(() -> grid.getAdapter().getCount() > 0
                && !texts(desk.findViewById(R.id.homeBroadcastView)).isEmpty());
        StartPath.idle();

        assertEquals("拾光咖啡", ((TextView) desk.findViewById(R.id.tvTitleShop)).getText().toString());
        assertEquals("滨江广场", ((TextView) desk.findViewById(R.id.tvTitleMall)).getText().toString());
        String broadcast = texts(desk.findViewById(R.id.homeBroadcastView));
        assertTrue(broadcast, broadcast.contains("店庆") || broadcast.contains("消防检查"));
        // the sales module shows as the sales figures, the other modules of type 1 as the grid
        assertEquals(View.VISIBLE, desk.findViewById(R.id.homeSalesAmountView).getVisibility());
        // Index of the help centre cell, picked up while the whole grid is scanned.
        int help = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            String name = ((AuthModelListResponse) grid.getAdapter().getItem(i)).getName();
            assertFalse(name.equals("收款下单") || name.equals("销售分析"));
            help = name.equals("帮助中心") ? i : help;
        }
        int homeModels = mall.state().select("models", m -> m.getIntValue("type") == 1).size();
        // All type-1 modules but the sales one fill the grid: eight type-1 modules would give
        // seven cells.
        assertEquals(homeModels - 1, grid.getAdapter().getCount());

        // getView builds a fresh cell for the help centre module; clicking it must start the help
        // guide.
        grid.getAdapter().getView(help, null, grid).performClick();
        assertEquals(HelpGuideActivity.class.getName(), nameOf(next(desk)));
    }

    @Test
    public void aBroadcastAnsweredAfterTheHomeLeftTheWindowIsTakenWithoutTicking() {
        DeskActivity desk = launch(LoginActivity.start(app));
        TextWheelView wheel = desk.findViewById(R.id.homeBroadcastView);
        MallServerRule.idleUntil(() -> !texts(wheel).isEmpty());
        ((ViewGroup) wheel.getParent()).removeView(wheel);
        mall.state().list("broadcasts").add(JSONObject.parseObject(
                "{\"id\": 3, \"mid\": 1, \"content\": \"新到一批会员卡\", \"startTime\": 1900000000000, \"type\": 1}"));
        // The answer to this second load arrives while the wheel is detached and must still reach
        // its text.
        wheel.requestGetBroadCast();
        MallServerRule.idleUntil(() -> texts(wheel).contains("新到一批会员卡"));
        assertTrue(texts(wheel).contains("新到一批会员卡"));
        // Five more seconds of main-looper time give any ticking a chance to run; the two children
        // counted afterwards show that the detached wheel did not tick.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(2, wheel.getChildCount());
    }

    @Test
    public void userCentreShowsTheAssistantAndOpensTheSettings() {
        DeskActivity desk = launch(LoginActivity.start(app));
        // the user centre shows the shop the home tab's request stores: that answer comes first
        MallServerRule.idleUntil(() -> !MyApplication.getShopInfo().getShopName().isEmpty());
        desk.findViewById(R.id.tv_desk_tab_usercenter).performClick();
        StartPath.idle();
        // the assistant, the comments, the rewards and the messages come with requests answered in any order
        MallServerRule.idleUntil(() -> texts(desk.findViewById(R.id.ll_usercenter_comment)).contains("个服务评论")
                && "小明".contentEquals(((TextView) desk.findViewById(R.id.tv_usercenter_assitname)).getText())
                && ((TextView) desk.findViewById(R.id.tv_setting_reward_tip)).length() > 0
                && ((TextView) desk.findViewById(R.id.rl_usercenter_message_dot)).length() > 0);

        assertEquals("小明", ((TextView) desk.findViewById(R.id.tv_usercenter_assitname)).getText().toString());
        assertEquals("拾光咖啡", ((TextView) desk.findViewById(R.id.tv_usercenter_shopname)).getText().toString());
        assertEquals("2个服务评论", ((TextView) desk.findViewById(R.id.tv_appraise_info)).getText().toString());
        assertEquals("2人打赏过，累计获得30积分", ((TextView) desk.findViewById(R.id.tv_setting_reward_tip)).getText().toString());
        assertEquals("1", ((TextView) desk.findViewById(R.id.rl_usercenter_message_dot)).getText().toString());

        desk.findViewById(R.id.tv_usercenter_set).performClick();
        assertEquals(SettingActivity.class.getName(), nameOf(next(desk)));
    }

    /**
     * Returns the first fragment of the given class that the desk's support fragment manager
     * holds, and fails the test when there is none.
     */
    private static Fragment fragment(DeskActivity desk, Class<? extends Fragment> cls) {
        for (Fragment f : desk.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) {
                return f;
            }
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }
}
