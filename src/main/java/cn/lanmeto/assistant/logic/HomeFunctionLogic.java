/*
 * Wires the home screen's function tabs: order input, code payment and scan verification. The
 * constructor takes the host activity from the fragment. initView then finds the tab views and
 * registers this object as their click listener. setPayCodeFunction shows or hides the payment tab
 * according to the shop's function switch, so initView must run before it. onClick routes each tab
 * to a screen or to the POS scanner, which uses the callback set through setWPosScannerCallBack.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.CashierActivity;
import cn.lanmeto.assistant.activity.OrderInputFilterActivity;
import cn.lanmeto.assistant.activity.PaymentCodeWebViewActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.view.CommonDialog;

public class HomeFunctionLogic implements View.OnClickListener {

    private LinearLayout llTab, llPayCode;
    private Activity activity;
    private BaseFragment fragment;
    private PosCallBack mWPosScannerCallBack;

    public HomeFunctionLogic(BaseFragment fragment) {
        this.fragment = fragment;
        // getActivity is read once here, so the fragment must already be attached when this object
        // is built.
        activity = fragment.getActivity();
    }

    public void initView() {
        llTab = activity.findViewById(R.id.ll_home_tab);
        llPayCode = activity.findViewById(R.id.ll_tab_payment_code);
        activity.findViewById(R.id.ll_tab_order_input).setOnClickListener(this);
        activity.findViewById(R.id.ll_tab_saoma_check).setOnClickListener(this);
        llPayCode.setOnClickListener(this);
    }

    /**
     * 设置帝码支付是否开启的样式
     */
    public void setPayCodeFunction() {
        if (!ShopFunction.isOpen(ShopFunction.Function.PAY_CODE_FUNCION)) {
            llPayCode.setVisibility(View.GONE);
        } else {
            llPayCode.setVisibility(View.VISIBLE);
        }
    }

    public void setWPosScannerCallBack(PosCallBack wPosScannerCallBack) {
        mWPosScannerCallBack = wPosScannerCallBack;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_tab_order_input://订单录入  跳转到订单录入页面(收银台)
                // When the goods-library function is closed, a dialog explains why and no screen
                // opens.
                if (!ShopFunction.isOpen(ShopFunction.Function.GOODS_LIB_FUNCION)) {
                    showConfirmOrderInput("订单录入",
                            activity.getString(R.string.order_input_no_open));
                    return;
                }
                Intent intent;
                // 1 收银台，其他 订单录入筛选页
                if (1 == MyApplication.getUserInfo().getOrderInputPage()) {
                    intent = new Intent(activity, CashierActivity.class);
                } else {
                    intent = new Intent(activity, OrderInputFilterActivity.class);
                }
                activity.startActivity(intent);
                break;
            case R.id.ll_tab_payment_code://帝码支付  跳转到帝码支付页面
                activity.startActivity(new Intent(activity, PaymentCodeWebViewActivity.class));
                break;
            case R.id.ll_tab_saoma_check://扫码验证
                scanClick();
                break;
        }
    }

    private void showConfirmOrderInput(String title, String content) {
        // The dialog has only a confirm button and no callback.
        CommonDialog confirmDialog = new CommonDialog(activity, title, content, "确定", null);
        confirmDialog.show();
    }


    /**
     * 开始扫描
     */
    private void scanClick() {
        // Each click makes a new PosConnectImpl and gives it the callback last set, which is null
        // if setWPosScannerCallBack was never called.
        new PosConnectImpl(fragment).openPosScanner(mWPosScannerCallBack);
    }

}
