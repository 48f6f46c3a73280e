package cn.lanmeto.assistant.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.TreeMap;

import cn.lanmeto.assistant.app.MyApplication;

/**
 * 快手权益码：扫码得到的 JSON 的校验与验证请求的签名参数
 * (the same ifckey/secret/account the fast-hand history page gets).
 */
public class FastHandUtils {

    private static final String IFC_KEY = "YOUR_IFC_KEY";
    private static final String SECRET = "YOUR_SECRET";

    /**
     * A fast-hand code is a non-empty JSON object whose values are plain values (no nested
     * objects or arrays).
     */
    public static boolean isValidJson(String json) {
        try {
            Object parsed = JSON.parse(json);
            if (!(parsed instanceof JSONObject) || ((JSONObject) parsed).isEmpty()) {
                return false;
            }
            for (Object value : ((JSONObject) parsed).values()) {
                if (value instanceof JSONObject || value instanceof com.alibaba.fastjson.JSONArray) {
                    return false;
                }
            }
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * The code's fields plus ifckey, account and timestamp, signed: sign = MD5 (upper-case hex) of
     * "k1=v1&k2=v2...&secret=SECRET" over the keys in alphabetical order.
     */
    public static Map<String, Object> getSignParams(String json) {
        Map<String, Object> params = new TreeMap<>();
        JSONObject code = JSON.parseObject(json);
        for (Map.Entry<String, Object> e : code.entrySet()) {
            params.put(e.getKey(), e.getValue());
        }
        params.put("ifckey", IFC_KEY);
        params.put("account", MyApplication.getShopInfo().getOnlyCode());
        params.put("timestamp", System.currentTimeMillis());
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, Object> e : params.entrySet()) {
            text.append(e.getKey()).append('=').append(e.getValue()).append('&');
        }
        text.append("secret=").append(SECRET);
        params.put("sign", md5(text.toString()));
        return params;
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02X", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
