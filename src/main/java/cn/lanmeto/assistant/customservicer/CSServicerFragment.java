/*
 * Customer-service chat screen built on BaseChatFragment. It sets up the title bar, input box and
 * message list, then opens the conversation whose id comes from the hosting activity's intent. The
 * ChatClient reports back through onConversationOpened, which either starts the chat on that
 * conversation or closes the activity on failure. Parsed messages are tagged with this
 * conversation, and each pause reports the newest chat message to the server through AppApi. The
 * ApiRequestListener callbacks are empty, so the result of that report is not used.
 */
package cn.lanmeto.assistant.customservicer;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.ViewUtils;
import cn.lanmeto.assistant.view.TitleBarView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.melnodex.chat.BaseChatFragment;
import com.melnodex.chat.BaseChatMessageBean;
import com.melnodex.chat.ChatClient;
import com.melnodex.chat.ChatConversation;
import com.melnodex.chat.ChatMessageBean;
import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.inputbox.InputBox;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CSServicerFragment extends BaseChatFragment implements ApiRequestListener,
        ChatClient.ConversationOpenListener {

    private LinearLayout mLinearLayout;

    private String mConversationId;

    public static CSServicerFragment newInstance() {
        return new CSServicerFragment();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pan mode keeps the window from resizing when the keyboard opens, and the keyboard starts
        // hidden.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN |
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Inflated with a null parent, so the root's layout params from the XML are not resolved
        // against the container.
        View root = inflater.inflate(R.layout.fragment_customservice, null);

        initTitleBar(root);

        initView(root);

        // Runs last so that the adapter and input box exist before the conversation is opened.
        initQuestionConversion();

        return root;
    }

    private void initTitleBar(View root) {

        TitleBarView view = (TitleBarView)root.findViewById(R.id.id_chat_titlebar);

        view.setTitle(R.string.customservice_name);

        view.setBackIcon(getActivity(), true);

    }

    private void initView(View view) {

        // Must be set before initInputBox, which hands this layout to the input box listener.
        mLinearLayout = (LinearLayout)view.findViewById(R.id.id_chat_layout);

        initInputBox(view);

        initListView(view, R.id.id_chat_record);

        initRefreshListView(ViewUtils.getLoadEmptyView(getActivity()), R.id.emptyDataText, R.id.emptyDataImage);

        mChatAdapter = new CSServicerMessageAdapter(getActivity(), this);

        mMessages.setAdapter(mChatAdapter);

    }

    private void initInputBox(View view) {

        mInputBox = (InputBox) view.findViewById(R.id.id_chat_messagebox);

        mInputBox.initView(R.layout.widget_inputbox_layout,
                R.id.id_inputbox_emoji,
                R.id.id_inputbox_emotion,
                R.id.id_inputbox_emo,
                R.id.id_inputbox_more,
                R.id.id_inputbox_send,
                R.id.id_inputbox_more_view,
                R.id.id_inputbox_more_frame);

        mInputBox.setInputBoxListener(getActivity(), mLinearLayout, this);

        mInputBox.setEmoRes(new int[] {
                R.drawable.icon_emo,
                R.drawable.icon_emo_keyboard,
        });

    }

    private void initQuestionConversion() {

        Bundle bundle = getActivity().getIntent().getExtras();

        // Requires the starting intent to carry extras that hold conversation_id; the same id is
        // later stamped onto parsed messages.
        mConversationId = bundle.getString("conversation_id");

        mChatClient = MyApplication.getChatClient();
        mChatClient.openConv(mConversationId, this);

    }

    @Override
    public void onConversationOpened(AVIMConversation conversation, String error) {

        // A null conversation means opening failed. The error is shown and the activity closes,
        // unless the fragment is already detached and getActivity returns null.
        if(conversation == null) {
            if(getActivity() == null)
                return ;
            ShowMessage.showToast(getActivity(), error);
            getActivity().finish();
            return ;
        }

        // Passes the opened conversation on to the base fragment to start the chat.
        initChatClient(conversation, true);

    }

    @Override
    public ChatConversation.ParsedMessageBean parseMessageCallBack(AVIMMessage message) {
        ChatConversation.ParsedMessageBean bean = super.parseMessageCallBack(message);
        // Every parsed message gets t set to 999 plus this page's conversation id.
        bean.t = 999;
        bean.addCid(mConversationId);
        return bean;
    }

    @Override
    public void onMessageFetchFinish(ChatConversation.FETCHSTATE state, int size) {
        super.onMessageFetchFinish(state, size);

        switch (state) {
            case LASTPAGE:
                // After the last page of history is fetched, the list is positioned from the top
                // using the fetched size.
                setListViewPos("top", size);
                break;
            default :
        }

    }

    @Override
    public void onError(AppApi.Action action, int error, String info, Object ext) {

    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {

    }

    @Override
    public void onPause() {
        super.onPause();
        // Runs on every pause, so leaving or backgrounding the screen sends at most one report.
        pushLastClientMessage();
    }

    /**
     * 把最后一条聊天消息提交到服务器
     */
    private void pushLastClientMessage() {

        if(mChatAdapter == null)
            return ;

        List<BaseChatMessageBean> data = mChatAdapter.getMessage();

        if(data == null || data.size() == 0)
            return ;

        // Walks backwards to find the newest ChatMessageBean and skips other bean kinds. Example:
        // [text A, text B, non-message bean] reports B.
        for(int i = data.size() - 1; i >= 0; i--) {

            BaseChatMessageBean bean = data.get(i);

            if(bean instanceof ChatMessageBean) {

                AVIMMessage message = ((ChatMessageBean) bean).getMessage();

                Map<String, Object> params = new HashMap<String, Object>();
                // Sender id, conversation id and text become csserial, dialogid and question.
                // Images send a fixed placeholder, and other message types send no question.
                params.put("csserial", message.getFrom());
                params.put("dialogid", message.getConversationId());
                if(message instanceof AVIMTextMessage) {
                    params.put("question", ((AVIMTextMessage) message).getText());
                } else if (message instanceof AVIMImageMessage) {
                    params.put("question", "[图像]");
                }

                AppApi.updateCustomerService(getContext(), this, params);

                // Only the newest chat message is sent.
                break;
            }

        }
    }
}
