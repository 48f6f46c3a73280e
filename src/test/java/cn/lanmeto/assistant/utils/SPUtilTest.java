/*
 * Checks that SPUtil writes a long into the named preference file and reads it back typed. It
 * returns the given default for a key that was never written.
 */
package cn.lanmeto.assistant.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import cn.lanmeto.assistant.R;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SPUtilTest {
    @Test
    public void storedValuesComeBackTypedFromTheAppsPreferenceFile() {
        Context context = RuntimeEnvironment.getApplication();
        // SPUtil opens its file once per process; an earlier test of this sandbox left it open on
        // that test's application
        ReflectionHelpers.setStaticField(SPUtil.class, "sp", null);
        SPUtil.init(context, "assistant_data_sp_file");
        SPUtil.update("sp.pref.shop.id", 42L);
        assertEquals("42", context.getSharedPreferences("assistant_data_sp_file", Context.MODE_PRIVATE)
                .getString("sp.pref.shop.id", null));
        assertEquals(42L, SPUtil.query("sp.pref.shop.id", Long.class, -1L));
        // A key that was never written returns the default, here -1.
        assertEquals(-1L, SPUtil.query("sp.pref.missing", Long.class, -1L));
        // Confirms that the app's resources resolve even though the test runs under a plain
        // Application.
        assertEquals("商户助手", context.getString(R.string.app_name));
    }
}
