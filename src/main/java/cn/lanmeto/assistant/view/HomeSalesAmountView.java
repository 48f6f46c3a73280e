/*
 * Shows the shop's sales amount and paid order count from a single request. requestShopSalesData
 * makes the view visible and asks AppApi for the data, passing this view as the listener for
 * onSuccess and onError. On success the two text views are filled from the response's business
 * object; on an error both show dashes. A tap anywhere on the view opens the sell-and-order screen
 * through NativeView. initView runs in both constructors, which matters because the callbacks
 * write to the text views it looks up.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.bean.ShopSalesDataBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Utils;

/**
 * 首页今日销售: today's sales amount and paid order count of the shop. It stands for the
 * sell-and-order module, so a tap opens that module's order list.
 */
public class HomeSalesAmountView extends LinearLayout implements ApiRequestListener, View.OnClickListener {

    private TextView tvAmount;
    private TextView tvOrderNum;

    public HomeSalesAmountView(Context context) {
        super(context);
        initView(context);
    }

    public HomeSalesAmountView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        // The layout is inflated into this LinearLayout itself, so the two ids are then found
        // among its own children.
        View.inflate(context, R.layout.view_home_sales_amount, this);
        tvAmount = (TextView) findViewById(R.id.tv_home_sales_amount);
        tvOrderNum = (TextView) findViewById(R.id.tv_home_sales_order_num);
        // The whole view is the click target, not only the two texts.
        setOnClickListener(this);
    }

    public void requestShopSalesData(long shopId) {
        // The view is shown before the request goes out. It stays shown on failure, with dashes in
        // place of numbers.
        setVisibility(VISIBLE);
        AppApi.getShopSalesData(getContext(), this, shopId);
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result) {
        // Only the sales-data action fills the texts; any other action that reaches this listener
        // is ignored.
        if (actionId != AppApi.Action.API_GET_SHOP_SALES_DATA_FORM) {
            return;
        }
        // The result must be a BaseResponsePageObj holding a ShopSalesDataBean, or this cast
        // throws ClassCastException.
        ShopSalesDataBean data = (ShopSalesDataBean) ((BaseResponsePageObj) result).getBusinessObj();
        // A missing business object is replaced by a fresh bean, so the texts show that bean's
        // defaults instead of failing on null.
        if (data == null) {
            data = new ShopSalesDataBean();
        }
        tvAmount.setText(Utils.FormatDouble(data.getSalesAmount()));
        tvOrderNum.setText(String.valueOf(data.getOrderNum()));
    }

    @Override
    public void onError(AppApi.Action actionId, int errorCode, String errorMsg, Object result) {
        // Any error shows the same dashes in both texts, whichever action it came from.
        tvAmount.setText("--");
        tvOrderNum.setText("--");
    }

    @Override
    public void onClick(View v) {
        NativeView.startActivityByUv(getContext(), NativeView.UV_SELL_AND_ORDER);
    }
}
