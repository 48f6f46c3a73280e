/*
 * An on-screen keyboard for entering a licence plate, with a province panel and an alphanumeric
 * panel. Key taps append one string each to buf, and the delete key removes the last one. After
 * each change, the panel is chosen by whether buf is empty, and the listener receives the buffer
 * plus a flag for whether its size lies within minLen and maxLen. active() must run before any
 * tap, because it sets the listener and both limits that every change reads.
 */
package com.melnodex.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melnodex.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:车牌号输入控件
 */
public class PlateNumberInput extends RelativeLayout {

    private Context context;

    /**
     * Upper limit on entries. Taps that would pass it are ignored, and initial text is cut to it.
     */
    private int maxLen;

    /**
     * Used only for the validity flag passed to the listener.
     */
    private int minLen;

    private OnInputChangedListener listener;

    /**
     * One string per entered character, in order, read by getPlateNumber().
     */
    private List<String> buf;

    private LayoutInflater inflate;

    private LinearLayout llProv;

    private LinearLayout llInfo;

    /**
     * First row of the alphanumeric panel, which holds the digit keys.
     */
    private LinearLayout llNum;

    public interface OnInputChangedListener {

        /**
         * Receives the live buffer, not a snapshot. The flag is true when minLen <= size <=
         * maxLen.
         */
        void onInputChanged(List<String> buf, boolean isCarNumAvailiable);
    }

    public PlateNumberInput(Context context) {
        super(context);
        init(context);
    }

    public PlateNumberInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Builds both panels once and hides the control until active() shows it.
     */
    private void init(Context context) {
        this.context = context;
        inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        buf = new ArrayList<>();
        // Inflates the frame layout into this view. The key rows are then added in code below it.
        inflate(context, R.layout.view_plate_number_input, this);
        llProv = (LinearLayout) findViewById(R.id.ll_platenumber_prov);
        llInfo = (LinearLayout) findViewById(R.id.ll_platenumber_info);
        initProvMenu();
        initNumberMenu();
        setVisibility(View.GONE);
    }

    private void initProvMenu() {
        addCharView(getLiner(llProv), new String[]{"京", "津", "冀", "鲁",
                "晋", "蒙", "辽", "吉", "黑", "沪"});
        addCharView(getLiner(llProv), new String[]{"苏", "浙", "皖", "闽",
                "赣", "豫", "鄂", "湘", "粤", "桂"});
        // Null entries become invisible keys, so eight visible keys occupy a ten-slot row with an
        // empty slot at each end.
        addCharView(getLiner(llProv), new String[]{null, "渝", "川", "贵",
                "云", "藏", "陕", "甘", "青", null});
        LinearLayout ll = getLiner(llProv);
        addBtnView(ll, "省份", null);
        addCharView(ll, new String[]{"琼", "新", "港", "澳", "台", "宁"});
        addBtnView(ll, "删除", null);
    }

    private void initNumberMenu() {
        llNum = getLiner(llInfo);
        addCharView(llNum, new String[]{"0", "1", "2", "3", "4",
                "5", "6", "7", "8", "9"});
        addCharView(getLiner(llInfo), new String[]{"Q", "W", "E", "R", "T",
                "Y", "U", "I", "O", "P"});
        addCharView(getLiner(llInfo), new String[]{"A", "S", "D", "F", "G",
                "H", "J", "K", "L", "M"});
        LinearLayout ll = getLiner(llInfo);
        addBtnView(ll, "编号", null);
        addCharView(ll, new String[]{"Z", "X", "C", "V", "B", "N"});
        addBtnView(ll, "删除", cancelClicked());
    }

    /**
     * Appends a new full-width row to the panel and returns it. The order of calls sets the
     * top-to-bottom order of rows.
     */
    private LinearLayout getLiner(LinearLayout fatherView) {
        final LinearLayout ll = new LinearLayout(context);
        fatherView.addView(ll, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return ll;
    }

    /**
     * Adds one inflated key per entry, in order. A null entry still takes a slot but is invisible
     * and has no click handling.
     */
    private void addCharView(LinearLayout parent, String[] chars) {
        for (final String c : chars) {
            final View item = inflate.inflate(
                    R.layout.view_carno_input_item, parent, false);
            TextView tvChar = (TextView) item
                    .findViewById(R.id.tv_carno_char);
            if (c == null) {
                item.setVisibility(View.INVISIBLE);
            } else {
                setBtn(item, tvChar, c);
            }
            parent.addView(item);
        }
    }

    private void addBtnView(LinearLayout parent, String title, OnClickListener l) {
        final View item = inflate.inflate(
                R.layout.view_carno_input_btn, parent, false);
        final TextView tvChar = (TextView) item
                .findViewById(R.id.tv_carno_char);
        tvChar.setText(title);
        parent.addView(item);
        item.setOnClickListener(l);
    }

    private void setBtn(View item, final TextView tvChar, final String c) {
        tvChar.setText(c);
        if (c.equals("I") || c.equals("O")) {
            tvChar.setClickable(false);
            tvChar.setTextColor(Color.rgb(170, 170, 170));
        } else {
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (c == null || c.length() == 0) {
                        return;
                    }
                    int size = buf.size();
                    // With maxLen 7 and six entries, size + 1 = 7 passes. With seven entries the
                    // tap is dropped.
                    if (size + 1 > maxLen) {
                        return;
                    }
                    // The second entry must be A–Z. With buf [京], tapping 5 is ignored, while A is
                    // appended.
                    if (size == 1 && !isChar(c)) {
                        return;
                    }
                    buf.add(c);
                    onInputChanged();
                }
            });
        }
    }

    private OnClickListener cancelClicked() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index of the last entry. It is -1 when the buffer is empty, and then nothing
                // happens and no listener call is made.
                int size = buf.size() - 1;
                if (size == -1) {
                    return;
                }
                buf.remove(size);
                onInputChanged();
            }
        };
    }

    private void onInputChanged() {
        // An empty buffer shows the province panel, and anything else shows the alphanumeric
        // panel. Deleting the last entry therefore returns to the provinces.
        switchView(buf.size() == 0);
        listener.onInputChanged(buf, buf.size() >= minLen && buf.size() <= maxLen);
    }

    private void switchView(boolean isProv) {
        llProv.setVisibility(isProv ? View.VISIBLE : View.GONE);
        llInfo.setVisibility(isProv ? View.GONE : View.VISIBLE);
    }

    private boolean isChar(String c) {
        // Checks only the first character and accepts only uppercase ASCII letters.
        return c.charAt(0) <= 'Z' && c.charAt(0) >= 'A';
    }

    /**
     * Refills the buffer from text, one entry per character, then notifies the listener once. Null
     * text leaves the buffer empty.
     */
    private void initPlateNumber(String initialText) {
        buf.clear();
        if (initialText != null) {
            String text = initialText.trim();
            int maxLen;
            // Takes the smaller of the trimmed length and maxLen. For example, "京A12345" with
            // maxLen 5 copies 京, A, 1, 2, 3.
            if (this.maxLen > text.length()) {
                maxLen = text.length();
            } else {
                maxLen = this.maxLen;
            }
            for (int i = 0; i < maxLen; i++) {
                // Characters are copied as they are, without the key rules such as the letter-only
                // second entry.
                buf.add("" + text.charAt(i));
            }
        }
        onInputChanged();
    }

    /**
     * Concatenates the entries in order and returns an empty string when nothing is entered.
     */
    public String getPlateNumber() {
        String carNo = "";
        for (String c : buf) {
            carNo += c;
        }
        return carNo;
    }

    /**
     * Stores the limits and listener before initPlateNumber uses them. Calling it again resets the
     * buffer to the new initial text.
     */
    public void active(String initialText, int maxLen, int minLen, OnInputChangedListener listener) {
        this.listener = listener;
        this.maxLen = maxLen;
        this.minLen = minLen;
        setVisibility(View.VISIBLE);
        // initPlateNumber switches the panel again from the buffer, so this first choice holds
        // only while the buffer is empty.
        switchView(true);
        initPlateNumber(initialText);
    }
}
