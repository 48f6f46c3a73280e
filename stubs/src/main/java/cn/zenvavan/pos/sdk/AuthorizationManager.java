// Stands in for the WangPOS terminal SDK (weipos) API, whose service runs only on the terminal.
package cn.zenvavan.pos.sdk;

import android.graphics.Bitmap;

import org.json.JSONObject;

import java.util.List;

/** The terminal's staff authorisation service. */
public interface AuthorizationManager {

    void requestAuthorize(String appId, String tranType, String requestDetail);

    void setAuthorizeCallback(AuthorizeCallback callback);

    void setAuthorizeApplicationList(String bitName, Bitmap bitmap, int authorizeType, List<String> funNameList);

    boolean checkUserInputStaffEnter(String staffCode, String passwd);

    boolean checkUserInput(String command, String input);

    boolean checkStaffEnterStatus();

    boolean startStaffEnter(String command);

    JSONObject getEnterStaffInfo();

    void destory();

    interface AuthorizeCallback {
        void getAuthorizeResult(int authorize);
    }
}
