/*
 * Row of dot images used as a position indicator. Call setMargin first, then initDots to add count
 * ImageViews sharing one size and margin. selectByIdx then shows the selected image on the dot at
 * idx and the normal image on the rest.
 */
package com.melnodex.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Dots indicate
 */
public class DotsBar extends LinearLayout {

    private int[] mRes;
    private List<ImageView> mDots;
    private int[] mMargin;
    private Context mContext;

    public DotsBar(Context context) {
        super(context);
        mContext = context;
    }

    public DotsBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * Must be called before initDots, which reads all four margins; otherwise mMargin is null
     * there.
     */
    public void setMargin(int l, int t, int r, int b) {
        mMargin = new int[] { 0, 0, 0, 0 };
        mMargin[0] = l;
        mMargin[1] = t;
        mMargin[2] = r;
        mMargin[3] = b;
    }

    public void initDots(int count, int selectedResId, int normalResId, int diameter) {
        mRes = new int[] { selectedResId, normalResId };
        mDots = new ArrayList<ImageView>();
        // A single params object is shared by every dot; for example, a diameter of 4 gives 8x8
        // dots.
        final LayoutParams vParams = new LayoutParams(diameter * 2, diameter * 2);
        vParams.setMargins(mMargin[0], mMargin[1], mMargin[2], mMargin[3]);

        for (int i = 0; i < count; i++) {
            final ImageView dotView = new ImageView(mContext);
            addView(dotView, i, vParams);
            mDots.add(dotView);
        }
    }

    /**
     * An idx outside 0..size-1, such as -1, leaves every dot showing the normal image.
     */
    public void selectByIdx(int idx) {
        for (int i = 0; i < mDots.size(); i++) {
            if (i == idx) {
                // mRes[0] holds the selected image and mRes[1] the normal one, as set in initDots.
                mDots.get(i).setImageResource(mRes[0]);
            } else {
                mDots.get(i).setImageResource(mRes[1]);
            }
        }
    }

}
