/*
 * Chat client built on LeanCloud messaging. The constructor initialises LeanCloud with the given
 * app id and key, then installs the message and conversation handlers. After turning on offline
 * message push it creates the history model and restores unread messages. initClientInfo and
 * logout bind and unbind the logged-in user, keeping UserInfo's chat client id in step. Unread
 * messages round-trip through the "unreadmessage" preference key, and member details for unknown
 * clients are fetched from the app's API.
 */
package cn.lanmeto.assistant.app;

import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.customservicer.HistoryConvsActivity;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.SPUtil;

import com.avos.avoscloud.AVOSCloud;
import com.avos.avoscloud.im.v2.AVIMClient;
import com.avos.avoscloud.im.v2.AVIMMessageManager;
import com.melnodex.chat.ChatClient;
import com.melnodex.chat.ChatEventHandler;
import com.melnodex.chat.ChatMessageReciver;
import com.melnodex.chat.HistoryConvsModel;
import com.melnodex.chat.MemberInfoBean;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微聊客户端
 */
public class MyChatClient extends ChatClient {

    private MyApplication mApp;

    public MyChatClient(MyApplication app, String appID, String appKey) {
        this.mApp = app;
        // LeanCloud is initialised before the handlers are registered and the history model is
        // created, since everything after depends on the SDK.
        AVOSCloud.initialize(app, appID, appKey);
        AVIMMessageManager.registerDefaultMessageHandler(new ChatMessageReciver(this));
        AVIMMessageManager.setConversationEventHandler(new ChatEventHandler(this));
        AVIMClient.setOfflineMessagePush(true);
        initPush();
        this.historyConvsModel = new HistoryConvsModel(this);
        // Runs after historyConvsModel is assigned, restoring unread state saved by
        // saveUnreadMessage; "{}" is used when nothing was saved.
        pickUnreadMessage();
    }

    /**
     * 初始化聊天客户端
     *
     * @param userId   登录用户ID
     * @param userName 登录用户姓名
     */
    public void initClientInfo(String userId, String userName) {
        // The user id doubles as the chat client id and as the member's only code, so all three
        // stay equal.
        clientId = userId;
        registChannel(mApp, HistoryConvsActivity.class);
        MyApplication.getUserInfo().setChatClientId(clientId);
        MemberInfoBean memberInfoBean = new MemberInfoBean();
        memberInfoBean.setMobile(MyApplication.getUserInfo().getMobileNumer());
        memberInfoBean.setNickName(userName);
        memberInfoBean.setOnlyCode(clientId);
        addMemberInfo(userId, memberInfoBean);
    }

    @Override
    public void logout() {
        // Undoes initClientInfo in reverse: unread messages cleared, channel removed, client id
        // dropped and UserInfo's copy set to "".
        clearNoReadMessage(null);
        removeChannel(mApp);
        this.clientId = null;
        MyApplication.getUserInfo().setChatClientId("");
    }

    @Override
    public void saveUnreadMessage(String unreadMsg) {
        SPUtil.update("unreadmessage", unreadMsg);
    }

    public void pickUnreadMessage() {
        super.pickUnreadMessage((String)SPUtil.query("unreadmessage", String.class, "{}"));
    }

    public void queryRecentConv(HistoryConvsModel.OnQueryHistoryConvListener listener) {
        historyConvsModel.queryRecentConv(listener);
    }

    @Override
    public void queryClientInfo(final ClientInfoQueryListener listener) {
        // Returns without a request when there are no clients lacking info or when their codes
        // join to nothing.
        if (noInfoClients == null || noInfoClients.size()==0) {
            return;
        }
        Map<String, Object> param = queryNoInfoClients();
        if (param == null) {
            return;
        }
        AppApi.getCSInfo(mApp, new ApiRequestListener() {
            @Override
            public void onSuccess(AppApi.Action action, Object result) {
                // Member details come from the response's business object; on error the listener
                // is not called.
                BaseResponsePageObj pageObj = (BaseResponsePageObj) result;
                addMemberInfo((List)pageObj.getBusinessObj(), listener);
            }
            @Override
            public void onError(AppApi.Action action, int errorType, String errorMsg, Object result) {
            }
        }, param);
    }

    private Map<String, Object> queryNoInfoClients() {
        String spaceString = "";
        String onlyCodes = "";
        // Codes are joined with commas and no trailing separator, so clients "a", "b" and "c" give
        // "a,b,c".
        for (String clientId : getNoInfoClients()) {
            onlyCodes = onlyCodes + spaceString + clientId;
            spaceString = ",";
        }
        if (StringUtils.isEmpty(onlyCodes)) {
            return null;
        }
        Map<String, Object> param = new HashMap<>();
        param.put("onlycodes", onlyCodes);
        return param;
    }

}
