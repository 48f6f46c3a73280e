/*
 * Popup with two wheels for picking a month and a day within the last maxYear years, ending at
 * today. The month wheel lists maxYear*12 yyyy-MM entries, oldest first, after a blank entry.
 * listMonth holds each month's number at the same index. Picking a month rebuilds the day list for
 * that month, while dayIdx carries the chosen day across. Save joins month and day, converts them
 * to a timestamp, dismisses the popup and passes all three values to the listener.
 */
package cn.lanmeto.assistant.view.timepicker;

import android.app.Activity;
import android.view.View;

import cn.lanmeto.assistant.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

public class YearDayPickPopup extends TimePickPopup{

	private LoopView dayLoop;
	private LoopView dateView;
	private OnTimeSaveListener listener;

	private String date, day; // 日期、时间
	private List<String> listDay;
	private List<String> listDate;
	private List<Integer> listMonth;
	private SimpleDateFormat sdf;
	/**
	 * A dayIdx of -1 means no day has been chosen yet; the first getDayList call points it at
	 * today.
	 */
	private int dayIdx = -1, month = 0;

	private int maxYear = 1;

	public YearDayPickPopup(Activity context, OnTimeSaveListener listener) {
		super(context, R.layout.dialog_pick_date);
		this.listener = listener;
		listMonth = new ArrayList<>();
		sdf = new SimpleDateFormat("yyyy-MM");
		setButtonListeners(R.id.id_pick_time_cancle, R.id.id_pick_time_ok);
		// The date wheel is set up first because it fills date, month and listMonth, which the day
		// wheel and its sizing read.
		initDateLoopView();
		initDayLoopView();
		initMonthAndDay();
	}

	public YearDayPickPopup(Activity context, int maxYear, OnTimeSaveListener listener) {
		super(context, R.layout.dialog_pick_date);
		this.listener = listener;
		listMonth = new ArrayList<>();
		sdf = new SimpleDateFormat("yyyy-MM");
		this.maxYear = maxYear;
		setButtonListeners(R.id.id_pick_time_cancle, R.id.id_pick_time_ok);
		initDateLoopView();
		initDayLoopView();
		initMonthAndDay();
	}

	private void initDateLoopView() {
		listDate = getDateList();
		dateView = (LoopView) mView.findViewById(R.id.id_pick_time_date);
		dateView.setIsViewYear(false);
		dateView.setList(listDate);
		dateView.setNotLoop();
		dateView.setCyclic(false);
		dateView.setCurrentItem(listDate.size());
		date = listDate.get(listDate.size() - 1);
		month = listMonth.get(listMonth.size() - 1);
	}

	private void initDayLoopView() {
		dayLoop = (LoopView) mView.findViewById(R.id.id_pick_time_day);
		// The date wheel starts on the current month, so this first list runs up to today.
		listDay = getDayList(date);
		dayLoop.setList(listDay);
		dayLoop.setNotLoop();
		dayLoop.setCurrentItem(dayIdx);
		day = listDay.get(dayIdx);
	}

	private void initMonthAndDay()
	{
		dateView.setListener(new LoopListener() {
			public void onItemSelect(int i) {
				if(i >= listMonth.size() || i >= listDate.size()){
					return;
				}
				date = listDate.get(i);
				// month must be set before getDayList, because getDayNum sizes months other than
				// the current one from this field, not from the string.
				month = listMonth.get(i);
				listDay = getDayList(date);
				dayLoop.setList(listDay);
				// Keep the same day index when the month changes; a shorter month shows its last day.
				dayLoop.setCurrentItem(dayIdx);
				day = listDay.get(Math.min(dayIdx, listDay.size() - 1));
			}
		});
		dayLoop.setListener(new LoopListener() {
			public void onItemSelect(int i) {
				if(i >= listDay.size()){
					return;
				}
				dayIdx = i;
				day = listDay.get(i);
			}

		});
	}

	public List<String> getDateList(){
		List<String> list = new ArrayList<>();
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date()); // 初始化

		// With maxYear 1 this gives 12 months counting back from the current one; with the blank
		// entry that makes 13 items.
		for (int i = 0; i < maxYear*12; i++) {
			list.add(0, sdf.format(cal.getTime())); // 放到第一 且较小日期往前
			listMonth.add(0, cal.get(Calendar.MONTH)+1);
			cal.add(Calendar.MONTH, -1);
		}

		// The blank entry gets month -1 so that listDate and listMonth keep matching indexes.
		list.add(0, ""); // 放到第一
		listMonth.add(0, -1);
		return list;
	}

	public List<String> getDayList(String date){
		List<String> list = new ArrayList<>();
		int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
		int dayInMonth = getDayNum(date);
		for (int i = 0; i < dayInMonth; i++) {
			list.add("" + (i + 1)); // 加1天 因为从0开始
			// If today is the 15th, the current month lists 1 to 15 and dayIdx becomes 14.
			if(dayIdx == -1 && day == (i+1)){ // 进行默认定位
				dayIdx = i;
			}
		}
		return list;
	}

	private int getDayNum(String date) {
		int dayInMonth = getDayInMonth(date);
		if(dayInMonth != -1){
			return dayInMonth;
		}
		int dayNum;
		// For the blank entry month is -1, and -1 % 2 is -1 in Java, so that entry gets 31 days.
		if(month == 2){
			int year = Integer.parseInt(date.substring(0, 4));
			dayNum = new GregorianCalendar().isLeapYear(year) ? 29 : 28;
		} else {
			dayNum = month % 2 == 0 ? 30 : 31;
			// 八月起偶数月为大月
			if(month >= 8) dayNum = month % 2 == 0 ? 31 : 30;
		}
		return dayNum;
	}

	private int getDayInMonth(String date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		// Only the current month is cut short, at today's day of month; any other string returns
		// -1.
		return sdf.format(cal.getTime()).equals(date) ? cal.get(Calendar.DAY_OF_MONTH) : -1;
	}

	@Override
	public void onClick(View view) {
		long timeStamp = getTimeStamp(date + "-" + day);
		dismiss();
		listener.onTimeSave(timeStamp, date, day);
	}

	/**
	 * Hides the base version with a date-only pattern, so the result is midnight of the chosen day
	 * in the default time zone, or 0 if parsing fails.
	 */
	public long getTimeStamp(String date){
		long timeStamp = 0;
		try {
			Date day = new SimpleDateFormat("yyyy-MM-d").parse(date);
			timeStamp = day.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return timeStamp;
	}

}
