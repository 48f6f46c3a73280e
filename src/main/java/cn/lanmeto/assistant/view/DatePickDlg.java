/*
 * Popup that slides up from the bottom to pick a date on wheels. showDlg limits the range to
 * midnight tomorrow through midnight of the day before endTime. If that range is empty, it shows a
 * toast and does not open. Otherwise it initialises the wheels and shows the popup against the
 * given view. Confirm dismisses and reports the chosen time, weekday and formatted text; cancel
 * reports false with zeros. The listener is stored by showDlg, so the buttons rely on showDlg
 * having run first.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.DateUtil;
import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.AnimPopupWindow;
import com.melnodex.widget.timer.WheelMainNew;
import com.melnodex.widget.timer.WheelView;

import java.util.Calendar;
import java.util.Date;

public class DatePickDlg extends AnimPopupWindow {
	private WheelView dayWheel;
	private WheelView monthWheel;
	private View timePicker;

	private Activity activity;
	private OnDateChangedListener listener;
	private WheelMainNew wheelMain;

	/**
	 * mView is the layout inflated by the AnimPopupWindow superclass, and this popup handles both
	 * buttons' clicks.
	 */
	public DatePickDlg(Activity activity) {
		super(activity, R.layout.select_timer_dialog);
		this.activity = activity;
		mView.findViewById(R.id.buttonsure).setOnClickListener(this);
		mView.findViewById(R.id.buttoncancle).setOnClickListener(this);
		dayWheel = (WheelView) mView.findViewById(R.id.day);
		monthWheel = (WheelView) mView.findViewById(R.id.month);
		timePicker = mView.findViewById(R.id.timePicker1);
		wheelMain = new WheelMainNew(timePicker, activity);
	}

	@Override
	protected int getTop() {
		return mView.findViewById(R.id.dlg_selectbirthay).getTop();
	}

	/**
	 * 显示日期选择，可选范围为明天到 endTime 的前一天
	 *
	 * @param endTime
	 * @param view
	 * @param listener
	 */
	public void showDlg(long endTime, View view, OnDateChangedListener listener) {
		this.listener = listener;
		dayWheel.setVisibility(View.VISIBLE);
		// Passing -1 means "now": the result is the start of tomorrow.
		Calendar mCalendar_s = getDay(-1, 1);
		// For example, an endTime during the 20th gives the 19th at 00:00, which is the last day
		// that can be picked.
		Calendar mCalendar_e = getDay(endTime,-1);
		wheelMain.setStartTime(mCalendar_s.getTimeInMillis());
		wheelMain.setEndTime(mCalendar_e.getTimeInMillis());
		// For example, an endTime later tomorrow gives an end at today's midnight, which is before
		// tomorrow's start, so the popup is not shown.
		if (mCalendar_s.getTimeInMillis() > mCalendar_e.getTimeInMillis()) {
			Log.e("----", "s:" + mCalendar_s.getTimeInMillis() + ",e:" + mCalendar_e.getTimeInMillis());
			ShowMessage.showToast(activity, "系统时间错误，请确认系统时间");
			return;
		}
		wheelMain.initDateTimePicker();
		super.showHorizontalFromBottom(view);
	}

	/**
	 * Adds the second argument to the day of the month and clears the time of day. Calendar's
	 * lenient rollover handles month ends; for example, the 31st plus 1 becomes the 1st of the
	 * next month at 00:00.
	 */
	public Calendar getDay(long endMills, int hour) {
		// 设置起始的时间
		Calendar mCalendar = Calendar.getInstance();
		if (endMills != -1)
			mCalendar.setTimeInMillis(endMills);
		mCalendar.set(Calendar.DAY_OF_MONTH,
				mCalendar.get(Calendar.DAY_OF_MONTH) + hour);
		mCalendar.set(Calendar.HOUR_OF_DAY, 0);
		mCalendar.set(Calendar.MINUTE, 0);
		mCalendar.set(Calendar.SECOND, 0);
		mCalendar.set(Calendar.MILLISECOND, 0);
		return mCalendar;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.buttonsure:
				dismiss();
				long timeInMillis = wheelMain.getTimeInMillis();
				int week = DateUtil.getWeek(new Date(timeInMillis));
				// The year, month and hour slots carry 0; the day slot carries the weekday from
				// DateUtil.getWeek.
				listener.onDateChanged(true, 0, 0, week, 0, timeInMillis, wheelMain.getTime());
				break;
			case R.id.buttoncancle:
				this.dismiss();
				// Cancel reports false with zero values and a null time string.
				listener.onDateChanged(false, 0, 0, 0, 0, 0, null);
				break;
		}
	}

	@Override
	protected void onPopupWindowCancel() {

	}

	public interface OnDateChangedListener {
		public void onDateChanged(boolean istrue, int year, int month, int day, int hour, long longdate, String time);
	}

}
