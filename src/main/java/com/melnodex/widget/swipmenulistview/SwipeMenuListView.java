/*
 * Turns horizontal drags on group rows into swipes of that row's SwipeMenuLayout; vertical drags
 * and taps get the normal ExpandableListView handling. touchDown records the down point and the
 * row, and may close another open menu and consume the gesture. touchMove decides when a drag
 * becomes a swipe, and on up or cancel the row snaps fully open or shut. mOpenLayout remembers the
 * row last snapped open, so a later touch on a different row closes it.
 */
package com.melnodex.widget.swipmenulistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 分组行可左滑出菜单的ExpandableListView
 * 菜单由setMenuCreator的SwipeMenuCreator生成, 点击菜单项回调OnMenuItemClickListener(分组位置, 菜单, 菜单项序号),
 * 回调返回false时收起菜单
 */
public class SwipeMenuListView extends ExpandableListView {

    public interface OnMenuItemClickListener {
        boolean onMenuItemClick(int position, SwipeMenu menu, int index);
    }

    private SwipeMenuCreator mMenuCreator;
    private OnMenuItemClickListener mOnMenuItemClickListener;

    private int mTouchSlop;
    private float mDownX;
    private float mDownY;
    private int mDownOffset;
    private boolean mSwiping;
    private SwipeMenuLayout mTouchLayout;
    private SwipeMenuLayout mOpenLayout;
    /** 这次按下只用来收起已打开的菜单 */
    private boolean mSwallowDown;

    public SwipeMenuListView(Context context) {
        super(context);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SwipeMenuListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // Wrapping here means every group row the list builds comes from SwipeMenuAdapter; null
        // clears the adapter.
        super.setAdapter(adapter == null ? null : new SwipeMenuAdapter(getContext(), adapter, this));
    }

    public void setMenuCreator(SwipeMenuCreator menuCreator) {
        mMenuCreator = menuCreator;
    }

    SwipeMenuCreator getMenuCreator() {
        return mMenuCreator;
    }

    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        mOnMenuItemClickListener = listener;
    }

    void onMenuItemClick(SwipeMenuLayout row, SwipeMenu menu, int index) {
        boolean keepOpen = false;
        if (mOnMenuItemClickListener != null) {
            // The listener's return value decides: true keeps the menu open, while false or no
            // listener closes it.
            keepOpen = mOnMenuItemClickListener.onMenuItemClick(row.getPosition(), menu, index);
        }
        if (!keepOpen) {
            row.closeMenu();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                if (touchDown(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMove(ev)) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // onInterceptTouchEvent has already looked at this touch
                if (mSwallowDown) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchMove(ev)) {
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A finished swipe snaps open when more than half the menu shows and closed
                // otherwise, and the event is not passed on to the list.
                if (mSwiping) {
                    mSwiping = false;
                    if (mTouchLayout.isMostlyOpen()) {
                        mTouchLayout.openMenu();
                        mOpenLayout = mTouchLayout;
                    } else {
                        mTouchLayout.closeMenu();
                    }
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    /** 记下按下的行; 按在另一行上时先收起已打开的菜单, 并吃掉这次触摸. */
    private boolean touchDown(MotionEvent ev) {
        mDownX = ev.getX();
        mDownY = ev.getY();
        mSwiping = false;
        int position = pointToPosition((int) ev.getX(), (int) ev.getY());
        // pointToPosition gives a flat list position; subtracting the first visible position turns
        // it into an index among the child views.
        View row = position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
        mTouchLayout = row instanceof SwipeMenuLayout ? (SwipeMenuLayout) row : null;
        // The row's current offset is the base the drag is measured from, so dragging an open row
        // starts from its open position.
        mDownOffset = mTouchLayout == null ? 0 : mTouchLayout.getOffset();
        mSwallowDown = false;
        // Comparing with the touched row lets a touch on the open row itself pass through, so that
        // row can be dragged shut.
        if (mOpenLayout != null && mOpenLayout.getOffset() > 0 && mOpenLayout != mTouchLayout) {
            mOpenLayout.closeMenu();
            mOpenLayout = null;
            mTouchLayout = null;
            mSwallowDown = true;
            return true;
        }
        return false;
    }

    /** 横向移动超过触摸阈值时开始侧滑, 返回是否在侧滑 */
    private boolean touchMove(MotionEvent ev) {
        if (mTouchLayout == null) {
            return false;
        }
        float dx = ev.getX() - mDownX;
        float dy = ev.getY() - mDownY;
        // A swipe starts only once horizontal travel passes the touch slop and exceeds vertical
        // travel, and it stays a swipe until the gesture ends.
        if (!mSwiping && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(dy)) {
            mSwiping = true;
            // Stops ancestors from taking the gesture, and the synthetic cancel ends the list's
            // own press and scroll tracking for it.
            getParent().requestDisallowInterceptTouchEvent(true);
            MotionEvent cancel = MotionEvent.obtain(ev);
            cancel.setAction(MotionEvent.ACTION_CANCEL);
            super.onTouchEvent(cancel);
            cancel.recycle();
        }
        if (mSwiping) {
            // Example: from offset 0, moving 80 px left (dx -80) gives swipe(80); moving right
            // from an open 200 gives 200 - dx, clamped at 0.
            mTouchLayout.swipe(mDownOffset - (int) dx);
            return true;
        }
        return false;
    }
}
