/*
 * Base fragment for a chat screen, holding the chat client, conversation, adapter, pull-to-refresh
 * list and input box. It is the listener for conversation callbacks, and it turns new, resent and
 * fetched messages and events into adapter entries, refreshing the list after each. mChatClient,
 * mChatAdapter and mInputBox are not assigned in this class, so they must be set before
 * initChatClient and before any callback arrives. Pulling down calls fetchMessages, and
 * onMessageFetchFinish then ends the refresh animation and scrolls so the earlier first message
 * stays in view.
 */
package com.melnodex.chat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMConversation;
import com.avos.avoscloud.im.v2.AVIMMessage;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.ShowProgressDialog;
import com.melnodex.widget.inputbox.InputBox;
import com.melnodex.widget.pulltorefresh.library.ILoadingLayout;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

import java.util.List;

public class BaseChatFragment extends Fragment implements ChatAdapter.MessageReplyListener, ChatClient.ClientInfoQueryListener, ChatClient.ConversationCloseListener
		, ChatConversation.ConversationListener, ChatConversation.MessageFetchListener, ChatConversation.ParseMessageCallBack, InputBox.OnInputBoxListener
		, PullToRefreshBase.OnRefreshListener2<ListView> {

	/**
	 * Must be non-null before initChatClient, which wraps it in the conversation and queries
	 * member info through it.
	 */
	protected ChatClient mChatClient;
	protected ChatConversation mConversation;
	/**
	 * Every add or delete callback changes this adapter's list and then calls
	 * notifyDataSetChanged.
	 */
	protected ChatAdapter mChatAdapter;
	protected PullToRefreshListView mMessages;
	protected InputBox mInputBox;
	protected TextView mErrorText;
	protected ImageView mEmptyDataImage;
	protected Context mContext;
	/**
	 * Created lazily by showProgressDialog and reused; set back to null on detach or destroy
	 * because it belongs to one activity.
	 */
	protected ShowProgressDialog mProgressDialog;

	/**
	 * Labels shown by the pull-down header in its pull, release and loading states.
	 */
	private String pushlist_down = "下拉加载更多聊天记录...";
	private String pushlist_refresh = "松开即可加载...";
	private String pushlist_refreshing = "正在加载中...";
	/**
	 * Used by setVirtualMember as both the member's code and its key in the client's member map.
	 */
	protected String VIRTUALCS = "&*12&6523888";

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return null;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Because the instance is retained, onAttach runs again for each new activity and
		// refreshes mContext to it.
		mContext = activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// The dialog was made for the activity now detaching, so it is dismissed and dropped; the
		// next showProgressDialog builds a new one.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The fragment survives configuration changes, so the conversation, adapter and list data
		// are kept. onDestroy then runs only when the fragment is really finished.
		setRetainInstance(true);
		mContext = getActivity();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mChatClient != null) {
			// Detaches this fragment's conversation from the client once the fragment is finally
			// destroyed.
			mChatClient.removeChatConversation(mConversation);
		}
		if (mProgressDialog!=null) {
			mProgressDialog.dismiss();
		}
		mProgressDialog=null;
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Wraps the AVIMConversation, sets a page size of 10 and registers this fragment for
	 * conversation events. If isNotifyLoadMsg is true it fetches the first page. It then queries
	 * client info, and onClientInfoQueryListener refreshes the rows when that info arrives.
	 */
	public void initChatClient(AVIMConversation conversation, boolean isNotifyLoadMsg) {
		// 聊天初始化
		mConversation = new ChatConversation(mChatClient, conversation);
		mConversation.setMessageLimit(10);// 设置一次加载数量
		mConversation.setConversationListener(this);
		if (isNotifyLoadMsg && mConversation != null) {
			mConversation.fetchMessages(this);
		}
		mChatClient.queryClientInfo(this);
	}

	@Override
	public ChatMessageBean addMessage(ChatMessageBean.STATUS sendStatus, ChatMessageBean.FROM from, String message, AVIMMessage votemessage, boolean isSend) {

		ChatMessageBean item = new ChatMessageBean();
		item.setMessageId(votemessage.getMessageId());
		item.setMessage(votemessage);
		item.setFrom(from);
		item.setStatus(sendStatus);
		mChatAdapter.addMessage(item, isSend);
		mChatAdapter.notifyDataSetChanged();
		return item;
	}

	@Override
	public void notifyMessageStatusChanged() {
		mChatAdapter.notifyDataSetChanged();
	}

	@Override
	public void addEvent(ChatEventBean.EVENT event, String message, boolean isSend) {

		ChatEventBean item = new ChatEventBean();
		item.setMessage(message);
		item.setEvent(event);
		mChatAdapter.addMessage(item, isSend);
		mChatAdapter.notifyDataSetChanged();
	}

	@Override
	public void delEvent(ChatEventBean.EVENT event, String message, boolean isSend) {

		ChatEventBean item = null;
		List<BaseChatMessageBean> origone = mChatAdapter.getMessage();
		for (BaseChatMessageBean baseChatMessageBean : origone) {
			if (baseChatMessageBean instanceof ChatEventBean) {
				ChatEventBean itemtmp = (ChatEventBean) baseChatMessageBean;
				if (itemtmp.getMessage().equals(message) && itemtmp.getEvent() == event) {
					item = itemtmp;
					break;
				}
			}
		}
		// The removal happens after the loop has ended, which avoids changing the list while
		// iterating it. getMessage returns the adapter's live list, so this removes the row
		// directly.
		if (item != null) {
			mChatAdapter.getMessage().remove(item);
			mChatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onConversationClosed(boolean succeed, String reason) {
		// On failure the reason is shown in a toast and the screen stays open; on success the host
		// activity is finished.
		if (!succeed) {
			ShowMessage.showToast(getActivity(), "无法退出:" + reason);
		} else {
			getActivity().finish();
		}
	}

	@Override
	public void onClientInfoQueryListener(boolean isOk) {
		if (isOk) {
			mChatAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void sendMessage(AVIMMessage message) {
		mConversation.sendNewMessage(message, this);
	}

	@Override
	public void onMessageReply(ChatMessageBean chatMessageBean) {
		/** 重发消息 */
		mConversation.sendMessageAgain(chatMessageBean, this);// 将失败的消息重新发出
	}

	@Override
	public ChatConversation.ParsedMessageBean parseMessageCallBack(AVIMMessage message) {
		ChatConversation.ParsedMessageBean parsebean = new ChatConversation.ParsedMessageBean();
		String submessage = ChatClient.getMessageText(message);
		parsebean.message = submessage;
		return parsebean;
	}

	/**
	 * Must run before initRefreshListView and before any refresh callback, because both use the
	 * mMessages set here.
	 */
	protected void initListView(View rootView, int listid) {
		mMessages = (PullToRefreshListView) rootView.findViewById(listid);
		mMessages.setOnRefreshListener(this);
		mMessages.setMode(PullToRefreshBase.Mode.PULL_FROM_START);// 只允许下拉刷新
	}

	protected void initRefreshListView(View EmptyView, int ErrorTextID, int EmptyImageID) {
		mMessages.getRefreshableView().setEmptyView(EmptyView);
		// Both views are looked up inside the empty view, which shows when the list has no rows;
		// the error text starts hidden.
		mErrorText = (TextView) mMessages.getRefreshableView().getEmptyView().findViewById(ErrorTextID);
		mEmptyDataImage = (ImageView) mMessages.getRefreshableView().getEmptyView().findViewById(EmptyImageID);
		mErrorText.setVisibility(View.INVISIBLE);
	}

	protected void onFinishRefresh() {
		// Ends the pull animation through FinishRefresh, which calls onRefreshComplete on the main
		// thread after this callback has returned.
		new FinishRefresh().execute();
		mMessages.onLoadComplete(false);
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		ILoadingLayout startLabels = mMessages.getLoadingLayoutProxy(false, true);
		// Loads more only when the list is really in its refreshing state. Otherwise all labels
		// read as loading and the refresh ends at once.
		if (refreshView.isRefreshing()) {
			startLabels.setPullLabel(pushlist_down);// 刚下拉时，显示的提示
			startLabels.setReleaseLabel(pushlist_refresh);// 下来达到一定距离时，显示的提示
			startLabels.setRefreshingLabel(pushlist_refreshing);// 刷新时
			loadMoreMessage();
		} else {
			startLabels.setPullLabel(pushlist_refreshing);// 刚下拉时，显示的提示
			startLabels.setReleaseLabel(pushlist_refreshing);// 下来达到一定距离时，显示的提示
			startLabels.setRefreshingLabel(pushlist_refreshing);// 刷新时
			new FinishRefresh().execute();
		}

	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		new FinishRefresh().execute();
	}

	protected void loadMoreMessage() {
		if (mConversation != null) {
			mConversation.fetchMessages(this);// 装载更多消息
		}
	}

	@Override
	public void onMessageFetchFinish(ChatConversation.FETCHSTATE fetchstate, int newmesum) {
		// The refresh is ended for every fetch state, but only MORE, meaning older messages were
		// added at the top, moves the list.
		onFinishRefresh();
		switch (fetchstate) {
			case MORE:
				setListViewPos("top", newmesum);
				break;
			default:
				break;
		}
	}

	protected void setListViewPos(String listpos, int count) {

		final ListView lv = mMessages.getRefreshableView();
		final String poskey = listpos;
		// "top" selects the row just after the newly added ones. For example, 1 header and 10 new
		// messages give position 11, the message that was first before. Any other key selects the
		// last row.
		final int pos = poskey.equals("top") ? lv.getHeaderViewsCount() + count : lv.getCount() - 1;
		// 延迟10毫秒后再定位
		new Handler().postDelayed(new Runnable() {
			public void run() {
				lv.setSelection(pos);
			}
		}, 10);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK results go to the input box's more panel, as photo results with their
		// request code; cancelled picks are ignored.
		if (resultCode == Activity.RESULT_OK) {
			mInputBox.getMoreView().onPhotoResult(requestCode, data);
		}
	}


	public InputBox getInputBox() {
		return mInputBox;
	}

	// 显示Dialog
	protected ShowProgressDialog showProgressDialog() {
		// Created once for each attached activity and then reused by later calls.
		if (mProgressDialog == null) {
			mProgressDialog = ShowProgressDialog.createDialog(getActivity());
		}
		mProgressDialog.show();
		return mProgressDialog;
	}

	// 隐藏显示
	protected void hideProgressDialog() {
		// hide keeps the dialog for reuse by showProgressDialog, while onDetach and onDestroy
		// dismiss it.
		if (mProgressDialog != null && mProgressDialog.isShowing()) {
			// hide keeps the dialog for reuse by showProgressDialog; it is dismissed in onDetach and
			// onDestroy.
			mProgressDialog.hide();
		}
	}

	protected void setVirtualMember(String Name) {
		// Registers with the client a member record keyed and coded by VIRTUALCS and carrying the
		// given nickname.
		MemberInfoBean VirtualCS = new MemberInfoBean();
		VirtualCS.setOnlyCode(VIRTUALCS);
		VirtualCS.setNickName(Name);
		mChatClient.addMemberInfo(VIRTUALCS, VirtualCS);

	}

	/**
	 * Has no background work. It serves only to run onRefreshComplete later on the main thread,
	 * through onPostExecute.
	 */
	protected class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			mMessages.onRefreshComplete();
		}
	}
}
