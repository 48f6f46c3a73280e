package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.fragment.SettingFragmet;

/**
 * 设置: hosts SettingFragmet below the title bar; opened from the user centre's menu.
 */
public class SettingActivity extends TemplateActivity {

    public static void start(Context context) {
        context.startActivity(new Intent(context, SettingActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("设置", true);
        super.addFragment(new SettingFragmet());
    }
}
