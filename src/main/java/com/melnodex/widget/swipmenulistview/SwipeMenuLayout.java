/*
 * Lays one row out as the content at full width, with the menu placed just past its right edge,
 * then slides both left by the same translation to reveal the menu. The offset stays between 0 and
 * the menu width, because swipe, openMenu and closeMenu all go through that clamp before
 * reapplying the translation.
 */
package com.melnodex.widget.swipmenulistview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * 列表一行: 内容在前, 菜单藏在右侧; 左滑把两者一起左移露出菜单
 */
class SwipeMenuLayout extends ViewGroup {

    private View mContentView;
    private final SwipeMenuView mMenuView;
    private int mPosition;
    /** 左移距离, 0(收起)到菜单宽度(打开) */
    private int mOffset;

    SwipeMenuLayout(Context context, View contentView, SwipeMenuView menuView) {
        super(context);
        mContentView = contentView;
        mMenuView = menuView;
        addView(contentView);
        addView(menuView);
    }

    View getContentView() {
        return mContentView;
    }

    void setContentView(View contentView) {
        removeView(mContentView);
        mContentView = contentView;
        // Index 0 keeps the content first in child order, and reapplying the offset gives the new
        // view the same translation as the menu.
        addView(contentView, 0);
        applyOffset();
    }

    SwipeMenuView getMenuView() {
        return mMenuView;
    }

    int getPosition() {
        return mPosition;
    }

    void setPosition(int position) {
        mPosition = position;
    }

    boolean isOpen() {
        // The offset > 0 test keeps a row with a zero-width menu from counting as open.
        return mOffset > 0 && mOffset == mMenuView.getMenuWidth();
    }

    /** 菜单露出超过一半 */
    boolean isMostlyOpen() {
        // Example: a 200 px menu reports true from offset 101, since 202 > 200.
        return mOffset * 2 > mMenuView.getMenuWidth();
    }

    void swipe(int offset) {
        // Example: with a 200 px menu, 250 becomes 200 and -30 becomes 0.
        mOffset = Math.max(0, Math.min(offset, mMenuView.getMenuWidth()));
        applyOffset();
    }

    int getOffset() {
        return mOffset;
    }

    void openMenu() {
        swipe(mMenuView.getMenuWidth());
    }

    void closeMenu() {
        swipe(0);
    }

    private void applyOffset() {
        mContentView.setTranslationX(-mOffset);
        mMenuView.setTranslationX(-mOffset);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        ViewGroup.LayoutParams lp = mContentView.getLayoutParams();
        // Height follows the content's own layout params, or wrap_content when it has none; the
        // menu is then forced to that same height.
        int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, 0,
                lp == null ? LayoutParams.WRAP_CONTENT : lp.height);
        mContentView.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), childHeightSpec);
        int height = mContentView.getMeasuredHeight();
        mMenuView.measure(MeasureSpec.makeMeasureSpec(mMenuView.getMenuWidth(), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        mContentView.layout(0, 0, width, height);
        mMenuView.layout(width, 0, width + mMenuView.getMenuWidth(), height);
    }
}
