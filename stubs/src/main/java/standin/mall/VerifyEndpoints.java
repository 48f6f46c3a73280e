// Stands in for the mall back end's verification services: records, wristbands, group-buy tickets, year and expense cards.
package standin.mall;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Verification records of a shop and what makes them. Tables of the data file:
 * "verifyVouchers" (voucher uses), "verifyExpenseCards" / "verifyExpenseRecords" (expense cards and
 * their deductions), "verifyYearCards" / "verifyYearRecords" (year cards and their uses),
 * "verifyCoupons" / "verifyCouponRecords" (group-buy tickets, channelType 1 Douyin, 3 Meituan,
 * 4 Kuaishou, and their uses), "verifyShopUids" (a shop's uid per ticket channel, 1 Kuaishou,
 * 2 Meituan), "verifyCheckRecords" / "verifyBands" (self-service check records and the wristbands
 * bound to them). A record's bindStatus is how many band kinds it holds: a child band (type 0,
 * code 001...) binds to a record holding none, an accompanying band (type 1, 005...) to one
 * holding the child band.
 */
public class VerifyEndpoints implements Endpoints {

    private static final ZoneId ZONE = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("uuuu-M-d");

    @Override
    public void register(MallServer s) {
        s.register("api/voucher/offlinelottery", this::vouchers);
        s.register("api/expenseCard/ass/details", this::expenseRecords);
        s.register("api/expenseCard/scancode", this::expenseCard);
        s.register("api/expenseCard/deduct", this::deduct);
        s.register("shopping/tiktok/record/list", this::couponRecords);
        s.register("shopping/order/goods/record/list", call -> MallServer.page(yearRecords(call), call, 10));
        s.register("shopping/order/goods/record/count", this::yearCount);
        s.register("api/order/goods/year/decode", this::yearCard);
        // the goods exchange (AnalysisEndpoints, registered before) answers for orders that are no year card
        Handler goods = s.handler("mall/shopping/order/mall/exchange");
        s.register("mall/shopping/order/mall/exchange", call -> call.state.find("verifyYearCards", "orderNo",
                call.str("orderNo")) == null && goods != null ? goods.handle(call) : exchange(call));
        s.register("api/self/shop/record/page", this::checkRecords);
        s.register("api/self/shop/record/save", this::saveCheckRecord);
        s.register("api/self/shop/record/cancel", this::revoke);
        s.register("api/self/shop/bind/list", this::bands);
        s.register("api/self/shop/record/bind", this::bind);
        s.register("api/self/shop/record/change/bind", this::changeBind);
        s.register("api/self/shop/getUidSelect", this::shopUids);
        s.register("api/ks/prepare", call -> prepare(call, 4, call.str("encryptedShortCode")));
        s.register("api/ks/verify", call -> verify(call, 4, call.str("encryptedShortCode")));
        s.register("api/tuangou/receipt/scanprepare", call -> prepare(call, 3, call.str("qr_code")));
        s.register("api/tuangou/receipt/consume", call -> verify(call, 3, call.str("entityList")));
    }

    private static String now() {
        return TIME.format(Instant.now().atZone(ZONE));
    }

    private static String astMobile(Call call) {
        return call.assistant().getString("mobile");
    }

    private static long shopId(Call call) {
        JSONObject shop = call.shop();
        return shop == null ? -1 : shop.getLongValue("id");
    }

    /** The records, newest first by the given field. */
    private static List<JSONObject> newest(List<JSONObject> records, String field) {
        List<JSONObject> out = new ArrayList<>(records);
        out.sort(Comparator.comparing((JSONObject r) -> r.getString(field)).reversed());
        return out;
    }

    // ---- voucher, expense-card and coupon records ----

    private Object vouchers(Call call) {
        long sid = call.lng("shopId", -1);
        String mobile = call.str("mobile");
        String ast = call.str("astMobile");
        return MallServer.page(newest(call.state.select("verifyVouchers", v -> v.getLongValue("sid") == sid
                && (mobile == null || v.getString("godMobile").contains(mobile))
                && (ast == null || ast.equals(v.getString("astMobile")))), "expenseTime"), call, 20);
    }

    private Object expenseRecords(Call call) {
        long sid = call.lng("shopId", -1);
        String phone = call.str("godPhone");
        String ast = call.str("astMobile");
        return MallServer.page(newest(call.state.select("verifyExpenseRecords", r -> r.getLongValue("shopId") == sid
                && (phone == null || String.valueOf(r.getString("godPhone")).contains(phone))
                && (ast == null || ast.equals(r.getString("astMobile")))), "expenseTime"), call, 20);
    }

    private Object couponRecords(Call call) {
        long sid = call.lng("sid", -1);
        int channel = call.integer("channelType", 1);
        String code = call.str("originCode");
        String aid = call.str("aid");
        return MallServer.page(newest(call.state.select("verifyCouponRecords", r -> r.getLongValue("sid") == sid
                && r.getIntValue("channelType") == channel
                && (code == null || r.getString("originCode").contains(code))
                && (aid == null || aid.equals(r.getString("aid")))), "ctimeStr"), call, 10);
    }

    // ---- expense cards ----

    private Object expenseCard(Call call) {
        JSONObject card = call.state.find("verifyExpenseCards", "serialNumber", call.str("serialNumber"));
        if (card == null) {
            return MallServer.fail(400, "无效的优币卡");
        }
        JSONObject bean = new JSONObject(true);
        bean.put("id", card.get("id"));
        bean.put("serialNumber", card.get("serialNumber"));
        bean.put("balance", card.get("balance"));
        return MallServer.ok(bean);
    }

    private Object deduct(Call call) {
        JSONObject card = call.state.find("verifyExpenseCards", "serialNumber", call.str("serialNumber"));
        if (card == null) {
            return MallServer.fail(400, "无效的优币卡");
        }
        BigDecimal money;
        try {
            money = new BigDecimal(call.str("money", "").trim());
        } catch (NumberFormatException e) {
            return MallServer.fail(400, "扣款金额有误");
        }
        BigDecimal balance = card.getBigDecimal("balance");
        if (money.signum() <= 0) {
            return MallServer.fail(400, "扣款金额有误");
        }
        if (money.compareTo(balance) > 0) {
            return MallServer.fail(400, "优币卡余额不足");
        }
        card.put("balance", balance.subtract(money));
        JSONObject shop = call.shop();
        JSONObject record = new JSONObject(true);
        record.put("shopId", shop.getLongValue("id"));
        record.put("shopName", shop.getString("name"));
        record.put("expenseCardId", card.getLongValue("id"));
        record.put("expenseAmount", money.negate());
        record.put("expenseTime", System.currentTimeMillis());
        record.put("godPhone", card.getString("godPhone"));
        record.put("assistantName", call.assistant().getString("name"));
        record.put("astMobile", astMobile(call));
        record.put("type", 0);
        String tradeNo = "ET" + call.state.nextId();
        record.put("tradeNo", tradeNo);
        call.state.list("verifyExpenseRecords").add(record);
        return MallServer.ok(tradeNo);
    }

    // ---- year cards ----

    private List<JSONObject> yearRecords(Call call) {
        long sid = call.lng("sid", -1);
        String aid = call.str("aid");
        // the app sends the days as it shows them, e.g. "2025-12-5"
        LocalDate start = call.has("startTime") ? LocalDate.parse(call.str("startTime").trim(), DAY) : null;
        LocalDate end = call.has("endTime") ? LocalDate.parse(call.str("endTime").trim(), DAY) : null;
        return newest(call.state.select("verifyYearRecords", r -> {
            LocalDate day = LocalDate.parse(r.getString("extTime"), TIME);
            return r.getLongValue("sid") == sid && (aid == null || aid.equals(r.getString("aid")))
                    && (start == null || !day.isBefore(start)) && (end == null || !day.isAfter(end));
        }), "extTime");
    }

    private Object yearCount(Call call) {
        BigDecimal money = BigDecimal.ZERO;
        int num = 0;
        for (JSONObject r : yearRecords(call)) {
            money = money.add(new BigDecimal(r.getString("extMoney")));
            num += Integer.parseInt(r.getString("buynum"));
        }
        JSONObject count = new JSONObject(true);
        count.put("extMoney", money.setScale(2).toPlainString());
        count.put("buyNum", String.valueOf(num));
        return MallServer.ok(count);
    }

    private Object yearCard(Call call) {
        JSONObject card = call.state.find("verifyYearCards", "code", call.str("str"));
        if (card == null) {
            return MallServer.fail(400, "年卡不存在");
        }
        JSONObject bean = new JSONObject(true);
        for (String f : new String[]{"qrcode", "photo", "mobile", "mallName", "shopName", "goodsName", "invalidDate"}) {
            bean.put(f, card.getString(f));
        }
        bean.put("leaveTimes", String.valueOf(card.getIntValue("leaveTimes")));
        return MallServer.ok(bean);
    }

    private Object exchange(Call call) {
        JSONObject card = call.state.find("verifyYearCards", "orderNo", call.str("orderNo"));
        if (card == null) {
            return MallServer.fail(400, "订单不存在");
        }
        if (card.getLongValue("sid") != call.lng("shopId", -1)) {
            return MallServer.fail(400, "不可在该店铺核销");
        }
        if (card.getIntValue("leaveTimes") <= 0) {
            return MallServer.fail(400, "年卡可用次数已用完");
        }
        if (call.has("photo") && (card.getString("photo") == null || card.getString("photo").isEmpty())) {
            card.put("photo", call.str("photo"));
        }
        card.put("leaveTimes", card.getIntValue("leaveTimes") - 1);
        JSONObject record = new JSONObject(true);
        record.put("gid", card.getString("mobile"));
        record.put("orderNo", card.getString("orderNo"));
        record.put("goodsName", card.getString("goodsName"));
        record.put("buynum", "1");
        record.put("payDoneTime", card.getString("payDoneTime"));
        record.put("extMoney", card.getString("extMoney"));
        record.put("extTime", now());
        record.put("aid", astMobile(call));
        record.put("sid", card.getLongValue("sid"));
        call.state.list("verifyYearRecords").add(record);
        return MallServer.ok(true);
    }

    // ---- self-service check records and wristbands ----

    private Object checkRecords(Call call) {
        long mid = call.lng("mid", -1);
        long sid = call.lng("sid", -1);
        String orderNo = call.str("orderNo");
        Integer bindStatus = call.has("bindStatus") ? call.integer("bindStatus", 0) : null;
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : newest(call.state.select("verifyCheckRecords", r -> r.getLongValue("mid") == mid
                && r.getLongValue("sid") == sid && !r.getBooleanValue("revoked")
                && (orderNo == null || r.getString("orderNo").contains(orderNo))), "ctime")) {
            JSONObject bean = bean(call, r);
            if (bindStatus == null || bindStatus == bean.getIntValue("bindStatus")) {
                out.add(bean);
            }
        }
        return MallServer.page(out, call, 10);
    }

    /** A check record as the app reads it, its bindStatus worked out from its bands in use. */
    private static JSONObject bean(Call call, JSONObject r) {
        JSONObject bean = new JSONObject(true);
        for (String f : new String[]{"id", "orderNo", "mid", "sid", "type", "ctime"}) {
            bean.put(f, r.get(f));
        }
        bean.put("bindStatus", bandsInUse(call, r.getLongValue("id")).size());
        return bean;
    }

    private static List<JSONObject> bandsInUse(Call call, long recordId) {
        return call.state.select("verifyBands", b -> b.getLongValue("recordId") == recordId && b.getIntValue("status") == 0);
    }

    private Object saveCheckRecord(Call call) {
        JSONObject r = new JSONObject(true);
        r.put("id", call.state.nextId());
        r.put("orderNo", call.str("orderNo"));
        r.put("mid", call.lng("mid", -1));
        r.put("sid", call.lng("sid", -1));
        r.put("type", call.integer("type", 0));
        r.put("ctime", System.currentTimeMillis());
        call.state.list("verifyCheckRecords").add(r);
        return MallServer.ok(true);
    }

    private Object revoke(Call call) {
        long mid = call.lng("mid", -1);
        long sid = call.lng("sid", -1);
        int type = call.integer("type", -1);
        String orderNo = call.str("orderNo");
        List<JSONObject> found = call.state.select("verifyCheckRecords", r -> r.getLongValue("mid") == mid
                && r.getLongValue("sid") == sid && r.getIntValue("type") == type
                && r.getString("orderNo").equals(orderNo) && !r.getBooleanValue("revoked"));
        if (found.isEmpty()) {
            return MallServer.fail(400, "核销记录不存在");
        }
        if (type < 3 || type > 5) {
            return MallServer.fail(400, "该核销不可撤销");
        }
        found.get(0).put("revoked", true);
        for (JSONObject c : call.state.select("verifyCoupons", c -> orderNo.equals(c.getString("code")))) {
            c.put("used", false);
        }
        return MallServer.ok(true);
    }

    private Object bands(Call call) {
        long recordId = call.lng("recordId", -1);
        String code = call.str("qrCode");
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject b : call.state.select("verifyBands", b -> b.getLongValue("recordId") == recordId
                && (code == null || b.getString("qrCode").contains(code)))) {
            JSONObject bean = new JSONObject(true);
            for (String f : new String[]{"id", "type", "qrCode", "status"}) {
                bean.put(f, b.get(f));
            }
            out.add(bean);
        }
        return MallServer.ok(out);
    }

    /** Why the band cannot go on the record, or null. */
    private static Object refusal(Call call, JSONObject record, String code, int type) {
        if (record == null || record.getBooleanValue("revoked")) {
            return MallServer.fail(400, "核销记录不存在");
        }
        if (code == null || !code.matches("(001|005)\\d{9}") || type != (code.startsWith("001") ? 0 : 1)) {
            return MallServer.fail(400, "不是有效的手环码");
        }
        if (!call.state.select("verifyBands", b -> code.equals(b.getString("qrCode")) && b.getIntValue("status") == 0).isEmpty()) {
            return MallServer.fail(400, "该手环已被绑定");
        }
        return null;
    }

    private Object bind(Call call) {
        JSONObject record = call.state.find("verifyCheckRecords", "id", call.lng("recordId", -1));
        String code = call.str("qrCode");
        int type = call.integer("type", -1);
        Object refused = refusal(call, record, code, type);
        if (refused != null) {
            return refused;
        }
        int status = bandsInUse(call, record.getLongValue("id")).size();
        if (type == 0 && status != 0) {
            return MallServer.fail(400, "该记录已绑定儿童手环");
        }
        if (type == 1 && status != 1) {
            return MallServer.fail(400, status == 0 ? "请先绑定儿童手环" : "该记录已绑定陪同手环");
        }
        addBand(call, record.getLongValue("id"), type, code);
        return MallServer.ok(true);
    }

    private Object changeBind(Call call) {
        JSONObject record = call.state.find("verifyCheckRecords", "id", call.lng("recordId", -1));
        String code = call.str("qrCode");
        int type = call.integer("type", -1);
        Object refused = refusal(call, record, code, type);
        if (refused != null) {
            return refused;
        }
        JSONObject old = call.state.find("verifyBands", "id", call.lng("id", -1));
        if (old == null || old.getLongValue("recordId") != record.getLongValue("id") || old.getIntValue("status") != 0) {
            return MallServer.fail(400, "原手环不存在");
        }
        if (old.getIntValue("type") != type) {
            return MallServer.fail(400, "手环类型不符");
        }
        old.put("status", 1);
        addBand(call, record.getLongValue("id"), type, code);
        return MallServer.ok(true);
    }

    private static void addBand(Call call, long recordId, int type, String code) {
        JSONObject band = new JSONObject(true);
        band.put("id", call.state.nextId());
        band.put("recordId", recordId);
        band.put("type", type);
        band.put("qrCode", code);
        band.put("status", 0);
        call.state.list("verifyBands").add(band);
    }

    // ---- group-buy tickets ----

    private Object shopUids(Call call) {
        long sid = call.lng("sid", -1);
        int channel = call.integer("channelType", -1);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject u : call.state.select("verifyShopUids", u -> u.getLongValue("sid") == sid && u.getIntValue("channelType") == channel)) {
            JSONObject bean = new JSONObject(true);
            bean.put("uid", u.getString("uid"));
            bean.put("remark", u.getString("remark"));
            out.add(bean);
        }
        return MallServer.ok(out);
    }

    /** The unused ticket of the channel with this code, sold by the shop (under the uid when one is given). */
    private static JSONObject ticket(Call call, int channel, String code, String[] why) {
        long sid = call.lng("sid", -1);
        String uid = call.str("uid");
        why[0] = "券码无效";
        for (JSONObject c : call.state.select("verifyCoupons", c -> c.getIntValue("channelType") == channel
                && c.getString("code").equals(code) && c.getLongValue("sid") == sid)) {
            if (uid != null && !uid.equals(c.getString("uid"))) {
                why[0] = "该券不属于所选店铺";
            } else if (c.getBooleanValue("used")) {
                why[0] = "该券已核销";
            } else {
                return c;
            }
        }
        return null;
    }

    private Object prepare(Call call, int channel, String code) {
        String[] why = new String[1];
        JSONObject c = ticket(call, channel, code, why);
        if (c == null) {
            return MallServer.fail(400, why[0]);
        }
        JSONObject bean = new JSONObject(true);
        bean.put("sid", c.getLongValue("sid"));
        bean.put("uid", c.getString("uid"));
        if (channel == 4) {
            bean.put("encryptedShortCode", code);
            bean.put("title", c.getString("title"));
        } else {
            JSONObject tiktok = new JSONObject(true);
            tiktok.put("name", c.getString("title"));
            bean.put("tiktok", tiktok);
            bean.put("entityList", code);
        }
        return MallServer.ok(bean);
    }

    private Object verify(Call call, int channel, String code) {
        String[] why = new String[1];
        JSONObject c = ticket(call, channel, code, why);
        if (c == null) {
            return MallServer.fail(400, why[0]);
        }
        c.put("used", true);
        JSONObject record = new JSONObject(true);
        record.put("sid", c.getLongValue("sid"));
        record.put("channelType", channel);
        record.put("name", c.getString("title"));
        record.put("typeName", channel == 4 ? "快手团购" : "美团团购");
        record.put("ctimeStr", now());
        record.put("shopAmount", c.getString("shopAmount"));
        record.put("type", 0);
        record.put("originCode", code);
        record.put("aid", astMobile(call));
        call.state.list("verifyCouponRecords").add(record);
        JSONObject answer = MallServer.ok(null);
        answer.put("orderId", code);
        return answer;
    }
}
