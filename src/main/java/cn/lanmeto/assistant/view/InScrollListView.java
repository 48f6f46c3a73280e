package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the library's list that shows all its rows inside a ScrollView.
 */
public class InScrollListView extends com.melnodex.widget.InScrollListView {

    public InScrollListView(Context context) {
        super(context);
    }

    public InScrollListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
