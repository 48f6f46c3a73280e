/*
 * Menu of verification record lists: each of eight labels opens one screen, and three of them
 * share DouyinCardListActivity with a different channelType extra.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.view.TitleBarView;

/**
 * Also acts as its own click listener; every label is matched by id in onClick.
 */
public class VerificationGuideActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification_detail);
        initTitleBar();
        initView();
    }
    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tbv_verification_titlebar);
        titleBarView.setBackIcon(this, true);
        titleBarView.setTitle("验证记录");
    }

    /**
     * Registers all eight labels; a label left out here would never reach onClick.
     */
    private void initView(){
        findViewById(R.id.tv_verification_dhq).setOnClickListener(this);
        findViewById(R.id.tv_verification_bjk).setOnClickListener(this);
        findViewById(R.id.tv_verification_year_card).setOnClickListener(this);
        findViewById(R.id.tv_verification_fast_hand).setOnClickListener(this);
        findViewById(R.id.tv_verification_dou_yin).setOnClickListener(this);
        findViewById(R.id.tv_verification_meituan).setOnClickListener(this);
        findViewById(R.id.tv_verification_kuai_shou).setOnClickListener(this);
        findViewById(R.id.tv_verification_code_bind).setOnClickListener(this);
    }

    /**
     * Each case starts one screen; ids not listed do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_verification_dhq:
                // 代金券验证记录列表
                startActivity(new Intent(this, VoucherDetailListActivity.class));
                break;
            case R.id.tv_verification_bjk:
                // 包季卡验证
                startActivity(new Intent(this, ExpendCardListActivity.class));
                break;
            case R.id.tv_verification_year_card:
                // 年卡验证
                startActivity(new Intent(this, YearCardDetailListActivity.class));
                break;
            // This opens FastHandVerifiActivity, a separate screen from the kuai_shou entry below,
            // which uses the shared list.
            case R.id.tv_verification_fast_hand:
                // 快手验证记录
                startActivity(new Intent(this, FastHandVerifiActivity.class));
                break;
            case R.id.tv_verification_dou_yin:
                //抖音
                Intent douyinIntent = new Intent();
                douyinIntent.setClass(this, DouyinCardListActivity.class);
                // The three shared-screen entries differ only in this extra: 1, 3 and 4.
                douyinIntent.putExtra("channelType", 1);
                // These three start through the context field rather than this activity's own
                // startActivity.
                context.startActivity(douyinIntent);
                break;
            case R.id.tv_verification_meituan:
                //美团
                Intent meituanIntent = new Intent();
                meituanIntent.setClass(this, DouyinCardListActivity.class);
                meituanIntent.putExtra("channelType", 3);
                context.startActivity(meituanIntent);
                break;
            case R.id.tv_verification_kuai_shou:
                //快手
                Intent kuaishouIntent = new Intent();
                kuaishouIntent.setClass(this, DouyinCardListActivity.class);
                kuaishouIntent.putExtra("channelType", 4);
                context.startActivity(kuaishouIntent);
                break;
            case R.id.tv_verification_code_bind:
                // The code-bind list is opened through that activity's static starter.
                CodeBindCheckListActivity.startAllListActivity(context);
                break;
        }
    }
}
