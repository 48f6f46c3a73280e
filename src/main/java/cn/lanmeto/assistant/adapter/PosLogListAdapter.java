/*
 * Shows a RecyclerView of log files by file name and reports the tapped row's position through
 * OnPosLogItemClick, leaving the caller to find the file in its own list. setData swaps the list
 * without notifying, so the caller triggers the refresh itself.
 */
package cn.lanmeto.assistant.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import java.io.File;
import java.util.List;

public class PosLogListAdapter extends RecyclerView.Adapter<PosLogListAdapter.MyViewHolder> {
    private List<File> mData;
    private OnPosLogItemClick onPosLogItemClick;

    public void setData(List<File> mData) {
        this.mData = mData;
    }

    public PosLogListAdapter(List<File> mData, OnPosLogItemClick onPosLogItemClick) {
        this.mData = mData;
        this.onPosLogItemClick = onPosLogItemClick;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public  TextView textView;

        public MyViewHolder(View view) {
            super(view);
            // Relies on the item_pos_log_list layout containing the pos_log_item text view.
            textView = (TextView) view.findViewById(R.id.pos_log_item);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pos_log_list, parent, false);
        MyViewHolder holder = new MyViewHolder(view);
        return holder;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {
        holder.textView.setText(mData.get(position).getName());
        // The position is captured at bind time, so the callback receives that index rather than
        // one looked up when the click happens.
        holder.textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPosLogItemClick.onClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public interface OnPosLogItemClick {
        void onClick(int position);
    }
}
