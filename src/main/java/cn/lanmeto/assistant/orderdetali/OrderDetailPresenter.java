package cn.lanmeto.assistant.orderdetali;

import android.view.View;

import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;

public class OrderDetailPresenter extends OrderDetailContract {
    @Override
    public void setPosPrintBtnView(View view, MallShopOrder order) {
        MallOrder mallOrder = order.getOrder();
        int payType = mallOrder.getPayType();
        int status = mallOrder.getStatus();
        // Visible only for pay type 3 with a status other than 0 and -1. Otherwise GONE, so the
        // button takes no layout space.
        if (payType == 3 && (status != 0 && status != -1)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
