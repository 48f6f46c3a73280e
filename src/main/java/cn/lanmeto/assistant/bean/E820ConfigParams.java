package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** The E820 terminal's settings (api/pos/unionpay/conf). */
public class E820ConfigParams implements Serializable {
}
