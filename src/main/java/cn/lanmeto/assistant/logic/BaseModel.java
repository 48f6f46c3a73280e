/*
 * Holds the context and the result listener shared by request models such as AccountInfoModel.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;

import cn.lanmeto.assistant.http.ApiRequestListener;

public class BaseModel {

    protected Context context;
    protected ApiRequestListener listener;

    public BaseModel(Context context) {
        this.context = context;
    }
}
