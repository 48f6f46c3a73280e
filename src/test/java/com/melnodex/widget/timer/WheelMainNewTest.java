/*
 * Checks under Robolectric that WheelMainNew limits its month and day WheelViews, found in a plain
 * LinearLayout by the ids R.id.month and R.id.day, to a start–end range. It also checks that it
 * reports the picked date as text and as millis. The range is set before initDateTimePicker, and a
 * simulated drag on the month wheel must refill the day wheel before a day is picked.
 */
package com.melnodex.widget.timer;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.LinearLayout;

import com.melnodex.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelMainNewTest {

    @Test
    public void wheelsOfferOnlyDaysInRangeAndReturnThePickedDay() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        LinearLayout picker = new LinearLayout(activity);
        WheelView month = new WheelView(activity);
        month.setId(R.id.month);
        WheelView day = new WheelView(activity);
        day.setId(R.id.day);
        picker.addView(month);
        picker.addView(day);

        WheelMainNew wheels = new WheelMainNew(picker, activity);
        // With a range of 30 January to 3 February 2024, the month wheel must offer only 1 and 2,
        // and January's days must start at the start day, giving 30 and 31.
        wheels.setStartTime(time(2024, Calendar.JANUARY, 30, 0));
        wheels.setEndTime(time(2024, Calendar.FEBRUARY, 3, 0));
        wheels.initDateTimePicker();
        assertEquals(Arrays.asList("1", "2"), month.getItems());
        assertEquals(Arrays.asList("30", "31"), day.getItems());
        assertEquals("01月30日", wheels.getTime());

        // drag the month wheel up by one row
        long t = SystemClock.uptimeMillis();
        // The gesture is a down at y=100, moves to 70 and 50, and an up at 50, 20 ms apart at
        // x=20, so it is a 50-pixel upward drag.
        float[] ys = {100, 70, 50, 50};
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 20, ys[i], 0);
            month.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Once February is selected, the days stop at the end day, 3, so the list is 1 to 3.
        assertEquals(Arrays.asList("1", "2", "3"), day.getItems());
        // Index 2 in that list is "3", so the expected result is 3 February at midnight.
        day.setCurrentItem(2);
        assertEquals("02月03日", wheels.getTime());
        assertEquals(time(2024, Calendar.FEBRUARY, 3, 0), wheels.getTimeInMillis());
    }

    /**
     * clear() zeroes every field first, so minutes, seconds and milliseconds are 0 and two calls
     * with the same arguments give equal millis in the default time zone.
     */
    private static long time(int year, int month, int day, int hour) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(year, month, day, hour, 0);
        return c.getTimeInMillis();
    }
}
