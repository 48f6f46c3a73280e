/*
 * Turns a request's parameter map into an HTTP body, choosing the encoding from the name of the
 * AppApi.Action. Names containing FORM become a UTF-8 URL-encoded form. Names containing JSON
 * become a JSON envelope of params, sign, time and token, which is encrypted with DesUtils before
 * sending. Other names get no body. getFormRequestWithoutSign builds the same kind of form body
 * for callers that pass a map of strings.
 */
package cn.lanmeto.assistant.http;

import android.text.TextUtils;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.utils.Validator;

import com.melnodex.utils.DesUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ApiRequestFactory {

    public static Object getRequestEntity(
            AppApi.Action actionId, Object object) throws UnsupportedEncodingException {
        String actionName = actionId.name();
        // XML is tested first, so a name containing both XML and JSON gets null; for example
        // T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM contains only FORM and takes the form branch.
        if (actionName.contains("XML")) {
            return null;
        } else if (actionName.contains("JSON")) {
            return getJsonRequest(object);
        } else if (actionName.contains("FORM")) {
            // Form表单处理
            return getFormRequest(actionId, object);
        } else {
            return null;
        }
    }

    private static StringEntity getFormRequest(AppApi.Action actionId, Object object) throws UnsupportedEncodingException {
        if (object == null)
            return null;
        // Only a HashMap is accepted; null or any other type yields a null body rather than an
        // exception.
        if (!(object instanceof HashMap<?, ?>)) {
            return null;
        }
        HashMap<String, Object> mapParam = (HashMap<String, Object>) object;
        Set<String> mapKey = mapParam.keySet();
        Iterator<String> mapKeyItor = mapKey.iterator();
        String key = null;
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        try {
            while (mapKeyItor.hasNext()) {
                key = mapKeyItor.next();
                // String.valueOf turns a number such as pageNo 2 into "2" and a null value into
                // the text "null".
                params.add(new BasicNameValuePair(key, String.valueOf(mapParam.get(key))));
            }
            // Only the action name and the key set are logged, not the values.
            LogUtils.e("request url:" + actionId.name() + ":request params:" + mapKey);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new UrlEncodedFormEntity(params, "UTF-8");
    }

    /**
     * 接口无需进行签名处理
     */
    public static StringEntity getFormRequestWithoutSign(int actionId, Object object) throws
            UnsupportedEncodingException {
        if (object == null)
            return null;
        if (!(object instanceof HashMap<?, ?>)) {
            return null;
        }
        // Values must already be Strings and are passed unchanged into the pairs.
        HashMap<String, String> mapParam = (HashMap<String, String>) object;
        Set<String> mapKey = mapParam.keySet();
        Iterator<String> mapKeyItor = mapKey.iterator();
        String key = null;
        ArrayList<BasicNameValuePair> params = new ArrayList<>();
        try {
            while (mapKeyItor.hasNext()) {
                key = mapKeyItor.next();
                params.add(new BasicNameValuePair(key, mapParam.get(key)));
            }
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

        return new UrlEncodedFormEntity(params, "UTF-8");
    }


    private static StringEntity getJsonRequest(Object object) throws UnsupportedEncodingException {
        if (object == null) {
            // Unlike the form path, missing or non-map input yields an empty body rather than
            // null.
            return new StringEntity("");
        }
        if (!(object instanceof HashMap<?, ?>)) {
            return new StringEntity("");
        }
        HashMap<String, Object> mapParam = (HashMap<String, Object>) object;
        Set<String> mapKey = mapParam.keySet();
        Iterator<String> mapKeyItor = mapKey.iterator();
        String key;
        Object value;
        JSONObject jsonMain = new JSONObject(); // 主JSON对象
        JSONObject jsonParams = new JSONObject(); // 业务JSON参数对象
        try {
            while (mapKeyItor.hasNext()) { // 封装业务数据
                key = mapKeyItor.next();
                value = mapParam.get(key);
                // A null value is sent as "" inside params, while the sign below is computed from
                // the original map.
                if (value == null)
                    value = "";
                jsonParams.put(key, value);
            }
            String sign = "";
            // Seconds, not milliseconds: 5500 ms gives time 5.
            long time = System.currentTimeMillis() / 1000;
            String token = "";
            // A failure while reading the token or computing the sign is swallowed, so the request
            // still goes out with whatever sign and token were set before the failure.
            try {
                token = MyApplication.getUserInfo().getToken();
                String paramsStr = ParamsUtils.getJsonParamsString(mapParam);
                // An empty map gets no sign computed.
                if (mapParam.size() > 0) {
                    sign = Validator.getSignStr(mapParam, paramsStr, time + "");
                }
            } catch (Exception e) {
                // 无法获取 token 或签名时按已有内容发送
            }
            // With an empty map the envelope carries only time and, if present, token.
            if (jsonParams.length() > 0) {
                jsonMain.accumulate("params", jsonParams);
                jsonMain.accumulate("sign", sign);
            }
            jsonMain.accumulate("time", time + "");
            if (!TextUtils.isEmpty(token)) {
                jsonMain.accumulate("token", token);
            }
            String jsonStr = jsonMain.toString();
            // The whole JSON text is encrypted, so the body is the DesUtils output, not readable
            // JSON.
            jsonStr = DesUtils.encrypt(jsonStr);
            return new StringEntity(jsonStr, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while building gives an empty body; null is returned only if that also
            // fails.
            try {
                return new StringEntity("");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
                return null;
            }
        }
    }
}
