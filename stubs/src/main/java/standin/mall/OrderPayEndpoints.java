// Stands in for the mall back end's services behind the order payment screens: orders made at the counter, promotion checks, merged orders and WFT pay-code payments.
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Orders made by an assistant (api/order/ast/create: status 0, payType -1 until paid), the
 * promotions a new order may take (table "astCheckProms": kind "reduce" or "award", shop sid, the
 * least order price minPrice, an optional promotion code proCode), the mall's reductions an order
 * may be paid with (table "payProms": PromReducesBean fields plus mid and the shops sids they
 * cover, empty for the whole mall), orders of one customer merged into one payment
 * (api/order/ast/copay/*: the merged order lists copyOrderNos, each merged order names it in
 * copyOrderNo) and payments with the customer's pay code through WFT (payType 9 WeChat, code
 * 10-15 and 18 digits; 10 Alipay, code 25-30 and 16 to 24 digits).
 */
public class OrderPayEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.register("api/order/ast/create", this::createOrder);
        s.register("api/proms/reduce/astcheck", call -> astCheck(call, "reduce"));
        s.register("api/proms/returnaward/astcheck", call -> astCheck(call, "award"));
        s.register("api/order/prom/reduced", this::promReduced);
        s.register("api/order/ast/copay/list", this::copayList);
        s.register("api/order/ast/copay/create", this::copayCreate);
        s.register("api/wft/tap/card/pay", this::wftPay);
        s.register("api/wft/pay/query", this::wftQuery);
    }

    static BigDecimal money(String text) {
        try {
            return text == null ? null : new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** The order record of the mall with this number, or null. */
    static JSONObject order(Call call, long mallId, String orderNo) {
        for (JSONObject o : call.state.select("orders", o -> o.getJSONObject("order").getString("orderNo").equals(orderNo))) {
            if (o.getJSONObject("order").getLongValue("mallId") == mallId) {
                return o;
            }
        }
        return null;
    }

    private static String newOrderNo(Call call, String prefix) {
        return prefix + new SimpleDateFormat("yyyyMMdd").format(new Date()) + call.state.nextId();
    }

    /** The order request's refusal when its shop is not of the mall or not the assistant's, or its amount is not positive; null when it passes. */
    static Object refusal(Call call, JSONObject shop, long mallId, long shopId, BigDecimal amount) {
        if (shop == null || shop.getLongValue("mid") != mallId) {
            return MallServer.fail(400, "店铺不存在");
        }
        if (!PosPaymentEndpoints.worksIn(call, shopId)) {
            return MallServer.fail(403, "无权在该店铺下单");
        }
        if (amount == null || amount.signum() <= 0) {
            return MallServer.fail(400, "订单金额有误");
        }
        return null;
    }

    /** The request's goods line at key ("gd[i]."), or null when its price or count is wrong. */
    static JSONObject goodsLine(Call call, String key) {
        BigDecimal price = money(call.str(key + "price"));
        int num = call.integer(key + "buyNum", 0);
        if (price == null || price.signum() < 0 || num <= 0) {
            return null;
        }
        JSONObject g = new JSONObject(true);
        g.put("pid", call.str(key + "pid"));
        g.put("name", call.str(key + "name", ""));
        g.put("price", price.doubleValue());
        g.put("buyNum", num);
        g.put("outPromCode", call.str(key + "outPromCode"));
        return g;
    }

    /** A new order of the shop, waiting to be paid; answers its number. */
    private Object createOrder(Call call) {
        long mallId = call.lng("mallId", -1);
        long shopId = call.lng("shopId", -1);
        JSONObject shop = call.state.find("shops", "id", shopId);
        BigDecimal amount = money(call.str("amount"));
        Object refusal = refusal(call, shop, mallId, shopId, amount);
        if (refusal != null) {
            return refusal;
        }
        JSONArray details = new JSONArray();
        int buyNum = 0;
        for (int i = 0; call.has("gd[" + i + "].buyNum"); i++) {
            String key = "gd[" + i + "].";
            JSONObject d = goodsLine(call, key);
            if (d == null) {
                return MallServer.fail(400, "商品数量或价格有误");
            }
            d.put("id", call.state.nextId());
            d.put("pNumber", call.str(key + "pNumber", ""));
            details.add(d);
            buyNum += d.getIntValue("buyNum");
        }
        if (details.isEmpty()) {
            return MallServer.fail(400, "订单没有商品");
        }
        boolean anonymous = call.integer("anonymous", 0) == 1;
        JSONObject ast = call.assistant();
        String now = String.valueOf(System.currentTimeMillis());
        String orderNo = newOrderNo(call, "MO");

        JSONObject order = new JSONObject(true);
        order.put("id", call.state.nextId());
        order.put("orderNo", orderNo);
        order.put("status", 0);
        order.put("orderType", call.integer("bizType", 0));
        order.put("assistantId", ast.getLongValue("id"));
        order.put("mallId", mallId);
        order.put("shopId", shopId);
        order.put("totalBuyNum", buyNum);
        order.put("payPrice", 0);
        order.put("originPrice", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("payType", -1);
        order.put("payDoneTime", 0);
        order.put("ctime", now);
        order.put("mtime", now);
        order.put("remark", "");
        order.put("godId", anonymous ? "" : call.str("godMobile", ""));
        order.put("allowances", new JSONArray());

        JSONObject record = new JSONObject(true);
        record.put("order", order);
        record.put("details", details);
        record.put("shopName", shop.getString("name"));
        record.put("astName", ast.getString("name"));
        record.put("astMobile", ast.getString("mobile"));
        record.put("astNickName", ast.getString("nickName"));
        record.put("payTypeName", "");
        record.put("allowSelfRefund", false);
        record.put("isRefunding", false);
        record.put("isForbid", false);
        record.put("refundPeriod", 7);
        record.put("anonymous", anonymous ? 1 : 0);
        for (String k : new String[]{"contractNum", "mallPaperCouponAmount", "shopPaperCouponAmount", "proIds", "promIds",
                "shareId", "discountId"}) {
            if (call.has(k)) {
                record.put(k, call.str(k));
            }
        }
        call.state.list("orders").add(record);
        return MallServer.ok(orderNo);
    }

    /** The shop's promotions of this kind an order of orderPrice (with proCode, if any) may take. */
    private Object astCheck(Call call, String kind) {
        JSONObject shop = call.shop();
        BigDecimal price = money(call.str("orderPrice"));
        if (shop == null || price == null) {
            return MallServer.fail(400, "参数有误");
        }
        String code = call.str("proCode");
        JSONArray out = new JSONArray();
        for (JSONObject p : call.state.select("astCheckProms", p -> kind.equals(p.getString("kind"))
                && p.getLongValue("sid") == shop.getLongValue("id")
                && price.compareTo(p.getBigDecimal("minPrice")) >= 0
                && (p.getString("proCode") == null || p.getString("proCode").equals(code)))) {
            JSONObject bean = new JSONObject(true);
            bean.put("proId", p.getLongValue("proId"));
            bean.put("pname", p.getString("pname"));
            bean.put("ruleSummary", p.getString("ruleSummary"));
            out.add(bean);
        }
        return MallServer.ok(out);
    }

    /** The running reductions of the mall that cover the shop. */
    private static List<JSONObject> payProms(Call call, long mallId, long shopId) {
        long now = System.currentTimeMillis();
        return call.state.select("payProms", p -> p.getLongValue("mid") == mallId
                && p.getLongValue("startTime") <= now && now <= p.getLongValue("endTime")
                && (p.getJSONArray("sids") == null || p.getJSONArray("sids").isEmpty()
                || p.getJSONArray("sids").contains(shopId) || p.getJSONArray("sids").contains((int) shopId)));
    }

    /** A reduction as the app reads it (PromReducesBean). */
    private static JSONObject promBean(JSONObject p) {
        JSONObject bean = new JSONObject(true);
        for (String k : new String[]{"id", "promotionId", "name", "startTime", "endTime", "reduceType", "condition",
                "allowance", "topAllowance", "stepReduce"}) {
            bean.put(k, p.get(k));
        }
        return bean;
    }

    /** The reductions the unpaid order mid/orderNo may be paid with. */
    private Object promReduced(Call call) {
        JSONObject record = order(call, call.lng("mid", -1), call.str("orderNo"));
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject order = record.getJSONObject("order");
        if (!PosPaymentEndpoints.worksIn(call, order.getLongValue("shopId"))) {
            return MallServer.fail(403, "无权查看该订单");
        }
        JSONArray out = new JSONArray();
        if (order.getIntValue("status") == 0) {
            for (JSONObject p : payProms(call, order.getLongValue("mallId"), order.getLongValue("shopId"))) {
                out.add(promBean(p));
            }
        }
        return MallServer.ok(out);
    }

    /** A merged-order line (CopyOrderShop) of an order record. */
    private static JSONObject copyOrderShop(JSONObject record) {
        JSONObject o = record.getJSONObject("order");
        JSONObject info = new JSONObject(true);
        info.put("aid", o.getLongValue("assistantId"));
        info.put("bizType", o.getIntValue("orderType"));
        info.put("ctime", o.getString("ctime"));
        info.put("gid", o.getString("godId"));
        int goods = 0;
        String outPromCode = "";
        JSONArray details = record.getJSONArray("details");
        for (int i = 0; details != null && i < details.size(); i++) {
            goods += details.getJSONObject(i).getIntValue("buyNum");
            outPromCode = details.getJSONObject(i).getString("outPromCode");
        }
        info.put("goodsNum", goods);
        info.put("mid", o.getLongValue("mallId"));
        info.put("orderNo", o.getString("orderNo"));
        info.put("originAmount", o.getString("originPrice"));
        info.put("outPromCode", outPromCode);
        info.put("sid", o.getLongValue("shopId"));
        info.put("status", o.getIntValue("status"));
        JSONObject shop = new JSONObject(true);
        shop.put("orderInfo", info);
        shop.put("shopName", record.getString("shopName"));
        shop.put("isSelect", false);
        return shop;
    }

    /** Whether the order can still be merged: unpaid, not merged yet, of a known customer. */
    private static boolean mergeable(JSONObject record) {
        JSONObject o = record.getJSONObject("order");
        return o.getIntValue("status") == 0 && record.getString("copyOrderNo") == null
                && record.getJSONArray("copyOrderNos") == null
                && o.getString("godId") != null && !o.getString("godId").isEmpty();
    }

    /**
     * The customer's other unpaid orders of the mall that a running reduction covering the order's
     * shop lets be paid with it: {orderMap: {promotion id: [CopyOrderShop]}, promMap: {promotion
     * id: PromReducesBean}}.
     */
    private Object copayList(Call call) {
        long mallId = call.lng("mallId", -1);
        JSONObject record = order(call, mallId, call.str("orderNo"));
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject cur = record.getJSONObject("order");
        if (!PosPaymentEndpoints.worksIn(call, cur.getLongValue("shopId"))) {
            return MallServer.fail(403, "无权查看该订单");
        }
        Map<String, Object> orderMap = new LinkedHashMap<>();
        Map<String, Object> promMap = new LinkedHashMap<>();
        if (mergeable(record)) {
            for (JSONObject p : payProms(call, mallId, cur.getLongValue("shopId"))) {
                List<Long> sids = new ArrayList<>();
                JSONArray covered = p.getJSONArray("sids");
                for (int i = 0; covered != null && i < covered.size(); i++) {
                    sids.add(covered.getLongValue(i));
                }
                JSONArray orders = new JSONArray();
                for (JSONObject other : call.state.select("orders", o -> o != record && mergeable(o))) {
                    JSONObject oo = other.getJSONObject("order");
                    if (oo.getLongValue("mallId") == mallId && oo.getString("godId").equals(cur.getString("godId"))
                            && (sids.isEmpty() || sids.contains(oo.getLongValue("shopId")))) {
                        orders.add(copyOrderShop(other));
                    }
                }
                if (!orders.isEmpty()) {
                    String key = String.valueOf(p.getLongValue("id"));
                    orderMap.put(key, orders);
                    promMap.put(key, promBean(p));
                }
            }
        }
        JSONObject info = new JSONObject(true);
        info.put("orderMap", orderMap);
        info.put("promMap", promMap);
        return MallServer.ok(info);
    }

    /**
     * One order paying for the customer's unpaid orders orderNos (the first is the assistant's):
     * it is worth their sum and lists them; answers its number.
     */
    private Object copayCreate(Call call) {
        long mallId = call.lng("mallId", -1);
        String gid = call.str("gid");
        String[] nos = call.str("orderNos", "").split(",");
        if (nos.length < 2 || gid == null) {
            return MallServer.fail(400, "请选择合单的订单");
        }
        List<JSONObject> records = new ArrayList<>();
        for (String no : nos) {
            JSONObject r = order(call, mallId, no.trim());
            if (r == null) {
                return MallServer.fail(400, "订单" + no + "不存在");
            }
            if (!mergeable(r) || !gid.equals(r.getJSONObject("order").getString("godId")) || records.contains(r)) {
                return MallServer.fail(400, "订单" + no + "不能合单");
            }
            records.add(r);
        }
        JSONObject first = records.get(0).getJSONObject("order");
        if (!PosPaymentEndpoints.worksIn(call, first.getLongValue("shopId"))) {
            return MallServer.fail(403, "无权操作该订单");
        }
        BigDecimal sum = BigDecimal.ZERO;
        int buyNum = 0;
        JSONArray details = new JSONArray();
        JSONArray copyOrderNos = new JSONArray();
        for (JSONObject r : records) {
            sum = sum.add(new BigDecimal(r.getJSONObject("order").getString("originPrice")));
            buyNum += r.getJSONObject("order").getIntValue("totalBuyNum");
            details.addAll(r.getJSONArray("details"));
            copyOrderNos.add(r.getJSONObject("order").getString("orderNo"));
        }
        String orderNo = newOrderNo(call, "MC");
        String now = String.valueOf(System.currentTimeMillis());
        JSONObject order = new JSONObject(true);
        order.put("id", call.state.nextId());
        order.put("orderNo", orderNo);
        order.put("status", 0);
        order.put("orderType", first.getIntValue("orderType"));
        order.put("assistantId", call.assistant().getLongValue("id"));
        order.put("mallId", mallId);
        order.put("shopId", first.getLongValue("shopId"));
        order.put("totalBuyNum", buyNum);
        order.put("payPrice", 0);
        order.put("originPrice", sum.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        order.put("payType", -1);
        order.put("payDoneTime", 0);
        order.put("ctime", now);
        order.put("mtime", now);
        order.put("remark", "");
        order.put("godId", gid);
        order.put("allowances", new JSONArray());
        JSONObject merged = new JSONObject(true);
        merged.put("order", order);
        merged.put("details", details);
        merged.put("shopName", records.get(0).getString("shopName"));
        merged.put("astName", call.assistant().getString("name"));
        merged.put("astMobile", call.assistant().getString("mobile"));
        merged.put("payTypeName", "");
        merged.put("anonymous", 0);
        merged.put("copyOrderNos", copyOrderNos);
        for (JSONObject r : records) {
            r.put("copyOrderNo", orderNo);
        }
        call.state.list("orders").add(merged);
        return MallServer.ok(orderNo);
    }

    /** Whether the pay code fits the channel: WeChat (9) or Alipay (10). */
    private static boolean codeFits(int payType, String code) {
        if (code == null) {
            return false;
        }
        if (payType == 9) {
            return code.matches("1[0-5]\\d{16}");
        }
        return payType == 10 && code.matches("(2[5-9]|30)\\d{14,22}");
    }

    /** Pays the unpaid order with the customer's pay code through WFT; answers the channel's serial number. */
    private Object wftPay(Call call) {
        JSONObject record = order(call, call.lng("mallId", -1), call.str("orderNo"));
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject order = record.getJSONObject("order");
        if (!PosPaymentEndpoints.worksIn(call, order.getLongValue("shopId"))) {
            return MallServer.fail(403, "无权操作该订单");
        }
        if (order.getIntValue("status") != 0 && order.getIntValue("status") != 1) {
            return MallServer.fail(400, "订单" + (order.getIntValue("status") == 2 ? "已支付" : "状态不允许支付"));
        }
        int payType = call.integer("payType", -1);
        String code = call.str("authCode");
        if (!codeFits(payType, code)) {
            return MallServer.fail(400, "付款码无效，请顾客刷新付款码");
        }
        long now = System.currentTimeMillis();
        String serial = "WFT" + call.state.nextId();
        order.put("status", 2);
        order.put("payType", payType);
        order.put("payPrice", new BigDecimal(order.getString("originPrice")));
        order.put("payDoneTime", now);
        order.put("mtime", String.valueOf(now));
        order.put("thirdSerialNumber", serial);
        record.put("payTypeName", payType == 9 ? "微信" : "支付宝");
        return MallServer.ok(serial);
    }

    /** The order's status, as text ("2": paid). */
    private Object wftQuery(Call call) {
        JSONObject record = order(call, call.lng("mallId", -1), call.str("orderNo"));
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        if (!PosPaymentEndpoints.worksIn(call, record.getJSONObject("order").getLongValue("shopId"))) {
            return MallServer.fail(403, "无权查看该订单");
        }
        return MallServer.ok(String.valueOf(record.getJSONObject("order").getIntValue("status")));
    }
}
