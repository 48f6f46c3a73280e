package com.dorsaza.upos.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.system.BaseSystemManager;
import com.dorsaza.upos.standin.DeviceServiceStandIn;

import org.robolectric.RuntimeEnvironment;

/**
 * Logs the SDK in to the device-service stand-in the way an app does: BaseSystemManager binds the
 * service intent, which Robolectric answers with the stand-in.
 */
public final class StandInLogin {

    private StandInLogin() {
    }

    /**
     * Makes the service intent bind to a new stand-in, without logging in.
     */
    public static DeviceServiceStandIn install() {
        DeviceServiceStandIn service = new DeviceServiceStandIn("SN20240001");
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.dorsaza.upos.uservice").setPackage("com.dorsaza.upos.uapi"),
                new ComponentName("com.dorsaza.upos.uapi", "standin"), service);
        return service;
    }

    public static DeviceServiceStandIn login() throws Exception {
        DeviceServiceStandIn service = install();
        Application app = RuntimeEnvironment.getApplication();
        final int[] status = {-99};
        BaseSystemManager.getInstance().deviceServiceLogin(app, new Bundle(), "01000000", retCode -> status[0] = retCode);
        idleUntil(() -> status[0] != -99);
        if (DeviceServiceAction.getInstance().getLoginState() != DeviceServiceAction.LoginState.LOGINED) {
            throw new AssertionError("login failed: " + status[0]);
        }
        return service;
    }

    /**
     * Runs the main looper until the condition holds; callbacks of the SDK come through it.
     */
    public static void idleUntil(Condition condition) throws Exception {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.holds()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(5);
        }
    }

    public interface Condition {
        boolean holds() throws Exception;
    }
}
