package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A verified coupon. */
public class TiktokRecord implements Serializable {
}
