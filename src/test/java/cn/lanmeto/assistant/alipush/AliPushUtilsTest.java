/*
 * Checks, against the mall rule's in-process server, that push registration waits for privacy
 * consent and that the device id it yields reaches the server with the next login. The test drives
 * the real login screen in order: phone number, code request, privacy checkbox, login, then the
 * negative button of the dialog that follows. Once that is done, the server's record for that
 * number must hold the same device id.
 */
package cn.lanmeto.assistant.alipush;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.utils.StringUtils;

@RunWith(RobolectricTestRunner.class)
public class AliPushUtilsTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void afterConsentTheStartRegistersForPushAndTheLoginCarriesTheDeviceId() {
        Application app = RuntimeEnvironment.getApplication();
        // The app started before the user agreed to the privacy terms: no push channel.
        assertTrue(StringUtils.isEmpty(MyApplication.getAppInfo().getAliDeviceId()));

        // Consent is stored before initSDK runs, so the SDK start sees it. The device id then
        // arrives asynchronously, which is why the next line polls until it appears.
        Utils.updateBAgreePrivacy(1);
        MyApplication.getInstance().initSDK();
        MallServerRule.idleUntil(() -> !StringUtils.isEmpty(MyApplication.getAppInfo().getAliDeviceId()));
        String deviceId = MyApplication.getAppInfo().getAliDeviceId();
        assertEquals(32, deviceId.length());

        // Granted before the activity is built, so the login screen starts with the permission
        // already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, LoginActivity.start(app)).setup().get();
        ((EditText) login.findViewById(R.id.etInputNumber)).setText("13800000001");
        login.findViewById(R.id.btnGetCode).performClick();
        // The code request is answered by the rule's server, and the test types no code. It waits
        // until a six-character code has been filled into the code field.
        MallServerRule.idleUntil(() -> ((EditText) login.findViewById(R.id.etInputCode)).length() == 6);
        ((CheckBox) login.findViewById(R.id.checkbox_privacy_agreement)).setChecked(true);
        login.findViewById(R.id.btnLogin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A stored token marks the login as done. The extra idle then drains main-looper tasks
        // queued after that point, before the server record is read.
        MallServerRule.idleUntil(() -> !StringUtils.isEmpty(MyApplication.getUserInfo().getToken()));
        shadowOf(Looper.getMainLooper()).idle();

        // The server keeps assistants keyed by mobile. The id recorded there must equal the one
        // registration produced.
        assertEquals(deviceId, mall.state().find("assistants", "mobile", "13800000001").getString("aliDeviceId"));
    }
}
