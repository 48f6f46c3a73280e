// Stands in for the WangPOS cashier3 helper, which hands each call to the terminal's cashier app (not on this machine).
package com.wangpos.by.cashier3;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The cashier app of the terminal, in this process: it keeps its trades (by out_trade_no) and the
 * batch since the last settlement, and answers each call from them on the main thread, as the app
 * would after its screen: success(JSON {errCode "0", errMsg, data}) or failed(JSON {errCode,
 * errMsg}). Amounts are whole fen. Trade states: "SUCCESS" paid, "PART_REFUND", "REFUND".
 */
public class CashierHelper {

    /** The answer of the cashier app. */
    public interface PayCallBack {
        void success(String resultJson);

        void failed(String resultJson);
    }

    private static final Map<String, JSONObject> TRADES = new LinkedHashMap<>();
    private static final List<String> BATCH = new ArrayList<>();
    private static final List<String> PRINTED = new ArrayList<>();
    private static int serial;

    public static void consume(Context context, HashMap<String, String> params, PayCallBack callBack) {
        answer(callBack, consume(params));
    }

    public static void refund(Context context, HashMap<String, String> params, PayCallBack callBack) {
        answer(callBack, refund(params));
    }

    public static void query(Context context, HashMap<String, String> params, PayCallBack callBack) {
        answer(callBack, withTrade(params, false));
    }

    public static void settle(Context context, HashMap<String, String> params, PayCallBack callBack) {
        answer(callBack, settle(params));
    }

    /** Prints the slip of a trade again. */
    public static void print(Context context, HashMap<String, String> params, PayCallBack callBack) {
        answer(callBack, withTrade(params, true));
    }

    /** A trade as the cashier keeps it, or null. */
    public static synchronized JSONObject trade(String outTradeNo) {
        JSONObject t = TRADES.get(outTradeNo);
        return t == null ? null : t.clone();
    }

    /** The slips printed so far, oldest first. */
    public static synchronized List<String> printed() {
        return new ArrayList<>(PRINTED);
    }

    /** Forgets every trade (a fresh terminal). */
    public static synchronized void reset() {
        TRADES.clear();
        BATCH.clear();
        PRINTED.clear();
        serial = 0;
    }

    private static synchronized JSONObject consume(Map<String, String> p) {
        JSONObject err = checkApp(p);
        if (err != null) {
            return err;
        }
        String outTradeNo = p.get("out_trade_no");
        long fee = fen(p.get("total_fee"));
        if (isEmpty(outTradeNo) || fee <= 0) {
            return fail("1002", "订单号或金额有误");
        }
        if (TRADES.containsKey(outTradeNo)) {
            return fail("1003", "订单已支付");
        }
        JSONObject t = new JSONObject(true);
        t.put("out_trade_no", outTradeNo);
        t.put("cashier_trade_no", new SimpleDateFormat("yyyyMMddHHmmss", Locale.CHINA).format(new Date())
                + String.format(Locale.ROOT, "%04d", ++serial));
        t.put("total_fee", String.valueOf(fee));
        t.put("refund_fee", "0");
        t.put("pay_type", p.get("pay_type"));
        t.put("attach", p.get("attach"));
        t.put("operator", p.get("operator"));
        t.put("trade_status", "SUCCESS");
        t.put("trade_time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        TRADES.put(outTradeNo, t);
        BATCH.add(outTradeNo);
        PRINTED.add(slip(t, p.get("print_note")));
        return ok("交易成功", t);
    }

    private static synchronized JSONObject refund(Map<String, String> p) {
        JSONObject err = checkApp(p);
        if (err != null) {
            return err;
        }
        JSONObject t = TRADES.get(p.get("out_trade_no"));
        if (t == null) {
            return fail("2001", "订单不存在");
        }
        long fee = fen(p.get("refund_fee"));
        long left = t.getLongValue("total_fee") - t.getLongValue("refund_fee");
        if (fee <= 0 || fee > left) {
            return fail("2002", "退款金额超出可退金额");
        }
        t.put("refund_fee", String.valueOf(t.getLongValue("refund_fee") + fee));
        t.put("trade_status", fee == left ? "REFUND" : "PART_REFUND");
        t.put("refund_note", p.get("refund_note"));
        if (!BATCH.contains(t.getString("out_trade_no"))) {
            BATCH.add(t.getString("out_trade_no"));
        }
        return ok("退款成功", t);
    }

    private static synchronized JSONObject withTrade(Map<String, String> p, boolean print) {
        JSONObject err = checkApp(p);
        if (err != null) {
            return err;
        }
        JSONObject t = TRADES.get(p.get("out_trade_no"));
        if (t == null) {
            return fail("2001", "订单不存在");
        }
        if (print) {
            PRINTED.add(slip(t, "重打印"));
        }
        return ok(print ? "打印成功" : "查询成功", t);
    }

    private static synchronized JSONObject settle(Map<String, String> p) {
        JSONObject err = checkApp(p);
        if (err != null) {
            return err;
        }
        long paid = 0;
        long refunded = 0;
        for (String no : BATCH) {
            paid += TRADES.get(no).getLongValue("total_fee");
            refunded += TRADES.get(no).getLongValue("refund_fee");
        }
        JSONObject s = new JSONObject(true);
        s.put("count", BATCH.size());
        s.put("total_fee", String.valueOf(paid));
        s.put("refund_fee", String.valueOf(refunded));
        BATCH.clear();
        return ok("结算成功", s);
    }

    private static JSONObject checkApp(Map<String, String> p) {
        return p == null || isEmpty(p.get("app_id")) ? fail("1001", "app_id不能为空") : null;
    }

    private static String slip(JSONObject t, String note) {
        return "订单号:" + t.getString("out_trade_no") + "\n流水号:" + t.getString("cashier_trade_no")
                + "\n金额(分):" + t.getString("total_fee") + (note == null ? "" : "\n" + note);
    }

    private static long fen(String text) {
        try {
            return Long.parseLong(text);
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static JSONObject ok(String msg, JSONObject data) {
        JSONObject r = new JSONObject(true);
        r.put("errCode", "0");
        r.put("errMsg", msg);
        r.put("data", data.clone());
        return r;
    }

    private static JSONObject fail(String code, String msg) {
        JSONObject r = new JSONObject(true);
        r.put("errCode", code);
        r.put("errMsg", msg);
        return r;
    }

    private static void answer(final PayCallBack callBack, final JSONObject result) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if ("0".equals(result.getString("errCode"))) {
                    callBack.success(result.toJSONString());
                } else {
                    callBack.failed(result.toJSONString());
                }
            }
        });
    }
}
