/*
 * Runs a camera barcode scanner and then does one of two things: it returns the decoded text to
 * the calling screen, or, in cashier collection mode, it sorts the code by its prefix and sends a
 * payment validation request. onCreate reads the mode flags and order data from the intent, builds
 * the title bar and camera manager, and sets up permission tracking. onResume opens the camera
 * once the camera permission is settled, and onPause stops decoding and closes the camera driver.
 * The camera only opens when a preview surface exists: permissionGrantedSuccess either calls
 * initCamera at once when hasSurface is true, or registers for surfaceCreated. Refused permissions
 * are saved under "refusePermission" so the camera prompt is not shown again.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.DiCodePayBean;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.qrcode.camera.CameraManager;
import cn.lanmeto.assistant.qrcode.decoding.CaptureActivityHandler;
import cn.lanmeto.assistant.qrcode.decoding.InactivityTimer;
import cn.lanmeto.assistant.qrcode.view.ViewfinderView;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.interfaces.PermissionRequestListener;
import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

public class QRCodeScanActivity extends BaseActivity implements SurfaceHolder.Callback, View.OnClickListener, ApiRequestListener, PermissionRequestListener
{

    /**
     * Volume for the scan beep, applied to both channels in initBeepSound.
     */
    private static final float BEEP_VOLUME = 0.10f;
    /**
     * Vibration length in milliseconds used by playBeepSoundAndVibrate.
     */
    private static final long VIBRATE_DURATION = 200L;

    private Context context;

    /**
     * Built in initCamera only while null; onPause and changeCamera quit it and set it back to
     * null, so getHandler can return null between a pause and the next camera open.
     */
    private CaptureActivityHandler handler;
    private ViewfinderView viewfinderView;
    /**
     * True between surfaceCreated and surfaceDestroyed; permissionGrantedSuccess uses it to choose
     * between opening the camera now and waiting for the surface callback.
     */
    private boolean hasSurface;
    private Vector<BarcodeFormat> decodeFormats;
    private String characterSet;
    private InactivityTimer inactivityTimer;
    private MediaPlayer mediaPlayer;
    private boolean playBeep;
    private boolean vibrate;
    /**
     * Copied from the intent and sent back unchanged with the result in order-input mode.
     */
    int pageNumber;
    private int mMallId = -1; // 商场ID
    private String mOrderNo; //订单号只有收银台[收款]时候才会有值
    /**
     * Read from stored user info when the activity is constructed; changeCamera switches it
     * between 0 and 1, and 1 selects the front camera only in cashier mode.
     */
    private int cameraIndex = MyApplication.getUserInfo().getCameraIndex();
    private ImageView iv_title_splash_light;
    /**
     * Filled from the intent, but requestPayValidate replaces it with a freshly built order before
     * each request.
     */
    private MallShopOrder mParamsShopOrder; // 参数Bean
    /**
     * Source of shop name, god id and shop id for the validation request; it must be non-null in
     * cashier mode.
     */
    private MallShopOrder mShopOrder;
    private Thread mThread;
    /**
     * While true, onResume asks permissionUtils about the camera; once the permission is granted,
     * refused or already recorded as refused, it becomes false and onResume checks the system
     * permission state directly.
     */
    private boolean isNeedResumeCheck = true;
    /**
     * Limits the permission-denied toast to one per activity instance.
     */
    private boolean hasShowToast = false;

    /**
     * 权限管理工具
     */
    protected PermissionUtils permissionUtils;

    @Override
    public void onCreate(Bundle icicle)
    {
        super.onCreate(icicle);
        setContentView(R.layout.barcode_main);
        context = this;
        // Must come before initView, because titleInit and initView read the mode flags that
        // handleIntent sets.
        handleIntent();
        initView();
        // Runs after initView, which has already installed the surface callback, so preview setup
        // does not wait for the permission outcome.
        initPermission();
    }

    //init permission
    private void initPermission()
    {
        // If the camera was recorded as refused on an earlier launch, it is not requested again
        // and onResume goes straight to the direct permission check.
        String refusePermissionStr = SPUtil.query("refusePermission", String.class, "").toString();
        List<String> permissionList = Arrays.asList(refusePermissionStr.split(","));
        List<String> needList = new ArrayList<>();
        if (!permissionList.contains(Manifest.permission.CAMERA))
        {
            needList.add(Manifest.permission.CAMERA);
        }
        else
        {
            isNeedResumeCheck = false;
        }

        // The permission list may be empty when the camera is already on the refused list.
        permissionUtils = new PermissionUtils(this, needList.toArray(new String[]{}));

    }


    //permission callback
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults)
    {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only results for the request code that PermissionUtils uses are handled here.
        if (requestCode == PermissionUtils.PERMISSION_REQUEST_CODE)
        {
            // Refusals are recorded before verification so that a later launch skips the prompt
            // even if this one fails.
            recordRefusePermission(permissions, grantResults);

            //检查所有权限被批准
            if (permissionUtils.verifyPermissions(grantResults))
            {
                isNeedResumeCheck = false;
            }
            else
            {
                permissionGrantedFail();
            }
        }
    }

    private void recordRefusePermission(@NonNull String[] permissions, @NonNull int[] grantResults)
    {
        //record refuse permission ,because can't continue to asked when refuse
        String refusePermissionStr = SPUtil.query("refusePermission", String.class, "").toString();
        // The values are wrapped in an ArrayList because the list from Arrays.asList has a fixed
        // size and add would throw UnsupportedOperationException.
        List<String> permissionList = new ArrayList<>(Arrays.asList(refusePermissionStr.split(",")));
        if (permissions != null && permissions.length > 0)
        {
            for (int i = 0; i < permissions.length; i++)
            {
                // permissions and grantResults are parallel arrays, so index i pairs each
                // permission with its result. A permission refused twice is added twice, which
                // does not affect the contains check.
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED)
                {
                    permissionList.add(permissions[i]);
                }
            }
            // Saved under the same key that initPermission and this method read back.
            SPUtil.update("refusePermission", StringUtils.arrayToString(permissionList, ""));
            Log.e("permission", permissionList.toString());
        }
    }


    private void initView()
    {
        viewfinderView = (ViewfinderView) findViewById(R.id.viewfinder_view);
        titleInit();
        // init must run before any CameraManager.get call, including the two below.
        CameraManager.init(this);
        if (isFromCashierActivityDiCodePayType)
        {
            CameraManager.get().setBEasyCashier(true);
        }
        else
        {
            CameraManager.get().setBEasyCashier(false);
        }
        hasSurface = false;
        inactivityTimer = new InactivityTimer(this);

        // Installs the surface callback and the beep before any permission result arrives; the
        // camera itself opens when surfaceCreated fires.
        permissionGrantedSuccess();
    }

    private boolean isFromOrderInputActivity = false;
    private boolean isFromConfirmPayActivityDiCodePaytype = false;
    private boolean isFromCashierActivityDiCodePayType = false;// 收银台设备收款
    private String payPrice = "";

    /**
     * Every flag defaults to false; with none set, the activity acts as a plain scanner.
     */
    private void handleIntent()
    {
        pageNumber = getIntent().getIntExtra("pageNumber", 0);
        isFromOrderInputActivity = getIntent().getBooleanExtra("isFromOrderInputActivity", false);
        isFromConfirmPayActivityDiCodePaytype = getIntent().getBooleanExtra("isFromConfirmPayActivityDiCodePaytype", false);
        isFromCashierActivityDiCodePayType = getIntent().getBooleanExtra("isFromCashierActivityDiCodePayType", false);
        // Only cashier mode reads the price, orders, mall ID and order number, and shows the
        // amount panel.
        if (isFromCashierActivityDiCodePayType)
        {
            payPrice = getIntent().getStringExtra("payPrice");
            ((TextView) findViewById(R.id.tv_money)).setText("￥" + payPrice);
            findViewById(R.id.easy_layout).setVisibility(View.VISIBLE);
            mParamsShopOrder = (MallShopOrder) getIntent().getSerializableExtra("mParamsShopOrder");
            mShopOrder = (MallShopOrder) getIntent().getSerializableExtra("shopOrder");
            mMallId = getIntent().getIntExtra("mallId", -1);
            mOrderNo = getIntent().getStringExtra("orderNo");
        }
    }

    //切换前置和后置摄像头
    private void changeCamera()
    {
        // Any value other than 0 becomes 0, so the index always ends up as 0 or 1.
        if (cameraIndex == 0)
            cameraIndex = 1;
        else
            cameraIndex = 0;

        // Stored in user info so the next scan starts with the same camera.
        MyApplication.getUserInfo().setCameraIndex(cameraIndex);

        // Decoding is stopped and the driver closed, as in onPause, before the camera is reopened.
        if (handler != null)
        {
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager cameraManager = CameraManager.get();

        if (cameraManager != null)
        {
            cameraManager.closeDriver();
        }

        // Reuses onResume to reopen the camera: the surface still exists, so the permission branch
        // reaches initCamera, which picks the driver from the new cameraIndex.
        onResume();
    }


    private void titleInit()
    {
        TextView tv_title_title_bar = (TextView) findViewById(R.id.tv_title_title_bar);
        ImageView iv_back = (ImageView) findViewById(R.id.iv_icon_back_title_bar);
        iv_back.setOnClickListener(this);

        // The first flag that is true sets the title. Only cashier mode shows the switch-camera
        // icon.
        if (isFromOrderInputActivity)
        {
            tv_title_title_bar.setText("条形码");
        }
        else if (isFromConfirmPayActivityDiCodePaytype)
        {
            tv_title_title_bar.setText("扫码支付");
        }
        else if (isFromCashierActivityDiCodePayType)
        {
            tv_title_title_bar.setText("收款");
            iv_title_splash_light = (ImageView) findViewById(R.id.iv_title_splash_light);
            iv_title_splash_light.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iv_title_splash_light.getLayoutParams();
            // These sizes are raw pixels, not density-independent units.
            params.width = 60; // pixels
            params.height = 60;
            iv_title_splash_light.setLayoutParams(params);
            iv_title_splash_light.setImageResource(R.drawable.change_camera);
            iv_title_splash_light.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    changeCamera();
                }
            });
        }
        else
        {
            tv_title_title_bar.setText("扫码");
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // Nothing happens until the privacy agreement has been accepted.
        if(Utils.checkBAgreePrivacy()){//同意隐私协议再申请权限
            // If a check is still pending and permissionUtils reports the permission as available,
            // further checks stop and the scanner starts.
            if (isNeedResumeCheck && permissionUtils.checkPermission()) {
                isNeedResumeCheck = false;
                permissionGrantedSuccess();
            }


            // This runs on every resume once the flag is false, including the same call in which
            // the block above cleared it.
            if (!isNeedResumeCheck) {
                // activity  support permission requestion
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    //to process something when  permission  granted

                    permissionGrantedSuccess();
                } else {

                    permissionGrantedFail();
                }
            }
        }


    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // The handler is dropped here so that initCamera builds a new one on the next open.
        if (handler != null)
        {
            handler.quitSynchronously();
            handler = null;
        }

        CameraManager cameraManager = CameraManager.get();

        if (cameraManager != null)
        {
            cameraManager.closeDriver();
        }
    }

    @Override
    protected void onDestroy()
    {
        if (inactivityTimer != null)
        {
            inactivityTimer.shutdown();
        }
        // The beep player is released only here; pauses keep it.
        if (mediaPlayer != null)
        {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        super.onDestroy();
    }

    private void initCamera(SurfaceHolder surfaceHolder)
    {
        try
        {
            //如果是开启前置,用特定的相机
            if (cameraIndex == 1 && isFromCashierActivityDiCodePayType)
            {
                CameraManager.get().openFrontDriver(surfaceHolder);
            }
            else
                CameraManager.get().openDriver(surfaceHolder);
            // An existing handler is kept, so reopening after a camera switch does not create a
            // second one.
            if (handler == null)
            {
                handler = new CaptureActivityHandler(this, decodeFormats, characterSet);
            }
        }
        catch (IOException ioe)
        {
            ShowMessage.showToast(this, getString(R.string.camera_problem));
            return;
        }
        catch (RuntimeException e)
        {
            // A camera that cannot be opened is reported the same way as an IOException.
            ShowMessage.showToast(this, getString(R.string.camera_problem));
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder)
    {
        // Guards against opening the camera twice for the same surface.
        if (!hasSurface)
        {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder)
    {
        // Reset so that the next permissionGrantedSuccess waits for a new surfaceCreated.
        hasSurface = false;
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
    {

    }

    public ViewfinderView getViewfinderView()
    {
        return viewfinderView;
    }

    public Handler getHandler()
    {
        return handler;
    }

    public void drawViewfinder()
    {
        viewfinderView.drawViewfinder();

    }

    /**
     * When the beep has finished playing, rewind to queue up another one.
     */
    private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener()
    {
        @Override
        public void onCompletion(MediaPlayer mediaPlayer)
        {
            // Rewinds so that the next start plays the sound from the beginning.
            mediaPlayer.seekTo(0);
        }
    };

    /**
     * Reopens the camera on the preview surface, then restarts decoding if a handler exists.
     */
    private void continuePreview()
    {
        initCamera(((SurfaceView) findViewById(R.id.preview_view)).getHolder());
        if (handler != null)
            handler.restartPreviewAndDecode();
    }

    private void initBeepSound()
    {
        // The player is created lazily, once, and only when the beep is enabled.
        if (playBeep && mediaPlayer == null)
        {
            setVolumeControlStream(AudioManager.STREAM_MUSIC);
            mediaPlayer = new MediaPlayer();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setOnCompletionListener(beepListener);

            // The raw resource sits inside the app package, so offset and length locate it;
            // try-with-resources closes the descriptor after prepare.
            try (AssetFileDescriptor file = getResources().openRawResourceFd(R.raw.scansuccess))
            {
                mediaPlayer.setDataSource(file.getFileDescriptor(), file.getStartOffset(), file.getLength());
                mediaPlayer.setVolume(BEEP_VOLUME, BEEP_VOLUME);
                mediaPlayer.prepare();
            }
            catch (IOException e)
            {
                e.printStackTrace();
                // Clearing the player makes playBeepSoundAndVibrate skip the sound from now on.
                mediaPlayer = null;
            }
        }
    }

    private void playBeepSoundAndVibrate()
    {
        if (playBeep && mediaPlayer != null)
        {
            mediaPlayer.start();
        }
        if (vibrate)
        {
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(VIBRATE_DURATION);
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v.getId() == R.id.iv_icon_back_title_bar)
        {
            finish();
        }
    }

    /**
     * Receives each decoded result. It resets the inactivity timer and gives feedback, then either
     * returns the text and finishes or, in cashier mode, stays open to validate the payment.
     */
    public void handleDecode(Result rawResult, Bitmap barcode)
    {
        inactivityTimer.onActivity();
        playBeepSoundAndVibrate();
        if (isFromOrderInputActivity)
        {
            Intent intent = new Intent();
            intent.putExtra("scanStr", rawResult.getText());
            // Order-input mode is the only mode that sends pageNumber back with the scanned text.
            intent.putExtra("pageNumber", pageNumber);
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (isFromConfirmPayActivityDiCodePaytype)
        {
            Intent intent = new Intent();
            intent.putExtra("scanStr", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        }
        else if (isFromCashierActivityDiCodePayType)
        {//位于收银台，收款的时候
            handleDiCodeNum(rawResult.getText());

        }
        else
        {
            Intent intent = new Intent();
            intent.putExtra("scanStr", rawResult.getText());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * 处理数字码
     */
    private void handleDiCodeNum(String code)
    {
        // The code is classified by its first two digits: for example, "134…" gives pay type "9",
        // "28…" gives "10" and "62…" gives "11".
        String payType = "";
        if (StringUtils.isEmpty(code))
            return;
        if (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") | code.startsWith("13") || code.startsWith("14") || code.startsWith("15"))
        {
            payType = "9";
        }
        else if (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28") || code.startsWith("29") || code.startsWith("30"))
        {
            payType = "10";
        }
        else if (code.startsWith("62"))
        {
            payType = "11";
        }
        else
        {
            ShowMessage.showToast(this, "二维码不合法");
            mThread = new Thread()
            {
                public void run()
                {
                    super.run();
                    try
                    {
                        sleep(1000);
                        // The handler can be null if the activity was paused during the wait.
                        if(handler !=null){

                            handler.sendEmptyMessage(R.id.restart_preview);
                        }


                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }

            };
            mThread.start();

        }
        // A request is sent only for a classified code.
        if (!StringUtils.isEmpty(payType))
            requestPayValidate(payType, code);
    }

    /**
     * 收银通
     */
    private void requestPayValidate(String type, String diCode)
    {
        // The progress dialog is hidden in onSuccess or onError. mShopOrder and its order must be
        // non-null, and payPrice must parse as a number.
        showProgressDialog();
        mParamsShopOrder = new MallShopOrder();
        mParamsShopOrder.setShopName(mShopOrder.getShopName());
        MallOrder mallOrder = new MallOrder();
        mallOrder.setMallId(mMallId);
        mallOrder.setGodId(mShopOrder.getOrder().getGodId());
        mallOrder.setShopId(mShopOrder.getOrder().getShopId());
        mallOrder.setOrderNo(mOrderNo);
        // type is always "9", "10" or "11" here, so parseInt succeeds.
        mallOrder.setPayType(Integer.parseInt(type));
        mallOrder.setAuthCode(diCode);
        mallOrder.setPayPrice(Double.parseDouble(payPrice));
        mParamsShopOrder.setOrder(mallOrder);

        HashMap<String, Object> params = ParamsUtils.initPayValidateParams(mParamsShopOrder);
        // The response comes back to this activity's onSuccess or onError as the listener.
        AppApi.payValidateDiCode(context, QRCodeScanActivity.this, params);
    }

    /**
     * 处理数字码校验
     */
    private void handleDiCodePayValidate(BaseResponsePageObj baseResponsePageObj)
    {
        DiCodePayBean diCodePayBean = (DiCodePayBean) baseResponsePageObj.getBusinessObj();
        // A payment counts as successful only when both status and result code are "0"; otherwise
        // the canceled result is set and the order detail for mOrderNo is opened.
        if (diCodePayBean != null && "0".equals(diCodePayBean.getStatus()) && "0".equals(diCodePayBean.getResultCode()))
        {
            setResult(RESULT_OK, new Intent());
            finish();
        }
        else
        {
            setResult(RESULT_CANCELED, new Intent());
            startOrderDetailActivity();

        }
    }


    private void startOrderDetailActivity()
    {
        Intent orderDetailedIntent = new Intent(context, OrderDetailedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderno", mOrderNo);
        orderDetailedIntent.putExtras(bundle);
        this.startActivity(orderDetailedIntent);
        // Finishing after the start replaces this screen with the order detail.
        finish();
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result)
    {
        hideProgressDialog();
        // Every response is cast before the switch, whatever the action.
        BaseResponsePageObj baseResponsePageObj = (BaseResponsePageObj) result;
        switch (actionId)
        {
            case API_PAY_VALIDATE_DI_CODE_FORM:
                //数字码后台校验
                handleDiCodePayValidate(baseResponsePageObj);
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action actionId, int errorCode, String message, Object result)
    {
        hideProgressDialog();
        switch (actionId)
        {
            case API_PAY_VALIDATE_DI_CODE_FORM:
                // The scanner stays open after this toast.
                ShowMessage.showToast(this, "支付失败: " + message);
                break;
            default:
                break;
        }
    }

    //permission result callback

    @Override
    public String[] getNeedPermissions()
    {
        return new String[]{Manifest.permission.CAMERA};
    }

    @SuppressWarnings("deprecation")
    @Override
    public void permissionGrantedSuccess()
    {
        SurfaceHolder surfaceHolder = ((SurfaceView) findViewById(R.id.preview_view)).getHolder();
        if (hasSurface)
        {
            // The activity was paused but not stopped, so the surface still
            // exists. Therefore
            // surfaceCreated() won't be called, so init the camera here.
            initCamera(surfaceHolder);
        }
        else
        {
            // Install the callback and wait for surfaceCreated() to init the
            // camera.
            surfaceHolder.addCallback(this);
            // setType is deprecated and ignored from API 11 on, which is why the warning is
            // suppressed.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        }

        // These assignments come after initCamera in this method, so a handler built during this
        // call gets the values from the previous call.
        decodeFormats = null;
        characterSet = "ISO-8859-1";

        playBeep = true;
        AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The beep plays only in normal ringer mode; silent and vibrate modes turn it off.
        if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL)
        {
            playBeep = false;
        }
        initBeepSound();
        vibrate = true;
    }

    @Override
    public void permissionGrantedFail()
    {
        if (!hasShowToast)
        {
            ShowMessage.showToast(this, getString(R.string.camera_permission));
            hasShowToast = true;
        }

        // Stops further prompting through permissionUtils; later resumes check the system
        // permission state directly.
        isNeedResumeCheck = false;
    }
}
