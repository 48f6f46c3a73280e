/*
 * Shows the progress of one mall shop order, received as the serializable "order" extra of the
 * launching intent. onCreate reads that extra first, then sets up the title bar, then gives the
 * order to the progress view to draw.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.view.OrderProgressView;
import cn.lanmeto.assistant.view.TitleBarView;

public class OrderProgressActivity extends BaseActivity {
    MallShopOrder order;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_progress);
        // This must run before addProgressView, which draws from the order field set here.
        onNewIntent(getIntent());
        initTitleBar();
        addProgressView();
    }

    private void addProgressView() {
        OrderProgressView progressView = (OrderProgressView) findViewById(R.id.progressView);
        progressView.addProgressView(order);
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("订单进度");
        titleBarView.setBackIcon(this, true);
        titleBarView.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The order comes from the intent returned by getIntent; it is null when that intent has
        // no "order" extra.
        order = (MallShopOrder) getIntent().getSerializableExtra("order");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
