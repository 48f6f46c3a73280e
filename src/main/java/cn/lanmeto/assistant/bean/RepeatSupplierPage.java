package cn.lanmeto.assistant.bean;

import java.io.Serializable;

/** A page of repeat suppliers. */
public class RepeatSupplierPage implements Serializable {
}
