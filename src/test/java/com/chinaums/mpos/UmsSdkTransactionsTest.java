/*
 * Drives the SDK's entry calls through UmsMposManager.getInstance() and checks the bundle that
 * each hands back through SdkFlow's callback, along with the server state that SdkFlow exposes.
 * Each test builds a terminal bundle with the merchant and terminal ids, adds the keys its call
 * needs, starts the call, and then runs the flow until a result arrives. Calls that need an
 * existing order first create one with paidOrder. A fresh SdkFlow is made before each test and
 * stopped after it, so results and orders do not carry between tests.
 */
package com.chinaums.mpos;

import static com.chinaums.mpos.SdkFlow.click;
import static com.chinaums.mpos.SdkFlow.tagged;
import static com.chinaums.mpos.SdkFlow.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.activity.acquire.ElectricSignatureMsgActivity;
import com.chinaums.mpos.activity.acquire.ElectricVoucherActivity;
import com.chinaums.mpos.net.action.SendReceiptSignAction;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.lanmeto.assistant.pos.MPosConstants;

/**
 * The SDK's transactions through its own start (ThirdPartyWrapActivity, as UmsMposManager opens
 * it with the bundles of MPosBundle), on the front-server and reader stand-ins. Pay, void and
 * switching the reader run in UmsSdkScreensTest, with their screens.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UmsSdkTransactionsTest {

	/**
	 * The card number shared with UmsSdkScreensTest, then '=' and the rest of the track-2 string
	 * that paidOrder swipes.
	 */
	private static final String TRACK2 = UmsSdkScreensTest.CARD + "=28121010000000000";

	/**
	 * Replaced in setUp for every test; holds the app, the callback, the last result and the
	 * server.
	 */
	private SdkFlow flow;

	@Before
	public void setUp() throws Exception {
		flow = new SdkFlow();
	}

	@After
	public void tearDown() {
		flow.stop();
	}

	/** As MPosBundle.bundleGetDeviceId builds it. */
	private static Bundle terminal() {
		// A new bundle on every call, so a test can add its own keys without touching another
		// call's bundle.
		Bundle b = new Bundle();
		b.putString(MPosConstants.MPOS_PARAM_MID, SdkFlow.MID);
		b.putString(MPosConstants.MPOS_PARAM_TID, SdkFlow.TID);
		return b;
	}

	@Test
	public void deviceIdIsReadFromTheSavedReader() throws Exception {
		// The bundle carries only merchant and terminal ids; the device id asserted below comes
		// from the reader SdkFlow has saved, and the call also stores it in AppConfig.
		UmsMposManager.getInstance().getDeviceId(flow.app, terminal(), flow.callback);
		flow.runUntilResult();
		assertEquals("success", flow.result.getString("resultStatus"));
		assertEquals("ME3022334455", flow.result.getString("deviceId"));
		assertEquals("ME3022334455", AppConfig.getDeviceId());
	}

	@Test
	public void orderQueryTellsThePaymentState() throws Exception {
		// paidOrder pays shop order M-Q-1 for "800" and returns the bank order id; the query then
		// names the order by both ids.
		String orderId = flow.paidOrder("M-Q-1", "800", TRACK2);
		Bundle b = terminal();
		b.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, "M-Q-1");
		b.putString(MPosConstants.MPOS_PARAM_BANK_ORDER_ID, orderId);
		UmsMposManager.getInstance().queryOrderInfo(flow.app, b, flow.callback);
		flow.runUntilResult();
		assertEquals("success", flow.result.getString("resultStatus"));
		assertEquals("1", flow.result.getString("payState"));
	}

	@Test
	public void signedSlipIsReprintedAndTextedToThePhone() throws Exception {
		String orderId = flow.paidOrder("M-R-1", "300", TRACK2);
		// The signature is sent straight through flow.call before the slip is opened, so the slip
		// is for an order that already has signature data.
		SendReceiptSignAction.Request sign = new SendReceiptSignAction.Request();
		sign.orderId = orderId;
		sign.signData = "iVBORw0KGgo";
		flow.call(sign, SendReceiptSignAction.Response.class);
		Bundle b = terminal();
		// The confirm slip type together with the bank order id asks the manager to show that
		// order's slip.
		b.putString(MPosConstants.MPOS_PARAM_SALES_SLIP_TYPE, MPosConstants.SALES_SLIP_TYPE_CONFIRM);
		b.putString(MPosConstants.MPOS_PARAM_BANK_ORDER_ID, orderId);
		UmsMposManager.getInstance().showTransactionInfoAndSign(flow.app, b, flow.callback);

		ElectricVoucherActivity voucher = flow.screen(ElectricVoucherActivity.class);
		// Waits, under the label "the slip", until the voucher's button is visible before reading
		// its text and clicking it.
		flow.runUntil("the slip", () -> tagged(voucher, "button").getVisibility() == View.VISIBLE);
		assertEquals("确认补发", text(voucher, "button"));
		click(voucher, "button");
		ElectricSignatureMsgActivity slip = flow.screen(ElectricSignatureMsgActivity.class);
		assertEquals(View.GONE, tagged(slip, "btn_sign_unsend").getVisibility());
		((EditText) tagged(slip, "dzqgd_msg")).setText("13800138000");
		// Sends the slip to the number typed above; the server records it as "phone:orderId" in
		// smsSent, which the last assertion checks.
		click(slip, "button");
		flow.runUntilResult();
		assertEquals("unUpload", flow.result.getString("signatureStatus"));
		assertTrue(flow.server.smsSent().contains("13800138000:" + orderId));
	}

	@Test
	public void otherFunctionsBookAnOrderAndTellThePlugin() throws Exception {
		Bundle b = terminal();
		b.putString(MPosConstants.MPOS_PARAM_SHOP_ORDER_ID, "M-B-1");
		b.putString(MPosConstants.MPOS_PARAM_PAY_AMOUNT, "990");
		// Function 1000 with a shop order id and the amount "990" books an order; the order id in
		// the result is then looked up on the server, where its state is "0".
		flow.startFunction(1000, b);
		flow.runUntilResult();
		assertEquals("success", flow.result.getString("resultStatus"));
		assertEquals("0", flow.server.order(flow.result.getString("orderId")).get("orderState"));

		// Cleared so that the result read next belongs to function 1015 and not to the booking.
		flow.result = null;
		flow.startFunction(1015, new Bundle());
		flow.runUntilResult();
		assertEquals("0", flow.result.getString("pluginType"));
		assertEquals("10030502", flow.result.getString("versionCode"));
	}
}
