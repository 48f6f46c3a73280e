/*
 * A dialog that lists update notes, with an OK button and an optional cancel button, whose width
 * fraction comes from a string resource. The setters only store values, and onCreate reads them
 * when the dialog is first built, so they must be set before the first show. It cannot be closed
 * by touching outside or by the back key. A button without a supplied listener dismisses the
 * dialog, and empty button text falls back to a fixed label.
 */
package com.melnodex.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.melnodex.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UpdateVersionDialogAst extends Dialog {

	private Context context;
	private boolean isSingleButton = false;
	private List<String> contentList;
	private String okButtonText;
	private String cancelButtonText;
	private View.OnClickListener okListener;
	private View.OnClickListener cancelListener;
	private final String CONTENT_KEY = "content";
	/**
	 * Always overwritten in the constructor from the resource.
	 */
	private double WIDTH_DIALOG = 0.85;

	public UpdateVersionDialogAst(Context context) {
		super(context, R.style.CommonDialog);
		this.context = context;
		// The resource must parse as a double, or Double.parseDouble throws and the dialog is not
		// created. A value of "0.9" gives 90% of the width.
		this.WIDTH_DIALOG = Double.parseDouble(context.getResources().getString(R.string.width_version_dialog));
	}

	public void setContentList(List<String> contentList) {
		this.contentList = contentList;
	}

	public void setOkButtonText(String okButtonText) {
		this.okButtonText = okButtonText;
	}

	public void setCancelButtonText(String cancelButtonText) {
		this.cancelButtonText = cancelButtonText;
	}

	public void setOkListener(View.OnClickListener okListener) {
		this.okListener = okListener;
	}

	public void setCancelListener(View.OnClickListener cancelListener) {
		this.cancelListener = cancelListener;
	}

	public void setIsSingleButton(boolean isSingleButton) {
		this.isSingleButton = isSingleButton;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Uses its own layout and its own row layout, but with the same view ids as the list and
		// buttons.
		setContentView(R.layout.dialog_version_update_ast);
		Display d = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		Window dialogWindow = getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		// On a 720 px display with 0.9, the width is (int) (720 * 0.9) = 648 px.
		lp.width = (int) (d.getWidth() * WIDTH_DIALOG);
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		dialogWindow.setAttributes(lp);

		ListView lvUpdate = (ListView) findViewById(R.id.lv_update_msg);
		Button btnCancel = (Button) findViewById(R.id.tv_cancel_btn);
		Button btnOk = (Button) findViewById(R.id.tv_ok_btn);

		setCanceledOnTouchOutside(false);
		// Only the buttons can close the dialog.
		setCancelable(false);

		// With a null list, the list view gets no adapter. Each note maps to one row through
		// CONTENT_KEY.
		if (contentList != null) {
			List<Map<String, Object>> data = new ArrayList<>();
			for (String item : contentList) {
				Map<String, Object> map = new HashMap<>();
				map.put(CONTENT_KEY, item);
				data.add(map);
			}
			SimpleAdapter adapter = new SimpleAdapter(context, data, R.layout.item_listview_update_ast, new String[]{CONTENT_KEY}, new int[]{R.id.tv_content});
			lvUpdate.setAdapter(adapter);
		}
		// Single-button mode removes the cancel button from the layout.
		btnCancel.setVisibility(isSingleButton ? View.GONE : View.VISIBLE);
		if (!TextUtils.isEmpty(okButtonText)) {
			btnOk.setText(okButtonText);
		} else {
			btnOk.setText("立即下载");
		}
		if (!TextUtils.isEmpty(cancelButtonText)) {
			btnCancel.setText(cancelButtonText);
		} else {
			btnCancel.setText("取消");
		}
		// A supplied listener replaces the default dismiss, so it must close the dialog itself if
		// needed.
		if (okListener != null) {
			btnOk.setOnClickListener(okListener);
		} else {
			btnOk.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
		if (cancelListener != null) {
			btnCancel.setOnClickListener(cancelListener);
		} else {
			btnCancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dismiss();
				}
			});
		}
	}
}
