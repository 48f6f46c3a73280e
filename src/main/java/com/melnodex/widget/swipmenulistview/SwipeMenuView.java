/*
 * Builds one centered TextView per menu item, in item order and side by side. The item widths are
 * summed into the menu width that SwipeMenuLayout uses for measuring, layout and clamping. Each
 * button's click reports its item index to the single listener.
 */
package com.melnodex.widget.swipmenulistview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 侧滑菜单的视图: 菜单项横向排列, 点击时报告菜单项序号
 */
class SwipeMenuView extends LinearLayout {

    interface OnItemClickListener {
        void onItemClick(SwipeMenuView view, SwipeMenu menu, int index);
    }

    private final SwipeMenu mMenu;
    private OnItemClickListener mListener;
    private int mMenuWidth;

    SwipeMenuView(Context context, SwipeMenu menu) {
        super(context);
        setOrientation(HORIZONTAL);
        mMenu = menu;
        for (int i = 0; i < menu.getMenuItems().size(); i++) {
            addItem(context, menu.getMenuItem(i), i);
        }
    }

    /**
     * The final index lets each button's click report its own place in the menu.
     */
    private void addItem(Context context, SwipeMenuItem item, final int index) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setText(item.getTitle());
        view.setTextColor(item.getTitleColor());
        // Only positive sizes are applied in sp; 0 keeps the TextView's default text size.
        if (item.getTitleSize() > 0) {
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.getTitleSize());
        }
        view.setBackgroundDrawable(item.getBackground());
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onItemClick(SwipeMenuView.this, mMenu, index);
                }
            }
        });
        addView(view, new LayoutParams(item.getWidth(), LayoutParams.MATCH_PARENT));
        // Widths add up as items are added, and addItem runs only from the constructor, so the
        // total is fixed after construction.
        mMenuWidth += item.getWidth();
    }

    void setOnItemClickListener(OnItemClickListener listener) {
        mListener = listener;
    }

    int getMenuWidth() {
        return mMenuWidth;
    }
}
