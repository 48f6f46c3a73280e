/*
 * Builds the pay-picker layout in code and keeps the transaction JSON passed in. setTransData
 * stores the text and fills the amount line through getAmount. getAmount re-parses the stored JSON
 * on each call and yields an empty string when the text is null, is not JSON, or has an amt that
 * is not a whole number. The grid is created with no adapter and is exposed through
 * getGridViewView for the caller to fill. Back and cash are exposed as views for click handling.
 */
package com.dorsaza.synthpayplugin;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorsaza.synthpayplugin.res.SynthPayColor;
import com.dorsaza.synthpayplugin.util.DeviceUtil;

import org.json.JSONObject;

import java.util.Locale;

/**
 * The picker's screen, built in code: a header with the back button and the title, the amount,
 * the grid of pay methods and the cash button. The ids of back and cash are the ones
 * SynthPayPluginActivity switches on.
 */
public class SynthPayView {
    /**
     * Package-private so that classes in this package can compare a clicked view's id with these
     * values.
     */
    static final int TR_CASH_ID = 0x700004;
    static final int IV_BACK_ID = 0x700007;

    private final LinearLayout rootView;
    private final TextView backView;
    private final TextView amountView;
    private final GridView gridView;
    private final TextView cashView;
    private String transData;

    public SynthPayView(Activity activity) {
        rootView = new LinearLayout(activity);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(SynthPayColor.HEADER_BG_COLOR);

        LinearLayout header = new LinearLayout(activity);
        header.setGravity(Gravity.CENTER_VERTICAL);
        backView = new TextView(activity);
        backView.setId(IV_BACK_ID);
        backView.setText("返回");
        backView.setTextColor(SynthPayColor.HEADER_TITLE_COLOR);
        backView.setPadding(DeviceUtil.dp2px(activity, 12), 0, DeviceUtil.dp2px(activity, 12), 0);
        header.addView(backView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        TextView title = new TextView(activity);
        title.setText("选择支付方式");
        title.setTextSize(17);
        title.setTextColor(SynthPayColor.HEADER_TITLE_COLOR);
        header.addView(title);
        // The header is fixed at 48 dp; at density 2.0, dp2px gives 96 px.
        rootView.addView(header, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(activity, 48)));

        amountView = new TextView(activity);
        amountView.setGravity(Gravity.CENTER);
        amountView.setTextSize(22);
        amountView.setTextColor(SynthPayColor.HEADER_TITLE_COLOR);
        rootView.addView(amountView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(activity, 64)));

        gridView = new GridView(activity);
        // Three columns stretched to the width, with 1 px spacing over a light grey background,
        // draw thin grey lines between the cells.
        gridView.setNumColumns(3);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setHorizontalSpacing(1);
        gridView.setVerticalSpacing(1);
        gridView.setBackgroundColor(Color.LTGRAY);
        // Height 0 with weight 1 gives the grid all the height left after the header, the amount
        // and the cash button, which keeps the cash button at the bottom.
        rootView.addView(gridView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        cashView = new TextView(activity);
        cashView.setId(TR_CASH_ID);
        cashView.setText("现金支付");
        cashView.setGravity(Gravity.CENTER);
        cashView.setTextColor(Color.WHITE);
        cashView.setBackgroundColor(SynthPayColor.CASH_COLOR);
        rootView.addView(cashView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeviceUtil.dp2px(activity, 48)));
    }

    public View getRootView() {
        return rootView;
    }

    public View getBackView() {
        return backView;
    }

    public View getCashView() {
        return cashView;
    }

    public GridView getGridViewView() {
        return gridView;
    }

    /** Keeps the transaction JSON for the pay methods and shows its amount (amt, in fen). */
    public void setTransData(String transData) {
        this.transData = transData;
        String amount = getAmount();
        // The amount is in fen: "1234" gives 1234 / 100.0 = 12.34, shown as ¥12.34 in the default
        // locale's number format. parseLong cannot fail here, because getAmount returns only text
        // that already parsed.
        amountView.setText(amount.isEmpty() ? "" : String.format(Locale.getDefault(), "¥%.2f", Long.parseLong(amount) / 100.0));
    }

    public String getTransData() {
        return transData;
    }

    /** The amount in fen as the transaction gives it, "" when there is none. */
    public String getAmount() {
        if (transData == null) {
            return "";
        }
        try {
            String amt = new JSONObject(transData).optString("amt");
            // Parsed only to reject text such as "12.5" or an empty amt, since optString gives ""
            // for a missing key. The value itself is discarded.
            Long.parseLong(amt);
            return amt;
        } catch (Exception e) {
            return "";
        }
    }

    /** The screen has nothing of its own to close on Back. */
    public boolean onKeyBack() {
        // Returning false leaves Back handling to the caller.
        return false;
    }
}
