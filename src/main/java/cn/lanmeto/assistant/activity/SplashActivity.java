/*
 * Launch screen that settles privacy consent before moving on to login or the guide. onCreate
 * hands launch extras to the application and calls privacyShow, which picks a path from the saved
 * consent flag. U-Pos devices are marked as agreed and proceed at once; an unset flag shows the
 * consent dialog; agreement runs the permission check; refusal goes straight on. These paths post
 * DELAY_START_NEXT_ACTIVITY to MyHandler, which opens LoginActivity or, on an M-Pos device whose
 * stored last version name differs from the current one, GuideActivity, then finishes the splash.
 * Granted permissions also start a thread that copies the share icon into the cache.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.InitSDKUtils;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.Dialog.PrivacyAgreementDialog;

import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class SplashActivity extends BaseCheckPermissionsActivity {

    /**
     * Cache file name for the share icon; ShareImageThread writes it once and keeps an existing
     * file.
     */
    private static final String FILE_NAME = "share_icon_v250.png";
    private static final int SHOW_PERMISSIONS_FAIL_DIALOG = 1;
    private static final int DELAY_START_NEXT_ACTIVITY = 0;
    /**
     * Empty list handed to the base permission check through getNeedPermissions.
     */
    private static final String[] needPermissions = new String[]{};

    /**
     * Path of the cached share icon, set by ShareImageThread and reset to null when writing
     * throws; null before that thread runs.
     */
    public static String SHARE_ICON;

    private Context mContext;

    /**
     * Holds the activity only weakly; onDestroy clears its queue and drops it so a pending start
     * message is not delivered after destruction.
     */
    private MyHandler mHandler = new MyHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_splash);
        // Resume checks stay off until consent is known, because only the agree branches below
        // turn them back on.
        setNeedResumeCheck(false); // 禁止恢复时判断
        privacyShow();
        // Launch extras are passed to the application's push bundle whatever the consent outcome.
        MyApplication.getInstance().addPushBundle(getIntent().getExtras());
    }

    private void privacyShow() {
        // On U-Pos devices the dialog is skipped: consent is saved as 1 and
        // permissionGrantedSuccess runs without checking anything.
        if (PosDeviceType.isUPos()) { //是U点通设备
            Utils.updateBAgreePrivacy(1);
            permissionGrantedSuccess();
        } else {
            int bAgreePrivacy = Utils.getBAgreePrivacy();
            if (bAgreePrivacy == -1) { //本地没有保存是否同意隐私协议
                //展示隐私协议弹窗
                showPrivacyDialog();
            } else if (bAgreePrivacy == 1) { //同意隐私协议
                //初始化权限检查
                setNeedResumeCheck(true);
                // When checkPermission returns false, nothing more happens in this method.
                if (permissionUtils.checkPermission()) {
                    permissionGrantedSuccess();
                }
            } else if (bAgreePrivacy == 0) { //不同意隐私协议
                // Refusal still proceeds to the next screen, but without the share icon copy that
                // permissionGrantedSuccess performs.
                jump2NextActivity();
            }
        }
    }

    /**
     * 展示隐私协议弹窗
     */
    private void showPrivacyDialog() {
        // Four listeners in order: agree, disagree, privacy agreement link and user agreement
        // link; the last argument is a color string passed to the dialog.
        new PrivacyAgreementDialog(this, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() { //同意
                // Agreement is saved first, so the next launch goes straight to the agreed branch
                // of privacyShow.
                Utils.updateBAgreePrivacy(1);
                setNeedResumeCheck(true);
                if (permissionUtils.checkPermission()) {
                    permissionGrantedSuccess();
                }
                // These SDK steps run after the permission check, even when that check has already
                // posted the start message, because the handler only processes it once this
                // callback returns on the main thread.
                InitSDKUtils.clearStorageFile(SplashActivity.this);
                InitSDKUtils.initAllSDK(SplashActivity.this); //初始化所有sdk
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() { //不同意
                Utils.updateBAgreePrivacy(0);
                jump2NextActivity();
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() { //隐私协议
                // Each link opens its agreement page in SimpleWebViewActivity through the "url"
                // extra.
                Intent intent = new Intent(SplashActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                startActivity(intent);
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() { //用户协议
                Intent intent = new Intent(SplashActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.USER_SERVER_AGREEMENT);
                startActivity(intent);
            }
        }, "#0ab7f7");
    }

    @Override
    protected String getPageName() {
        return "闪屏页面";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing pending messages stops a splash destroyed early from still launching the next
        // screen.
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    @Override
    public String[] getNeedPermissions() {
        return needPermissions;
    }

    @Override
    public void permissionGrantedSuccess() {
        // Cleared so the resume check does not start the next screen a second time.
        setNeedResumeCheck(false);
        // The icon copy runs on its own thread while the start message is queued, so the next
        // screen may open before the file exists.
        initShareImage();
        jump2NextActivity();
    }

    @Override
    public void permissionGrantedFail() { //权限获取失败Error 跳转到指定位置
        // An empty denied-permission label takes the normal start route; a real label leads to
        // onPermissionDenied and a toast asking the user to grant it.
        if (StringUtils.isEmpty(permissionUtils.getFirstDeniedPermissionLabel())) {
            mHandler.sendEmptyMessage(DELAY_START_NEXT_ACTIVITY);
        } else {
            onPermissionDenied();
            ShowMessage.showToast(this,"缺少必要权限, 请在权限中打开!");
        }
    }

    @Override
    protected void onGoToAppSettings() {
        super.onGoToAppSettings();
        setNeedResumeCheck(true); // 设置接下来可以进行恢复时判断
    }

    /**
     * Makes the same choice of next screen as MyHandler, but directly. For example, last "2.4.0"
     * against current "2.5.0" on M-Pos opens GuideActivity; equal names, or any other device, open
     * LoginActivity. lastVerName must be non-null because equals is called on it.
     */
    @Override
    protected void onPermissionDenied() {
        super.onPermissionDenied();

        String currentVerName = MyApplication.getAppInfo().getVersionName();
        String lastVerName = MyApplication.getAppInfo().getLastVersionName();
        Intent intent = LoginActivity.start(SplashActivity.this);
        if (!lastVerName.equals(currentVerName) && PosDeviceType.isMPos()) {
            intent.setClass(this, GuideActivity.class);
        }
        startActivity(intent);
        finish();
    }

    private void initShareImage() {
        /* 启动一个线程加载分享图片资源
         * 将资源图片复制到缓存目录，以供第三方sdk
         * 分享内容调用。
         */
        new ShareImageThread(mContext).start();
    }

    /**
     * Posting instead of starting directly defers the screen switch until the current callback has
     * returned.
     */
    private void jump2NextActivity() {
        mHandler.sendEmptyMessage(DELAY_START_NEXT_ACTIVITY);
    }

    @SuppressWarnings({"unused", "deprecation"})
    private void showPermissionDialog(String permissionLabel) {
        final AlertDialog.Builder builder = new AlertDialog.Builder(this).setTitle("权限提示");
        builder.setMessage(getString(R.string.check_permission_message, permissionLabel, permissionLabel)).setCancelable(false)
                .setNegativeButton("取消",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                onPermissionDenied();
                            }
                        }).setPositiveButton(getString(R.string.to_app_setting),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        onGoToAppSettings();// 调用接口, 可覆盖!

                        PermissionUtils.startAppSettings(mContext);
                    }
                });
        builder.show();
    }

    /**
     * Static with a weak reference, so the running thread does not keep the activity alive.
     */
    private static class ShareImageThread extends Thread {
        private WeakReference<Context> weakReference;

        private ShareImageThread(Context context) {
            this.weakReference = new WeakReference<>(context);
        }

        @Override
        @SuppressWarnings("deprecation")
        public void run() {
            super.run();
            FileOutputStream fos;
            Context context = weakReference.get();
            // The path is built from the sharing SDK's cache path plus FILE_NAME and is set even
            // when the file already exists.
            SHARE_ICON = com.mob.tools.utils.R.getCachePath(context, null) + FILE_NAME;
            try {
                File file = new File(SHARE_ICON);
                // An existing file is kept as is, so the icon is written only once per cache.
                if (!file.exists()) {
                    file.createNewFile();
                    Bitmap image = BitmapFactory.decodeResource(context.getResources(), R.drawable.share_icon);
                    fos = new FileOutputStream(file);
                    // The decoded drawable is written as JPEG at quality 100.
                    image.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                    fos.flush();
                    fos.close();
                }
            } catch (Throwable t) {
                // After any failure SHARE_ICON is null, so a non-null value means that setting and
                // writing the path did not throw.
                t.printStackTrace();
                SHARE_ICON = null;
            }
        }
    }

    /**
     * Built in a field initializer, so it is tied to the looper of the thread creating the
     * activity, the main thread. It reaches the activity through a weak reference.
     */
    private static class MyHandler extends Handler {
        private WeakReference<SplashActivity> mActivity;

        private MyHandler(SplashActivity activity) {
            mActivity = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            SplashActivity activity = mActivity.get();
            switch (msg.what) {

                case DELAY_START_NEXT_ACTIVITY:
                    String currentVerName = MyApplication.getAppInfo().getVersionName();
                    String lastVerName = MyApplication.getAppInfo().getLastVersionName();
                    Intent intent = LoginActivity.start(activity);
                    // Same rule as onPermissionDenied: Guide only when the version names differ
                    // and the device is M-Pos.
                    if (!lastVerName.equals(currentVerName) && PosDeviceType.isMPos()) {
                        intent.setClass(activity, GuideActivity.class);
                    }
                    activity.startActivity(intent);
                    activity.finish();
                    break;

                case SHOW_PERMISSIONS_FAIL_DIALOG:
                    String permissionLabel = (String) msg.obj;
                    break;
            }
        }
    }
}
