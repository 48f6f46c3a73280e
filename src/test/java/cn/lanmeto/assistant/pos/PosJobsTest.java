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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.CashierActivity;
import cn.lanmeto.assistant.activity.ConfirmPayActivity;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.utils.Utils;

/**
 * The POS jobs as the app's screens start them (the order detail with its pay screen, the quick
 * cashier, the user centre), through MPosManager, UmsMposManager and the SDK's screens down to the
 * card-reader and bank front-server stand-ins and the mall back-end stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class PosJobsTest {

	@Rule
	public MallServerRule mall = new MallServerRule();

	static final String ORDER_NO = "MO202512170002";

	private PosFlow flow;
	/** The texts of the last slip the SDK showed. */
	private String slipText;

	@Before
	public void setUp() throws Exception {
		flow = new PosFlow();
		Utils.updateBAgreePrivacy(1);
		MyApplication.getAppInfo().setLastVersionName(MyApplication.getAppInfo().getVersionName());
		MyApplication.getUserInfo().setToken(mall.signIn("13800000001"));
		MyApplication.getUserInfo().setMobileNumer("13800000001");
		MyApplication.getShopInfo().setMallId(1);
		MyApplication.getShopInfo().setShopId(1001);
		MyApplication.getShopInfo().setMallName("滨江广场");
		MyApplication.getShopInfo().setOnlyCode("S1001");
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	private JSONObject backEnd(String orderNo) {
		return mall.state().select("orders", r -> r.getJSONObject("order").getString("orderNo").equals(orderNo))
				.get(0).getJSONObject("order");
	}

	/** The order's detail screen, as a push or the order list opens it, once it shows the order. */
	private OrderDetailedActivity detail(String orderNo, int button) throws Exception {
		OrderDetailedActivity detail = flow.open(NativeView.getIntentByUv(flow.app,
				NativeView.UV_ORDER_DETAIL + "?orderNo=" + orderNo + "&mallId=1"));
		flow.runUntil("the order's buttons", () -> detail.findViewById(button).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** The customer's chip card in the reader, and the PIN typed on it. */
	private static void presentCard() {
		MESeriesDriver.presentCard(MESeriesDriver.Card.ic(PosFlow.CARD, "2812"));
		MESeriesDriver.enterPin("123456");
	}

	/** A card sale of the order from its detail's POS pay button; returns the pay screen. */
	private ConfirmPayActivity sell(String orderNo) throws Exception {
		detail(orderNo, R.id.btn_pos_pay).findViewById(R.id.btn_pos_pay).performClick();
		ConfirmPayActivity pay = flow.started(ConfirmPayActivity.class);
		View submit = pay.findViewById(R.id.btn_submit);
		flow.runUntil("the amount to pay", () -> submit.getVisibility() == View.VISIBLE);
		submit.performClick();
		presentCard();
		flow.answer("POS支付", AlertDialog.BUTTON_POSITIVE);
		takePayment();
		flow.runUntil("the sale", () -> backEnd(orderNo).getIntValue("status") == 2);
		return pay;
	}

	/** The SDK's sale screens: the order confirmed, the card read, the slip kept unprinted. */
	private void takePayment() throws Exception {
		OrderConfirmActivity confirm = flow.screen(OrderConfirmActivity.class);
		flow.runUntil("the order rows", () -> tagged(confirm, "button").getVisibility() == View.VISIBLE);
		click(confirm, "button");
		slip("btn_sign_unsend");
	}

	/** Goes from the slip of the SDK to its last step: printing it on the reader or not (button). */
	private void slip(String button) throws Exception {
		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		StringBuilder texts = new StringBuilder();
		PosFlow.texts(voucher.getWindow().getDecorView(), texts);
		slipText = texts.toString();
		click(voucher, "button");
		click(flow.screen(ElectricSignatureMsgActivity.class), button);
	}

	/** Waits for a toast that starts with this text. */
	private void awaitToast(String text) throws Exception {
		flow.runUntil("the toast " + text, () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(text));
	}

	@Test
	public void saleFromTheOrderDetailIsTakenOnTheCardAndTheOrderShowsPaid() throws Exception {
		ConfirmPayActivity pay = sell(ORDER_NO);

		flow.runUntil("the pay screen to close", pay::isFinishing);
		assertEquals("POS支付成功，未打印签购单", ShadowToast.getTextOfLatestToast());
		String bankOrder = backEnd(ORDER_NO).getString("thirdSerialNumber");
		assertEquals("1", flow.bank.order(bankOrder).get("orderState"));
		assertEquals(3, backEnd(ORDER_NO).getIntValue("payType"));
		assertEquals(3200L, flow.bank.order(bankOrder).get("orderAmt"));
		// the card presented, masked as the SDK masks it, on the slip and in the mall's order
		assertTrue(slipText, slipText.contains("卡号\n621700*********9876\n"));
		assertEquals("621700*********9876", backEnd(ORDER_NO).getString("senderPayId"));
		// the card's TC data after the host's approval, uploaded to the front server
		flow.runUntil("the IC upload", () -> flow.bank.order(bankOrder).get("tcIcData") != null);
		String tc = MESeriesDriver.decryptCardData((String) flow.bank.order(bankOrder).get("tcIcData"));
		assertTrue(tc, tc.contains("9F270140"));
	}

	/** The quick cashier's bank-card button (the activity variant); the order went away meanwhile. */
	@Test
	public void saleOfAnOrderTheBackEndNoLongerKnowsIsRefused() throws Exception {
		GoodsParams latte = new GoodsParams();
		latte.setGoodsId("3001");
		latte.setName("拿铁咖啡");
		latte.setpNumber("KF001");
		latte.setPrice("28.00");
		latte.setBuyNum("1");
		Intent intent = new Intent(flow.app, CashierActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("from", "OrderInputFilterActivity");
		bundle.putSerializable("goodsBean", latte);
		intent.putExtras(bundle);
		CashierActivity cashier = flow.open(intent);
		((EditText) cashier.findViewById(R.id.et_money_count)).setText("25");
		int orders = mall.state().list("orders").size();
		presentCard();

		cashier.findViewById(R.id.ll_bank_card).performClick();
		OrderConfirmActivity confirm = flow.screen(OrderConfirmActivity.class);
		mall.state().list("orders").remove(orders);
		flow.runUntil("the order rows", () -> tagged(confirm, "button").getVisibility() == View.VISIBLE);
		click(confirm, "button");
		slip("btn_sign_unsend");

		awaitToast("修改订单状态失败订单不存在");
		assertTrue(cashier.isFinishing());
		assertEquals(orders, mall.state().list("orders").size());
	}

	@Test
	public void refundOfAPaidOrderVoidsTheCardPaymentAndTheOrderIsRefunding() throws Exception {
		sell(ORDER_NO);
		String bankOrder = backEnd(ORDER_NO).getString("thirdSerialNumber");
		OrderDetailedActivity detail = detail(ORDER_NO, R.id.btn_print_pos);
		Toolbar toolbar = detail.findViewById(R.id.toolbar);
		flow.runUntil("the refund menu", () -> toolbar.getMenu().findItem(R.id.btn_refund) != null);
		presentCard();

		toolbar.getMenu().performIdentifierAction(R.id.btn_refund, 0);
		flow.runUntil("the refund popup", () -> MallServerRule.inWindows(R.id.bt_ok) != null);
		MallServerRule.inWindows(R.id.bt_ok).performClick();
		flow.answer("再次确认是否退款", AlertDialog.BUTTON_NEGATIVE);
		flow.runUntil("the POS refund notice", () -> MallServerRule.inWindows(R.id.tv_ok_btn) != null);
		MallServerRule.inWindows(R.id.tv_ok_btn).performClick();
		slip("btn_sign_unsend");

		awaitToast("POS撤销成功");
		flow.runUntil("the refunding order", () -> backEnd(ORDER_NO).getIntValue("status") == 5);
		assertEquals("15", flow.bank.order(bankOrder).get("orderState"));
		assertEquals(standin.ums.UmsFrontServer.OPENING_BALANCE,
				flow.bank.balance((String) flow.bank.order(bankOrder).get("pAccount")));
	}

	@Test
	public void queryFromTheDetailShowsThePosStateAndTellsThePlatformWhatItMissed() throws Exception {
		sell(ORDER_NO);
		// the platform never heard of the payment
		backEnd(ORDER_NO).put("status", 0);
		String bankOrder = (String) backEnd(ORDER_NO).remove("thirdSerialNumber");

		detail(ORDER_NO, R.id.btn_check_pos).findViewById(R.id.btn_check_pos).performClick();

		flow.runUntil("the state dialog", () -> PosFlow.dialogText().contains("POS机返回订单状态"));
		assertTrue(PosFlow.dialogText(), PosFlow.dialogText().contains("订单状态:待支付\nPOS机返回订单状态：支付成功"));
		flow.runUntil("the platform to take it", () -> backEnd(ORDER_NO).getIntValue("status") == 2);
		assertEquals(bankOrder, backEnd(ORDER_NO).getString("thirdSerialNumber"));
		// the query ran under the shop's merchant, not an empty one
		assertEquals("898310048990001", SessionHolder.getMerchant().merchantId);
	}

	@Test
	public void reprintFromTheDetailPrintsTheSlipOnTheReader() throws Exception {
		sell(ORDER_NO);
		OrderDetailedActivity detail = detail(ORDER_NO, R.id.btn_print_pos);
		int printed = MESeriesDriver.printed().size();

		detail.findViewById(R.id.btn_print_pos).performClick();
		slip("btn_sign_print");

		awaitToast("打印签购单成功");
		assertTrue(MESeriesDriver.printed().size() > printed);
	}

	@Test
	public void connectingThePosInTheUserCentreBindsTheNewReaderToTheShop() throws Exception {
		shadowOf(flow.app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		View desk = flow.open(LoginActivity.start(flow.app)).getWindow().getDecorView();
		desk.findViewById(R.id.tv_desk_tab_usercenter).performClick();
		flow.runUntil("the user centre", () -> desk.findViewById(R.id.include_usercenter_connectpos) != null);
		// the POS entry opens only once the home tab's shop answer has told the shop's functions
		flow.runUntil("the shop's functions", () -> MyApplication.getShopInfo().getShopFunction() != null
				&& !MyApplication.getShopInfo().getShopFunction().isEmpty());

		desk.findViewById(R.id.include_usercenter_connectpos).performClick();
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
