/*
 * A text field that shows a grey circle as its right compound drawable whenever it holds text, and
 * empties itself when a touch ends over that circle. It listens to its own text changes to show or
 * hide the circle.
 */
package com.chinaums.mpos.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * A text field with a clear mark at its right end while it holds text; touching the mark empties
 * the field.
 */
public class ClearEditText extends EditText implements TextWatcher {

	private final Drawable clearMark;

	public ClearEditText(Context context) {
		super(context);
		// 18 dp in pixels, e.g. 36 px at density 2.
		int size = (int) (18 * context.getResources().getDisplayMetrics().density);
		GradientDrawable mark = new GradientDrawable();
		mark.setShape(GradientDrawable.OVAL);
		mark.setColor(0xffb0b0b0);
		mark.setBounds(0, 0, size, size);
		clearMark = mark;
		addTextChangedListener(this);
		// The mark starts hidden, because a new field is empty.
		showClearMark(false);
	}

	private void showClearMark(boolean show) {
		Drawable[] d = getCompoundDrawables();
		// Only the right drawable changes; the left, top and bottom ones stay as they were set.
		setCompoundDrawables(d[0], d[1], show ? clearMark : null, d[3]);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch counts only when it ends while the mark shows, and to the right of the point
		// where the right padding, which includes the mark, begins.
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()) {
			// Emptying the text calls afterTextChanged, which hides the mark again.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		showClearMark(s.length() > 0);
	}
}
