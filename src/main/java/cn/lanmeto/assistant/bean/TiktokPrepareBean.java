package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A Douyin coupon ready to verify (api/zijie/lite/prepare). */
public class TiktokPrepareBean implements Serializable {
}
