/*
 * Registers a new account from a mobile number, a password and its confirmation, and routes
 * already-logged-in users elsewhere through the static start(). Input watchers and the agreement
 * checkbox call checkInputRule, which enables the register button once the number has 11
 * characters, both password fields have at least 6 and the box is checked. register() validates
 * the inputs again and sends the form through AppApi.loginMall. Both the success and the
 * form-error callbacks show a dialog chosen from the numbers kept in shared preferences, then add
 * the current number to that store. An SMS receiver registered in onStart copies the digits of the
 * first incoming message into the first password field.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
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
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppService;
import cn.lanmeto.assistant.receiver.SMSBroadcastReceiver;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.InitSDKUtils;
import cn.lanmeto.assistant.utils.SPUtil;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.Dialog.PrivacyAgreementDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.core.InitViews;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 登录、注册 Activity
 */
public class LoginRegisterActivity extends BaseCheckPermissionsActivity implements View.OnClickListener, ApiRequestListener, InitViews {
    /**
     * Set to this in onCreate; passed to toasts, API calls and dialogs.
     */
    private Context context;
    /**
     * Number last read from the input by requestGetCode or register; the API callbacks read it for
     * the dialog text and the stored list, so it must be set before a request is sent.
     */
    private String mInputNumber;
    private Timer timer;
    public final static int GET_IDENTIFYING_CODE = 0x0;
    private int mTimerSeconds = 60;


    // 注册
    private EditText etInputCode, etInputCodeSubmit;
    private AutoCompleteTextView etInputNumber;
    private TextView btnGetCode, btnRegister;
    private ImageButton btnClearNumber;
    /**
     * Non-null only while registered: onStart registers it when null, and it is nulled after its
     * first message or in onDestroy, so it is never registered twice.
     */
    private SMSBroadcastReceiver smsBroadcastReceiver;
    /**
     * Refreshed from the "intentActivity" extra on creation and on every new intent.
     */
    private String mIntentActivity;
    private CheckBox checkPrivacyAgreement;
    private TextView privacyAgreement;

    // 测试用手机号
    private static final String TEST_PHONE = "13000000000";
    private ScrollView sc_scrollview;
    /**
     * The code or number field that last had focus, kept by the layout listener so focus can be
     * given back after scrolling.
     */
    private EditText editText;  //  默认输入框

    /**
     * 启动Activity方法, 调用方法启动Activity.
     *
     * @param context
     * @return Intent 启动Intent
     */
    public static Intent start(Context context) {
        // 1.已登录，输入签到
        if (!StringUtils.isEmpty(MyApplication.getUserInfo().getToken())) {
            // A non-empty token counts as logged in, so this screen is skipped: a shop id of -1
            // sends the user to shop selection and any other id to the desk. Only an empty token
            // returns an intent for this activity.
            if (MyApplication.getShopInfo().getShopId() == -1) {
                return new Intent(context, SelectShopActivity.class);
            } else
                return new Intent(context, DeskActivity.class);
        }
        // 2.未登录，输入手机号
        else
            return new Intent(context, LoginRegisterActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_login);
        context = this;
        // Sets the shared static flag on AppService before this screen sends any request.
        AppService.isAuthority = true;
        handleIntent(getIntent());
        // getViews must run first, because setViews, setListeners and initAutoAdapter all use the
        // fields it fills; calling them earlier would throw NullPointerException.
        getViews();
        setViews();
        setListeners();
        initAutoAdapter();

        initTitleBar();

        // 检查权限
        permissionUtils.checkPermission();
    }

    /**
     * When the existing instance is reused, the extra is read again from the new intent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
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

    private void handleIntent(Intent intent) {
        mIntentActivity = intent.getStringExtra("intentActivity");
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The receiver unregisters itself after one message, so a later onStart registers a fresh
        // one; the null check stops a second registration while one is still active.
        if(smsBroadcastReceiver == null){
            smsBroadcastReceiver = new SMSBroadcastReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.provider.Telephony.SMS_RECEIVED");
            // The highest priority asks for this receiver to run before other ordered receivers of
            // the same broadcast.
            filter.setPriority(Integer.MAX_VALUE);
            this.registerReceiver(smsBroadcastReceiver, filter);
            smsBroadcastReceiver.setOnReceivedMessageListener(new SMSBroadcastReceiver.MessageListener() {
                @Override
                public void onReceived(String message) {
                    // 过滤掉短信中非数字部分
                    String regex = "[^0-9]";
                    // Every non-digit is stripped and the digits that remain are joined, e.g.
                    // "Code 1234, 5 min" becomes "12345". The result goes into the first password
                    // field only when at least one digit was found, and that triggers
                    // mCodeWatcher.
                    Pattern p = Pattern.compile(regex);
                    Matcher m = p.matcher(message);
                    if (!m.replaceAll("").equals("")) {
                        etInputCode.setText(m.replaceAll("").trim());
                    }
                    // Unregisters after the first message whatever its content; nulling the field
                    // keeps onDestroy from unregistering it a second time.
                    unregisterReceiver(smsBroadcastReceiver);
                    smsBroadcastReceiver = null;
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Covers the case where no SMS arrived, so the receiver registered in onStart does not
        // outlive the activity.
        if (smsBroadcastReceiver != null) {
            unregisterReceiver(smsBroadcastReceiver);
            smsBroadcastReceiver = null;
        }
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void getViews() {
        sc_scrollview = (ScrollView) findViewById(R.id.sc_scrollview);
        // 注册
        etInputNumber = (AutoCompleteTextView) findViewById(R.id.etInputNumber);
        etInputCode = (EditText) findViewById(R.id.etInputCode);
        etInputCodeSubmit = (EditText) findViewById(R.id.etInputCodeSubmit);
        btnRegister = (TextView) findViewById(R.id.btnRegister);
        btnGetCode = (TextView) findViewById(R.id.btnGetCode);
        btnClearNumber = (ImageButton) findViewById(R.id.btnClearNumber);
        checkPrivacyAgreement = (CheckBox) findViewById(R.id.checkbox_privacy_agreement);
        privacyAgreement = (TextView) findViewById(R.id.privacy_agreement_tv);
    }

    @Override
    public void setViews() {
        // The button stays disabled until checkInputRule finds every input valid.
        btnRegister.setEnabled(false);
    }

    @Override
    public void setListeners() {
        btnRegister.setOnClickListener(this);
        btnGetCode.setOnClickListener(this);
        btnClearNumber.setOnClickListener(this);
        // Sets up the clickable agreement links before the watchers are attached.
        initAgreementText();
        etInputCode.addTextChangedListener(mCodeWatcher);
        etInputCodeSubmit.addTextChangedListener(mCodeWatcherSubmit);
        etInputNumber.addTextChangedListener(mMobileNumberWatcher);
        checkPrivacyAgreement.setOnCheckedChangeListener(mCheckboxListener);
        // Keeps the focused field visible when the soft keyboard resizes the layout.
        addSoftInputListener();
    }

    @Override
    public String[] getNeedPermissions() {
        // An empty array: this screen asks for no extra permissions.
        return new String[0];
    }

    @Override
    public void permissionGrantedSuccess() {

    }

    @Override
    public void permissionGrantedFail() {
        // When permissions are refused, a dialog explaining them is shown.
        showPermissionTipDialog();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.titleBarView);
        titleBarView.setTitle("注册");
        titleBarView.setBackIcon(this, true);
    }

    private void initAgreementText() {
        // 点击内容
        String privacyText = "我已仔细阅读并同意《用户协议》与《隐私政策》";
        SpannableString spannableString = new SpannableString(privacyText);
        ClickableSpan userServerSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginRegisterActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.USER_SERVER_AGREEMENT);
                LoginRegisterActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // super keeps the default link styling, such as the underline, and only the colour
                // is replaced.
                ds.setColor(Color.parseColor("#0ab7f7"));
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(LoginRegisterActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                LoginRegisterActivity.this.startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#0ab7f7"));
            }
        };
        String userAgreementText = "《用户协议》";
        // indexOf finds where each bracketed title starts in the sentence; the span runs for
        // exactly the title's length, so only the two titles respond to taps.
        int userAgreementStartIndex = privacyText.indexOf(userAgreementText);
        spannableString.setSpan(userServerSpan, userAgreementStartIndex, userAgreementStartIndex + userAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        String privacyAgreementText = "《隐私政策》";
        int privacyStartIndex = privacyText.indexOf(privacyAgreementText);
        spannableString.setSpan(privacySpan, privacyStartIndex, privacyStartIndex + privacyAgreementText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Without LinkMovementMethod the TextView ignores taps on ClickableSpans and neither
        // onClick would run.
        privacyAgreement.setMovementMethod(LinkMovementMethod.getInstance());
        // 添加点击文本的点击事件
        privacyAgreement.setText(spannableString);
    }

    private void initAutoAdapter() {
        ArrayList<String> numbers = UserInfo.getInstance().getLastMobileList();
        // With no stored list, no adapter is set and the click and focus listeners below are not
        // added either.
        if (null == numbers) {
            return;
        }
        // 自动提示登录过的手机号
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.item_login_simple, R.id.tvItem, numbers);
        // AutoCompleteTextView raises a threshold of 0 to 1; the list is shown anyway through the
        // explicit showDropDown calls below.
        etInputNumber.setThreshold(0);
        etInputNumber.setAdapter(adapter);// 设置适配器
        etInputNumber.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                AutoCompleteTextView tv = (AutoCompleteTextView) v;
                // A tap toggles the list of earlier numbers: it opens when closed and closes when
                // open.
                if (!tv.isPopupShowing())
                    tv.showDropDown();
                else
                    tv.dismissDropDown();
            }
        });
        etInputNumber.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Focus can change while the activity is finishing, and showing a popup on
                    // that window is skipped.
                    if (!isFinishing()) {
                        ((AutoCompleteTextView) v).showDropDown();
                    }
                }
            }
        });
    }


    /**
     * 请求验证码
     */
    public void requestGetCode() {
        // Stored in mInputNumber so the callbacks see the same number that was sent.
        mInputNumber = etInputNumber.getText().toString();
        if (!isValidPhoneNum(mInputNumber))
            return;
        showProgressDialog();
        AppApi.getIdentifyingCode(context, this, mInputNumber,
                MyApplication.getAppInfo().getAppFrom());
    }


    /**
     * 判断手机号
     *
     * @param phoneNum 手机号
     * @return true 有效手机号
     */
    public boolean isValidPhoneNum(String phoneNum) {
        boolean ret = false;
        // Only emptiness and length are checked, so any 11-character string passes. A failure
        // shows a toast as a side effect, so callers just return.
        if (!TextUtils.isEmpty(phoneNum) && phoneNum.length() == 11) {
            ret = true;
        } else {
            ShowMessage.ShowToast(context, "请输入您的11位手机号");
        }
        return ret;
    }

    /**
     * Checks run in this order: agreement, number, password length, confirmation. Each failure
     * shows one toast and returns before the progress dialog, and the button that onClick disabled
     * stays disabled until a watcher calls checkInputRule.
     */
    public void register() {
        mInputNumber = etInputNumber.getText().toString();
        String inputCodeString = etInputCode.getText().toString();
        String confirmCode = etInputCodeSubmit.getText().toString();
        if (!checkPrivacyAgreement.isChecked()) {
            ShowMessage.ShowToast(context, "请阅读隐私协议并勾选同意");
            return;
        }
        if (!isValidPhoneNum(mInputNumber))
            return;
        // The field etInputCode holds the password on this screen; at least 6 characters are
        // required, but their kind is not checked.
        if (StringUtils.isEmpty(inputCodeString) || inputCodeString.length() < 6) {
            ShowMessage.ShowToast(context, "请输入不少于6位数字密码");
            return;
        }

        // This comparison is exact and untrimmed, while checkInputRule trims. For example,
        // "123456" and "123456 " enable the button but are rejected here.
        if(!confirmCode.equals(inputCodeString)){
            ShowMessage.ShowToast(context, "确认密码与密码不同, 请重新输入");
            return;
        }
        showProgressDialog();
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("mobile", mInputNumber);
        params.put("pwd", inputCodeString);
        params.put("appFrom", MyApplication.getAppInfo().getAppFrom());
        params.put("appType", MyApplication.getAppInfo().getAppType());

        String deviceId = MyApplication.getAppInfo().getDeviceId();
        String userId = MyApplication.getAppInfo().getBaiduUserId();
        String channelId = MyApplication.getAppInfo().getBaiduChannelId();
        String baiduId = MyApplication.getAppInfo().getBaiduAppId();
        String aliDeviceId = MyApplication.getAppInfo().getAliDeviceId();

        // An identifier that StringUtils.isEmpty reports as empty is sent as "", so every key is
        // present in the request.
        params.put("deviceId", StringUtils.isEmpty(deviceId) ? "" : deviceId);
        params.put("f.userId", StringUtils.isEmpty(userId) ? "" : userId);
        params.put("f.appId", StringUtils.isEmpty(baiduId) ? "" : baiduId);
        params.put("f.channerId", StringUtils.isEmpty(channelId) ? "" : channelId);
        params.put("aliDeviceId", StringUtils.isEmpty(aliDeviceId) ? "" : aliDeviceId);
        // The reply arrives through this activity's onSuccess or onError.
        AppApi.loginMall(context, this, params);
    }


    /**
     * Only enables, never disables; callers disable the button themselves when this returns false.
     * Lengths are trimmed, e.g. "12345678901", "abcdef", "abcdef" and a checked box enable it,
     * while a password of " 12345 " (trimmed to 5) does not.
     */
    private boolean checkInputRule() {
        if (etInputNumber.getText().toString().trim().length() == 11
                && etInputCode.getText().toString().trim().length() >= 6
                && etInputCodeSubmit.getText().toString().trim().length() >= 6
                && checkPrivacyAgreement.isChecked()) {
            btnRegister.setEnabled(true);
            return true;
        }
        return false;
    }

    private void startHomeActivity() {
        Intent intent = new Intent();
        // REORDER_TO_FRONT brings an existing desk instance forward instead of stacking a new one,
        // and finish() removes this screen from the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        intent.setClass(LoginRegisterActivity.this, DeskActivity.class);
        startActivity(intent);
        finish();
    }

    private void startSelectShopActivity() {
        Intent intent = null;
        intent = new Intent(context, SelectShopActivity.class);
        startActivity(intent);
        // finish() keeps the user from going back to registration.
        finish();
    }

    private void hideSoftInput() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager != null){
            // The window token of etInputCode belongs to the whole window, so the keyboard is
            // hidden whichever field has focus.
            inputMethodManager.hideSoftInputFromWindow(etInputCode.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btnRegister:
                // Disabling before register() blocks repeated taps while a request is in flight;
                // onError may re-enable it through checkInputRule, and onSuccess leaves it
                // disabled.
                btnRegister.setEnabled(false);
                hideSoftInput();
                register();
                break;
            case R.id.btnClearNumber:
                etInputNumber.setText("");
                break;
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            case R.id.btnGetCode:
                requestGetCode();
                // Focus moves to the first password field and the keyboard is forced open even
                // when requestGetCode returned early because the number was invalid.
                etInputCode.requestFocus();
                InputMethodManager imm = (InputMethodManager) etInputCode.getContext().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(etInputCode, InputMethodManager.SHOW_FORCED);
                break;
            case R.id.privacy_agreement_tv:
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
        BaseResponsePageObj response = (BaseResponsePageObj) result;
        switch (action) {
            case API_SP_LOGIN_MALL_FORM:
                // The dialog has to be chosen before the number is recorded; recording it first
                // would make checkHasRegister always find it and always show the "already applied"
                // text.
                checkHasRegister(mInputNumber);
                setRegisterPhone(mInputNumber);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String msg, Object obj) {
        hideProgressDialog();
        switch (action) {
            // After a network failure, checkInputRule re-enables the button if the inputs are
            // still valid, so the user can retry.
            case NETWORK_FAILED:
                ShowMessage.showToast(this, getString(R.string.network_error_please_check));
                checkInputRule();
                break;
            // A form error is handled like a success: the button is checked again, then the dialog
            // is shown and the number recorded, in the same order as in onSuccess.
            case API_SP_LOGIN_MALL_FORM:
                checkInputRule();
                checkHasRegister(mInputNumber);
                setRegisterPhone(mInputNumber);
                break;
        }
    }


    /**
     * 监听验证码输入
     */
    private TextWatcher mCodeWatcherSubmit = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // A confirmation shorter than 6 characters disables the button at once; 6 or more
            // leaves the decision to checkInputRule, which also needs the other fields and the
            // checkbox.
            if(s.toString().length() >= 6){
                checkInputRule();
                if(etInputNumber.getText().toString().length() == 11){
                    TEST_PHONE.equals(etInputNumber.getText().toString());
                }
            } else {
                btnRegister.setEnabled(false);
            }
        }
    };

    private TextWatcher mCodeWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Works like the confirmation watcher; text filled in by the SMS receiver also passes
            // through here.
            if(s.toString().length() >= 6){
                checkInputRule();
                if(etInputNumber.getText().toString().length() == 11){
                    TEST_PHONE.equals(etInputNumber.getText().toString());
                }
            } else {
                btnRegister.setEnabled(false);
            }
        }
    };

    /**
     * 监听手机号码输入
     */
    private TextWatcher mMobileNumberWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // INVISIBLE rather than GONE keeps the button's space, so the layout does not shift
            // while the user types.
            if (s.toString().length() == 0) {
                btnClearNumber.setVisibility(View.INVISIBLE);
            } else {
                btnClearNumber.setVisibility(View.VISIBLE);
            }
            // Every edit of the number re-evaluates the button, disabling it as soon as the rule
            // fails.
            if (!checkInputRule()) {
                btnRegister.setEnabled(false);
            }
        }
    };

    private CheckBox.OnCheckedChangeListener mCheckboxListener = new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            if (isChecked) {
                // If agreement was stored earlier the inputs are checked straight away; otherwise
                // the dialog must be accepted first. Unchecking the box always disables the
                // button.
                if (Utils.checkBAgreePrivacy()) {
                    // 直接启动流程
                    checkInputRule();
                } else {
                    // 展示隐私弹框
                    showPrivacyDialog();
                }
            } else {
                btnRegister.setEnabled(false);
            }
        }
    };

    private void showPrivacyDialog() {
        // The listeners are passed in order: accept, decline, privacy policy link and user
        // agreement link, followed by the link colour.
        new PrivacyAgreementDialog(this, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                // Accepting stores the flag as 1, so later checks of the box skip this dialog,
                // then starts the SDKs before push setup.
                Utils.updateBAgreePrivacy(1);
                // 这里初始化第三方SDK
               InitSDKUtils.initTC(LoginRegisterActivity.this);
               InitSDKUtils.initMSC(LoginRegisterActivity.this);
                AliPushUtils.initPush(new AliPushUtils.AliPushInitCallback() {
                    @Override
                    public void onSuccess(String response) {
                        // Both push callbacks close the progress dialog and re-check the inputs,
                        // so registration can go ahead whether setup succeeded or failed.
                        hideProgressDialog();
                        checkInputRule();
                    }

                    @Override
                    public void onError(String errorCode, String errorMsg) {
                        hideProgressDialog();
                        checkInputRule();
                    }
                });
                LoginRegisterActivity.this.showProgressDialog();
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                // Declining stores 0 and unchecks the box, which runs the unchecked branch of
                // mCheckboxListener and disables the button.
                Utils.updateBAgreePrivacy(0);
                checkPrivacyAgreement.setChecked(false);
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                Intent intent = new Intent(LoginRegisterActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.PRIVACY_AGREEMENT);
                startActivity(intent);
            }
        }, new PrivacyAgreementDialog.OnDialogListener() {
            @Override
            public void onDialogClick() {
                Intent intent = new Intent(LoginRegisterActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("url", H5URL.USER_SERVER_AGREEMENT);
                startActivity(intent);
            }
        }, "#0ab7f7");
    }

    private void addSoftInputListener() {
        sc_scrollview.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The difference between the root height and the scroll view height is taken as
                // the keyboard height; more than 100 pixels counts as open, e.g. 1920 − 1100 =
                // 820.
                int heightDiff = sc_scrollview.getRootView().getHeight() - sc_scrollview.getHeight();
                // If neither of these two fields has focus, the field remembered from an earlier
                // layout is kept.
                if (etInputCode.isFocused())
                    editText = etInputCode;
                else if (etInputNumber.isFocused())
                    editText = etInputNumber;
                // fullScroll can move focus, so the remembered field asks for it again; this runs
                // on every layout pass while the keyboard is open.
                if (heightDiff > 100) {
                    if (editText != null) {
                        //将SCrollView滚动到底
                        sc_scrollview.fullScroll(ScrollView.FOCUS_DOWN);
                        //保持焦点不变
                        editText.requestFocus();
                    }
                }
            }
        });
    }

    private void setRegisterPhone(String registerPhone) {
        // Numbers build up comma-separated under one key: an empty store becomes "A", then "A,B".
        // A number already found as a substring is not appended again.
        String registerNum = SPUtil.query("register_phone_num", String.class, "").toString();
        if(StringUtils.isEmpty(registerNum)) {
            SPUtil.update("register_phone_num", registerPhone);
        } else if(!registerNum.contains(registerPhone)){
            SPUtil.update("register_phone_num", registerNum + "," + registerPhone);
        }
    }

    private void checkHasRegister(String registerPhone) {
        String registerNum = SPUtil.query("register_phone_num", String.class, "").toString();
        // The same substring test on the stored list chooses the text: a number found in it gets
        // the "already applied, under review" message, any other the "application succeeded"
        // message.
        String registerStateTip = registerNum.contains(registerPhone) ? "当前手机号已经申请注册, 账号权限正在审核中, 审核结果将以短信通知您, 请耐性等待!" : "手机号注册申请成功, 审核结果将以短信通知您!";
        CommonDialog checkRegisterIfDialog  = new CommonDialog(context, "温馨提示", registerStateTip, "确定", null);
        checkRegisterIfDialog.show();
    }
}
