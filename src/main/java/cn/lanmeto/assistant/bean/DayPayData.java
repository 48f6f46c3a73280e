package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** Yesterday's settlement of the shop (api/order/day/pay/data). */
public class DayPayData implements Serializable {
}
