/*
 * Shows a payment-success page. Both the "go back home" button and the title bar's back icon open
 * DeskActivity. Neither of them finishes this screen.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

public class DiCodePaySuccessActivity extends BaseActivity {
    private TextView goBackHomeBtn;
    private ImageView backTitleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_di_code_pay_success);

        TextView titleTv = (TextView)findViewById(R.id.tv_title_title_bar);
        titleTv.setText("支付成功");
        goBackHomeBtn = (TextView)findViewById(R.id.go_back_home);
        goBackHomeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No "tab" extra is set, so when DeskActivity receives this in onNewIntent it
                // selects the home tab.
                Intent intent = new Intent(DiCodePaySuccessActivity.this, DeskActivity.class);
                startActivity(intent);
            }
        });
        backTitleBar =(ImageView)findViewById(R.id.iv_icon_back_title_bar);
        backTitleBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back icon does the same as the home button rather than returning to the
                // previous screen.
                Intent intent = new Intent(DiCodePaySuccessActivity.this, DeskActivity.class);
                startActivity(intent);
            }
        });
    }
}
