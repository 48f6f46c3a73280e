/*
 * A LoopView that never wraps around, which keeps its own list and selected index so callers can
 * read the current text. In both constructors it registers itself as the LoopView listener, and it
 * forwards each item the wheel settles on to OnSelectListener.endSelect.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;

import cn.lanmeto.assistant.view.timepicker.LoopListener;
import cn.lanmeto.assistant.view.timepicker.LoopView;

import java.util.ArrayList;
import java.util.List;

/**
 * One wheel of CityPicker: a non-looping LoopView that reports the item a scroll stops on.
 */
public class ScrollerNumberPicker extends LoopView implements LoopListener {

    private List<String> data = new ArrayList<>();
    private int selected;
    private OnSelectListener onSelectListener;

    public interface OnSelectListener {
        void selecting(int id, String text);

        void endSelect(int id, String text);
    }

    public ScrollerNumberPicker(Context context) {
        super(context);
        setNotLoop();
        setListener(this);
    }

    public ScrollerNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNotLoop();
        setListener(this);
    }

    public void setData(List<String> list) {
        // Null becomes an empty list. The same list object is handed to LoopView, so both index
        // the same items.
        data = list == null ? new ArrayList<String>() : list;
        setList(data);
        // Clamps the old selection into the new list. With an empty list, min gives -1 and max
        // lifts it to 0.
        selected = Math.max(0, Math.min(selected, data.size() - 1));
    }

    public void setDefault(int index) {
        // For example, index 7 on a five-item list selects 4, and any negative index selects 0.
        selected = Math.max(0, Math.min(index, data.size() - 1));
        setCurrentItem(selected);
    }

    public String getSelectedText() {
        // Guards the empty list, where selected is 0 but no item exists; in that case the text is
        // empty.
        return selected < data.size() ? data.get(selected) : "";
    }

    public int getListSize() {
        return data.size();
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    @Override
    public void onItemSelect(int index) {
        selected = index;
        if (onSelectListener != null) {
            // Only endSelect is called from here, after the wheel stops; selecting is never
            // invoked by this class.
            onSelectListener.endSelect(index, getSelectedText());
        }
    }
}
