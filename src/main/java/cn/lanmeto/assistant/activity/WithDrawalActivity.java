/*
 * Lets the merchant request a manual withdrawal on a chosen weekday. onCreate reads the
 * auto-withdrawal date and account status from the intent and fills the views. initByStatus can
 * then stop the flow with a notice dialog; otherwise a pre-withdrawal check is sent through
 * WithDrawal, and its result arrives in onSuccess or onError. A passing check enables the date row
 * and submit button and sets drawalDay. A picked weekday can replace that day, and submitting asks
 * for confirmation before sending drawalDay. Success opens the withdrawal history and closes this
 * screen.
 */
package cn.lanmeto.assistant.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.WithdrawalCheckBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.WithDrawal;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.DatePickDlg;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.DateUtil;
import com.melnodex.utils.ShowMessage;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 手动提现页
 *
 */
public class WithDrawalActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener, DatePickDlg.OnDateChangedListener {

    private TextView tvShopName;
    private TextView tvShopStatus;
    private TextView tvFee;
    private TextView tvDate;
    private LinearLayout llDate;
    private Button btSubmit;
    private TextView tvDesc;
    private TextView tvDesc2;
    private WithDrawal withDrawal;
    /**
     * Shows month and day only, for the date row and the "auto withdrawal" status labels.
     */
    private SimpleDateFormat format = new SimpleDateFormat("MM月dd日");
    /**
     * Auto-withdrawal date in epoch milliseconds from the intent; 0 when the extra is missing.
     */
    private long date;
    /**
     * 1 means frozen; a missing extra gives -1, which initByStatus treats as normal because it
     * only tests for 1.
     */
    private int status;
    /**
     * The day that is submitted. It starts as the current time and is replaced by tomorrow (the
     * first day the date dialog offers) after a passing check, or by a weekday picked there.
     */
    private Calendar drawalDay = Calendar.getInstance();

    /**
     * Switched between the coloured and grey calendar icon by setWithDrawalEnable to show whether
     * a date can be picked.
     */
    private ImageView ivDate;

    /**
     * 页面入口
     *
     * @param context Context
     * @param date    可提现日期
     * @param status  状态 1:冻结 非1正常
     */
    public static void start(Activity context, long date, int status) {
        // These extra keys must match the ones onCreate reads back.
        Intent intent = new Intent(context, WithDrawalActivity.class);
        intent.putExtra("intent_key_date", date);
        intent.putExtra("intent_key_status", status);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_with_drawal);
        // WithDrawal sends the check and submit requests; their results come back to this activity
        // as the ApiRequestListener.
        withDrawal = new WithDrawal(this);

        // 获取传递参数
        date = getIntent().getLongExtra("intent_key_date", 0);
        status = getIntent().getIntExtra("intent_key_status", -1);

        initTitleBar();
        // Must run before init and initByStatus, which write to the views it looks up.
        initViews();
        init();
        // 通过提现状态判断并显示相应状态的页面
        if (!initByStatus()) {
            //非正常状态
            return;
        }
        // 网络请求,检查提现情况
        requestData();
    }

    private void initViews() {
        tvShopName = (TextView) findViewById(R.id.tv_shop_name);
        tvShopStatus = (TextView) findViewById(R.id.tv_shop_status);
        tvFee = (TextView) findViewById(R.id.tv_fee);
        ivDate = (ImageView) findViewById(R.id.iv_date);
        tvDate = (TextView) findViewById(R.id.tv_date);
        tvDesc = (TextView) findViewById(R.id.tv_desc);
        tvDesc2 = (TextView) findViewById(R.id.tv_desc2);
        llDate = (LinearLayout) findViewById(R.id.ll_date);
        btSubmit = (Button) findViewById(R.id.btn_submit);
        btSubmit.setOnClickListener(this);
        llDate.setOnClickListener(this);
        tvFee.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBarView mTitleBarView = (TitleBarView) findViewById(R.id.tbv_drawal_titlebar);
        mTitleBarView.setTitle("手动提现");
        mTitleBarView.setBackIcon(this, true);

        TextView mRightBtn = mTitleBarView.getRightTextView("说明");
        mRightBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                H5URL.start(WithDrawalActivity.this, H5URL.SALES_WITHDRAWAL_HELP, false);
            }
        });


    }

    /**
     * 通过提现状态判断并显示相应状态的页面
     *
     * @return 状态为正常时，返回 true，否则返回 false
     */
    private boolean initByStatus() {
        // The three blocking cases are tested in order and the first match wins; each shows a
        // dialog and puts the auto date in the date row.
        if (status == 1) {
            // 处于冻结中
            showConfirmDialog("账户已冻结,暂时不能手动提现");
            tvShopStatus.setText("账户已冻结");
            tvDate.setText(format.format(new Date(date)));
            return false;
        }

        if (WithDrawal.isTheDayBefore(date, System.currentTimeMillis())) {
            // 今天是自动提现日的前一天, 则不允许手动提现
            showConfirmDialog("明日系统会自动提现,不用手动操作了");
            tvShopStatus.setText(format.format(new Date(date)) + "自动提现");
            tvDate.setText(format.format(new Date(date)));
            return false;
        }

        if (WithDrawal.isWeekDayBefore(date)) {
            // 判断周六日是否在可提现日期之前
            showConfirmDialog("因周六日银行不打款，系统会在下一个提现日自动提现，不用手动操作啦");
            tvShopStatus.setText(format.format(new Date(date)) + "自动提现");
            tvDate.setText(format.format(new Date(date)));
            return false;
        }

        // Only when no blocking case applies does onCreate go on to send the server check.
        return true;
    }

    private void init() {
        // The date row stays locked until a passing check calls setWithDrawalEnable(true).
        llDate.setEnabled(false);
        tvShopName.setText(MyApplication.getShopInfo().getShopName());
        // Html.fromHtml renders the fee label with the amount 2 in a highlight colour between grey
        // text.
        tvFee.setText(Html.fromHtml(
                "<font color=\"#333333\">手续费: 每次</font>"
                        + "<font color=\"#FC4319\">"
                        + 2 +
                        "</font><font color=\"#333333\">元</font>")
        );
    }


    private void requestData() {
        // The progress dialog is hidden again in onSuccess or onError, whichever answers.
        showProgressDialog();
        // 提现前检查
        withDrawal.widrawalCheck(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_date:
                // 选择提现日期
                showDateDialog();
                break;
            case R.id.tv_fee:
                showConfirmDialog("手动提现手续费每次2元，手续费为第三方清算机构收取");
                break;
            case R.id.btn_submit:
                // 提交申请
                toSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * 显示日期选择
     */
    private void showDateDialog() {
        // The dialog receives the auto date and the date text view; the picked date comes back
        // through onDateChanged because this activity is passed as the listener.
        new DatePickDlg(this)
                .showDlg(date, tvDate, this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object response) {
        // Hidden first so the spinner goes away for every action, including unknown ones.
        hideProgressDialog();
        switch (action) {
            case API_WITHDRAWAL_CHECK_FORM:
                // 提现前检查请求成功,取得服务器返回数据
                withDrawalCheck((BaseResponsePageObj) response);
                break;
            case API_WITHDRAWAL_SUBMIT_FORM:
                // 提现申请成功
                WithDrawal.startWithDrawalHistory(context);
                // Finishing removes the form, so back from the history screen does not return to a
                // request that has already been sent.
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String message, Object exception) {
        hideProgressDialog();
        switch (action) {
            case API_WITHDRAWAL_CHECK_FORM:
                // 提现前检查请求失败
                ShowMessage.showToast(this, message);
                // A failed check locks both the submit button and the date row.
                setWithDrawalEnable(false);
                break;
            case API_WITHDRAWAL_SUBMIT_FORM:
                // 提现申请失败
                ShowMessage.showToast(this, message);
                break;
            default:
                break;
        }
    }

    /**
     * 处理提现前检查请求服务返回数据
     *
     * @param response 服务返回数据
     */
    private void withDrawalCheck(BaseResponsePageObj response) {
        // The business object is cast to WithdrawalCheckBean; its isCheck flag selects between the
        // two branches.
        WithdrawalCheckBean drawalCheck = (WithdrawalCheckBean) response.getBusinessObj();
        if (drawalCheck.isCheck()) {
            // When the check passes, the default withdrawal day is tomorrow.
            drawalDay = WithDrawal.getDay(System.currentTimeMillis(), 1);
            tvDate.setText(format.format(drawalDay.getTime()));
            setWithDrawalEnable(true);
        } else {
            // 弹对话框
            showConfirmDialog(drawalCheck.getMsg());
            // The server's own status text replaces the shop status line.
            tvShopStatus.setText(drawalCheck.getStatusDesc());

            setWithDrawalEnable(false);
            tvDate.setText(format.format(new Date(date)));
        }
    }

    /**
     * Enables or disables the submit button and date row together, and swaps the calendar icon to
     * match.
     */
    private void setWithDrawalEnable(boolean enable) {
        btSubmit.setEnabled(enable);
        llDate.setEnabled(enable);
        if (enable) {
            ivDate.setImageResource(R.drawable.icon_calendar);
        } else {
            ivDate.setImageResource(R.drawable.icon_calendar_gray);
        }
    }

    @Override
    public void onDateChanged(boolean isOk, int year, int month, int dayOfWeek, int day, long orignalTimeInSaveZone, String fmDate) {
        // A cancelled picker leaves drawalDay and the date text unchanged.
        if(!isOk){
            return;
        }
        // A weekend pick only shows a warning and keeps the earlier day; for example, picking a
        // Sunday after a passing check leaves tomorrow selected.
        if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            ShowMessage.showToast(this, getString(R.string.withdraw_cash_warn));
        } else {
            // Only a weekday pick reaches this branch, so drawalDay takes the picker's time and
            // the row shows the picker's formatted text.
            drawalDay.setTimeInMillis(orignalTimeInSaveZone);
            tvDate.setText(fmDate);
        }
    }

    /**
     * 显示提示对话框.
     *
     * @param msg 对话框消息
     */
    private void showConfirmDialog(String msg) {
        // Single notice dialog used for every blocking message and for the fee explanation.
        new CommonDialog(
                this,
                "提示",
                msg,
                "确定",
                null)
                .show();
    }


    private void toSubmit() {

        // The weekend test is repeated because the default day can itself fall on a weekend. If
        // the check passes on a Friday, drawalDay becomes Saturday, and submitting is refused
        // until a weekday is picked.
        int dayOfWeek = DateUtil.getWeek(drawalDay.getTime());

        if (dayOfWeek == Calendar.SATURDAY || dayOfWeek == Calendar.SUNDAY) {
            ShowMessage.showToast(this, getString(R.string.withdraw_cash_warn));
            return;
        }

        // 显示对话框提示,点击确定后,提交申请
        new CommonDialog(
                this,
                "提示",
                "确定申请手动提现？",
                "确定",
                "取消",
                new CommonDialog.OnDialogListener() {

                    // The request is sent only from this confirmation callback, never directly
                    // from the button.
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        // 提交申请
                        postSubmitWithDrawal();

                    }
                })
                .show();
    }

    private void postSubmitWithDrawal() {
        showProgressDialog();
        // Sends the chosen day; the reply returns as API_WITHDRAWAL_SUBMIT_FORM in onSuccess or
        // onError.
        withDrawal.submit(drawalDay.getTime(), this);
    }
}
