/*
 * A horizontal bar holding a small spinner and a label, moved through three states by reset,
 * releaseToRefresh and refreshing. The fromStart flag picks the header or footer string resources
 * for each state's label. show stores the state in mShowing, writes that state's label, and makes
 * the spinner visible only while refreshing. Each label setter stores its text and calls show
 * again with the current state, so a new label for the state on screen appears at once.
 */
package com.melnodex.widget.pulltorefresh.library;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.melnodex.R;

/**
 * 列表头部(下拉)或尾部(上拉)的提示栏: 提示文字, 刷新时加转圈
 */
class LoadingLayout extends LinearLayout implements ILoadingLayout {

    private final TextView mText;
    private final ProgressBar mProgress;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;
    /** 0 拉动, 1 松开可刷新, 2 刷新中 */
    private int mShowing;

    LoadingLayout(Context context, boolean fromStart) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.parseColor("#EEEEEE"));
        mProgress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
        mProgress.setVisibility(GONE);
        addView(mProgress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mText = new TextView(context);
        mText.setTextColor(Color.parseColor("#666666"));
        mText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // The 12 here is raw pixels, not dp; it spaces the label away from the spinner.
        mText.setPadding(12, 0, 0, 0);
        addView(mText, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        mPullLabel = context.getString(fromStart ? R.string.ptr_pull_label : R.string.ptr_from_end_pull_label);
        mReleaseLabel = context.getString(fromStart ? R.string.ptr_release_label : R.string.ptr_from_end_release_label);
        mRefreshingLabel = context.getString(fromStart ? R.string.ptr_refreshing_label : R.string.ptr_from_end_refreshing_label);
        // Sets the pull label on the text view, which is otherwise empty until the first state
        // change.
        reset();
    }

    void reset() {
        show(0);
    }

    void releaseToRefresh() {
        show(1);
    }

    void refreshing() {
        show(2);
    }

    /**
     * Returns the text on screen, which is the label of the current state.
     */
    CharSequence getLabel() {
        return mText.getText();
    }

    private void show(int what) {
        mShowing = what;
        mText.setText(what == 0 ? mPullLabel : what == 1 ? mReleaseLabel : mRefreshingLabel);
        mProgress.setVisibility(what == 2 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setPullLabel(CharSequence pullLabel) {
        mPullLabel = pullLabel;
        show(mShowing);
    }

    @Override
    public void setReleaseLabel(CharSequence releaseLabel) {
        mReleaseLabel = releaseLabel;
        show(mShowing);
    }

    @Override
    public void setRefreshingLabel(CharSequence refreshingLabel) {
        mRefreshingLabel = refreshingLabel;
        show(mShowing);
    }
}
