/*
 * Runs a sign-in screen that uses a mobile number and an SMS code. The user enters an 11-digit
 * number, requests a six-digit code, ticks the privacy checkbox and submits. The server's shop
 * list then sends the user either to shop selection or straight to the desk screen. Text watchers
 * and the checkbox listener share checkInputRule to enable the login button, and the countdown,
 * the SMS receiver and the server reply can each fill or unlock fields. Both network calls answer
 * through onSuccess and onError, which hide the progress dialog and then branch on the action.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.alipush.AliPushUtils;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.AstShopsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.LoginResponseBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppService;
import cn.lanmeto.assistant.logic.OrderBroadcastManger;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.receiver.SMSBroadcastReceiver;
import cn.lanmeto.assistant.tts.TTSBroadcastManager;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.InitSDKUtils;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.Dialog.PrivacyAgreementDialog;

import com.melnodex.core.InitViews;
import com.melnodex.utils.PermissionUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.iflytek.cloud.SpeechUtility;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LoginActivity extends BaseCheckPermissionsActivity implements View.OnClickListener, ApiRequestListener, InitViews {

    /**
     * Message what value the countdown TimerTask sends so the main-thread handler refreshes the
     * get-code button.
     */
    public static final int GET_IDENTIFYING_CODE = 0;

    /**
     * Captured when a code is requested or login starts; onSuccess stores this value, not the
     * field's current text, as the logged-in mobile.
     */
    private String mInputNumber;
    private AutoCompleteTextView etInputNumber;
    private EditText etInputCode;
    private TextView btnLogin;
    private TextView btnRegister;
    private TextView btnGetCode;
    private ImageButton btnClearNumber;

    /**
     * Seconds left in the resend countdown; decremented on the timer thread, then read and reset
     * on the main thread by handler.
     */
    private int mTimerSeconds = 60;
    /**
     * Non-null only while a countdown runs, which keeps startTimer from scheduling a second one.
     */
    private Timer timer;

    private SMSBroadcastReceiver smsBroadcastReceiver;

    private Context context;
    private ScrollView sc_scrollview;
    /**
     * Last focused input field, remembered by the layout listener so the keyboard scroll can give
     * focus back to it.
     */
    private EditText editText;

    private CheckBox checkPrivacyAgreement;
    private TextView privacyAgreement;

    // 需要check  电话权限(PhoneState)
    private boolean isNeedCheckPermission = true;


    /**
     * Runs on the main thread, so all button changes for the countdown happen here rather than in
     * the TimerTask. While seconds remain it shows a text such as 59s后重发. At 0 it re-enables the
     * button, restores 60, and cancels and clears the timer so startTimer can create a new one.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == GET_IDENTIFYING_CODE) {
                if (mTimerSeconds >= 1) {
                    btnGetCode.setText(mTimerSeconds + "s后重发");
                } else {
                    btnGetCode.setEnabled(true);
                    btnGetCode.setText("获取验证码");
                    mTimerSeconds = 60;
                    timer.cancel();
                    timer = null;
                }
            }
        }
    };

    /**
     * Watches the code field: at exactly six characters checkInputRule decides, and any other
     * length disables login at once.
     */
    private TextWatcher mCodeWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 6) {
                checkInputRule();

                if (etInputNumber.getText().toString().length() == 11) {

                    if(TEST_PHONE.equals(etInputNumber.getText().toString())){
                    }
                }
            } else {
                btnLogin.setEnabled(false);
            }
        }
    };

    private static final String TEST_PHONE = "13000000000";

    /**
     * Watches the number field: the clear button is visible only while there is text, then
     * checkInputRule runs again.
     */
    private TextWatcher mMobileNumberWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (editable.toString().length() == 0) {
                btnClearNumber.setVisibility(View.INVISIBLE);
            } else {
                btnClearNumber.setVisibility(View.VISIBLE);
            }

            checkInputRule();
        }
    };

    /**
     * Ticking the box enables login only if privacy consent was already stored; otherwise the
     * consent dialog opens, and its callbacks re-run checkInputRule. Unticking always disables
     * login.
     */
    private CompoundButton.OnCheckedChangeListener mCheckboxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // 是否同意隐私协议   true--同意过
                if (Utils.checkBAgreePrivacy()) {
                    checkInputRule();
                } else {
                    showPrivacyDialog();
                }
            } else {
                btnLogin.setEnabled(false);
            }
        }
    };

    private String mIntentActivity;

    // 输入的Activity intent   --启动入口
    private void handleIntent(Intent intent){
        mIntentActivity = intent.getStringExtra("intentActivity");
    }

    /**
     * Chooses the entry screen from stored session state. No token leads to this login screen, a
     * token with shop id -1 leads to shop selection, and anything else leads to the desk screen.
     */
    public static Intent start(Context context) {
        if (StringUtils.isEmpty(MyApplication.getUserInfo().getToken())) {
            return new Intent(context, LoginActivity.class);
        } else {
            if (MyApplication.getShopInfo().getShopId() == -1) {
                return new Intent(context, SelectShopActivity.class);
            } else {
                return new Intent(context, DeskActivity.class);
            }
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_login1);
        context = this;
        AppService.isAuthority = true;
        // 处理意图
        handleIntent(getIntent());

        // Order matters here: views must be found before setViews and setListeners touch them, and
        // initAutoAdapter needs etInputNumber.
        getViews();
        setViews();
        setListeners();
        initAutoAdapter();

        // 检测权限
        permissionUtils.checkPermission();
    }

    @Override
    protected void onNewIntent(Intent intent){
        super.onNewIntent(intent);
        handleIntent(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // 读取验证码
        if (null == smsBroadcastReceiver) {
            // A receiver is created only when none exists. Repeated onStart calls therefore don't
            // stack receivers, while returning after the first SMS was consumed registers a fresh
            // one.
            smsBroadcastReceiver = new SMSBroadcastReceiver();
            IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
            // 设置优先级
            filter.setPriority(Integer.MAX_VALUE);
            // Highest priority, so this receiver is offered the SMS broadcast ahead of
            // lower-priority receivers.
            registerReceiver(smsBroadcastReceiver, filter);

            smsBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    //在这里设置要填的验证码
                    Pattern p = Pattern.compile("[^0-9]");  //将非数字排除在外
                    // Keeps only digits and takes the first six. For example, "Code 123456, valid
                    // 5 min" yields the digits 1234565 and fills 123456. A message without digits
                    // leaves the field alone.
                    Matcher m = p.matcher(message);
                    String content = m.replaceAll("").trim();
                    if (!content.equals("")) {
                        // 验证码
                        content = content.substring(0, Math.min(6, content.length()));
                        etInputCode.setText(content);
                    }
                    // Unregisters after the first received SMS whatever its content, and clears
                    // the field so onDestroy does not unregister it a second time.
                    unregisterReceiver(smsBroadcastReceiver);
                    smsBroadcastReceiver = null;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // A receiver still set here was never triggered, so it is unregistered before the activity
        // goes away.
        if (null != smsBroadcastReceiver) {
            unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }

        if (timer != null) {
            // 停止
            timer.cancel();
        }

        // Drops pending countdown messages so handleMessage doesn't touch views after destruction.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void getViews() {
        sc_scrollview = findViewById(R.id.sc_scrollview);
        etInputNumber = findViewById(R.id.etInputNumber);
        etInputCode = findViewById(R.id.etInputCode);
        btnLogin = findViewById(R.id.btnLogin);
        btnRegister = findViewById(R.id.btnRegister);
        btnGetCode = findViewById(R.id.btnGetCode);
        btnClearNumber = findViewById(R.id.btnClearNumber);

        checkPrivacyAgreement = findViewById(R.id.checkbox_privacy_agreement);
        privacyAgreement = findViewById(R.id.privacy_agreement_tv);

        // Pos Tip
        if (PosDeviceType.isUPos()) {
            findViewById(R.id.ll_pos_tip).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void setViews() {
        // Login starts disabled; only checkInputRule turns it on.
        btnLogin.setEnabled(false);
    }

    @Override
    public void setListeners() {
        btnLogin.setOnClickListener(this);
        btnRegister.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnClearNumber.setOnClickListener(this);

        initAgreementText();

        etInputCode.addTextChangedListener(mCodeWatcher);
        etInputNumber.addTextChangedListener(mMobileNumberWatcher);
        checkPrivacyAgreement.setOnCheckedChangeListener(mCheckboxListener);

        // 监听软键盘弹出与隐藏的监听
        addSoftInputListener();
    }

    @Override
    public String[] getNeedPermissions() {
        // Declares no permissions to the base class; the phone-state permission is requested
        // separately in initPermission.
        return new String[0];
    }


    @Override
    public void permissionGrantedSuccess() {
        // Disables login while a request is in flight so it isn't submitted twice; onError and the
        // multi- or single-shop success path re-enable it through checkInputRule. If login returns
        // early on invalid input, the button stays off until an edit or the checkbox re-runs
        // checkInputRule.
        btnLogin.setEnabled(false);

        hideSoftInput();
        login();
        InitSDKUtils.initLeanCloud(this);
    }

    @Override
    public void permissionGrantedFail() {
        ShowMessage.showToast((Activity) context, "您关闭了获取设备状态权限，为了账户安全, 请在手机设置中打开后重新登录");
        hideSoftInput();
    }


    private void initAgreementText() {
        // Both marker strings must occur in this text. The spans are placed with indexOf, which
        // returns -1 for a missing marker and would make setSpan throw.
        String agreementText = "我已仔细阅读并同意《用户协议》与《隐私政策》";
        SpannableString spannableString = new SpannableString(agreementText);

        ClickableSpan userAgreement = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.USER_SERVER_AGREEMENT);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0ab7f7"));
            }
        };

        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0ab7f7"));
            }
        };

        int userStart = agreementText.indexOf("《用户协议》");
        spannableString.setSpan(userAgreement, userStart, userStart + "《用户协议》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        int privacyStart = agreementText.indexOf("《隐私政策》");
        spannableString.setSpan(privacySpan, privacyStart, privacyStart + "《隐私政策》".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);


        // LinkMovementMethod is what lets the ClickableSpans receive taps; without it the links
        // render but do nothing.
        privacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        privacyAgreement.setText(spannableString);
    }


    // 自动联想最近登陆记录手机号 填充至spinner
    private void initAutoAdapter() {
        // With no saved numbers the field stays a plain input, with no dropdown and no click or
        // focus handlers.
        ArrayList<String> lastMobileList = UserInfo.getInstance().getLastMobileList();
        if (lastMobileList == null) {
            return;
        }

        final ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_login_simple, R.id.tvItem
                , lastMobileList);
        etInputNumber.setThreshold(0);   // 设置输入一个字符提示，默认的为2
        etInputNumber.setAdapter(adapter);

        // Tapping the field toggles the list of recent numbers.
        etInputNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AutoCompleteTextView textview = (AutoCompleteTextView) v;
                if (!textview.isPopupShowing()) {
                    textview.showDropDown();
                } else {
                    textview.dismissDropDown();
                }
            }
        });

        etInputNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // The finishing check keeps the dropdown from being opened on a window that is
                // closing.
                if (hasFocus && !LoginActivity.this.isFinishing()){
                    ((AutoCompleteTextView) v).showDropDown();
                }
            }
        });
    }

    public void requestGetCode() {
        // Returns without a request when the number is invalid; isValidPhoneNum has already shown
        // the toast.
        mInputNumber = etInputNumber.getText().toString();
        if (!isValidPhoneNum(mInputNumber)) {
            return;
        }

        showProgressDialog();

        AppApi.getIdentifyingCode(context, this, mInputNumber
                , MyApplication.getAppInfo().getAppFrom());
    }

    /**
     * Checks length only, not digits: 13800138000 passes, while empty or 10-character input fails.
     * Failure shows a toast as a side effect, so callers simply return.
     */
    public boolean isValidPhoneNum(String phoneNum){
        boolean isValid;

        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            isValid = true;
        } else {
            isValid = false;
            ShowMessage.ShowToast(context, "请输入您的11位手机号");
        }

        return isValid;
    }

    private void startTimer() {
        // 获取验证码后倒计时
        btnGetCode.setEnabled(false);

        if (timer == null) {
            timer = new Timer();

            // Fires at once and then every 1000 ms, each tick decrementing before posting. A full
            // run therefore shows 59 down to 1, and the handler resets on the tick that reaches 0.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    Message msg = Message.obtain();
                    msg.what = GET_IDENTIFYING_CODE;
                    mTimerSeconds -= 1;
                    msg.obj = mTimerSeconds;
                    handler.sendMessage(msg);
                }
            }, 0, 1000);
        }
    }

    public void login() {
        // Validation order decides which toast the user sees: checkbox first, then the number,
        // then a code of exactly six characters. Any failure returns before the progress dialog
        // opens.
        mInputNumber = etInputNumber.getText().toString();
        String inputCode = etInputCode.getText().toString();
        if (!checkPrivacyAgreement.isChecked()) {
            ShowMessage.ShowToast(context, "请阅读隐私协议并勾选同意");

            return;
        }


        if (!isValidPhoneNum(mInputNumber)) {
            return;
        }

        if (StringUtils.isEmpty(inputCode) || inputCode.length() != 6) {
            ShowMessage.ShowToast(context, "请输入6位数字验证码");
            return;
        }

        showProgressDialog();

        Map<String, Object> parmas = new HashMap<String, Object>();
        parmas.put("mobile", mInputNumber);
        // The SMS code is sent under the pwd key.
        parmas.put("pwd", inputCode);
        parmas.put("appFrom", MyApplication.getAppInfo().getAppFrom());

        parmas.put("appType", MyApplication.getAppInfo().getAppType());
        String deviceId = MyApplication.getAppInfo().getDeviceId();

        String baiduUserId = MyApplication.getAppInfo().getBaiduUserId();
        String baiduChannelId = MyApplication.getAppInfo().getBaiduChannelId();
        String baiduAppId = MyApplication.getAppInfo().getBaiduAppId();
        // 阿里云Id
        String aliDeviceId = MyApplication.getAppInfo().getAliDeviceId();

        // Missing device and push identifiers are sent as empty strings, so every key is present
        // in each login request.
        parmas.put("deviceId", StringUtils.isEmpty(deviceId) ? "" : deviceId);
        parmas.put("f.userId", StringUtils.isEmpty(baiduUserId) ? "" : baiduUserId);
        parmas.put("f.appId", StringUtils.isEmpty(baiduAppId) ? "" : baiduAppId);
        parmas.put("f.channerId", StringUtils.isEmpty(baiduChannelId) ? "" : baiduChannelId);
        parmas.put("aliDeviceId", StringUtils.isEmpty(aliDeviceId) ? "" : aliDeviceId); // 阿里推送设备Id

        AppApi.loginMall(context, this, parmas);
    }

    /**
     * Only ever enables the button and reports the result; disabling is done by the watchers, the
     * checkbox listener and permissionGrantedSuccess.
     */
    private boolean checkInputRule() {
        if (etInputNumber.getText().toString().trim().length() == 11
                && etInputCode.getText().toString().trim().length() == 6
                && checkPrivacyAgreement.isChecked()) {
            btnLogin.setEnabled(true);
            return true;

        } else {
            return false;
        }
    }

    private void startHomeActivity() {
        Intent intent = new Intent(this, DeskActivity.class);
        // REORDER_TO_FRONT brings an existing DeskActivity in this task to the front instead of
        // stacking a new one.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);

        // Finishing removes the login screen so the back button does not return to it.
        finish();
    }

    private void startSelectShopActivity() {
        startActivity(new Intent(context, SelectShopActivity.class));
        finish();
    }


    /**
     * 收起键盘
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (null != imm) {
            // Uses the code field's window token; any view in the same window would close the same
            // keyboard.
            imm.hideSoftInputFromWindow(etInputCode.getWindowToken(), 0);
        }
    }

    /**
     * 添加键盘监听
     */
    private void addSoftInputListener(){
        sc_scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                //  比较Activity根布局与当前布局的大小
                int heightDiff = sc_scrollview.getRootView().getHeight() - sc_scrollview.getHeight();
                // The field focused at each layout pass is remembered, so editText keeps the last
                // focused one even when neither field has focus now.
                if (etInputCode.isFocused()) {
                    editText = etInputCode;
                } else if (etInputNumber.isFocused()) {
                    editText = etInputNumber;
                }

                // A gap of more than 100 px between the root view and the scroll view is treated
                // as the keyboard being open. The scroll view then jumps to the bottom and focus
                // returns to the remembered field.
                if (heightDiff > 100 && null != editText) {
                    // 大小超过100时，一般为显示虚拟键盘事件
                    sc_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                    editText.requestFocus();
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnGetCode:
                // The code field is focused and the keyboard forced open even when requestGetCode
                // rejected the number.
                requestGetCode();
                etInputCode.requestFocus();
                ((InputMethodManager) etInputCode.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(
                        etInputCode, InputMethodManager.SHOW_FORCED);

                break;
            case R.id.btnClearNumber:
                etInputNumber.setText("");
                break;

            case R.id.btnLogin:
                // On API 23 and later, devices other than UPos go through the permission
                // explanation dialog first. Older releases and UPos devices go straight to
                // permissionGrantedSuccess.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (!PosDeviceType.isUPos()) {
                        showPermissionTip();
                        return;
                    }
                }
                permissionGrantedSuccess();
                break;
            case R.id.btnRegister:
                startActivity(new Intent(this, LoginRegisterActivity.class));
                break;
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            case R.id.privacy_agreement_tv:
                // 用户隐私协议
                Intent intent = new Intent(this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        hideProgressDialog();

        BaseResponsePageObj baseResponsePageObj = (BaseResponsePageObj) result;
        switch (action) {
            case API_SP_GET_IDENTIFYING_CODE_MALL_FORM:
                // The business object is read as a string. When it is longer than one character,
                // the text from its second character on goes into the code field, so "x123456"
                // fills 123456. That six-character text then lets the code watcher enable login.
                String smsCode = (String) baseResponsePageObj.getBusinessObj();
                ShowMessage.ShowToast(context, "短信验证码已发送");

                if (!StringUtils.isEmpty(smsCode) && smsCode.length() > 1) {
                    etInputCode.setText(smsCode.substring(1, smsCode.length()));
                }

                // The countdown starts only after the server confirmed the send, so a failed
                // request leaves the button usable.
                startTimer();

                break;
            case API_SP_LOGIN_MALL_FORM:
                // A successful login without stored consent records consent here, clears stored
                // files and then starts the SDKs.
                if (!Utils.checkBAgreePrivacy()) {
                    Utils.updateBAgreePrivacy(1);

                    // 清除SDCard中相关数据
                    InitSDKUtils.clearStorageFile(this);

                    // 同意隐私政策后初始化各SDK
                    InitSDKUtils.initAllSDKNoCheck(this);
                }

                LoginResponseBean loginResponseBean = (LoginResponseBean) baseResponsePageObj.getBusinessObj();
                String token = loginResponseBean.getToken();
                // Token, number and recent-number list are saved before the shop check, so a user
                // with no shops still keeps the session token.
                MyApplication.getUserInfo().setToken(token);
                MyApplication.getUserInfo().setMobileNumer(mInputNumber);
                MyApplication.getUserInfo().setLastLoginMobiles(mInputNumber);
                List<AstShopsBean> shops = loginResponseBean.getShops();
                // With an empty shop list the user gets a toast and stays here. checkInputRule
                // below is skipped, so login stays disabled until an input changes.
                if (shops.size() == 0) {
                    ShowMessage.ShowToast(context, "没有已开通的店铺");
                    return;
                }
                checkInputRule();

                // More than one shop defers the choice to SelectShopActivity. Exactly one shop is
                // stored in ShopInfo by sid and onlyCode, and the desk screen opens directly.
                if (shops.size() > 1) {
                    startSelectShopActivity();
                } else {
                    AstShopsBean astShopsBean = shops.get(0);
                    ShopInfo.getInstance().setShopId(astShopsBean.getSid());
                    ShopInfo.getInstance().setOnlyCode(astShopsBean.getOnlyCode());
                    startHomeActivity();
                }

                //初始化语音
                SpeechUtility.createUtility(this, "appid=YOUR_APP_ID");

                //使用OrderBroadcastManger实例开启广播
                OrderBroadcastManger.getInstance(this).initOrderBroadManager(getApplicationContext());
                //获取TTSBroadcastManager实例并调用其中语音播报方法initTTSBroadcastManager
                TTSBroadcastManager.getInstance(this).initTTSBroadcastManager(getApplicationContext());

                // The navigation above only schedules finishing, so the speech setup, the
                // broadcast managers and this toast still run in this method.
                ShowMessage.showToast(this, "登录成功");

                break;
            default:
                break;
        }

    }

    @Override
    public void onError(AppApi.Action action, int errorNo, String errorMessage, Object result) {
        hideProgressDialog();

        switch (action) {
            case API_SP_GET_IDENTIFYING_CODE_MALL_FORM:
                ShowMessage.showToast(this, "获取验证码失败:" + errorMessage);
                break;
            case API_SP_LOGIN_MALL_FORM:
                // Re-enables login, which permissionGrantedSuccess disabled, when the inputs are
                // still valid, so the user can retry.
                checkInputRule();
                ShowMessage.showToast(this, "登录失败:" + errorMessage);

                break;
            case NETWORK_FAILED:
                ShowMessage.showToast(this, getString(R.string.network_error_please_check));
                break;
            default:
                break;
        }
    }


    private void showPermissionTip() {
        // Confirming this dialog is the path from the login button to initPermission on the
        // devices that need it.
        new CommonDialog(context, "新店商将会用到您的电话权限", "用于读取设备硬件信息, 判断账户与设备的关联关系" +
                ", 通过技术与风控规则提高登录与交易安全性。", "我知道了",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        initPermission();
                    }
                }).show();
    }


    //隐私政策声明
    private void showPrivacyDialog() {
        // Takes four callbacks in order: consent, refusal, open the privacy policy, open the user
        // agreement; the last argument is the link color.
        new PrivacyAgreementDialog(this, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                // Records consent before SDK setup. The progress dialog shown after initPush is
                // hidden by either push callback, which then re-runs checkInputRule while the box
                // is still ticked.
                Utils.updateBAgreePrivacy(1);

                // 初始化腾讯相关信息
                InitSDKUtils.initTC(LoginActivity.this);

                // 初始化科大讯飞
                InitSDKUtils.initMSC(LoginActivity.this);

                // 初始化阿里云推送
                AliPushUtils.initPush(new AliPushUtils.AliPushInitCallback() {
                    @Override
                    public void onSuccess(String response) {
                        hideProgressDialog();
                        checkInputRule();
                    }

                    @Override
                    public void onError(String errCode, String errMessage) {
                        hideProgressDialog();
                        checkInputRule();
                    }
                });
                showProgressDialog();

            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                // Stores refusal and unticks the box, which fires mCheckboxListener with false and
                // disables login.
                Utils.updateBAgreePrivacy(0);
                checkPrivacyAgreement.setChecked(false);
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                Intent intent = new Intent(LoginActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                startActivity(intent);
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                Intent intent = new Intent(LoginActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.USER_SERVER_AGREEMENT);
                startActivity(intent);
            }
        }, "#0ab7f7");
    }


    /**
     * 单独动态请求 电话权限
     */
    private void initPermission() {
        // The stored value is a comma-separated list of refused permissions. For example,
        // "a,android.permission.READ_PHONE_STATE" splits into two entries, and the second one
        // matches.
        List<String> refusePermissions = Arrays.asList(SPUtil.query("refusePermission", String.class, "").toString().split(","));

        // 因动态请求前需动态声明需要申请的权限
        final List<String> permissionsList = new ArrayList<>();
        permissionsList.add(Manifest.permission.READ_PHONE_STATE);

        if (refusePermissions.contains(Manifest.permission.READ_PHONE_STATE)) {
            // 减少请求次数
            isNeedCheckPermission = false;
        } else {
            isNeedCheckPermission = true;
        }

        // Replaces the PermissionUtils created earlier with one that covers only READ_PHONE_STATE.
        permissionUtils = new PermissionUtils(this, permissionsList.toArray(new String[0]));

        // 如果曾已拒绝读取设备状态权限   减少请求次数
        if (!isNeedCheckPermission) {
            // After an earlier refusal no request dialog is shown; the current grant state alone
            // decides between logging in and a toast.
            boolean allow = true;
            for (String permission : permissionsList) {
                if (!checkSelfPermissionWrapper(permission)) {
                    allow = false;
                    break;
                }
            }

            if (allow) {
                permissionGrantedSuccess();
            } else {
                ShowMessage.showToast((Activity)context, "您关闭了获取设备状态权限，为了账户安全, 请在手机设置中打开后重新登录");
            }

            return;

        } else {
            // 正常检测权限
            if (permissionUtils.checkPermission()) {
                // When checkPermission reports the permission as already granted, login proceeds
                // at once; a false result ends this method without logging in.
                permissionGrantedSuccess();
            }
        }
    }
}
