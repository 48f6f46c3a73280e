/*
 * Full-screen activity that lets the user pick a payment method for a transaction passed in as
 * JSON extras, and reports the outcome back to its caller. onCreate validates the amount and
 * builds the SynthPayView. It then loads provider rows through getPayEntrys, which decides whether
 * the separate cash button is shown and orders entries by the saved drag order, and pads the grid.
 * Tapping a cell runs that entry's pay; cash opens another activity whose result is forwarded
 * unchanged, while back and invalid input finish through onResult. Long-press drag reorders cells,
 * animates the shift and saves the new order for loadSort.
 */
package com.dorsaza.synthpayplugin;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipDescription;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.DragEvent;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.synthpayplugin.data.EmptyPayItem;
import com.dorsaza.synthpayplugin.data.ItemPayEntry;
import com.dorsaza.synthpayplugin.data.PayEntry;
import com.dorsaza.synthpayplugin.res.SynthPayColor;
import com.dorsaza.synthpayplugin.res.SynthPayDrawable;
import com.dorsaza.synthpayplugin.util.BitmapStringUtils;
import com.dorsaza.synthpayplugin.util.DeviceUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SynthPayPluginActivity extends Activity implements View.OnClickListener {
    private PayEntryAdapter payEntryAdapter;
    private SynthPayView synthPayView;
    private GridView gridViewView;

    private String UlightPkgName;
    /**
     * Set by getPayEntrys when the provider lists the cash row, so it is meaningful only after
     * that call.
     */
    private boolean hasCash = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 全屏显示
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle extras = getIntent().getExtras();
        String transData = null;
        // Both extras are optional; without transData the view is given null.
        if (extras != null && extras.containsKey("UlightPkgName")) {
            UlightPkgName = extras.getString("UlightPkgName");
        }
        if (extras != null && extras.containsKey("transData")) {
            transData = extras.getString("transData");
            try {
                JSONObject json = new JSONObject(transData);
                // amt is read as a string and parsed as a long: "100" passes, while "0", a
                // negative value or anything above 99999999999 fails the range check. A
                // non-numeric string or malformed JSON jumps to the catch.
                if (json.has("amt")) {
                    long amt = Long.parseLong(json.getString("amt"));
                    if (amt <= 0 || amt > 99999999999L) {
                        // onResult sets a failure result and calls finish, but onCreate still goes
                        // on to build the view below.
                        onResult(false, "金额超限！");
                    }
                }
            } catch (Exception e) {
                onResult(false, "参数错误！");
            }
        }

        //初始化View
        synthPayView = new SynthPayView(this);
        setContentView(synthPayView.getRootView());

        synthPayView.getBackView().setOnClickListener(this);
        synthPayView.getCashView().setOnClickListener(this);
        synthPayView.setTransData(transData);

        //配置Gridview及数据
        gridViewView = synthPayView.getGridViewView();
        // getPayEntrys has to run before the hasCash check below because it sets the flag; padding
        // is added after sorting so the empties stay at the end.
        ArrayList<PayEntry> data = getPayEntrys();
        fillEmptyPayItem(data);
        payEntryAdapter = new PayEntryAdapter(data);
        gridViewView.setAdapter(payEntryAdapter);
        if (!hasCash) {
            synthPayView.getCashView().setVisibility(View.GONE);
        } else {
            synthPayView.getCashView().setVisibility(View.VISIBLE);
        }
    }

    public String getUlightPkgName() {
        return UlightPkgName;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void finish() {
        Log.d("SynthPayPluginActivity", "finish called");
        super.finish();
    }

    /**
     * Reads each provider row: the cash row only sets hasCash and is kept out of the grid, and
     * every other row becomes an ItemPayEntry. Errors are printed, and the rows read so far are
     * still sorted and returned.
     */
    public ArrayList<PayEntry> getPayEntrys() {
        ArrayList<PayEntry> data = new ArrayList<>();

        Uri uri = Uri.parse("content://com.dorsaza.tss.mastercontrol.paystylelist");
        Cursor mCursor = null;
        try {
            mCursor = getContentResolver().query(uri, null, null, null, null);
            if (mCursor != null) {
                while (mCursor.moveToNext()) {
                    String image = mCursor.getString(mCursor.getColumnIndexOrThrow("image"));
                    String name = mCursor.getString(mCursor.getColumnIndexOrThrow("name"));
                    String appName = mCursor.getString(mCursor.getColumnIndexOrThrow("appName"));
                    String transId = mCursor.getString(mCursor.getColumnIndexOrThrow("transId"));
                    if ("现金".equals(name)) {
                        hasCash = true;
                    } else {
                        data.add(new ItemPayEntry(this, BitmapStringUtils.convertStringToBitmap(image), name, appName, transId));
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (mCursor != null) {
                mCursor.close();
            }
        }
        loadSort(data);
        return data;
    }

    /**
     * Reorders data in place by the saved list of appName + bizName keys: entries with a saved key
     * go to that key's index, and the rest follow in their current order. For saved ["A1","B2"]
     * and data [B2, C3, A1] the result is [A1, B2, C3]. With nothing saved the list is left as it
     * is.
     */
    private void loadSort(ArrayList<PayEntry> data) {
        List<String> transSort = new ArrayList<>();
        //读取缓存并排序
        String transSortStr = getSharedPreferences("trans_sort", Context.MODE_PRIVATE).getString("casher_sort", "");
        try {
            if (!TextUtils.isEmpty(transSortStr)) {
                JSONArray transSortArr = new JSONArray(transSortStr);
                for (int i = 0; i < transSortArr.length(); i++) {
                    transSort.add(transSortArr.getString(i));
                }
            }
            if (transSort == null || transSort.size() == 0) {
                return;
            }
            List<PayEntry> orderedData = new ArrayList<>();
            List<PayEntry> unorderedData = new ArrayList<>();
            for (int i = 0; i < transSort.size(); i++) {
                // Pre-sized with nulls so set can place an entry at its saved index; saved keys
                // with no current entry stay null and are skipped below.
                orderedData.add(null);
            }
            for (PayEntry item : data) {
                // data holds only ItemPayEntry here because padding is added later in onCreate.
                if (item instanceof ItemPayEntry) {
                    ItemPayEntry itemPayEntry = (ItemPayEntry) item;
                    String sortKey = itemPayEntry.getAppName() + itemPayEntry.getBizName();
                    int appIndex = transSort.indexOf(sortKey);
                    if (appIndex != -1) {
                        // If two entries share a key, the later one takes the slot and the earlier
                        // one is not added back.
                        orderedData.set(appIndex, item);
                    } else {
                        unorderedData.add(item);
                    }
                }
            }
            data.clear();
            for (PayEntry order : orderedData) {
                if (order != null) {
                    data.add(order);
                }
            }
            for (PayEntry unorder : unorderedData) {
                if (unorder != null) {
                    data.add(unorder);
                }
            }
        } catch (JSONException e) {
            // Malformed saved JSON leaves data in its original order, since clear only runs after
            // parsing has succeeded.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        Log.d("SynthPayPluginActivity", "id = " + v.getId());
        Log.d("SynthPayPluginActivity", "IV_BACK_ID = " + v.getId());
        // 根据点击的id判断
        switch (v.getId()) {
            // The cash button starts a cash-pay activity in the master-control package and passes
            // the view's amount; its result comes back in onActivityResult under RESULT_CODE.
            case TR_CASH_ID:
                Intent intent = new Intent("com.dorsaza.transcontroller.cashpay");
                intent.setPackage("com.dorsaza.tss.mastercontrol");

                intent.putExtra("amount", synthPayView.getAmount());
                startActivityForResult(intent, RESULT_CODE);
                break;
            case IV_BACK_ID:
                // Cancelling is reported as a failure result carrying a cancel message.
                onResult(false, "用户取消");
                break;
        }
    }

    /**
     * Creates one grid cell with a 110dp-high column holding a 45dp icon and a name; the ids let
     * the adapter find both children with findViewById.
     */
    private View getPayEntryView() {
        LinearLayout layout = new LinearLayout(this);
        layout.setGravity(Gravity.CENTER);
        layout.setOrientation(LinearLayout.VERTICAL);

        LinearLayout subLayout = new LinearLayout(this);
        subLayout.setOrientation(LinearLayout.VERTICAL);
        subLayout.setGravity(Gravity.CENTER);
        LinearLayout.LayoutParams subLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(this, 110));
        layout.addView(subLayout, subLayoutParam);

        ImageView iv_pay_icon = new ImageView(this);
        iv_pay_icon.setId(IV_PAY_ICON_ID);
        iv_pay_icon.setScaleType(ImageView.ScaleType.FIT_XY);
        LinearLayout.LayoutParams iconParam = new LinearLayout.LayoutParams(DeviceUtil.dp2px(this, 45), DeviceUtil.dp2px(this, 45));
        iconParam.gravity = Gravity.CENTER_HORIZONTAL;
        subLayout.addView(iv_pay_icon, iconParam);
        TextView tv_pay_name = new TextView(this);
        tv_pay_name.setId(TV_PAY_NAME_ID);
        tv_pay_name.setGravity(Gravity.CENTER);
        tv_pay_name.setIncludeFontPadding(false);
        tv_pay_name.setTextColor(SynthPayColor.HEADER_TITLE_COLOR);
        tv_pay_name.setTextSize(13);
        LinearLayout.LayoutParams contentParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        contentParam.setMargins(0, DeviceUtil.dp2px(this, 6), 0, 0);
        subLayout.addView(tv_pay_name, contentParam);

        return layout;
    }

    /**
     * Pads the grid to at least 9 cells and then to whole rows of three, so 7 entries get 2
     * empties and 11 entries get 1.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the cash activity's result code and intent unchanged to this activity's caller,
        // then closes.
        if (requestCode == RESULT_CODE) {
            setResult(resultCode, data);
            finish();
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is first offered to the view, and only when onKeyBack returns false is the payment
        // cancelled. Returning true consumes both Back and Home here.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Log.d(UlightPkgName, "back is down");
            if (!synthPayView.onKeyBack()) {
                onResult(false, "用户取消");
            }
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_HOME) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds the result JSON: an outer object with empty appName and transId, resultCode "0" and
     * the message, wrapping a transData object whose resCode is "00" on success or "FF" on
     * failure. The activity result is RESULT_OK either way, so callers must read resCode. If
     * building the JSON fails, no result is set but finish still runs.
     */
    private void onResult(boolean isOk, String resDesc) {
        try {
            JSONObject transData = new JSONObject();
            transData.put("appName", "");
            transData.put("transId", "");
            transData.put("resultCode", "0");
            transData.put("resultMsg", resDesc);

            JSONObject result = new JSONObject();
            result.put("resCode", isOk ? "00" : "FF");
            result.put("resDesc", resDesc);
            transData.put("transData", result);

            Intent data = new Intent();
            data.putExtra("result", transData.toString());
            setResult(Activity.RESULT_OK, data);
        } catch (JSONException e) {
            //do nothing
        }
        finish();
    }

    // View ids shared with SynthPayView and the pay entry item layout
    private final static int TR_CASH_ID = 0x700004;
    private final static int IV_BACK_ID = 0x700007;
    private final static int IV_PAY_ICON_ID = 0x700005;
    private final static int TV_PAY_NAME_ID = 0x700006;
    /**
     * Request code for the cash-pay activity, matched in onActivityResult.
     */
    private final static int RESULT_CODE = 1000;

    private class PayEntryAdapter extends BaseAdapter {
        /**
         * Adapter position of the cell being dragged; set on long press and moved along as the
         * drag enters other cells.
         */
        private int startPos;
        /**
         * A copy of the list given to the constructor, reordered in place while dragging.
         */
        public ArrayList<PayEntry> data = new ArrayList<>();

        public PayEntryAdapter(ArrayList<PayEntry> data) {
            this.data.addAll(data);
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

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            final PayEntry item = getItem(position);
            ViewHolder holder;
            if (view == null) {
                view = getPayEntryView();
                holder = new ViewHolder();
                holder.iv_pay_icon = (ImageView) view.findViewById(IV_PAY_ICON_ID);
                holder.tv_pay_name = (TextView) view.findViewById(TV_PAY_NAME_ID);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }
            // Padding cells get the disabled background and have their listeners cleared, because
            // a recycled view may still carry a real entry's listeners. With no drag listener they
            // never take part in reordering, so padding stays at the end.
            if (item instanceof EmptyPayItem) {
                view.setBackground(SynthPayDrawable.getItemDisableBg(SynthPayPluginActivity.this));
                holder.iv_pay_icon.setImageBitmap(null);
                holder.tv_pay_name.setText("");
                view.setOnDragListener(null);
                view.setOnLongClickListener(null);
                view.setOnClickListener(null);
            } else {
                view.setBackground(SynthPayDrawable.getItemBg(SynthPayPluginActivity.this));
                holder.iv_pay_icon.setImageBitmap(item.getIcon());
                holder.tv_pay_name.setText(item.getName());
                view.setOnDragListener(new View.OnDragListener() {
                    @Override
                    public boolean onDrag(View v, DragEvent event) {
                        // When the drag enters this cell, the dragged entry moves from startPos to
                        // this cell's position; moving from 1 to 4, entries 2–4 shift back one
                        // place. The order is then saved, the grid redrawn and the shifted cells
                        // animated, and startPos is updated so the next enter moves from here.
                        if (event.getAction() == DragEvent.ACTION_DRAG_ENTERED) {
                            if (startPos != position) {
                                PayEntry item = data.remove(startPos);
                                data.add(position, item);
                                save();
                                notifyDataSetChanged();
                                move(startPos, position);
                                startPos = position;
                            }
                        }
                        // Returning true for every event, including drag start, keeps this view
                        // receiving the later drag events.
                        return true;
                    }
                });
                view.setOnLongClickListener(new View.OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        // Records where the drag began before starting it; the clip carries the
                        // entry name as plain text, and the cell itself is the drag shadow.
                        startPos = position;
                        ClipData.Item clipItem = new ClipData.Item(item.getName());
                        ClipData clipData = new ClipData(item.getName(), new String[]{ClipDescription.MIMETYPE_TEXT_PLAIN}, clipItem);
                        return v.startDrag(clipData, new View.DragShadowBuilder(v), null, 0);
                    }
                });
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        item.pay(synthPayView.getTransData());
                    }
                });
            }

            return view;
        }

        /**
         * Stores the current order as a JSON array of appName + bizName keys, the same keys
         * loadSort looks up. Padding is skipped, and every other entry is an ItemPayEntry from
         * getPayEntrys; apply writes asynchronously.
         */
        private void save() {
            JSONArray transSortArr = new JSONArray();
            for (PayEntry i : data) {
                if (i instanceof EmptyPayItem) {
                    continue;
                }
                ItemPayEntry ti = (ItemPayEntry) i;
                transSortArr.put(ti.getAppName() + ti.getBizName());
            }
            getSharedPreferences("trans_sort", Context.MODE_PRIVATE).edit().putString("casher_sort", transSortArr.toString()).apply();
        }

        /**
         * Animates each cell whose content shifted so that it slides in from the cell its entry
         * came from, using offsets measured in the cell's own size in a three-column grid.
         */
        private void move(int from, int to) {
            if (from == to)
                return;
            if (from > to) {
                //向前移动
                for (int i = from; i > to; i--) {
                    Animation animation;
                    int fromXDelta = 0, toXDelta = 0, fromYDelta = 0, toYDelta = 0, flag = TranslateAnimation.ABSOLUTE;
                    // Moving earlier, cell i now holds the entry from i-1, one cell to its left; a
                    // first-column cell takes it from the last column of the row above, two widths
                    // right and one height up. For 4 to 2, cell 3 slides in from (+2,-1) and cell
                    // 4 from (-1,0).
                    if (i % 3 == 0) {
                        fromXDelta = +2;
                        toXDelta = 0;
                        fromYDelta = -1;
                        toYDelta = 0;
                        flag = TranslateAnimation.RELATIVE_TO_SELF;
                        animation = new TranslateAnimation(flag, fromXDelta, flag, toXDelta, flag, fromYDelta, flag, toYDelta);
                    } else {
                        fromXDelta = -1;
                        toXDelta = 0;
                        fromYDelta = 0;
                        toYDelta = 0;
                        flag = TranslateAnimation.RELATIVE_TO_SELF;
                        animation = new TranslateAnimation(flag, fromXDelta, flag, toXDelta, flag, fromYDelta, flag, toYDelta);
                    }
                    animation.setDuration(300);
                    // getChildAt counts only visible children, so the adapter position is offset
                    // by the first visible position.
                    View view = gridViewView.getChildAt(i - gridViewView.getFirstVisiblePosition());
                    view.clearAnimation();
                    view.startAnimation(animation);
                }

            } else {
                //向后移动
                for (int i = from; i < to; i++) {
                    Animation animation;
                    int fromXDelta = 0, toXDelta = 0, fromYDelta = 0, toYDelta = 0, flag = TranslateAnimation.ABSOLUTE;
                    // Moving later, cell i now holds the entry from i+1, one cell to its right; a
                    // last-column cell takes it from the first column of the row below, two widths
                    // left and one height down. For 1 to 4, cell 2 slides in from (-2,+1), and
                    // cells 1 and 3 from (+1,0).
                    if (i % 3 == 2) {
                        fromXDelta = -2;
                        toXDelta = 0;
                        fromYDelta = 1;
                        toYDelta = 0;
                        flag = TranslateAnimation.RELATIVE_TO_SELF;
                        animation = new TranslateAnimation(flag, fromXDelta, flag, toXDelta, flag, fromYDelta, flag, toYDelta);
                    } else {
                        fromXDelta = +1;
                        toXDelta = 0;
                        fromYDelta = 0;
                        toYDelta = 0;
                        flag = TranslateAnimation.RELATIVE_TO_SELF;
                        animation = new TranslateAnimation(flag, fromXDelta, flag, toXDelta, flag, fromYDelta, flag, toYDelta);
                    }
                    animation.setDuration(300);
                    View view = gridViewView.getChildAt(i - gridViewView.getFirstVisiblePosition());
                    view.clearAnimation();
                    view.startAnimation(animation);
                }
            }
        }

        private class ViewHolder {
            ImageView iv_pay_icon;
            TextView tv_pay_name;
        }
    }
}
