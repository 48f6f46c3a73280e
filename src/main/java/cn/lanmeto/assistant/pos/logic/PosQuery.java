package cn.lanmeto.assistant.pos.logic;

import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.fragment.BaseFragment;

public class PosQuery {

    /**
     * Pos查询订单
     * @param mallShopOrder 查询的订单
     */
    public static void posQueryOrder(BaseFragment fragment, MallShopOrder mallShopOrder) {
        // Each query gets a new PosConnectImpl.
        new PosConnectImpl(fragment).posQueryOrder(mallShopOrder);
    }

}
