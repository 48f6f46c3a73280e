/*
 * Hosts SaleSummaryListFragment in a container below a title bar. The "筛选" button opens
 * SaleSummaryFilterActivity for a result under REQUESTCODE. onActivityResult hands the returned
 * start and end strings to the fragment through setFliter.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.SaleSummaryListFragment;
import cn.lanmeto.assistant.view.TitleBarView;

public class SaleSummaryListActivity extends BaseActivity {

    /**
     * Matches the filter screen's reply in onActivityResult.
     */
    private final int REQUESTCODE = 23988;
    private SaleSummaryListFragment fragment;


    public static void start(Context context) {
        Intent starter = new Intent(context, SaleSummaryListActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container_titlebar);
        initTitleBar();
        fragment = SaleSummaryListFragment.newInstance();
        addFragment(R.id.id_container_fragment, fragment);
    }

    private void initTitleBar() {
        TitleBarView titleBar = (TitleBarView) findViewById(R.id.id_container_title);
        titleBar.setBackIcon(this, true);
        titleBar.setTitle(R.string.sale_summary_submit);
        TextView filterTextView = titleBar.getRightTextView("筛选");
        filterTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SaleSummaryFilterActivity.start(SaleSummaryListActivity.this, REQUESTCODE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode is not checked. The filter screen attaches data only alongside RESULT_OK, so
        // backing out of it gives null data and stops here.
        if (requestCode != REQUESTCODE || data == null || fragment == null) {
            return;
        }
        String startDate = data.getStringExtra("start_date");
        String endDate = data.getStringExtra("end_date");
        // Either string may be a date label or, if it was never picked, the filter screen's
        // unchanged text.
        fragment.setFliter(startDate, endDate);
    }
}
