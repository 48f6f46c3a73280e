// Stands in for the mall back end's shop-comment and parking-voucher services (no back end can be had here).
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * api/comment/shopcomment/list: the scores of the request's shop, worked out from its comments
 * (table "shopComments"): the average of each score item, item 3 the average overall score, and the
 * shop's tags (table "commentTags").
 * api/comment/shop/comment/list: one page (pageSize) of the shop's comments, newest first, only
 * those of "mallId" when sent and only those carrying "tagId" when sent.
 * api/park/voucher/echo: the shop's parking-voucher balance ("parkBalances") and the car parks of its
 * mall ("parks").
 * api/park/voucher/edit: issues a voucher for plateNo at car park parkInfoId for "time" hours: the
 * money is hours x the park's unit price (rounded up to the cent) and must match the one sent; it is
 * taken off the balance and the voucher kept in table "parkVouchers".
 */
public class SocialEndpoints implements Endpoints {

    /** The score item that carries the overall score. */
    static final int TOTAL_ITEM = 3;

    @Override
    public void register(MallServer s) {
        s.register("api/comment/shopcomment/list", this::commentInfo);
        s.register("api/comment/shop/comment/list", this::commentList);
        s.register("api/park/voucher/echo", this::parkEcho);
        s.register("api/park/voucher/edit", this::parkEdit);
    }

    private List<JSONObject> comments(Call call, JSONObject shop) {
        long shopId = shop.getLongValue("id");
        return call.state.select("shopComments", c -> c.getLongValue("shopId") == shopId);
    }

    private Object commentInfo(Call call) {
        JSONObject shop = call.shop();
        if (shop == null) {
            return MallServer.fail(400, "店铺不存在");
        }
        List<JSONObject> comments = comments(call, shop);
        Map<Integer, String> names = new LinkedHashMap<>();
        Map<Integer, BigDecimal> sums = new LinkedHashMap<>();
        Map<Integer, Integer> counts = new LinkedHashMap<>();
        BigDecimal total = BigDecimal.ZERO;
        for (JSONObject c : comments) {
            total = total.add(c.getBigDecimal("score"));
            JSONArray items = c.getJSONArray("scoreItem");
            for (int i = 0; items != null && i < items.size(); i++) {
                JSONObject item = items.getJSONObject(i);
                int id = item.getIntValue("id");
                names.put(id, item.getString("name"));
                sums.put(id, sums.getOrDefault(id, BigDecimal.ZERO).add(item.getBigDecimal("score")));
                counts.put(id, counts.getOrDefault(id, 0) + 1);
            }
        }
        JSONArray scoreItems = new JSONArray();
        for (Map.Entry<Integer, String> e : names.entrySet()) {
            scoreItems.add(scoreItem(e.getKey(), e.getValue(), average(sums.get(e.getKey()), counts.get(e.getKey()))));
        }
        scoreItems.add(scoreItem(TOTAL_ITEM, "综合", average(total, comments.size())));

        JSONObject info = new JSONObject(true);
        info.put("name", shop.getString("name"));
        info.put("commentCount", comments.size());
        info.put("scoreItems", scoreItems);
        long shopId = shop.getLongValue("id");
        JSONArray tags = new JSONArray();
        for (JSONObject t : call.state.select("commentTags", t -> t.getLongValue("shopId") == shopId)) {
            JSONObject tag = new JSONObject(true);
            tag.put("id", t.getLongValue("id"));
            tag.put("name", t.getString("name"));
            tags.add(tag);
        }
        info.put("keytag", tags);
        return MallServer.ok(info);
    }

    private static JSONObject scoreItem(int id, String name, BigDecimal score) {
        JSONObject item = new JSONObject(true);
        item.put("id", id);
        item.put("name", name);
        item.put("score", score);
        return item;
    }

    private static BigDecimal average(BigDecimal sum, int count) {
        return count == 0 ? BigDecimal.ZERO : sum.divide(BigDecimal.valueOf(count), 1, BigDecimal.ROUND_HALF_UP);
    }

    private Object commentList(Call call) {
        JSONObject shop = call.shop();
        if (shop == null) {
            return MallServer.fail(400, "店铺不存在");
        }
        long mallId = call.lng("mallId", -1);
        long tagId = call.lng("tagId", -1);
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject c : comments(call, shop)) {
            if (mallId != -1 && c.getLongValue("mallId") != mallId) {
                continue;
            }
            if (tagId != -1 && !hasTag(c, tagId)) {
                continue;
            }
            list.add(c);
        }
        list.sort((a, b) -> Long.compare(b.getLongValue("mtime"), a.getLongValue("mtime")));
        return MallServer.page(list, call, 10);
    }

    private static boolean hasTag(JSONObject comment, long tagId) {
        JSONArray tagIds = comment.getJSONArray("tagIds");
        for (int i = 0; tagIds != null && i < tagIds.size(); i++) {
            if (tagIds.getLongValue(i) == tagId) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject balance(Call call, JSONObject shop) {
        JSONObject b = call.state.find("parkBalances", "shopId", shop.getLongValue("id"));
        if (b == null) {
            b = new JSONObject(true);
            b.put("shopId", shop.getLongValue("id"));
            b.put("totalSum", "0.00");
            call.state.list("parkBalances").add(b);
        }
        return b;
    }

    private static List<JSONObject> parks(Call call, JSONObject shop) {
        long mid = shop.getLongValue("mid");
        return call.state.select("parks", p -> p.getLongValue("mid") == mid);
    }

    private Object parkEcho(Call call) {
        JSONObject shop = call.shop();
        if (shop == null) {
            return MallServer.fail(400, "店铺不存在");
        }
        JSONObject info = new JSONObject(true);
        info.put("totalSum", balance(call, shop).getString("totalSum"));
        JSONArray parks = new JSONArray();
        for (JSONObject p : parks(call, shop)) {
            JSONObject park = new JSONObject(true);
            park.put("id", p.getLongValue("id"));
            park.put("name", p.getString("name"));
            park.put("unitPrice", p.getString("unitPrice"));
            parks.add(park);
        }
        info.put("parkInfoList", parks);
        return MallServer.ok(info);
    }

    private Object parkEdit(Call call) {
        JSONObject shop = call.shop();
        if (shop == null) {
            return MallServer.fail(400, "店铺不存在");
        }
        String plateNo = call.str("plateNo", "").trim();
        if (plateNo.isEmpty()) {
            return MallServer.fail(400, "请输入车牌");
        }
        long parkId = call.lng("parkInfoId", -1);
        JSONObject park = null;
        for (JSONObject p : parks(call, shop)) {
            if (p.getLongValue("id") == parkId) {
                park = p;
            }
        }
        if (park == null) {
            return MallServer.fail(400, "停车场不存在");
        }
        int validType = call.integer("validType", 0);
        if (validType != 1 && validType != 2) {
            return MallServer.fail(400, "有效期类型不正确");
        }
        BigDecimal time;
        BigDecimal money;
        try {
            time = new BigDecimal(call.str("time", ""));
            money = new BigDecimal(call.str("money", ""));
        } catch (NumberFormatException e) {
            return MallServer.fail(400, "停车时间或金额不正确");
        }
        if (time.signum() <= 0) {
            return MallServer.fail(400, "停车时间不能为0");
        }
        BigDecimal due = time.multiply(park.getBigDecimal("unitPrice")).setScale(2, BigDecimal.ROUND_UP);
        if (due.compareTo(money) != 0) {
            return MallServer.fail(400, "金额不正确");
        }
        JSONObject balance = balance(call, shop);
        BigDecimal left = balance.getBigDecimal("totalSum").subtract(due);
        if (left.signum() < 0) {
            return MallServer.fail(400, "余额不足");
        }
        balance.put("totalSum", left.setScale(2, BigDecimal.ROUND_UNNECESSARY).toPlainString());
        JSONObject voucher = new JSONObject(true);
        voucher.put("id", call.state.nextId());
        voucher.put("shopId", shop.getLongValue("id"));
        voucher.put("plateNo", plateNo);
        voucher.put("parkInfoId", parkId);
        voucher.put("time", time.toPlainString());
        voucher.put("validType", validType);
        voucher.put("money", due.toPlainString());
        JSONObject ast = call.assistant();
        voucher.put("assistantId", ast == null ? null : ast.getLong("id"));
        voucher.put("ctime", System.currentTimeMillis());
        call.state.list("parkVouchers").add(voucher);
        return MallServer.ok(null);
    }
}
