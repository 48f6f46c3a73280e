/*
 * List adapter over one ordered list that mixes chat messages and events. Each row holds three
 * subviews, one for messages from the user, one for messages from others and one for events. All
 * three are hidden before the matching one is filled and shown. Subclasses inflate the row through
 * initHolder and set host, and BaseChatFragment inserts entries through addMessage and the list
 * from getMessage.
 */
package com.melnodex.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class ChatAdapter extends BaseAdapter {
	/**
	 * getMessage hands out this list itself, and callers that change it must call
	 * notifyDataSetChanged.
	 */
	protected List<BaseChatMessageBean> messages;
	protected Context mContext;
	protected LayoutInflater inflate;
	protected ChatClient chatClient;
	/**
	 * Prefix added to a sender's image name to build the avatar address.
	 */
	protected String host;
	protected Holder holder;
	protected MessageReplyListener listener;

	public ChatAdapter(Context context, ChatClient client, MessageReplyListener replyListener) {
		mContext = context;
		inflate = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		messages = new ArrayList<BaseChatMessageBean>();
		chatClient = client;
		listener = replyListener;
	}

	/**
	 * isAdd true appends a new message at the bottom, and false prepends an older one at the top.
	 */
	public void addMessage(BaseChatMessageBean item, boolean isAdd) {
		if (isAdd) {
			messages.add(item);
		} else {
			messages.add(0, item);
		}
	}

	public List<BaseChatMessageBean> getMessage() {
		return messages;
	}


	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {

		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {

		// The id is the position, so ids shift whenever entries are added at the top.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (convertView == null) {
			holder = new Holder();
			convertView = initHolder(holder);
			convertView.setTag(holder);
		} else {
			// A recycled row brings back the Holder that was stored in its tag when the row was
			// first made.
			holder = (Holder) convertView.getTag();
		}

		BaseChatMessageBean base = messages.get(position);
		// All three subviews are hidden first, because a recycled row may still show a different
		// kind of entry.
		holder.mMe.setVisibility(View.GONE);
		holder.mOther.setVisibility(View.GONE);
		holder.mEvent.setVisibility(View.GONE);
		if (base instanceof ChatEventBean) {//事件
			ChatEventBean einfo = (ChatEventBean) base;
			holder.mEvent.setEvent(einfo);
		} else {
			// Any entry that is not an event is treated as a ChatMessageBean.
			handleMessage(holder, (ChatMessageBean) base);
		}
		return convertView;

	}

	protected void handleMessage(Holder holder, ChatMessageBean chatMessageBean) {
		ChatMessageView mMessageHolder = null;
		if (chatMessageBean.getFrom() == ChatMessageBean.FROM.ME) {
			mMessageHolder = holder.mMe;
		} else {
			mMessageHolder = holder.mOther;
		}
		// Avatar, name and default head are looked up by sender id. A null image name is passed on
		// as null rather than prefixed with host.
		String headimg = chatClient.getImageNameById(chatMessageBean.getMessage().getFrom());
		String headname = chatClient.getMemberNameById(chatMessageBean.getMessage().getFrom());
		int headdef = chatClient.getHeadDefById(chatMessageBean.getMessage().getFrom());
		mMessageHolder.showMessage(headimg == null ? null : host + headimg, headdef, headname, chatMessageBean);
	}

	/**
	 * Must fill all three Holder fields and return the row view, because getView uses each of
	 * them.
	 */
	protected abstract View initHolder(Holder holder);

	public static class Holder {
		public ChatMessageView mMe;
		public ChatMessageView mOther;
		public ChatEventView mEvent;
	}

	/**
	 * Called with a failed message to resend it; BaseChatFragment implements it through
	 * sendMessageAgain.
	 */
	public interface MessageReplyListener {
		void onMessageReply(ChatMessageBean chatMessageBean);
	}
}
