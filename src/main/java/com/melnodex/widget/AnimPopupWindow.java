/*
 * Base for full-screen popups inflated from a layout resource. The window fills the screen over a
 * half-transparent black background, takes focus and uses the input-method animation. A subclass
 * reports through getTop() where its content begins. A touch released above that line dismisses
 * the popup and then calls onPopupWindowCancel. Callers show it either at the bottom of a parent
 * view or as a drop-down under an anchor.
 */
package com.melnodex.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 带进出动画的全屏弹窗, 背景半透明; 点在内容区(getTop()以上)外时关闭并调用onPopupWindowCancel
 */
public abstract class AnimPopupWindow extends PopupWindow implements View.OnClickListener {

    protected View mView;
    protected Activity mActivity;

    public AnimPopupWindow(Activity activity, int layoutResId) {
        super(activity);
        mActivity = activity;
        mView = LayoutInflater.from(activity).inflate(layoutResId, null);
        setContentView(mView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        // The colour is ARGB with alpha 0x80, which is black at about half opacity.
        setBackgroundDrawable(new ColorDrawable(0x80000000));
        setAnimationStyle(android.R.style.Animation_InputMethod);
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // getY() is relative to mView. For example, with getTop() at 400, a release at y
                // 250 cancels and a release at y 500 does not.
                if (event.getAction() == MotionEvent.ACTION_UP && event.getY() < getTop()) {
                    dismiss();
                    onPopupWindowCancel();
                }
                // Returning true claims each touch that reaches the root view, including its
                // ACTION_DOWN; without this the later ACTION_UP would not be delivered here.
                return true;
            }
        });
    }

    /**
     * 从底部弹出, 横向铺满
     */
    public void showHorizontalFromBottom(View parent) {
        showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 在view下方弹出
     */
    public void showAtViewDropDown(View anchor) {
        showAsDropDown(anchor);
    }

    /** 内容区顶部在mView中的位置, 以上的区域点击即取消 */
    protected abstract int getTop();

    /** 点击内容区外取消弹窗 */
    protected abstract void onPopupWindowCancel();
}
