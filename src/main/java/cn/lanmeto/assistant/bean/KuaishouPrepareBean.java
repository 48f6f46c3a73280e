package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A Kuaishou coupon ready to verify (api/ks/prepare). */
public class KuaishouPrepareBean implements Serializable {
}
