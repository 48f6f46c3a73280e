/*
 * Shows an order's delivery details as a collapsible panel: a clickable header TextView toggles a
 * ListView that starts hidden. setSendListView turns a MallShopOrder into three label/value rows
 * (name, phone, address) and hands them to a new OrderDetailListViewAdapter. onClick flips the
 * list's visibility, swaps the header's right-hand arrow and logs an analytics event. Both
 * constructors inflate the same layout before initView, so initView's lookups run against the
 * inflated children.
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
import cn.lanmeto.assistant.utils.TalkingDataUtils;

import com.melnodex.widget.indicator.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 说明:订单详情配送地址明细
 */
public class SendAddressDetailView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;

    private TextView mExpandDetail;//展开明细
    private ListView mLvSendDetail;//配送地址明细

    private MallShopOrder mMallShopOrder;

    public SendAddressDetailView(Context context) {
        super(context);
        this.mContext = context;
        inflate(mContext, R.layout.widget_order_send_address, this);
        initView();
    }

    public SendAddressDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        inflate(mContext, R.layout.widget_order_send_address, this);
        initView();
    }

    private void initView() {
        mExpandDetail = (TextView) this.findViewById(R.id.tv_expend_detail);
        mLvSendDetail = (ListView) this.findViewById(R.id.lv_send_detail);
        arrowDownDrawable = getResources().getDrawable(R.drawable.arrow_down_blue);
        arrowUpDrawable = getResources().getDrawable(R.drawable.arrow_up_blue);
        mExpandDetail.setCompoundDrawablePadding(Tools.dpToPx(mContext, 3));
        // The list starts collapsed. No arrow drawable is attached here, so the header shows an
        // arrow only after the first click.
        mLvSendDetail.setVisibility(View.GONE);

        mExpandDetail.setOnClickListener(this);
    }

    public void setSendListView(MallShopOrder enti) {
        this.mMallShopOrder = enti;
        String detail = enti.getDetail();
        String place = enti.getPlace();
        String receiver = enti.getReceiver();
        String phone = enti.getPhone();
        // Place and detail are joined with no separator, so "A市" plus "B路1号" gives "A市B路1号". A
        // null part becomes the text "null" through string concatenation.
        String address = place + detail;
        List<String[]> data = new ArrayList<>();
        data.add(new String[]{"姓名:", receiver});
        data.add(new String[]{"电话:", phone});
        data.add(new String[]{"地址:", address});

        OrderDetailListViewAdapter adapter = new OrderDetailListViewAdapter(mContext);
        adapter.setData(data);
        // Each call builds a new adapter and replaces the previous one, so calling again with
        // another order redraws all rows.
        mLvSendDetail.setAdapter(adapter);
    }


    Drawable arrowDownDrawable;
    Drawable arrowUpDrawable;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_expend_detail) {
            // The list's visibility is the only toggle state. VISIBLE collapses the list and shows
            // the down arrow; anything else, including the initial GONE, expands it and shows the
            // up arrow. The event below is logged in both directions.
            if (mLvSendDetail.getVisibility() == View.VISIBLE) {
                mLvSendDetail.setVisibility(View.GONE);
                mExpandDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
            } else {
                mLvSendDetail.setVisibility(View.VISIBLE);
                mExpandDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
            }
            // talkingData
            TalkingDataUtils.onEvent("订单详情", "展开配送地址明细");
        }
    }

}
