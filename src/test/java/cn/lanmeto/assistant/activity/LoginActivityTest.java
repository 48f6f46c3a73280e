/*
 * Drives the login screen against MallServerRule's fake server: an SMS code is requested, the
 * server's code fills the code field, and logging in opens the desk for a one-shop assistant, shop
 * selection for one with several shops, or a failure toast. Each test starts from the screen
 * opened in openLogin. logIn waits for whichever outcome comes first, so no test relies on a fixed
 * delay.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private LoginActivity login;

    @Before
    public void openLogin() {
        Application app = RuntimeEnvironment.getApplication();
        // The phone-state permission is granted and 1 is stored with Utils.updateBAgreePrivacy
        // before launch, so the screen is created with both already in place.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        Utils.updateBAgreePrivacy(1);
        login = launch(LoginActivity.start(app));
    }

    @Test
    public void smsCodeLoginWithOneShopOpensTheDesk() {
        getCode("13800000001");
        // The code field ends up holding exactly the code the fake server issued for this number.
        assertEquals(mall.state().codes.get("13800000001"), text(R.id.etInputCode));

        Intent desk = logIn();
        assertEquals(DeskActivity.class.getName(), nameOf(desk));
        // The token the app stored must be one the fake server issued; the server maps it to 501
        // for this mobile.
        assertEquals(501L, (long) mall.state().tokens.get(MyApplication.getUserInfo().getToken()));
        assertEquals(1001L, MyApplication.getShopInfo().getShopId());
        assertEquals("S1001", MyApplication.getShopInfo().getOnlyCode());
    }

    @Test
    public void anAssistantOfSeveralShopsChoosesOne() {
        getCode("13800000002");
        // For the second test mobile, login leads to SelectShopActivity instead of the desk.
        assertEquals(SelectShopActivity.class.getName(), nameOf(logIn()));
    }

    @Test
    public void missingOrWrongInputIsRefusedWithItsMessage() {
        // With the number field empty the tap is refused locally: a toast asks for the 11-digit
        // number and no code reaches the server.
        login.findViewById(R.id.btnGetCode).performClick();
        assertEquals("请输入您的11位手机号", toast());
        assertEquals(0, mall.state().codes.size());

        getCode("13800000001");
        // Picks a code that cannot equal the issued one: if the server sent 000000, 111111 is
        // typed, otherwise 000000.
        String wrong = "000000".equals(text(R.id.etInputCode)) ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.etInputCode)).setText(wrong);
        // A refused login starts nothing, so logIn returns null once the failure toast appears,
        // and no token is stored.
        assertNull(nameOf(logIn()));
        assertEquals("登录失败:验证码错误", toast());
        assertTrue(StringUtils.isEmpty(MyApplication.getUserInfo().getToken()));
    }

    private void getCode(String mobile) {
        ((EditText) login.findViewById(R.id.etInputNumber)).setText(mobile);
        login.findViewById(R.id.btnGetCode).performClick();
        // Waits until the code field holds six characters, which is when the requested code has
        // arrived.
        MallServerRule.idleUntil(() -> text(R.id.etInputCode).length() == 6);
    }

    /** Ticks the agreement, taps login, reads the phone-permission tip; the screen it opens, or null. */
    private Intent logIn() {
        ((CheckBox) login.findViewById(R.id.checkbox_privacy_agreement)).setChecked(true);
        // The login tap shows the phone-permission tip, which is closed with its negative button
        // before waiting for the outcome.
        login.findViewById(R.id.btnLogin).performClick();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        final Intent[] started = new Intent[1];
        // && binds tighter than ||, so the wait ends when a screen starts or when the latest toast
        // begins with the failure prefix; the one-slot array carries the started intent out of the
        // lambda.
        MallServerRule.idleUntil(() -> (started[0] = next(login)) != null || ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("登录失败"));
        return started[0];
    }

    private String text(int id) {
        return ((EditText) login.findViewById(id)).getText().toString();
    }

    private static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
