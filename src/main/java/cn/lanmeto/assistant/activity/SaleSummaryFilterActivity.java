/*
 * Lets the user pick a start date and an end date and returns them to the calling activity. Each
 * picker popup writes its formatted text into a TextView and its timestamp into that view's tag.
 * Submitting compares the two tags and, if they are in order, returns both texts as "start_date"
 * and "end_date" extras with RESULT_OK. A date that was never picked leaves a null tag, which
 * skips the order check, and its TextView text is returned as it stands.
 */
package cn.lanmeto.assistant.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.view.TitleBarView;
import cn.lanmeto.assistant.view.timepicker.TimePickPopup;
import cn.lanmeto.assistant.view.timepicker.YearDayPickPopup;

import com.melnodex.utils.ShowMessage;

public class SaleSummaryFilterActivity extends BaseActivity implements View.OnClickListener {


    private TextView tvSubmit;
    private TextView tvStart;
    private TextView tvEnd;

    /**
     * Has to be started for a result. The caller tells this screen's reply apart by requestCode.
     */
    public static void start(Activity context, int requestCode) {
        Intent starter = new Intent(context, SaleSummaryFilterActivity.class);
        context.startActivityForResult(starter, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sale_summary_filter);
        initTitleBar();
        initViews();
    }

    public void initViews() {
        tvSubmit = ((TextView) findViewById(R.id.tv_salesummary_f_submit));
        tvStart = ((TextView) findViewById(R.id.tv_salesummary_f_start));
        tvEnd = ((TextView) findViewById(R.id.tv_salesummary_f_end));

        tvSubmit.setOnClickListener(this);
        tvStart.setOnClickListener(this);
        tvEnd.setOnClickListener(this);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.tbv_sale_summary_f);
        titleBar.setTitle(R.string.sale_summary_submit);
        titleBar.setBackIcon(this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_salesummary_f_end:
                pickEndDate();
                break;
            case R.id.tv_salesummary_f_start:
                pickStartDate();
                break;
            case R.id.tv_salesummary_f_submit:
                validMoney();
                break;
        }
    }

    private void pickStartDate() {
        YearDayPickPopup popup = new YearDayPickPopup(this, new TimePickPopup.OnTimeSaveListener() {
            @Override
            public void onTimeSave(long timeStamp, String date, String day) {
                // The label joins the popup's date and day strings with "-". The tag keeps the raw
                // timestamp, boxed as a Long, which validMoney casts back.
                tvStart.setText(date + "-" + day);
                tvStart.setTag(timeStamp);
            }
        });
        popup.showHorizontalFromBottom(tvStart);
    }


    private void pickEndDate() {
        YearDayPickPopup popup = new YearDayPickPopup(this, new TimePickPopup.OnTimeSaveListener() {
            @Override
            public void onTimeSave(long timeStamp, String date, String day) {
                tvEnd.setText(date + "-" + day);
                tvEnd.setTag(timeStamp);
            }
        });
        popup.showHorizontalFromBottom(tvEnd);
    }

    private void validMoney() {
        tvSubmit.setEnabled(false);
        // An unpicked view has a null tag, and casting null to Long passes it through as null.
        if (!vaildDate((Long) tvStart.getTag(), (Long) tvEnd.getTag())) {
            tvSubmit.setEnabled(true);
            return;
        }
        Intent intent = new Intent();
        // The displayed text is returned, not the timestamp, so the receiver gets strings in the
        // label's format.
        intent.putExtra("start_date", tvStart.getText().toString());
        intent.putExtra("end_date", tvEnd.getText().toString());
        setResult(RESULT_OK, intent);
        finish();
    }

    private boolean vaildDate(Long start, Long end) {
        // A missing start or end counts as valid, so a one-sided or empty filter can still be
        // submitted.
        if (start == null || end == null) {
            return true;
        }
        // Equal timestamps pass. Only a start strictly after the end is rejected.
        if (start > end) {
            ShowMessage.showToast(this, "开始日期必须小于结束日期");
            return false;
        }
        return true;
    }
}
