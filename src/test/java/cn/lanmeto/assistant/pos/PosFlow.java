package cn.lanmeto.assistant.pos;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.BoxManager;
import com.chinaums.mpos.ConfigReader;
import com.chinaums.mpos.SessionHolder;
import com.chinaums.mpos.app.UmsMposContext;
import com.newland.me.MESeriesDriver;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import standin.ums.UmsFrontServer;

/**
 * Runs the app's POS jobs as the host does: the app screen a test opens, the app screens it starts
 * (when the test goes on to them) and the SDK screens the jobs start (created from their intents; a
 * screen that finishes hands its result to the one that asked for it and is destroyed). The bank's
 * front server and the card reader are the stand-ins; the reader is the ME30 the SDK saved last.
 */
final class PosFlow {

	static final String READER_MAC = "00:11:22:33:44:55";
	/** The id the SDK reads from that reader. */
	static final String DEVICE_ID = "ME3022334455";
	static final String CARD = "6217001234500009876";

	final Application app = RuntimeEnvironment.getApplication();
	final UmsFrontServer bank;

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
	/** The app's own screens the open screens started, not created yet (see {@link #started}). */
	private final List<Intent> appStarts = new ArrayList<Intent>();
	/** Reads the started-activity records, which the host keeps for all screens. */
	private final Activity records = Robolectric.buildActivity(Activity.class).get();

	PosFlow() throws Exception {
		UmsMposContext.getInstance().init(app, UmsMposContext.TYPE_PHONE);
		bank = UmsFrontServer.start(0);
		ConfigReader.setValue("front.port", String.valueOf(bank.port()));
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
		bank.stop();
		MESeriesDriver.reset();
	}

	/** Opens an app screen with the intent its opener builds. */
	@SuppressWarnings("unchecked")
	<T extends Activity> T open(Intent intent) throws Exception {
		start(intent, -1, (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()));
		step();
		return (T) screens.get(screens.size() - 1).controller.get();
	}

	/** Lets the app and the SDK run (main looper, network, reader) until until() holds, or fails after 60 s. */
	void runUntil(String what, Callable<Boolean> until) throws Exception {
		long end = System.currentTimeMillis() + 60000;
		while (true) {
			step();
			if (until.call()) {
				return;
			}
			assertTrue("gave up waiting for " + what, System.currentTimeMillis() < end);
			Thread.sleep(10);
		}
	}

	/** Opens the app screen of that class that an open screen started (waits for the start). */
	<T extends Activity> T started(Class<T> type) throws Exception {
		Intent[] found = new Intent[1];
		runUntil("the start of " + type.getSimpleName(), () -> {
			for (Intent i : appStarts) {
				found[0] = type.getName().equals(i.getComponent().getClassName()) ? i : found[0];
			}
			return found[0] != null;
		});
		appStarts.remove(found[0]);
		return open(found[0]);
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
				startSdkScreen(started.intent, started.requestCode);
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

	/** Creates a screen of the SDK; the app's own further screens wait for {@link #started}. */
	@SuppressWarnings("unchecked")
	private void startSdkScreen(Intent intent, int requestCode) {
		if (intent.getComponent() == null) {
			return;
		}
		if (!intent.getComponent().getClassName().startsWith("com.chinaums.mpos")) {
			appStarts.add(intent);
			return;
		}
		try {
			start(intent, requestCode, (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()));
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	private void start(Intent intent, int requestCode, Class<? extends Activity> type) {
		Activity parent = null;
		for (int i = screens.size() - 1; i >= 0 && parent == null; i--) {
			if (!screens.get(i).done) {
				parent = screens.get(i).controller.get();
			}
		}
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent);
		screens.add(new Screen(c, intent, parent, requestCode));
		c.setup();
	}

	static View tagged(Activity a, String tag) {
		View v = a.getWindow().getDecorView().findViewWithTag(tag);
		assertNotNull("no view " + tag, v);
		return v;
	}

	static void click(Activity a, String tag) {
		assertTrue(tag + " cannot be clicked", tagged(a, tag).performClick());
	}

	/** Presses the button (AlertDialog.BUTTON_...) of the app's dialog with this title, once it shows. */
	void answer(String title, int which) throws Exception {
		runUntil("the dialog " + title, () -> dialogText().contains(title));
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
	}

	/** The text of the dialog that shows now (its views' texts, joined), or "". */
	static String dialogText() {
		Dialog d = ShadowDialog.getLatestDialog();
		if (d == null || !d.isShowing()) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		texts(d.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	static void texts(View v, StringBuilder sb) {
		if (v instanceof TextView) {
			sb.append(((TextView) v).getText()).append('\n');
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				texts(g.getChildAt(i), sb);
			}
		}
	}
}
