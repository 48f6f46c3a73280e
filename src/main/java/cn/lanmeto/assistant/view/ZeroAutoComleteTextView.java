/*
 * Autocomplete field that reports enough text to filter at any length, including empty, so
 * suggestions can be filtered before anything is typed.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.support.v7.widget.AppCompatAutoCompleteTextView;
import android.util.AttributeSet;

public class ZeroAutoComleteTextView  extends AppCompatAutoCompleteTextView {
    public ZeroAutoComleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean enoughToFilter() {
        return true;
    }
}
