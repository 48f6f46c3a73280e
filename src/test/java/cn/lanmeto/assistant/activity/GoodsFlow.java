package cn.lanmeto.assistant.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.fragment.GoodsLibListFragment;

import com.melnodex.widget.pulltorefresh.library.PullToRefreshSwipeExpandableListView;

/**
 * Test support of the goods library screens: the library opened from the desk's grid as a
 * signed-in assistant of shop 1001 does it, its lists, and the dialogs the screens show.
 */
public final class GoodsFlow {
    private GoodsFlow() {
    }

    /** Signs in, opens the desk, taps the "商品库" module and starts the screen it opens, with its on-sale list loaded. */
    static GoodsLibActivity openGoodsLib(MallServerRule mall) {
        mall.signedIn("13800000001", 1001, "S1001");
        MyApplication.getUserInfo().setImageHost("http://127.0.0.1:18931/files/");
        Application app = RuntimeEnvironment.getApplication();
        DeskActivity desk = StartPath.launch(LoginActivity.start(app));
        GridView grid = desk.findViewById(R.id.homeGridView);
        MallServerRule.idleUntil(() -> grid.getAdapter().getCount() > 0
                && ShopFunction.isOpen(ShopFunction.Function.GOODS_LIB_FUNCION));
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("商品库".equals(((AuthModelListResponse) grid.getAdapter().getItem(i)).getName())) {
                grid.getAdapter().getView(i, null, grid).performClick();
            }
        }
        GoodsLibActivity lib = StartPath.launch(StartPath.next(desk));
        MallServerRule.idleUntil(() -> !fragment(lib).getAllData().isEmpty());
        return lib;
    }

    /** The list of the visible tab. */
    static GoodsLibListFragment fragment(GoodsLibActivity lib) {
        for (android.support.v4.app.Fragment f : lib.getSupportFragmentManager().getFragments()) {
            if (f instanceof GoodsLibListFragment && !f.isHidden()) {
                return (GoodsLibListFragment) f;
            }
        }
        throw new AssertionError("no goods list");
    }

    static String names(List<SyncGoodsBean> goods) {
        StringBuilder sb = new StringBuilder();
        for (SyncGoodsBean g : goods) {
            sb.append(sb.length() == 0 ? "" : ",").append(g.getName());
        }
        return sb.toString();
    }

    /** The row of the visible list showing the goods at this position (list laid out first). */
    static ViewGroup row(GoodsLibActivity lib, int position) {
        ExpandableListView list = ((PullToRefreshSwipeExpandableListView) fragment(lib).getView()
                .findViewById(R.id.lv_del_list_View)).getRefreshableView();
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return (ViewGroup) list.getChildAt(position - list.getFirstVisiblePosition() + list.getHeaderViewsCount());
    }

    /** Scrolls the visible list to its end and pulls it up there, as for the next page. */
    static void pullUpAtTheEnd(GoodsLibActivity lib) {
        PullToRefreshSwipeExpandableListView view = fragment(lib).getView().findViewById(R.id.lv_del_list_View);
        pullUpAtTheEnd(view, view.getRefreshableView());
    }

    /** Scrolls this pull-to-refresh list to its end and pulls it up there. */
    static void pullUpAtTheEnd(View view, AbsListView list) {
        list.setSelection(list.getCount() - 1);
        layout(view);
        layout(view);
        drag(view, 700, 670, 100, 100);
    }

    static void layout(View view) {
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, 800);
    }

    /** A finger dragged over the view through these heights, then lifted. */
    public static void drag(View view, float... ys) {
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == ys.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent ev = MotionEvent.obtain(t, t + i * 20, action, 100, ys[i], 0);
            view.dispatchTouchEvent(ev);
            ev.recycle();
        }
    }

    /** Taps the swipe menu item with this title of the row. */
    static void swipeMenu(ViewGroup row, String title) {
        ViewGroup menu = (ViewGroup) row.getChildAt(1);
        for (int i = 0; i < menu.getChildCount(); i++) {
            if (StartPath.texts(menu.getChildAt(i)).contains(title)) {
                menu.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no swipe item " + title);
    }

    /** The alert shown last, while it shows. */
    static AlertDialog alert() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i) instanceof AlertDialog && shown.get(i).isShowing()) {
                return (AlertDialog) shown.get(i);
            }
        }
        return null;
    }

    static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        StartPath.idle();
    }

    static void confirm() {
        press(alert(), DialogInterface.BUTTON_POSITIVE);
    }

    /** Hands the result back to the activity that started intent for a result. */
    static void reply(Activity from, Intent started, int resultCode, Intent data) {
        shadowOf(from).receiveResult(started, resultCode, data);
        StartPath.idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
