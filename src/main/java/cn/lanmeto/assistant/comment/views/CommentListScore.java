/*
 * Binds the score summary area found inside a parent view: a total score text and a list of score
 * items. show sets the total and installs a new read-only adapter each time, and setVisable
 * toggles the whole area. The inner adapter turns the editable base adapter into a display, with
 * tips showing the numeric score and stars that cannot be changed.
 */
package cn.lanmeto.assistant.comment.views;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.comment.adapter.CommentScoreAdapter;
import cn.lanmeto.assistant.comment.bean.ScoreItemBean;

import com.melnodex.widget.InScrollListView;

import java.util.List;

public class CommentListScore {
    private LinearLayout thisView;
    private InScrollListView scoreView;
    private TextView tvTotalScore;
    private Context context;

    /**
     * parent must contain the score area ids, since every lookup runs findViewById on it.
     */
    public CommentListScore(Context context, View parent) {
        this.context = context;
        initView(parent);
    }

    private void initView(View parent) {

        thisView = (LinearLayout) parent
                .findViewById(R.id.ll_comment_show_score);
        scoreView = (InScrollListView) parent
                .findViewById(R.id.isl_comment_list_score);
        tvTotalScore = (TextView) parent
                .findViewById(R.id.tv_comment_show_totalscore);
    }

    public void show(String totalScore, List<ScoreItemBean> scoreData) {

        tvTotalScore.setText(totalScore);
        // A new adapter on every call, so the list always shows the items passed in this time.
        scoreView.setAdapter(new CommentListScoreAdapter(context, scoreData));
    }

    public void setVisable(int visable) {
        thisView.setVisibility(visable);
    }

	private class CommentListScoreAdapter extends CommentScoreAdapter {

		public CommentListScoreAdapter(Context context, List<ScoreItemBean> items) {
			super(context, items);
		}

		@Override
		protected void bindTip(TextView tip, ScoreItemBean bean) {
			// One decimal in the default locale; for example, a score of 4 shows 4.0.
			tip.setText(String.format("%.1f", Float.valueOf(bean.getScore())));
		}

		@Override
		protected void bindScore(TextView tip, RatingBar star, ScoreItemBean bean) {
			star.setRating(bean.getScore());
			star.setIsIndicator(true);
		}

		@Override
		protected int getItemLayout() {
			return R.layout.adapter_comment_list_score;
		}

		@Override
		protected void onItemsChanged(List<ScoreItemBean> scoreData) {
		}

	}

}
