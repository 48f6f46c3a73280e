/*
 * Asks for confirmation before logging out. On the dialog's callback it stops push, clears
 * application state through MyApplication, then opens the login screen.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.DialogInterface;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.push.PushUtils;
import cn.lanmeto.assistant.view.CommonDialog;

public class LogoutModel implements CommonDialog.OnDialogListener {

    private Activity activity;

    public LogoutModel(Activity activity) {
        this.activity = activity;
    }

    public void toLogout() {
        String content = activity.getString(R.string.logout_title);
        CommonDialog dialog = new CommonDialog(activity, "注销登录", content,
                "确定", "取消", this);
        dialog.show();
    }

    @Override
    public void onDialogClick(DialogInterface dialog, int which) {
        // The button index which is not checked, so any click that CommonDialog reports here
        // performs the logout.
        PushUtils.stopPush();
        MyApplication.getInstance().clearApp();
        activity.startActivity(LoginActivity.start(activity));
    }
}
