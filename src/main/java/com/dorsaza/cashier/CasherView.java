/*
 * Shows the payment methods published by a content provider as a three-column grid of
 * icon-and-name cells, and each cell runs its entry's pay action with the current transaction data
 * when tapped. Construction loads the provider rows into payList, builds the grid and adapter,
 * then pushes the list in. setWhiteList and setBlacklist edit payList and call refresh, which
 * copies it into the adapter and pads that copy with empty cells. payList therefore holds only
 * real entries, while the adapter's list also holds padding.
 */
package com.dorsaza.cashier;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorsaza.cashier.data.BizPayItem;
import com.dorsaza.cashier.data.CashPayItem;
import com.dorsaza.cashier.data.EmptyPayItem;
import com.dorsaza.cashier.data.PayEntry;
import com.dorsaza.cashier.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class CasherView extends RelativeLayout {

    /**
     * Real entries only; the padded copy lives in the adapter, so any edit here shows only after
     * refresh.
     */
    private List<PayEntry> payList;
    private PayStyleAdapter adapter;
    /**
     * Handed to pay on each tap and read at tap time, so a later setTranData call applies to later
     * taps.
     */
    private String tranData = "";

    public CasherView(Context context) {
        super(context);
        init();
    }


    public CasherView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CasherView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Pads the list so the grid shows at least three full rows and never a partial last row: 4
     * entries gain 5 empties to make 9, 10 entries gain 3 - 10 % 3 = 2 to make 12, and 12 entries
     * gain none.
     */
    private void fillEmptyPayItem(List<PayEntry> payEntryList) {
        int empty_num = 0;
        if (payEntryList.size() <= 9) {
            empty_num = 9 - payEntryList.size();
        } else if (payEntryList.size() % 3 != 0) {
            empty_num = 3 - payEntryList.size() % 3;
        }
        for (int i = 0; i < empty_num; i++) {
            payEntryList.add(new EmptyPayItem());
        }
    }

    /**
     * Builds a new background for each cell, light grey when pressed and white otherwise; the
     * pressed state is added first because a StateListDrawable uses the first entry that matches,
     * and a pressed cell is also enabled.
     */
    private Drawable getbg() {
        StateListDrawable stateListDrawable =
                new StateListDrawable();
        int pressedColor = 0xffeeeeee;
        int defaultColor = 0xffffffff;
        ColorDrawable pressedDrawable = new ColorDrawable(pressedColor);
        ColorDrawable defaultDrawable = new ColorDrawable(defaultColor);

        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, pressedDrawable);
        stateListDrawable.addState(new int[]{android.R.attr.state_enabled}, defaultDrawable);
        return stateListDrawable;
    }

    /**
     * Does nothing until init has created the adapter; after that, setData replaces the adapter's
     * contents with a padded copy of payList.
     */
    public void refresh() {
        if (adapter != null) {
            adapter.setData(payList);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Runs from every constructor: payList is loaded first because the refresh at the end copies
     * it into the adapter, which starts empty.
     */
    private void init() {
        initPayList();
        Log.d("View", "result = " + payList);
        GridView grid = new GridView(getContext());
        grid.setColumnWidth(DeviceUtils.dp2px(getContext(), 120));
        grid.setGravity(Gravity.CENTER);
        grid.setNumColumns(3);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        grid.setHorizontalSpacing(1);
        grid.setVerticalSpacing(1);
        grid.setBackgroundColor(Color.GRAY);
        // A transparent selector leaves pressed feedback to each cell's own state background.
        grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(grid, params);

        adapter = new PayStyleAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Padding cells are in the adapter too, so tapping one also calls pay, on an
                // EmptyPayItem.
                adapter.getItem(position).pay(tranData);
            }
        });
        refresh();
    }

    /**
     * Rebuilds payList from the pay-style provider, one entry per row, converting the image column
     * to a bitmap.
     */
    private void initPayList() {
        if (payList == null) {
            payList = new ArrayList<>();
        }

        if (payList != null && payList.size() > 0) {
            payList.clear();
        }

        Uri uri = Uri.parse("content://com.dorsaza.tss.mastercontrol.paystylelist");

        Cursor mCursor = null;
        try {
            mCursor = getContext().getContentResolver().query(uri, null, null, null, null);

            // A null cursor or a missing column throws into the catch below, and the entries
            // already added are kept.
            while (mCursor.moveToNext()) {
                Bitmap bitmap = DeviceUtils.convertStringToIcon(mCursor.getString(mCursor.getColumnIndexOrThrow("image")));
                String name = mCursor.getString(mCursor.getColumnIndexOrThrow("name"));
                String appName = mCursor.getString(mCursor.getColumnIndexOrThrow("appName"));
                String transId = mCursor.getString(mCursor.getColumnIndexOrThrow("transId"));
                // Only a row whose name equals this literal becomes a CashPayItem; every other row
                // becomes a BizPayItem. Both casts need the view's context to be an Activity,
                // otherwise the ClassCastException ends the load here.
                if ("现金".equals(name)) {
                    payList.add(new CashPayItem((Activity) getContext(), bitmap, name, appName, transId));
                } else {
                    payList.add(new BizPayItem((Activity) getContext(), bitmap, name, appName, transId));
                }
                Log.d("View", "name = " + name);

            }
        } catch (Exception e) {
            System.err.println("getBaseSysInfo exception:" + e);
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed as the height spec too, so the view is measured as if its
        // height were constrained the same way as its width.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }

    public void setTranData(String tranData) {
        this.tranData = tranData;
    }


    /**
     * Appends the given entries after the provider ones without checking for duplicates; null or
     * empty input is ignored and nothing is refreshed.
     */
    public void setWhiteList(List<PayEntry> entries) {
        if (entries == null || entries.size() <= 0) {
            return ;
        }

        payList.addAll(entries);
        refresh();
    }


    /**
     * For each non-empty name, removes only the first entry whose getName matches, then refreshes;
     * naming a method twice removes up to two entries with that name. Null or empty input, or an
     * empty payList, changes nothing.
     */
    public void setBlacklist(List<String> argsName) {
        if (argsName == null || argsName.size() <= 0) {
            return ;
        }

        if (payList == null || payList.size() <= 0) {
            return ;
        }

        for (int i = 0; i < argsName.size(); i++) {
            String name = argsName.get(i);
            if (name.isEmpty())
                continue;
            for (int j = 0; j < payList.size(); j++) {
                if (name.equals(payList.get(j).getName())) {
                    // The break is needed because removal shifts later items down; it also limits
                    // each listed name to one removal.
                    payList.remove(j);
                    break;
                }
            }
        }
        refresh();
    }

    private class PayStyleAdapter extends BaseAdapter {

        private List<PayEntry> data;

        PayStyleAdapter() {
            data = new ArrayList<>();
        }

        /**
         * Works on a copy so padding never enters payList; each call clears the old padding before
         * padding again.
         */
        private void setData(List<PayEntry> payEntries) {
            data.clear();
            data.addAll(payEntries);
            fillEmptyPayItem(data);
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public PayEntry getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * Builds the 120dp cell with its 45dp icon and 13dp name text only when no recycled view
         * is offered; a recycled view keeps its layout and holder tag, so only the icon and name
         * are reset.
         */
        @Override
        public View getView(int position, View view, ViewGroup parent) {
            final PayEntry item = getItem(position);
            ViewHolder holder;
            if (view == null) {
                holder = new ViewHolder();
                LinearLayout layout = new LinearLayout(getContext());
                view = layout;
                layout.setOrientation(LinearLayout.VERTICAL);
                layout.setGravity(Gravity.CENTER);
                layout.setBackground(getbg());

                LinearLayout sub = new LinearLayout(getContext());
                sub.setOrientation(LinearLayout.VERTICAL);
                sub.setGravity(Gravity.CENTER);

                holder.iv_icon = new ImageView(getContext());
                holder.iv_icon.setScaleType(ImageView.ScaleType.FIT_XY);
                LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(
                        DeviceUtils.dp2px(getContext(), 45),
                        DeviceUtils.dp2px(getContext(), 45));
                sub.addView(holder.iv_icon, iconParam);
                holder.tv_name = new TextView(getContext());
                holder.tv_name.setTextColor(Color.rgb(51, 51, 51));
                holder.tv_name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                holder.tv_name.setIncludeFontPadding(false);
                LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(
                        LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                contentParam.setMargins(0, DeviceUtils.dp2px(getContext(), 6), 0, 0);
                sub.addView(holder.tv_name, contentParam);

                LinearLayout.LayoutParams subParam = new LinearLayout.LayoutParams(DeviceUtils.dp2px(getContext(), 120),
                        DeviceUtils.dp2px(getContext(), 120));
                layout.addView(sub, subParam);

                layout.setTag(holder);

            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.iv_icon.setImageBitmap(item.getIcon());
            holder.tv_name.setText(item.getName());
            return view;
        }


        class ViewHolder {
            ImageView iv_icon;
            TextView tv_name;
        }
    }

}
