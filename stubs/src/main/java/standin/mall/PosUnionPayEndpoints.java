// Stands in for the mall back end's notices from the bank POS devices (E820, CPOS, UPOS): api/pos/unionpay/*.
package standin.mall;

import com.alibaba.fastjson.JSONObject;

import java.util.List;

/**
 * What the POS devices tell the platform about an order (mid = its mall, orderNo): paid, pay
 * failed, refunded, refund failed. Each notice changes the order's status (0 waiting to be paid,
 * 2 paid, 4 refunded, 5 refunding) and is kept in the table "posNotices" with everything the device
 * sent. A notice that does not fit the order's status is refused.
 */
public class PosUnionPayEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.register("api/pos/unionpay/success", call -> notice(call, "success", new int[]{0, 1}, 2));
        s.register("api/pos/unionpay/pay/fail", call -> notice(call, "payFail", new int[]{0, 1}, 0));
        s.register("api/pos/unionpay/pay/fail/v1", call -> notice(call, "payFail", new int[]{0, 1}, 0));
        s.register("api/pos/unionpay/refund", call -> notice(call, "refund", new int[]{2, 3, 5}, 4));
        s.register("api/pos/unionpay/refund/fail", call -> notice(call, "refundFail", new int[]{3, 5}, 2));
    }

    private Object notice(Call call, String type, int[] from, int to) {
        String orderNo = call.str("orderNo");
        long mid = call.lng("mid", -1);
        List<JSONObject> found = call.state.select("orders", o -> {
            JSONObject order = o.getJSONObject("order");
            return order.getString("orderNo").equals(orderNo) && order.getLongValue("mallId") == mid;
        });
        if (found.isEmpty()) {
            return MallServer.fail(400, "订单不存在");
        }
        JSONObject order = found.get(0).getJSONObject("order");
        int status = order.getIntValue("status");
        boolean fits = false;
        for (int f : from) {
            fits |= f == status;
        }
        if (!fits) {
            return MallServer.fail(400, "订单状态不符");
        }
        order.put("status", to);
        String now = String.valueOf(System.currentTimeMillis());
        order.put("mtime", now);
        if (to == 2) {
            order.put("payType", 3);
            order.put("payDoneTime", Long.parseLong(now));
            order.put("thirdSerialNumber", call.str("refNo", call.str("traceNo")));
        } else if (to == 4) {
            order.put("refundTime", now);
        }
        JSONObject kept = new JSONObject(true);
        kept.put("id", call.state.nextId());
        kept.put("type", type);
        kept.putAll(call.params());
        call.state.list("posNotices").add(kept);
        return MallServer.ok(true);
    }
}
