/*
 * Fills the month wheel with every month from the start date's month through the end date's month,
 * and refills the day wheel whenever the month changes. The first and last months are trimmed to
 * the range's start and end days. The selected date is rebuilt from the month entry plus firstDay
 * and the day wheel index. setStartTime and setEndTime come before initDateTimePicker, and
 * getTimeInMillis needs at least one month.
 */
package com.melnodex.widget.timer;

import android.app.Activity;
import android.view.View;

import com.melnodex.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 月、日两个滚轮选日期, 范围为setStartTime到setEndTime(含)
 * 滚轮在view中的id为month和day; 选中的是当天0点
 */
public class WheelMainNew {

    private final View view;
    private final Activity activity;
    private final WheelView wvMonth;
    private final WheelView wvDay;
    private long startTime;
    private long endTime;
    /** 月滚轮各项对应的年、月 */
    private final List<int[]> months = new ArrayList<int[]>();
    /** 日滚轮第一项的日 */
    private int firstDay;

    public WheelMainNew(View view, Activity activity) {
        this.view = view;
        this.activity = activity;
        wvMonth = (WheelView) view.findViewById(R.id.month);
        wvDay = (WheelView) view.findViewById(R.id.day);
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public void initDateTimePicker() {
        Calendar start = midnight(startTime);
        Calendar end = midnight(endTime);
        // Month labels gain the year only when start and end fall in different years.
        boolean showYear = start.get(Calendar.YEAR) != end.get(Calendar.YEAR);
        months.clear();
        List<String> monthItems = new ArrayList<String>();
        Calendar c = (Calendar) start.clone();
        // Stepping from the 1st of each month means end's own month is included, since its 1st is
        // not after end. E.g. from the 20th of one month to the 5th two months later gives three
        // entries.
        c.set(Calendar.DAY_OF_MONTH, 1);
        while (!c.after(end)) {
            months.add(new int[]{c.get(Calendar.YEAR), c.get(Calendar.MONTH)});
            monthItems.add((showYear ? c.get(Calendar.YEAR) + "年" : "") + (c.get(Calendar.MONTH) + 1));
            c.add(Calendar.MONTH, 1);
        }
        wvMonth.setLabel("月");
        wvMonth.setItems(monthItems);
        wvMonth.setCurrentItem(0);
        wvDay.setLabel("日");
        wvMonth.setOnWheelChangedListener(new WheelView.OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Any month change resets the day wheel to its first item; the previous day index
                // is not carried over.
                updateDays(0);
            }
        });
        updateDays(0);
    }

    /** 按选中的月重排日滚轮, 首尾月只含范围内的日 */
    private void updateDays(int dayIndex) {
        if (months.isEmpty()) {
            wvDay.setItems(new ArrayList<String>());
            return;
        }
        int[] ym = months.get(wvMonth.getCurrentItem());
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(ym[0], ym[1], 1);
        int lastDay = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        Calendar start = midnight(startTime);
        Calendar end = midnight(endTime);
        firstDay = 1;
        // Example: from the 20th of a 31-day month to the 5th two months later, the first month
        // shows 20 to 31, the middle month all its days, and the last month 1 to 5.
        if (ym[0] == start.get(Calendar.YEAR) && ym[1] == start.get(Calendar.MONTH)) {
            firstDay = start.get(Calendar.DAY_OF_MONTH);
        }
        if (ym[0] == end.get(Calendar.YEAR) && ym[1] == end.get(Calendar.MONTH)) {
            lastDay = end.get(Calendar.DAY_OF_MONTH);
        }
        List<String> days = new ArrayList<String>();
        for (int d = firstDay; d <= lastDay; d++) {
            days.add(String.valueOf(d));
        }
        wvDay.setItems(days);
        wvDay.setCurrentItem(dayIndex);
    }

    private static Calendar midnight(long time) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c;
    }

    /** 选中日期当天0点 */
    public long getTimeInMillis() {
        int[] ym = months.get(wvMonth.getCurrentItem());
        Calendar c = Calendar.getInstance();
        c.clear();
        // firstDay is the value updateDays stored for the month now shown, so index 3 in a start
        // month beginning on the 20th gives the 23rd.
        c.set(ym[0], ym[1], firstDay + wvDay.getCurrentItem());
        return c.getTimeInMillis();
    }

    /** 选中日期, 如"03月08日" */
    public String getTime() {
        return new SimpleDateFormat("MM月dd日").format(getTimeInMillis());
    }
}
