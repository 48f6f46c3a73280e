/*
 * A two-state switch drawn directly on the canvas as a rounded track with a round knob at one end.
 * Each click inverts the state and only then tells the listener. setChecked changes the state
 * without telling anyone, so code that sets the state does not hear its own change echoed back.
 * The default size is 52 by 30 dp unless the parent's measure spec fixes or limits it.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.melnodex.utils.DensityUtil;

/**
 * 滑动开关. A click flips it; the listener hears each change made by the user.
 */
public class SlideSwitchView extends View implements View.OnClickListener {

    private boolean checked;
    private OnSwitchChangedListener listener;
    /**
     * The paint and the rectangle are reused on every draw, so onDraw allocates nothing.
     */
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public interface OnSwitchChangedListener {
        void onSwitchChange(SlideSwitchView view, boolean status);
    }

    public SlideSwitchView(Context context) {
        super(context);
        setOnClickListener(this);
    }

    public SlideSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(this);
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        // Redraws with the new state but calls no listener, unlike onClick.
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public void setOnChangeListener(OnSwitchChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The state is flipped before the listener runs, so isChecked inside the callback already
        // returns the new value.
        setChecked(!checked);
        if (listener != null) {
            listener.onSwitchChange(this, checked);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes an EXACTLY size as given, and under AT_MOST keeps the dp default
        // unless the limit is smaller.
        setMeasuredDimension(resolveSize(DensityUtil.dip2px(getContext(), 52), widthMeasureSpec),
                resolveSize(DensityUtil.dip2px(getContext(), 30), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = getHeight();
        float w = getWidth();
        rect.set(0, 0, w, h);
        // Green track when on, grey when off; the white knob sits on the right when on.
        paint.setColor(checked ? 0xFF2BAE66 : 0xFFCCCCCC);
        // A corner radius of half the height makes both ends of the track full semicircles.
        canvas.drawRoundRect(rect, h / 2, h / 2, paint);
        paint.setColor(Color.WHITE);
        // The knob's radius is 3 px less than half the height, leaving a rim of track around it; a
        // 30 px tall view gives r = 12.
        float r = h / 2 - 3;
        // The knob's centre is half a height in from the chosen end, so it sits inside that
        // rounded end; with w 52 and h 30 it is at x 15 or x 37.
        canvas.drawCircle(checked ? w - h / 2 : h / 2, h / 2, r, paint);
    }
}
