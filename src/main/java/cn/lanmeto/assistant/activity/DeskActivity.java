/*
 * Main tabbed screen whose tab pages belong to DeskTabBar. The tab bar's state is saved and
 * restored with the instance state, and it receives every activity result. FrontService starts
 * when this activity is created and stops when it is destroyed. Other screens can switch tabs by
 * relaunching this activity with an int "tab" extra, which onNewIntent handles. On MPos devices
 * each resume triggers a version query, and Back sends the task to the background instead of
 * finishing.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.logic.VersionModel;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.service.FrontService;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.widget.DeskTabBar;

public class DeskActivity extends BaseActivity {

    /**
     * Tab indexes used both for selectCurrentPage and as values of the "tab" intent extra.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_ANALYSIS = 1;
    public static final int TAB_SUMMARY = 2;
    public static final int TAB_USER_CENTER = 3;

    private final String Tag = DeskActivity.class.getSimpleName();
    private DeskTabBar mTabBar;
    private VersionModel versionModel;
    /**
     * Kept so onDestroy stops the same service that onCreate started.
     */
    private Intent frontIntent = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        LogUtils.e("onCreate");
        setContentView(R.layout.activity_desk);

        mTabBar = new DeskTabBar(this);
        mTabBar.selectCurrentPage(TAB_HOME);

        frontIntent = new Intent(this, FrontService.class);
        // From Android O on, the platform requires startForegroundService for this start, and the
        // started service must then promote itself with startForeground.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(frontIntent);
        } else{
            startService(frontIntent);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        LogUtils.e("onNewIntent");
        if (intent == null) return;
        // An intent without a "tab" extra falls back to the home tab.
        final int curTab = intent.getIntExtra("tab", TAB_HOME);
        LogUtils.e("curTab");
        mTabBar.selectCurrentPage(curTab);
    }

    @Override
    protected void onResume() {
        super.onResume();
        LogUtils.e(Tag + ":onResume");
        if (PosDeviceType.isMPos()) {
            // This runs on every resume, so each return to this screen repeats the version query.
            checkVersion();
        }
    }

    private void checkVersion() {
        // Created lazily on the first check and reused on later resumes.
        if (versionModel == null) {
            versionModel = new VersionModel(DeskActivity.this);
        }
        versionModel.query(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        LogUtils.e("onSaveInstanceState");
        mTabBar.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        LogUtils.e("onRestoreInstanceState");
        mTabBar.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtils.e("onConfigurationChanged");
    }

    @Override
    protected void onStop() {
        super.onStop();
        LogUtils.e("onStop");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.e("onDestroy");
        stopService(frontIntent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the tab bar, which owns the tab pages.
        mTabBar.handleResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Back hides the whole task instead of finishing, so this activity and its service keep
        // running; with false it only moves the task if this activity is the task's root.
        moveTaskToBack(false);
    }
}
