/*
 * Checks what UserInfo and the shop info keep in preferences: the recent-login list and the
 * remarks, and that a token and chosen shop are read back by a new MyApplication attached to the
 * same base context, as after a process restart.
 */
package cn.lanmeto.assistant.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.utils.SPUtil;

@RunWith(RobolectricTestRunner.class)
public class UserInfoTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void recentLoginsKeepTheThreeNewestOnceAndRemarksAreStored() {
        UserInfo user = MyApplication.getUserInfo();
        // Five logins with 13800000002 twice. The list is newest first, a repeat moves to the
        // front instead of appearing twice, and only three are kept, so 13800000001 drops out.
        for (String mobile : new String[]{"13800000001", "13800000002", "13800000003", "13800000004", "13800000002"}) {
            user.setLastLoginMobiles(mobile);
        }
        assertEquals(Arrays.asList("13800000002", "13800000004", "13800000003"), user.getLastMobileList());

        user.setReamrk("请尽快发货");
        // The stored value holds the new remark after two existing entries, joined with $.
        assertEquals("已开具发票$顾客已取货$请尽快发货", SPUtil.query("sp.pref.remark", String.class, ""));
    }

    @Test
    public void theSignInAndTheChosenShopSurviveARestart() {
        String token = mall.signIn("13800000002");
        MyApplication.getUserInfo().setToken(token);
        MyApplication.getShopInfo().setShopId(1002);
        MyApplication.getShopInfo().setOnlyCode("S1002");

        // the next process: a new Application whose state comes from the preference file
        ReflectionHelpers.callInstanceMethod(new MyApplication(), "attachBaseContext",
                ReflectionHelpers.ClassParameter.from(Context.class, RuntimeEnvironment.getApplication().getBaseContext()));
        assertNotSame(RuntimeEnvironment.getApplication(), MyApplication.getInstance());
        assertEquals(token, MyApplication.getUserInfo().getToken());
        assertEquals(1002L, MyApplication.getShopInfo().getShopId());
        assertEquals("S1002", MyApplication.getShopInfo().getOnlyCode());
    }
}
