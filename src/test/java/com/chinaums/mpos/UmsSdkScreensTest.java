/*
 * Drives the SDK's screens end to end through SdkFlow. Each test starts a function, either through
 * UmsMposManager or by function code, then waits for each screen and taps its tagged views.
 * SdkFlow sets up the front server and the card reader. It also builds every screen started for a
 * result, returns results to the screen that asked and destroys finished screens. Card and PIN are
 * queued on MESeriesDriver before a flow starts, so the reader has them when the SDK asks. Each
 * test checks the result bundle the callback got and also the server's order state and card
 * balance.
 */
package com.chinaums.mpos;

import static com.chinaums.mpos.SdkFlow.click;
import static com.chinaums.mpos.SdkFlow.tagged;
import static com.chinaums.mpos.SdkFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.activity.acquire.ElectricSignatureActivity;
import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;
import com.chinaums.mpos.activity.acquire.OrderConfirmActivity;
import com.chinaums.mpos.activity.acquire.PrintBillActivity;
import com.chinaums.mpos.activity.management.DeviceManagerActivity;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.newland.me.MESeriesDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

import cn.lanmeto.assistant.pos.MPosConstants;
import standin.ums.UmsFrontServer;

/**
 * The SDK's screens, started the way the app starts them (UmsMposManager with the bundles of
 * MPosBundle), on the front-server and reader stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmsSdkScreensTest {

	static final String CARD = "6222021234567890123";

	private SdkFlow flow;

	@Before
	public void setUp() throws Exception {
		// A fresh flow per test brings a new server, a reset reader and a new list of screens.
		flow = new SdkFlow();
	}

	@After
	public void tearDown() {
		// Destroys any screens still open, stops the server and resets the reader, so nothing
		// leaks into the next test.
		flow.stop();
	}

	/** As MPosBundle.bundlePayOrder builds it. */
	static Bundle payBundle(String merOrderId, String fen) {
		Bundle b = new Bundle();
		b.putString(MPosConstants.MPOS_PARAM_MID, SdkFlow.MID);
		b.putString(MPosConstants.MPOS_PARAM_TID, SdkFlow.TID);
		b.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, merOrderId);
		// The amount is a string in fen. "1234" is later shown as ¥12.34.
		b.putString(MPosConstants.MPOS_PARAM_PAY_AMOUNT, fen);
		b.putString(MPosConstants.MPOS_PARAM_OPERATOR, "138****5678");
		b.putString(MPosConstants.MPOS_PARAM_CONSUME_PHONE, "13900139000");
		b.putBoolean(MPosConstants.MPOS_PARAM_IS_SHOW_ORDER_INFO, true);
		b.putString(MPosConstants.MPOS_PARAM_MEMO, "android_shop");
		return b;
	}

	@Test
	public void saleIsConfirmedSwipedWithPinAndEndsOnTheVoucher() throws Exception {
		// The card and PIN are queued before pay() so the reader can produce them when the SDK
		// asks.
		MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic(CARD, "2812", "101", "ZHANG SAN"));
		MESeriesDriver.enterPin("123456");
		UmsMposManager.getInstance().pay(flow.app, payBundle("M-SALE-1", "1234"), flow.callback);

		OrderConfirmActivity confirm = flow.screen(OrderConfirmActivity.class);
		// The confirm button becomes visible only once the order rows are loaded, so clicking
		// earlier would be premature.
		flow.runUntil("the order rows", () -> tagged(confirm, "button").getVisibility() == View.VISIBLE);
		click(confirm, "button");

		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		assertEquals("¥12.34", text(voucher, "mTvAccount"));
		Map<String, Object> order = flow.server.orderByMerOrderId("M-SALE-1");
		assertEquals("1", order.get("orderState"));

		click(voucher, "button");
		ElectricSignatureMsgActivity slip = flow.screen(ElectricSignatureMsgActivity.class);
		// Closes the slip without sending it. The result must still arrive with payStatus success.
		click(slip, "btn_sign_unsend");
		flow.runUntilResult();
		assertEquals("success", flow.result.getString("payStatus"));
		assertEquals(order.get("orderId"), flow.result.getString("orderId"));
		// The 19-digit card comes back masked: its first 6 and last 4 digits are kept and the 9
		// between them are starred.
		assertEquals("622202*********0123", flow.result.getString("pAccount"));
		assertEquals("1", flow.server.order((String) order.get("orderId")).get("signState"));
	}

	/** As MPosBundle.bundleRefund builds it for a void. */
	static Bundle voidBundle(String merOrderId, String orderId) {
		Bundle b = new Bundle();
		b.putString(MPosConstants.MPOS_PARAM_MID, SdkFlow.MID);
		b.putString(MPosConstants.MPOS_PARAM_TID, SdkFlow.TID);
		b.putString(MPosConstants.MPOS_PARAM_SALES_SLIP_TYPE, MPosConstants.SALES_SLIP_TYPE_CONFIRM);
		b.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, merOrderId);
		b.putString(MPosConstants.MPOS_PARAM_BANK_ORDER_ID, orderId);
		b.putString(MPosConstants.MPOS_PARAM_OPERATOR, "138****5678");
		b.putString(MPosConstants.MPOS_PARAM_MEMO, "android_shop");
		return b;
	}

	@Test
	public void voidIsSwipedWithPinThenTheHolderSignsOnScreenAndTheSlipIsTexted() throws Exception {
		MESeriesDriver.Card card = MESeriesDriver.Card.magnetic(CARD, "2812", "101", "ZHANG SAN");
		// The sale is paid with the track the SDK's driver actually reads for this card. pAccount
		// is then taken from the server's record, because the track sent to it is encrypted.
		String orderId = flow.paidOrder("M-VOID-1", "50000", flow.swipedTrack(card));
		String pAccount = (String) flow.server.order(orderId).get("pAccount");
		// another card is refused
		MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic("6222029876543210987", "2812", "101", "LI SI"));
		MESeriesDriver.enterPin("123456");
		UmsMposManager.getInstance().cancelTransaction(flow.app, voidBundle("M-VOID-1", orderId), flow.callback);
		flow.runUntilResult();
		assertEquals("fail", flow.result.getString("cancelStatus"));
		assertEquals("卡号与原交易不符", flow.result.getString("resultInfo"));
		assertEquals("1", flow.server.order(orderId).get("orderState"));
		// Clears the first result, so runUntilResult waits for the second void's own answer.
		flow.result = null;

		MESeriesDriver.presentCard(card);
		MESeriesDriver.enterPin("123456");
		UmsMposManager.getInstance().cancelTransaction(flow.app, voidBundle("M-VOID-1", orderId), flow.callback);

		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		assertEquals("交易撤销成功！", text(voucher, "voucher_title_text"));
		assertEquals("15", flow.server.order(orderId).get("orderState"));
		// The void gives the 50000 back, restoring the card's opening balance.
		assertEquals(UmsFrontServer.OPENING_BALANCE, flow.server.balance(pAccount));

		click(voucher, "button");
		ElectricSignatureActivity sign = flow.screen(ElectricSignatureActivity.class);
		// A drawn stroke gives the pad a signature before it is submitted.
		SdkFlow.stroke(tagged(sign, "signature_pad"));
		click(sign, "btn_submit");

		ElectricSignatureMsgActivity slip = flow.screen(ElectricSignatureMsgActivity.class);
		((EditText) tagged(slip, "dzqgd_msg")).setText("13800138000");
		click(slip, "button");
		flow.runUntilResult();
		assertEquals("success", flow.result.getString("cancelStatus"));
		assertEquals("success", flow.result.getString("signatureStatus"));
		assertTrue(flow.server.smsSent().contains("13800138000:" + orderId));
		assertNotNull(flow.server.order(orderId).get("signData"));
		assertTrue(sign.isFinishing());
	}

	@Test
	public void deviceManagerListsFoundReadersConnectsOneAndReadsItsId() throws Exception {
		// Bluetooth permissions are granted before the device manager opens, so it can scan and
		// connect.
		shadowOf(flow.app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
		Bundle b = new Bundle();
		b.putString(MPosConstants.MPOS_PARAM_MID, SdkFlow.MID);
		b.putString(MPosConstants.MPOS_PARAM_TID, SdkFlow.TID);
		UmsMposManager.getInstance().setDevice(flow.app, b, flow.callback);

		DeviceManagerActivity manager = flow.screen(DeviceManagerActivity.class);
		BluetoothDevice reader = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
		shadowOf(reader).setName("ME30-B");
		// The ACTION_FOUND broadcast goes to the manager, so the reader appears in its list.
		manager.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, reader));
		ListView list = (ListView) tagged(manager, "lv_devices");
		flow.runUntil("the found reader", () -> list.getAdapter().getCount() == 1);
		// The confirm button stays disabled until a reader in the list is selected.
		assertFalse(tagged(manager, "confirm_button").isEnabled());
		list.performItemClick(null, 0, 0);
		assertTrue(tagged(manager, "confirm_button").isEnabled());
		click(manager, "confirm_button");

		flow.runUntilResult();
		assertEquals("success", flow.result.getString("resultStatus"));
		// The expected id is ME30 followed by the reader address's last four octets, 22:33:44:66.
		assertEquals("ME3022334466", flow.result.getString("deviceId"));
		assertEquals(SdkFlow.MID, flow.server.boundDevices().get("ME3022334466"));
		// The connected reader's address is saved as the driver identifier.
		assertEquals("00:11:22:33:44:66", AppConfig.getDriverIdentifier());
	}

	/** From the slip of a transaction to the holder's signature on screen and the plugin's result. */
	private void closeSlip() throws Exception {
		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		click(voucher, "button");
		ElectricSignatureActivity sign = flow.screen(ElectricSignatureActivity.class);
		SdkFlow.stroke(tagged(sign, "signature_pad"));
		click(sign, "btn_submit");
		click(flow.screen(ElectricSignatureMsgActivity.class), "btn_sign_unsend");
		flow.runUntilResult();
	}

	@Test
	public void onlineReturnGivesPartOfASaleBackToItsCard() throws Exception {
		MESeriesDriver.Card card = MESeriesDriver.Card.magnetic(CARD, "2812", "101", "ZHANG SAN");
		String sale = flow.paidOrder("M-RET-1", "5000", flow.swipedTrack(card));
		String pAccount = (String) flow.server.order(sale).get("pAccount");
		MESeriesDriver.presentCard(card);
		MESeriesDriver.enterPin("123456");
		Bundle b = payBundle("M-RET-1R", "2000");
		// originOrderId ties this return to the paid sale. Function 1016 is the one whose result
		// carries refundStatus.
		b.putString("originOrderId", sale);
		flow.startFunction(1016, b);

		closeSlip();
		assertEquals("success", flow.result.getString("refundStatus"));
		assertEquals("18", flow.server.order(flow.result.getString("orderId")).get("orderState"));
		// Worked numbers: the 5000 sale minus the 2000 returned leaves the card 3000 below its
		// opening balance.
		assertEquals(UmsFrontServer.OPENING_BALANCE - 3000, flow.server.balance(pAccount));
	}

	@Test
	public void boxPayChargesTheCardForAnOrderBookedBefore() throws Exception {
		ThirdPartyBookOrderAction.Request book = new ThirdPartyBookOrderAction.Request();
		book.merOrderId = "M-BOX-1";
		book.amount = "800";
		book.billsMID = SdkFlow.MID;
		book.billsTID = SdkFlow.TID;
		// The order is booked straight on the server. Function 1001 then only has to charge the
		// existing orderId.
		String orderId = ((ThirdPartyBookOrderAction.Response) flow.call(book, ThirdPartyBookOrderAction.Response.class)).orderId;
		MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic(CARD, "2812", "101", "ZHANG SAN"));
		MESeriesDriver.enterPin("123456");
		Bundle b = new Bundle();
		b.putString("orderId", orderId);
		b.putString("merOrderId", "M-BOX-1");
		b.putString("salesSlipType", MPosConstants.SALES_SLIP_TYPE_CONFIRM);
		b.putString("payType", "0");
		flow.startFunction(1001, b);

		closeSlip();
		assertEquals("success", flow.result.getString("payStatus"));
		assertEquals("1", flow.server.order(orderId).get("orderState"));
	}

	@Test
	public void preAuthorisationHoldsTheAmountOnTheCard() throws Exception {
		MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic(CARD, "2812", "101", "ZHANG SAN"));
		MESeriesDriver.enterPin("123456");
		flow.startFunction(1010, payBundle("M-AUTH-1", "10000"));

		closeSlip();
		assertEquals("success", flow.result.getString("preAuthStatus"));
		Map<String, Object> auth = flow.server.orderByMerOrderId("M-AUTH-1");
		assertEquals("36", auth.get("orderState"));
		// The 10000 hold comes off the card's balance.
		assertEquals(UmsFrontServer.OPENING_BALANCE - 10000, flow.server.balance((String) auth.get("pAccount")));
	}

	/** From the slip of a pre-authorisation cancel to the plugin's result; no signature is taken. */
	private void closeCancelSlip() throws Exception {
		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		click(voucher, "button");
		click(flow.screen(ElectricSignatureMsgActivity.class), "btn_sign_unsend");
		flow.runUntilResult();
	}

	@Test
	public void preAuthorisationIsCompletedThenTheCompletionAndTheHoldAreCancelled() throws Exception {
		MESeriesDriver.presentCard(MESeriesDriver.Card.magnetic(CARD, "2812", "101", "ZHANG SAN"));
		MESeriesDriver.enterPin("123456");
		flow.startFunction(1010, payBundle("M-AUTH-2", "10000"));
		closeSlip();
		String auth = flow.result.getString("orderId");
		String pAccount = (String) flow.server.order(auth).get("pAccount");
		// No pay amount is passed here; the completion amount goes in finAmount instead.
		Bundle b = payBundle("M-AUTH-2F", null);
		b.putString("finAmount", "8000");
		b.putString("originOrderId", auth);
		b.putString("originAuthNo", flow.result.getString("authNo"));
		// Each result is cleared before the next function starts, so runUntilResult waits for that
		// function's own answer.
		flow.result = null;
		flow.startFunction(1011, b);

		closeSlip();
		assertEquals("success", flow.result.getString("preAuthFinStatus"));
		assertEquals("42", flow.server.order(auth).get("orderState"));
		assertEquals(UmsFrontServer.OPENING_BALANCE - 8000, flow.server.balance(pAccount));

		// The same bundle is reused, now pointing at the completion's order. Cancelling the
		// completion puts the hold back to state "36" and the balance back to -10000.
		b.putString("originOrderId", flow.result.getString("orderId"));
		flow.result = null;
		flow.startFunction(1014, b);
		closeCancelSlip();
		assertEquals("success", flow.result.getString("preAuthFinCancelStatus"));
		assertEquals("36", flow.server.order(auth).get("orderState"));
		assertEquals(UmsFrontServer.OPENING_BALANCE - 10000, flow.server.balance(pAccount));

		// Pointed back at the hold itself, the cancel here releases it. The order ends in state
		// "39" with the opening balance restored.
		b.putString("originOrderId", auth);
		flow.result = null;
		flow.startFunction(1013, b);
		closeCancelSlip();
		assertEquals("success", flow.result.getString("preAuthCancelStatus"));
		assertEquals("39", flow.server.order(auth).get("orderState"));
		assertEquals(UmsFrontServer.OPENING_BALANCE, flow.server.balance(pAccount));
	}

	/**
	 * The pay screen hands back no pay response when the pay request timed out and the order query
	 * found the order paid; the slip's own query then fails and the holder cancels.
	 */
	@Test
	public void voucherWithoutAPayResponseReportsItsFailedQuery() throws Exception {
		// The voucher is started directly and not through UmsMposManager, so the manager's private
		// callback is set by reflection to reach this flow.
		java.lang.reflect.Field f = UmsMposManager.class.getDeclaredField("callback");
		f.setAccessible(true);
		f.set(UmsMposManager.getInstance(), flow.callback);
		TransactionInfo info = new TransactionInfo();
		info.transactionType = 1;
		// An order id the server never booked, so the voucher's own query fails and brings up the
		// dialog.
		info.orderId = "201801010000009999";
		Intent intent = new Intent().setClassName(flow.app, ElectricVoucherActivity.class.getName());
		flow.app.startActivity(intent.putExtra("TransactionInfo", info).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		// Cancelling the dialog ends the flow, and the failed query's message comes back in
		// resultInfo.
		flow.answerDialog("button_cancel");
		flow.runUntilResult();
		assertEquals("订单不存在", flow.result.getString("resultInfo"));
		assertTrue(voucher.isFinishing());
	}

	@Test
	public void printBillPrintsTheCallersTextOnTheReader() throws Exception {
		Bundle b = new Bundle();
		// The caller's text is printed on the reader. The check below searches the joined printed
		// lines for the amount line.
		b.putString("message", "银商测试小票\n金额:12.34\n");
		flow.startFunction(1005, b);

		PrintBillActivity print = flow.screen(PrintBillActivity.class);
		assertEquals("打印", text(print, "head_title"));
		// The test waits for the print screen to finish on its own, and only then reads what the
		// reader printed.
		flow.runUntil("the print screen to close", print::isFinishing);
		String printed = String.join("\n", MESeriesDriver.printed());
		assertTrue(printed, printed.contains("金额:12.34"));
	}
}
