/*
 * Keeps the image in its drawable's aspect ratio by recomputing one measured side from the other
 * after the normal measurement pass.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.ImageView;

public class RatioImageView extends ImageView {

    public static final Integer RATIO_BY_WIDTH = 0;
    public static final Integer RATIO_BY_HEIGHT = 1;


    public RatioImageView(Context context) {
        super(context);
    }

    public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public RatioImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The superclass measures first so that the fixed side is known; without a drawable its
        // result stands unchanged.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (this.getDrawable()!=null) {
            int width = this.getDrawable().getIntrinsicWidth();//返回固有的宽度
            int height = this.getDrawable().getIntrinsicHeight();//返回固有的高度

            int newWidth = this.getMeasuredWidth();
            int newHeight = this.getMeasuredHeight();

            // Only the wrap_content side is recomputed, and height is checked first. For a 200x100
            // drawable measured 400 px wide with wrap_content height, the height becomes 400 / 200
            // * 100 = 200; float division keeps fractional ratios until the final truncation to
            // int.
            if (getLayoutParams().height == ViewGroup.LayoutParams.WRAP_CONTENT)
                newHeight = (int) ((float) newWidth / width * height);
           else if (getLayoutParams().width == ViewGroup.LayoutParams.WRAP_CONTENT)
                newWidth = (int) ((float) newHeight / height * width);

            setMeasuredDimension(newWidth, newHeight);
        }
    }
}
