/*
 * Shows an order's payment summary: the amount paid, a time with its status label, the assistant's
 * name, an optional contract number, and a collapsible list of deductions and the final payment.
 * The layout is inflated into this RelativeLayout itself, and initView looks up its children once.
 * setPay is the usual entry point; it fills the header texts and then calls setPayListView and
 * setContractView with the same shop order. setPayListView keeps that order in mMallShopOrder,
 * which onClick later hands to OrderProgressActivity, so the progress link does nothing until an
 * order has been set.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.OrderProgressActivity;
import cn.lanmeto.assistant.adapter.OrderDetailListViewAdapter;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.OrderPriceBean;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.TalkingDataUtils;

import com.melnodex.utils.StringUtils;
import com.melnodex.widget.indicator.Tools;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class PayDetailView extends RelativeLayout implements View.OnClickListener {

    private TextView mRealPay;
    private TextView mExpandDetail;
    private ListView mLvPayDetail;
    private TextView mAssistantName;
    private TextView mTradeTime;
    private TextView mPayProgress;
    private Context mContext;
    private TextView tvContract;
    /**
     * Last order given to setPayListView; it stays null until then, and onClick checks it before
     * opening the progress screen.
     */
    private MallShopOrder mMallShopOrder;

    /**
     * Arrow icons that onClick swaps onto the right of mExpandDetail as the list is shown or
     * hidden; they are loaded once in initView.
     */
    Drawable arrowDownDrawable;
    Drawable arrowUpDrawable;

    public PayDetailView(Context context) {
        super(context);
        mContext = context;

        // Inflating with this as root attaches the layout's views to this widget, so initView must
        // run after this to find them.
        View.inflate(mContext, R.layout.widget_order_paydetail, this);

        initView();
    }

    public PayDetailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;

        View.inflate(mContext, R.layout.widget_order_paydetail, this);

        initView();
    }

    private void initView() {

        mRealPay = (TextView) findViewById(R.id.id_orderdetail_realpay);
        mExpandDetail = (TextView) findViewById(R.id.tv_expend_detail);
        mLvPayDetail = (ListView) findViewById(R.id.lv_payDetail);
        mAssistantName = (TextView) findViewById(R.id.tv_assistant_name);
        mTradeTime = (TextView) findViewById(R.id.tv_trade_time);
        mPayProgress = (TextView) findViewById(R.id.tv_pay_progress);

        arrowDownDrawable = getResources().getDrawable(R.drawable.arrow_down_blue);
        arrowUpDrawable = getResources().getDrawable(R.drawable.arrow_up_blue);

        // Sets the gap between the expand text and the arrow that onClick places on its right.
        mExpandDetail.setCompoundDrawablePadding(Tools.dpToPx(mContext, 3));

        tvContract = (TextView) findViewById(R.id.tv_contract);

        // The detail list starts collapsed, so the first tap on mExpandDetail shows it.
        mLvPayDetail.setVisibility(GONE);

        mExpandDetail.setOnClickListener(this);
        mPayProgress.setOnClickListener(this);
    }

    /**
     * Builds one label and amount row per part of the payment, in a fixed order: points,
     * e-voucher, coin, promotion, shop paper coupon, mall paper coupon, then the paid amount. Each
     * call sets a new adapter, so rows from an earlier order don't stay.
     */
    public void setPayListView(MallShopOrder mallShopOrder) {

        mMallShopOrder = mallShopOrder;
        MallOrder order = mallShopOrder.getOrder();

        float creditCost = order.getCreditCost();
        float voucherAllowance = order.getVoucherAllowance();
        double expenseAmount = mallShopOrder.getExpenseAmount();
        float godAllowance = order.getGodAllowance();
        double payPrice = order.getPayPrice();

        String paperCouponAmount_mall = mallShopOrder.getMallPaperCouponAmount();
        String paperCouponAmount_shop = mallShopOrder.getShopPaperCouponAmount();

        List<String[]> mPayDetailList = new ArrayList<String[]>();
        // Numeric parts get a row only when above zero. The points cost is divided by 100 before
        // printing, so 250 shows as "-¥ 2.50", while the other amounts print as given, to two
        // decimals.
        if (creditCost > 0) {
            mPayDetailList.add(new String[] { "积分抵扣", String.format("-¥ %.2f", creditCost / 100) });
        }
        if (voucherAllowance > 0) {
            mPayDetailList.add(new String[] { "电子券抵扣", String.format("-¥ %.2f", voucherAllowance) });
        }
        if (expenseAmount > 0) {
            mPayDetailList.add(new String[] { "优币抵扣", String.format("-¥ %.2f", expenseAmount) });
        }
        if (godAllowance > 0) {
            mPayDetailList.add(new String[] { "活动优惠", String.format("-¥ %.2f", godAllowance) });
        }
        // Paper coupon amounts arrive as strings and are printed unchanged with %s, with no
        // rounding; an empty or null string skips the row.
        if (!StringUtils.isEmpty(paperCouponAmount_shop)) {
            mPayDetailList.add(new String[] { mContext.getString(R.string.paper_coupon_shop), String.format("-¥ %s", paperCouponAmount_shop) });
        }

        if (!StringUtils.isEmpty(paperCouponAmount_mall)) {
            mPayDetailList.add(new String[] { mContext.getString(R.string.paper_coupon_mall), String.format("-¥ %s", paperCouponAmount_mall) });
        }

        // The paid row has no minus sign, and its label is the pay type name followed by the word
        // for payment.
        if (payPrice > 0) {
            mPayDetailList.add(new String[] { mallShopOrder.getPayTypeName() + "支付", String.format("¥ %.2f", payPrice) });
        }
        OrderDetailListViewAdapter adapter = new OrderDetailListViewAdapter(mContext);
        adapter.setData(mPayDetailList);
        mLvPayDetail.setAdapter(adapter);
    }

    public void setPay(OrderPriceBean orderPriceBean) {
        mRealPay.setText(String.format("%.2f", orderPriceBean.getRealPay().floatValue()));

        String time = MallMethodUtils.getTimeByStatus(orderPriceBean.getOrderStatus(), orderPriceBean.getMallShopOrder().getOrder());
        String label = OrderConstants.OrderTimeLabelEnum.getTimeLabelByStatus(orderPriceBean.getOrderStatus());

        // The time string holds epoch milliseconds, parsed with Long.valueOf and shown after the
        // label in yy/MM/dd HH:mm:ss form; when it is empty the trade-time text is left as it was.
        if (!StringUtils.isEmpty(time)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
            mTradeTime.setText(label + ": " + sdf.format(new Date(Long.valueOf(time))));
        }

        String astNickName = orderPriceBean.getMallShopOrder().getAstNickName();
        // The nickname is preferred; the plain name is used only when the nickname is empty or
        // null.
        String astName = StringUtils.isEmpty(astNickName) ? orderPriceBean.getMallShopOrder().getAstName() : astNickName;
        mAssistantName.setText("店员: " + astName);

        setPayListView(orderPriceBean.getMallShopOrder());
        setContractView(orderPriceBean.getMallShopOrder());
    }

    private void setContractView(MallShopOrder order) {
        String contractNo = order.getContractNum();
        if (StringUtils.isEmpty(contractNo)) {
            tvContract.setVisibility(GONE);
        } else {
            tvContract.setVisibility(VISIBLE);
            tvContract.setText("合同号：" + contractNo);
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
        case R.id.tv_expend_detail:

            // Toggles the list and keeps the arrow in step with it: up while open, down while
            // closed.
            if (mLvPayDetail.getVisibility() == VISIBLE) {
                mLvPayDetail.setVisibility(GONE);
                mExpandDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowDownDrawable, null);
            } else {
                mLvPayDetail.setVisibility(VISIBLE);
                mExpandDetail.setCompoundDrawablesWithIntrinsicBounds(null, null, arrowUpDrawable, null);
            }

            // The event is recorded on every tap, whether the list opens or closes.
            TalkingDataUtils.onEvent("订单详情", "展开支付明细");

            break;

        case R.id.tv_pay_progress:
            // Opens OrderProgressActivity with the current order under the "order" extra and
            // records an event; a tap before any order is set does nothing.
            if (mMallShopOrder != null) {
                Intent intent = new Intent(mContext, OrderProgressActivity.class);
                intent.putExtra("order", mMallShopOrder);
                mContext.startActivity(intent);

                TalkingDataUtils.onEvent("订单详情", "查看支付进度");
            }
            break;

        default:
            break;
        }

    }

}
