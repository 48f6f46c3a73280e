/*
 * Chat adapter for the customer-service page: it uses the application's shared chat client and
 * builds each row from adapter_chat_record with CS message and event views.
 */
package cn.lanmeto.assistant.customservicer;

import android.content.Context;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.chat.ChatAdapter;

public class CSServicerMessageAdapter extends ChatAdapter {

    public CSServicerMessageAdapter(Context context, MessageReplyListener listener) {
        super(context, MyApplication.getChatClient(), listener);

        this.mContext = context;

        host = MyApplication.getUserInfo().getImageHost();

    }

    @Override
    protected View initHolder(Holder holder) {

        // Each holder gets a fresh row holding both sides and an event view. The own side uses
        // custom_def_head and the other side user_def_head as default avatars, and both share the
        // same image placeholder and reply listener.
        View root = inflate.inflate(R.layout.adapter_chat_record, null);

        holder.mMe = (CSMessageView)root.findViewById(R.id.id_chat_me);
        holder.mOther = (CSMessageView)root.findViewById(R.id.id_chat_other);
        holder.mEvent = (CSEventView)root.findViewById(R.id.id_chat_event);

        holder.mMe.setConfig(R.drawable.custom_def_head, R.drawable.icon_imag_def);
        holder.mOther.setConfig(R.drawable.user_def_head, R.drawable.icon_imag_def);

        holder.mMe.setMessagesReplyListener(listener);
        holder.mOther.setMessagesReplyListener(listener);

        return root;
    }


}
