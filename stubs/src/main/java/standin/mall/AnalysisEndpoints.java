// Stands in for the mall back end's sales report, mall photo, feedback, goods-code, heat map and balance services.
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Calendar;
import java.util.List;

/**
 * The shop's daily sales reports (table "saleEntries": one record per shop and day, a new report
 * of the same day replaces the amount), the mall photo posts (table "mallDynamics", pictures must
 * be files api/fileupload/single holds), feedback (table "feedbacks"), goods-code redemption of a
 * paid order (marks the order "exchanged"), the sign of the heat map service and its chart data
 * (the mall's sales spots of table "saleSpots", answered only with that sign), and the shop's
 * refundable balance (its "balances" record plus what it sold today).
 */
public class AnalysisEndpoints implements Endpoints {

    /** Key of the heat map service's sign; only this server knows it. */
    private static final String SIGN_KEY = "zdprm-standin-key";

    @Override
    public void register(MallServer s) {
        s.register("stat/statapi/shop/info/entry", this::entry);
        s.register("stat/statapi/shop/info/history", this::history);
        s.register("api/mall/dynamic/save", this::saveDynamic);
        s.register("api/app/ast/feedback", this::feedback);
        s.register("mall/shopping/order/mall/exchange", this::exchange);
        s.register("api/zdprm/getSign", this::sign);
        s.registerOpen("mall/zdprm/open/chart/dataAn", this::chartData);
        s.register("api/shop/balance", this::balance);
    }

    private static long parseDay(String text, String pattern) {
        if (text == null) {
            return -1;
        }
        SimpleDateFormat f = new SimpleDateFormat(pattern);
        f.setLenient(false);
        try {
            return f.parse(text.trim()).getTime();
        } catch (ParseException e) {
            return -1;
        }
    }

    private Object entry(Call call) {
        JSONObject shop = call.shop();
        if (shop == null) {
            return MallServer.fail(400, "店铺不存在");
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.str("entryAmount", "").trim());
        } catch (NumberFormatException e) {
            return MallServer.fail(400, "金额格式不正确");
        }
        long day = parseDay(call.str("date"), "yyyy-MM-dd");
        if (day < 0) {
            return MallServer.fail(400, "日期格式不正确");
        }
        JSONObject ast = call.assistant();
        JSONObject rec = null;
        for (JSONObject e : call.state.select("saleEntries",
                r -> MallState.same(r.get("sid"), shop.get("id")) && r.getLongValue("entryTime") == day)) {
            rec = e;
        }
        if (rec == null) {
            rec = new JSONObject(true);
            rec.put("id", call.state.nextId());
            rec.put("sid", shop.get("id"));
            rec.put("entryTime", day);
            call.state.list("saleEntries").add(rec);
        }
        rec.put("aid", ast.getString("id"));
        rec.put("assName", ast.getString("name"));
        rec.put("entryAmount", amount.toPlainString());
        rec.put("ctime", System.currentTimeMillis());
        return MallServer.ok(null);
    }

    /** The shop's reports, newest day first; startDate/endDate (y-M-d) bound the days, both inclusive. */
    private Object history(Call call) {
        JSONObject shop = call.shop();
        if (shop == null) {
            return MallServer.fail(400, "店铺不存在");
        }
        long start = call.has("startDate") ? parseDay(call.str("startDate"), "yyyy-M-d") : Long.MIN_VALUE;
        long end = call.has("endDate") ? parseDay(call.str("endDate"), "yyyy-M-d") : Long.MAX_VALUE;
        if (start == -1 || end == -1) {
            return MallServer.fail(400, "日期格式不正确");
        }
        List<JSONObject> rows = call.state.select("saleEntries", r -> MallState.same(r.get("sid"), shop.get("id"))
                && r.getLongValue("entryTime") >= start && r.getLongValue("entryTime") <= end);
        rows.sort((a, b) -> Long.compare(b.getLongValue("entryTime"), a.getLongValue("entryTime")));
        return MallServer.page(rows, call.pageNo(), 20);
    }

    private Object saveDynamic(Call call) {
        String describe = call.str("describe");
        String paths = call.str("paths");
        if (describe == null || describe.trim().isEmpty()) {
            return MallServer.fail(400, "请输入照片描述");
        }
        if (paths == null) {
            return MallServer.fail(400, "请上传照片");
        }
        JSONArray pictures = new JSONArray();
        for (String p : paths.split(",")) {
            String name = p.trim();   // a path api/fileupload/single answered, relative to the image host
            if (!call.state.files.containsKey(name)) {
                return MallServer.fail(400, "照片不存在: " + p);
            }
            pictures.add(p.trim());
        }
        if (pictures.size() > 9) {
            return MallServer.fail(400, "最多上传9张照片");
        }
        JSONObject shop = call.shop();
        JSONObject rec = new JSONObject(true);
        rec.put("id", call.state.nextId());
        rec.put("mid", shop == null ? null : shop.get("mid"));
        rec.put("sid", shop == null ? null : shop.get("id"));
        rec.put("aid", call.assistant().get("id"));
        rec.put("describe", describe);
        rec.put("paths", pictures);
        rec.put("ctime", System.currentTimeMillis());
        call.state.list("mallDynamics").add(rec);
        return MallServer.ok(rec.get("id"));
    }

    private Object feedback(Call call) {
        String content = call.str("content");
        if (content == null || content.trim().isEmpty()) {
            return MallServer.fail(400, "反馈内容不能为空");
        }
        JSONObject rec = new JSONObject(true);
        rec.put("id", call.state.nextId());
        rec.put("aid", call.assistant().get("id"));
        for (String k : new String[]{"content", "appType", "umallVersion", "deviceName", "appVersion"}) {
            rec.put(k, call.str(k));
        }
        rec.put("ctime", System.currentTimeMillis());
        call.state.list("feedbacks").add(rec);
        return MallServer.ok("true");
    }

    /** Redeems the goods code of a paid order of the shop; the order number comes Base64-encoded. */
    private Object exchange(Call call) {
        String orderNo;
        try {
            orderNo = new String(Base64.getDecoder().decode(call.str("orderNo", "").trim()), StandardCharsets.UTF_8).trim();
        } catch (IllegalArgumentException e) {
            return MallServer.fail(400, "订单号格式不正确");
        }
        JSONObject found = null;
        for (Object o : call.state.list("orders")) {
            JSONObject order = ((JSONObject) o).getJSONObject("order");
            if (orderNo.equals(order.getString("orderNo"))) {
                found = (JSONObject) o;
            }
        }
        if (found == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject order = found.getJSONObject("order");
        if (!MallState.same(order.get("mallId"), call.str("mallId")) || !MallState.same(order.get("shopId"), call.str("shopId"))) {
            return MallServer.fail(400, "订单不属于本店");
        }
        if (order.getIntValue("status") != 2) {
            return MallServer.fail(400, "订单未支付，不能核销");
        }
        if (found.getBooleanValue("exchanged")) {
            return MallServer.fail(400, "该订单商品码已核销");
        }
        found.put("exchanged", true);
        found.put("exchangeTime", System.currentTimeMillis());
        found.put("exchangeAid", call.assistant().get("id"));
        return MallServer.ok(null);
    }

    private static String signOf(String mid, String no, String time) {
        try {
            MessageDigest md = MessageDigest.getInstance("SHA-256");
            byte[] d = md.digest((mid + "|" + no + "|" + time + "|" + SIGN_KEY).getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder();
            for (byte b : d) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Signs (mall id, agreement number, time) for a shop of that mall holding that agreement (extId). */
    private Object sign(Call call) {
        String mid = call.str("mid");
        String no = call.str("no");
        String time = call.str("time");
        if (mid == null || no == null || time == null) {
            return MallServer.fail(400, "参数不完整");
        }
        List<JSONObject> shops = call.state.select("shops", s -> MallState.same(s.get("mid"), mid) && no.equals(s.getString("extId")));
        if (shops.isEmpty()) {
            return MallServer.fail(400, "协议号与商场不符");
        }
        return MallServer.ok(signOf(mid, no, time));
    }

    /** The chart service's own answer {code, msg, data:[{lat,lng,count,sum}]}; not the envelope. */
    private Object chartData(Call call) {
        JSONObject r = new JSONObject(true);
        String sign = call.str("sign");
        if (sign == null || !sign.equals(signOf(call.str("mid"), call.str("no"), call.str("time")))) {
            r.put("code", 403);
            r.put("msg", "签名错误");
            return r;
        }
        JSONArray data = new JSONArray();
        for (JSONObject spot : call.state.select("saleSpots", s -> MallState.same(s.get("mid"), call.str("mid")))) {
            JSONObject d = new JSONObject(true);
            for (String k : new String[]{"lat", "lng", "count", "sum"}) {
                d.put(k, spot.get(k));
            }
            data.add(d);
        }
        r.put("code", 200);
        r.put("msg", "success");
        r.put("data", data);
        return r;
    }

    /** The shop's balance plus what its paid orders brought in today. */
    private Object balance(Call call) {
        JSONObject shop = call.shop();
        JSONObject rec = shop == null ? null : call.state.find("balances", "sid", shop.get("id"));
        if (rec == null) {
            return MallServer.fail(400, "店铺账户不存在");
        }
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        long today = c.getTimeInMillis();
        BigDecimal sum = rec.getBigDecimal("balance");
        for (Object o : call.state.list("orders")) {
            JSONObject order = ((JSONObject) o).getJSONObject("order");
            if (MallState.same(order.get("shopId"), shop.get("id")) && order.getIntValue("status") == 2
                    && order.getLongValue("payDoneTime") >= today) {
                sum = sum.add(order.getBigDecimal("payPrice"));
            }
        }
        return MallServer.ok(sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
    }
}
