/*
 * Static entry points for POS pay, refund, print and status queries. Each call builds a fresh
 * worker for that one operation and starts it, so no state is kept between calls.
 */
package cn.lanmeto.assistant.pos;

import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.pos.logic.PosPayImpl;
import cn.lanmeto.assistant.pos.logic.PosQuery;
import cn.lanmeto.assistant.pos.logic.PosRefundImpl;

public class PosLogic {


    public static void posPay(BaseFragment fragment, MallShopOrder order) {
        new PosPayImpl(fragment,order).posPay();
    }
    /**
     * Only payment has an activity overload; refund, print and query need a fragment host.
     */
    public static void posPay(BaseActivity activity, MallShopOrder order) {
        new PosPayImpl(activity,order).posPay();
    }


    public static void posRefund(BaseFragment fragment, MallShopOrder order, Object obj) {
        new PosRefundImpl(fragment,order).posRefund(obj);
    }


    public static void posPrint(BaseFragment fragment, MallShopOrder order) {
        new PosConnectImpl(fragment).posPrint(order);
    }


    /**
     * 查询订单状态
     */
    public static void posQueryOrder(BaseFragment fragment, MallShopOrder order) {
        PosQuery.posQueryOrder(fragment,order);
    }


}
