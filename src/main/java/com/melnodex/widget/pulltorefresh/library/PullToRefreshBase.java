/*
 * A pull-to-refresh container stacked vertically as header bar, content view and footer bar, with
 * both bars pushed outside the visible area by negative margins. onInterceptTouchEvent watches
 * touches headed for the content and takes over once startDragIfPulled sees a mostly vertical move
 * past the touch slop at an edge the mode allows. onTouchEvent then calls pullEvent, which scrolls
 * the container by the finger distance divided by FRICTION and switches between the pull and
 * release states. Releasing in the release state enters REFRESHING, which holds the scroll, shows
 * the spinner and calls the listener; onRefreshComplete returns the container to RESET. Subclasses
 * supply the content view and the two edge checks.
 */
package com.melnodex.widget.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * 下拉刷新/上拉加载的容器: 头部提示栏、可刷新的视图(getRefreshableView)、尾部提示栏
 * 头尾提示栏藏在视图外, 拉动时滚动本容器把它们露出来; 拉过提示栏高度后松开即进入刷新并通知监听器,
 * 调用onRefreshComplete后复位
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** 手指移动距离与拉出距离之比 */
    static final float FRICTION = 2.0f;
    /**
     * The height of each bar in dp. It is also the scroll distance, after friction, at which
     * letting go starts a refresh.
     */
    static final int LOADING_HEIGHT_DP = 60;

    public enum Mode {
        /** 不能拉动 */
        DISABLED,
        /** 只能下拉刷新 */
        PULL_FROM_START,
        /** 只能上拉加载 */
        PULL_FROM_END,
        /** 下拉刷新和上拉加载 */
        BOTH;

        boolean permitsPullFromStart() {
            return this == PULL_FROM_START || this == BOTH;
        }

        boolean permitsPullFromEnd() {
            return this == PULL_FROM_END || this == BOTH;
        }
    }

    /**
     * RESET means at rest with scroll 0. PULL_TO_REFRESH and RELEASE_TO_REFRESH occur while
     * dragging, below the bar height and at or beyond it. REFRESHING holds until
     * onRefreshComplete.
     */
    private enum State {
        RESET, PULL_TO_REFRESH, RELEASE_TO_REFRESH, REFRESHING
    }

    public interface OnRefreshListener<V extends View> {
        public void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        /** 下拉刷新 */
        public void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        /** 上拉加载 */
        public void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnLastItemVisibleListener {
        public void onLastItemVisible();
    }

    private T mRefreshableView;
    private LoadingLayout mHeaderLayout;
    private LoadingLayout mFooterLayout;
    /**
     * The bar height in pixels, computed once in init.
     */
    private int mLoadingHeight;

    /**
     * DISABLED makes both touch methods return false at once, leaving every touch to the content.
     */
    private Mode mMode = Mode.PULL_FROM_START;
    /** 当前拉动的方向: PULL_FROM_START 或 PULL_FROM_END */
    private Mode mCurrentMode = Mode.PULL_FROM_START;
    private State mState = State.RESET;

    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;

    /**
     * A vertical move has to exceed this scaled slop from ViewConfiguration before a drag starts.
     */
    private int mTouchSlop;
    private boolean mIsBeingDragged;
    /**
     * The y of the ACTION_DOWN that began the gesture; pullEvent measures the whole pull from
     * here, not from the point where dragging began.
     */
    private float mInitialMotionY;
    /**
     * mLastMotionX and mLastMotionY hold the latest position; startDragIfPulled compares against
     * them, and onTouchEvent updates them on each dragging move.
     */
    private float mLastMotionX;
    private float mLastMotionY;

    public PullToRefreshBase(Context context) {
        super(context);
        init(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PullToRefreshBase(Context context, Mode mode) {
        super(context);
        // Set before init, so updateLoadingLayouts gives the bars the right visibility from the
        // start.
        mMode = mode;
        init(context, null);
    }

    private void init(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // Converts dp to px and rounds: 60 dp at density 2 is 120 px.
        mLoadingHeight = (int) (LOADING_HEIGHT_DP * context.getResources().getDisplayMetrics().density + 0.5f);

        // This runs inside the superclass constructor, before subclass field initializers. A
        // subclass field assigned in createRefreshableView must therefore have no initializer of
        // its own, or that initializer would overwrite it.
        mRefreshableView = createRefreshableView(context, attrs);
        mHeaderLayout = new LoadingLayout(context, true);
        mFooterLayout = new LoadingLayout(context, false);

        // 头尾各用负边距藏到视图外, 不占高度
        LayoutParams header = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
        header.topMargin = -mLoadingHeight;
        // super.addView bypasses the override below, which would forward the bar into the content
        // view.
        super.addView(mHeaderLayout, -1, header);
        // Height 0 with weight 1 lets the content fill the container, because each bar's negative
        // margin cancels its own height.
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        LayoutParams footer = new LayoutParams(LayoutParams.MATCH_PARENT, mLoadingHeight);
        footer.bottomMargin = -mLoadingHeight;
        super.addView(mFooterLayout, -1, footer);
        updateLoadingLayouts();
    }

    /**
     * 布局文件中写在本视图里的子视图放进可刷新的视图
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Every ViewGroup.addView overload ends here, so children inflated from XML go into the
        // content view. The container's own children are added through super.addView.
        if (mRefreshableView instanceof ViewGroup) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            throw new UnsupportedOperationException("Refreshable View is not a ViewGroup so can't addView");
        }
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** 可刷新的视图已在顶部, 可以下拉 */
    protected abstract boolean isReadyForPullStart();

    /** 可刷新的视图已在底部, 可以上拉 */
    protected abstract boolean isReadyForPullEnd();

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    /** 列表的空视图放在可刷新的视图之后, 占它的位置: 列表无数据时隐藏自己, 显示空视图 */
    protected final void addEmptyView(View emptyView) {
        if (emptyView != null && emptyView.getParent() == null) {
            // A view that already has a parent is skipped, so a second call with the same view
            // does not add it twice.
            super.addView(emptyView, indexOfChild(mRefreshableView) + 1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        }
    }

    public final Mode getMode() {
        return mMode;
    }

    public final void setMode(Mode mode) {
        if (mode != mMode) {
            mMode = mode;
            updateLoadingLayouts();
        }
    }

    private void updateLoadingLayouts() {
        // A bar for a direction the mode forbids stays in the layout but is not drawn.
        mHeaderLayout.setVisibility(mMode.permitsPullFromStart() ? VISIBLE : INVISIBLE);
        mFooterLayout.setVisibility(mMode.permitsPullFromEnd() ? VISIBLE : INVISIBLE);
    }

    /**
     * The two listener kinds exclude each other: setting one clears the other, and
     * callRefreshListener calls whichever is set.
     */
    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
        mOnRefreshListener2 = null;
    }

    public final void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
        mOnRefreshListener = null;
    }

    public final boolean isRefreshing() {
        return mState == State.REFRESHING;
    }

    /**
     * 结束刷新, 收起提示栏
     */
    public final void onRefreshComplete() {
        // Does nothing unless a refresh is running, so a stray call during or after a drag changes
        // nothing.
        if (isRefreshing()) {
            setState(State.RESET);
        }
    }

    /**
     * @param includeStart 包含头部(下拉)提示栏
     * @param includeEnd   包含尾部(上拉)提示栏
     */
    public final ILoadingLayout getLoadingLayoutProxy(final boolean includeStart, final boolean includeEnd) {
        // Each call writes through to the chosen bars, which keep the label for later state
        // changes. With both flags false the proxy changes nothing.
        return new ILoadingLayout() {
            @Override
            public void setPullLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setPullLabel(label);
                if (includeEnd) mFooterLayout.setPullLabel(label);
            }

            @Override
            public void setReleaseLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setReleaseLabel(label);
                if (includeEnd) mFooterLayout.setReleaseLabel(label);
            }

            @Override
            public void setRefreshingLabel(CharSequence label) {
                if (includeStart) mHeaderLayout.setRefreshingLabel(label);
                if (includeEnd) mFooterLayout.setRefreshingLabel(label);
            }
        };
    }

    private void setState(State state) {
        mState = state;
        // Chosen by the direction of the latest drag, so a pull from the top updates only the
        // header and a pull from the bottom only the footer.
        LoadingLayout layout = mCurrentMode == Mode.PULL_FROM_START ? mHeaderLayout : mFooterLayout;
        switch (state) {
            case RESET:
                mIsBeingDragged = false;
                // A scroll of 0 hides both bars again behind their negative margins.
                scrollTo(0, 0);
                mHeaderLayout.reset();
                mFooterLayout.reset();
                // Subclass hook, called after both bars are reset.
                onReset();
                break;
            case PULL_TO_REFRESH:
                layout.reset();
                break;
            case RELEASE_TO_REFRESH:
                layout.releaseToRefresh();
                break;
            case REFRESHING:
                layout.refreshing();
                if (mCurrentMode == Mode.PULL_FROM_START) {
                    // A negative scroll moves the content down and reveals the header bar. If the
                    // subclass shows the refreshing label inside the content, the container
                    // scrolls back to 0 instead. Example: with mLoadingHeight 120, a plain pull
                    // holds at scrollY -120.
                    scrollTo(0, showRefreshingInView(layout.getLabel()) ? 0 : -mLoadingHeight);
                } else {
                    // A positive scroll reveals the footer bar below the content.
                    scrollTo(0, mLoadingHeight);
                }
                // mState is already REFRESHING at this point, so a listener that finishes at once
                // and calls onRefreshComplete resets the container correctly.
                callRefreshListener();
                break;
        }
    }

    /**
     * 下拉刷新开始: 可刷新的视图自带头部提示栏时在其中显示刷新提示并返回true, 容器就不再露出头部提示栏
     */
    protected boolean showRefreshingInView(CharSequence refreshingLabel) {
        // The default of false makes the container reveal its own header bar.
        return false;
    }

    /** 刷新结束复位 */
    protected void onReset() {
    }

    private void callRefreshListener() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            // OnRefreshListener2 learns the direction from mCurrentMode, which was set when the
            // drag started.
            if (mCurrentMode == Mode.PULL_FROM_START) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        final int action = event.getAction() & MotionEvent.ACTION_MASK;
        // The gesture has ended: drag state is cleared and the child receives its up or cancel
        // event.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            mIsBeingDragged = false;
            return false;
        }
        // 刷新中不让内容滚动
        if (isRefreshing()) {
            return true;
        }
        // Once dragging has started, every later event is taken from the child, which then
        // receives ACTION_CANCEL from the framework.
        if (action != MotionEvent.ACTION_DOWN && mIsBeingDragged) {
            return true;
        }
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only records the start point; interception never begins on DOWN, so a plain tap
                // still reaches the child.
                mLastMotionY = mInitialMotionY = event.getY();
                mLastMotionX = event.getX();
                mIsBeingDragged = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(event);
                break;
        }
        // Returning true hands the rest of the gesture to onTouchEvent.
        return mIsBeingDragged;
    }

    private void startDragIfPulled(MotionEvent event) {
        final float y = event.getY();
        final float dy = y - mLastMotionY;
        final float dx = event.getX() - mLastMotionX;
        // Example: with a slop of 16 px, a move with dy 20 and dx 5 qualifies, while dy 20 and dx
        // 30 does not.
        if (Math.abs(dy) > mTouchSlop && Math.abs(dy) > Math.abs(dx)) {
            // A downward move pulls from the start and an upward move from the end, and the
            // matching edge check must also pass. When the mode allows both, the sign of dy
            // decides.
            if (mMode.permitsPullFromStart() && dy >= 1f && isReadyForPullStart()) {
                mCurrentMode = Mode.PULL_FROM_START;
                mIsBeingDragged = true;
            } else if (mMode.permitsPullFromEnd() && dy <= -1f && isReadyForPullEnd()) {
                mCurrentMode = Mode.PULL_FROM_END;
                mIsBeingDragged = true;
            }
            // Only the last position moves to the drag start. pullEvent measures from
            // mInitialMotionY, so the slop distance still counts toward the pull.
            if (mIsBeingDragged) {
                mLastMotionY = y;
                mLastMotionX = event.getX();
            }
        }
    }

    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        if (mMode == Mode.DISABLED) {
            return false;
        }
        // While refreshing, touches are consumed and ignored, so the bar stays where it is.
        if (isRefreshing()) {
            return true;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // The container receives DOWN itself only when no child took it. Claiming it at an
                // edge is what lets the following moves arrive here.
                if (isReadyForPullStart() || isReadyForPullEnd()) {
                    mLastMotionY = mInitialMotionY = event.getY();
                    mLastMotionX = event.getX();
                    return true;
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                // Moves arrive here directly when no child consumed DOWN, so the drag can start
                // here instead of in onInterceptTouchEvent.
                if (!mIsBeingDragged) {
                    startDragIfPulled(event);
                }
                if (mIsBeingDragged) {
                    mLastMotionY = event.getY();
                    mLastMotionX = event.getX();
                    pullEvent();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mIsBeingDragged) {
                    mIsBeingDragged = false;
                    // Letting go short of the bar height snaps back; at or past it the refresh
                    // starts.
                    if (mState == State.RELEASE_TO_REFRESH) {
                        setState(State.REFRESHING);
                    } else {
                        setState(State.RESET);
                    }
                    return true;
                }
                break;
        }
        return false;
    }

    private void pullEvent() {
        final int scroll;
        if (mCurrentMode == Mode.PULL_FROM_START) {
            // (initial - last) is negative when the finger moves down, is capped at 0 and then
            // divided by FRICTION. Example: down at y 100 and now at y 400 gives -300 / 2 = -150,
            // revealing the header. A finger back above y 100 gives 0.
            scroll = Math.round(Math.min(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        } else {
            // For a pull from the end the value is positive when the finger moves up and is
            // floored at 0, so the footer can only be pulled into view.
            scroll = Math.round(Math.max(mInitialMotionY - mLastMotionY, 0) / FRICTION);
        }
        scrollTo(0, scroll);
        if (scroll == 0) {
            return;
        }
        // Example: with mLoadingHeight 120, a scroll of -150 enters RELEASE_TO_REFRESH and -80
        // enters PULL_TO_REFRESH. setState runs only on a change, so labels are not rewritten on
        // every move.
        if (Math.abs(scroll) >= mLoadingHeight) {
            if (mState != State.RELEASE_TO_REFRESH) setState(State.RELEASE_TO_REFRESH);
        } else if (mState != State.PULL_TO_REFRESH) {
            setState(State.PULL_TO_REFRESH);
        }
    }
}
