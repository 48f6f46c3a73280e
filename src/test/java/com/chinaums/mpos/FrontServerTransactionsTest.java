/*
 * Tests NetManager transactions below the screens against a UmsFrontServer started on a free port.
 * Each request goes out through NetManager.send, and send() drives the main looper until the
 * callback records an answer. book() opens an order and pay() charges it with a fixed card track.
 * The tests then check both the callback's answer and the server's own records: order states, card
 * balance, SMS log and bound devices. setUp must point ConfigReader at the server's port and set
 * the session's merchant before any request is sent.
 */
package com.chinaums.mpos;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.os.Looper;

import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.app.UmsMposContext;
import com.chinaums.mpos.model.MerchantInfo;
import com.chinaums.mpos.net.action.GetMerchantInfoAction;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.GetServerTimeAction;
import com.chinaums.mpos.net.action.OrderInquiryAction;
import com.chinaums.mpos.net.action.PreAuthorizationCompleteAction;
import com.chinaums.mpos.net.action.SendReceiptSignAction;
import com.chinaums.mpos.net.action.ThirdPartyAcquireCancelAction;
import com.chinaums.mpos.net.action.ThirdPartyBindDeviceAction;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.ums.UmsFrontServer;

/**
 * The SDK's transactions below its screens: the requests the SDK's screens build, sent through
 * NetManager (NetRequestTask, PacketBuilder, TcpTransporter) to the front-server stand-in, and the
 * answers as the SDK's callbacks get them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FrontServerTransactionsTest {

	private static final String CARD = "6222021234567890123";
	/**
	 * The track is the card number, '=' and trailing data. The pay test expects pAccount to come
	 * back as exactly CARD, the part before '='.
	 */
	private static final String TRACK2 = CARD + "=25122010000000000";

	private Application app;
	private UmsFrontServer server;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The SDK context is set up before any request is made.
		UmsMposContext.getInstance().init(app, UmsMposContext.TYPE_PHONE);
		server = UmsFrontServer.start(0);
		// The server's actual port goes into "front.port", so NetManager connects to this test's
		// server and not another.
		ConfigReader.setValue("front.port", String.valueOf(server.port()));
		MerchantInfo merchant = new MerchantInfo();
		merchant.merchantId = "898310048990001";
		merchant.termId = "10000001";
		// The bind test expects the server to record this session merchant's id against the
		// device.
		SessionHolder.setMerchant(merchant);
	}

	@After
	public void tearDown() {
		// Every test starts its own server, so stopping it here keeps orders and balances from
		// carrying over to the next test.
		server.stop();
	}

	/** What a callback got. */
	static class Result implements Callback {
		/**
		 * Every callback sets done last, and send() polls done, so the other fields are filled by
		 * the time it sees true.
		 */
		boolean done;
		boolean timeout;
		BaseResponse response;
		String code;
		String msg;

		@Override
		public void onTimeout(Context ctx) {
			timeout = true;
			done = true;
		}

		@Override
		public void onSuccess(Context ctx, BaseResponse r) {
			response = r;
			done = true;
		}

		@Override
		public void onFail(Context ctx, String c, String m, BaseResponse r) {
			code = c;
			msg = m;
			response = r;
			done = true;
		}

		boolean ok() {
			// Only onSuccess leaves code and msg null while setting a response. A timeout has no
			// response, and onFail sets code and msg, so both count as not ok.
			return done && code == null && msg == null && response != null;
		}
	}

	private Result send(BaseRequest request, Class<? extends BaseResponse> clazz) throws InterruptedException {
		Result result = new Result();
		NetManager.send(app, request, TIMEOUT.NORMAL, clazz, result);
		// Polls for up to 20 s, idling the main looper so callbacks posted there get to run. The 5
		// ms sleep leaves time for work done off the main thread.
		long end = System.currentTimeMillis() + 20000;
		while (!result.done && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		assertTrue("no answer", result.done);
		return result;
	}

	private String book(String merOrderId, String amount, String msgType, String originOrderId, String authNo)
			throws InterruptedException {
		ThirdPartyBookOrderAction.Request book = new ThirdPartyBookOrderAction.Request();
		book.merOrderId = merOrderId;
		book.amount = amount;
		book.billsMID = "898310048990001";
		book.billsTID = "10000001";
		book.operator = "0000001";
		book.msgType = msgType;
		book.originOrderId = originOrderId;
		book.authNo = authNo;
		Result r = send(book, ThirdPartyBookOrderAction.Response.class);
		// r.msg becomes the assertion message, so a failed booking shows the server's failure
		// text.
		assertTrue(r.msg, r.ok());
		// Returns the orderId the server assigned, which later requests use; this is not the
		// merchant's own merOrderId.
		return ((ThirdPartyBookOrderAction.Response) r.response).orderId;
	}

	private Result pay(String orderId, String msgType) throws InterruptedException {
		PayRequest pay = new PayRequest();
		pay.orderId = orderId;
		pay.msgType = msgType;
		pay.saleType = "0";
		pay.track2DataKsn = TRACK2;
		return send(pay, PayResponse.class);
	}

	private String state(String orderId) {
		// String.valueOf turns a missing state into "null" instead of throwing.
		return String.valueOf(server.order(orderId).get("orderState"));
	}

	@Test
	public void payBooksAnOrderAndChargesTheCard() throws Exception {
		// Amounts are in fen. "1234" here later shows up on the slip as 12.34 and comes off the
		// balance as 1234.
		String orderId = book("M-PAY-1", "1234", null, null, null);
		Result merchant = send(new GetMerchantInfoAction.Request(), GetMerchantInfoAction.Response.class);
		assertEquals("1", ((GetMerchantInfoAction.Response) merchant.response).isSupportSignatureLess);

		Result paid = pay(orderId, "21000540");
		assertTrue(paid.msg, paid.ok());
		PayResponse resp = (PayResponse) paid.response;
		assertEquals("00", resp.respCode);
		assertEquals(CARD, resp.pAccount);
		// After a successful pay the server records the order's state as "1".
		assertEquals("1", state(orderId));
		assertEquals(UmsFrontServer.OPENING_BALANCE - 1234, server.balance(CARD));

		OrderInquiryAction.OrderInquiryRequest inquiry = new OrderInquiryAction.OrderInquiryRequest();
		inquiry.orderId = orderId;
		OrderInquiryAction.OrderInquiryResponse voucher = (OrderInquiryAction.OrderInquiryResponse) send(inquiry,
				OrderInquiryAction.OrderInquiryResponse.class).response;
		assertTrue(voucher.remarks.size() > 2);
		assertTrue(voucher.paperSalesSlipDetails.contains("金额:12.34"));
	}

	@Test
	public void payOverTheBalanceIsDeclinedWithTheIssuersAnswer() throws Exception {
		// Books one fen more than the card's opening balance, so the charge cannot be covered.
		String orderId = book("M-PAY-2", String.valueOf(UmsFrontServer.OPENING_BALANCE + 1), null, null, null);
		Result declined = pay(orderId, "21000540");
		assertEquals("1051", declined.code);
		assertEquals("余额不足", declined.msg);
		assertEquals("51", ((PayResponse) declined.response).respCode);
		// The declined order is left in state "2", and the balance is untouched because nothing
		// was charged.
		assertEquals("2", state(orderId));
		assertEquals(UmsFrontServer.OPENING_BALANCE, server.balance(CARD));
	}

	@Test
	public void voidReversesAPaymentOnce() throws Exception {
		String orderId = book("M-VOID-1", "500", null, null, null);
		pay(orderId, "21000540");
		ThirdPartyAcquireCancelAction.Request cancel = new ThirdPartyAcquireCancelAction.Request();
		cancel.orderId = orderId;
		cancel.msgType = "51000540";
		cancel.track2DataKsn = TRACK2;
		Result voided = send(cancel, ThirdPartyAcquireCancelAction.Response.class);
		assertTrue(voided.msg, voided.ok());
		assertEquals("15", state(orderId));
		// The void restores the full 500, putting the balance back at its opening value.
		assertEquals(UmsFrontServer.OPENING_BALANCE, server.balance(CARD));

		// Sends the very same cancel again. The server must refuse it with "1004"'s neighbour code
		// "1007", so a payment is reversed only once.
		Result again = send(cancel, ThirdPartyAcquireCancelAction.Response.class);
		assertEquals("1007", again.code);
	}

	@Test
	public void orderQueryTellsTheStateOrThatTheOrderIsUnknown() throws Exception {
		String orderId = book("M-QUERY-1", "800", null, null, null);
		GetOrderInfoAction.Request query = new GetOrderInfoAction.Request();
		query.merOrderId = "M-QUERY-1";
		// The query goes by merOrderId through GetOrderInfoAction, but its answer is parsed as
		// ThirdPartyGetOrderInfoAction.Response.
		ThirdPartyGetOrderInfoAction.Response before = (ThirdPartyGetOrderInfoAction.Response) send(query,
				ThirdPartyGetOrderInfoAction.Response.class).response;
		assertEquals(orderId, before.orderId);
		assertEquals("0", before.orderState);
		assertEquals("800", before.orderAmt);
		pay(orderId, "21000540");
		assertEquals("1", ((ThirdPartyGetOrderInfoAction.Response) send(query,
				ThirdPartyGetOrderInfoAction.Response.class).response).orderState);

		ThirdPartyGetOrderInfoAction.Request unknown = new ThirdPartyGetOrderInfoAction.Request();
		// An order id the server never issued, which must get "1004".
		unknown.orderId = "19990101000000";
		Result r = send(unknown, ThirdPartyGetOrderInfoAction.Response.class);
		assertEquals("1004", r.code);
	}

	@Test
	public void resendingTheSlipStoresTheSignatureAndTextsThePhone() throws Exception {
		String orderId = book("M-SLIP-1", "300", null, null, null);
		pay(orderId, "21000540");
		SendReceiptSignAction.Request sign = new SendReceiptSignAction.Request();
		sign.orderId = orderId;
		sign.signData = "iVBORw0KGgo";
		sign.needSendSms = "1";
		// The assertions check the SMS log and hasSignPic, not the content of signData.
		sign.notUpdateSignState = "0";
		sign.phoneNumber = "13800138000";
		Result sent = send(sign, SendReceiptSignAction.Response.class);
		assertTrue(sent.msg, sent.ok());
		// The server logs each SMS as "phone:orderId".
		assertTrue(server.smsSent().contains("13800138000:" + orderId));

		OrderInquiryAction.OrderInquiryRequest reprint = new OrderInquiryAction.OrderInquiryRequest();
		reprint.orderId = orderId;
		assertEquals("1", ((OrderInquiryAction.OrderInquiryResponse) send(reprint,
				OrderInquiryAction.OrderInquiryResponse.class).response).hasSignPic);
	}

	@Test
	public void bindingADeviceRecordsItForTheSessionsMerchant() throws Exception {
		GetServerTimeAction.GetServerTimeResponse time = (GetServerTimeAction.GetServerTimeResponse) send(
				new GetServerTimeAction.GetServerTimeRequest(), GetServerTimeAction.GetServerTimeResponse.class).response;
		// The server time has 12 characters; adding "0000" makes randNum 16 characters.
		assertEquals(12, time.ServerTime.length());
		ThirdPartyBindDeviceAction.Request bind = new ThirdPartyBindDeviceAction.Request();
		bind.deviceId = "N0000001234567";
		bind.randNum = time.ServerTime + "0000";
		bind.authNum = "A1B2C3D4";
		assertTrue(send(bind, ThirdPartyBindDeviceAction.Response.class).ok());
		// The bound device maps to the merchant set in setUp, since the request itself carries no
		// merchant id.
		assertEquals("898310048990001", server.boundDevices().get("N0000001234567"));
	}

	@Test
	public void preAuthorisationIsCompletedAndOnlineReturnRefundsTheCard() throws Exception {
		// A pre-authorisation is booked and paid with its own msgTypes; the hold leaves the order
		// in state "36".
		String preAuth = book("M-AUTH-1", "10000", "69901543", null, null);
		PayResponse auth = (PayResponse) pay(preAuth, "29901543").response;
		assertEquals("36", state(preAuth));
		// The completion is booked for 8000 of the 10000 hold. It points at the hold through its
		// order id and the authNo from the auth response.
		String fin = book("M-AUTH-1F", "8000", "69902543", preAuth, auth.authNo);
		PreAuthorizationCompleteAction.PreAuthorizationCompleteRequest complete = new PreAuthorizationCompleteAction.PreAuthorizationCompleteRequest();
		complete.orderId = fin;
		complete.msgType = "29902543";
		assertTrue(send(complete, PayResponse.class).ok());
		assertEquals("42", state(preAuth));
		// Only the completed 8000 stays charged, not the 10000 that was held.
		assertEquals(UmsFrontServer.OPENING_BALANCE - 8000, server.balance(CARD));

		String sale = book("M-RET-1", "2000", null, null, null);
		pay(sale, "21000540");
		String ret = book("M-RET-1R", "2000", "69901540", sale, null);
		ThirdPartyAcquireCancelAction.Request giveBack = new ThirdPartyAcquireCancelAction.Request();
		giveBack.orderId = ret;
		giveBack.msgType = "29901540";
		giveBack.track2DataKsn = TRACK2;
		assertTrue(send(giveBack, ThirdPartyAcquireCancelAction.Response.class).ok());
		assertEquals("18", state(ret));
		// The 2000 sale and its 2000 return cancel out, so the balance stays at OPENING_BALANCE -
		// 8000 from the completion.
		assertEquals(UmsFrontServer.OPENING_BALANCE - 8000, server.balance(CARD));
		ThirdPartyBookOrderAction.Request more = new ThirdPartyBookOrderAction.Request();
		more.merOrderId = "M-RET-1R2";
		more.amount = "1";
		more.msgType = "69901540";
		more.originOrderId = sale;
		// Another return against the same, fully returned sale, even for 1 fen, must be refused
		// with "1009".
		assertEquals("1009", send(more, ThirdPartyBookOrderAction.Response.class).code);
	}
}
