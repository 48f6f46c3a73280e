/*
 * Shows a message dialog with one OK button whose label is fixed to "确定", laid out by
 * SimpleMessageLayout. onCreate finds the views by tag, sizes the text and message box by
 * orientation, and registers the button. Tapping the button dismisses the dialog and then runs the
 * optional callback, and nothing else can close it.
 */
package com.chinaums.mpos;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

public class SimpleMessageDialog extends Dialog implements View.OnClickListener {
	private Button okButton;
	private String message;
	private String okText;
	private Context context;
	private TextView messageView;
	private Runnable callback;
	
	public SimpleMessageDialog(Context context, String message, Runnable callback) {
		super(context);
		getWindow().setBackgroundDrawable(context.getResources().getDrawable(android.R.color.transparent)); 
		this.context = context;
		this.message = message;
		this.callback = callback;
		// The label is fixed here, unlike ConfirmDialog where the caller supplies it.
		this.okText = "确定";
	}

	@Override
	public void onClick(View v) {
		// Only okButton is registered with this listener, so every click here comes from it. The
		// dialog closes before the callback runs.
		dismiss();
		if(callback != null) {
			callback.run();
		}
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SimpleMessageLayout cfl = new SimpleMessageLayout(context);
		setContentView(cfl);
		
		//获取按钮和信息显示控件
		okButton = (Button) cfl.findViewWithTag("button");
		// These tags must match SimpleMessageLayout, or the styling below throws on a null view.
		messageView = (TextView) cfl.findViewWithTag("msg");
		
		//根据屏幕方向调整字体大小
		if(AppConfig.getScreenWidth() > AppConfig.getScreenHeight()) {	//横屏
			// Width strictly greater than height counts as landscape, so a square screen gets the
			// small text size.
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeTextSize());
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().largeTextSize());
		} else {
			okButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallTextSize());
			messageView.setTextSize(TypedValue.COMPLEX_UNIT_PX, DimenConfig.getInstance().smallTextSize());
		}
		
		//设置宽度高度并显示显示数据
		ViewGroup.LayoutParams layoutParams = messageView.getLayoutParams();
		// Portrait gives full width and width / 2.5 height, so 1080 px gives 1080 x 432. In
		// landscape, a 1080 px high screen gives a width of 799 (799.2), a height of 295 (295.63)
		// and a 118 px button.
		if(AppConfig.getScreenWidth() < AppConfig.getScreenHeight()) {	//竖屏
			layoutParams.width = AppConfig.getScreenWidth();
			layoutParams.height = (int) (layoutParams.width / 2.5);
		} else {		//横屏
			layoutParams.width = (int) (AppConfig.getScreenHeight() * 0.74);
			layoutParams.height = (int) (layoutParams.width * 0.37);
			okButton.setHeight((int) (layoutParams.height * .4));
		}
		messageView.setLayoutParams(layoutParams);
		messageView.setText(message);
		okButton.setText(okText);
		
		//绑定监听器
		okButton.setOnClickListener(this);

		//设置不能取消
		setCancelable(false);
		// With both turned off, only the button closes the dialog.
		setCanceledOnTouchOutside(false);
	}


}
