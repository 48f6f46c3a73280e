/*
 * Shows a two-button confirmation dialog whose layout comes from ConfirmWithButtonsLayout, with
 * its views found by tag. The constructor only stores the message, button labels and two optional
 * Runnables. onCreate binds the views, then styles the buttons, then sizes text and the message
 * area by screen orientation. The message goes either into a scroll view or into a plain text
 * view, chosen by the scrollable flag. Each button dismisses the dialog and then runs its own
 * listener, and neither the back key nor an outside touch closes it.
 */
package com.chinaums.mpos;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;

public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private Button okButton;
	private Button cancelButton;
	private String contentText;
	private String okText;
	private String cancelText;
	private Context context;
	private ScrollView scrollView;
	private TextView contentView;
	private TextView contentTextView;
	private Runnable okListener;
	private Runnable cancelListener;
	private boolean scrollable;
	
	/**
	 * A transparent window background lets only the layout's own shapes show. Either listener may
	 * be null, and then that button just dismisses.
	 */
	public ConfirmDialog(Context context, String message, boolean scrollable, String okText, String cancelText, Runnable okListener, Runnable cancelListener) {
		super(context);
		getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent)); 
		this.context = context;
		this.contentText = message;
		this.scrollable = scrollable;
		this.okText = okText;
		this.cancelText = cancelText;
		this.okListener = okListener;
		this.cancelListener = cancelListener;
	}
	
	/**
	 * These tags must match the ones ConfirmWithButtonsLayout sets. A missing tag leaves its field
	 * null, and onCreate would then throw when it styles that view.
	 */
	private void bindViews(View v) {
		okButton = (Button) v.findViewWithTag("button_ok");
		cancelButton = (Button) v.findViewWithTag("button_cancel");
		scrollView = (ScrollView) v.findViewWithTag("scrollView");
		contentView = (TextView) v.findViewWithTag("textView");
		contentTextView = (TextView) v.findViewWithTag("textViewS");
	}

	//确定按钮监听
	@Override
	public void onClick(View v) {
		// The dialog is dismissed before the listener runs, so the listener starts after the
		// dialog has begun closing. Clicks from any other view are ignored.
		if(v == okButton) {
			//关闭弹出框
			dismiss();
			//执行监听器
			if(okListener == null) return;
			okListener.run();
		} else if(v == cancelButton) {
			dismiss();
			if(cancelListener == null) return;
			cancelListener.run();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ConfirmWithButtonsLayout cfl = new ConfirmWithButtonsLayout(context);
		setContentView(cfl);
		
		//获取按钮和信息显示控件
		bindViews(cfl);
		
		//设置按钮轮廓
		int btnRounds = DensityUtil2.dpToPx(context, 3);
		// The ok button gets the radius in the fourth slot of each array and the cancel button in
		// the third, so the two shapes mirror each other.
		okButton.setBackgroundDrawable(
				ShapeFactory.createShape(
					0xff7484a3, new float[]{0,0,0,btnRounds}, 
					Color.WHITE, new float[]{0,0,0,btnRounds})
		);
		// Same colours as the ok button, with the radius in the third array slot.
		cancelButton.setBackgroundDrawable(
				ShapeFactory.createShape(
					0xff7484a3, new float[]{0,0,btnRounds,0}, 
					Color.WHITE, new float[]{0,0,btnRounds,0})
		);
		
		//根据屏幕方向调整字体大小
		if(AppConfig.getScreenWidth() > AppConfig.getScreenHeight()) {	//横屏
			// Large sizes are used only when width is strictly greater than height, so a square
			// screen gets the small sizes.
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeTextSize());
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeTextSize());
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeTextSize());
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeTextSize());
		} else {
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallTextSize());
			cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallTextSize());
			contentView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallTextSize());
			contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallTextSize());
		}
		
		TextView tv;
		
		// Only one of the two message views is shown. The scrollable one is the TextView inside
		// scrollView, and the other view is hidden with GONE so it takes no space.
		if(scrollable) {
			scrollView.setVisibility(View.VISIBLE);
			//设置宽度高度并显示显示数据
			ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
			// Portrait sizing: full screen width and half that height, so a 720 px wide screen
			// gives 720 x 360. A square screen fails this test and takes the landscape branch even
			// though its text is small.
			if(AppConfig.getScreenWidth() < AppConfig.getScreenHeight()) {	//竖屏
				layoutParams.width = AppConfig.getScreenWidth();
				layoutParams.height = layoutParams.width /2;
			} else {		//横屏
				// Landscape sizing is based on screen height. A 720 px high screen gives a width
				// of 532 (532.8 truncated), a height of 196 (196.84), and buttons 78 px high
				// (78.4).
				layoutParams.width = (int) (AppConfig.getScreenHeight() * 0.74);
				layoutParams.height = (int) (layoutParams.width * 0.37);
				okButton.setHeight((int) (layoutParams.height * .4));
				cancelButton.setHeight((int) (layoutParams.height * .4));
			}
			scrollView.setLayoutParams(layoutParams);
			contentTextView.setVisibility(View.GONE);
			tv = contentView;
		} else  {
			scrollView.setVisibility(View.GONE);
			contentTextView.setVisibility(View.VISIBLE);
			//设置宽度高度并显示显示数据
			ViewGroup.LayoutParams layoutParams = contentTextView.getLayoutParams();
			if(AppConfig.getScreenWidth() < AppConfig.getScreenHeight()) {	//竖屏
				layoutParams.width = AppConfig.getScreenWidth();
				// Without scrolling the portrait box is shorter: 720 / 2.5 gives a height of 288.
				layoutParams.height = (int) (layoutParams.width / 2.5);
			} else {		//横屏
				layoutParams.width = (int) (AppConfig.getScreenHeight() * 0.74);
				layoutParams.height = (int) (layoutParams.width * 0.37);
				okButton.setHeight((int) (layoutParams.height * .4));
				cancelButton.setHeight((int) (layoutParams.height * .4));
			}
			contentTextView.setLayoutParams(layoutParams);
			tv = contentTextView;
		}
		
		
		// tv is the view kept visible by the branch above, so the text never lands in the hidden
		// one.
		tv.setText(contentText);
		okButton.setText(okText);
		cancelButton.setText(cancelText);
		
		//绑定监听器
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);

		//设置不能取消
		setCancelable(false);
		// With both turned off, only the two buttons can close the dialog.
		setCanceledOnTouchOutside(false);
	}

}
