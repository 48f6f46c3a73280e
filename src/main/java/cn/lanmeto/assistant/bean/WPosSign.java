package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A signature for a WangPOS pay or refund (api/wpos/pay/sign, api/wpos/refund/sign). */
public class WPosSign implements Serializable {
}
