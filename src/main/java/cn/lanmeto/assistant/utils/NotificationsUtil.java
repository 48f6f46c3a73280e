package cn.lanmeto.assistant.utils;

import android.content.Context;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.ShowMessage;

import java.io.IOException;
import java.net.SocketTimeoutException;

/**
 * Tells the user why a request without an answer failed.
 */
public class NotificationsUtil {

    /** A timeout, another network failure, or any other error (with its message). */
    public static void ToastReasonForFailure(Context context, Exception e) {
        String message;
        if (e instanceof SocketTimeoutException) {
            message = context.getString(R.string.network_error_timeout);
        } else if (e instanceof IOException) {
            message = context.getString(R.string.network_error_please_check);
        } else {
            message = "操作失败" + (e == null || e.getMessage() == null ? "" : ":" + e.getMessage());
        }
        LogUtils.e("request failed: " + e);
        ShowMessage.ShowToast(context, message);
    }
}
