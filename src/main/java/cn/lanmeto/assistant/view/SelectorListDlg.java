/*
 * Shows named integer-id options in an animated popup and reports the chosen option to a callback.
 * Callers set a concrete SelectorAdapter, add options with addData, then call show with a
 * listener. Tapping a row closes the popup, makes that row the only selected one and passes its id
 * and name to the listener. Cancelling passes -1 and null instead. The selectorId given at
 * construction lets one listener tell several dialogs apart.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import cn.lanmeto.assistant.R;

import com.melnodex.widget.AnimPopupWindow;

import java.util.ArrayList;
import java.util.List;

public class SelectorListDlg extends AnimPopupWindow implements AdapterView.OnItemClickListener {
    protected InScrollListView listView;
    protected SelectorAdapter adapter;
    protected int selectorId;
    protected OnListSelectorChanged listener;

    public SelectorListDlg(Activity activity, int selector_id) {
        super(activity, R.layout.dialog_list_base);

        this.selectorId = selector_id;
        // The list is looked up in the view the superclass inflated from dialog_list_base.
        this.listView = (InScrollListView)mView.findViewById(R.id.islv_dialog_list);
        this.listView.setOnItemClickListener(this);
    }

    /**
     * Only stores the adapter, which show attaches to the list. addData, getNameById and
     * getSelectedItem throw a NullPointerException until this has been called.
     */
    public void setAdapter(SelectorAdapter adapter){
        this.adapter = adapter;
    }

    public void show(View parent, OnListSelectorChanged listener) {
        this.listView.setAdapter(adapter);
        this.listener = listener;
        this.showHorizontalFromBottom(parent);
    }

    public int getSelectorId(){
        return this.selectorId;
    }

    public SelectorAdapter getAdapter(){
        return adapter;
    }

    @Override
    protected int getTop() {
        return mView.getTop();
    }

    @Override
    protected void onPopupWindowCancel(){
        // Does nothing when show has not supplied a listener.
        if(listener == null) return;
        listener.onListSelectorChanged(this, -1, null);
    }

    @Override
    public void onClick(View v) {
        this.dismiss();
    }

    /**
     * Clears the flag on every other row, so one row stays selected. E.g. ids [10,20,30] with pos
     * 1 give flags false,true,false and return 20. An out-of-range pos throws
     * IndexOutOfBoundsException at the final get.
     */
    public int updateStatusByPos(int pos){
        for(int i=0; i<adapter.items.size(); ++i){
            adapter.items.get(i).isSelected = (i == pos);
        }
        adapter.notifyDataSetChanged();
        return adapter.items.get(pos).id;
    }
    public String getNameByPos(int pos){
        return adapter.items.get(pos).name;
    }

    /**
     * Returns the first option with a matching id, or null if there is none.
     */
    public String getNameById(int id) {
        for(SelectorAdapter.Item it : adapter.items){
            if(it.id == id)
                return it.name;
        }
        return null;
    }
    public void addData(String name, int id, int clickedId) {
        adapter.addData(name, id, clickedId);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The popup is closed and the selection is updated before the listener runs, so the
        // callback sees the new flags.
        dismiss();
        int selectorId = updateStatusByPos(position);
        String name = getNameByPos(position);
        if(listener == null) return;
        listener.onListSelectorChanged(this, selectorId, name);
    }

    /**
     * Reports only the first selected option, through this listener and not the one given to show;
     * nothing is called when no option is selected.
     */
    public void getSelectedItem(OnListSelectorChanged listener) {
        for(SelectorAdapter.Item it : adapter.items) {
            if(!it.isSelected)
                continue;
            listener.onListSelectorChanged(this, it.id, it.name);
            return;
        }
    }

    public interface OnListSelectorChanged {
        public void onListSelectorChanged(SelectorListDlg list_dialog, int selector_id, String value);
    }

    /**
     * A non-static inner class, so subclasses are created through a SelectorListDlg instance and
     * must supply getView.
     */
    public abstract class SelectorAdapter extends BaseAdapter {

        protected LayoutInflater inflater;
        protected List<Item> items;

        public SelectorAdapter(Context ctx) {
            inflater = (LayoutInflater)ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            items = new ArrayList<>();
        }

        public void addData(String name, int id, int clickedId) {
            // An option starts selected when its id equals clickedId; e.g. clickedId 20 marks the
            // options with id 20, and an id that matches none leaves all unselected.
            items.add(new Item(name, id, clickedId == id ? true: false));
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Always 0, so onItemClick works from the row position, not this id.
            return 0;
        }

        public class Item {
            public String name;
            public int id;
            public boolean isSelected;

            public Item(String name, int id, boolean isSelected) {
                this.name = name;
                this.id = id;
                this.isSelected = isSelected;
            }
        }
    }
}
