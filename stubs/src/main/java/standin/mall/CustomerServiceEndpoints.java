// Stands in for the mall back end's customer-service chat services (no back end can be had here).
package standin.mall;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

/**
 * api/customerservice/getcsinfo: the chat profile (onlyCode, nickName, mobile, imgPath,
 * headDefault) of each chat id in "onlycodes" (comma separated), from the customers of table
 * "csUsers" or the assistants; unknown ids are left out.
 * api/customerservice/updatedialog: keeps the last message of a conversation (dialogid, csserial =
 * its sender, question) in table "csDialogs", one record per conversation.
 */
public class CustomerServiceEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.register("api/customerservice/getcsinfo", this::csInfo);
        s.register("api/customerservice/updatedialog", this::updateDialog);
    }

    private Object csInfo(Call call) {
        JSONArray infos = new JSONArray();
        for (String code : call.str("onlycodes", "").split(",")) {
            if (code.isEmpty()) {
                continue;
            }
            JSONObject user = call.state.find("csUsers", "onlyCode", code);
            if (user != null) {
                infos.add(user);
                continue;
            }
            JSONObject ast = call.state.find("assistants", "onlyCode", code);
            if (ast != null) {
                JSONObject info = new JSONObject(true);
                info.put("onlyCode", code);
                info.put("nickName", ast.getString("nickName"));
                info.put("mobile", ast.getString("mobile"));
                info.put("imgPath", ast.getString("img"));
                info.put("headDefault", 0);
                infos.add(info);
            }
        }
        return MallServer.ok(infos);
    }

    private Object updateDialog(Call call) {
        String dialogId = call.str("dialogid");
        if (dialogId == null || dialogId.isEmpty()) {
            return MallServer.fail(400, "会话不存在");
        }
        JSONObject dialog = call.state.find("csDialogs", "dialogid", dialogId);
        if (dialog == null) {
            dialog = new JSONObject(true);
            dialog.put("dialogid", dialogId);
            call.state.list("csDialogs").add(dialog);
        }
        dialog.put("csserial", call.str("csserial"));
        dialog.put("question", call.str("question"));
        dialog.put("astOnlyCode", call.assistant().getString("onlyCode"));
        dialog.put("updateTime", System.currentTimeMillis());
        return MallServer.ok(null);
    }
}
