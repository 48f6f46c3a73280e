/*
 * Bottom part of a comment row: a like count marked selected for the current user, and up to two
 * replies with a line giving the count of all replies. show first sets the like state, then
 * filters the replies, fills one or two fixed reply slots and hides the rest. Both the like and
 * reply views come from the one layout inflated into this view, so initLikeView must run before
 * initReplyView.
 */
package cn.lanmeto.assistant.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.comment.bean.CommentBean;
import cn.lanmeto.assistant.comment.bean.CommentReplyBean;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListReplyView extends RelativeLayout {
    private Context mContext;
    // 点赞
    private ImageView mLike;
    private TextView mNum;
    private TextView mMsg;
    // 回复
    private LinearLayout mllReply;
    /**
     * Two fixed reply slots; index i in mReply, mName and mSay all belong to the same reply.
     */
    private View[] mReply;
    private TextView[] mName;
    private TextView[] mSay;
    private TextView mMore;

    public CommentListReplyView(Context context) {
        super(context);
        mContext = context;
        initLikeView();
        initReplyView();
    }

    public CommentListReplyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initLikeView();
        initReplyView();
    }

    private void initLikeView() {
        // Inflates the layout that also holds the reply views, so initReplyView can only find them
        // after this call.
        View.inflate(mContext, R.layout.view_comment_list_like, this);
        mLike = (ImageView) findViewById(R.id.iv_comment_list_like);
        mNum = (TextView) findViewById(R.id.tv_comment_list_likenum);
        mMsg = (TextView) findViewById(R.id.rl_comment_list_msg);
    }

    private void initReplyView() {
        mllReply = (LinearLayout) findViewById(R.id.ll_comment_list_reply);
        mMore = (TextView) findViewById(R.id.tv_comment_list_reply_more);

        mReply = new View[2];
        mReply[0] = findViewById(R.id.ll_comment_list_reply_1);
        mReply[1] = findViewById(R.id.ll_comment_list_reply_2);

        mName = new TextView[2];
        mName[0] = (TextView) findViewById(R.id.tv_comment_list_reply_1_name);
        mName[1] = (TextView) findViewById(R.id.tv_comment_list_reply_2_name);

        mSay = new TextView[2];
        mSay[0] = (TextView) findViewById(R.id.tv_comment_list_reply_1_say);
        mSay[1] = (TextView) findViewById(R.id.tv_comment_list_reply_2_say);
    }

    public void show(CommentBean bean) {
        setIsZan(bean);
        setReply(bean);
    }

    private void setReply(CommentBean bean) {

        // Type 5 replies are dropped before counting, so they neither fill a slot nor count toward
        // the total.
        List<CommentReplyBean> replys = getValidRreply(bean.getCommentReplyVo());
        if (replys == null || replys.size() == 0) {
            mllReply.setVisibility(View.GONE);
            return;
        }

        mllReply.setVisibility(View.VISIBLE);
        // At most two replies are shown. With 5 valid replies both slots are filled and the more
        // text names 5; with 1 reply the second slot is hidden.
        int replayNum = replys.size() > 2 ? 2 : replys.size();
        CommentReplyBean reply;
        for (int i = 0; i < replayNum; i++) {
            reply = replys.get(i);
            mReply[i].setVisibility(View.VISIBLE);
            setReplyName(mName[i], reply);
            mSay[i].setText(reply.getContent());
        }
        // Hides slots left over from a previous comment when fewer than two replies are shown.
        for (int i = replayNum; i < mReply.length; i++) {
            mReply[i].setVisibility(View.GONE);
        }

        mMore.setVisibility(replys.size() > 2 ? View.VISIBLE : View.GONE);
        if (replys.size() > 2) {
            // Reads as "all N replies", where N is the full count of valid replies.
            mMore.setText("全部" + replys.size() + "个回复");
            mMore.setVisibility(View.VISIBLE);
        }else {
            mMore.setVisibility(View.GONE);
        }
    }

    /**
     * Returns null for null input. Otherwise it returns a new list, in the original order, without
     * the type 5 entries.
     */
    private List<CommentReplyBean> getValidRreply(
            List<CommentReplyBean> commentReplyVo) {

        if (commentReplyVo == null) {
            return null;
        }

        List<CommentReplyBean> items = new ArrayList<CommentReplyBean>();
        for (CommentReplyBean bean : commentReplyVo) {

            // 跳过类型为 5 的回复
            if (bean.getType() == 5) {
                continue;
            }
            items.add(bean);
        }
        return items;
    }

    private void setReplyName(TextView nameView, CommentReplyBean bean) {
        if (bean == null) {
            return;
        }
        // Without an author name, the masked form of abId from hideMobileNo is used instead.
        String userName = bean.getAbName();
        userName = StringUtils.isEmpty(userName) ? StringUtils.hideMobileNo(bean
                .getAbId()) : userName;
        // Types 1, 2 and 3 get fixed role labels for clerk, shop manager and mall. Any other type
        // uses the author's name.
        String name = bean.getType() == 1 ? "店员回复 : "
                : (bean.getType() == 2 ? " 店长回复 : "
                        : (bean.getType() == 3 ? " 商场回复 : " : userName + " : "));
        nameView.setText(name);
    }

	/**
	 * Compares each liked entry with the logged-in user's mobile number. A match marks both the
	 * count and the icon as selected; otherwise both are cleared, so a reused row never keeps a
	 * previous state.
	 */
	private void setIsZan(CommentBean bean) {

		boolean isSelect = false;
		// The count is shown as received, not counted from the zan list.
		mNum.setText(bean.getZanCount() + "");

		String loginPhoneNo = MyApplication.getUserInfo().getMobileNumer();
		if (bean.getZan() != null) {

			for (String zanNo : bean.getZan()) {
				if (zanNo.equals(loginPhoneNo)) {
					isSelect = true;
					break;
				}
			}
		}

		mNum.setSelected(isSelect);
		mLike.setSelected(isSelect);
	}
}
