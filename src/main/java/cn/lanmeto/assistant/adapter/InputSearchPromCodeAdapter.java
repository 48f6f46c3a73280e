/*
 * Lists a fixed set of strings built at construction: one hard-coded entry followed by the
 * supplied array. The row at position 1 shows an EditText in place of the label. Every row carries
 * a TextWatcher that toasts the field's current text on each change. The resource and
 * textViewResourceId arguments are not used, since the row layout is fixed.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.lanmeto.assistant.R;

import java.util.ArrayList;
import java.util.Arrays;

public class InputSearchPromCodeAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Holder holder;
    private Context mContext;
    private ArrayList<String> mData;

    public InputSearchPromCodeAdapter(Context context, int resource, int textViewResourceId, String[] objects) {
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        mContext = context;
        // The hard-coded entry shifts the array by one, so objects[0] sits at position 1. That row
        // shows the edit field, so its text is never written to a TextView.
        ArrayList<String> datas = new ArrayList<>();
        datas.add("阿萨德");
        datas.addAll(Arrays.asList(objects));
        mData = datas;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        if (convertView == null){
            holder = new Holder();
            convertView = inflater.inflate(R.layout.item_autocompletext_out_prom_code_with_search, null);

            holder.tv_item = (TextView) convertView.findViewById(R.id.tv_item);
            holder.et_item = (EditText) convertView.findViewById(R.id.et_search_item);

            convertView.setTag(holder);
        } else {
            holder = (Holder) convertView.getTag();
        }

        // Visibility is set on both branches, so a recycled row never keeps the other mode's view
        // visible.
        if (1 == position){
            holder.et_item.setVisibility(View.VISIBLE);
            holder.tv_item.setVisibility(View.GONE);
        } else {
            holder.et_item.setVisibility(View.GONE);
            holder.tv_item.setVisibility(View.VISIBLE);
            holder.tv_item.setText(mData.get(position));
        }
        // The old watcher is detached before a new one is attached, so a recycled row never holds
        // more than one. Rows whose field is hidden still get a watcher.
        if (holder.watcher != null) {
            holder.et_item.removeTextChangedListener(holder.watcher);
        }
        holder.watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Fires on every character change, so typing three letters shows three toasts.
                Toast.makeText(mContext, s.toString(), Toast.LENGTH_SHORT).show();

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        };
        holder.et_item.addTextChangedListener(holder.watcher);

        return convertView;
    }
    public class Holder {
        private TextView tv_item;
        private EditText et_item;
        private TextWatcher watcher;
    }
}
