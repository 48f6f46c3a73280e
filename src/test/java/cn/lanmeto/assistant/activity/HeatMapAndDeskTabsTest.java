/*
 * Covers the heat map screen and two desk tabs against the fake mall server. Before each test,
 * sign-in data is set along with a mall id and an external id on the shop info. The real spinner
 * selection mode is switched on before each test and cleared after it, so other test classes keep
 * Robolectric's default. The heat map tests read weights straight from the map objects, drive both
 * spinners, and also hand the screen an empty success reply directly. The desk test reads the
 * analysis tab's module list and the summary tab's refund-balance dialog.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.dialog;
import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.HeatMap;
import com.baidu.mapapi.map.MapView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.HeatMapResponse;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.bean.NativeView;

@RunWith(RobolectricTestRunner.class)
public class HeatMapAndDeskTabsTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() {
        mall.signedIn("13800000001", 1001, "S1001");
        MyApplication.getShopInfo().setMallId(1);
        MyApplication.getShopInfo().setExtId("EXT1001");
    }

    /** Spinners report a new selection after their layout, with the selected item's view, as on a device. */
    @Before
    public void realSpinners() {
        // In this mode, a spinner reports a selection change only after it has been laid out,
        // which is why select measures and lays it out.
        System.setProperty("robolectric.useRealSpinnerSelection", "true");
    }

    @After
    public void defaultSpinners() {
        // Clearing the property keeps the mode from leaking into later tests in the same JVM.
        System.clearProperty("robolectric.useRealSpinnerSelection");
    }

    /** Chooses a spinner item as a tap does. */
    private static void select(Spinner spinner, int position) {
        // setSelection alone does not notify the listener in the real mode; the measure and layout
        // deliver the change, and the idle runs whatever the listener posts.
        spinner.setSelection(position);
        spinner.measure(View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(48, View.MeasureSpec.EXACTLY));
        spinner.layout(0, 0, 240, 48);
        StartPath.idle();
    }

    /**
     * Copies each point's intensity in the heat map's order, so the tests can compare the whole
     * set as one Arrays.toString string.
     */
    private static double[] weights(HeatMap heat) {
        double[] w = new double[heat.getData().size()];
        for (int i = 0; i < w.length; i++) {
            w[i] = heat.getData().get(i).intensity;
        }
        return w;
    }

    @Test
    public void theMallsSalesAreDrawnAsHeatByCountOrMoneyAndAsClusters() {
        NativeView.startActivityByUv(app, NativeView.UV_HEATMAP_AND_CLUSTER);
        // startActivityByUv only records the intent; the next started activity is launched by
        // hand.
        HeatMapActivity screen = launch(shadowOf(app).getNextStartedActivity());
        BaiduMap map = ((MapView) screen.findViewById(R.id.bmapView)).getMap();
        MallServerRule.idleUntil(() -> map.getHeatMap() != null);
        // Weighted by count, the three spots weigh 3, 1 and 2, a total of 6.
        assertEquals("[3.0, 1.0, 2.0]", java.util.Arrays.toString(weights(map.getHeatMap())));

        select(screen.findViewById(R.id.spinner_data_type), 1);   // 销售金额
        // The first weight leaving 3.0 shows that the money data has replaced the count data.
        MallServerRule.idleUntil(() -> map.getHeatMap() != null && weights(map.getHeatMap())[0] != 3.0);
        assertEquals("[168.0, 32.0, 96.5]", java.util.Arrays.toString(weights(map.getHeatMap())));

        select(screen.findViewById(R.id.spinner_map_type), 1);   // 点聚合
        // The cluster manager is installed as the map's status-change listener, and is reached
        // through it.
        ClusterManager<?> clusters = (ClusterManager<?>) map.getOnMapStatusChangeListener();
        // 3 + 1 + 2 = 6 items, one per unit sold in the count data above.
        assertEquals(6, clusters.getItems().size());   // one item per unit sold
        // Choosing clusters removes the heat layer and disables the data-type spinner.
        assertNull(map.getHeatMap());
        assertFalse(screen.findViewById(R.id.spinner_data_type).isEnabled());
    }

    @Test
    public void aSuccessWithoutSpotsIsToldEmptyAndLeavingTheScreenStopsLocating() {
        NativeView.startActivityByUv(app, NativeView.UV_HEATMAP_AND_CLUSTER);
        // A controller is kept so the test can later drive pause, stop and destroy itself.
        ActivityController<HeatMapActivity> controller =
                Robolectric.buildActivity(HeatMapActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        HeatMapActivity screen = controller.get();
        HeatMapResponse noSpots = new HeatMapResponse();   // {code:200, msg:"success"} without data
        noSpots.setCode(AppApi.HTTP_RESPONSE_STATE_SUCCESS);
        // Calls the success callback directly, so no request is involved and the reply can be one
        // without data.
        screen.onSuccess(AppApi.Action.ZDPRM_OPEN_CHART_DATA_AN_FORM, noSpots);
        assertEquals("销售数据为空, 请稍后重试!", ShadowToast.getTextOfLatestToast());

        // The private location client is read by reflection to check that it is running while the
        // screen is open.
        LocationClient locating = ReflectionHelpers.getField(screen, "mLocationClient");
        assertTrue(locating.isStarted());
        // The full lifecycle down to destroy stops the location client.
        controller.pause().stop().destroy();
        assertFalse(locating.isStarted());
    }

    @Test
    public void theAnalysisTabListsItsModulesAndTheFinanceTabTellsTheRefundableBalance() {
        // With the sign-in data already set, LoginActivity.start leads straight to the desk.
        DeskActivity desk = launch(LoginActivity.start(app));
        desk.findViewById(R.id.tv_desk_tab_analysis).performClick();
        StartPath.idle();
        GridView grid = desk.findViewById(R.id.gv_desk_anaylsis);
        MallServerRule.idleUntil(() -> grid.getAdapter().getCount() > 0);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            names.add(((AuthModelListResponse) grid.getAdapter().getItem(i)).getName());
        }
        // The modules are compared in their listed order, so a reordering fails the test.
        assertEquals("[销售分析, 商品排行, 员工业绩, 商家会员, 日销量, 商圈流量, 热力图]", names.toString());

        desk.findViewById(R.id.tv_desk_tab_summary).performClick();
        StartPath.idle();
        Toolbar toolbar = desk.findViewById(R.id.tb_titlebar_toolbar);
        // On the summary tab the withdrawal item is hidden and the refund-balance item is shown.
        assertFalse(toolbar.getMenu().findItem(R.id.withdrawal).isVisible());
        assertTrue(toolbar.getMenu().findItem(R.id.refund_balance).isVisible());
        toolbar.getMenu().performIdentifierAction(R.id.refund_balance, 0);
        // The balance dialog is filled after the server answers, so the wait is for its label.
        MallServerRule.idleUntil(() -> dialog() != null && texts(dialog().getWindow().getDecorView()).contains("可退款余额："));
        // The balance is shown with two decimals and the 元 unit, as in 1520.50元.
        assertTrue(texts(dialog().getWindow().getDecorView()).contains("可退款余额：1520.50元"));
    }
}
