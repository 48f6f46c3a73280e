/*
 * Shows a help menu whose six rows each open SimpleWebViewActivity with a page address from H5URL
 * and a fixed title. onCreate inflates the layout, sets up the title bar, then registers this
 * activity as the click listener for every row. onClick then builds one Intent for whichever row
 * was tapped and starts it.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.TitleBarView;

public class HelpGuideActivity extends BaseActivity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_guide);
        initTitleBar();
        // Must follow setContentView, because the row lookups by id only find views once the
        // layout is inflated.
        iniView();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.titleBarView);
        titleBarView.setTitle("帮助中心");
        titleBarView.setBackIcon(HelpGuideActivity.this, true);
    }

    private void iniView(){
        findViewById(R.id.ll_help_guide_pos).setOnClickListener(this);
        findViewById(R.id.ll_help_guide_paylimit).setOnClickListener(this);
        findViewById(R.id.ll_help_guide_refund).setOnClickListener(this);
        findViewById(R.id.ll_help_guide_other).setOnClickListener(this);
        findViewById(R.id.ll_help_guide_expensecard).setOnClickListener(this);
        findViewById(R.id.ll_help_guide_huodong).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The Intent and its share flag are set before the switch, so every row's page opens with
        // "is_show_share" true and only the "url" and "title" extras differ.
        Intent intent = new Intent(this, SimpleWebViewActivity.class);
        intent.putExtra("is_show_share",true);

        switch (view.getId()) {
            case R.id.ll_help_guide_pos:
                intent.putExtra("url", H5URL.HELP_POS_URL);
                intent.putExtra("title","POS帮助");
                break;
            case R.id.ll_help_guide_paylimit:
                intent.putExtra("url",H5URL.HELP_LIMIT_URL);
                intent.putExtra("title","支付限额");
                break;
            case R.id.ll_help_guide_refund:
                intent.putExtra("url",H5URL.HELP_REFUND_URL);
                intent.putExtra("title","退款说明");
                break;
            case R.id.ll_help_guide_expensecard:
                intent.putExtra("url",H5URL.HELP_EXPCARD_URL);
                intent.putExtra("title","优币说明");
                break;
            case R.id.ll_help_guide_huodong:
                intent.putExtra("url",H5URL.HELP_HUODONG_URL);
                intent.putExtra("title","活动说明");
                break;
            // ll_help_guide_other has no case of its own and lands here, as would any other view
            // routed to this listener.
            default:
                intent.putExtra("url", H5URL.HELP_OTHER_URL);
                intent.putExtra("title","其他问题");
                break;
        }
        startActivity(intent);
    }
}
