/*
 * Base adapter for a list of score items, each row showing a name, a tip text and a star rating.
 * Subclasses supply the row layout and react to changes. By default the stars are editable: a
 * ScoreListener per row writes the chosen whole-star value back into that row's item, updates the
 * tip, and then hands the whole list to onItemsChanged. Subclasses override the bind methods to
 * change the tip or make the stars read-only.
 */
package cn.lanmeto.assistant.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.comment.bean.ScoreItemBean;
import cn.lanmeto.assistant.utils.Constants;

import java.util.List;

public abstract class CommentScoreAdapter extends BaseAdapter {
    private List<ScoreItemBean> mItems;
    private Context mContext;

    public CommentScoreAdapter(Context context, List<ScoreItemBean> items) {
        this.mContext = context;
        this.mItems = items;
    }

    public List<ScoreItemBean> getData() {
        return mItems;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return mItems == null ? 0 : mItems.size();
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return mItems == null ? null : mItems.get(position);
    }

    /**
     * Inflates a new row on every call and ignores convertView, so no listener or view carries
     * over from another position.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        convertView = inflater.inflate(getItemLayout(), null);

        TextView scoreName = (TextView) convertView
                .findViewById(R.id.tv_comment_score_name);
        TextView scoreTip = (TextView) convertView
                .findViewById(R.id.tv_comment_score_tip);
        final RatingBar scoreStar = (RatingBar) convertView
                .findViewById(R.id.rb_comment_score_star);

        bindName(scoreName, (ScoreItemBean) getItem(position));
        bindTip(scoreTip, (ScoreItemBean) getItem(position));
        bindScore(scoreTip, scoreStar, (ScoreItemBean) getItem(position));

        return convertView;
    }

    protected void bindName(TextView name, ScoreItemBean bean) {
        if (bean == null) {
            return;
        }
        name.setText(bean.getName());
    }

    protected void bindTip(TextView tip, ScoreItemBean bean) {
        if (bean == null) {
            return;
        }
        // Every row starts with the first tip text whatever the item's stored score is. The tip
        // only follows the score after the rating changes.
        tip.setText(Constants.APPRAISE_SCORE[0]);
    }

    /**
     * A fresh listener per row is tied to that row's bean and tip view.
     */
    protected void bindScore(TextView tip, RatingBar star, ScoreItemBean bean) {
        ScoreListener listener = new ScoreListener(bean, tip);

        // 评星点击部分
        star.setOnRatingBarChangeListener(listener);
        // Turns indicator mode off so the user can change the rating.
        star.setIsIndicator(false);
        star.setRating(bean.getScore());
    }

    protected abstract int getItemLayout();

    protected abstract void onItemsChanged(List<ScoreItemBean> scoreData);

    protected class ScoreListener implements
            RatingBar.OnRatingBarChangeListener {
        private ScoreItemBean item;
        private TextView tip;

        public ScoreListener(ScoreItemBean item, TextView tip) {
            this.item = item;
            this.tip = tip;
        }

        @Override
        public void onRatingChanged(RatingBar ratingBar, float rating,
                boolean fromUser) {
            // Truncates to whole stars: 3.5 gives index 3, which picks APPRAISE_SCORE[3] for the
            // tip and stores 3 as the score. The rating is used directly as an index, so
            // APPRAISE_SCORE needs an entry for every value from 0 up to the bar's star count.
            int index = (int) rating;
            tip.setText(Constants.APPRAISE_SCORE[index]);
            // Writes into the bean held in mItems, so the list passed to onItemsChanged and
            // returned by getData already carries the change.
            item.setScore(index);
            onItemsChanged(mItems);
        }

    }

}
