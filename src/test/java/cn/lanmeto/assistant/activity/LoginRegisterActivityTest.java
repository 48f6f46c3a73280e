/*
 * Walks a registration request against MallServerRule's fake server: from the login screen to the
 * register screen, a code requested for a new mobile, a first submit that succeeds and stores the
 * number in preferences, and a second submit for the same number that is told it has already
 * applied. submit reads each outcome from the tip dialog the tap ends with.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class LoginRegisterActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void registerRequestIsSentAndRemembered() {
        Utils.updateBAgreePrivacy(1);
        LoginActivity login = launch(LoginActivity.start(RuntimeEnvironment.getApplication()));
        login.findViewById(R.id.btnRegister).performClick();
        LoginRegisterActivity register = launch(next(login));

        ((EditText) register.findViewById(R.id.etInputNumber)).setText("13900000009");
        register.findViewById(R.id.btnGetCode).performClick();
        // Only the fake server's code store shows that the request arrived, so the test waits on
        // it rather than on the screen.
        MallServerRule.idleUntil(() -> mall.state().codes.containsKey("13900000009"));
        assertTrue(mall.state().codes.containsKey("13900000009"));

        ((EditText) register.findViewById(R.id.etInputCode)).setText("246810");
        ((EditText) register.findViewById(R.id.etInputCodeSubmit)).setText("246810");
        ((CheckBox) register.findViewById(R.id.checkbox_privacy_agreement)).setChecked(true);
        assertTrue(submit(register).contains("手机号注册申请成功"));
        // After the first submit the number is kept in SPUtil under register_phone_num.
        assertEquals("13900000009", SPUtil.query("register_phone_num", String.class, ""));

        assertTrue(submit(register).contains("已经申请注册"));
    }

    /** Taps the register button; the text of the tip dialog it ends with. */
    private static String submit(LoginRegisterActivity register) {
        // The dialog showing before the tap is noted so the wait ends only on a new AlertDialog,
        // not one left from an earlier submit.
        Dialog before = dialog();
        register.findViewById(R.id.btnRegister).performClick();
        MallServerRule.idleUntil(() -> dialog() instanceof AlertDialog && dialog() != before);
        AlertDialog tip = (AlertDialog) dialog();
        // Collects the texts of the whole dialog window, then closes it with its negative button
        // so the next submit starts with no tip open.
        String text = texts(tip.getWindow().getDecorView());
        tip.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        return text;
    }
}
