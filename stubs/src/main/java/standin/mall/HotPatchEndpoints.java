// Stands in for the mall back end's hot-fix service (no back end can be had here): patches on offer and their files.
package standin.mall;

import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Table "hotPatches" (none shipped; a record is {appVersion, patchVersion, open, mobile, name,
 * content}): api/ioshotfix/android/check answers the newest patch for the caller's appVersion with
 * its download path and the MD5 of its file; "patches/NAME" serves the file (the content's bytes).
 */
public class HotPatchEndpoints implements Endpoints {

    @Override
    public void register(MallServer s) {
        s.registerOpen("api/ioshotfix/android/check", this::check);
        s.registerPrefix("patches/", this::file);
    }

    private Object check(Call call) throws NoSuchAlgorithmException {
        String appVersion = call.str("appVersion");
        JSONObject newest = null;
        for (JSONObject p : call.state.select("hotPatches", r -> MallState.same(r.get("appVersion"), appVersion))) {
            if (newest == null || CoreEndpoints.compareVersions(p.getString("patchVersion"), newest.getString("patchVersion")) > 0) {
                newest = p;
            }
        }
        if (newest == null) {
            return MallServer.ok(null);
        }
        JSONObject b = new JSONObject(true);
        b.put("mobile", newest.getString("mobile"));
        b.put("open", newest.getIntValue("open"));
        b.put("patchVersion", newest.getString("patchVersion"));
        b.put("path", MallServer.ROOT + "patches/" + newest.getString("name"));
        b.put("key", md5Hex(bytes(newest)));
        return MallServer.ok(b);
    }

    private Object file(Call call) {
        String name = call.path.substring("patches/".length());
        JSONObject p = call.state.find("hotPatches", "name", name);
        return p == null ? MallServer.fail(404, "补丁不存在") : bytes(p);
    }

    private static byte[] bytes(JSONObject patch) {
        return String.valueOf(patch.getString("content")).getBytes(StandardCharsets.UTF_8);
    }

    private static String md5Hex(byte[] data) throws NoSuchAlgorithmException {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) {
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
