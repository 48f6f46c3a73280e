/*
 * Declares a listener for code bind results, given as a success flag plus a payload, and two
 * static calls that take a context, a parameter map and a PayCallBackModel listener.
 */
package cn.lanmeto.assistant.model;

import android.content.Context;

import java.util.HashMap;

public class CodeBindCallBackModel {

    public interface CodeBindCallBackListener {

        void codeBindCallBackResult(boolean isSuccess, Object object);
    }

    public static void codeChangeCallBack(final Context context, HashMap<String, Object> paramMap,
            final PayCallBackModel.PayCallBackListener payCallBackListener) {

    }

    public static void codeBindCallBack(final Context context, HashMap<String, Object> paramMap,
            final PayCallBackModel.PayCallBackListener payCallBackListener) {


    }

}
