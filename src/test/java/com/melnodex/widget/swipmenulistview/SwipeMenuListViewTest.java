/*
 * Swipes one row of a `SwipeMenuListView` to open its menu, then clicks a menu item. The view is
 * backed by an expandable adapter with five 60-pixel groups and no children. The menu creator
 * gives every row two items, each 90 pixels wide. A leftward drag on the third row must shift its
 * content by the whole menu width. A click on the second item must report that row's position and
 * the item's title, and returning false must close the menu.
 */
package com.melnodex.widget.swipmenulistview;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SwipeMenuListViewTest {

    @Test
    public void swipingARowOpensItsMenuAndAClickReportsRowAndItem() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SwipeMenuListView list = new SwipeMenuListView(activity);
        list.setAdapter(new Groups(activity));
        list.setMenuCreator(new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Two items of width 90 make the open menu 180 pixels wide.
                for (String title : new String[]{"编辑", "上架"}) {
                    SwipeMenuItem item = new SwipeMenuItem(activity);
                    item.setBackground(new ColorDrawable(Color.RED));
                    item.setWidth(90);
                    item.setTitle(title);
                    item.setTitleColor(Color.WHITE);
                    item.setTitleSize(15);
                    menu.addMenuItem(item);
                }
            }
        });
        final List<String> clicks = new ArrayList<>();
        list.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
                clicks.add(position + ":" + menu.getMenuItem(index).getTitle());
                return false;
            }
        });
        activity.setContentView(list);
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        // Five 60-pixel rows fit in 480 pixels, so every row is laid out and child index matches
        // group position.
        list.layout(0, 0, 320, 480);

        // The third row, group position 2.
        ViewGroup row = (ViewGroup) list.getChildAt(2);
        // Touches at the row's vertical middle, so the whole drag stays on this row.
        float y = row.getTop() + row.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The drag goes 260 pixels left, more than the 180-pixel menu, yet the content is expected
        // to stop exactly at the menu width.
        float[] xs = {300, 250, 40, 40};
        for (int i = 0; i < xs.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == xs.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, xs[i], y, 0);
            list.dispatchTouchEvent(ev);
            ev.recycle();
        }
        // Child 0 of the row is the content view, shifted left by 2 × 90 = 180.
        assertEquals(-180f, row.getChildAt(0).getTranslationX(), 0f);

        // Child 1 of the row holds the menu items in the order they were added, so its child 1 is
        // "上架".
        ViewGroup menuView = (ViewGroup) row.getChildAt(1);
        menuView.getChildAt(1).performClick();
        assertEquals("[2:上架]", clicks.toString());
        assertEquals(0f, row.getChildAt(0).getTranslationX(), 0f); // false closes the menu
    }

    /**
     * Five groups, each drawn as a 60-pixel `TextView` that reuses `convertView` when one is
     * passed in. No group has children, so the child methods return empty values.
     */
    private static class Groups extends BaseExpandableListAdapter {
        private final Activity activity;

        Groups(Activity activity) {
            this.activity = activity;
        }

        @Override
        public int getGroupCount() {
            return 5;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return groupPosition;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return 0;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            TextView view = convertView == null ? new TextView(activity) : (TextView) convertView;
            view.setText("goods " + groupPosition);
            view.setHeight(60);
            return view;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            return null;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return false;
        }
    }
}
