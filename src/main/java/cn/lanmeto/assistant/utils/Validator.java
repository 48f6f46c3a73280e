package cn.lanmeto.assistant.utils;

import java.security.MessageDigest;
import java.util.HashMap;

/** Signs a request body: the MD5 (hex) of its parameters text followed by its time. */
public class Validator {

    public static String getSignStr(HashMap<String, Object> params, String paramsStr, String time) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest((paramsStr + time).getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            LogUtils.e(e.toString());
            return "";
        }
    }
}
