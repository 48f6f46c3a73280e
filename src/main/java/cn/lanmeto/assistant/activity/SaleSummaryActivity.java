/*
 * Lets the user enter a sales amount for today or yesterday and submit it to the server. initDate
 * stores each day's Date as the tag on its row, and dateSelected copies the chosen row's tag into
 * the date field while toggling the selected state of both rows. Submitting disables the button,
 * validates the amount and shows SaleSummaryConfirmDlg. Confirming calls editMoney, which sends
 * the amount and the date as yyyy-MM-dd through AppApi.editSaleSummary with this activity as the
 * listener. The button stays disabled until a validation failure, a cancel, onError or a
 * successful response enables it again.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.view.SaleSummaryConfirmDlg;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;

public class SaleSummaryActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {

    private TextView today;
    private RelativeLayout rlToday;
    private TextView yeday;
    private TextView tvSubmit;
    private TextView tvShopName;
    private TextView yedayTip;
    private TextView todayTip;
    private RelativeLayout rlYesDay;
    private EditText etMoney;
    /**
     * Null until dateSelected runs. initDate selects today, so after onCreate this holds today's
     * Date.
     */
    private Date date = null;
    private SaleSummaryConfirmDlg confirmDlg;
    /**
     * The same formatter renders both day labels and the request's "date" value, so what is shown
     * matches what is sent.
     */
    private SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

    public static void start(Context context) {
        Intent starter = new Intent(context, SaleSummaryActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_summary);
        initTitleBar();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    public void initViews() {
        confirmDlg = new SaleSummaryConfirmDlg(this);
        etMoney = ((EditText) findViewById(R.id.et_salesummary_money));
        tvSubmit = ((TextView) findViewById(R.id.tv_salesummary_submit));
        tvShopName = (TextView) findViewById(R.id.tv_salesummary_shopname);
        tvShopName.setText(MyApplication.getShopInfo().getShopName());
        tvSubmit.setOnClickListener(this);
        initDate();
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.tbv_nickname_edit);
        titleBar.setTitle(R.string.sale_summary_submit);
        titleBar.setBackIcon(this, true);
        TextView rightTextView = titleBar.getRightTextView("历史");
        rightTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleSummaryListActivity.start(SaleSummaryActivity.this);
            }
        });
    }

    private void initDate() {
        Calendar c = Calendar.getInstance();
        yedayTip = (TextView) findViewById(R.id.tv_salesummary_yesterday_t);
        yeday = (TextView) findViewById(R.id.tv_salesummary_yesterday);
        todayTip = (TextView) findViewById(R.id.tv_salesummary_today_t);
        today = (TextView) findViewById(R.id.tv_salesummary_today);
        rlYesDay = (RelativeLayout) findViewById(R.id.rl_salesummary_yesterday);
        rlToday = (RelativeLayout) findViewById(R.id.rl_salesummary_today);
        todayTip.setText("今天");
        // Each row's tag holds a Date, including the current time of day, and dateSelected reads
        // it back. Only the yyyy-MM-dd part ever reaches the request.
        today.setText(sf.format(c.getTime()));
        rlToday.setTag(c.getTime());
        // Calendar rolls across month and year boundaries. For example, 2024-03-01 minus one day
        // becomes 2024-02-29.
        c.add(Calendar.DATE, -1);
        yedayTip.setText("昨天");
        yeday.setText(sf.format(c.getTime()));
        rlYesDay.setTag(c.getTime());
        todayTip.setSelected(true);
        today.setSelected(true);
        rlYesDay.setOnClickListener(this);
        rlToday.setOnClickListener(this);
        // Selecting today here keeps date non-null before the user touches either row.
        dateSelected(R.id.rl_salesummary_today);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_salesummary_submit:
                validMoney();
                break;
            case R.id.rl_salesummary_yesterday:
                dateSelected(v.getId());
                break;
            case R.id.rl_salesummary_today:
                dateSelected(v.getId());
                break;
            default:
                break;
        }
    }

    private void dateSelected(int id) {
        // Any id other than the today row selects yesterday.
        boolean isToday = id == R.id.rl_salesummary_today;
        rlToday.setSelected(isToday);
        todayTip.setSelected(isToday);
        this.today.setSelected(isToday);
        rlYesDay.setSelected(!isToday);
        yedayTip.setSelected(!isToday);
        yeday.setSelected(!isToday);

        date = (Date) (isToday ? rlToday.getTag() : rlYesDay.getTag());
    }

    private void validMoney() {
        // Disabling the button blocks double submits. Every early return below enables it again,
        // and a confirmed submit keeps it disabled until the server answers.
        tvSubmit.setEnabled(false);
        String money = etMoney.getText().toString();
        if (!StringUtils.isEmpty(money)) {
            // The emptiness check below runs on the trimmed text, so it and everything after it
            // see the amount without surrounding whitespace.
            money = money.trim();
        }
        if (StringUtils.isEmpty(money)) {
            tvSubmit.setEnabled(true);
            ShowMessage.showToast(this, "金额不能为空~~");
            return;
        }
        // The amount is checked only character by character here and is never parsed to a number.
        if (!isNumberValid(money)) {
            tvSubmit.setEnabled(true);
            ShowMessage.showToast(this, "符号不正确~~");
            return;
        }
        if (date == null) {
            tvSubmit.setEnabled(true);
            ShowMessage.showToast(this, "日期为空不能提交~~");
            return;
        }

        // The anonymous listener can capture only a final local, so the trimmed amount is copied
        // into one.
        final String finalMoney = money;
        confirmDlg.showDlg(money, date, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // a null view means the dialog was cancelled
                if (v == null) {
                    tvSubmit.setEnabled(true);
                    return;
                }
                // The button stays disabled while the request is in flight. editResponse or
                // onError enables it again.
                editMoney(finalMoney);
            }
        });
    }

    /**
     * Allows only digits, '+', '-' and '.', with at least one digit. A '.' may come once but not
     * first, and a '+' or '-' only first. For example, "12.5" and "-3" pass, while ".5", "1-2",
     * "1.2.3" and "-" fail.
     */
    private boolean isNumberValid(String num) {
        if (num == null || num.length() == 0) {
            return false;
        }
        boolean hasDigit = false;
        boolean hasDot = false;
        for (int i = 0; i < num.length(); i++) {
            char c = num.charAt(i);
            if (c > '9' || c < '0') {
                if (c == '-' || c == '+' || c == '.') {

                } else {
                    return false;
                }
            }
            // Worked cases beyond the Javadoc: "1." passes because a trailing dot is allowed, and
            // "-.5" passes because its dot is at index 1. "+-1" fails at the '-' on index 1.
            if (c == '.' && i == 0) {
                return false;
            }
            if (c == '-' && i != 0) {
                return false;
            }
            if (c == '+' && i != 0) {
                return false;
            }
            if (c == '.') {
                if (hasDot) {
                    return false;
                }
                hasDot = true;
            }
            if (c >= '0' && c <= '9') {
                hasDigit = true;
            }
        }
        // Text made only of signs or a dot, such as "+", reaches here with hasDigit false and is
        // rejected.
        return hasDigit;
    }

    private void editMoney(String money) {
        // Re-checks the same inputs at confirmation time and enables the button again if either is
        // missing.
        if (date == null || StringUtils.isEmpty(money)) {
            tvSubmit.setEnabled(true);
            ShowMessage.showToast(this, "日期或金额为空不能提交~~");
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        // The amount goes out as the validated string, so "+5" or "1." is sent exactly as typed.
        params.put("entryAmount", money);
        params.put("date", sf.format(date));
        // The response comes back through onSuccess or onError, matched by AppApi.Action.
        AppApi.editSaleSummary(this, this, params);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object response) {
        hideProgressDialog();
        switch (action) {
            case API_SP_EDIT_SALE_SUMMARY_FORM:
                editResponse((BaseResponsePageObj) response);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMessage, Object data) {
        hideProgressDialog();
        // The button is enabled again for every failed action, not only the sale summary request.
        tvSubmit.setEnabled(true);
        switch (action) {
            case API_SP_EDIT_SALE_SUMMARY_FORM:
                ShowMessage.showToast(this, "上报失败:" + errorMessage);
                break;
            default:
                break;
        }
    }

    private void editResponse(BaseResponsePageObj obj) {
        ShowMessage.showToast(this, "上报成功");
        tvSubmit.setEnabled(true);
        // Finishing closes the screen after a successful report.
        finish();
    }
}
