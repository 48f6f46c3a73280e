/*
 * Drags the month wheel of YearDayPickPopup down one row and confirms the choice. The listener
 * should get last month, today's day of month, and that day's midnight timestamp. Touch events go
 * straight to the LoopView with explicit times, so the drag ends slowly and does not fling. The
 * wheel then settles on its own timer, so the test sleeps and idles the main looper until the
 * timer field is cleared.
 */
package cn.lanmeto.assistant.view.timepicker;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import cn.lanmeto.assistant.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.text.SimpleDateFormat;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class YearDayPickPopupTest {

    /**
     * This holds the timestamp, date and day exactly as the listener receives them.
     */
    private final String[] saved = new String[3];

    @Test
    public void okReturnsTheMonthTheWheelStopsOnAndTodaysDay() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        YearDayPickPopup popup = new YearDayPickPopup(activity, new TimePickPopup.OnTimeSaveListener() {
            @Override
            public void onTimeSave(long timestamp, String date, String day) {
                saved[0] = String.valueOf(timestamp);
                saved[1] = date;
                saved[2] = day;
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        LoopView months = popup.getContentView().findViewById(R.id.id_pick_time_date);
        months.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // One row is taken as a fifth of the measured height; a height of 250 would give a 50
        // pixel drag.
        int row = months.getMeasuredHeight() / 5;

        // drag the month wheel down by one row, then hold still before lifting (no fling)
        long t = SystemClock.uptimeMillis();
        // The finger goes down at 100, moves one row lower by 20 ms, stays there until 1000 ms,
        // and lifts at 1020 ms, so it has no speed left when it lifts.
        float[] ys = {100, 100 + row, 100 + row, 100 + row};
        long[] times = {0, 20, 1000, 1020};
        for (int i = 0; i < ys.length; i++) {
            // The first event is the down, the last is the up, and the ones between are moves.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + times[i], action, 20, ys[i], 0);
            months.onTouchEvent(ev);
            ev.recycle();
        }
        // the wheel snaps on a timer thread and reports through the main looper
        Calendar last = Calendar.getInstance();
        // Dragging down one row selects the previous month; if the current month is 03 the test
        // expects 02 of the same year, and in month 01 it rolls back to 12 of the year before.
        last.add(Calendar.MONTH, -1);
        String lastMonth = new SimpleDateFormat("yyyy-MM").format(last.getTime());
        // The loop waits at most 100 times 20 ms, about two seconds, and stops as soon as the
        // wheel's timer is cleared.
        for (int i = 0; i < 100 && months.timer != null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        shadowOf(Looper.getMainLooper()).idle();

        // Passing null runs the popup's confirm handler without a real view.
        popup.onClick(null);
        assertEquals(lastMonth, saved[1]);
        int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
        assertEquals(String.valueOf(today), saved[2]);
        // The expected timestamp is today's day number in last month at 00:00:00.000 local time.
        last.set(Calendar.DAY_OF_MONTH, today);
        last.set(Calendar.HOUR_OF_DAY, 0);
        last.set(Calendar.MINUTE, 0);
        last.set(Calendar.SECOND, 0);
        last.set(Calendar.MILLISECOND, 0);
        assertEquals(String.valueOf(last.getTimeInMillis()), saved[0]);
    }
}
