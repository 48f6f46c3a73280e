/*
 * Builds one horizontal list row: an oval mark whose look follows the view's selected state, then
 * the device name. The adapter finds both views by tag, and selecting the mark is enough to switch
 * its drawable.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of the device list: a check mark that shows the chosen reader ("bluetoothCheckBox",
 * selected state) and the reader's name ("bluetoothName").
 */
public class ListItemView extends LinearLayout {

	public ListItemView(Context context) {
		super(context);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		int pad = DensityUtil2.dp2px(context, 16);
		// Vertical padding is half the horizontal: 16dp on the sides, 8dp above and below.
		setPadding(pad, pad / 2, pad, pad / 2);

		ImageView check = new ImageView(context);
		check.setTag("bluetoothCheckBox");
		StateListDrawable states = new StateListDrawable();
		// The selected entry comes first, so a selected mark is filled green; any other state
		// falls through to the white fill with a gray ring.
		states.addState(new int[] { android.R.attr.state_selected }, mark(0xff3aa676, 0xff3aa676));
		states.addState(new int[] {}, mark(0xffffffff, 0xffb0b0b0));
		check.setImageDrawable(states);
		int size = DensityUtil2.dp2px(context, 20);
		addView(check, new LayoutParams(size, size));

		TextView name = new TextView(context);
		name.setTag("bluetoothName");
		name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		name.setTextColor(ContentView.TEXT_COLOR);
		name.setPadding(pad, 0, 0, 0);
		addView(name, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
	}

	private GradientDrawable mark(int fill, int stroke) {
		GradientDrawable shape = new GradientDrawable();
		shape.setShape(GradientDrawable.OVAL);
		shape.setColor(fill);
		// The ring is 2dp wide in both states, so selecting a row changes only the colors and not
		// the mark's size.
		shape.setStroke(DensityUtil2.dp2px(getContext(), 2), stroke);
		return shape;
	}
}
