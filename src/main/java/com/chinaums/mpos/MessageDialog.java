/*
 * Shows a message-only dialog with no buttons, laid out by MessageLayout. The constructor stores
 * the text and whether the back key may close it, and onCreate builds the view and applies both.
 * setMessage can change the text once the dialog exists.
 */
package com.chinaums.mpos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.widget.TextView;

public class MessageDialog extends Dialog{
	private String message;
	Context context;
	/**
	 * Assigned only in onCreate, so setMessage throws if called before the dialog has been
	 * created.
	 */
	public TextView messageView;
	private boolean cancelable;
	public MessageDialog(Context context, String message,boolean cancelable) {
		super(context);
		getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent)); 
		this.message = message;
		this.context = context;
		this.cancelable=cancelable;
	}
	public void setMessage(String msg){
		messageView.setText(msg);
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessageLayout cfl = new MessageLayout(context);
		setContentView(cfl);
		
		//获取信息显示控件
		messageView = (TextView) cfl.findViewWithTag("msg");
		
		//根据屏幕方向调整字体大小
		if(AppConfig.getScreenWidth() > AppConfig.getScreenHeight()) {	//横屏
			// Large sizes apply only when width is strictly greater than height, and a square
			// screen uses the small size.
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeMessageSize());
		} else {
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallMessageSize());
		}
		messageView.setText(message);
		//设置是否可取消
		setCancelable(cancelable);
		// An outside touch never closes the dialog, even when it is cancelable by the back key.
		setCanceledOnTouchOutside(false);
	}
}
