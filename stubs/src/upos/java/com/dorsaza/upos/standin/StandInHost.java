package com.dorsaza.upos.standin;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * Does the host's part for the UPOS stand-ins under Robolectric: the terminal's system installs
 * the device service and the ATM cash service, and binding their intents reaches them.
 */
public final class StandInHost {
    public static final String DEVICE_ACTION = "com.dorsaza.upos.uservice";
    public static final ComponentName DEVICE_SERVICE =
            new ComponentName("com.dorsaza.upos.uapi", "com.dorsaza.upos.uapi.DeviceService");
    public static final String ATM_ACTION = "com.dorsaza.upos.sdk.atm.deviceService";
    public static final ComponentName ATM_SERVICE =
            new ComponentName("com.dorsaza.upos.atm", "com.dorsaza.upos.atm.CashService");

    private StandInHost() {
    }

    /** The device service answers the intent the SDK binds (the "device" extra does not count). */
    public static void install(Application app, DeviceServiceStandIn service) {
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(DEVICE_ACTION).setPackage(DEVICE_SERVICE.getPackageName()), DEVICE_SERVICE, service);
    }

    /** The cash service is installed with a filter for its action, and binding it reaches it. */
    public static void install(Application app, AtmServiceStandIn service) throws PackageManager.NameNotFoundException {
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(ATM_SERVICE);
        shadowOf(app.getPackageManager()).addIntentFilterForService(ATM_SERVICE, new IntentFilter(ATM_ACTION));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(ATM_ACTION).setComponent(ATM_SERVICE), ATM_SERVICE, service);
    }

    /** Runs the main looper until done holds; the SDK logs in on a thread of its own. */
    public static void runUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }
}
