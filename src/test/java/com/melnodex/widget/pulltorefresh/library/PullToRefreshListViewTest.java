/*
 * Tests `PullToRefreshListView` by sending synthetic touch drags to a view laid out at 320×480 in
 * a real activity. `list(n)` builds the view with n text rows. `drag` sends one DOWN, some MOVEs
 * and one UP at fixed x. The first test covers pulling from either end, the header that shows a
 * refresh, and `Mode` limits. The second scrolls a long list to its end and back to check when the
 * last-item listener fires between `onLoadComplete` calls.
 */
package com.melnodex.widget.pulltorefresh.library;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshListViewTest {

    /**
     * JUnit creates a new test instance for each test, so each test gets its own activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private PullToRefreshListView list(int items) {
        List<String> data = new ArrayList<>();
        for (int i = 0; i < items; i++) data.add("row " + i);
        PullToRefreshListView view = new PullToRefreshListView(activity);
        view.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, data));
        activity.setContentView(view);
        // Laid out right away so rows exist before any touch event is sent.
        layout(view);
        return view;
    }

    private static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 320, 480);
    }

    /**
     * The first point is ACTION_DOWN, the last is ACTION_UP and the rest are ACTION_MOVE, 20 ms
     * apart at x = 100. For example, 10, 40, 400, 400 presses at 10, moves to 40 and then 400, and
     * lifts at 400.
     */
    private static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    @Test
    public void pullingPastTheHeaderRefreshesInThatDirectionUntilComplete() {
        PullToRefreshListView view = list(3);
        view.setMode(PullToRefreshBase.Mode.BOTH);
        final List<String> calls = new ArrayList<>();
        view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("down " + refreshView.isRefreshing());
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.add("up " + refreshView.isRefreshing());
            }
        });

        // A 50-pixel pull does not trigger a refresh, and the view scrolls back to 0.
        drag(view, 10, 40, 60, 60); // a short pull springs back
        assertEquals(0, view.getScrollY());
        // A 390-pixel pull triggers a refresh. The listener already sees `isRefreshing()` as true,
        // so the state is set before it is called.
        drag(view, 10, 40, 400, 400);
        assertEquals(Arrays.asList("down true"), calls);
        assertTrue(view.isRefreshing());
        // the list's one header (position 0, before the data rows) shows the refresh
        ListView listView = view.getRefreshableView();
        assertEquals(1, listView.getHeaderViewsCount());
        assertEquals("row 0", listView.getItemAtPosition(1));
        // Adapter position 0 is the header row, and its first child is the refresh view.
        View header = ((ViewGroup) listView.getAdapter().getView(0, null, listView)).getChildAt(0);
        assertEquals(View.VISIBLE, header.getVisibility());
        view.onRefreshComplete();
        assertFalse(view.isRefreshing());
        assertEquals(0, view.getScrollY());
        assertEquals(View.GONE, header.getVisibility());

        // Three rows do not fill the list, so it is already at its end, and an upward drag pulls
        // from the end.
        drag(view, 400, 370, 10, 10);
        assertEquals(Arrays.asList("down true", "up true"), calls);

        view.onRefreshComplete();
        view.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // With pull from the start only, the same upward drag adds no call.
        drag(view, 400, 370, 10, 10);
        assertEquals(2, calls.size());
    }

    @Test
    public void lastItemListenerPagesUntilLoadCompleteSaysNoMore() {
        // Forty rows are taller than 480 pixels, so the last row is seen only after scrolling.
        PullToRefreshListView view = list(40);
        final int[] pages = {0};
        final int[] appScrolls = {0};
        view.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
            @Override
            public void onLastItemVisible() {
                pages[0]++;
            }
        });
        ListView listView = view.getRefreshableView();
        // screens set their own scroll listener on the list; paging must keep working
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView v, int state) {
            }

            @Override
            public void onScroll(AbsListView v, int first, int visible, int total) {
                appScrolls[0]++;
            }
        });

        scrollToEndAndBack(view);
        assertEquals(1, pages[0]);
        assertTrue(appScrolls[0] > 0);
        // No `onLoadComplete` has come since the last page, so reaching the end again does not ask
        // for another.
        scrollToEndAndBack(view); // still loading that page
        assertEquals(1, pages[0]);

        view.onLoadComplete(true);
        scrollToEndAndBack(view);
        assertEquals(2, pages[0]);

        // False means there are no more pages, so later scrolls to the end stay silent.
        view.onLoadComplete(false);
        scrollToEndAndBack(view);
        assertEquals(2, pages[0]);
    }

    /**
     * Each `setSelection` takes effect only at the next layout. Going back to row 0 lets the
     * following pass see the last row become visible again.
     */
    private static void scrollToEndAndBack(PullToRefreshListView view) {
        ListView listView = view.getRefreshableView();
        listView.setSelection(listView.getCount() - 1);
        layout(view);
        listView.setSelection(0);
        layout(view);
    }
}
