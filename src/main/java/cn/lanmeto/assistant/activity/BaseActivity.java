/*
 * Base for the app's activities. Each instance registers with MyApplication in onCreate and
 * unregisters in onDestroy, which also releases the receiver and the dialogs. One progress dialog
 * and one spinner dialog are created lazily and reused across show and hide calls. Page timing
 * goes to TalkingDataUtils only when a subclass returns a non-empty getPageName. Key presses go
 * first to the BaseFragment in R.id.fragment_container, and a subclass that calls
 * registerPaySuccessReceiver finishes on a "pay_success_finish" broadcast.
 */
package cn.lanmeto.assistant.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import cn.lanmeto.assistant.BuildConfig;
import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.utils.TalkingDataUtils;
import cn.lanmeto.assistant.widget.SpinnerDialog;

import com.melnodex.utils.ShowProgressDialog;
import com.melnodex.utils.StringUtils;

/**
 * 所有activity的基类
 */
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to this in onCreate, so it is null before that and in field initialisers.
     */
    protected Context context;
    protected MyApplication app;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        // The cast requires the application class to be MyApplication, and the addAct call is
        // paired with rmAct in onDestroy.
        app = (MyApplication) getApplication();
        app.addAct(this);
        setPortraitOrientation();
    }

    protected void setPortraitOrientation() {
        //如果App不允许横向显示, 则自定义Activity需要强制为竖向
        int requestedOrientation = BuildConfig.SCREEN_ORIENTATION_LANDSCAPE ? ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                : ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        // An orientation that was already requested, for example from the manifest, is left alone.
        // With SCREEN_ORIENTATION_LANDSCAPE false, an unspecified one becomes portrait.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED) {
            setRequestedOrientation(requestedOrientation);
        }
    }

    /**
     * Because super is not called, neither view nor fragment state is written to outState.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // 不保存实例状态
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same non-empty check in onPause keeps start and end events paired for a page.
        if (!StringUtils.isEmpty(getPageName())) {
            TalkingDataUtils.onPageStart(getPageName());
        }
        // The instance stays in the field, so showProgressDialog reuses it later.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }


    @Override
    protected void onPause() {
        super.onPause();
        if (!StringUtils.isEmpty(getPageName())) {
            TalkingDataUtils.onPageEnd(getPageName());
        }
    }

    protected void registerPaySuccessReceiver() {
        IntentFilter df = new IntentFilter();
        df.addAction("pay_success_finish");
        paySuccessReceiver = new PaySuccessReceiver();
        registerReceiver(paySuccessReceiver, df);
    }

    /**
     * 显示圆形彩色进度条
     */
    public ShowProgressDialog showProgressDialog() {
        // Created once per activity. It is not cancellable, so neither the back key nor an outside
        // touch closes it, and hideProgressDialog must be called.
        if (progressDialog == null) {
            progressDialog = ShowProgressDialog.createDialog(this);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
        }
        // Skipped while finishing, because showing a window on a finishing activity can throw. The
        // dialog is still returned.
        if (!this.isFinishing())
            progressDialog.show();
        return progressDialog;
    }


    /**
     * 隐藏圆形彩色进度条
     */
    public void hideProgressDialog() {
        // hide keeps the dialog for reuse. An IllegalArgumentException is printed and swallowed,
        // so callers never see it.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.hide();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }

    /**
     * 进度条是否显示
     */
    public boolean isActivityProgressDialogShow() {
        return progressDialog != null && progressDialog.isShowing();
    }


    public SpinnerDialog showSpinnerDialog(SpinnerDialog.Builder builder) {
        if (spinnerDialog == null){
            // Built from the context field, so this only works after onCreate. The builder is
            // passed anew on each show.
            spinnerDialog = SpinnerDialog.createDialog(context);
        }
        if (!this.isFinishing()) {
            spinnerDialog.show(builder);
        }
        return spinnerDialog;
    }


    public void hideSpinnerDialog() {
        try {
            if (spinnerDialog != null && spinnerDialog.isShowing()) {
                spinnerDialog.hide();
            }
        }catch (IllegalArgumentException e){
            e.printStackTrace();
        }
    }


    /**
     * Unlike hideSpinnerDialog, this dismisses the dialog, and no exception is caught here.
     */
    public void dismissSpinnerDialog() {
        if (spinnerDialog != null) {
            spinnerDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        app.rmAct(this);
        // The receiver is unregistered only when set, because unregistering a receiver that was
        // never registered throws.
        if (paySuccessReceiver != null) {
            unregisterReceiver(paySuccessReceiver);
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (spinnerDialog != null){
            spinnerDialog.dismiss();
        }
    }

    /**
     * Does nothing here, so a setTitle(String) call on an activity that does not override it has
     * no effect.
     */
    public void setTitle(String title) {
    }

    /**
     * 压入一个Fragment对象到当前的Activity上 add fragment过程
     */
    public void addFragment(int container ,Fragment fragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.add(container, fragment);

        // commit runs asynchronously, so findFragment may return null for this container until the
        // transaction executes.
        ft.commit();
    }


    /**
     * 获取容器中的Fragment
     */
    public Fragment findFragment(int container) {
        return getSupportFragmentManager().findFragmentById(container);
    }


    /**
     * 内嵌Fragment back 监听需要继承class onKeyDown(int keyCode, KeyEvent event)
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The cast requires that any fragment in fragment_container is a BaseFragment, otherwise a
        // ClassCastException is thrown.
        BaseFragment baseFragment = (BaseFragment) findFragment(R.id.fragment_container);
        if (baseFragment != null) {
            boolean handled = baseFragment.onKeyDown(keyCode, event);
            if (handled) {
                return true;
            }
        }
        // 如果没有内嵌Fragment或其未处理, 就用keyCode 传给系统处理
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Returning null turns off page events; subclasses override this to name the page.
     */
    protected String getPageName() {
        return null;
    }


    protected PaySuccessReceiver paySuccessReceiver;
    protected SpinnerDialog spinnerDialog;
    protected ShowProgressDialog progressDialog;

    /**
     * An inner class, so finish acts on the enclosing activity.
     */
    class PaySuccessReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("pay_success_finish".equals(intent.getAction())) {
                finish();
            }
        }
    }
}
