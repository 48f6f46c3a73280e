/*
 * Opens an update URL in a browser via Utils.openBrowser, using the Context given at construction.
 */
package cn.lanmeto.assistant.logic;

import android.content.Context;

import cn.lanmeto.assistant.utils.Utils;

public class UpdateLogic {
    private Context mContext;

    public UpdateLogic(Context context){
        mContext = context;
    }

    public void openUpdatePage(String url){
        Utils.openBrowser(mContext, url);
    }
}
