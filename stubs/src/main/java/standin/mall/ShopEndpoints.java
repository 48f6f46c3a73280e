// Stands in for the mall back end's shop edit, withdrawal account, withdrawal, message and announcement services.
package standin.mall;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/**
 * Shop info edits, the withdrawal bank account and manual withdrawal (table "balances": one
 * record per shop with its balance, a frozen flag and its withdrawals), the assistant's messages
 * (table "news") and the mall's announcements (table "broadcasts").
 */
public class ShopEndpoints implements Endpoints {

    /** The fee of one manual withdrawal, as the withdrawal page tells it. */
    static final BigDecimal FEE = new BigDecimal("2");

    @Override
    public void register(MallServer s) {
        s.register("api/shop/edit", this::shopEdit);
        s.register("balance/balanceapi/bank/view", this::bankView);
        s.register("balance/balanceapi/withdrawals/apply/check", this::withdrawalCheck);
        s.register("balance/balanceapi/withdrawals/apply", this::withdrawalApply);
        s.register("api/newsuser/list", this::newsList);
        s.register("api/newsuser/read", this::newsRead);
        s.register("api/broadcast/list", this::broadcastList);
    }

    /** The shop the call names (id/sid/Auth-Scode) when the signed-in assistant works there. */
    static JSONObject myShop(Call call, String idParam) {
        JSONObject shop = idParam != null && call.has(idParam)
                ? call.state.find("shops", "id", call.lng(idParam, -1)) : call.shop();
        JSONArray ids = call.assistant().getJSONArray("shopIds");
        for (int i = 0; shop != null && ids != null && i < ids.size(); i++) {
            if (MallState.same(ids.get(i), shop.get("id"))) {
                return shop;
            }
        }
        return null;
    }

    /** Saves the shop's picture path, description and service phone. */
    private Object shopEdit(Call call) {
        JSONObject shop = myShop(call, "id");
        if (shop == null) {
            return MallServer.fail(404, "店铺不存在");
        }
        String phone = call.str("servicePhone", "");
        if (phone.length() > 30) {
            return MallServer.fail(400, "电话号码不能超过30字");
        }
        if (call.has("path")) {
            shop.put("crossPath", call.str("path"));
        }
        shop.put("remarks", call.str("remarks", ""));
        shop.put("servicePhone", phone);
        return MallServer.ok(null);
    }

    private static JSONObject balanceOf(Call call, JSONObject shop) {
        return shop == null ? null : call.state.find("balances", "sid", shop.get("id"));
    }

    /** The bank account withdrawals of the shop (bizId) go to. */
    private Object bankView(Call call) {
        JSONObject shop = myShop(call, "bizId");
        JSONObject acc = shop == null ? null : call.state.find("bankAccounts", "sid", shop.get("id"));
        return acc == null ? MallServer.fail(404, "未设置提现账户") : MallServer.ok(acc);
    }

    /** Whether the shop (sId) may withdraw by hand now: not frozen, no withdrawal pending, more than the fee. */
    private Object withdrawalCheck(Call call) {
        JSONObject balance = balanceOf(call, myShop(call, "sId"));
        if (balance == null) {
            return MallServer.fail(404, "店铺没有余额账户");
        }
        JSONObject obj = new JSONObject(true);
        String refusal = refusal(balance);
        obj.put("check", refusal == null);
        obj.put("msg", refusal == null ? "可以提现" : refusal);
        obj.put("statusDesc", refusal == null ? "可提现 " + balance.getBigDecimal("balance").toPlainString() + "元" : refusal);
        return MallServer.ok(obj);
    }

    private static String refusal(JSONObject balance) {
        if (balance.getIntValue("status") == 1) {
            return "账户已冻结";
        }
        for (Object o : balance.getJSONArray("withdrawals")) {
            if ("申请中".equals(((JSONObject) o).getString("status"))) {
                return "已有一笔提现在处理中";
            }
        }
        if (balance.getBigDecimal("balance").compareTo(FEE) <= 0) {
            return "余额不足以支付手续费";
        }
        return null;
    }

    /** Applies for a manual withdrawal of the whole balance less the fee, paid out on nextDate (a weekday after today). */
    private Object withdrawalApply(Call call) throws ParseException {
        JSONObject balance = balanceOf(call, myShop(call, "sId"));
        if (balance == null) {
            return MallServer.fail(404, "店铺没有余额账户");
        }
        String refusal = refusal(balance);
        if (refusal != null) {
            return MallServer.fail(400, refusal);
        }
        String next = call.str("nextDate");
        if (next == null || !next.matches("\\d{4}-\\d{2}-\\d{2}")) {
            return MallServer.fail(400, "提现日期格式不正确");
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setLenient(false);
        Calendar day = Calendar.getInstance();
        day.setTime(format.parse(next));
        int week = day.get(Calendar.DAY_OF_WEEK);
        if (week == Calendar.SATURDAY || week == Calendar.SUNDAY) {
            return MallServer.fail(400, "周六、周日银行不打款");
        }
        if (!next.equals(format.format(day.getTime())) || next.compareTo(format.format(new java.util.Date())) <= 0) {
            return MallServer.fail(400, "提现日期须在今天之后");
        }
        BigDecimal amount = balance.getBigDecimal("balance").subtract(FEE);
        JSONObject w = new JSONObject(true);
        w.put("id", call.state.nextId());
        w.put("amount", amount);
        w.put("fee", FEE);
        w.put("nextDate", next);
        w.put("status", "申请中");
        w.put("ctime", System.currentTimeMillis());
        balance.getJSONArray("withdrawals").add(w);
        balance.put("balance", BigDecimal.ZERO);
        return MallServer.ok(null);
    }

    /** The signed-in assistant's messages, newest first, ten a page. */
    private Object newsList(Call call) {
        long aid = call.assistant().getLongValue("id");
        List<JSONObject> list = call.state.select("news", n -> n.getLongValue("aid") == aid);
        list.sort(Comparator.comparingLong((JSONObject n) -> n.getLongValue("ctime")).reversed());
        return MallServer.page(list, call, 10);
    }

    /** Marks one of the assistant's messages read. */
    private Object newsRead(Call call) {
        long aid = call.assistant().getLongValue("id");
        long id = call.lng("id", -1);
        List<JSONObject> hit = call.state.select("news", n -> n.getLongValue("aid") == aid && n.getLongValue("id") == id);
        if (hit.isEmpty()) {
            return MallServer.fail(404, "消息不存在");
        }
        hit.get(0).put("read", true);
        return MallServer.ok(true);
    }

    /** The mall's announcements, newest first; businessObj is their JSON text (the app parses it again). */
    private Object broadcastList(Call call) {
        JSONObject shop = call.shop();
        long mid = shop == null ? -1 : shop.getLongValue("mid");
        List<JSONObject> list = call.state.select("broadcasts", b -> b.getLongValue("mid") == mid);
        list.sort(Comparator.comparingLong((JSONObject b) -> b.getLongValue("startTime")).reversed());
        return MallServer.ok(JSON.toJSONString(list));
    }
}
