/*
 * Follows the first start of a version: with the privacy flag set to 1, the splash screen goes to
 * the guide, and the guide records the current version name as the last one seen. The guide's
 * second and last page carries the visible start button, which opens the login screen and finishes
 * the guide.
 */
package cn.lanmeto.assistant.activity;

import static cn.lanmeto.assistant.activity.StartPath.launch;
import static cn.lanmeto.assistant.activity.StartPath.nameOf;
import static cn.lanmeto.assistant.activity.StartPath.next;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cn.lanmeto.assistant.MallServerRule;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.Utils;

@RunWith(RobolectricTestRunner.class)
public class GuideActivityTest {
    @Rule
    public MallServerRule mall = new MallServerRule();

    @Test
    public void newVersionShowsTheGuideWhoseLastPageLeadsToLogin() {
        Utils.updateBAgreePrivacy(1);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        StartPath.idle();
        GuideActivity guide = launch(next(splash));

        assertEquals(MyApplication.getAppInfo().getVersionName(), MyApplication.getAppInfo().getLastVersionName());
        ViewPager pager = guide.findViewById(R.id.guidePlayView);
        assertEquals(2, pager.getAdapter().getCount());
        // The page is changed without animation, and the idle lets the pager lay out that page.
        pager.setCurrentItem(1, false);
        StartPath.idle();
        View start = null;
        // The pager may keep both pages as children; only the last page's start button is visible,
        // so the loop picks that one.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View button = pager.getChildAt(i).findViewById(R.id.startBtn);
            if (button.getVisibility() == View.VISIBLE) {
                start = button;
            }
        }
        start.performClick();
        assertEquals(LoginActivity.class.getName(), nameOf(next(guide)));
        assertTrue(guide.isFinishing());
    }
}
