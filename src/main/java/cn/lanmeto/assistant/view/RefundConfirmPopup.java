/*
 * Builds a refund confirmation popup for a shop order from a refund check result. The constructor
 * stores the order and the check bean, binds the views in initPopup, then setView sets up the
 * buttons, the confirmation header, a list of gifted items the refund takes back (credits,
 * EXPENDSE_CARD, e-vouchers and exchange vouchers) and a list of what each payment channel
 * actually refunds. Both lists are made of RefundPopupItemBean rows with left, center and right
 * text and colors, and each list has its own adapter. When the check forbids the refund, OK only
 * closes the popup; otherwise OK closes it and reports true to the listener.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.RefundPopupListAdapter;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.RefundCheckDetail;
import cn.lanmeto.assistant.bean.RefundOnLineBackCheckBean;
import cn.lanmeto.assistant.bean.RefundPopupItemBean;
import cn.lanmeto.assistant.bean.VoucherBean;

import com.melnodex.utils.StringUtils;
import com.melnodex.widget.AnimPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 退款弹框
 */

public class RefundConfirmPopup extends AnimPopupWindow{
    /**
     * Only read by getTop to report where the popup content starts.
     */
    View rootView;
    LayoutInflater inflater;
    RefundConfirmLabelView confirmLabelView;//退款信息
    LinearLayout sendInfoLayout,realRefundInfoLayout, buttonLayout;//赠送信息//实退信息//操作按钮
    ListView sendListView, refundListView;
    Button okButton, cancelButton;
    RefundPopupListAdapter sendAdapter,refundAdapter;
    /**
     * Copied from refundBackCheck.ifRefund in setClickBtn; onClick reads it to decide whether OK
     * notifies the listener.
     */
    boolean refundable;//是否可退款
    MallShopOrder shopOrder;
    MallOrder order;
    /**
     * Taken from refundBackCheck.detailsVo and may be null, in which case neither item list is
     * filled.
     */
    RefundCheckDetail refundDetail;
    RefundOnLineBackCheckBean refundBackCheck;

    /**
     * Money format with two decimals, e.g. 12.5 becomes "¥12.50".
     */
    private static final String AMOUNT_LABEL = "¥%.2f";

    /**
     * 退款分类（ 订单表的第3方支付+支付方式名称）
     * 分为：第3方支付 、优惠、、电子券、积分、兑换券
     */
    enum VoucherEnum {
        /**
         * Each name is the default left-column text of a row; the THIRD row replaces it with the
         * order's pay type name.
         */
        THIRD("微信/支付宝/pos"),
        CREDIT("积分")
        , EXPENDSE_CARD("优币")
        , EVOUCHER("电子券")
        , VOUCHER("兑换券")
        , ALLOWANCE("活动优惠");
        public String name;
        VoucherEnum(String name) {
            this.name = name;
        }
    }

    /**
     * 券使用状态 -1:已作废 0:未使用 1:已使用 2:使用冻结 3 退款冻结
     */
    enum  VoucherStatusEnum {
        DELETE(-1, "已作废"),
        NOTUSER(0, "未使用"),
        USER(1, "已使用"),
        USE_FROZEN(2, "使用冻结"),
        REFUND_FROZEN(3, "退款冻结");

        public int code;
        public String status;
        VoucherStatusEnum(int code, String status) {
            this.code = code;
            this.status = status;
        }
    }
    /**
     * Linear scan over the statuses; an unknown code such as 5 gives null, and callers then leave
     * the center text empty.
     */
    @Nullable public static VoucherStatusEnum getVoucherStatusEnum(int statusCode) {
        for (VoucherStatusEnum statusLabel: VoucherStatusEnum.values()) {
            if (statusCode == statusLabel.code) return statusLabel;
        }
        return null;
    }

    /**
     * 优币状态 0:已退卡 1:使用中 2:已过期 3:被冻结 11:未使用
     */
    enum  ExpenseCardStatusEnum {
        BACK(0, "已退卡"),
        USING(1, "使用中"),
        OVERDUE(2, "已过期"),
        FROZEN(3, "被冻结"),
        UN_USE(11, "未使用");

        public int code;
        public String statusLabel;
        ExpenseCardStatusEnum(int code, String statusLabel) {
            this.code = code;
            this.statusLabel = statusLabel;
        }
    }
    /**
     * Returns null for a code that is not listed, such as 4, so callers check the result before
     * reading statusLabel.
     */
    public static ExpenseCardStatusEnum getExpenseStatusEnumByCode(int statusCode) {
        for (ExpenseCardStatusEnum statusLabel: ExpenseCardStatusEnum.values()) {
            if (statusCode == statusLabel.code) return statusLabel;
        }
        return null;
    }

    /**
     * 标签名
     */
    enum  VoucherLabel {
        /**
         * REFUND_AMOUNT is used as a prefix for a formatted amount; RECYCLE is the default right
         * text of a gifted-item row.
         */
        USED("已使用"),
        UN_USE("未使用"),
        REFUND_AMOUNT("退款额-"),
        RECYCLE("系统收回"),
        SERVICE_BACK("客服中心处理");
        String label;
        VoucherLabel(String label) {
            this.label = label;
        }

    }

    /**
     * The callback is only ever called with true, and only when the refund is allowed.
     */
    public interface OnRefundPopupClickListener {
        void onRefundPopupClick(boolean isConfirm);
    }
    private OnRefundPopupClickListener onRefundPopupClickListener;
    public void setOnRefundPopupClickListener(OnRefundPopupClickListener listener) {
        this.onRefundPopupClickListener = listener;
    }

    /**
     * shopOrder and refundBackCheck are dereferenced at once, so neither may be null; mActivity
     * and mView are inherited and are set by the super constructor.
     */
    public RefundConfirmPopup(Activity activity,MallShopOrder shopOrder, RefundOnLineBackCheckBean refundBackCheck) {
        super(activity, R.layout.popup_refund_confirm);
        this.shopOrder = shopOrder;
        this.order = shopOrder.getOrder();
        this.refundBackCheck = refundBackCheck;
        this.refundDetail = refundBackCheck.detailsVo;
        inflater = mActivity.getLayoutInflater();
        // Must run before setView, because setView writes to the views and adapters that initPopup
        // creates.
        initPopup();
        setView();
    }
    private void setView() {
        setClickBtn();
        addConfirmView();
        addSendView();
        addRefundView();
    }

    /**
     * 添加赠送列表
     */
    private void addSendView() {
        if (refundDetail == null) return;
        List<RefundPopupItemBean> dataList = initSendData();
        // The gifted section becomes visible only when at least one row exists; otherwise it keeps
        // its layout visibility.
        if (dataList.size() == 0) return;
        sendInfoLayout.setVisibility(View.VISIBLE);
        sendAdapter.setData(dataList);
    }
    /**
     * 添加实退明细
     */
    private void addRefundView() {
        if (refundDetail == null) return;
        List<RefundPopupItemBean> dataList = initRefundData();
        // The refund list is shown only when it has rows.
        if (dataList != null && dataList.size() > 0) {
            refundListView.setVisibility(View.VISIBLE);
            refundAdapter.setData(dataList);
        }
    }

    /**
     * Rows are added in a fixed order: THIRD, EXPENDSE_CARD, EVOUCHER, CREDIT, then ALLOWANCE. A
     * channel only gets a row when its amount is positive.
     */
    private List<RefundPopupItemBean> initRefundData() {
        List<RefundPopupItemBean> dataList = new ArrayList<>();

        //微信支付/支付宝/pos
        if (refundDetail.getPayAmount() > 0) {
            initRefundDetailData(VoucherEnum.THIRD,dataList);
        }
        //优币
        if (refundDetail.geteCardAmount() > 0) {
            initRefundDetailData(VoucherEnum.EXPENDSE_CARD,dataList);
        }
        //电子券
        if (refundDetail.getEvoucherAmount() > 0) {
            initRefundDetailData(VoucherEnum.EVOUCHER,dataList);
        }
        // 积分
        if (refundDetail.getScoreAmount() > 0) {
            initRefundDetailData(VoucherEnum.CREDIT,dataList);
        }

        //活动优惠, 当电子券金额为0且活动优惠>0的情况下显示
        if (refundDetail.getEvoucherAmount() == 0 && refundDetail.getAllowance() > 0) {
            initRefundDetailData(VoucherEnum.ALLOWANCE,dataList);
        }

        return  dataList;
    }
    /**
     * Builds one refund row: the paid amount in the center and the refunded amount on the right.
     * All columns start gray.
     */
    private void initRefundDetailData(VoucherEnum voucherEnum, List<RefundPopupItemBean> parentDataList) {
        RefundPopupItemBean refundPopupItemBean = new RefundPopupItemBean();
        refundPopupItemBean.setLeftColor(RefundPopupItemBean.ColorEnum.GRAY);
        refundPopupItemBean.setCenterColor(RefundPopupItemBean.ColorEnum.GRAY);
        refundPopupItemBean.setRightColor(RefundPopupItemBean.ColorEnum.GRAY);

        String name = voucherEnum.name;
        String status = "";
        String centerText = "";
        switch (voucherEnum) {
            case THIRD:
                double payAmount = this.refundDetail.getPayAmount();
                double refundAmountThird = this.refundDetail.getRefundAmountThird();
                name = shopOrder.getPayTypeName();
                centerText = String.format(AMOUNT_LABEL,payAmount);
                status = String.format(AMOUNT_LABEL,refundAmountThird);
                // Exact double comparison: paid 100 with refunded 80 turns the right text "¥80.00"
                // red. Equal values keep it gray.
                if (payAmount != refundAmountThird) {
                    refundPopupItemBean.setRightColor(RefundPopupItemBean.ColorEnum.RED);
                }
                break;
            case EXPENDSE_CARD:
                double COPAmount = this.refundDetail.geteCardAmount();
                double refundAmount = this.refundDetail.getRefundAmountEcard();
                centerText = String.format(AMOUNT_LABEL,COPAmount);
                status = String.format(AMOUNT_LABEL,refundAmount);
                if (COPAmount != refundAmount) {
                    refundPopupItemBean.setRightColor(RefundPopupItemBean.ColorEnum.RED);
                }
                break;
            case EVOUCHER:
                double evoucherAmount = this.refundDetail.getEvoucherAmount();
                centerText = String.format(AMOUNT_LABEL,evoucherAmount);
                status = String.format(AMOUNT_LABEL,evoucherAmount);
                break;
            case CREDIT:
                // The score amount is scaled by 100 and truncated to a whole number, e.g. 2.5
                // shows as "250" in both columns.
                long scoreAmount = (long) (this.refundDetail.getScoreAmount() * 100);
                centerText = scoreAmount + "";
                status = scoreAmount + "";
                break;
            case ALLOWANCE:
                double allowance = this.refundDetail.getAllowance();
                centerText = String.format(AMOUNT_LABEL,allowance);
                // The allowance is listed as paid but always shown as refunding ¥0.00.
                status = String.format(AMOUNT_LABEL,0.0);
                break;
        }

        refundPopupItemBean.setLeftTxt(name);
        refundPopupItemBean.setCenterTxt(centerText);
        refundPopupItemBean.setRightTxt(status);
        parentDataList.add(refundPopupItemBean);
    }
    /**
     * The credit row comes first (if any), then one row per bean in the EXPENDSE_CARD, e-voucher
     * and exchange-voucher lists; a null list adds nothing.
     */
    private List<RefundPopupItemBean> initSendData() {
        List<RefundPopupItemBean> dataList = new ArrayList<>();

        //退还or作废积分
        initCreditData(dataList);

        //退还or作废优币
         if (refundDetail.getSendExpenseCard() != null) {
             initSendVoucherData(VoucherEnum.EXPENDSE_CARD,refundDetail.getSendExpenseCard(),dataList);
         }
        //退还or作废电子券
        if (refundDetail.getSendEVoucher() != null) {
            initSendVoucherData(VoucherEnum.EVOUCHER,refundDetail.getSendEVoucher(),dataList);
        }
        //退还or作废兑换券
        if (refundDetail.getSendVoucher() != null) {
            initSendVoucherData(VoucherEnum.VOUCHER,refundDetail.getSendVoucher(),dataList);
        }

        return  dataList;
    }

    /**
     *优币|电子券|兑换券的订单列表
     */
    @Nullable private String initUsedOrderNos(List<String> orderNos) {
        if (orderNos == null) return null;
        if (orderNos.size() == 0) return  null;
        StringBuilder orderBuilder = new StringBuilder();
        orderBuilder.append("已使用订单");
        for (String orderNo: orderNos) {
            orderBuilder.append("\n" + orderNo);
        }
        return  orderBuilder.toString();
    }

    /**
     * //优币|电子券|兑换券
     */
    private void initSendVoucherData(VoucherEnum voucherEnum,List<VoucherBean> dataList, List<RefundPopupItemBean> parentDataList) {
        for (VoucherBean data:dataList) {
            RefundPopupItemBean refundPopupItemBean = new RefundPopupItemBean();
            String name = voucherEnum.name;
            String status = VoucherLabel.RECYCLE.label;
            String centerText = "";
            String orderNos = "";
            double amount = data.getAmount();
            short voucherStatus = data.getStatus();
            double refundAmount = data.getCounteract();
            double balance = data.getBalance();

            // Computed for every bean; the VOUCHER branch overwrites it with the voucher name and
            // the default branch clears it.
            orderNos = initUsedOrderNos(data.getOrderNos());
            switch (voucherEnum) {
                case VOUCHER: //兑换券
                    // A positive counteract amount swaps the right text to the customer-service
                    // label, with no amount shown.
                    if (refundAmount > 0) {
                        status = VoucherLabel.SERVICE_BACK.label;
                    }

                    //兑换券显示券名
                    if (!StringUtils.isEmpty(data.getName())) {
                        orderNos = data.getName();
                    } else {
                        orderNos = "";
                    }

                    //券的状态
                    if (getVoucherStatusEnum(voucherStatus) != null) {
                        centerText = getVoucherStatusEnum(voucherStatus).status;
                    }
                    break;

                case EVOUCHER: //电子券
                    //退款额-xx
                    name += String.format(AMOUNT_LABEL,amount);
                    if (refundAmount > 0) {
                        status = VoucherLabel.REFUND_AMOUNT.label + String.format(AMOUNT_LABEL,refundAmount);
                        refundPopupItemBean.setRightColor(RefundPopupItemBean.ColorEnum.GREEN);
                    }
                    //券的状态
                    if (getVoucherStatusEnum(voucherStatus) != null) {
                        centerText = getVoucherStatusEnum(voucherStatus).status;
                    }
                    //已使用,就显示列表
                    if (StringUtils.isEmpty(orderNos))  orderNos = "";
                    break;

                case  EXPENDSE_CARD://优币
                    //退款额-xx
                    name += String.format(AMOUNT_LABEL,amount);
                    if (refundAmount > 0) {
                        status = VoucherLabel.REFUND_AMOUNT.label + String.format(AMOUNT_LABEL,refundAmount);
                        refundPopupItemBean.setRightColor(RefundPopupItemBean.ColorEnum.GREEN);
                    }

                    //券的状态
                    if (getExpenseStatusEnumByCode(voucherStatus) != null) {
                        //使用中且余额=总金额时,显示未使用
                        if (voucherStatus == ExpenseCardStatusEnum.USING.code &&  amount == balance) {
                            voucherStatus = (short) ExpenseCardStatusEnum.UN_USE.code;
                        }
                        centerText = getExpenseStatusEnumByCode(voucherStatus).statusLabel;
                    }

                    //已使用,就显示列表
                    if (StringUtils.isEmpty(orderNos))  orderNos = "";
                    break;
                default :
                    orderNos = "";
            }

            refundPopupItemBean.setLeftTxt(name);
            refundPopupItemBean.setCenterTxt(centerText);
            refundPopupItemBean.setRightTxt(status);
            refundPopupItemBean.setBellowLeftTxt(orderNos);
            parentDataList.add(refundPopupItemBean);
        }
    }

    /**
     * Adds at most one row, and none when sendCredit is 0. With a zero refund amount it shows
     * UN_USE and credit minus sendCredit. With zero totalCredit it shows the refund amount in
     * green. Otherwise, e.g. send 100, total 40, counteract 3.5, the right text is credit minus 40
     * and "退款额-¥3.50" appears below it in green.
     */
    private void initCreditData(List<RefundPopupItemBean> dataList) {
        if (refundDetail.getSendCredit() == 0) return;
        RefundPopupItemBean refundPopupItemBean = new RefundPopupItemBean();
        int sendCredit = refundDetail.getSendCredit();
        int totalCredit = refundDetail.getTotalCredit();
        double refundAmount = refundDetail.getScoreCounteract();

        refundPopupItemBean.setLeftTxt(VoucherEnum.CREDIT.name + "  " + sendCredit);
        //已使用
        refundPopupItemBean.setCenterTxt(VoucherLabel.USED.label);
        //退款额=0,显示未使用, 积分-xx
        if (refundAmount == 0) {
            refundPopupItemBean.setCenterTxt(VoucherLabel.UN_USE.label);
            refundPopupItemBean.setRightTxt(VoucherEnum.CREDIT.name + "-" + sendCredit);
        } else if (totalCredit == 0) {         //总积分数=0,显示退款额-xx
            refundPopupItemBean.setRightColor(RefundPopupItemBean.ColorEnum.GREEN);
            refundPopupItemBean.setRightTxt(VoucherLabel.REFUND_AMOUNT.label + String.format(AMOUNT_LABEL,refundAmount));
        } else {  //积分-xx 退款额-xx
            refundPopupItemBean.setRightTxt(VoucherEnum.CREDIT.name + "-" + totalCredit);
            refundPopupItemBean.setBellowRightColor(RefundPopupItemBean.ColorEnum.GREEN);
            refundPopupItemBean.setBellowRightTxt(VoucherLabel.REFUND_AMOUNT.label + String.format(AMOUNT_LABEL,refundAmount));
        }
        dataList.add(refundPopupItemBean);
    }

    /**
     * 可退款(确定+取消) ,不可退款(只有确定)
     */
    private void setClickBtn() {
        // When the refund is not allowed, Cancel is removed and OK is relabeled as an
        // acknowledgement.
        refundable = refundBackCheck.ifRefund;

        if (!refundable) {
            cancelButton.setVisibility(View.GONE);
            okButton.setText("我知道了");
        }
    }

    /**

     * 添加确认信息
     */
    private void addConfirmView() {
       // The header content is filled entirely by RefundConfirmLabelView from the order and the
       // check result.
       confirmLabelView.initRefundConfirmView(shopOrder,refundBackCheck);
    }
    private void initPopup() {
        rootView = mView.findViewById(R.id.layout_root);
        confirmLabelView = (RefundConfirmLabelView)mView.findViewById(R.id.layout_confirmInfo);
        sendInfoLayout = (LinearLayout) mView.findViewById(R.id.layout_sendInfo);
        realRefundInfoLayout = (LinearLayout) mView.findViewById(R.id.layout_realRefundInfo);

        sendListView = (ListView) mView.findViewById(R.id.lv_send_list);
        refundListView = (ListView) mView.findViewById(R.id.lv_refund_list);

        buttonLayout = (LinearLayout) mView.findViewById(R.id.layout_btn);
        okButton = (Button) mView.findViewById(R.id.bt_ok);
        cancelButton = (Button) mView.findViewById(R.id.bt_cancel);
        // Both buttons route to onClick below.
        okButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);

        sendAdapter = new RefundPopupListAdapter(mActivity);
        refundAdapter = new RefundPopupListAdapter(mActivity);
        sendListView.setAdapter(sendAdapter);
        refundListView.setAdapter(refundAdapter);
    }

    @Override
    protected int getTop() {
        return rootView.getTop();
    }

    @Override
    protected void onPopupWindowCancel() {

    }

    @Override
    public void onClick(View v) {
        // Cancel only dismisses. OK dismisses first, then notifies the listener only when
        // refundable is true and a listener is set.
        switch (v.getId()) {
            case R.id.bt_cancel:
                dismiss();
                break;
            case R.id.bt_ok:
                dismiss();
                //我知道了
                if (!refundable) return;
                if (onRefundPopupClickListener != null) {
                    onRefundPopupClickListener.onRefundPopupClick(true);
                }
                break;
        }
    }
}
