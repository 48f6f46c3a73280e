package cn.lanmeto.assistant.db.bean;

import java.io.Serializable;

/** A CPOS order as the back end answers it (api/pos/unionpay/order). */
public class CPosOrderInfoHttpBean implements Serializable {
}
