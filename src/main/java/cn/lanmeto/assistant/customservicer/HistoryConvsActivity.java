/*
 * Shows the customer-service conversation history once the shared chat client has logged in.
 * onCreate starts the login, and the callback either adds HistoryConvsFragment to the container or
 * shows the error and closes. Leaving the page logs an analytics event.
 */
package cn.lanmeto.assistant.customservicer;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.TalkingDataUtils;

import com.melnodex.chat.ChatClient;
import com.melnodex.utils.ShowMessage;

public class HistoryConvsActivity extends BaseActivity
        implements ChatClient.ChatClientLoginListener {

    protected String pageTag = "sss";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);

        MyApplication.getChatClient().login(this);

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        TalkingDataUtils.onEvent(getPageName(), "客服未读消息_返回");
    }

    @Override
    public void onChatLoginListener(boolean login,String uid, String err) {

        // No fragment is added after a failed login, so the page closes after the error toast.
        if(!login) {
            ShowMessage.showToast(this, err);
            finish();
            return ;
        }

        addFragment(R.id.id_container_fragment, HistoryConvsFragment.newInstance());
    }


    @Override
    protected String getPageName() {
        return "客服未读消息页";
    }


}
