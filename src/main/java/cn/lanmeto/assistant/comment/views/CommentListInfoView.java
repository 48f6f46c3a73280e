/*
 * Shows a comment's author name, date, star rating and per-item score breakdown. show sets the
 * name and formats the time as a year-month-day date. It then rounds the score down to a half star
 * through CommentInfo.scoreScale and writes every score item into one tip line.
 */
package cn.lanmeto.assistant.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.comment.bean.CommentBean;
import cn.lanmeto.assistant.comment.bean.ScoreItemBean;
import cn.lanmeto.assistant.comment.model.CommentInfo;

import java.text.SimpleDateFormat;
import java.util.List;

public class CommentListInfoView extends LinearLayout {
    private Context mContext;
    private TextView mName;
    private TextView mDate;
    private TextView mTip;
    private RatingBar mScore;

    public CommentListInfoView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommentListInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.view_comment_list_info, this);
        mName = (TextView) findViewById(R.id.tv_comment_list_name);
        mDate = (TextView) findViewById(R.id.tv_comment_list_date);
        mTip = (TextView) findViewById(R.id.tv_comment_list_tip);
        mScore = (RatingBar) findViewById(R.id.rb_comment_list_score);
    }

    public void show(CommentBean bean) {
        mName.setText(bean.getNickName());

        // A new formatter per call, using the default time zone and locale.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // SimpleDateFormat.format accepts a Date or a Number of milliseconds. Any other type
        // throws IllegalArgumentException.
        mDate.setText(format.format(bean.getMtime()));
        // The stars show half steps only; for example, a score of 4.75 shows 4.5 stars.
        mScore.setRating(CommentInfo.scoreScale(bean.getScore()));
        setScoreTip(bean);

    }

    // 显示用户在客户端点击打分的具体分数
    private void setScoreTip(CommentBean bean) {

        List<ScoreItemBean> items = bean.getScoreItem();

        // Cleared first because the view is reused. Entries read as "name : score", separated by
        // four spaces.
        mTip.setText("");
        if (items == null) {
            return;
        }
        // A null list leaves the text empty. Every item, the last included, is followed by the
        // separator.
        for (ScoreItemBean item : items) {
            mTip.append(item.getName() + " : ");
            mTip.append(item.getScore() + "");
            mTip.append("    ");

        }
    }
}
