package com.melnodex.chat;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.AVIMMessage;
import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.avos.avoscloud.im.v2.messages.AVIMTextMessage;
import com.melnodex.bitmap.core.BitmapSize;
import com.melnodex.widget.inputbox.emoji.EmotionHelper;

/**
 * 一条聊天消息的视图: 头像、名字、文字或图片、发送状态
 * 子类负责填充布局并给mName、mMessage、mIcon、mImage、mStatus赋值, 并实现图片下载
 */
public abstract class ChatMessageView extends LinearLayout {

    private static final int HEAD_SIZE_DP = 40;
    private static final int IMAGE_SIZE_DP = 160;

    protected Context mContext;
    protected TextView mName;
    protected TextView mMessage;
    protected ImageView mIcon;
    protected ImageView mImage;
    protected ImageView mStatus;
    /** 当前显示的图片地址, 文字消息时为null */
    protected String imageUrl;

    private int mDefHead;
    private int mDefImage;
    private ChatAdapter.MessageReplyListener mReplyListener;

    public ChatMessageView(Context context) {
        super(context);
        mContext = context;
    }

    public ChatMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * @param defHead  默认头像
     * @param defImage 图片加载中及失败时的图片
     */
    public void setConfig(int defHead, int defImage) {
        mDefHead = defHead;
        mDefImage = defImage;
    }

    public void setMessagesReplyListener(ChatAdapter.MessageReplyListener listener) {
        mReplyListener = listener;
    }

    /**
     * @param headUrl 头像地址, null时显示默认头像
     */
    public void showMessage(String headUrl, int headDef, String name, final ChatMessageBean bean) {
        setVisibility(VISIBLE);
        if (mName != null) {
            mName.setText(name);
        }
        if (mIcon != null) {
            if (headUrl == null) {
                mIcon.setImageResource(mDefHead);
            } else {
                int size = dp(HEAD_SIZE_DP);
                downloadImage(headUrl, mIcon, new BitmapSize(size, size), mDefHead);
            }
        }
        showContent(bean.getMessage());
        showStatus(bean);
    }

    private void showContent(AVIMMessage message) {
        if (message instanceof AVIMImageMessage) {
            imageUrl = ((AVIMImageMessage) message).getFileUrl();
            if (mMessage != null) mMessage.setVisibility(GONE);
            if (mImage != null) {
                mImage.setVisibility(VISIBLE);
                int size = dp(IMAGE_SIZE_DP);
                downloadImage(imageUrl, mImage, new BitmapSize(size, size), mDefImage);
            }
        } else {
            imageUrl = null;
            if (mImage != null) mImage.setVisibility(GONE);
            if (mMessage != null) {
                mMessage.setVisibility(VISIBLE);
                String text = message instanceof AVIMTextMessage ? ((AVIMTextMessage) message).getText()
                        : ChatClient.getMessageText(message);
                mMessage.setText(EmotionHelper.replace(mContext, text == null ? "" : text));
            }
        }
    }

    /**
     * 发送中显示同步图标, 失败显示警告图标并可点击重发, 成功时隐藏
     */
    private void showStatus(final ChatMessageBean bean) {
        if (mStatus == null) return;
        ChatMessageBean.STATUS status = bean.getStatus();
        if (status == ChatMessageBean.STATUS.SENDING) {
            mStatus.setVisibility(VISIBLE);
            mStatus.setImageResource(android.R.drawable.ic_popup_sync);
            mStatus.setOnClickListener(null);
            mStatus.setClickable(false);
        } else if (status == ChatMessageBean.STATUS.ERROR) {
            mStatus.setVisibility(VISIBLE);
            mStatus.setImageResource(android.R.drawable.ic_dialog_alert);
            mStatus.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mReplyListener != null) {
                        mReplyListener.onMessageReply(bean);
                    }
                }
            });
        } else {
            mStatus.setVisibility(GONE);
            mStatus.setOnClickListener(null);
        }
    }

    private int dp(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 下载图片显示到view
     *
     * @param maxSize   图片最大尺寸
     * @param def_resId 加载中及失败时显示的图片
     */
    protected abstract void downloadImage(String url, ImageView view, BitmapSize maxSize, int def_resId);
}
