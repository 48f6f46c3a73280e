package cn.lanmeto.assistant.bean;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** The goods of an order to order again ("copygood"): quantity and name by goods id. */
public class OrderCopyBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public Map<String, Integer> orderNumMap = new HashMap<>();
    public Map<String, String> orderNameMap = new HashMap<>();
}
