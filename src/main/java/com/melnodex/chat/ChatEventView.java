/*
 * A LinearLayout that displays the text of one ChatEventBean; mEvent is protected and not assigned
 * in this class.
 */
package com.melnodex.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ChatEventView extends LinearLayout {

    protected Context mContext;

    protected TextView mEvent;

    public ChatEventView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatEventView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public void setEvent(ChatEventBean eventBean) {
        setVisibility(VISIBLE);
        // The view is made visible on every call, but text is written only when both the message
        // and mEvent are non-null.
        if(eventBean.getMessage() != null && mEvent != null) {
            mEvent.setText(eventBean.getMessage());
        }
    }

    protected void setStatus(ChatMessageBean chatMessageBean) {

    }
}
