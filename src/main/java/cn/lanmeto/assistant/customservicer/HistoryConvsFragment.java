/*
 * Shows the support chat's recent conversations in a pull-to-refresh list backed by
 * HistoryConvsAdapter and the app-wide chat client. Each onResume calls loadData, which asks the
 * client for recent conversations; that answer fills the adapter, then a second query fetches
 * sender details, and its answer only redraws the list. The client also reports unread changes
 * through onNoReadMessage, registered in onCreateView and removed in onDestroy. Tapping a row
 * clears that conversation's unread count and opens CSServicerActivity with its id.
 */
package cn.lanmeto.assistant.customservicer;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.MyChatClient;
import cn.lanmeto.assistant.fragment.BasePullAndSwipeListFragment;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.chat.ChatClient;
import com.melnodex.chat.HistoryConvBean;
import com.melnodex.chat.HistoryConvsModel;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 客服历史会话列表: 每个会话显示客服头像、名称、最后一条消息和未读数, 点击进入会话
 */
public class HistoryConvsFragment extends BasePullAndSwipeListFragment
        implements HistoryConvsModel.OnQueryHistoryConvListener, HistoryConvsModel.OnNoReadMessageListener,
        ChatClient.ClientInfoQueryListener {

    private MyChatClient mChatClient;
    private HistoryConvsAdapter mAdapter;

    public static HistoryConvsFragment newInstance() {
        return new HistoryConvsFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_history_convs, null);

        TitleBarView titleBar = (TitleBarView) root.findViewById(R.id.id_history_titlebar);
        titleBar.setTitle(R.string.customservice_name);
        titleBar.setBackIcon(getActivity(), true);

        // Fetched before the adapter, which is given it, and before onResume's loadData, which
        // relies on it being set.
        mChatClient = MyApplication.getChatClient();
        // Only pulling down from the top triggers a refresh.
        initRefreshView(root, R.id.id_history_list, PullToRefreshBase.Mode.PULL_FROM_START);
        mAdapter = new HistoryConvsAdapter(getActivity(), mChatClient);
        setAdapter(mAdapter);
        mChatClient.setNoReadMessageListener(this);
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded on each return, so the last messages of the conversation just left show.
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mChatClient != null) {
            // Clears the listener so the client stops calling back into a destroyed fragment.
            mChatClient.setNoReadMessageListener(null);
        }
    }

    @Override
    protected void loadData() {
        mChatClient.queryRecentConv(this);
    }

    @Override
    public void onQueryHistoryConvListener(boolean status, List<HistoryConvBean> convs, String message) {
        // The answer can arrive after the fragment is detached; touching the adapter then would
        // act on a fragment no longer shown.
        if (!isAdded()) {
            return;
        }
        if (!status) {
            // Reports the failure with the client's message; this method leaves the adapter's data
            // untouched.
            onRefreshWhenError(0, message);
            return;
        }
        mAdapter.setData(convs);
        onRefreshWhenSuccess(convs.size());
        // Names and heads of the senders not known yet.
        mChatClient.queryClientInfo(this);
    }

    @Override
    public void onClientInfoQueryListener(boolean status) {
        if (status && isAdded()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onNoReadMessage(String convId, int num) {
        // convId and num are not used: any unread change redraws every row.
        if (isAdded()) {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void openConversation(int groupPosition) {
        String convId = mAdapter.getGroup(groupPosition).getConvId();
        // Cleared before opening, so the row's unread count is already zero when onResume reloads
        // the list.
        mChatClient.clearNoReadMessage(convId);
        Intent intent = new Intent(getActivity(), CSServicerActivity.class);
        intent.putExtra(Constants.CS_CONV_ID, convId);
        startActivity(intent);
    }

    @Override
    protected void onGroupClickPrimary(View v, int groupPosition, long id) {
        openConversation(groupPosition);
    }

    @Override
    protected void onGroupClickSecondary(View v, int groupPosition, long id) {
        openConversation(groupPosition);
    }

    @Override
    protected void onPageLoad(boolean isLastPage) {
    }

    @Override
    protected void onLastPageReached() {
    }

    @Override
    protected String getPageName() {
        return "客服历史会话页";
    }
}
