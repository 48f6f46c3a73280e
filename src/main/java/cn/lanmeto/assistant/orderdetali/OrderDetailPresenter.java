/*
 * Shows the POS print button only for POS-paid orders that are neither waiting for payment nor
 * canceled. Every other order hides the button with GONE, so it takes no layout space.
 */
package cn.lanmeto.assistant.orderdetali;

import android.view.View;

import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.utils.OrderConstants;

public class OrderDetailPresenter extends OrderDetailContract {
    @Override
    public void setPosPrintBtnView(View view, MallShopOrder order) {
        MallOrder mallOrder = order.getOrder();
        int payType = mallOrder.getPayType();
        int status = mallOrder.getStatus();
        // For example, a POS order whose status is ORDER_TYPE_WAIT_PAID stays hidden. The same
        // order in any status other than waiting or canceled is shown.
        if (payType == OrderConstants.PAY_TYPE_POS_CODE && (status != OrderConstants.ORDER_TYPE_WAIT_PAID && status != OrderConstants.ORDER_TYPE_CANCELED)) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

}
