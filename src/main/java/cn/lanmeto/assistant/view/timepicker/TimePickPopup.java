/*
 * Abstract base for picker popups built on an animated popup window. Subclasses pass in a layout,
 * wire its cancel and save buttons through setButtonListeners, and report the choice through
 * OnTimeSaveListener. Shared helpers give weekday labels and turn date-time strings into epoch
 * milliseconds.
 */
package cn.lanmeto.assistant.view.timepicker;

import android.app.Activity;
import android.view.View;
import android.widget.Button;

import com.melnodex.widget.AnimPopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public abstract class TimePickPopup extends AnimPopupWindow {


	public TimePickPopup(Activity context, int layoutResId) {
		super(context, layoutResId);
	}

	protected void setButtonListeners(int cancle, int ok){
		final Button btnCancle = (Button) mView.findViewById(cancle);
		final Button btnSave = (Button) mView.findViewById(ok);
		btnCancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
		// Save goes to this popup's own onClick, which a subclass overrides to report the
		// selection.
		btnSave.setOnClickListener(this);
	}
	@Override
	protected void onPopupWindowCancel() {
	}

	@Override
	protected int getTop() {
		return mView.getTop();
	}

	protected String getWeekName( int i) {
		// Index 0 maps to Sunday and 6 to Saturday; any index above 6 gets an empty label.
		if(i > 6){
			return "";
		}
		return WEEK.values()[i].label;
	}

	enum WEEK{
		Sunday("周日"),Monday("周一"),Tuesday("周二"),
		Wednesday("周三"),Thursday("周四"),Friday("周五"),Saturday("周六");

		String label;
		WEEK(String label){
			this.label = label;
		}
	}

	public interface OnTimeSaveListener {
		public void onTimeSave(long timestamp, String date, String day);
	};



	public long getTimeStamp(String date){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// The string is parsed in the default time zone; text that does not match the pattern
		// leaves the result at 0.
		long timeStamp = 0;
		try {
			timeStamp = sdf.parse(date).getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}
}
