/*
 * Declares single-method callback interfaces, one per POS operation such as payment, refund,
 * receipt printing and order query, so a class implements only the operations it handles.
 */
package cn.lanmeto.assistant.pos;

import cn.lanmeto.assistant.bean.MallShopOrder;

/**
 * pos接口
 */
public interface IPos {

    /**
     * 支付接口调用
     */
    public interface PosPay {
        void posPay();
    }

    /**
     * 退款接口调用
     */
    public interface PosRefund {
        void posRefund(Object object);
    }

    /**
     * pos打印接口调用
     */
    public interface PosPrint {
        void posPrint(MallShopOrder mallShopOrder);
    }

    /**
     * pos查询订单接口
     */
    public interface PosQueryOder {
        void posQueryOrder(MallShopOrder mallShopOrder);
    }


    /**
     * 切换设备接口
     */
    public interface PosSwitchDevice {
        /**
         * Takes tid and mid as longs, while the MPosBundle builders take device ids as strings.
         */
        void posSwitchDevice(long tid, long mid);
    }


    /**
     * 现金支付接口
     */
    public interface CashPay {
        void cashPay();
    }


    /**
     * 签到接口
     */
    public interface PosSignIn {
        void posSignIn();
    }


    /**
     * pos基础信息设置接口
     */
    public interface PosBaseInfo {
        void posBaseInfo();
    }






}
