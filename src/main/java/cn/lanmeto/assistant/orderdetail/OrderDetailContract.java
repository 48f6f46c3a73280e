/*
 * Declares the single hook that decides whether a POS print button is shown for a shop order.
 */
package cn.lanmeto.assistant.orderdetail;

import android.view.View;

import cn.lanmeto.assistant.bean.MallShopOrder;

public abstract class OrderDetailContract {
    public abstract void setPosPrintBtnView(View view, MallShopOrder order);
}
