// Stands in for the mall back end's services behind order input: shop discount rates, order QR codes and orders a customer shows as a "zc_" code.
package standin.mall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Discount rates of a shop (table "shopDiscounts": id, mid, sid, name and the rule object whose
 * "assume" entries with code 2 carry a rate), order QR codes (api/order/ast/qrcode keeps the order
 * the code stands for in "orderQrCodes" for 15 minutes and answers its key) and codes a customer's
 * phone shows for an unpaid order of the mall (table "zcCodes": sign, mallId, orderNo, payType:
 * "-2" any pay code, "3" card, "9" WeChat, "10" Alipay, "11" UnionPay; optional paper coupon
 * amounts), which the assistant reads (mall/api/zc/get) and links to a contract number or a
 * discount rate (mall/api/zc/relation) before taking the payment.
 */
public class OrderInputEndpoints implements Endpoints {
    static final long QR_CODE_LIFE = 15 * 60 * 1000L;

    @Override
    public void register(MallServer s) {
        s.register("api/proms/getdiscount", this::discounts);
        s.register("api/order/ast/qrcode", this::orderQrCode);
        s.register("mall/api/zc/get", this::zcGet);
        s.register("mall/api/zc/relation", this::zcRelation);
    }

    /** The discount rates of the shop mallId/shopId: [{id, name, rule (JSON text)}]. */
    private Object discounts(Call call) {
        long mallId = call.lng("mallId", -1);
        long shopId = call.lng("shopId", -1);
        JSONArray out = new JSONArray();
        for (JSONObject d : call.state.select("shopDiscounts", d -> d.getLongValue("mid") == mallId
                && d.getLongValue("sid") == shopId)) {
            JSONObject bean = new JSONObject(true);
            bean.put("id", d.getLongValue("id"));
            bean.put("name", d.getString("name"));
            bean.put("rule", JSON.toJSONString(d.get("rule")));
            out.add(bean);
        }
        return MallServer.ok(out);
    }

    /** Keeps the order a QR code stands for (the api/order/ast/create parameters); answers its key. */
    private Object orderQrCode(Call call) {
        long mallId = call.lng("mallId", -1);
        long shopId = call.lng("shopId", -1);
        JSONObject shop = call.state.find("shops", "id", shopId);
        BigDecimal amount = OrderPayEndpoints.money(call.str("amount"));
        Object refusal = OrderPayEndpoints.refusal(call, shop, mallId, shopId, amount);
        if (refusal != null) {
            return refusal;
        }
        JSONArray goods = new JSONArray();
        for (int i = 0; call.has("gd[" + i + "].buyNum"); i++) {
            JSONObject g = OrderPayEndpoints.goodsLine(call, "gd[" + i + "].");
            if (g == null) {
                return MallServer.fail(400, "商品数量或价格有误");
            }
            goods.add(g);
        }
        if (goods.isEmpty()) {
            return MallServer.fail(400, "订单没有商品");
        }
        long now = System.currentTimeMillis();
        JSONObject qr = new JSONObject(true);
        qr.put("key", call.state.randomToken().substring(0, 16));
        qr.put("mallId", mallId);
        qr.put("shopId", shopId);
        qr.put("assistantId", call.assistant().getLongValue("id"));
        qr.put("amount", amount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        qr.put("goods", goods);
        for (String k : new String[]{"proIds", "promIds", "contractNum", "mallPaperCouponAmount",
                "shopPaperCouponAmount", "shareId", "discountId", "bizType"}) {
            if (call.has(k)) {
                qr.put(k, call.str(k));
            }
        }
        qr.put("ctime", now);
        qr.put("expireTime", now + QR_CODE_LIFE);
        call.state.list("orderQrCodes").add(qr);
        return MallServer.ok(qr.getString("key"));
    }

    private static JSONObject zcCode(Call call, String sign) {
        return sign == null ? null : call.state.find("zcCodes", "sign", sign);
    }

    /** The order the code stands for, as ZCInfoBean: amounts in "info" (JSON text). */
    private Object zcGet(Call call) {
        JSONObject zc = zcCode(call, call.str("encodeStr"));
        JSONObject record = zc == null ? null : OrderPayEndpoints.order(call, zc.getLongValue("mallId"), zc.getString("orderNo"));
        if (record == null) {
            return MallServer.fail(400, "订单二维码无效");
        }
        JSONObject order = record.getJSONObject("order");
        if (order.getIntValue("status") != 0) {
            return MallServer.fail(400, "订单" + (order.getIntValue("status") == 2 ? "已支付" : "状态不允许支付"));
        }
        BigDecimal payAmount = new BigDecimal(order.getString("originPrice"));
        BigDecimal finalMoney = payAmount;
        JSONObject info = new JSONObject(true);
        for (String k : new String[]{"mallPaperCouponAmount", "shopPaperCouponAmount"}) {
            BigDecimal coupon = OrderPayEndpoints.money(zc.getString(k));
            if (coupon != null) {
                info.put(k, coupon.toPlainString());
                finalMoney = finalMoney.subtract(coupon);
            }
        }
        info.put("payAmount", payAmount.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        info.put("finalMoney", finalMoney.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString());
        JSONObject bean = new JSONObject(true);
        bean.put("mallId", String.valueOf(order.getLongValue("mallId")));
        bean.put("shopId", String.valueOf(order.getLongValue("shopId")));
        bean.put("orderNo", order.getString("orderNo"));
        bean.put("gid", order.getString("godId"));
        bean.put("payType", zc.getString("payType"));
        bean.put("shopName", record.getString("shopName"));
        bean.put("ctime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(Long.parseLong(order.getString("ctime")))));
        bean.put("info", info.toJSONString());
        return MallServer.ok(bean);
    }

    /** Links the unpaid order to a contract number and/or one of its shop's discount rates. */
    private Object zcRelation(Call call) {
        JSONObject record = OrderPayEndpoints.order(call, call.lng("mallId", -1), call.str("orderNo"));
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject order = record.getJSONObject("order");
        if (!PosPaymentEndpoints.worksIn(call, order.getLongValue("shopId"))) {
            return MallServer.fail(403, "无权操作该订单");
        }
        if (order.getIntValue("status") != 0) {
            return MallServer.fail(400, "订单状态不允许关联");
        }
        String contractNum = call.str("contractNum");
        if (contractNum != null && !contractNum.matches("\\d{8}")) {
            return MallServer.fail(400, "合同号为8位数字");
        }
        if (call.has("discountId")) {
            long discountId = call.lng("discountId", -1);
            if (call.state.select("shopDiscounts", d -> d.getLongValue("id") == discountId
                    && d.getLongValue("sid") == order.getLongValue("shopId")).isEmpty()) {
                return MallServer.fail(400, "活动扣率不存在");
            }
            record.put("discountId", discountId);
        }
        if (contractNum != null) {
            record.put("contractNum", contractNum);
        }
        return MallServer.ok("true");
    }
}
