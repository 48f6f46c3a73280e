/*
 * Tests shared views and widgets on the screens that host them. On the home screen it checks the
 * sales figures, the latest orders and the banner wheel. It also covers the shop-switch popup, the
 * withdrawal date wheels, the collection-order QR code, and the order list's pull-to-refresh with
 * paging. Orders are seeded with order(), which copies the first seed order, and expected values
 * are read back from mall.state(). Most checks idle until the view reflects the server's answer,
 * because the views fill in after the screens start.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static cn.lanmeto.assistant.activity.StartPath.texts;
import static cn.lanmeto.assistant.MallServerRule.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshListView;
import com.melnodex.widget.timer.WheelView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.imageio.ImageIO;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.NativeView;
import standin.mall.MallServer;

/** The shared views and widgets on the screens that use them. */
@RunWith(RobolectricTestRunner.class)
public class SharedViewsTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void homeShowsTodaysSalesTheLatestOrdersAndTheBannersWithTheirPictures() throws Exception {
        mall.signedIn("13800000001", 1001, "S1001");
        order("MO202512170101");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 64×32 PNG is written in memory and served as banner-1.png. Banner 1 points at it, so a
        // picture width of 64 shows the image was fetched and decoded.
        ImageIO.write(new BufferedImage(64, 32, BufferedImage.TYPE_INT_RGB), "png", png);
        mall.state().files.put("banner-1.png", png.toByteArray());
        mall.state().find("banners", "id", 1).put("img", MallServer.ROOT + "files/banner-1.png");

        DeskActivity desk = launch(LoginActivity.start(app));
        // The added order is a copy of a 56.00 order paid now, which is where today's 56.00 and
        // the order count of 1 come from.
        idleUntil(() -> "56.00".equals(text(desk, R.id.tv_home_sales_amount)));
        assertEquals("1", text(desk, R.id.tv_home_sales_order_num));
        ListView orders = desk.findViewById(R.id.lv_home_order_list);
        idleUntil(() -> orders.getAdapter().getCount() > 0);
        assertEquals("MO202512170101", ((MallShopOrder) orders.getAdapter().getItem(0)).getOrder().getOrderNo());
        // The home list shows as many orders as the server state holds for shop 1001.
        assertEquals(mall.state().select("orders", o -> o.getJSONObject("order").getLongValue("shopId") == 1001).size(),
                orders.getAdapter().getCount());

        ViewGroup wheel = desk.findViewById(R.id.homeAdWheelView);
        idleUntil(() -> wheel.getVisibility() == View.VISIBLE);
        // instantiateItem builds page 0 directly so its views can be read. texts joins each text,
        // ending each one with a newline.
        ViewGroup page = (ViewGroup) ((android.support.v4.view.ViewPager) wheel).getAdapter().instantiateItem(wheel, 0);
        assertEquals("店庆活动\n", texts(page));
        ImageView picture = (ImageView) page.getChildAt(0);
        idleUntil(() -> picture.getDrawable() instanceof BitmapDrawable);
        assertEquals(64, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void theHomesShopPopupSwitchesToThePickedShop() {
        // This user has two shops, as the popup's count of 2 shows, and starts in shop 1001.
        mall.signedIn("13800000002", 1001, "S1001");
        DeskActivity desk = launch(LoginActivity.start(app));
        idleUntil(() -> "拾光咖啡".equals(text(desk, R.id.tvTitleShop)));
        desk.findViewById(R.id.ivSwitchShop).performClick();
        ListView shops = shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.ptr_common_list);
        idleUntil(() -> shops.getAdapter().getCount() == 2);

        // The popup's row order is not fixed here, so the row holding the target shop's name is
        // picked.
        int picked = texts(shops.getAdapter().getView(0, null, shops)).contains("青禾书店") ? 0 : 1;
        shops.performItemClick(shops.getAdapter().getView(picked, null, shops), picked, picked);
        idleUntil(() -> "青禾书店".equals(text(desk, R.id.tvTitleShop)));
        assertEquals(1002L, MyApplication.getShopInfo().getShopId());
    }

    @Test
    public void theWithdrawalDayIsPickedOnTheDateWheels() {
        mall.signedIn("13800000001", 1001, "S1001");
        Calendar day = Calendar.getInstance();
        // The loop steps at least one day ahead and skips Saturday and Sunday. For example, from a
        // Friday it lands on Monday.
        do {
            day.add(Calendar.DATE, 1);
        } while (day.get(Calendar.DAY_OF_WEEK) == Calendar.SATURDAY || day.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY);
        // A bare Activity serves as the screen that starts the withdrawal page.
        Activity summary = Robolectric.buildActivity(Activity.class).setup().get();
        WithDrawalActivity.start(summary, day.getTimeInMillis() + 7L * 24 * 3600 * 1000, 0);
        WithDrawalActivity page = launch(next(summary));

        page.findViewById(R.id.ll_date).performClick();
        View picker = shadowOf(app).getLatestPopupWindow().getContentView();
        WheelView months = picker.findViewById(R.id.month);
        // The wheels hold numbers as strings without leading zeros, so March is found as "3". The
        // label below pads both parts to two digits.
        months.setCurrentItem(months.getItems().indexOf(String.valueOf(day.get(Calendar.MONTH) + 1)));
        WheelView days = picker.findViewById(R.id.day);
        days.setCurrentItem(days.getItems().indexOf(String.valueOf(day.get(Calendar.DAY_OF_MONTH))));
        picker.findViewById(R.id.buttonsure).performClick();

        assertEquals(String.format("%02d月%02d日", day.get(Calendar.MONTH) + 1, day.get(Calendar.DAY_OF_MONTH)),
                text(page, R.id.tv_date));
    }

    @Test
    public void theCollectionOrdersQrCodeScansBackAsItsLink() throws Exception {
        mall.signedIn("13800000001", 1001, "S1001");
        MyApplication.getShopInfo().setMallId(1);
        CashierDaishouActivity screen = launch(NativeView.getIntentByUv(app, NativeView.UV_COLLECTING_ORDER_QRCODE));
        ((TextView) screen.findViewById(R.id.et_money_count)).setText("88");
        screen.findViewById(R.id.ll_code).performClick();
        OrderQrCodeActivity qr = launch(next(screen));
        ImageView code = qr.findViewById(R.id.iv_two_dimen_code);
        idleUntil(() -> code.getDrawable() instanceof BitmapDrawable);

        // The drawn bitmap's pixels are decoded with zxing's QRCodeReader. The link must end with
        // mall 1, shop 1001 and the key the server stored for this code.
        Bitmap bitmap = ((BitmapDrawable) code.getDrawable()).getBitmap();
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        String link = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels)))).getText();
        String key = mall.state().list("orderQrCodes").getJSONObject(0).getString("key");
        assertTrue(link, link.startsWith(MallServer.ROOT) && link.endsWith("/key/m/1/1001/" + key));
    }

    @Test
    public void theOrderListPullsDownToRefreshAndUpForTheNextPage() {
        mall.signedIn("13800000001", 1001, "S1001");
        // Adds 20 orders numbered …10 to …29, each newer than the last. The first page of 20
        // therefore starts with …29.
        for (int i = 10; i < 30; i++) {
            order("MO2025121702" + i);
        }
        OrderListActivity list = launch(NativeView.getIntentByUv(app, NativeView.UV_ORDER_LIST));
        idleUntil(() -> numbers(list).size() == 20);
        assertEquals("MO202512170229", numbers(list).get(0));

        PullToRefreshListView view = list.meFragment.getView().findViewById(R.id.id_common_list);
        ListView rows = view.getRefreshableView();
        // Scrolling to the last row puts the list at its end, so the upward drag asks for the next
        // page. Layout comes first so the drag lands on laid-out rows.
        rows.setSelection(rows.getCount() - 1);
        GoodsFlow.layout(view);
        GoodsFlow.drag(view, 700, 600, 100, 100);
        // The 21st row is the original seed order, which is older than all the copies.
        idleUntil(() -> numbers(list).size() == 21);
        assertEquals("MO202512170001", numbers(list).get(20));

        // Waiting for the refresh to end lets the next pull start from a settled list.
        idleUntil(() -> !view.isRefreshing());
        // A new newest order that the pull-down must bring to the top, with the list reset to one
        // page of 20.
        order("MO202512170300");
        rows.setSelection(0);
        StartPath.idle();
        GoodsFlow.layout(view);
        GoodsFlow.drag(view, 100, 200, 700, 700);
        idleUntil(() -> numbers(list).size() == 20 && numbers(list).get(0).equals("MO202512170300"));
        assertEquals("MO202512170300", numbers(list).get(0));
    }

    /** A copy of the first seed order (56.00, by 13800000001 in shop 1001) under this number, paid now, newest of all. */
    private void order(String orderNo) {
        // The JSON round trip makes a deep copy, so changing the copy leaves the seed order
        // untouched.
        JSONObject record = JSON.parseObject(JSON.toJSONString(mall.state().list("orders").getJSONObject(0)));
        JSONObject order = record.getJSONObject("order");
        // Adding the list size keeps each copy later than the one before it, even within one
        // millisecond. ctime is stored as a string and payDoneTime as a number.
        long now = System.currentTimeMillis() + mall.state().list("orders").size();
        order.put("id", mall.state().nextId());
        order.put("orderNo", orderNo);
        order.put("ctime", String.valueOf(now));
        order.put("payDoneTime", now);
        mall.state().list("orders").add(record);
    }

    private static List<String> numbers(OrderListActivity list) {
        List<String> out = new ArrayList<>();
        ListView rows = ((PullToRefreshListView) list.meFragment.getView().findViewById(R.id.id_common_list)).getRefreshableView();
        // The adapter is null before the first load, and items that are not MallShopOrder are
        // skipped.
        for (int i = 0; rows.getAdapter() != null && i < rows.getAdapter().getCount(); i++) {
            Object item = rows.getAdapter().getItem(i);
            if (item instanceof MallShopOrder) {
                out.add(((MallShopOrder) item).getOrder().getOrderNo());
            }
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
