package cn.lanmeto.assistant.pos.utils;

import static org.junit.Assert.assertEquals;

import com.alibaba.fastjson.JSONObject;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.db.bean.E820OrderInfo;
import cn.lanmeto.assistant.db.bean.E820OrderInfoDao;
import cn.lanmeto.assistant.pos.PosDevices;

@RunWith(RobolectricTestRunner.class)
@Config(application = PosDevices.E820.class)
public class PosOrderUploadManagerTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void homeUploadsTheKeptE820SaleAndKeepsWhatThePlatformRefused() {
        // a new process: the singleton of an earlier test keeps that test's database open
        ReflectionHelpers.setStaticField(PosOrderUploadManager.class, "mManager", null);
        E820OrderInfoDao dao = PosOrderUploadManager.getInstance().getDaoSession(RuntimeEnvironment.getApplication()).getE820OrderInfoDao();
        dao.insert(kept("MO202512170002", "RN0001"));
        dao.insert(kept("MO404", "RN0002"));

        PosDevices.home(mall);
        MallServerRule.idleUntil(() -> dao.count() == 1 && dao.loadAll().get(0).getUploadFailTimes() == 1);

        List<E820OrderInfo> left = dao.loadAll();
        assertEquals(1, left.size());
        assertEquals("MO404", left.get(0).getOrderNo());
        assertEquals(1, left.get(0).getUploadFailTimes());
        JSONObject order = mall.state().select("orders", o -> o.getJSONObject("order").getString("orderNo").equals("MO202512170002")).get(0).getJSONObject("order");
        assertEquals(2, order.getIntValue("status"));
        assertEquals("RN0001", order.getString("thirdSerialNumber"));
        JSONObject notice = (JSONObject) mall.state().list("posNotices").get(0);
        assertEquals("success", notice.getString("type"));
        assertEquals("5600", notice.getString("amount"));
    }

    /** A sale the E820 kept while it could not tell the platform. */
    private static E820OrderInfo kept(String orderNo, String refNo) {
        E820OrderInfo info = new E820OrderInfo();
        info.setOperateType(PosOrderUploadManager.OPERATE_PAY_SUCCESS);
        info.setOrderNo(orderNo);
        info.setMid(1L);
        info.setShopId(1001L);
        info.setRspCode("00");
        info.setAmount("5600");
        info.setRefNo(refNo);
        return info;
    }
}
