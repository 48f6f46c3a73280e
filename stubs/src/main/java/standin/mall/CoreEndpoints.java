// Stands in for the mall back end's sign-in, shop, assistant, home and upload services.
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

/** The endpoints of the start path, the home screen and the user centre's head. */
public class CoreEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.registerOpen("api/reg", this::reg);
        s.registerOpen("api/login", this::login);
        s.registerOpen("api/app/check", this::appCheck);
        s.register("api/ast/shops", this::astShops);
        s.register("api/shop/view", this::shopView);
        s.register("api/ast/view", call -> MallServer.ok(assistantView(call.assistant())));
        s.register("api/ast/save", this::astSave);
        s.register("api/app/auth/hava/model/list", call -> MallServer.ok(call.state.list("models")));
        s.register("api/broadcast/app", this::broadcasts);
        s.register("api/assistantcontent/list", this::banners);
        s.register("api/order/ast/list", this::orders);
        s.register("stat/statapi/shop/realtime/salesdata", this::salesData);
        s.register("api/ast/number", this::newsNumber);
        s.register("api/ast/reward/detail", this::rewards);
        s.register("api/ast/view/assistant", this::appraise);
        s.register("api/fileupload/single", this::upload);
        s.registerPrefix("files/", call -> call.state.files.get(call.path.substring(Math.min(call.path.length(), "files/".length()))));
    }

    /** Hands out a fresh six-digit code for the mobile; the app fills in what follows the first character. */
    private Object reg(Call call) {
        String mobile = call.str("mobile");
        if (mobile == null || !mobile.matches("1\\d{10}")) {
            return MallServer.fail(400, "手机号格式不正确");
        }
        String code = call.state.randomDigits(6);
        call.state.codes.put(mobile, code);
        return MallServer.ok("#" + code);
    }

    /** Checks the code api/reg handed out; answers a new token and the assistant's shops. */
    private Object login(Call call) {
        String mobile = call.str("mobile");
        String code = call.str("pwd");
        if (mobile == null || code == null || !code.equals(call.state.codes.get(mobile))) {
            return MallServer.fail(400, "验证码错误");
        }
        JSONObject ast = call.state.find("assistants", "mobile", mobile);
        if (ast == null) {
            return MallServer.fail(400, "该手机号未开通店员账号");
        }
        call.state.codes.remove(mobile);
        ast.put("aliDeviceId", call.str("aliDeviceId"));
        String token = call.state.randomToken();
        call.state.tokens.put(token, ast.getLong("id"));
        JSONObject obj = new JSONObject(true);
        obj.put("token", token);
        obj.put("shops", shopsOf(call.state, ast));
        return MallServer.ok(obj);
    }

    private Object astShops(Call call) {
        return MallServer.ok(shopsOf(call.state, call.assistant()));
    }

    private static List<JSONObject> shopsOf(MallState state, JSONObject ast) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray ids = ast.getJSONArray("shopIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            JSONObject shop = state.find("shops", "id", ids.get(i));
            if (shop != null) {
                JSONObject b = new JSONObject(true);
                b.put("sid", shop.getLongValue("id"));
                b.put("mid", shop.getLongValue("mid"));
                b.put("onlyCode", shop.getString("onlyCode"));
                b.put("shopName", shop.getString("name"));
                b.put("mallName", shop.getString("mallName"));
                out.add(b);
            }
        }
        return out;
    }

    /** The shop of the Auth-Scode header, when the assistant works there. */
    private static JSONObject myShop(Call call) {
        JSONObject shop = call.shop();
        JSONArray ids = call.assistant().getJSONArray("shopIds");
        for (int i = 0; shop != null && ids != null && i < ids.size(); i++) {
            if (MallState.same(ids.get(i), shop.get("id"))) {
                return shop;
            }
        }
        return null;
    }

    private Object shopView(Call call) {
        JSONObject shop = myShop(call);
        return shop == null ? MallServer.fail(404, "店铺不存在") : MallServer.ok(shop);
    }

    private static JSONObject assistantView(JSONObject ast) {
        JSONObject b = new JSONObject(true);
        for (String k : new String[]{"name", "mobile", "nickName", "img", "astType", "onlyCode"}) {
            b.put(k, ast.get(k));
        }
        return b;
    }

    /** Saves the nick name and/or the photo ("path") the assistant sends. */
    private Object astSave(Call call) {
        JSONObject ast = call.assistant();
        if (!call.has("nickName") && !call.has("path")) {
            return MallServer.fail(400, "没有要保存的内容");
        }
        if (call.has("nickName")) {
            ast.put("nickName", call.str("nickName"));
        }
        if (call.has("path")) {
            // the path is relative to the image host; the avatar is shown from this address as it is
            ast.put("img", MallServer.ROOT + "files/" + call.str("path"));
        }
        return MallServer.ok(null);
    }

    private Object broadcasts(Call call) {
        JSONObject shop = myShop(call);
        long mid = shop == null ? -1 : shop.getLongValue("mid");
        List<JSONObject> list = call.state.select("broadcasts", b -> b.getLongValue("mid") == mid);
        list.sort(Comparator.comparingLong((JSONObject b) -> b.getLongValue("startTime")).reversed());
        return MallServer.ok(list);
    }

    private Object banners(Call call) {
        JSONObject shop = myShop(call);
        long mid = shop == null ? -1 : shop.getLongValue("mid");
        List<JSONObject> list = call.state.select("banners", b -> b.getLongValue("mid") == mid);
        list.sort(Comparator.comparingInt(b -> b.getIntValue("sort")));
        JSONObject obj = new JSONObject(true);
        obj.put("list", list);
        return MallServer.ok(obj);
    }

    /**
     * The orders of the shop (shopId, else the Auth-Scode shop), newest first; filters: status
     * ("" for all), mobile (the buyer's), astMobile (the assistant's); pages of p.pageSize.
     */
    private Object orders(Call call) {
        long sid = call.has("shopId") ? call.lng("shopId", -1) : (call.shop() == null ? -1 : call.shop().getLongValue("id"));
        String status = call.str("status");
        String mobile = call.str("mobile");
        String astMobile = call.str("astMobile");
        List<JSONObject> list = call.state.select("orders", o -> {
            JSONObject order = o.getJSONObject("order");
            return order.getLongValue("shopId") == sid
                    && (status == null || MallState.same(order.get("status"), status))
                    && (mobile == null || mobile.equals(o.getString("phone")) || mobile.equals(order.getString("godId")))
                    && (astMobile == null || astMobile.equals(o.getString("astMobile")));
        });
        list.sort(Comparator.comparingLong((JSONObject o) -> o.getJSONObject("order").getLongValue("ctime")).reversed());
        return MallServer.page(list, call, 20);
    }

    /** Today's paid orders of the shop: their number and amount. */
    private Object salesData(Call call) {
        long sid = call.lng("shopId", -1);
        Calendar day = Calendar.getInstance();
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        long from = day.getTimeInMillis();
        long to = from + 24L * 3600 * 1000;
        int count = 0;
        java.math.BigDecimal amount = java.math.BigDecimal.ZERO;
        for (JSONObject o : call.state.select("orders", o -> o.getJSONObject("order").getLongValue("shopId") == sid)) {
            JSONObject order = o.getJSONObject("order");
            long paid = order.getLongValue("payDoneTime");
            if (order.getIntValue("status") == 2 && paid >= from && paid < to) {
                count++;
                amount = amount.add(order.getBigDecimal("payPrice"));
            }
        }
        JSONObject obj = new JSONObject(true);
        obj.put("orderNum", count);
        obj.put("salesAmount", amount.doubleValue());
        return MallServer.ok(obj);
    }

    /** How many of the assistant's messages are unread. */
    private Object newsNumber(Call call) {
        long aid = call.assistant().getLongValue("id");
        int unread = call.state.select("news", n -> n.getLongValue("aid") == aid && !n.getBooleanValue("read")).size();
        JSONObject obj = new JSONObject();
        obj.put("newsUserNumber", String.valueOf(unread));
        return MallServer.ok(obj);
    }

    /** The assistant's rewards, newest first, with the sum of their points as businessObj. */
    private Object rewards(Call call) {
        long aid = call.assistant().getLongValue("id");
        List<JSONObject> list = call.state.select("rewards", r -> r.getLongValue("aid") == aid);
        list.sort(Comparator.comparingLong((JSONObject r) -> r.getLongValue("ctime")).reversed());
        int sum = 0;
        for (JSONObject r : list) {
            sum += r.getIntValue("score");
        }
        JSONObject page = MallServer.page(list, call, 10);
        page.put("businessObj", sum);
        return page;
    }

    /** The customers' appraisal of the assistant: number of comments and mean score. */
    private Object appraise(Call call) {
        long aid = call.assistant().getLongValue("id");
        List<JSONObject> list = call.state.select("astComments", c -> c.getLongValue("aid") == aid);
        float sum = 0;
        for (JSONObject c : list) {
            sum += c.getFloatValue("score");
        }
        JSONObject obj = new JSONObject(true);
        obj.put("commentSum", list.size());
        obj.put("score", list.isEmpty() ? 0 : Math.round(sum * 10 / list.size()) / 10f);
        return MallServer.ok(obj);
    }

    /** The newest version of the app named "name", and whether the caller's "v" should upgrade. */
    private Object appCheck(Call call) {
        JSONObject ver = call.state.find("appVersions", "name", call.str("name", "tassistant"));
        if (ver == null) {
            return MallServer.fail(404, "未知应用");
        }
        JSONObject obj = new JSONObject(true);
        obj.putAll(ver);
        boolean newer = compareVersions(ver.getString("newestVersion"), call.str("v", "0")) > 0;
        obj.put("isPromptUpgrade", newer ? "1" : "0");
        obj.put("isForceUpgrade", newer ? ver.getString("isForceUpgrade") : "0");
        return MallServer.ok(obj);
    }

    static int compareVersions(String a, String b) {
        String[] x = a.split("\\.");
        String[] y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0;
            int q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return Integer.compare(p, q);
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.replaceAll("\\D", ""));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Stores the multipart field "file" and answers its path under the image host (files/). */
    private Object upload(Call call) {
        Call.Upload file = call.file("file");
        if (file == null || file.bytes.length == 0) {
            return MallServer.fail(400, "没有上传文件");
        }
        String ext = "";
        int dot = file.fileName.lastIndexOf('.');
        if (dot >= 0) {
            ext = file.fileName.substring(dot);
        }
        String name = call.state.randomToken() + ext;
        call.state.files.put(name, file.bytes);
        // the path relative to the image host (files/), which the shop, goods and card photos keep:
        // at the top level for FileUploadUtil (SingleUploadUtil), as businessObj {url} for UploadUtil
        JSONObject where = new JSONObject();
        where.put("url", name);
        JSONObject r = MallServer.ok(where);
        r.put("url", name);
        return r;
    }
}
