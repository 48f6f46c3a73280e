package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The shop's POS merchant settings (api/pos/merchant/v1); flag tells whether it has them. */
public class ShopMerchantPos implements Serializable {
    private boolean flag;

    public boolean isFlag() {
        return flag;
    }

    public void setFlag(boolean flag) {
        this.flag = flag;
    }
}
