/*
 * Lists POS log files and opens PosLogActivity for the tapped one. onCreate loads the file list
 * before it builds the adapter, because the adapter and its click handler both use logList. A
 * tap's position indexes into that same list, and only the file's name is passed on. The
 * ApiRequestListener callbacks just hide the progress dialog.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.PosLogListAdapter;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.pos.utils.PosLogUtil;
import cn.lanmeto.assistant.view.TitleBarView;

import java.io.File;
import java.util.List;

/**
 * pos日志列表
 */
public class PosLogListActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {
    private RecyclerView recyclerView;

    private List<File> logList;
    private PosLogListAdapter mPosLogListAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, PosLogListActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_log_list);
        initTitleBar();
        // Must run before initView, or the adapter would be built with a null list.
        getLogList();
        initView();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tbv_question_create);
        titleBarView.setTitle("pos日志列表");
        titleBarView.setBackIcon(this, true);
    }

    private void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        mPosLogListAdapter = new PosLogListAdapter(logList, new PosLogListAdapter.OnPosLogItemClick() {
            @Override
            public void onClick(int position) {
                // The position indexes logList directly, the same list given to the adapter; the
                // list is loaded once, so files created later appear only when the screen is
                // reopened.
                File file = logList.get(position);
                PosLogActivity.start(context, file.getName());
            }
        });
        recyclerView.setAdapter(mPosLogListAdapter);
    }


    private void getLogList() {
        // The list is kept as returned and is not re-read on resume.
        logList = PosLogUtil.getLogFileList();
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public void onSuccess(AppApi.Action action, Object returnValue) {
        hideProgressDialog();
    }

    @Override
    public void onError(AppApi.Action action, int errorType, String message, Object returnValue) {
        hideProgressDialog();
    }
}
