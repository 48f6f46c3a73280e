package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A WangPOS order's pay state (api/wpos/pay/query). */
public class WPosQueryBean implements Serializable {
}
