package cn.lanmeto.assistant.pos;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.os.Bundle;
import android.os.IBinder;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.activity.LoginActivity;
import cn.lanmeto.assistant.app.MyApplication;

/**
 * Test support for the app on other POS devices. The applications below are MyApplication built
 * from a manifest whose meta-data POS_DEVICE_TYPE names the device (as the host installs that
 * device's build): use one with {@code @Config(application = PosDevices.E820.class)}. The other
 * helpers do the host's part for the device's services and plugged-in hardware.
 */
public final class PosDevices {
    private PosDevices() {
    }

    abstract static class OnDevice extends MyApplication {
        private final String type;

        OnDevice(String type) {
            this.type = type;
        }

        @Override
        protected void attachBaseContext(Context base) {
            ApplicationInfo info = shadowOf(base.getPackageManager())
                    .getInternalMutablePackageInfo(base.getPackageName()).applicationInfo;
            if (info.metaData == null) {
                info.metaData = new Bundle();
            }
            info.metaData.putString("POS_DEVICE_TYPE", type);
            super.attachBaseContext(base);
        }
    }

    public static class E820 extends OnDevice {
        public E820() {
            super("e820");
        }
    }

    public static class WTab extends OnDevice {
        public WTab() {
            super("wtab");
        }
    }

    public static class WPos3 extends OnDevice {
        public WPos3() {
            super("wpos3");
        }
    }

    public static class CPos extends OnDevice {
        public CPos() {
            super("cpos");
        }
    }

    public static class UPos extends OnDevice {
        public UPos() {
            super("upos");
        }
    }

    /** The service the device has installed answers binds of this action in this package. */
    public static void install(String action, String pkg, IBinder service) {
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(
                new Intent(action).setPackage(pkg), new ComponentName(pkg, action), service);
    }

    /** Plugs a USB device in; the user allowed the app to use it. */
    public static UsbDevice plugUsb(String name) {
        UsbDevice device = Shadow.newInstanceOf(UsbDevice.class);
        ReflectionHelpers.setField(device, "mName", name);
        UsbManager manager = (UsbManager) RuntimeEnvironment.getApplication().getSystemService(Context.USB_SERVICE);
        shadowOf(manager).addOrUpdateUsbDevice(device, true);
        return device;
    }

    /** A returning user signed in on the stand-in, working in shop 1001 (S1001), on the home screen. */
    public static Activity home(MallServerRule mall) {
        mall.signedIn("13800000001", 1001, "S1001");
        return launch(LoginActivity.start(RuntimeEnvironment.getApplication()));
    }

    /** Starts the screen the intent names, as the system does. */
    public static Activity launch(Intent intent) {
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
