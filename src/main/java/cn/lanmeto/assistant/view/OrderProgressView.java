/*
 * Builds a vertical order timeline: an order-number row, then one inflated item_order_progress row
 * for each step. addProgressView chooses the timeline from the order status. Status -1 gives the
 * cancelled steps, status up to 2 gives the payment steps, and any higher status gives the payment
 * steps followed by the refund steps. Each row takes its icon and label from the PayProgress or
 * RefundProgress enum, found by its count field, and its time from the order. Times are
 * millisecond strings formatted as yyyy/MM/dd HH:mm:ss, and an empty time leaves the time view as
 * inflated. Rows are appended without clearing existing children, so each call adds a full new
 * timeline.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class OrderProgressView extends LinearLayout {
    private Context mContext;
    /**
     * Shared by every row this view builds; it turns millisecond timestamps into the displayed
     * date text.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
    LayoutInflater inflater;

    public OrderProgressView(Context context) {
        this(context, null);
    }

    public OrderProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Every row-building method uses this inflater, so it is set up in the constructor.
        inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Returns the first constant in declaration order whose count matches. For count 4, PAYED is
     * declared before CANCELED, so PAYED comes back and CANCELED is never returned. A count with
     * no match returns null.
     */
    public static PayProgress getPayEnumByCount(int count) {
        for (PayProgress order : PayProgress.values()) {
            if (count == order.count) {
                return order;
            }
        }
        return null;
    }

    /**
     * For count 2, REFUND_REVIEW is returned because it is declared before REFUND_CHECK_COMPLETE.
     * The refund loop substitutes REFUND_CHECK_COMPLETE itself when it needs it.
     */
    public static RefundProgress getRefundEnumByCount(int count) {
        for (RefundProgress order : RefundProgress.values()) {
            if (count == order.count) {
                return order;
            }
        }
        return null;
    }

    /**
     * The submit step reads the refund time on the inner MallOrder. The two review steps read the
     * audit time on the shop order, and the third-party and success steps both read the refund
     * confirm time.
     */
    public static String getRefundTimeByRefundProgress(RefundProgress refundProgress, MallShopOrder order) {
        String time = "";
        MallOrder payInfo = order.getOrder();
        switch (refundProgress) {
            case REFUND_APPLY_COMMIT:
                time = payInfo.getRefundTime();
                break;
            case REFUND_REVIEW:
                time = order.getAuditTime();
                break;
            case REFUND_CHECK_COMPLETE:
                time = order.getAuditTime();
                break;
            case REFUND_THIRD_HANDLE:
                time = payInfo.getRefundConfirmTime();
                break;
            case REFUND_SUCCESS:
                time = payInfo.getRefundConfirmTime();
                break;
        }
        return time;
    }

    /**
     * PAYED reads a numeric done time, and 0 counts as missing: it becomes "" so no time is shown.
     * Any other value becomes a decimal string that the caller parses back with Long.valueOf.
     */
    public static String getPatTimeByPayProgress(PayProgress payProgress, MallOrder order) {
        String time = "";
        switch (payProgress) {
            case CREATE:
                time = order.getCtime();
                break;
            case WAIT_PAY:
                time = order.getCtime();
                break;
            case PAY_APPLY:
                time = order.getPayTime();
                break;
            case PAYED:
                time = order.getPayDoneTime() == 0 ? "" : order.getPayDoneTime() + "";
                break;
            case CANCELED:
                time = order.getMtime();
                break;
        }
        return time;
    }

    /**
     * Example: status 1 builds the order-number row plus four payment rows. Status 3 builds the
     * order-number row, the four payment rows, and then the refund rows.
     */
    public void addProgressView(MallShopOrder order) {
        setOrientation(VERTICAL);
        int orderStatus = order.getOrder().getStatus();
        addOrderNoView(order.getOrder().getOrderNo());
        if (orderStatus == -1) {
            addPayProgressViewCancle(order);
        } else if (orderStatus <= 2) {
            addPayProgressView(true, order);
        } else if (orderStatus >= 0) {
            addRefundProgressView(order);
        }
    }

    /**
     * The order-number row is always the first child.
     */
    private void addOrderNoView(String orderNo) {
        TextView v = (TextView) inflater.inflate(R.layout.item_order_progress_order_no, this, false);
        v.setText("订单号：" + orderNo);
        addView(v);
    }

    /**
     * The payment steps are built with isShowLine false, so the last payment row keeps its
     * connector line, which then leads into the first refund row.
     */
    private void addRefundProgressView(MallShopOrder order) {
        addPayProgressView(false, order);
        int orderStatus = order.getOrder().getStatus();
        // i runs from 1 to 4, matching the refund step counts.
        for (int i = 1; i < RefundProgress.REFUND_SUCCESS.count + 1; i++) {
            View v = inflater.inflate(R.layout.item_order_progress, this, false);
            ImageView state = (ImageView) v.findViewById(R.id.orderIconProgress);
            View line = v.findViewById(R.id.line);
            TextView name = (TextView) v.findViewById(R.id.orderStatus);
            TextView time = (TextView) v.findViewById(R.id.orderTime);
            RefundProgress refundProgress = getRefundEnumByCount(i);
            state.setEnabled(true);
            // Status 3 lights only step 1. Status 5 lights steps 1 to 3 and greys step 4. Status
            // 4, like any other status here, lights all four.
            if (orderStatus == 3 && i > RefundProgress.REFUND_APPLY_COMMIT.count) {
                //待审核：退款申请已提交之后的节点置灰
                state.setEnabled(false);
            }
            if (orderStatus == 5 && i > RefundProgress.REFUND_THIRD_HANDLE.count) {
                //第三方处理：第三方处理之后的节点置灰
                state.setEnabled(false);
            }

            // Step 2 is dropped entirely when self-refund is allowed, which leaves three refund
            // rows. Otherwise, once the status is past 3, the review step shows the
            // completed-review label with the same icon and the same audit time.
            if (i == RefundProgress.REFUND_REVIEW.count) {
                if (order.isAllowSelfRefund()) {
                    //允许自主退款时跳过审核节点
                    continue;
                } else {
                    if (orderStatus > 3) {
                        refundProgress = RefundProgress.REFUND_CHECK_COMPLETE;
                    }
                }
            }
            // The last refund row has no step below it, so its connector is hidden.
            if (i == RefundProgress.REFUND_SUCCESS.count)
                line.setVisibility(INVISIBLE);
            state.setBackgroundResource(refundProgress.drawableId);
            name.setText(refundProgress.orderLabel);
            String durationTime = getRefundTimeByRefundProgress(refundProgress, order);
//            时间为空，则不显示时间
            if (!StringUtils.isEmpty(durationTime)) {
                // The stored time must be a decimal millisecond string; a non-numeric value makes
                // Long.valueOf throw NumberFormatException.
                long stime = Long.valueOf(durationTime);
                Date strtodate = new Date(stime);
                time.setText(dateFormat.format(strtodate));
            }
            addView(v);
        }
    }


    /**
     * isShowLine true hides the connector under the fourth row; false keeps it so another timeline
     * can follow.
     */
    private void addPayProgressView(boolean isShowLine, MallShopOrder order) {
        int orderStatus = order.getOrder().getStatus();
        // i runs 1 to 4. Status 0 greys nodes 3 and 4, status 1 greys node 4; every other status lights all four.
        for (int i = 1; i < PayProgress.PAYED.count + 1; i++) {
            View v = inflater.inflate(R.layout.item_order_progress, this, false);
            ImageView state = (ImageView) v.findViewById(R.id.orderIconProgress);
            View line = v.findViewById(R.id.line);
            TextView name = (TextView) v.findViewById(R.id.orderStatus);
            TextView time = (TextView) v.findViewById(R.id.orderTime);
            PayProgress payProgress = getPayEnumByCount(i);
            state.setEnabled(true);
            if (orderStatus == 0) {
                //待支付：只点亮创建和待支付节点
                if (i > PayProgress.WAIT_PAY.count) {
                    //待支付之后的节点置灰
                    state.setEnabled(false);
                }
            } else if (orderStatus == 1) {
                if (i > PayProgress.PAY_APPLY.count) {
                    state.setEnabled(false);
                }
            } else if (orderStatus == -1) {
                //已取消：所有节点都显示为取消
                payProgress = PayProgress.CANCELED;
            }
            if (isShowLine && i == PayProgress.PAYED.count)
                line.setVisibility(INVISIBLE);
            state.setBackgroundResource(payProgress.drawableId);
            name.setText(payProgress.orderLabel);
            // The time is looked up for the step actually shown, so a row replaced by CANCELED
            // shows the modification time.
            String durationTime = getPatTimeByPayProgress(payProgress, order.getOrder());
            if (!StringUtils.isEmpty(durationTime)) {
                long stime = Long.valueOf(durationTime);
                Date strtodate = new Date(stime);
                time.setText(dateFormat.format(strtodate));
            }
            addView(v);
        }
    }

    /**
     * A cancelled order that has no pay time shows created, waiting and cancelled. One that has a
     * pay time shows a fourth row, with the pay-apply step before the cancel.
     */
    private void addPayProgressViewCancle(MallShopOrder order) {
        int enumLength;
        if (TextUtils.isEmpty(order.getOrder().getPayTime())) {
            //订单创建、待支付、取消
            enumLength = 3;
        } else {
            //订单创建、待支付、支付申请、取消
            enumLength = 4;
        }
        for (int i = 1; i <= enumLength; i++) {
            View v = inflater.inflate(R.layout.item_order_progress, this, false);
            ImageView state = (ImageView) v.findViewById(R.id.orderIconProgress);
            View line = v.findViewById(R.id.line);
            TextView name = (TextView) v.findViewById(R.id.orderStatus);
            TextView time = (TextView) v.findViewById(R.id.orderTime);
            //将订单枚举装换为进度枚举
            PayProgress payProgress;
            // The steps are chosen by position rather than by count lookup, because a count lookup
            // can never return CANCELED. Step 3 is the cancel step when there are only three rows.
            // i never goes past enumLength, which is at most 4, so the default branch is not
            // reached.
            switch (i) {
                case 1:
                    payProgress = PayProgress.CREATE;
                    break;
                case 2:
                    payProgress = PayProgress.WAIT_PAY;
                    break;
                case 3:
                    payProgress = enumLength == 3 ? PayProgress.CANCELED : PayProgress.PAY_APPLY;
                    break;
                case 4:
                    payProgress = PayProgress.CANCELED;
                    break;
                default:
                    payProgress = null;
                    break;
            }
            // Every step of a cancelled timeline is drawn lit.
            state.setEnabled(true);
            // Only the final row of this timeline hides its connector.
            if (i == enumLength)
                line.setVisibility(INVISIBLE);
            state.setBackgroundResource(payProgress.drawableId);
            name.setText(payProgress.orderLabel);
            String durationTime = getPatTimeByPayProgress(payProgress, order.getOrder());
            if (!StringUtils.isEmpty(durationTime)) {
                long stime = Long.valueOf(durationTime);
                Date strtodate = new Date(stime);
                time.setText(dateFormat.format(strtodate));
            }
            addView(v);
        }

    }

    /**
     * count is the step's position in the payment timeline and the key that getPayEnumByCount
     * matches. CANCELED shares count 4 with PAYED, so it only appears where a method sets it
     * directly.
     */
    enum PayProgress {
        CREATE(-3, "订单创建", 1, R.drawable.ic_progress_order_create),
        WAIT_PAY(0, "待支付", 2, R.drawable.ic_progress_wai_pay),
        PAY_APPLY(1, "提交支付申请", 3, R.drawable.ic_progress_pay_apply),
        PAYED(2, "订单支付成功", 4, R.drawable.ic_progress_pay_success),
        CANCELED(-1, "订单取消", 4, R.drawable.ic_progress_order_cancel);
        private int orderStatus;
        private String orderLabel;
        private int drawableId;
        private int count;

        PayProgress(int orderStatus, String orderLabel, int count, int drawableId) {
            this.orderStatus = orderStatus;
            this.orderLabel = orderLabel;
            this.count = count;
            this.drawableId = drawableId;
        }
    }

    /**
     * REFUND_REVIEW and REFUND_CHECK_COMPLETE share count 2 and the same icon. The lookup yields
     * REFUND_REVIEW, and addRefundProgressView swaps in REFUND_CHECK_COMPLETE once the status is
     * past 3.
     */
    enum RefundProgress {
        REFUND_APPLY_COMMIT(3, "退款申请已提交", 1, R.drawable.ic_progress_refund_apply_commit),
        REFUND_REVIEW(3, "商场人员审核", 2, R.drawable.ic_progress_refund_review),
        REFUND_CHECK_COMPLETE(3, "审核完成.提交第三方处理", 2, R.drawable.ic_progress_refund_review),
        REFUND_THIRD_HANDLE(5, "第三方处理", 3, R.drawable.ic_progress_refund_third_handle),
        REFUND_SUCCESS(4, "退款成功", 4, R.drawable.ic_progress_refund_success);
        private int orderStatus;
        private String orderLabel;
        private int drawableId;
        private int count = 0;

        RefundProgress(int orderStatus, String orderLabel, int count, int drawableId) {
            this.orderStatus = orderStatus;
            this.orderLabel = orderLabel;
            this.count = count;
            this.drawableId = drawableId;
        }
    }

}
