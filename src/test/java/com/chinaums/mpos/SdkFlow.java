package com.chinaums.mpos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.chinaums.mpos.activity.UmsMposManager;
import com.chinaums.mpos.app.UmsMposContext;
import com.chinaums.mpos.callback.MposCallback;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.net.action.ThirdPartyBookOrderAction;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;
import com.chinaums.mpos.net.base.PayRequest;
import com.chinaums.mpos.net.base.PayResponse;
import com.chinaums.umsswipe.api.UMSSwipeBasic;
import com.chinaums.umsswipe.api.UMSSwipeICC;
import com.chinaums.umsswipe.drivers.UMSSwipeDelegateAdaptor;
import com.chinaums.umsswipe.drivers.UmsSwipeDriverFactory;
import com.newland.me.MESeriesDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import standin.ums.UmsFrontServer;

/**
 * Runs the SDK as the host would: the screens UmsMposManager and the screens start are created
 * from their intents, results go back to the screen that asked for them, and a finished screen is
 * destroyed. The front server and the reader are the stand-ins; the reader is the one the SDK saved
 * last (an ME30 at READER_MAC), and this machine has a location fix.
 */
final class SdkFlow {

	static final String READER_MAC = "00:11:22:33:44:55";
	static final String MID = "898310048990001";
	static final String TID = "10000001";

	final Application app = RuntimeEnvironment.getApplication();
	final UmsFrontServer server;
	Bundle result;
	final MposCallback callback = new MposCallback() {
		@Override
		public void umsTransactionResult(Bundle bundle) {
			result = bundle;
		}
	};

	private static final class Screen {
		final ActivityController<? extends Activity> controller;
		final Intent intent;
		final Activity parent;
		final int requestCode;
		boolean done;

		Screen(ActivityController<? extends Activity> controller, Intent intent, Activity parent, int requestCode) {
			this.controller = controller;
			this.intent = intent;
			this.parent = parent;
			this.requestCode = requestCode;
		}
	}

	private final List<Screen> screens = new ArrayList<Screen>();
	/** Reads the started-activity records, which the host keeps for all screens. */
	private final Activity records = Robolectric.buildActivity(Activity.class).get();

	SdkFlow() throws Exception {
		UmsMposContext.getInstance().init(app, UmsMposContext.TYPE_PHONE);
		server = UmsFrontServer.start(0);
		ConfigReader.setValue("front.port", String.valueOf(server.port()));
		MESeriesDriver.reset();
		AppConfig.saveDriver(5, "ME30", READER_MAC, "true");
		BoxManager.setDriverInfo(null);
		SessionHolder.setDevices(null);
		LocationClient.setPosition(31.230416, 121.473701, "上海市黄浦区");
		LocationManager lm = (LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	void stop() {
		for (Screen s : screens) {
			if (!s.done) {
				s.controller.pause().stop().destroy();
			}
		}
		server.stop();
		MESeriesDriver.reset();
	}

	/**
	 * Starts one of the SDK's functions the way UmsMposManager starts them (ThirdPartyWrapActivity
	 * with "extra_args" holding the caller's bundle and "functioncode"), for the functions it has
	 * no method for; the result goes to this flow's callback.
	 */
	void startFunction(int functionCode, Bundle args) throws Exception {
		java.lang.reflect.Field f = UmsMposManager.class.getDeclaredField("callback");
		f.setAccessible(true);
		f.set(UmsMposManager.getInstance(), callback);
		Bundle extra = new Bundle(args);
		extra.putInt("functioncode", functionCode);
		Intent intent = new Intent();
		intent.setClassName(app, "com.chinaums.mpos.activity.ThirdPartyWrapActivity");
		intent.putExtra("extra_args", extra);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		app.startActivity(intent);
	}

	/** Lets the SDK run (main looper, network, reader) until until() holds, or fails after 20 s. */
	void runUntil(String what, java.util.concurrent.Callable<Boolean> until) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			step();
			if (until.call()) {
				return;
			}
			assertTrue("gave up waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	void runUntilResult() throws Exception {
		runUntil("the SDK's result", () -> result != null);
	}

	/** The newest screen of that class that is still open. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T screen(Class<T> type) throws Exception {
		runUntil(type.getSimpleName(), () -> open(type) != null);
		return (T) open(type);
	}

	private Activity open(Class<?> type) {
		for (int i = screens.size() - 1; i >= 0; i--) {
			Activity a = screens.get(i).controller.get();
			if (!screens.get(i).done && type.isInstance(a) && !a.isFinishing()) {
				return a;
			}
		}
		return null;
	}

	private void step() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		boolean changed = true;
		while (changed) {
			changed = false;
			IntentForResult started;
			while ((started = shadowOf(records).getNextStartedActivityForResult()) != null) {
				startScreen(started.intent, started.requestCode);
				changed = true;
			}
			for (Screen s : new ArrayList<Screen>(screens)) {
				Activity a = s.controller.get();
				if (!s.done && a.isFinishing()) {
					s.done = true;
					if (s.parent != null && s.requestCode >= 0 && !s.parent.isFinishing()) {
						shadowOf(s.parent).receiveResult(s.intent, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
					}
					s.controller.pause().stop().destroy();
					changed = true;
				}
			}
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Creates an SDK screen; it reports to the newest screen still there (the one that started it). */
	private void startScreen(Intent intent, int requestCode) {
		if (intent.getComponent() == null || !intent.getComponent().getClassName().startsWith("com.chinaums.mpos")) {
			return;
		}
		Activity parent = null;
		for (int i = screens.size() - 1; i >= 0 && parent == null; i--) {
			if (!screens.get(i).done) {
				parent = screens.get(i).controller.get();
			}
		}
		try {
			@SuppressWarnings("unchecked")
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
			screens.add(new Screen(c, intent, parent, requestCode));
			c.setup();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	static View tagged(Activity a, String tag) {
		View v = a.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull("no view " + tag, v);
		return v;
	}

	static String text(Activity a, String tag) {
		return ((TextView) tagged(a, tag)).getText().toString();
	}

	static void click(Activity a, String tag) {
		assertTrue(tag + " cannot be clicked", tagged(a, tag).performClick());
	}

	/** Presses a button of the dialog that shows now (tag "button_ok", "button_cancel" or "button"). */
	void answerDialog(String buttonTag) throws Exception {
		runUntil("a dialog with " + buttonTag, () -> {
			Dialog d = ShadowDialog.getLatestDialog();
			return d != null && d.isShowing() && d.getWindow().getDecorView().findViewWithTag(buttonTag) != null;
		});
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewWithTag(buttonTag).performClick();
	}

	/** One request to the front server, below the screens (to set up its books); the answer must be a success. */
	BaseResponse call(BaseRequest request, Class<? extends BaseResponse> answer) throws Exception {
		final BaseResponse[] got = new BaseResponse[1];
		final String[] failure = new String[1];
		NetManager.send(app, request, NetManager.TIMEOUT.NORMAL, answer, new Callback() {
			@Override
			public void onTimeout(Context ctx) {
				failure[0] = "timeout";
			}

			@Override
			public void onSuccess(Context ctx, BaseResponse response) {
				got[0] = response;
			}

			@Override
			public void onFail(Context ctx, String code, String msg, BaseResponse response) {
				failure[0] = code + " " + msg;
			}
		});
		runUntil("the front server", () -> got[0] != null || failure[0] != null);
		assertNull(failure[0]);
		return got[0];
	}

	/** The second track (encrypted) the reader sends for a swiped card, read through the SDK's driver. */
	String swipedTrack(MESeriesDriver.Card card) throws Exception {
		final UMSSwipeICC driver = UmsSwipeDriverFactory.newDriverInstance(5, app);
		final List<Hashtable<String, String>> read = new ArrayList<Hashtable<String, String>>();
		final boolean[] connected = new boolean[1];
		driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor() {
			@Override
			public void onDeviceConnected() {
				connected[0] = true;
			}

			@Override
			public void onReturnCheckCardResult(UMSSwipeBasic.CheckCardResult result, Hashtable<String, String> data) {
				read.add(data);
			}
		});
		MESeriesDriver.presentCard(card);
		driver.startBluetooth("ME30", READER_MAC);
		runUntil("the reader", () -> connected[0]);
		Hashtable<String, String> tags = new Hashtable<String, String>();
		tags.put("orderId", "201801010000000001");
		tags.put("trackRandom", "201801011200");
		tags.put("authRandom", "2018010112000000");
		tags.put("amount", "1");
		tags.put("terminalTime", "20180101120000");
		tags.put("identifier", "03");
		driver.checkCard(UMSSwipeBasic.PbocOption.ONLINE_PAY, UMSSwipeBasic.TransactionType.GOODS, tags);
		runUntil("the swiped card", () -> !read.isEmpty());
		driver.setUMSSwipeDelegate(new UMSSwipeDelegateAdaptor());
		driver.stopBluetooth();
		return read.get(0).get("encTrack2Ex");
	}

	/** Books and pays a sale with the card whose second track is given; returns the order id. */
	String paidOrder(String merOrderId, String fen, String track) throws Exception {
		ThirdPartyBookOrderAction.Request book = new ThirdPartyBookOrderAction.Request();
		book.merOrderId = merOrderId;
		book.amount = fen;
		book.billsMID = MID;
		book.billsTID = TID;
		book.operator = "138****5678";
		String orderId = ((ThirdPartyBookOrderAction.Response) call(book, ThirdPartyBookOrderAction.Response.class)).orderId;
		PayRequest pay = new PayRequest();
		pay.orderId = orderId;
		pay.msgType = "21000540";
		pay.saleType = "0";
		pay.track2DataKsn = track;
		call(pay, PayResponse.class);
		return orderId;
	}

	/** Draws a stroke on a view, as a finger does. */
	static void stroke(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 80, 60, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 140, 30, 0));
	}
}
