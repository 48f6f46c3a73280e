// Stands in for the mall back end's goods library services (api/product/*).
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * The goods library of the shop the request is about (Auth-Scode), kept in the table "goods" of
 * the data file: {id, sid, name, pNumber, price, originalPrice, isRecommend, status (1 on sale, 0
 * off sale), path[] (relative to the image host), extTitle[], extValue[], ctime}. Lists answer the
 * app's goods fields, with isNew 1 for goods created within the last week. Arrays come in as
 * comma-joined text.
 */
public class GoodsEndpoints implements Endpoints {

    private static final long WEEK = 7L * 24 * 3600 * 1000;

    @Override
    public void register(MallServer s) {
        s.register("api/product/sync", this::list);
        s.register("api/product/save", this::save);
        s.register("api/product/edit", this::edit);
        s.register("api/product/batch/remove", this::setStatus);
        s.register("api/product/removeall", this::remove);
    }

    /** The shop of the Auth-Scode header when the signed-in assistant works there, else null. */
    private static JSONObject ownShop(Call call) {
        JSONObject shop = call.shop();
        JSONArray ids = call.assistant().getJSONArray("shopIds");
        for (int i = 0; shop != null && ids != null && i < ids.size(); i++) {
            if (MallState.same(ids.get(i), shop.get("id"))) {
                return shop;
            }
        }
        return null;
    }

    /** The shop's goods of one status, newest first, whose name contains productName; pages of pageSize. */
    private Object list(Call call) {
        JSONObject shop = ownShop(call);
        if (shop == null) {
            return MallServer.fail(404, "店铺不存在");
        }
        long sid = shop.getLongValue("id");
        int status = call.integer("status", 1);
        String name = call.str("productName");
        List<JSONObject> goods = call.state.select("goods", g -> g.getLongValue("sid") == sid
                && g.getIntValue("status") == status
                && (name == null || g.getString("name").contains(name)));
        goods.sort(Comparator.comparingLong((JSONObject g) -> g.getLongValue("ctime"))
                .thenComparingLong(g -> g.getLongValue("id")).reversed());
        List<JSONObject> result = new ArrayList<>();
        long now = System.currentTimeMillis();
        for (JSONObject g : goods) {
            JSONObject item = new JSONObject(true);
            for (String k : new String[]{"id", "name", "pNumber", "price", "originalPrice", "isRecommend", "path", "extTitle", "extValue"}) {
                item.put(k, g.get(k));
            }
            item.put("isNew", now - g.getLongValue("ctime") < WEEK ? 1 : 0);
            result.add(item);
        }
        return MallServer.page(result, call, 100);
    }

    /** Adds a goods on sale; answers its id as text. Name and price are required, the code is unique in the shop. */
    private Object save(Call call) {
        JSONObject shop = ownShop(call);
        if (shop == null) {
            return MallServer.fail(404, "店铺不存在");
        }
        JSONObject goods = new JSONObject(true);
        goods.put("sid", shop.getLongValue("id"));
        goods.put("status", 1);
        goods.put("isRecommend", 0);
        goods.put("path", new JSONArray());
        goods.put("extTitle", new JSONArray());
        goods.put("extValue", new JSONArray());
        String error = apply(call, goods);
        if (error == null && (goods.getString("name") == null || goods.get("price") == null)) {
            error = "商品名称和售价不能为空";
        }
        if (error != null) {
            return MallServer.fail(400, error);
        }
        long id = call.state.nextId();
        goods.put("id", id);
        goods.put("ctime", System.currentTimeMillis());
        call.state.list("goods").add(goods);
        return MallServer.ok(String.valueOf(id));
    }

    /** Changes the fields the request carries of the shop's goods "id". */
    private Object edit(Call call) {
        JSONObject goods = ownGoods(call, call.lng("id", -1));
        if (goods == null) {
            return MallServer.fail(404, "商品不存在");
        }
        JSONObject changed = new JSONObject(true);
        changed.putAll(goods);
        String error = apply(call, changed);
        if (error != null) {
            return MallServer.fail(400, error);
        }
        goods.putAll(changed);
        return MallServer.ok(null);
    }

    /** Puts the goods of "ids" (comma-joined) on sale (status 1) or off sale (status 0). */
    private Object setStatus(Call call) {
        int status = call.integer("status", -1);
        if (status != 0 && status != 1) {
            return MallServer.fail(400, "状态不正确");
        }
        List<JSONObject> goods = goodsOfIds(call);
        if (goods == null) {
            return MallServer.fail(404, "商品不存在");
        }
        for (JSONObject g : goods) {
            g.put("status", status);
        }
        return MallServer.ok(null);
    }

    /** Deletes the goods of "ids" (comma-joined). */
    private Object remove(Call call) {
        List<JSONObject> goods = goodsOfIds(call);
        if (goods == null) {
            return MallServer.fail(404, "商品不存在");
        }
        call.state.list("goods").removeAll(goods);
        return MallServer.ok(null);
    }

    /** The shop's goods "ids" names, or null when it names none or one the shop does not have. */
    private static List<JSONObject> goodsOfIds(Call call) {
        String ids = call.str("ids");
        if (ids == null) {
            return null;
        }
        List<JSONObject> goods = new ArrayList<>();
        for (String id : ids.split(",")) {
            JSONObject g;
            try {
                g = ownGoods(call, Long.parseLong(id.trim()));
            } catch (NumberFormatException e) {
                return null;
            }
            if (g == null) {
                return null;
            }
            goods.add(g);
        }
        return goods;
    }

    private static JSONObject ownGoods(Call call, long id) {
        JSONObject shop = ownShop(call);
        JSONObject g = call.state.find("goods", "id", id);
        return shop == null || g == null || g.getLongValue("sid") != shop.getLongValue("id") ? null : g;
    }

    /**
     * Copies the goods fields the request carries into the record; the reason when one cannot be
     * taken (a price that is not a positive amount, an original price sent below the price, a code
     * another goods of the shop has), else null.
     */
    private static String apply(Call call, JSONObject goods) {
        if (call.has("name")) {
            goods.put("name", call.str("name").trim());
        }
        if (call.has("pNumber")) {
            String code = call.str("pNumber").trim();
            long sid = goods.getLongValue("sid");
            Object id = goods.get("id");
            if (!call.state.select("goods", g -> g.getLongValue("sid") == sid && code.equals(g.getString("pNumber"))
                    && !MallState.same(g.get("id"), id)).isEmpty()) {
                return "商品编号已存在";
            }
            goods.put("pNumber", code);
        }
        if (call.has("price")) {
            BigDecimal price = amount(call.str("price"));
            if (price == null || price.signum() <= 0) {
                return "售价不正确";
            }
            goods.put("price", price);
        }
        if (call.has("originalPrice")) {
            BigDecimal original = amount(call.str("originalPrice"));
            if (original == null) {
                return "原价不正确";
            }
            if (goods.getBigDecimal("price") != null && original.compareTo(goods.getBigDecimal("price")) < 0) {
                return "售价不能高于原价";
            }
            goods.put("originalPrice", original.toPlainString());
        }
        if (call.has("isRecommend")) {
            goods.put("isRecommend", "1".equals(call.str("isRecommend")) ? 1 : 0);
        }
        if (call.has("extTitle")) {
            goods.put("extTitle", array(call.str("extTitle").split(",", -1)));
            goods.put("extValue", array(call.str("extValue", "").split(",", -1)));
        }
        if (call.params().containsKey("path")) {
            String path = call.str("path", "");
            goods.put("path", array(path.isEmpty() ? new String[0] : path.split(",")));
        }
        return null;
    }

    private static JSONArray array(String[] items) {
        JSONArray a = new JSONArray();
        a.addAll(Arrays.asList(items));
        return a;
    }

    private static BigDecimal amount(String text) {
        try {
            return new BigDecimal(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
