/*
 * Builds a vertical page with a light background whose first child is always the 48dp title bar,
 * so anything a subclass adds after calling super lands below it. The helpers hand subclasses
 * tagged text views, buttons with a state-driven background, name/value rows and dividers, and
 * every size passes through dp so the layouts scale with screen density.
 */
package com.chinaums.mpos;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Base of the SDK's screens built in code. Views are found by tag, so every screen gets a title
 * bar (tag "bar") with a back image ("head_back") and a title ("head_title"); the subclasses add
 * their body below it.
 */
public class ContentView extends LinearLayout {

	/**
	 * ARGB colors with full alpha, shared by the subclasses and by the row and list-item views
	 * outside this class.
	 */
	public static final int BAR_COLOR = 0xff3f4a5f;
	public static final int PAGE_COLOR = 0xfff2f3f5;
	public static final int TEXT_COLOR = 0xff333333;
	public static final int HINT_COLOR = 0xff888888;
	public static final int BUTTON_COLOR = 0xff4a78c2;
	public static final int BUTTON_PRESSED_COLOR = 0xff2f5593;
	public static final int BUTTON_DISABLED_COLOR = 0xffb8bec8;

	public ContentView(Context context) {
		super(context);
		setOrientation(VERTICAL);
		setBackgroundColor(PAGE_COLOR);
		// Adding the bar in the constructor keeps it at index 0 before any subclass content
		// exists.
		addView(createTitleBar(context), new LayoutParams(LayoutParams.MATCH_PARENT, dp(48)));
	}

	private RelativeLayout createTitleBar(Context context) {
		RelativeLayout bar = new RelativeLayout(context);
		bar.setTag("bar");
		bar.setBackgroundColor(BAR_COLOR);

		ImageView back = new ImageView(context);
		back.setTag("head_back");
		// The back image is a plain light rounded rectangle, not an icon; the 14dp padding on each
		// side of the 48dp box leaves a 20dp shape.
		GradientDrawable arrow = new GradientDrawable();
		arrow.setColor(0xffd0d6e2);
		arrow.setCornerRadius(dp(4));
		back.setImageDrawable(arrow);
		back.setPadding(dp(14), dp(14), dp(14), dp(14));
		RelativeLayout.LayoutParams backParams = new RelativeLayout.LayoutParams(dp(48), dp(48));
		backParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		backParams.addRule(RelativeLayout.CENTER_VERTICAL);
		bar.addView(back, backParams);

		TextView title = new TextView(context);
		title.setTag("head_title");
		title.setTextColor(Color.WHITE);
		title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
		title.setGravity(Gravity.CENTER);
		RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
		bar.addView(title, titleParams);
		return bar;
	}

	/**
	 * Rounds to whole pixels via DensityUtil2; for example, 48 at density 2.0 gives 96 px.
	 */
	protected int dp(float value) {
		return DensityUtil2.dp2px(getContext(), value);
	}

	/**
	 * The tag may be null for views the screens never look up, such as the signature hint.
	 */
	protected TextView createText(String text, float sp, int color, String tag) {
		TextView view = new TextView(getContext());
		view.setText(text);
		view.setTextSize(TypedValue.COMPLEX_UNIT_SP, sp);
		view.setTextColor(color);
		view.setTag(tag);
		return view;
	}

	/** A button that shows pressed, disabled and selected apart. */
	protected Button createButton(String text, String tag) {
		Button button = new Button(getContext());
		button.setText(text);
		button.setTag(tag);
		button.setTextColor(Color.WHITE);
		button.setBackgroundDrawable(buttonBackground(dp(4)));
		return button;
	}

	/**
	 * StateListDrawable uses the first entry that matches, so disabled comes first and beats
	 * pressed; selected reuses the pressed color, and the empty state set is the fallback. A
	 * button that is both disabled and pressed shows the disabled color.
	 */
	protected Drawable buttonBackground(float radius) {
		StateListDrawable states = new StateListDrawable();
		states.addState(new int[] { -android.R.attr.state_enabled }, solid(BUTTON_DISABLED_COLOR, radius));
		states.addState(new int[] { android.R.attr.state_pressed }, solid(BUTTON_PRESSED_COLOR, radius));
		states.addState(new int[] { android.R.attr.state_selected }, solid(BUTTON_PRESSED_COLOR, radius));
		states.addState(new int[] {}, solid(BUTTON_COLOR, radius));
		return states;
	}

	/**
	 * Each call makes a new drawable, so the states of one button never share a mutable shape.
	 */
	protected static GradientDrawable solid(int color, float radius) {
		GradientDrawable shape = new GradientDrawable();
		shape.setColor(color);
		shape.setCornerRadius(radius);
		return shape;
	}

	/** A row of a name (child 0) and a value (child 1), as the screens fill them. */
	protected static LinearLayout createNameValueRow(Context context) {
		LinearLayout row = new LinearLayout(context);
		row.setOrientation(HORIZONTAL);
		// The row uses 6dp vertical padding and twice that, 12dp, on the left and right.
		int pad = DensityUtil2.dp2px(context, 6);
		row.setPadding(pad * 2, pad, pad * 2, pad);
		TextView name = new TextView(context);
		name.setTextColor(HINT_COLOR);
		// Zero widths with weights 2 and 3 split the inner width 2:3; for example, 500 px gives
		// 200 px for the name and 300 px for the value.
		row.addView(name, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 2));
		TextView value = new TextView(context);
		value.setTextColor(TEXT_COLOR);
		value.setGravity(Gravity.RIGHT);
		row.addView(value, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 3));
		return row;
	}

	protected View createDivider(String tag) {
		LinearLayout line = new LinearLayout(getContext());
		line.setTag(tag);
		line.setBackgroundColor(0xffdddddd);
		// The minimum height is 1 raw pixel, not dp; callers also pass a layout height of 1.
		line.setMinimumHeight(1);
		return line;
	}
}
