// Stands in for the mall back end's POS log collection (api/pos/log).
package standin.mall;

import com.alibaba.fastjson.JSONObject;

/**
 * The POS log files a shop's assistant uploads (table "posLogs": name, mallId, shopId,
 * assistantId, content, ctime); an upload of a file already sent replaces its content.
 */
public class PayMiscEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.register("api/pos/log", this::posLog);
    }

    private Object posLog(Call call) {
        long shopId = call.lng("shopId", -1);
        if (!PosPaymentEndpoints.worksIn(call, shopId)) {
            return MallServer.fail(403, "无权操作该店铺");
        }
        String name = call.str("name");
        String content = call.str("content");
        if (name == null || name.isEmpty() || content == null || content.isEmpty()) {
            return MallServer.fail(400, "日志内容为空");
        }
        JSONObject log = null;
        for (JSONObject l : call.state.select("posLogs", l -> name.equals(l.getString("name")) && l.getLongValue("shopId") == shopId)) {
            log = l;
        }
        if (log == null) {
            log = new JSONObject(true);
            log.put("id", call.state.nextId());
            call.state.list("posLogs").add(log);
        }
        log.put("name", name);
        log.put("mallId", call.lng("mallId", -1));
        log.put("shopId", shopId);
        log.put("assistantId", call.assistant().getLongValue("id"));
        log.put("content", content);
        log.put("ctime", System.currentTimeMillis());
        return MallServer.ok(true);
    }
}
