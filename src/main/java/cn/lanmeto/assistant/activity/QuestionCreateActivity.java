/*
 * A feedback screen: the user types text, and submitting it sends the text with app and device
 * details through AppApi, then shows a toast and closes on success. The submit button stays
 * disabled while a request may be in flight and is re-enabled on empty input, success or error.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class QuestionCreateActivity extends BaseActivity implements View.OnClickListener,ApiRequestListener {

    private EditText editText;
    private TextView submit;

    /**
     * Starts the screen with no extras.
     */
    public static void start(Context context){
        Intent starter = new Intent(context,QuestionCreateActivity.class);
        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_question_create);
        initTitleBar();
        initView();
    }

    private void initTitleBar(){
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tbv_question_create);
        titleBarView.setTitle("意见反馈");
        titleBarView.setBackIcon(this, true);
    }

    private void initView(){
        editText = (EditText) findViewById(R.id.id_question_create_edit);
        submit = (TextView) findViewById(R.id.tv_question_create_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_question_create_submit:

                // Disabled first to block double submits; every exit path below re-enables it.
                submit.setEnabled(false);

                String content = editText.getText().toString();
                if (content != null)
                    content = content.trim();
                // Whitespace-only input is trimmed to empty and rejected before any request is
                // made.
                if (StringUtils.isEmpty(content)) {
                    submit.setEnabled(true);
                    ShowMessage.showToast(this, "填写内容为空~");
                    return;
                }

                Map map = new HashMap<>();
                map.put("content", content);
                map.put("appType", MyApplication.getAppInfo().getAppType());
                map.put("umallVersion", MyApplication.getAppInfo().getVersionName());
                map.put("deviceName", android.os.Build.MODEL);
                // For example, "Android:" followed by the system release string.
                map.put("appVersion", "Android:" + Build.VERSION.RELEASE);
                showProgressDialog();
                // This activity is both the context and the listener for the result callbacks.
                AppApi.submitQuestion(this, this, map);
                break;

            default:
                break;

        }
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result) {
        hideProgressDialog();
        submit.setEnabled(true);
        switch (actionId) {
            case API_SP_SUBMIT_QUESTION_FORM:
                ShowMessage.showToast(this, "提交成功");
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action actionId, int errorCode, String message, Object result) {
        hideProgressDialog();
        submit.setEnabled(true);
        // Every error, whatever the action, shows the server message and leaves the text in place
        // for a retry.
        ShowMessage.showToast(this, "提交失败:"+message);
    }
}
