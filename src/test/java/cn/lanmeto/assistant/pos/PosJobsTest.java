package cn.lanmeto.assistant.pos;

import static cn.lanmeto.assistant.pos.PosFlow.click;
import static cn.lanmeto.assistant.pos.PosFlow.tagged;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;
import com.chinaums.mpos.activity.acquire.OrderConfirmActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.newland.me.MESeriesDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;

/**
 * The POS jobs as the app's screens start them (PosLogic, PosConnectImpl), from a screen of the
 * app (a BaseActivity holding a BaseFragment), through MPosManager, UmsMposManager and the SDK's
 * screens down to the card-reader and bank front-server stand-ins and the mall back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {

	@Rule
	public MallServerRule mall = new MallServerRule();

	static final String ORDER_NO = "MO202512170002";

	private PosFlow flow;
	private Host host;

	/** A screen of the app with a fragment, as the order screens hold theirs. */
	public static class Host extends BaseActivity {
		final BaseFragment fragment = new Part();

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.activity_pay_cash);
			addFragment(R.id.container, fragment);
		}
	}

	public static class Part extends BaseFragment {
	}

	@Before
	public void setUp() throws Exception {
		flow = new PosFlow();
		MyApplication.getUserInfo().setToken(mall.signIn("13800000001"));
		MyApplication.getUserInfo().setMobileNumer("13800000001");
		MyApplication.getShopInfo().setMallId(1);
		MyApplication.getShopInfo().setShopId(1001);
		MyApplication.getShopInfo().setMallName("滨江广场");
		MyApplication.getShopInfo().setOnlyCode("S1001");
		host = flow.open(new Intent(flow.app, Host.class));
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	private Object request(java.util.function.Consumer<ApiRequestListener> call) throws Exception {
		final Object[] answer = new Object[1];
		call.accept(new ApiRequestListener() {
			@Override
			public void onSuccess(AppApi.Action action, Object result) {
				answer[0] = ((BaseResponsePageObj) result).getBusinessObj();
			}

			@Override
			public void onError(AppApi.Action action, int code, String message, Object result) {
				answer[0] = "error " + message;
			}
		});
		flow.runUntil("the back end", () -> answer[0] != null);
		return answer[0];
	}

	/** The order as the order screens load it (api/order/view). */
	private MallShopOrder order(String orderNo) throws Exception {
		HashMap<String, Object> p = new HashMap<>();
		p.put("mallId", 1);
		p.put("orderNo", orderNo);
		return (MallShopOrder) request(l -> AppApi.getOrderDetails(host, l, p));
	}

	private JSONObject backEnd(String orderNo) {
		return mall.state().select("orders", r -> r.getJSONObject("order").getString("orderNo").equals(orderNo))
				.get(0).getJSONObject("order");
	}

	/** The order with the trade number the pay screen gets for a card payment (api/pay/ast/validate). */
	private MallShopOrder validated(MallShopOrder order) throws Exception {
		HashMap<String, Object> p = new HashMap<>();
		p.put("mallId", 1L);
		p.put("orderNo", order.getOrder().getOrderNo());
		p.put("payType", 3);
		p.put("payAmount", order.getOrder().getPayPrice());
		p.put("allowanceJsonStr", "");
		order.setTradeNo((String) request(l -> AppApi.payValidate(host, l, p)));
		return order;
	}

	/** The customer's card on the reader, and the PIN typed on it. */
	private static void presentCard() {
		MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic(PosFlow.CARD, "2812", "101", "ZHANG SAN"));
		MESeriesDriver.enterPin("123456");
	}

	/** A card sale of the order, as the pay screen starts it; returns the trade number. */
	private String sell(MallShopOrder order) throws Exception {
		presentCard();
		PosLogic.posPay(host.fragment, order);
		takePayment();
		return order.getTradeNo();
	}

	/** The SDK's sale screens: the order confirmed, the card read, the slip printed. */
	private void takePayment() throws Exception {
		OrderConfirmActivity confirm = flow.screen(OrderConfirmActivity.class);
		flow.runUntil("the order rows", () -> tagged(confirm, "button").getVisibility() == View.VISIBLE);
		click(confirm, "button");
		printSlip();
	}

	/** Goes from the slip of the SDK to printing it on the reader. */
	private void printSlip() throws Exception {
		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		click(voucher, "button");
		click(flow.screen(ElectricSignatureMsgActivity.class), "btn_sign_print");
	}

	private void awaitToast(String text) throws Exception {
		flow.runUntil("the toast " + text, () -> text.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void saleOfAnOrderIsTakenOnTheCardAndTheOrderShowsPaid() throws Exception {
		String tradeNo = sell(validated(order(ORDER_NO)));

		flow.runUntil("the pay screen to close", host::isFinishing);
		assertEquals("POS支付成功，已打印签购单", ShadowToast.getTextOfLatestToast());
		String bankOrder = (String) flow.bank.orderByMerOrderId(tradeNo).get("orderId");
		assertEquals("1", flow.bank.order(bankOrder).get("orderState"));
		JSONObject paid = backEnd(ORDER_NO);
		assertEquals(2, paid.getIntValue("status"));
		assertEquals(3, paid.getIntValue("payType"));
		assertEquals(bankOrder, paid.getString("thirdSerialNumber"));
		assertEquals(3, order(ORDER_NO).getOrder().getPayType());
	}

	/** Started from a screen itself (the activity variant of the cashier screens). */
	@Test
	public void saleOfAnOrderTheBackEndDoesNotKnowIsRefused() throws Exception {
		MallShopOrder unknown = order(ORDER_NO);
		unknown.getOrder().setOrderNo("MO209912310099");
		unknown.setTradeNo("MO209912310099_1");
		presentCard();
		PosLogic.posPay(host, unknown);
		takePayment();

		awaitToast("修改订单状态失败订单不存在");
		assertTrue(host.isFinishing());
		assertEquals(0, backEnd(ORDER_NO).getIntValue("status"));
	}

	@Test
	public void voidOfAPaidOrderGivesTheMoneyBackAndTheOrderIsRefunding() throws Exception {
		sell(validated(order(ORDER_NO)));
		flow.runUntil("the sale", () -> backEnd(ORDER_NO).getIntValue("status") == 2);
		MallShopOrder paid = order(ORDER_NO);
		host = flow.open(new Intent(flow.app, Host.class));
		presentCard();

		PosLogic.posRefund(host.fragment, paid, "32.00");
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_ok_btn).performClick();
		printSlip();

		awaitToast("POS撤销成功");
		flow.runUntil("the refunding order", () -> backEnd(ORDER_NO).getIntValue("status") == 5);
		String bankOrder = paid.getOrder().getThirdSerialNumber();
		assertEquals("15", flow.bank.order(bankOrder).get("orderState"));
		assertEquals(standin.ums.UmsFrontServer.OPENING_BALANCE,
				flow.bank.balance((String) flow.bank.order(bankOrder).get("pAccount")));
	}

	@Test
	public void queryShowsThePosStateAndTellsThePlatformWhatItMissed() throws Exception {
		sell(validated(order(ORDER_NO)));
		flow.runUntil("the sale", () -> backEnd(ORDER_NO).getIntValue("status") == 2);
		// the platform never heard of the payment
		backEnd(ORDER_NO).put("status", 0);
		String bankOrder = (String) backEnd(ORDER_NO).remove("thirdSerialNumber");
		MallShopOrder waiting = order(ORDER_NO);
		host = flow.open(new Intent(flow.app, Host.class));

		PosLogic.posQueryOrder(host.fragment, waiting);

		flow.runUntil("the state dialog", () -> PosFlow.dialogText().contains("POS机返回订单状态"));
		assertTrue(PosFlow.dialogText(), PosFlow.dialogText().contains("订单状态:待支付\nPOS机返回订单状态：支付成功"));
		flow.runUntil("the platform to take it", () -> backEnd(ORDER_NO).getIntValue("status") == 2);
		assertEquals(bankOrder, backEnd(ORDER_NO).getString("thirdSerialNumber"));
		// the query ran under the shop's merchant, not an empty one
		assertEquals("898310048990001", SessionHolder.getMerchant().merchantId);
	}

	@Test
	public void reprintPrintsTheSlipOnTheReader() throws Exception {
		sell(validated(order(ORDER_NO)));
		flow.runUntil("the sale", () -> backEnd(ORDER_NO).getIntValue("status") == 2);
		MallShopOrder paid = order(ORDER_NO);
		host = flow.open(new Intent(flow.app, Host.class));
		int printed = MESeriesDriver.printed().size();

		PosLogic.posPrint(host.fragment, paid);
		printSlip();

		awaitToast("打印签购单成功");
		assertTrue(MESeriesDriver.printed().size() > printed);
	}

	@Test
	public void switchingTheDeviceBindsTheNewReaderToTheShop() throws Exception {
		shadowOf(flow.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);

		new PosConnectImpl(host.fragment).posSwitchDevice(MyApplication.getShopInfo().getMallId(),
				MyApplication.getShopInfo().getShopId());
		DeviceManagerActivity manager = flow.screen(DeviceManagerActivity.class);
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
		shadowOf(reader).setName("ME30-B");
		manager.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		ListView list = (ListView) tagged(manager, "lv_devices");
		flow.runUntil("the found reader", () -> list.getAdapter().getCount() == 1);
		list.performItemClick(null, 0, 0);
		click(manager, "confirm_button");

		awaitToast("pos设备连接成功");
		assertEquals("ME3022334466", mall.state().find("posMerchants", "sid", 1001).getString("posId"));
		assertEquals("898310048990001", flow.bank.boundDevices().get("ME3022334466"));
	}
}
