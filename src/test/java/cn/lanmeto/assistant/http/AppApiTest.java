/*
 * Drives AppApi against the MallServerRule server through real request calls on a plain
 * Robolectric activity. Each request reports to an Answer listener, and await blocks the test
 * until that listener has seen onSuccess or onError. The first test fetches an SMS code, logs in
 * with it, stores the returned token in the user info and checks that a later assistant-view
 * request answers for the same mobile. The second checks that a refused login gives 400, and that
 * a request with an empty token gives 401, clears AppService.isAuthority and starts LoginActivity.
 */
package cn.lanmeto.assistant.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AssistantInfoBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.LoginResponseBean;

@RunWith(RobolectricTestRunner.class)
public class AppApiTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    /** Records the one answer a request gets. */
    private static class Answer implements ApiRequestListener {
        /**
         * Only onSuccess sets result and only onError sets errorCode, so a test reads whichever
         * field matches the answer it expects.
         */
        Object result;
        int errorCode;
        boolean done;

        @Override
        public void onSuccess(AppApi.Action action, Object result) {
            this.result = result;
            done = true;
        }

        @Override
        public void onError(AppApi.Action action, int errorCode, String errorMsg, Object result) {
            this.errorCode = errorCode;
            done = true;
        }

        /**
         * Hands MallServerRule.idleUntil the done flag as its condition and returns this so a call
         * can chain straight into reading result or errorCode.
         */
        Answer await() {
            MallServerRule.idleUntil(() -> done);
            return this;
        }
    }

    @Test
    public void loginWithTheSmsCodeGivesATokenThatLaterRequestsCarry() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        Answer reg = new Answer();
        AppApi.getIdentifyingCode(activity, reg, "13800000001", 1);
        // The code used as the password is the reply's business object with its first character
        // removed.
        String code = ((String) ((BaseResponsePageObj) reg.await().result).getBusinessObj()).substring(1);

        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("pwd", code);
        Answer login = new Answer();
        AppApi.loginMall(activity, login, params);
        LoginResponseBean bean = (LoginResponseBean) ((BaseResponsePageObj) login.await().result).getBusinessObj();
        assertEquals(1001L, bean.getShops().get(0).getSid());
        // Later requests such as the assistant view take their token from the user info, so it is
        // set here from the login reply.
        MyApplication.getUserInfo().setToken(bean.getToken());

        // Login must also have saved the same token under sp.pref.token in the
        // assistant_data_sp_file preferences.
        assertEquals(bean.getToken(), activity.getSharedPreferences("assistant_data_sp_file", Context.MODE_PRIVATE)
                .getString("sp.pref.token", null));
        Answer view = new Answer();
        AppApi.getAssistantView(activity, view, new HashMap<String, Object>());
        AssistantInfoBean me = (AssistantInfoBean) ((BaseResponsePageObj) view.await().result).getBusinessObj();
        assertEquals("13800000001", me.getMobile());
    }

    @Test
    public void aWrongCodeIsRefusedAndARequestWithoutTokenSendsToLogin() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppApi.getIdentifyingCode(activity, new Answer(), "13800000001", 1);
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", "13800000001");
        params.put("pwd", "000000x");
        Answer login = new Answer();
        AppApi.loginMall(activity, login, params);
        // The login is refused and onError receives 400.
        assertEquals(400, login.await().errorCode);

        // An empty token makes the next request go out without one, which the server answers with
        // 401.
        MyApplication.getUserInfo().setToken("");
        Answer shops = new Answer();
        AppApi.getAstViewShops(activity, shops);
        assertEquals(401, shops.await().errorCode);
        assertFalse(AppService.isAuthority);
        // On the 401 the app starts the login screen from this activity, recorded as the next
        // started activity.
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
