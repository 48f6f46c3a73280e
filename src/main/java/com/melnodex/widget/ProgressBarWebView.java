/*
 * A WebView that overlays a thin horizontal ProgressBar along its top edge. The bar's drawable
 * comes from a custom XML attribute or a default resource. The bar is attached, and handed to a
 * ProgressBarChromeClient to drive, only when that client is installed. On each scroll the bar is
 * moved to the scroll offset, so it stays at the visible top edge.
 */
package com.melnodex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.melnodex.R;
import com.melnodex.interfaces.ProgressBarChromeClient;

public class ProgressBarWebView extends WebView {
	private ProgressBar mProgressBar;
	private Context mContext;

	public ProgressBarWebView(Context context) {
		super(context);
		init(context, null);
	}

	public ProgressBarWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public ProgressBarWebView(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context, attrs);
	}

	private void init(Context context, AttributeSet attrs) {
		mContext = context;
		// Passing attrs also applies the view's XML attributes to the bar, in the platform
		// horizontal style.
		mProgressBar = new ProgressBar(mContext, attrs,
				android.R.attr.progressBarStyleHorizontal);
		// Full width, 6 px high, at (0, 0). WebView lays out children as an AbsoluteLayout, so x
		// and y place the bar.
		AbsoluteLayout.LayoutParams lp = new AbsoluteLayout.LayoutParams(
				AbsoluteLayout.LayoutParams.MATCH_PARENT, 6, 0, 0);
		mProgressBar.setLayoutParams(lp);
		Drawable drawable = mContext.getResources().getDrawable(
				R.drawable.progress_webview_states);
		// Uses the drawable attribute when it is set, and keeps the default resource otherwise.
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs,
					R.styleable.ProgressBarWebView);
			if (a != null) {
				if (a.hasValue(R.styleable.ProgressBarWebView_drawable)) {
					drawable = a.getDrawable(
							R.styleable.ProgressBarWebView_drawable);
				}
				a.recycle();
			}
		}
		mProgressBar.setProgressDrawable(drawable);
	}

	private void addProgressBar() {
		addView(mProgressBar);
	}

	/**
	 * A null client is ignored. Call this once, because a second call adds the same bar again and
	 * Android rejects a view that already has a parent.
	 */
	public void setProgressBarChromeClient(ProgressBarChromeClient webChromeClient) {
		if(webChromeClient == null) return;
		addProgressBar();
		webChromeClient.setProgressBar(mProgressBar);
		setWebChromeClient(webChromeClient);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// Positions are in content coordinates. After scrolling to y = 300, the bar sits at y =
		// 300, which is the top of the visible area.
		AbsoluteLayout.LayoutParams lp = (AbsoluteLayout.LayoutParams) mProgressBar.getLayoutParams();
		lp.x = l;
		lp.y = t;
		mProgressBar.setLayoutParams(lp);
	}
}
