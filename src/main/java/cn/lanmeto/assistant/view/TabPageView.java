/*
 * Builds a row of tabs from a layout named in XML attributes and recolors the tabs when one is
 * chosen. The two-argument constructor inflates the layout and initView indexes each child that
 * has an id in mTabMap, keyed by that id. setColor supplies the selected and unselected colors
 * that setSelected applies to every tab. A click recolors the tabs and then notifies the
 * OnTabSelectedChange listener. The one-argument constructor inflates nothing, so its map stays
 * empty.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 说明: tab
 */
public class TabPageView extends LinearLayout implements View.OnClickListener {


    private Context mContext;
    private LinearLayout view;

    public TabPageView(Context context, AttributeSet attr) {
        super(context, attr);
        this.mContext = context;
        TypedArray array = context.obtainStyledAttributes(attr,
                R.styleable.customview);
        initLayout(array);
        array.recycle();
        initView();
    }

    public TabPageView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    private void initLayout(TypedArray array) {
        int linearId = array.getResourceId(1, 0);
        // inflate with this as the root returns this, so the cast holds, and child 0 of view is
        // the top of the inflated layout.
        view = (LinearLayout) inflate(mContext, linearId, this);
    }

    private Map<Integer, View> mTabMap;

    private void initView() {
        mTabMap = new HashMap<Integer, View>();
        if (this.view == null) {
            return;
        }
        ViewGroup childAt = (ViewGroup) this.view.getChildAt(0);
        int childCount = childAt.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View child = childAt.getChildAt(i);
            // Children without an id can't be told apart, so they get no entry and no click
            // listener.
            if (child.getId() == View.NO_ID) {
                continue;
            }
            mTabMap.put(child.getId(), child);
            child.setOnClickListener(this);
        }
    }

    /**
     * These stay 0 until setColor is called, so it should run before any selection.
     */
    private int clickBgColor;
    private int clickTxtColor;

    private int unclickBgColor;
    private int unclickTxtColor;

    public void setColor(int clickBgColor, int clickTxtColor, int unclickBgColor, int unclickTxtColor) {
        this.clickBgColor = clickBgColor;
        this.clickTxtColor = clickTxtColor;
        this.unclickBgColor = unclickBgColor;
        this.unclickTxtColor = unclickTxtColor;
    }

    public interface OnTabSelectedChange {
        void onTabSelectedChange(int id);
    }

    private OnTabSelectedChange onListener;

    public void setOnTabSelectedChange(OnTabSelectedChange onTabSelectedChange) {
        this.onListener = onTabSelectedChange;
    }

    private int mSelectedId;

    public void setSelected(int id) {

        // Every tab is recolored, so exactly one tab carries the selected colors when the id
        // matches, and none does when it doesn't.
        for (Map.Entry<Integer, View> entry : mTabMap.entrySet()) {
            if (entry.getKey() == id) {
                changeTabColor(entry.getValue(), clickBgColor, clickTxtColor);
            } else {
                changeTabColor(entry.getValue(), unclickBgColor, unclickTxtColor);
            }
        }

    }

    private void changeTabColor(View tab, int bgcolor, int txtColor) {
        // Each tab must contain both id_tabpageg_text and id_tabpageg_line. The background color
        // goes to the line view, not to the tab itself.
        TextView txtView = (TextView) tab.findViewById(R.id.id_tabpageg_text);
        View view = tab.findViewById(R.id.id_tabpageg_line);
        txtView.setTextColor(txtColor);
        view.setBackgroundColor(bgcolor);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() != View.NO_ID) {
            // The listener fires only for clicks. Calling setSelected directly recolors the tabs
            // without notifying it.
            setSelected(view.getId());
            if (onListener != null) {
                onListener.onTabSelectedChange(view.getId());
            }
        }

    }
}
