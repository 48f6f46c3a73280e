/*
 * Shows the text of one POS log file, named by the "fileName" extra, and lets the user upload it.
 * The file is read for display in onCreate and read again at upload time, so the upload carries
 * the contents at that moment. The upload button is disabled while the request runs and is enabled
 * again only on error. Results arrive through the ApiRequestListener callbacks.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.pos.utils.PosLogUtil;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;

import java.util.HashMap;

/**
 * pos日志
 */
public class PosLogActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {

    private TextView logTv, uploadTv;
    private String fileName;


    /**
     * fileName is a bare file name, such as the File.getName value passed from the list screen,
     * and PosLogUtil resolves it.
     */
    public static void start(Context context, String fileName) {
        Intent intent = new Intent(context, PosLogActivity.class);
        intent.putExtra("fileName", fileName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pos_log);
        fileName = getIntent().getStringExtra("fileName");
        initTitleBar();
        initView();
        logTv.setText(PosLogUtil.readLogFile(fileName));
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tbv_question_create);
        // The title bar shows the file name instead of a fixed label.
        titleBarView.setTitle(fileName);
        titleBarView.setBackIcon(this, true);
    }


    private void initView() {
        logTv = (TextView) findViewById(R.id.tv_log_view);
        uploadTv = (TextView) findViewById(R.id.upload_log_tv);
        uploadTv.setOnClickListener(this);
    }

    private void uploadLogContent() {
        // The payload pairs the file name and its current contents with the mall, shop and
        // assistant ids of the signed-in user.
        HashMap<String, Object> map = new HashMap<>();
        map.put("name", fileName);
        map.put("mallId", MyApplication.getShopInfo().getMallId());
        map.put("shopId", MyApplication.getShopInfo().getShopId());
        map.put("assistantId", MyApplication.getUserInfo().getAssistantId());
        map.put("content", PosLogUtil.readLogFile(fileName));
        // This activity is passed as the listener, so the reply comes to onSuccess or onError.
        AppApi.uploadLogContent(context, this, map);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.upload_log_tv:
                // Disabling the button blocks duplicate uploads until a reply arrives.
                uploadTv.setEnabled(false);
                uploadTv.setText("上传日志");
                uploadLogContent();
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object returnValue) {
        hideProgressDialog();
        ShowMessage.showToast(this, "日志上传成功!");
        // The button stays disabled after success, so a file can be uploaded at most once per
        // visit unless an error occurs.
        uploadTv.setText("日志已上传");
    }

    @Override
    public void onError(AppApi.Action action, int errorType, String message, Object returnValue) {
        hideProgressDialog();
        ShowMessage.showToast(this, "日志上传失败:" + message);
        // Enabled again so the user can retry after a failure.
        uploadTv.setEnabled(true);
    }
}
