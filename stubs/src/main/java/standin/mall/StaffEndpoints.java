// Stands in for the mall back end's staff and role services.
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * The shop's roles (table "roles": sid 0 are the mall's default roles, the rest belong to a shop;
 * each keeps the model and resource ids it grants), the permission tree they pick from (table
 * "authModels") and the shop's staff ("assistants" whose shopIds hold the shop) with their roles
 * (table "astRoles": aid, sid, roleIds).
 */
public class StaffEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.register("api/app/auth/role/list", this::roleList);
        s.register("api/app/auth/role/view", this::roleView);
        s.register("api/app/auth/select/model/list", call -> MallServer.ok(tree(call, null)));
        s.register("api/app/auth/role/edit", this::roleEdit);
        s.register("api/ast/list", call -> staff(call, -1));
        s.register("api/ast/role/list/ast", call -> staff(call, call.integer("roleId", -2)));
        s.register("api/ast/edit", this::astEdit);
        s.register("api/enterprise/memberadd", call -> wechatMember(call, true));
        s.register("api/enterprise/memberremove", call -> wechatMember(call, false));
        s.register("api/ast/edit/role", this::astEditRole);
    }

    private static long sid(Call call) {
        JSONObject shop = ShopEndpoints.myShop(call, "sid");
        return shop == null ? -1 : shop.getLongValue("id");
    }

    private static List<JSONObject> rolesOf(Call call, long sid) {
        return call.state.select("roles", r -> r.getLongValue("sid") == 0 || r.getLongValue("sid") == sid);
    }

    private static JSONArray roleIdsOf(Call call, long aid, long sid) {
        for (JSONObject r : call.state.select("astRoles", r -> r.getLongValue("aid") == aid && r.getLongValue("sid") == sid)) {
            return r.getJSONArray("roleIds");
        }
        return new JSONArray();
    }

    private static boolean inShop(JSONObject ast, long sid) {
        JSONArray ids = ast.getJSONArray("shopIds");
        for (int i = 0; ids != null && i < ids.size(); i++) {
            if (MallState.same(ids.get(i), sid)) {
                return true;
            }
        }
        return false;
    }

    /** The shop's roles (valid=true: only those in force) with how many of its staff have each. */
    private Object roleList(Call call) {
        long sid = sid(call);
        boolean validOnly = "true".equals(call.str("valid"));
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject r : rolesOf(call, sid)) {
            if (validOnly && !r.getBooleanValue("status")) {
                continue;
            }
            int n = 0;
            for (JSONObject a : call.state.select("astRoles", a -> a.getLongValue("sid") == sid)) {
                n += a.getJSONArray("roleIds").contains(r.getInteger("id")) ? 1 : 0;
            }
            JSONObject b = new JSONObject(true);
            b.put("id", r.get("id"));
            b.put("cname", r.get("cname"));
            b.put("description", r.get("description"));
            b.put("accountNum", n);
            b.put("def", r.getBooleanValue("def"));
            out.add(b);
        }
        return MallServer.ok(out);
    }

    /** The permission tree, each model and resource marked selectEd when the role grants it. */
    private static JSONArray tree(Call call, JSONObject role) {
        JSONArray models = role == null ? new JSONArray() : role.getJSONArray("modelIds");
        JSONArray resources = role == null ? new JSONArray() : role.getJSONArray("resourceIds");
        JSONArray out = new JSONArray();
        for (Object tab : call.state.list("authModels")) {
            JSONArray beans = new JSONArray();
            for (Object m : ((JSONObject) tab).getJSONArray("appModelBean")) {
                JSONObject model = ((JSONObject) m).clone();
                model.put("selectEd", models.contains(model.getInteger("id")));
                JSONArray res = new JSONArray();
                for (Object r : model.getJSONArray("appResourceBeen")) {
                    JSONObject resource = ((JSONObject) r).clone();
                    resource.put("selectEd", resources.contains(resource.getInteger("id")));
                    res.add(resource);
                }
                model.put("appResourceBeen", res);
                beans.add(model);
            }
            JSONObject t = new JSONObject(true);
            t.put("appModelBean", beans);
            out.add(t);
        }
        return out;
    }

    private Object roleView(Call call) {
        long sid = sid(call);
        int id = call.integer("roleId", -1);
        for (JSONObject r : rolesOf(call, sid)) {
            if (r.getIntValue("id") == id) {
                JSONObject b = new JSONObject(true);
                b.put("roleId", id);
                b.put("roleName", r.get("cname"));
                b.put("description", r.get("description"));
                b.put("status", r.getBooleanValue("status"));
                b.put("def", r.getBooleanValue("def"));
                b.put("appModelTypeBeanList", tree(call, r));
                return MallServer.ok(b);
            }
        }
        return MallServer.fail(404, "角色不存在");
    }

    /** Adds a role to the shop (no id) or changes one of its own; the mall's default roles cannot change. */
    private Object roleEdit(Call call) {
        long sid = sid(call);
        String cname = call.str("cname");
        if (sid < 0) {
            return MallServer.fail(404, "店铺不存在");
        }
        if (cname == null || cname.trim().isEmpty()) {
            return MallServer.fail(400, "角色名称不能为空");
        }
        JSONObject role;
        if (call.has("id")) {
            role = call.state.find("roles", "id", call.lng("id", -1));
            if (role == null || role.getLongValue("sid") != sid) {
                return MallServer.fail(400, "默认角色不能修改");
            }
        } else {
            role = new JSONObject(true);
            role.put("id", (int) call.state.nextId());
            role.put("sid", sid);
            role.put("def", false);
            call.state.list("roles").add(role);
        }
        role.put("cname", cname.trim());
        role.put("description", call.str("description", ""));
        role.put("status", !"false".equals(call.str("status")));
        JSONArray models = new JSONArray();
        JSONArray resources = new JSONArray();
        for (String key : call.params().keySet()) {
            if (key.matches("modelResources\\[\\d+]\\.modelId")) {
                models.add(call.integer(key, -1));
            } else if (key.matches("modelResources\\[\\d+]\\.resourceIds\\[\\d+]")) {
                resources.add(call.integer(key, -1));
            }
        }
        role.put("modelIds", models);
        role.put("resourceIds", resources);
        return MallServer.ok(true);
    }

    /** The shop's staff (roleId -1: all of them, else those with the role), with their sales and roles. */
    private Object staff(Call call, int roleId) {
        long sid = sid(call);
        List<JSONObject> out = new ArrayList<>();
        for (JSONObject a : call.state.select("assistants", a -> inShop(a, sid))) {
            JSONArray roleIds = roleIdsOf(call, a.getLongValue("id"), sid);
            if (roleId != -1 && !roleIds.contains(roleId)) {
                continue;
            }
            JSONArray roles = new JSONArray();
            for (JSONObject r : rolesOf(call, sid)) {
                if (roleIds.contains(r.getInteger("id"))) {
                    JSONObject rb = new JSONObject(true);
                    rb.put("id", r.get("id"));
                    rb.put("name", r.get("cname"));
                    roles.add(rb);
                }
            }
            BigDecimal sales = BigDecimal.ZERO;
            for (JSONObject o : call.state.select("orders", o -> MallState.same(a.get("mobile"), o.get("astMobile")))) {
                JSONObject order = o.getJSONObject("order");
                if (order.getLongValue("shopId") == sid && order.getIntValue("status") == 2) {
                    sales = sales.add(order.getBigDecimal("payPrice"));
                }
            }
            JSONObject b = new JSONObject(true);
            b.put("id", a.get("id"));
            b.put("name", a.get("name"));
            b.put("mobile", a.get("mobile"));
            b.put("ctime", a.containsKey("ctime") ? String.valueOf(a.get("ctime")) : "");
            b.put("saleAmount", sales.doubleValue());
            b.put("appRoleBeen", roles);
            out.add(b);
        }
        return MallServer.ok(out);
    }

    /** type add: a new member of the shop (by mobile); edit: a member's name; delete: takes him off the shop. */
    private Object astEdit(Call call) {
        long sid = sid(call);
        if (sid < 0) {
            return MallServer.fail(404, "店铺不存在");
        }
        String type = call.str("type", "");
        if ("add".equals(type)) {
            String name = call.str("name");
            String mobile = call.str("mobile");
            if (name == null || mobile == null || !mobile.matches("1\\d{10}")) {
                return MallServer.fail(400, "请填写姓名和正确的手机号");
            }
            JSONObject ast = call.state.find("assistants", "mobile", mobile);
            if (ast != null && inShop(ast, sid)) {
                return MallServer.fail(400, "该手机号已是本店员工");
            }
            if (ast == null) {
                ast = new JSONObject(true);
                long id = call.state.nextId();
                ast.put("id", id);
                ast.put("name", name);
                ast.put("mobile", mobile);
                ast.put("nickName", "");
                ast.put("img", "");
                ast.put("astType", 2);
                ast.put("onlyCode", "A" + id);
                ast.put("shopIds", new JSONArray());
                ast.put("ctime", System.currentTimeMillis());
                call.state.list("assistants").add(ast);
            }
            ast.getJSONArray("shopIds").add(sid);
            return MallServer.ok(ast.get("id"));
        }
        JSONObject ast = call.state.find("assistants", "id", call.lng("id", -1));
        if (ast == null || !inShop(ast, sid)) {
            return MallServer.fail(404, "员工不存在");
        }
        if ("edit".equals(type)) {
            if (!call.has("name")) {
                return MallServer.fail(400, "员工姓名不能为空");
            }
            ast.put("name", call.str("name"));
            return MallServer.ok(ast.get("id"));
        }
        if ("delete".equals(type)) {
            if (MallState.same(ast.get("id"), call.assistant().get("id"))) {
                return MallServer.fail(400, "不能删除自己");
            }
            ast.getJSONArray("shopIds").removeIf(id -> MallState.same(id, sid));
            call.state.list("astRoles").removeIf(r -> MallState.same(((JSONObject) r).get("aid"), ast.get("id"))
                    && ((JSONObject) r).getLongValue("sid") == sid);
            return MallServer.ok(ast.get("id"));
        }
        return MallServer.fail(400, "未知操作");
    }

    /** Puts the member (mobile) into the enterprise WeChat, or takes him out. */
    private Object wechatMember(Call call, boolean member) {
        JSONObject ast = call.state.find("assistants", "mobile", call.str("mobile"));
        if (ast == null) {
            return MallServer.fail(404, "员工不存在");
        }
        ast.put("wechatMember", member);
        return MallServer.ok(null);
    }

    /** Sets the roles (roleIds[i]) a member (mobile) of the shop has there. */
    private Object astEditRole(Call call) {
        long sid = sid(call);
        JSONObject ast = call.state.find("assistants", "mobile", call.str("mobile"));
        if (ast == null || !inShop(ast, sid)) {
            return MallServer.fail(404, "员工不存在");
        }
        JSONArray roleIds = new JSONArray();
        for (String key : call.params().keySet()) {
            if (key.matches("roleIds\\[\\d+]")) {
                roleIds.add(call.integer(key, -1));
            }
        }
        long aid = ast.getLongValue("id");
        call.state.list("astRoles").removeIf(r -> ((JSONObject) r).getLongValue("aid") == aid
                && ((JSONObject) r).getLongValue("sid") == sid);
        JSONObject r = new JSONObject(true);
        r.put("aid", aid);
        r.put("sid", sid);
        r.put("roleIds", roleIds);
        call.state.list("astRoles").add(r);
        return MallServer.ok(null);
    }
}
