// Stands in for the mall back end's order payment and card-terminal (mPOS) services.
package standin.mall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;

/**
 * Orders and their payment: the order detail, the check before paying (api/pay/ast/validate, which
 * hands out the trade number a card payment runs under), the POS terminal settings of a shop (table
 * "posMerchants": merchantCode, terminalCode and the bound device posId) and what the app reports
 * after the card terminal answered: paid, voided (refunding), or a state the terminal knows
 * differently. Order status: 0 waiting to be paid, 1 paying, 2 paid, 3 refund asked, 4 refunded,
 * 5 refunding; payType 2 cash, 3 POS.
 */
public class PosPaymentEndpoints implements Endpoints {

    /** The channel of card payments through the mPOS terminal (the app's PosChannelEnum.POS). */
    static final int CHANNEL_POS = 3;

    @Override
    public void register(MallServer s) {
        s.register("api/order/view", this::orderView);
        s.register("api/pay/ast/validate", this::validate);
        s.register("api/pos/merchant", this::merchant);
        s.register("api/pos/conf", this::conf);
        s.register("api/pay/callback", this::payCallback);
        s.register("api/pos/refunding", this::refunding);
        s.register("api/pos/status/diff", this::statusDiff);
    }

    /** The record of an order of the mall, or null. */
    static JSONObject orderRecord(Call call) {
        String orderNo = call.str("orderNo");
        long mallId = call.lng("mallId", -1);
        for (JSONObject o : call.state.select("orders", o -> o.getJSONObject("order").getString("orderNo").equals(orderNo))) {
            if (o.getJSONObject("order").getLongValue("mallId") == mallId) {
                return o;
            }
        }
        return null;
    }

    /** Whether the signed-in assistant works in the shop. */
    static boolean worksIn(Call call, long shopId) {
        JSONArray ids = call.assistant().getJSONArray("shopIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (ids.getLongValue(i) == shopId) {
                return true;
            }
        }
        return false;
    }

    /** Why the order record cannot be used by the signed-in assistant, or null when it can. */
    private static Object refusal(Call call, JSONObject record) {
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        if (!worksIn(call, record.getJSONObject("order").getLongValue("shopId"))) {
            return MallServer.fail(403, "无权查看该订单");
        }
        return null;
    }

    private Object orderView(Call call) {
        JSONObject record = orderRecord(call);
        Object refused = refusal(call, record);
        return refused != null ? refused : MallServer.ok(record);
    }

    /**
     * Checks that the order can be paid with the amount; card (3) and cash (2) payments answer the
     * trade number, code payments (authCode, kept on the order) answer {status, resultCode}. Cash
     * and code payments are done at once; a card payment leaves the order waiting (payType 3, its
     * trade number kept) until api/pay/callback.
     */
    private Object validate(Call call) {
        JSONObject record = orderRecord(call);
        Object refused = refusal(call, record);
        if (refused != null) {
            return refused;
        }
        JSONObject order = record.getJSONObject("order");
        int status = order.getIntValue("status");
        if (status != 0 && status != 1) {
            return MallServer.fail(400, "订单" + (status == 2 ? "已支付" : "状态不允许支付"));
        }
        BigDecimal amount;
        try {
            amount = new BigDecimal(call.str("payAmount", ""));
        } catch (NumberFormatException e) {
            return MallServer.fail(400, "支付金额有误");
        }
        BigDecimal origin = new BigDecimal(order.getString("originPrice") != null ? order.getString("originPrice") : order.getString("payPrice"));
        if (amount.signum() <= 0 || amount.compareTo(origin) > 0) {
            return MallServer.fail(400, "支付金额有误");
        }
        int payType = call.integer("payType", -1);
        String tradeNo = order.getString("orderNo") + "_1" + call.state.nextId();
        if (call.has("authCode")) {
            JSONObject result = new JSONObject(true);
            // the customer's pay code: WeChat (9) 10-15, Alipay (10) 25-30, UnionPay (11) 62
            String code = call.str("authCode");
            if (!(payType == 9 && code.matches("1[0-5]\\d{16}") || payType == 10 && code.matches("(2[5-9]|30)\\d{14,22}")
                    || payType == 11 && code.matches("62\\d{17}"))) {
                result.put("status", "1");
                result.put("resultCode", "AUTH_CODE_INVALID");
                return MallServer.ok(result);
            }
            paid(call, record, payType, amount, tradeNo, null);
            order.put("authCode", code);
            result.put("status", "0");
            result.put("resultCode", "0");
            return MallServer.ok(result);
        }
        if (payType == 2) {
            paid(call, record, 2, amount, tradeNo, null);
        } else if (payType == 3) {
            order.put("payType", 3);
            order.put("payPrice", amount);
            order.put("payTime", String.valueOf(System.currentTimeMillis()));
            record.put("tradeNo", tradeNo);
        } else {
            return MallServer.fail(400, "不支持的支付方式");
        }
        return MallServer.ok(tradeNo);
    }

    /** Marks the order paid, and with a merged order the orders it pays for (copyOrderNos). */
    private static void paid(Call call, JSONObject record, int payType, BigDecimal amount, String tradeNo, String serial) {
        JSONObject order = record.getJSONObject("order");
        long now = System.currentTimeMillis();
        JSONArray copies = record.getJSONArray("copyOrderNos");
        for (JSONObject copy : call.state.select("orders", o -> copies != null && copies.contains(o.getJSONObject("order").getString("orderNo"))
                && o.getJSONObject("order").getLongValue("mallId") == order.getLongValue("mallId"))) {
            JSONObject o = copy.getJSONObject("order");
            o.put("status", 2);
            o.put("payType", payType);
            o.put("payDoneTime", now);
            o.put("mtime", String.valueOf(now));
        }
        order.put("status", 2);
        order.put("payType", payType);
        order.put("payPrice", amount);
        order.put("payDoneTime", now);
        order.put("mtime", String.valueOf(now));
        if (serial != null) {
            order.put("thirdSerialNumber", serial);
        }
        record.put("tradeNo", tradeNo);
        record.put("payTypeName", payType == 2 ? "现金" : payType == 3 ? "POS" : "扫码");
    }

    /** The POS settings of the shop sid of the mall mid, or null. */
    private static JSONObject posMerchant(Call call) {
        long sid = call.lng("sid", -1);
        JSONObject pos = call.state.find("posMerchants", "sid", sid);
        return pos != null && pos.getLongValue("mid") == call.lng("mid", pos.getLongValue("mid")) ? pos : null;
    }

    /** PosVerify of the shop: {flag, merchantCode, terminalCode}; flag false with the reason as message. */
    private static JSONObject posVerify(JSONObject pos, String refusal) {
        JSONObject v = new JSONObject(true);
        v.put("flag", refusal == null);
        if (refusal == null) {
            v.put("merchantCode", pos.getString("merchantCode"));
            v.put("terminalCode", pos.getString("terminalCode"));
        }
        JSONObject answer = MallServer.ok(v);
        if (refusal != null) {
            answer.getJSONObject("message").put("msg", refusal);
        }
        return answer;
    }

    /** The merchant and terminal numbers the shop's card payments run under. */
    private Object merchant(Call call) {
        if (!worksIn(call, call.lng("sid", -1))) {
            return MallServer.fail(403, "无权操作该店铺");
        }
        JSONObject pos = posMerchant(call);
        return posVerify(pos, pos == null ? "该店铺未开通POS收款" : null);
    }

    /** Binds the terminal posId to the shop (a terminal serves one shop at a time). */
    private Object conf(Call call) {
        long sid = call.lng("sid", -1);
        if (!worksIn(call, sid)) {
            return MallServer.fail(403, "无权操作该店铺");
        }
        JSONObject pos = call.state.find("posMerchants", "sid", sid);
        String posId = call.str("posId");
        if (pos == null) {
            return posVerify(null, "该店铺未开通POS收款");
        }
        if (posId == null) {
            return posVerify(pos, "POS设备号为空");
        }
        for (JSONObject other : call.state.select("posMerchants", p -> posId.equals(p.getString("posId")))) {
            if (other.getLongValue("sid") != sid) {
                return posVerify(pos, "该POS设备已绑定其他店铺");
            }
        }
        pos.put("posId", posId);
        pos.put("posType", call.integer("posType", 0));
        return posVerify(pos, null);
    }

    /** The terminal took the payment of the order: it is paid by POS under the bank's order id. */
    private Object payCallback(Call call) {
        JSONObject record = orderRecord(call);
        Object refused = refusal(call, record);
        if (refused != null) {
            return refused;
        }
        JSONObject order = record.getJSONObject("order");
        String serial = call.str("thirdSerialNo");
        if (order.getIntValue("status") == 2 && serial != null && serial.equals(order.getString("thirdSerialNumber"))) {
            return MallServer.ok(true);
        }
        if (order.getIntValue("status") != 0 && order.getIntValue("status") != 1) {
            return MallServer.fail(400, "订单状态不符");
        }
        JSONObject remark = call.has("remark") ? JSON.parseObject(call.str("remark")) : new JSONObject();
        if (!"success".equals(remark.getString("payStatus")) && !"havetopay".equals(remark.getString("resultStatus"))) {
            return MallServer.fail(400, "POS未支付成功");
        }
        String fen = remark.getString("Amount");
        if (fen != null && new BigDecimal(fen).compareTo(order.getBigDecimal("payPrice").movePointRight(2)) != 0) {
            return MallServer.fail(400, "支付金额与订单金额不符");
        }
        paid(call, record, 3, order.getBigDecimal("payPrice"), record.getString("tradeNo"), serial);
        order.put("senderPayId", call.str("buyerId"));
        record.put("channelType", CHANNEL_POS);
        return MallServer.ok(true);
    }

    /** The terminal voided the order's card payment: the refund runs (status 5) until the bank confirms. */
    private Object refunding(Call call) {
        JSONObject record = orderRecord(call);
        Object refused = refusal(call, record);
        if (refused != null) {
            return refused;
        }
        JSONObject order = record.getJSONObject("order");
        int status = order.getIntValue("status");
        if (order.getIntValue("payType") != 3 || (status != 2 && status != 3 && status != 5)) {
            JSONObject answer = MallServer.ok("false");
            answer.getJSONObject("message").put("msg", "订单不是已支付的POS订单");
            return answer;
        }
        order.put("status", 5);
        order.put("refundTime", String.valueOf(System.currentTimeMillis()));
        record.put("isRefunding", true);
        return MallServer.ok("true");
    }

    /** The terminal knows the order as paid (2) or refunded (4): the platform takes the terminal's state. */
    private Object statusDiff(Call call) {
        JSONObject record = orderRecord(call);
        Object refused = refusal(call, record);
        if (refused != null) {
            return refused;
        }
        JSONObject order = record.getJSONObject("order");
        int status = call.integer("status", -1);
        if (status != 2 && status != 4) {
            return MallServer.fail(400, "状态有误");
        }
        order.put("status", status);
        order.put("mtime", String.valueOf(System.currentTimeMillis()));
        if (status == 2) {
            order.put("payType", 3);
            order.put("thirdSerialNumber", call.str("thirdSerialNo", order.getString("thirdSerialNumber")));
            record.put("channelType", CHANNEL_POS);
        } else {
            order.put("refundConfirmTime", String.valueOf(System.currentTimeMillis()));
            record.put("isRefunding", false);
        }
        return MallServer.ok(true);
    }
}
