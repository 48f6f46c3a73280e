/*
 * Title bar whose whole content is a layout chosen per use in XML through the TitleBar_View
 * styleable. The methods then find fixed child ids in that layout to set the title, show
 * right-hand text or image buttons, and wire the back icon to close an activity. Only the
 * attribute constructor inflates anything, so every lookup relies on that layout holding those
 * ids.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

public class TitleBarView extends RelativeLayout implements View.OnClickListener {
	private Activity mActivity;
	private Context mContext;

	public TitleBarView(Context context) {
		super(context);
		this.mContext = context;
	}

	public TitleBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		TypedArray array = context.obtainStyledAttributes(attrs,
				R.styleable.TitleBar_View);
		initLayout(array);
		array.recycle(); // 用来标识该Attributes可以被重用
	}

	private void initLayout(TypedArray array) {
		// Reads the styleable's first attribute as a layout id and inflates it with this view as
		// the parent.
		int id = array.getResourceId(0, 0);
		View.inflate(mContext, id, this);
	}

	public void setTitle(int titleId) {
		TextView title = (TextView) findViewById(R.id.id_titlebar_title);
		title.setText(titleId);
	}

	public void setTitle(String titleId) {
		TextView title = (TextView) findViewById(R.id.id_titlebar_title);
		title.setText(titleId);
	}

	public void setTitleGone() {
		TextView title = (TextView) findViewById(R.id.id_titlebar_title);
		title.setVisibility(GONE);
	}

	/**
	 * 获取回退键
	 * 
	 * @return
	 */
	public ImageView getBackIcon() {
		return (ImageView) findViewById(R.id.id_titlebar_backicon);
	}

	/**
	 * 设置回退键
	 */
	public void setBackIcon(Activity activity, boolean bool) {
		this.mActivity = activity;
		ImageView backicon = (ImageView) findViewById(R.id.id_titlebar_backicon);
		// true makes a tap on the icon close the activity; false hides the icon.
		if(bool)
			backicon.setOnClickListener(this);
		else
			backicon.setVisibility(GONE);
	}

	/**
	 * 右侧文字按钮
	 */
	public TextView getRightTextView(int id) {
		TextView text = (TextView) findViewById(R.id.id_titlebar_leftview);
		// Both variants reveal the view and set its text, then return it so the caller can attach
		// a click listener.
		text.setVisibility(VISIBLE);
		text.setText(id);
		return text;
	}

	public TextView getRightTextView(String id) {
		TextView text = (TextView) findViewById(R.id.id_titlebar_leftview);
		text.setVisibility(VISIBLE);
		text.setText(id);
		return text;
	}

	/**
	 * 右侧图片按钮
	 */
	public ImageView getRightImageView(int resId) {
		ImageView image = (ImageView) findViewById(R.id.id_titlebar_lefticon);
		image.setVisibility(VISIBLE);
		image.setImageResource(resId);
		return image;
	}

	@Override
	public void onClick(View v) {
		if (mActivity == null)
			return;
		// After finishing, the soft keyboard is hidden if a view held focus; 2 is
		// InputMethodManager.HIDE_NOT_ALWAYS.
		mActivity.finish();
		if (mActivity.getCurrentFocus() != null) {
			((InputMethodManager) mActivity
					.getSystemService(Activity.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(v.getWindowToken(), 2);

		}
	}
}
