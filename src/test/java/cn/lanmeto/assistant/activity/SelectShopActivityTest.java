/*
 * Signs in as a user with no current shop (shop -1 and an empty code), so the login path lands on
 * shop selection. Picking the second shop must store its id 1002 and code S1002 in the shop info.
 * It must then open the desk, whose title shows that shop's name.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;

@RunWith(RobolectricTestRunner.class)
public class SelectShopActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void theChosenShopDrivesTheDesk() {
        mall.signedIn("13800000002", -1, "");
        SelectShopActivity choice = launch(LoginActivity.start(RuntimeEnvironment.getApplication()));
        ListView list = ((PullToRefreshListView) choice.findViewById(R.id.listview)).getRefreshableView();
        // The adapter's count includes header views, so the test waits for exactly two shop rows
        // beyond the headers.
        MallServerRule.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == list.getHeaderViewsCount() + 2);
        // One more idle lets the rows be laid out, because getChildAt reads laid-out child views.
        StartPath.idle();
        assertTrue(texts(list).contains("青禾书店"));

        // Skipping the headers, header count + 1 is the position of the second shop.
        int second = list.getHeaderViewsCount() + 1;
        list.performItemClick(list.getChildAt(second), second, list.getAdapter().getItemId(second));
        Intent desk = next(choice);
        assertEquals(DeskActivity.class.getName(), nameOf(desk));
        assertEquals(1002L, MyApplication.getShopInfo().getShopId());
        assertEquals("S1002", MyApplication.getShopInfo().getOnlyCode());

        DeskActivity deskActivity = launch(desk);
        // The desk fills its title after start, so the test idles until the chosen shop's name
        // appears.
        MallServerRule.idleUntil(() -> texts(deskActivity.findViewById(R.id.tvTitleShop)).contains("青禾书店"));
        assertEquals("青禾书店", ((TextView) deskActivity.findViewById(R.id.tvTitleShop)).getText().toString());
    }
}
