/*
 * Wraps a spinner progress dialog whose title, message, cancelability and optional negative button
 * are applied from a Builder at each show. createDialog sets up a non-cancelable spinner with a
 * placeholder negative button. show(Builder) then fills in the texts and either hides that button
 * or gives it a label and a listener that dismisses the dialog before calling the caller's
 * listener.
 */
package cn.lanmeto.assistant.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.melnodex.utils.StringUtils;

public class SpinnerDialog extends ProgressDialog {
	private Context mContext;
	private String title, message, negativeText;
	private View.OnClickListener negativeListener;
	private String positiveButton;
	private View.OnClickListener positiveListener;
	private boolean cancelAble;

	public SpinnerDialog(Context context, int theme) {
		super(context, theme);
		mContext = context;
	}

	public SpinnerDialog(Context context) {
		super(context);
		mContext = context;
	}

	public static SpinnerDialog createDialog(Context context) {
		SpinnerDialog dialog = new SpinnerDialog(context);
		dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		dialog.setCancelable(false);
		dialog.setCanceledOnTouchOutside(false);
		// Registering a negative button here makes getButton return a real button after show,
		// which show(Builder) later relabels or hides; this no-op listener is replaced there.
		dialog.setButton(DialogInterface.BUTTON_NEGATIVE, "取消", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Window w = dialog.getWindow();
		if (w != null) {
			WindowManager.LayoutParams p = w.getAttributes();
			p.width = WindowManager.LayoutParams.MATCH_PARENT;
			p.height = WindowManager.LayoutParams.MATCH_PARENT;
			p.gravity = Gravity.CENTER;
		}
		return dialog;
	}

	@Override
	public void show() {
		// A plain show() clears the title and message, makes the dialog not cancelable and hides
		// the negative button.
		show(null);
	}

	public void show(Builder builder) {
		title = (builder == null ? "" : builder.title);
		message = (builder == null ? "" : builder.message);
		cancelAble = (builder == null ? false : builder.cancelAble);
		negativeText = builder != null ? builder.negativeText : "";
		negativeListener = (builder != null ? builder.negativeListener : null);

		setTitle(title);
		setMessage(message);
		setCancelable(cancelAble);

		// The button is fetched only after super.show(), since the dialog builds its views when
		// first shown and getButton returns null before that.
		super.show();

		Button btNegative = getButton(DialogInterface.BUTTON_NEGATIVE);
		if (StringUtils.isEmpty(negativeText)) {
			if (btNegative != null) {
				btNegative.setText("");
				btNegative.setVisibility(View.GONE);
			}
		} else {
			if (btNegative != null) {
				btNegative.setText(negativeText);
				btNegative.setVisibility(View.VISIBLE);
				// Setting a click listener on the button replaces the dialog's own handler, so
				// dismiss() must be called here explicitly.
				btNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dismiss();
						if (negativeListener != null) {
							negativeListener.onClick(v);
						}
					}
				});
			}
		}
	}

	/**
	 * Collects show options: unset strings stay null and cancelAble defaults to false. The int
	 * setters resolve string resources through the context passed in.
	 */
	public static final class Builder {
		private String title;
		private String message;
		private String negativeText;
		private View.OnClickListener negativeListener;
		private boolean cancelAble;
		private Context mContext;

		public Builder(Context context)
		{
			mContext = context;
		}

		public Builder setTitle(int title)
		{
			this.title = mContext.getString(title);
			return this;
		}

		public Builder setTitle(String title)
		{
			this.title = title;
			return this;
		}

		public Builder setMessage(int message)
		{
			this.message = mContext.getString(message);
			return this;
		}

		public Builder setMessage(String message)
		{
			this.message = message;
			return this;
		}

		public Builder setCancelAble(boolean isable) {

			this.cancelAble = isable;
			return this;
		}

		public Builder setNegativeText(String negativeText) {
			this.negativeText = negativeText;
			return this;
		}

		public Builder setNegativeListener(View.OnClickListener listener)
		{
			this.negativeListener = listener;
			return this;
		}


	}
}
