// Stand-in for ShareSDK's WeChat callback activity (cn.sharesdk.wechat.utils.WechatHandlerActivity):
// WeChat starts the app's wxapi.WXEntryActivity; a get-message or show-message request from WeChat
// is read from the intent (OpenSDK bundle) and handed to the two callbacks.
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;

public class WechatHandlerActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handleRequest(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleRequest(intent);
    }

    /** WeChat asks the app for a message to send. */
    public void onGetMessageFromWXReq(WXMediaMessage msg) {
    }

    /** WeChat asks the app to show a message it was sent. */
    public void onShowMessageFromWXReq(WXMediaMessage msg) {
    }

    private void handleRequest(Intent intent) {
        Bundle extras = intent == null ? null : intent.getExtras();
        if (extras == null) {
            return;
        }
        switch (extras.getInt("_wxapi_command_type", 0)) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                onGetMessageFromWXReq(new WXMediaMessage());
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                onShowMessageFromWXReq(convert(new ShowMessageFromWX.Req(extras).message));
                break;
            default:
                break;
        }
    }

    private static WXMediaMessage convert(com.tencent.mm.opensdk.modelmsg.WXMediaMessage in) {
        if (in == null) {
            return null;
        }
        WXMediaMessage msg = new WXMediaMessage();
        if (in.mediaObject instanceof com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) {
            com.tencent.mm.opensdk.modelmsg.WXAppExtendObject ext =
                    (com.tencent.mm.opensdk.modelmsg.WXAppExtendObject) in.mediaObject;
            WXAppExtendObject obj = new WXAppExtendObject();
            obj.extInfo = ext.extInfo;
            msg.mediaObject = obj;
        }
        return msg;
    }
}
