/*
 * Shows an order's gift details as a collapsible panel: a clickable header TextView toggles a
 * ListView that starts hidden. setSendListView collects label/value rows for points, vouchers and
 * bonus cards from a MallShopOrder and hands them to a new OrderDetailListViewAdapter. Voucher
 * status codes are turned into labels through the nested enum. onClick flips the list's
 * visibility, swaps the header arrow and logs an analytics event.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.OrderDetailListViewAdapter;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.OrderVoucherVos;
import cn.lanmeto.assistant.bean.VoucherBean;
import cn.lanmeto.assistant.utils.TalkingDataUtils;

import com.melnodex.widget.indicator.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:赠送明细
 */
public class SendVoucherDetailView extends RelativeLayout implements View.OnClickListener {

    /**
     * Maps a short voucher status code to its display label. The Short constructor argument is
     * unboxed into the primitive status field, so lookups compare plain short values.
     */
    enum EvoucherVoStatusEnum {
        NO_USE("未使用", Short.valueOf("0")),
        HAVE_USE("已使用", Short.valueOf("1")),
        NO_START("未开始", Short.valueOf("2")),
        HAVE_END("已过期", Short.valueOf("3")),
        USE_FROZEN("使用冻结", Short.valueOf("4")),
        REFUND_FROZEN("退款冻结", Short.valueOf("5")),
        /**
         * Fallback for unknown codes. Its empty label leaves a trailing space in the formatted row
         * text.
         */
        UN_DEFINE("", Short.valueOf("222"));//未定义

        public String name;
        public short status;

        EvoucherVoStatusEnum(String name, Short status) {
            this.name = name;
            this.status = status;
        }
    }

    private Context mContext;

    private TextView mExpandDetail;//展开明细
    private ListView mLvSendDetail;//赠送券明细

    private MallShopOrder mMallShopOrder;

    public SendVoucherDetailView(Context context) {
        super(context);
        this.mContext = context;
        inflate(mContext, R.layout.widget_order_senddetail, this);
        initView();
    }

    public SendVoucherDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate(mContext, R.layout.widget_order_senddetail, this);
        initView();
    }

    private void initView() {
        mExpandDetail = (TextView) this.findViewById(R.id.tv_expend_detail);
        mLvSendDetail = (ListView) this.findViewById(R.id.lv_send_detail);
        arrowDownDrawable = getResources().getDrawable(R.drawable.arrow_down_blue);
        arrowUpDrawable = getResources().getDrawable(R.drawable.arrow_up_blue);
        mExpandDetail.setCompoundDrawablePadding(Tools.dpToPx(mContext, 3));
        mLvSendDetail.setVisibility(View.GONE);

        mExpandDetail.setOnClickListener(this);
    }

    /**
     * Does a linear scan over all constants and returns the first one whose code matches. Any code
     * not listed, for example 7, yields UN_DEFINE, so callers never get null.
     */
    public EvoucherVoStatusEnum getEvoucherStatusEnum(short status) {
        for (EvoucherVoStatusEnum enumm : EvoucherVoStatusEnum.values()) {
            if (enumm.status == status) {
                return enumm;
            }
        }
        return EvoucherVoStatusEnum.UN_DEFINE;
    }

    public void setSendListView(MallShopOrder enti) {
        this.mMallShopOrder = enti;
        int mallScore = enti.getMallScore();
        List<OrderVoucherVos> voucherVos = enti.getVoucherVos();
        List<VoucherBean> voucherBonus = enti.getExpenseCardSendVo();
        List<String[]> data = new ArrayList<>();
        // When the order status is 3 or above, giveScore replaces mallScore. For example, with
        // mallScore 50, status 4 and giveScore 80, the points row reads "80". With status 2 it
        // reads "50". A result of 0 or less adds no points row.
        if (enti.getOrder().getStatus() >= 3) {
            mallScore = enti.getGiveScore();
        }
        if (mallScore > 0) {
            data.add(new String[]{"积分", mallScore + ""});
        }
        if (voucherVos != null && voucherVos.size() > 0) {
            for (OrderVoucherVos vouVo : voucherVos) {
                short type = vouVo.getType();//1:电子券,其他:兑换券
                // The status is narrowed to short so that it can be matched against the enum's
                // short codes.
                short status = (short) vouVo.getStatus();
                double par = vouVo.getPar();
                if (type == 1) {
                    // For par 10 and status 1 this row reads "¥10.00 已使用". A non-1 type with name
                    // "X" and status 0 takes the else branch and reads "X 未使用".
                    data.add(new String[]{"电子券", String.format("¥%.2f %s", par, getEvoucherStatusEnum(status).name)});
                } else {
                    data.add(new String[]{"兑换券", String.format("%s %s", vouVo.getVname(), getEvoucherStatusEnum(status).name)});
                }
            }
        }
        if (voucherBonus != null && voucherBonus.size() > 0) {
            for (VoucherBean expenseCardSendVo : voucherBonus) {
                expenseCardSendVo.getStatus();
                double amount = expenseCardSendVo.getAmount();
                double balance = expenseCardSendVo.getBalance();
                // For amount 100 and balance 35.5 the value reads "¥100.00(余额¥35.50)". Each card
                // adds one row.
                data.add(new String[]{"优币", String.format("¥%.2f(余额¥%.2f)", amount, balance)});
            }
        }
        // A single "无" row keeps the expanded list from being empty when there are no points,
        // vouchers or cards.
        if (data.size() == 0) {
            data.add(new String[]{"无", ""});
        }
        OrderDetailListViewAdapter adapter = new OrderDetailListViewAdapter(mContext);
        adapter.setData(data);
        mLvSendDetail.setAdapter(adapter);
    }


    Drawable arrowDownDrawable;
    Drawable arrowUpDrawable;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_expend_detail) {
            // The list's visibility is the only toggle state. VISIBLE collapses it with the down
            // arrow, and any other state expands it with the up arrow. The event is logged either
            // way.
            if (mLvSendDetail.getVisibility() == View.VISIBLE) {
                mLvSendDetail.setVisibility(View.GONE);
                mExpandDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
            } else {
                mLvSendDetail.setVisibility(View.VISIBLE);
                mExpandDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
            }
            // talkingData
            TalkingDataUtils.onEvent("订单详情", "展开赠送明细");
        }
    }

}
