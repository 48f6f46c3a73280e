package cn.lanmeto.assistant.utils;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import cn.lanmeto.assistant.R;

/** Shared views. */
public class ViewUtils {

    /** The view a list shows when it has no rows: a picture (emptyDataImage) over a text (emptyDataText). */
    public static View getLoadEmptyView(Activity activity) {
        return LayoutInflater.from(activity).inflate(R.layout.view_load_empty, null);
    }
}
