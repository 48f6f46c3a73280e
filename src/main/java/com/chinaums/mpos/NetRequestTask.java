/*
 * Runs one encrypted request off the UI thread and reports the result through a Callback.
 * onPreExecute can show a progress dialog. doInBackground encodes the request, sends it and parses
 * the reply, while transport progress flows back through ProgressPublisher, publishEvent and
 * onProgressUpdate into that dialog. doRequest returns either the parsed response or the exception
 * it caught, and onPostExecute sorts that value by type into success, failure, timeout or session
 * loss. When the context is an Activity, each outcome is posted with runOnUiThread through a small
 * notifier Runnable; otherwise the callback is called directly.
 */
package com.chinaums.mpos;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.app.NetManager.TIMEOUT;
import com.chinaums.mpos.net.NoSessionException;
import com.chinaums.mpos.net.SystemException;
import com.chinaums.mpos.net.TcpTransporter.Direction;
import com.chinaums.mpos.net.TimeoutException;
import com.chinaums.mpos.net.base.BaseRequest;
import com.chinaums.mpos.net.base.BaseResponse;

/**
 * Network request task.
 * 
 */
public class NetRequestTask extends AsyncTask<Void, ProgressEvent, Object> {

    // ============================== 属性定义 ==============================

    /** 网络管理器 */
    final NetManager manager;
    /** 进度对话框显示消息 */
    private final String[] messages;
    /** 请求报文 */
    private final BaseRequest request;
    /** 本次请求的报文密钥 */
    private final String key;
    /** 报文类型 */
    private final Class responseClass;
    /** 回调接口 */
    private final Callback callback;
    /** 请求时延 */
    private final TIMEOUT timeout;
    /** 当前上下文 */
    private final Context context;
    /** 是否显示进度对话框 */
    private final boolean showProgress;

    // ============================== 方法定义 ==============================

    public NetRequestTask(NetManager manager, boolean showProgress, Context context, String[] messages,
            BaseRequest request, String key, TIMEOUT timeout, Class responseClass,
            Callback callback) {
        this.manager = manager;
        this.showProgress = showProgress;
        this.context = context;
        this.messages = messages;
        this.request = request;
        this.key = key;
        this.timeout = timeout;
        this.responseClass = responseClass;
        this.callback = callback;
    }

    /**
     * Every exception is caught and returned as the result, so nothing is thrown on the background
     * thread and onPostExecute can tell outcomes apart by type.
     */
    protected Object doRequest(Void... params) {
        try {
            ProgressListener progressListener = new ProgressPublisher(this);

            // The risk info is attached before encoding so that it is part of the encoded bytes;
            // it is whatever SessionHolder last stored.
            request.riskInfo = request.buildRiskInfo(SessionHolder.getRiskInfo());
            byte[] rawRequest = NetManager.encodeRequest(manager, request, key);
            // transmit receives the timeout's numeric value and a listener that forwards each
            // progress event to this task.
            byte[] rawResponse = NetManager.getTransporter(manager).transmit(rawRequest, timeout.getValue(),
                    progressListener);

            // The key used by encodeRequest is also passed to parseResponse, so one key covers
            // both directions of this request.
            return NetManager.parseResponse(manager, rawResponse, responseClass, key);
        } catch (Exception e) {
            return e;
        }
    }

    /** 供进度监听器发布进度 */
    void publishEvent(ProgressEvent event) {
        // Called by ProgressPublisher during transmit to reach the protected publishProgress.
        publishProgress(event);
    }

    protected void reportProgress(ProgressEvent... values) {
        // At least three messages are needed: index 0 for sending, 1 for any other direction and 2
        // for receiving. Shorter arrays leave the dialog text unchanged.
        if (this.messages.length < 3) {
            return;
        }
        // Events can arrive batched; only the newest counts, since each update replaces the dialog
        // text.
        ProgressEvent event = values[values.length - 1];
        if (event.direction == Direction.Sending)
            DialogUtil.updateProgress(this.context, this.messages[0], "");
        else if (event.direction == Direction.Receiving)
            DialogUtil.updateProgress(this.context, this.messages[2], "");
        else {
            DialogUtil.updateProgress(this.context, this.messages[1], "");
        }
    }

    @Override
    protected Object doInBackground(Void... params) {
        return doRequest(params);
    }

    @Override
    protected void onPostExecute(Object result) {
        try {
            // The progress dialog is closed before any callback runs.
            if (this.showProgress)
                DialogUtil.dismissProgress();

            // doRequest never returns a null exception, so null here means parseResponse returned
            // null; this is reported as a communication error.
            if (result != null) {
                if ((result instanceof BaseResponse)) {
                    BaseResponse response = (BaseResponse) result;
                    boolean hasError;
                    // hasError can itself throw on a malformed reply. That case is logged and
                    // reported as a failure carrying the exception message and the response, and
                    // the method returns before any success handling.
                    try {
                        hasError = response.hasError();
                    }
                    catch (Exception e) {
                        Logger.error("应答报文异常: ", e);
                        if ((this.context instanceof Activity))
                            ((Activity) this.context).runOnUiThread(new ExceptionNotifier(this, this.callback,
                                    this.context, e, response));
                        else
                            this.callback.onFail(this.context, null, e.getLocalizedMessage(), response);
                        return;
                    }

                    // A reply without error goes to onSuccess; a reply with error passes its own
                    // error code and message to onFail.
                    if (!hasError) {
                        if ((this.context instanceof Activity))
                            ((Activity) this.context).runOnUiThread(new SuccessResponseNotifier(this,
                                    this.callback, this.context, response));
                        else {
                            this.callback.onSuccess(this.context, response);
                        }
                    }
                    else if ((this.context instanceof Activity))
                        ((Activity) this.context).runOnUiThread(new ErrorResponseNotifier(this,
                                this.callback, this.context, response));
                    else
                        this.callback.onFail(this.context, response.getErrorCode(),
                                response.getErrorMsg(), response);

                    return;
                }

                // Exceptions are checked in this order: timeout, system error, session loss, then
                // anything else as a network data error.
                if ((result instanceof TimeoutException)) {
                    Logger.error("应答超时: ", (TimeoutException) result);
                    if ((this.context instanceof Activity))
                        ((Activity) this.context)
                                .runOnUiThread(new TimeoutNotifier(this, this.callback, this.context));
                    else
                        this.callback.onTimeout(this.context);
                }
                else if ((result instanceof SystemException)) {
                    SystemException ex = (SystemException) result;
                    Logger.error("系统错误: ", ex);
                    if ((this.context instanceof Activity))
                        ((Activity) this.context).runOnUiThread(new SystemErrorNotifier(this, this.callback,
                                this.context, ex));
                    else
                        this.callback.onFail(this.context, ex.getErrorCode(), ex.getMessage(), null);
                }
                else if ((result instanceof NoSessionException)) {
                    // Session loss never reaches the callback. With an Activity, an alert is shown
                    // whose action clears the session; otherwise the session is cleared at once.
                    NoSessionException ex = (NoSessionException) result;
                    Logger.error("会话超时: ", ex);
                    if ((this.context instanceof Activity))
                        ((Activity) this.context).runOnUiThread(new NoSessionNotifier(this, this.context, ex));
                    else
                        SessionHolder.clear(this.context);
                }
                else {
                    Logger.error("其他异常: ", (Exception) result);
                    if ((this.context instanceof Activity))
                        ((Activity) this.context)
                                .runOnUiThread(new NetworkErrorNotifier(this, this.callback, this.context));
                    else
                        this.callback.onFail(this.context, null, "网络数据错误", null);
                }
            }
            else {
                Logger.warn("没有应答数据");
                if ((this.context instanceof Activity))
                    ((Activity) this.context)
                            .runOnUiThread(new CommErrorNotifier(this, this.callback, this.context));
                else {
                    this.callback.onFail(this.context, null, "通讯错误！", null);
                }
            }
        }
        catch (Exception e) {
            // Any exception thrown while dispatching, including one from a callback, is reported
            // as a failure with no code and no response.
            this.callback.onFail(this.context, null, e.getLocalizedMessage(), null);
        }
    }

    @Override
    protected void onPreExecute() {
        try {
            // Any failure here is swallowed, including an empty messages array, so the request
            // still runs.
            if (this.showProgress)
                DialogUtil.showProgress(this.context, this.messages[0], false);
        }
        catch (Exception e) {
        }
    }

    @Override
    protected void onProgressUpdate(ProgressEvent... progress) {
        reportProgress(progress);
    }
}
