/*
 * Shows a one-time hint overlay for a screen type. processGuide builds a translucent full-screen
 * FrameLayout, fills it with text hints through addHint, lays it over the activity's content and
 * then marks the type as shown in SPUtil. ITEM_COUNT and BOTTOM_HEIGHT are read only when the
 * overlay is built, so the order detail screen sets them before calling processGuide for type 2.
 */
package cn.lanmeto.assistant.utils;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.melnodex.utils.DensityUtil;

/**
 * First-use hints laid over a screen: shown once per screen type (1 order list, 2 order detail),
 * a tap anywhere closes them.
 */
public class GuideUtil {
    /** Order detail: how many goods lines its list shows (0 when the list stays hidden). */
    public static int ITEM_COUNT = 0;
    /** Order detail: the height in px of its bottom button area. */
    public static int BOTTOM_HEIGHT = 0;

    private static final String SP_GUIDE_SHOWN = "guide_shown_";

    public static void processGuide(Activity activity, int type) {
        String key = SP_GUIDE_SHOWN + type;
        // The key is per type, for example "guide_shown_2"; a key never stored reads as the
        // default "0", so the guide shows, and a null or finishing activity gets nothing.
        if (activity == null || activity.isFinishing() || "1".equals(SPUtil.query(key, String.class, "0"))) {
            return;
        }
        final FrameLayout overlay = new FrameLayout(activity);
        // The alpha byte 0xB3 (179 of 255) makes the black about 70% opaque, so the screen stays
        // visible beneath the hints.
        overlay.setBackgroundColor(0xB3000000);
        // Top-anchored hints sit 56dp down from the top of the content area.
        int top = DensityUtil.dip2px(activity, 56);
        if (type == 1) {
            addHint(overlay, "点击顶部“我的 / 本店”切换订单范围", Gravity.TOP | Gravity.CENTER_HORIZONTAL, top, 0);
            addHint(overlay, "点击“订单状态”筛选订单，输入手机号搜索\n已支付订单长按可查看到该笔为止的累计金额",
                    Gravity.CENTER, 0, 0);
        } else if (type == 2) {
            addHint(overlay, "右上角菜单可退款、备注、再来一单", Gravity.TOP | Gravity.RIGHT, top, 0);
            // With ITEM_COUNT 0 the count clause is dropped; with 3 the text starts "本单商品共3项，".
            addHint(overlay, (ITEM_COUNT > 0 ? "本单商品共" + ITEM_COUNT + "项，" : "")
                    + "点击“支付进度”查看订单进度", Gravity.CENTER, 0, 0);
            // The bottom margin of BOTTOM_HEIGHT px lifts this hint above the bottom button area.
            addHint(overlay, "底部按钮可POS付款、向他人付款、打印、查询支付状态",
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, BOTTOM_HEIGHT);
        } else {
            // An unknown type returns before anything is attached or stored.
            return;
        }
        overlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Once removed, the overlay has no parent, so a second tap does nothing.
                ViewGroup parent = (ViewGroup) overlay.getParent();
                if (parent != null) {
                    parent.removeView(overlay);
                }
            }
        });
        activity.addContentView(overlay, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // The shown flag is written only after the overlay has been attached.
        SPUtil.update(key, 1);
    }

    private static void addHint(FrameLayout overlay, String text, int gravity, int topMargin, int bottomMargin) {
        TextView hint = new TextView(overlay.getContext());
        hint.setText(text);
        hint.setTextColor(Color.WHITE);
        hint.setTextSize(15);
        hint.setGravity(Gravity.CENTER);
        int pad = DensityUtil.dip2px(overlay.getContext(), 12);
        hint.setPadding(pad, pad, pad, pad);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        // Each call passes at most one non-zero margin: the top margin for top hints, the bottom
        // margin for bottom hints, 0 for centred ones.
        lp.topMargin = topMargin;
        lp.bottomMargin = bottomMargin;
        overlay.addView(hint, lp);
    }
}
