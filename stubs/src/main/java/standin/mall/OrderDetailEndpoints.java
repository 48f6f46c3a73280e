// Stands in for the mall back end's order services: remarks, payment status queries and refunds.
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Calendar;

/**
 * What the order detail screen asks of an order (the order itself is api/order/view): its remark,
 * its payment status, and its refund. Order status: 0 waiting to be paid, 2 paid, 3 refund asked
 * (waiting for the mall's review, or for the card terminal to void a POS payment), 4 refunded, 5
 * refunding. An order can be refunded while paid and within refundPeriod days of payment (0: no
 * limit). A shop with allowSelfRefund refunds at once; without it the refund waits for the review.
 * A POS payment (payType 3) is given back by the card terminal, so its refund only waits for it.
 */
public class OrderDetailEndpoints implements Endpoints {

    private static final long DAY = 24L * 3600 * 1000;

    @Override
    public void register(MallServer s) {
        s.register("api/order/update/remark", this::remark);
        s.register("api/order/dima/query", this::diCodeQuery);
        s.register("api/refund/refundcheck", this::refundCheck);
        s.register("api/refund/submit", this::refundSubmit);
        s.register("api/refund/sec/submit", this::refundSecSubmit);
    }

    /** The order record of mallId/orderNo when the signed-in assistant works in its shop, else null. */
    private static JSONObject ownOrder(Call call) {
        JSONObject record = PosPaymentEndpoints.orderRecord(call);
        return record != null && PosPaymentEndpoints.worksIn(call, record.getJSONObject("order").getLongValue("shopId"))
                ? record : null;
    }

    private Object remark(Call call) {
        JSONObject record = ownOrder(call);
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        record.getJSONObject("order").put("remark", call.str("remark", ""));
        return MallServer.ok("true");
    }

    /** The payment status of an order paid by payment code: {orderNo, status}. */
    private Object diCodeQuery(Call call) {
        String orderNo = call.str("orderNo");
        long mallId = call.lng("mid", -1);
        for (JSONObject o : call.state.select("orders", o -> o.getJSONObject("order").getString("orderNo").equals(orderNo))) {
            JSONObject order = o.getJSONObject("order");
            if (order.getLongValue("mallId") == mallId && PosPaymentEndpoints.worksIn(call, order.getLongValue("shopId"))) {
                JSONObject answer = new JSONObject(true);
                answer.put("orderNo", orderNo);
                answer.put("status", order.getIntValue("status"));
                return MallServer.ok(answer);
            }
        }
        return MallServer.fail(400, "订单不存在");
    }

    /** Why the paid order cannot be refunded now, or null when it can. */
    private static String refusal(JSONObject record) {
        JSONObject order = record.getJSONObject("order");
        if (order.getIntValue("status") != 2) {
            return "订单当前状态不能退款";
        }
        long period = record.getLongValue("refundPeriod");
        if (period > 0 && System.currentTimeMillis() > order.getLongValue("payDoneTime") + period * DAY) {
            return "订单已超过" + period + "天退款有效期，不能退款";
        }
        return null;
    }

    private static boolean paidToday(JSONObject order) {
        Calendar paid = Calendar.getInstance();
        paid.setTimeInMillis(order.getLongValue("payDoneTime"));
        Calendar now = Calendar.getInstance();
        return paid.get(Calendar.YEAR) == now.get(Calendar.YEAR) && paid.get(Calendar.DAY_OF_YEAR) == now.get(Calendar.DAY_OF_YEAR);
    }

    private static BigDecimal amount(JSONObject o, String key) {
        BigDecimal v = o.getBigDecimal(key);
        return v == null ? BigDecimal.ZERO : v;
    }

    /**
     * A gift of the order as the refund check lists it: its amount, status and the part already
     * used, which the refund takes back (counteract).
     */
    private static JSONObject gift(BigDecimal amount, int status, BigDecimal used, String name, JSONArray orderNos) {
        JSONObject g = new JSONObject(true);
        g.put("amount", amount);
        g.put("status", status);
        g.put("counteract", used);
        g.put("balance", amount.subtract(used));
        g.put("name", name);
        g.put("orderNos", orderNos == null ? new JSONArray() : orderNos);
        return g;
    }

    /**
     * Whether the order can be refunded ({tip, ifRefund}) and, when it can, what comes back: the
     * paid amount less what the buyer already used of the order's gifts (vouchers of status 1, the
     * spent part of expense cards).
     */
    private Object refundCheck(Call call) {
        JSONObject record = ownOrder(call);
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject check = new JSONObject(true);
        String refused = refusal(record);
        if (refused != null) {
            check.put("tip", refused);
            check.put("ifRefund", false);
            check.put("ifCounteract", false);
            check.put("amount", 0);
            return MallServer.ok(check);
        }
        JSONObject order = record.getJSONObject("order");
        JSONArray eVouchers = new JSONArray();
        JSONArray vouchers = new JSONArray();
        JSONArray cards = new JSONArray();
        BigDecimal voucherUsed = BigDecimal.ZERO;
        BigDecimal cardUsed = BigDecimal.ZERO;
        JSONArray sent = record.getJSONArray("voucherVos");
        for (int i = 0; sent != null && i < sent.size(); i++) {
            JSONObject v = sent.getJSONObject(i);
            BigDecimal par = amount(v, "par");
            BigDecimal used = v.getIntValue("status") == 1 ? par : BigDecimal.ZERO;
            voucherUsed = voucherUsed.add(used);
            (v.getIntValue("type") == 1 ? eVouchers : vouchers).add(gift(par, v.getIntValue("status"), used,
                    v.getString("vname"), v.getJSONArray("orderNos")));
        }
        JSONArray sentCards = record.getJSONArray("expenseCardSendVo");
        for (int i = 0; sentCards != null && i < sentCards.size(); i++) {
            JSONObject c = sentCards.getJSONObject(i);
            BigDecimal used = amount(c, "amount").subtract(amount(c, "balance"));
            cardUsed = cardUsed.add(used);
            cards.add(gift(amount(c, "amount"), c.getIntValue("status"), used, c.getString("name"), c.getJSONArray("orderNos")));
        }
        BigDecimal counteract = voucherUsed.add(cardUsed);
        BigDecimal paid = amount(order, "payPrice");
        BigDecimal refundThird = paid.subtract(counteract).max(BigDecimal.ZERO);
        BigDecimal eCard = amount(record, "expenseAmount");

        JSONObject details = new JSONObject(true);
        details.put("originAmount", amount(order, "originPrice"));
        details.put("payAmount", paid);
        details.put("allowance", amount(order, "godAllowance"));
        details.put("scoreAmount", amount(order, "creditCost").movePointLeft(2));
        details.put("evoucherAmount", amount(order, "voucherAllowance"));
        details.put("eCardAmount", eCard);
        details.put("sendCredit", record.getIntValue("giveScore"));
        details.put("totalCredit", 0);
        details.put("sendEVoucher", eVouchers);
        details.put("sendVoucher", vouchers);
        details.put("sendExpenseCard", cards);
        details.put("scoreCounteract", 0);
        details.put("voucherCounteractAll", voucherUsed);
        details.put("ecardCounteractAll", cardUsed);
        details.put("counteractAll", counteract);
        details.put("refundAmountThird", refundThird);
        details.put("refundAmountEcard", eCard);
        details.put("refundAmountAll", refundThird.add(eCard));
        details.put("refundPeriod", record.getLongValue("refundPeriod"));
        details.put("allowSelfRefund", record.getBooleanValue("allowSelfRefund"));
        details.put("onPayDay", paidToday(order));

        check.put("tip", "确认为该订单退款" + refundThird.setScale(2, RoundingMode.HALF_UP) + "元吗？");
        check.put("ifRefund", true);
        check.put("ifCounteract", counteract.signum() > 0);
        check.put("amount", refundThird);
        check.put("detailsVo", details);
        return MallServer.ok(check);
    }

    /** {oprCode, actualAmount, ifCheckOk, ifRefundOnPayDay, ifSelfRefund} of the order's refund. */
    private static JSONObject submitted(JSONObject record, int oprCode) {
        JSONObject order = record.getJSONObject("order");
        JSONObject answer = new JSONObject(true);
        answer.put("oprCode", oprCode);
        answer.put("actualAmount", amount(order, "payPrice").setScale(2, RoundingMode.HALF_UP).toPlainString());
        answer.put("ifCheckOk", record.getString("auditTime") != null);
        answer.put("ifRefundOnPayDay", paidToday(order));
        answer.put("ifSelfRefund", record.getBooleanValue("allowSelfRefund"));
        return MallServer.ok(answer);
    }

    /**
     * Asks for the refund of a paid order: refunded at once when the shop may refund by itself
     * (oprCode 1), else waiting (status 3) for the review or, for a POS payment, for the card
     * terminal to void it (oprCode 2).
     */
    private Object refundSubmit(Call call) {
        JSONObject record = ownOrder(call);
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        String refused = refusal(record);
        if (refused != null) {
            return MallServer.fail(400, refused);
        }
        JSONObject order = record.getJSONObject("order");
        String now = String.valueOf(System.currentTimeMillis());
        order.put("refundTime", now);
        order.put("mtime", now);
        if (order.getIntValue("payType") != 3 && record.getBooleanValue("allowSelfRefund")) {
            order.put("status", 4);
            order.put("refundConfirmTime", now);
            record.put("isRefunding", false);
            return submitted(record, 1);
        }
        order.put("status", 3);
        record.put("isRefunding", true);
        return submitted(record, order.getIntValue("payType") == 3 ? 2 : 1);
    }

    /** A POS order whose refund was asked for (status 3) asks again before the terminal voids it. */
    private Object refundSecSubmit(Call call) {
        JSONObject record = ownOrder(call);
        if (record == null) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject order = record.getJSONObject("order");
        if (order.getIntValue("payType") != 3 || order.getIntValue("status") != 3) {
            return MallServer.fail(400, "订单当前状态不能退款");
        }
        return submitted(record, 2);
    }
}
