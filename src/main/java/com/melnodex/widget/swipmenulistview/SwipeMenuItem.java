/*
 * Carries the display settings that SwipeMenuView reads when it builds one menu button:
 * background, title, title color, title size in sp and width in pixels. Unset ints stay 0. A zero
 * title size keeps the TextView's default size, and a zero width gives the button no space and
 * adds nothing to the menu width.
 */
package com.melnodex.widget.swipmenulistview;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * 侧滑菜单项: 背景、标题、标题颜色和字号(sp)、宽度(px)
 */
public class SwipeMenuItem {

    private Context mContext;
    private Drawable background;
    private String title;
    private int titleColor;
    private int titleSize;
    private int width;

    public SwipeMenuItem(Context context) {
        mContext = context;
    }

    public Drawable getBackground() {
        return background;
    }

    public void setBackground(Drawable background) {
        this.background = background;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public int getTitleSize() {
        return titleSize;
    }

    public void setTitleSize(int titleSize) {
        this.titleSize = titleSize;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
