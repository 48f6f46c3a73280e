package cn.lanmeto.assistant;

import android.support.v4.content.FileProvider;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.avos.avoscloud.PushService;

import org.junit.rules.ExternalResource;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.AppService;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.utils.PosOrderUploadManager;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;
import standin.mall.MallServer;
import standin.mall.MallState;

/**
 * Test helper for every test that talks to the mall back end: starts the back-end stand-in
 * (standin.mall.MallServer, 127.0.0.1:18931) in this process and puts its state back to its data
 * file before each test. It also undoes what one test leaves in the app's statics for the next test
 * of the same Robolectric sandbox: AppService's 401 flag, SPUtil's preferences, which it points
 * at this test's application (SPUtil keeps the first test's otherwise), the order-upload and
 * picture singletons, FileProvider's roots, the chat push channels, the POS device type and Butter
 * Knife's click debounce; and after the test it lets the test's requests finish. Use it in a
 * Robolectric test as
 * <pre>
 *   &#64;Rule public MallServerRule mall = new MallServerRule();
 *   ...
 *   String token = mall.signIn("13800000001");   // a token as api/login hands out, for UserInfo
 *   mall.state().list("orders")                  // read what the app's requests changed
 * </pre>
 * Requests from the app run on HttpUtils' worker thread and answer on the main looper: after a
 * click, idle the main looper until the answer arrived (e.g. {@link #idleUntil}).
 */
public class MallServerRule extends ExternalResource {

    @Override
    protected void before() {
        MallServer.start();
        MallServer.reset();
        AppService.isAuthority = true;
        try {
            java.lang.reflect.Field sp = SPUtil.class.getDeclaredField("sp");
            sp.setAccessible(true);
            sp.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SPUtil.init(RuntimeEnvironment.getApplication(), "assistant_data_sp_file");
        // The order-upload singleton keeps the first test's database and the rows it was sending,
        // PictureUtils' the default images a screen gave it, FileProvider the roots it found (that
        // test's folders).
        ReflectionHelpers.setStaticField(PosOrderUploadManager.class, "mManager", null);
        ReflectionHelpers.setStaticField(PictureUtils.class, "pictureUtils", null);
        ReflectionHelpers.<Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        // The chat push stand-in keeps the channels an earlier test's chat client subscribed.
        ReflectionHelpers.<Map<?, ?>>getStaticField(PushService.class, "SUBSCRIPTIONS").clear();
        // Butter Knife's click debounce waits for a main-looper message that the last test may
        // have left unrun.
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
        // PosDeviceType keeps the device an earlier test's application named; a process of an
        // application that names none starts on MPOS.
        String device = Utils.getMetaValue(RuntimeEnvironment.getApplication(), "POS_DEVICE_TYPE");
        if (device == null || PosDeviceType.StringToValue(device) == null) {
            PosDeviceType.CurPosType = PosDeviceType.MPOS;
        }
    }

    /**
     * Waits (at most 10 s) until the requests this test started are answered. Their answers go to
     * the main looper, which the next test of the sandbox shares: there they would run against the
     * next test's state (e.g. a 401 for this test's token, which the next reset revokes, would turn
     * AppService.isAuthority off and drop every later answer). Answered now, they wait in this
     * test's queue, which Robolectric clears after the test.
     */
    @Override
    protected void after() {
        java.util.concurrent.ThreadPoolExecutor requests = requests();
        long end = System.currentTimeMillis() + 10000;
        // A request just handed to a pool thread counts as active only once that thread runs it.
        for (int quiet = 0; quiet < 3 && System.currentTimeMillis() < end; ) {
            quiet = requests.getActiveCount() > 0 ? 0 : quiet + 1;
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The app's request threads (HttpHandler's pool). */
    private static java.util.concurrent.ThreadPoolExecutor requests() {
        return ReflectionHelpers.getStaticField(com.melnodex.http.HttpHandler.class, "EXECUTOR");
    }

    /** The stand-in's state (tables of its data file and what requests changed). */
    public MallState state() {
        return MallServer.state();
    }

    /** Signs the assistant with this mobile in on the stand-in (as api/reg + api/login do) and returns the token. */
    public String signIn(String mobile) {
        MallState s = state();
        synchronized (s) {
            String token = s.randomToken();
            s.tokens.put(token, s.find("assistants", "mobile", mobile).getLong("id"));
            return token;
        }
    }

    /**
     * A user who agreed to the privacy terms, saw this version's guide and is signed in on the
     * stand-in with this mobile, working in the shop (sid, onlyCode).
     */
    public void signedIn(String mobile, long shopId, String onlyCode) {
        Utils.updateBAgreePrivacy(1);
        MyApplication.getAppInfo().setLastVersionName(MyApplication.getAppInfo().getVersionName());
        MyApplication.getUserInfo().setToken(signIn(mobile));
        MyApplication.getUserInfo().setMobileNumer(mobile);
        MyApplication.getShopInfo().setShopId(shopId);
        MyApplication.getShopInfo().setOnlyCode(onlyCode);
    }

    /** Runs the main looper until the condition holds (answers of the stand-in arrive there), at most 10 s. */
    public static void idleUntil(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    /** The shown view with this id in the app's windows (popups included), the newest window first, or null. */
    @SuppressWarnings("unchecked")
    public static View inWindows(int id) {
        try {
            Class<?> global = Class.forName("android.view.WindowManagerGlobal");
            Field views = global.getDeclaredField("mViews");
            views.setAccessible(true);
            List<View> roots = (List<View>) views.get(global.getMethod("getInstance").invoke(null));
            for (int i = roots.size() - 1; i >= 0; i--) {
                View v = roots.get(i).findViewById(id);
                if (v != null && v.isShown()) {
                    return v;
                }
            }
            return null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
