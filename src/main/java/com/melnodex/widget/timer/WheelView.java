/*
 * Draws its items as centered text, with the current item in the middle band between two lines and
 * its neighbors above and below. Vertical drags are tracked as a pixel offset that shifts the
 * text, and dragging past half an item height steps the current item. On release the offset resets
 * to zero and the listener hears the start and final index once. setCurrentItem clamps into range
 * and notifies immediately when the index changes.
 */
package com.melnodex.widget.timer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择: 竖直排列的文字, 中间一行为选中项; 上下拖动换选中项, 松手时通知OnWheelChangedListener
 */
public class WheelView extends View {

    public interface OnWheelChangedListener {
        void onChanged(WheelView wheel, int oldValue, int newValue);
    }

    /**
     * Sets the measured height to five rows; onDraw also draws one extra row at each end, so rows
     * entering from past the edge during a drag are drawn.
     */
    private static final int VISIBLE_ITEMS = 5;

    private List<String> mItems = new ArrayList<String>();
    private String mLabel = "";
    private int mCurrentItem;
    private OnWheelChangedListener mListener;

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint();
    private int mItemHeight;
    private float mLastY;
    private float mScrollOffset;
    private int mTouchStartItem;

    public WheelView(Context context) {
        super(context);
        init();
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(18 * density);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#CCCCCC"));
        mLinePaint.setStrokeWidth(density);
        // Item height is 40 dp in pixels; e.g. density 2 gives 80 px rows and a 400 px measured
        // height plus padding.
        mItemHeight = (int) (40 * density);
    }

    public void setItems(List<String> items) {
        mItems = items == null ? new ArrayList<String>() : items;
        // Keeps the old index clamped to the new list, without notifying; an empty list leaves 0,
        // since min gives -1 and max raises it to 0.
        mCurrentItem = Math.max(0, Math.min(mCurrentItem, mItems.size() - 1));
        invalidate();
    }

    public List<String> getItems() {
        return mItems;
    }

    /** 每项后面显示的单位 */
    public void setLabel(String label) {
        mLabel = label == null ? "" : label;
        invalidate();
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int index) {
        // Nothing changes on an empty list, and an unchanged index sends no callback.
        if (mItems.isEmpty()) {
            return;
        }
        index = Math.max(0, Math.min(index, mItems.size() - 1));
        if (index != mCurrentItem) {
            int old = mCurrentItem;
            mCurrentItem = index;
            invalidate();
            if (mListener != null) {
                mListener.onChanged(this, old, index);
            }
        }
    }

    public void setOnWheelChangedListener(OnWheelChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is sized for four digits plus the label, not for the actual items.
        int width = (int) (mTextPaint.measureText("0000" + mLabel) + getPaddingLeft() + getPaddingRight());
        int height = mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int centerY = getHeight() / 2;
        int x = getWidth() / 2;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        // With five visible items, i runs from -3 to 3.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = mCurrentItem + i;
            if (index < 0 || index >= mItems.size()) {
                continue;
            }
            float y = centerY + i * mItemHeight + mScrollOffset;
            mTextPaint.setColor(i == 0 ? Color.parseColor("#333333") : Color.parseColor("#AAAAAA"));
            // Subtracting half of descent plus ascent centers the glyphs vertically on y, rather
            // than putting the baseline there.
            float baseline = y - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
            canvas.drawText(mItems.get(index) + mLabel, x, baseline, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || mItems.isEmpty()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastY = event.getY();
                mTouchStartItem = mCurrentItem;
                // Keeps parents from taking the drag, so vertical moves stay with the wheel.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Example with 80 px rows: a 100 px downward drag passes 40, steps up one item and
                // leaves 20; at item 0 the loop stops and the clamp holds the offset at 40.
                mScrollOffset += event.getY() - mLastY;
                mLastY = event.getY();
                // 拖过半行就换到相邻项, 选中项不越过两端
                while (mScrollOffset > mItemHeight / 2f && mCurrentItem > 0) {
                    mCurrentItem--;
                    mScrollOffset -= mItemHeight;
                }
                while (mScrollOffset < -mItemHeight / 2f && mCurrentItem < mItems.size() - 1) {
                    mCurrentItem++;
                    mScrollOffset += mItemHeight;
                }
                mScrollOffset = Math.max(-mItemHeight / 2f, Math.min(mScrollOffset, mItemHeight / 2f));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mScrollOffset = 0;
                invalidate();
                // A drag is reported only here, once per gesture, and not when it ends on the
                // starting item.
                if (mTouchStartItem != mCurrentItem && mListener != null) {
                    mListener.onChanged(this, mTouchStartItem, mCurrentItem);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}
