/*
 * Checks that order outcomes kept in the local database while the device could not tell the
 * platform are uploaded once the home, order list or order detail screen opens, for E820, UPos and
 * CPos devices. Each test inserts rows through a DAO from PosOrderUploadManager's database
 * session, opens a screen against the test mall server, and waits until the table changes. It then
 * checks both the rows left behind and what the server recorded: accepted rows are deleted, and a
 * refused row stays with its fail count raised.
 */
package cn.lanmeto.assistant.pos.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.db.bean.CPosOrderInfo;
import cn.lanmeto.assistant.db.bean.CPosOrderInfoDao;
import cn.lanmeto.assistant.db.bean.E820OrderInfo;
import cn.lanmeto.assistant.db.bean.E820OrderInfoDao;
import cn.lanmeto.assistant.db.bean.UPosOrderInfo;
import cn.lanmeto.assistant.db.bean.UPosOrderInfoDao;
import cn.lanmeto.assistant.pos.PosDevices;

/** The home, order list and order detail screens send the platform what the device kept while it could not. */
@RunWith(RobolectricTestRunner.class)
public class PosOrderUploadManagerTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    @Config(application = PosDevices.E820.class)
    public void homeUploadsTheKeptE820SaleAndKeepsWhatThePlatformRefused() {
        // This is the same database session the uploader reads, so the rows inserted here are the
        // ones the home screen finds.
        E820OrderInfoDao dao = PosOrderUploadManager.getInstance().getDaoSession(RuntimeEnvironment.getApplication()).getE820OrderInfoDao();
        dao.insert(kept("MO202512170002", "RN0001"));
        // The server has no order MO404, so this sale is expected to be refused and kept.
        dao.insert(kept("MO404", "RN0002"));

        PosDevices.home(mall);
        // The wait needs both conditions: the accepted row is deleted, and the refused row is
        // counted as failed once.
        MallServerRule.idleUntil(() -> dao.count() == 1 && dao.loadAll().get(0).getUploadFailTimes() == 1);

        List<E820OrderInfo> left = dao.loadAll();
        assertEquals(1, left.size());
        assertEquals("MO404", left.get(0).getOrderNo());
        assertEquals(1, left.get(0).getUploadFailTimes());
        JSONObject order = mall.state().select("orders", o -> o.getJSONObject("order").getString("orderNo").equals("MO202512170002")).get(0).getJSONObject("order");
        // Status 2 and the reference number RN0001 show that the kept sale was applied to the
        // server's order.
        assertEquals(2, order.getIntValue("status"));
        assertEquals("RN0001", order.getString("thirdSerialNumber"));
        JSONObject notice = (JSONObject) mall.state().list("posNotices").get(0);
        assertEquals("success", notice.getString("type"));
        // The notice carries the kept amount string "5600" unchanged, with type "success".
        assertEquals("5600", notice.getString("amount"));
    }

    @Test
    @Config(application = PosDevices.UPos.class)
    public void orderListUploadsTheKeptUPosPayFailure() {
        UPosOrderInfoDao dao = PosOrderUploadManager.getInstance().getDaoSession(RuntimeEnvironment.getApplication()).getUPosOrderInfoDao();
        UPosOrderInfo info = new UPosOrderInfo();
        // A pay-failure row sets only its type, order number and mall id; it has no amount or
        // reference number.
        info.setOperateType(PosOrderUploadManager.OPERATE_PAY_FAIL);
        info.setOrderNo("MO202512170002");
        info.setMid(1L);
        dao.insert(info);

        // Sign in before launching the order list, so the screen runs with a shop session.
        mall.signedIn("13800000001", 1001, "S1001");
        PosDevices.launch(NativeView.getIntentByUv(RuntimeEnvironment.getApplication(), NativeView.UV_ORDER_LIST));
        MallServerRule.idleUntil(() -> dao.count() == 0);

        assertEquals(0, dao.count());
        JSONObject notice = (JSONObject) mall.state().list("posNotices").get(0);
        assertEquals("payFail", notice.getString("type"));
        assertEquals("MO202512170002", notice.getString("orderNo"));
        // Exactly one notice, so the row was sent once before it was deleted.
        assertEquals(1, mall.state().list("posNotices").size());
    }

    @Test
    @Config(application = PosDevices.CPos.class)
    public void orderDetailUploadsTheKeptCPosRefund() {
        CPosOrderInfoDao dao = PosOrderUploadManager.getInstance().getDaoSession(RuntimeEnvironment.getApplication()).getCPosOrderInfoDao();
        CPosOrderInfo info = new CPosOrderInfo();
        info.setOperateType(PosOrderUploadManager.OPERATE_REFUND_SUCCESS);
        info.setOrderNo("MO202512170001");
        info.setMid(1L);
        info.setShopId(1001L);
        info.setAmt("1250");
        info.setRefNo("RN0003");
        dao.insert(info);

        mall.signedIn("13800000001", 1001, "S1001");
        // The detail URL names the same order and mall as the kept refund row.
        PosDevices.launch(NativeView.getIntentByUv(RuntimeEnvironment.getApplication(), NativeView.UV_ORDER_DETAIL + "?orderNo=MO202512170001&mallId=1"));
        MallServerRule.idleUntil(() -> dao.count() == 0);

        assertEquals(0, dao.count());
        JSONObject order = mall.state().select("orders", o -> o.getJSONObject("order").getString("orderNo").equals("MO202512170001")).get(0).getJSONObject("order");
        // Status 4 shows that the kept refund was applied to the server's order.
        assertEquals(4, order.getIntValue("status"));
        assertEquals("RN0003", ((JSONObject) mall.state().list("posNotices").get(0)).getString("refNo"));
    }

    /** A sale the E820 kept while it could not tell the platform. */
    private static E820OrderInfo kept(String orderNo, String refNo) {
        E820OrderInfo info = new E820OrderInfo();
        info.setOperateType(PosOrderUploadManager.OPERATE_PAY_SUCCESS);
        info.setOrderNo(orderNo);
        info.setMid(1L);
        info.setShopId(1001L);
        info.setRspCode("00");
        // This amount is the "5600" that the first test expects in the success notice.
        info.setAmount("5600");
        info.setRefNo(refNo);
        return info;
    }
}
