/*
 * Watches incoming SMS broadcasts and passes the body of any message that matches a six-digit
 * login-code pattern to a listener. The listener is held in a static field, so setting it through
 * any instance applies to every instance. It has to be registered before a matching message
 * arrives.
 */
package cn.lanmeto.assistant.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import java.util.regex.Pattern;

/**
 * 监听短信广播
 */

public class SMSBroadcastReceiver extends BroadcastReceiver {
    // 短信广播的action
    public static final String SMS_RECEIVED_ACTION = "android.provider.Telephony.SMS_RECEIVED";
    private static MessageListener mMessageListener;
    /**
     * The whole body must match: any text, the login-code phrase, exactly six digits, more text,
     * then the one-hour validity phrase.
     */
    private String pattern = ".*登录验证码为[\\d]{6}.+有效期1小时.*";

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(SMS_RECEIVED_ACTION)) {
            // 接收由SMS传过来的数据,通过pdus可以获得接收到的所有短信消息
            Object[] objArray = (Object[]) intent.getExtras().get("pdus");

            for (Object obj : objArray) {
                // 构建短信对象
                SmsMessage sms = SmsMessage.createFromPdu((byte[]) obj);
                sms.getDisplayOriginatingAddress();
                String body = sms.getDisplayMessageBody();
                // An empty body ends processing of the whole broadcast, so any PDUs after it are
                // not examined.
                if (TextUtils.isEmpty(body)) return;
                boolean isSubmit = Pattern.matches(pattern, body);
                if (isSubmit) {
                    mMessageListener.onReceived(body);
                }
            }
        }
    }

    public void setOnReceivedMessageListener(MessageListener messageListener) {
        SMSBroadcastReceiver.mMessageListener = messageListener;
    }

    public interface MessageListener {
        void onReceived(String message);
    }
}
