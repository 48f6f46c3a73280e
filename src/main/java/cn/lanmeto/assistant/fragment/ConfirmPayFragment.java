/*
 * Shows a pending order for confirmation and takes payment for it by cash, POS terminal, scanned
 * payment code or NFC input, with the pay type fixed by the host activity's intent. The flow
 * starts when onViewCreated requests the order details. handleOrderDetail then nets every coupon,
 * credit and allowance out of the original price and either uses the order's stored pay price or
 * fetches promotions, whose selection updatePayView turns into the amount to charge. Submitting
 * builds a pay-validation request, and the API response is routed by pay type to a success screen,
 * the order detail screen, a cash-box prompt or the POS payment logic. The amount fields are
 * shared mutable state, so selecting a promotion and submitting both depend on handleOrderDetail
 * having run first.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.DiCodePaySuccessActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.adapter.OrderDetailGoodsAdapter;
import cn.lanmeto.assistant.bean.AllowanceDetailBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.DiCodePayBean;
import cn.lanmeto.assistant.bean.MallGoodsDetails;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.DiCodePayDataLogic;
import cn.lanmeto.assistant.model.PosChannelModel;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.PosLogic;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.Dialog.NFCPaymentDialog;
import cn.lanmeto.assistant.view.PromotionTagView;
import cn.lanmeto.assistant.widget.CashPayInputWidget;

import com.melnodex.bean.PromReducesBean;
import com.melnodex.utils.PromReduceUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.EventBus;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Every API request made here passes this fragment as the listener, so all responses come back
 * through onSuccess and onError, which switch on the action.
 */
public class ConfirmPayFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener, PromotionTagView.OnPromotionSelectedListener {

    private ListView goodsListView;
    private TextView tvOrderTime, tvGodId, tvReduceLabel;
    private TextView tvContract, tvPay, tvShopNameId, tvAstNameMobile;
    private TextView btnSubmit;
    private ImageView backTitleBar;
    /**
     * Set to the host activity in onCreate and used for every dialog, toast, request and broadcast
     * below.
     */
    private Context context;
    private PosCallBack posCallBackListener, diCodeCallBackListener;
    /**
     * Stays -1 when the intent has no "mallId" extra, and is sent as is in the detail, promotion
     * and validation requests.
     */
    private int mMallId = -1;
    private String mOrderNo;
    private View layoutContract, llPromLayout;
    private PromotionTagView promTagView;
    /**
     * Read from the intent before any view is built; initOrderInfoView reads its label, so the
     * intent must carry this extra.
     */
    private OrderConstants.PayType mPayType;
    private OrderDetailGoodsAdapter mGoodsAdapter;
    private CashPayInputWidget mCashPayInput;
    /**
     * Only ever set to the cash input widget, so for other pay types updatePayView notifies
     * nobody.
     */
    private AmountChangeListener mAmountChangeListener;
    private View layoutPaperMall, layoutPaperShop;
    private TextView tvPaperMallAmount, tvPaperShopAmount, tvPaperMallLabel, tvPaperShopLabel;

    /**
     * Stays null for anonymous orders, and is replaced by an empty list when the order already has
     * a pay price, so no promotion row is shown in either case.
     */
    private List<PromReducesBean> mPromReduces;
    private PromReducesBean mSelectedPromBean;
    /**
     * mOriginAmount is the order price after all fixed deductions; mPayAmount is what will
     * actually be charged after any promotion.
     */
    private BigDecimal mOriginAmount, mPayAmount;
    /**
     * The promotion reduction currently applied; updatePayView adds it back to mPayAmount when the
     * promotion is deselected and then resets it to zero.
     */
    private BigDecimal mReduceAmount = new BigDecimal(0);
    /**
     * The deductions start at zero so that the subtraction chain in handleOrderDetail still works
     * when the order lacks any of them.
     */
    private BigDecimal mPaperMallAmount = new BigDecimal(0);
    private BigDecimal mPaperShopAmount = new BigDecimal(0);
    private BigDecimal mCreditAmount = new BigDecimal(0);
    private BigDecimal mExpenseAmount = new BigDecimal(0);
    private BigDecimal mGodAllowanceAmount = new BigDecimal(0);
    private BigDecimal mVoucherAllowanceAmount = new BigDecimal(0);

    /**
     * mShopOrder is the order as fetched; mParamsShopOrder is rebuilt on each validation request
     * and later carries the POS trade number into PosLogic.
     */
    private MallShopOrder mParamsShopOrder, mShopOrder;


    /*
     * Callback used to notify that the pay amount has changed
     */
    public interface AmountChangeListener {
        public void onAmountChange(BigDecimal amount);
    }

    /**
     * The fragment takes no arguments; everything it needs is read from the host activity's intent
     * in onCreate.
     */
    public static ConfirmPayFragment newInstance() {
        ConfirmPayFragment fragment = new ConfirmPayFragment();
        return fragment;
    }

    private void setAmountChangeListener(AmountChangeListener l) {
        mAmountChangeListener = l;
    }

    public void setPosCallBackListener(PosCallBack posCallBackListener) {
        this.posCallBackListener = posCallBackListener;
    }

    /**
     * handleIntent must run here, before onCreateView, because getView checks mPayType to decide
     * whether to build the cash input widget.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        handleIntent();
    }

    /**
     * setListeners must come after setViews, since backTitleBar is only assigned inside
     * initTitleBar.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_confirm_pay, container, false);
        getView(view);
        setViews(view);
        setListeners();
        return view;
    }

    /**
     * The detail request is sent only once the views exist, because its response writes straight
     * into them.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        requestGetOrderDetail();
    }

    private void handleIntent() {
        Intent intent = getActivity().getIntent();
        mMallId = intent.getIntExtra("mallId", -1);
        mOrderNo = intent.getStringExtra("orderno");
        mPayType = (OrderConstants.PayType) intent.getSerializableExtra("intent_key_enum_pay_type");
    }

    private void getView(View view) {
        tvOrderTime = (TextView) view.findViewById(R.id.tv_order_time);
        tvShopNameId = (TextView) view.findViewById(R.id.tv_shop_name_id);
        tvAstNameMobile = (TextView) view.findViewById(R.id.tv_ast_name_mobile);
        tvGodId = (TextView) view.findViewById(R.id.tv_god);

        tvPay = (TextView) view.findViewById(R.id.tv_origin_price);

        layoutContract = view.findViewById(R.id.layout_contract);
        tvContract = (TextView) view.findViewById(R.id.tv_contract);
        llPromLayout = view.findViewById(R.id.ll_prom);
        tvReduceLabel = (TextView) view.findViewById(R.id.tv_reduce_label);
        btnSubmit = (TextView) view.findViewById(R.id.btn_submit);
        goodsListView = (ListView) view.findViewById(R.id.lv_goods);
        promTagView = (PromotionTagView) view.findViewById(R.id.promTagView);
        layoutPaperMall = view.findViewById(R.id.layout_paper_coupon_mall);
        tvPaperMallLabel = (TextView) view.findViewById(R.id.tv_paper_coupon_mall_label);
        tvPaperMallAmount = (TextView) view.findViewById(R.id.tv_paper_coupon_mall_amount);
        layoutPaperShop = view.findViewById(R.id.layout_paper_coupon_shop);
        tvPaperShopLabel = (TextView) view.findViewById(R.id.tv_paper_coupon_shop_label);
        tvPaperShopAmount = (TextView) view.findViewById(R.id.tv_paper_coupon_shop_amount);

        if (mPayType == OrderConstants.PayType.CASE) {
            // Show Cash pay payment input fields
            mCashPayInput = new CashPayInputWidget(context);
            // The widget is bound to this layout, given the submit button, and registered as the
            // amount listener so that every updatePayView call pushes the new pay amount into it.
            mCashPayInput.initView(view);
            mCashPayInput.setSubmit(btnSubmit);
            setAmountChangeListener(mCashPayInput);
        }
    }

    private void setViews(View view) {
        initTitleBar(view);
        mGoodsAdapter = new OrderDetailGoodsAdapter(context);
        btnSubmit.setOnClickListener(this);
    }

    public void setListeners() {
        backTitleBar.setOnClickListener(this);
    }

    private void initTitleBar(View view) {
        RelativeLayout titleBar = (RelativeLayout) view.findViewById(R.id.rl_title_bar);
        backTitleBar = (ImageView) titleBar.findViewById(R.id.iv_icon_back_title_bar);
        TextView tvTitleBar = (TextView) titleBar.findViewById(R.id.tv_title_title_bar);
        tvTitleBar.setText("确认订单");
    }

    /**
     * Returns without showing the promotion row when the list is null or empty; otherwise it binds
     * the list and makes this fragment the selection listener.
     */
    @SuppressWarnings("unchecked")
    private void initPromTag() {
        if (mPromReduces == null || mPromReduces.size() <= 0) return;
        llPromLayout.setVisibility(View.VISIBLE);
        tvReduceLabel.setVisibility(View.VISIBLE);
        promTagView.setPromSelectedListener(this);
        promTagView.setData(mPromReduces);
        // Promotions are shown but disabled when the order already carries a god allowance; for
        // example, an allowance of 5 disables the choice and 0 leaves it enabled.
        promTagView.setDisableProm(mShopOrder.getOrder().getGodAllowance() > 0);
        promTagView.notifyDataSetChanged();
    }


    /**
     * The progress dialog opened here is closed in onSuccess or onError.
     */
    private void requestGetOrderDetail() {
        showProgressDialog();
        Map<String, Object> mapParam = new HashMap<>();
        mapParam.put("mallId", mMallId);
        mapParam.put("orderNo", mOrderNo);
        AppApi.getOrderDetails(context, this, mapParam);
    }

    private void requestOrderPromReduces(MallShopOrder shopOrder) {
        // Anonymous orders never query promotions, so the promotion row stays hidden for them.
        if (OrderConstants.IS_ANONYMOUS == shopOrder.getAnonymous()) return;
        AppApi.orderPromReduced(context, "" + mMallId, mOrderNo, this);
    }


    @Override
    public void onSuccess(AppApi.Action action, Object resultObj) {
        // Responses can arrive after the fragment is detached; it would then have no activity for
        // getString, finish or startActivity, so they are dropped.
        if (!isAdded()) return;
        hideProgressDialog();
        BaseResponsePageObj orderDetails = (BaseResponsePageObj) resultObj;
        switch (action) {
            case API_SP_GET_ORDER_DETAILS_FORM:
                handleOrderDetail(orderDetails);
                break;
            case API_ORDER_PROM_REDUCES_FORM:
                // The promotion response's business object is taken to be a list of
                // PromReducesBean, which is an unchecked cast.
                mPromReduces = (List<PromReducesBean>) orderDetails.getBusinessObj();
                initPromTag();
                break;
            case API_PAY_VALIDATE_FORM:
                // The button was disabled in requestPayValidate, so it is re-enabled before
                // handlePayValidate routes the result by pay type.
                btnSubmit.setEnabled(true);
                handlePayValidate(orderDetails);
                break;

            case API_PAY_VALIDATE_DI_CODE_FORM:
                btnSubmit.setEnabled(true);
                handlePayValidate(orderDetails);
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int status, String message, Object resultObj) {
        if (!isAdded()) return;
        hideProgressDialog();
        switch (action) {
            // A failed detail load closes the screen, since there is no order to pay.
            case API_SP_GET_ORDER_DETAILS_FORM:
                ShowMessage.ShowToast(context, "获取订单信息失败：" + message);
                getActivity().finish();
                break;

            // A failed scan or NFC validation closes the screen, whereas a failed cash or POS
            // validation below keeps it open with the button re-enabled so the user can retry.
            case API_PAY_VALIDATE_DI_CODE_FORM:
                btnSubmit.setEnabled(true);
                ShowMessage.ShowToast(context, getString(R.string.pay_validate_error) + message);
                getActivity().finish();
                break;

            case API_PAY_VALIDATE_FORM:
                btnSubmit.setEnabled(true);
                ShowMessage.ShowToast(context, getString(R.string.pay_validate_error) + message);
                break;


            default:
                break;
        }
    }

    private void handleOrderDetail(BaseResponsePageObj orderDetails) {
        mShopOrder = (MallShopOrder) orderDetails.getBusinessObj();
        MallOrder mallOrder = mShopOrder.getOrder();
        // Check order status
        if (mallOrder.getStatus() != OrderConstants.ORDER_TYPE_WAIT_PAID) {
            ShowMessage.ShowToast(context, "当前订单已不是待支付状态,不能支付");
            getActivity().finish();
            return;
        }

        // Example: with an original price of 100, a mall coupon of 10, a shop coupon of 5 and a
        // credit cost of 250, the subtraction below leaves 100 − 10 − 5 − 2.50 = 82.50.
        mOriginAmount = new BigDecimal(mallOrder.getOriginPrice()); //订单金额(未减促销)

        if (!StringUtils.isEmpty(mShopOrder.getMallPaperCouponAmount())) {
            mPaperMallAmount = new BigDecimal(mShopOrder.getMallPaperCouponAmount());
        }

        if (!StringUtils.isEmpty(mShopOrder.getShopPaperCouponAmount())) {
            mPaperShopAmount = new BigDecimal(mShopOrder.getShopPaperCouponAmount());
        }

        if (mallOrder.getCreditCost() > 0) {
            // Credit cost is converted from hundredths, so 250 becomes 2.50; dividing by 100
            // always terminates, so no scale or rounding mode is needed.
            mCreditAmount = new BigDecimal(mallOrder.getCreditCost() + "").divide(new BigDecimal("100"));
        }

        if (mallOrder.getGodAllowance() > 0) {
            // Going through the string form keeps the decimal value as printed rather than the
            // exact binary expansion that the BigDecimal double constructor would produce.
            mGodAllowanceAmount = new BigDecimal(mallOrder.getGodAllowance() + "");
        }

        if (mallOrder.getVoucherAllowance() > 0) {
            mVoucherAllowanceAmount = new BigDecimal(mallOrder.getVoucherAllowance() + "");
        }
        if (mShopOrder.getExpenseAmount() > 0) {
            mExpenseAmount = new BigDecimal(mShopOrder.getExpenseAmount() + "");
        }

        mOriginAmount = mOriginAmount
                .subtract(mPaperMallAmount)
                .subtract(mPaperShopAmount)
                .subtract(mCreditAmount)
                .subtract(mGodAllowanceAmount)
                .subtract(mVoucherAllowanceAmount)
                .subtract(mExpenseAmount);

        // Until a promotion is chosen, the charge equals the net amount.
        mPayAmount = mOriginAmount;

        // initOrderInfoView writes mOriginAmount into tvPay, and updatePayView then overwrites it
        // with mPayAmount, so the order of these calls matters.
        initOrderInfoView(mShopOrder);
        initContractView(mShopOrder);
        initPaperContractView(mShopOrder);
        initGoodsList(mShopOrder);
        updatePayView();
        // 已有支付方式和支付金额时不再请求促销
        if (mallOrder.getPayType() != -1
                && mallOrder.getPayPrice() != 0.0) {
            // The empty list keeps initPromTag from ever running, and the stored pay price is
            // rounded half up to cents; for example, 12.345 becomes 12.35.
            mPromReduces = new ArrayList<>();
            mPayAmount = new BigDecimal(mallOrder.getPayPrice() + "").setScale(2, BigDecimal.ROUND_HALF_UP);
            updatePayView();
        } else {
            requestOrderPromReduces(mShopOrder);
        }
    }

    /**
     * Shows the contract row only when the order has a contract number, and hides it otherwise.
     */
    private void initContractView(MallShopOrder shopOrder) {
        String contract = shopOrder.getContractNum();
        if (!StringUtils.isEmpty(contract)) {
            tvContract.setText(contract);
            layoutContract.setVisibility(View.VISIBLE);
        } else {
            layoutContract.setVisibility(View.GONE);
        }
    }

    /**
     * Each coupon row is made visible only when its amount string is non-empty; otherwise it keeps
     * the visibility set in the layout.
     */
    private void initPaperContractView(MallShopOrder shopOrder) {
        String paperCouponMallAmount = shopOrder.getMallPaperCouponAmount();
        String paperCouponShopAmount = shopOrder.getShopPaperCouponAmount();
        if (!StringUtils.isEmpty(paperCouponShopAmount)) {
            tvPaperShopLabel.setText(getString(R.string.paper_coupon_shop) + "：");
            tvPaperShopAmount.setText(paperCouponShopAmount);
            layoutPaperShop.setVisibility(View.VISIBLE);
        }

        if (!StringUtils.isEmpty(paperCouponMallAmount)) {
            tvPaperMallLabel.setText(getString(R.string.paper_coupon_mall) + "：");
            tvPaperMallAmount.setText(paperCouponMallAmount);
            layoutPaperMall.setVisibility(View.VISIBLE);
        }
    }

    private void initOrderInfoView(MallShopOrder shopOrder) {
        MallOrder mallOrder = shopOrder.getOrder();
        String orderTime = mallOrder.getCtime();//创建时间
        if (!StringUtils.isEmpty(orderTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
            // ctime is parsed as epoch milliseconds, so a non-numeric value makes Long.valueOf
            // throw.
            Date date = new Date(Long.valueOf(orderTime));
            tvOrderTime.setText(format.format(date));
        }

        // The button caption is the pay type's label followed by "支付", so for example a POS type
        // reads as its label plus that suffix.
        btnSubmit.setText(mPayType.label + "支付");
        btnSubmit.setVisibility(View.VISIBLE);

        tvPay.setText(mOriginAmount.toString());
        tvShopNameId.setText(shopOrder.getShopName() + "[" + mallOrder.getShopId() + "]");

        tvAstNameMobile.setText(mallOrder.getAssistantId() + "[" + shopOrder.getAstName() + "]");

        // Anonymous orders show a fixed label; otherwise the god id is shown only when present,
        // and the field is left untouched when it is empty.
        if (shopOrder.getAnonymous() == OrderConstants.IS_ANONYMOUS) {
            tvGodId.setText("匿名");
        } else if (!StringUtils.isEmpty(mallOrder.getGodId())) {
            tvGodId.setText(mallOrder.getGodId());
        }
    }

    private void initGoodsList(MallShopOrder shopOrder) {
        List<MallGoodsDetails> goodsList = shopOrder.getDetails();
        // With no goods the list view keeps its layout visibility and no adapter is attached.
        if (goodsList == null || goodsList.size() <= 0) return;
        goodsListView.setVisibility(View.VISIBLE);
        mGoodsAdapter.setData(shopOrder.getDetails());
        goodsListView.setAdapter(mGoodsAdapter);
        mGoodsAdapter.notifyDataSetChanged();
    }

    /**
     * Handles three states: no promotion has ever been picked, a promotion is selected, or one was
     * picked and then deselected. Example: with a net amount of 100 and a reduction of 10,
     * selecting gives a charge of 90; deselecting gives 90 + 10 = 100 and resets the reduction to
     * 0. With no pick at all, only the display and the listener are refreshed.
     */
    private void updatePayView() {
        if (null != mSelectedPromBean) {
            if (mSelectedPromBean.isSelected()) {
                //选择促销
                mReduceAmount = PromReduceUtils.getReduceAmount(mOriginAmount, mSelectedPromBean)[0];
                // The charge is always recomputed from mOriginAmount, so switching directly from
                // one promotion to another does not stack their reductions.
                mPayAmount = mOriginAmount.subtract(mReduceAmount);

                BigDecimal reduceAmount = PromReduceUtils.getReduceAmount(mOriginAmount, mSelectedPromBean)[1];
                tvReduceLabel.setText(Html.fromHtml(getString(R.string.label_reduce_full, "1", reduceAmount.toString(), mReduceAmount.toString())));

                tvReduceLabel.setVisibility(View.VISIBLE);
            } else {
                //未选择促销
                mPayAmount = mPayAmount.add(mReduceAmount);

                tvReduceLabel.setVisibility(View.GONE);
                mReduceAmount = new BigDecimal("0");
            }
        }
        tvPay.setText(mPayAmount.toString());
        if (null != mAmountChangeListener) {
            mAmountChangeListener.onAmountChange(mPayAmount);
        }
    }

    @Override
    public void onPromotionSelected(PromReducesBean selectedPromBean) {
        mSelectedPromBean = selectedPromBean;
        updatePayView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_submit:
                paySubmit();
                break;
            case R.id.iv_icon_back_title_bar:
                getActivity().finish();
            default:
                break;
        }
    }

    /**
     * Cash and POS first show a confirmation dialog, NFC opens an input dialog, and scanning
     * disables the button up front; each scan callback path re-enables it on failure. An unknown
     * pay type does nothing.
     */
    private void paySubmit() {
        if (mPayType == OrderConstants.PayType.CASE) {
            cashPaySubmit();
        } else if (mPayType == OrderConstants.PayType.POS) {
            posPaySubmit();
        } else if (mPayType == OrderConstants.PayType.DI_CODE_SCAN) {
            btnSubmit.setEnabled(false);
            diCodePaySubmit();
        } else if (mPayType == OrderConstants.PayType.NFC_PAY) {
            nfcPaySubmit();
        }
    }

    /**
     * The NFC input is reduced to digits and fed into the same code-classification path as a
     * scanned code, and the dialog is then dismissed; cancelling does nothing.
     */
    private void nfcPaySubmit() {
        new NFCPaymentDialog(context, new NFCPaymentDialog.InputCallback() {
            @Override
            public void onInputChanged(String input, Dialog dialog) {
                Log.d("onInputChanged: ", "input received");
                handleDiCodeNum(removeNonNumericCharacters(input));
                dialog.dismiss();
            }

            @Override
            public void onCancelClicked(Dialog dialog) {

            }
        });
    }

    /**
     * Returns an empty string for null or empty input; for example, "13-45 67" becomes "134567".
     */
    private String removeNonNumericCharacters(String input) {
        if (input == null || input.isEmpty()) {
            return "";
        }
        // 使用正则表达式移除所有非数字的字符
        return input.replaceAll("[^\\d]", "");
    }

    private void diCodePaySubmit() {
        // On success the callback object's string form is used as the payment code; on failure a
        // toast is shown and the button is re-enabled.
        DiCodePayDataLogic.scanDiCodePay(getActivity(), new PosCallBack() {
            @Override
            public void posCallBack(boolean result, Object obj) {
                if (result)
                    handleDiCodeNum(obj.toString());
                else {
                    ShowMessage.showToast(getActivity(), "扫描付款码失败");
                    btnSubmit.setEnabled(true);
                }
            }

        });
    }

    private void cashPaySubmit() {
        showCashPayRequestDialog();
    }

    private void posPaySubmit() {
        showPosPayRequestDialog();
    }

    /**
     * Builds one line per coupon amount strictly greater than zero, mall before shop, and returns
     * an empty string when neither applies.
     */
    private String showPaperCouponMessage() {
        String message = "";
        if (mPaperMallAmount.compareTo(new BigDecimal("0.00")) == 1) {
            message = getString(R.string.paper_coupon_mall) + "：" + mPaperMallAmount.toString() + "元\n";
        }
        if (mPaperShopAmount.compareTo(new BigDecimal("0.00")) == 1) {
            message += getString(R.string.paper_coupon_shop) + "：" + mPaperShopAmount.toString() + "元\n";
        }
        return message;
    }

    /**
     * If the cash entered exceeds the charge, the message shows the cash and the change; for
     * example, 100 against 79.50 shows 20.50 change. Otherwise it shows the cash alone. Confirming
     * sends empty type and code strings, which the cash branch of requestPayValidate never parses.
     */
    private void showCashPayRequestDialog() {
        String message = showPaperCouponMessage();
        if (null != mCashPayInput) {
            BigDecimal cash = mCashPayInput.getInputCashAmount();
            if (cash.compareTo(mPayAmount) == 1) {
                message += getString(R.string.cash_pay_message1,
                        cash.toString(),
                        cash.subtract(mPayAmount));
            } else {
                message += getString(R.string.cash_pay_message2, cash.toString());
            }
        }
        CommonDialog cashDialog = new CommonDialog(context,
                "请确认已完成以下操作",
                message,
                getString(R.string.btn_ok),
                getString(R.string.btn_cancel),
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        requestPayValidate("", "");
                    }
                });
        cashDialog.show();
    }

    private void showPosPayRequestDialog() {
        // The message is the coupon lines followed by the formatted charge; confirming sends empty
        // strings, which the POS branch ignores.
        CommonDialog builder = new CommonDialog(context,
                "POS支付",
                showPaperCouponMessage() + String.format(getString(R.string.pos_pay_amount), mPayAmount.toString()),
                getString(R.string.btn_ok),
                getString(R.string.btn_cancel),
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        requestPayValidate("", "");
                    }
                });
        builder.show();
    }

    /**
     * Disables submit until a response re-enables it, and rebuilds the request order from scratch
     * each call. paymentsType must be numeric for scan and NFC; handleDiCodeNum only passes "9",
     * "10" or "11" there, and the empty strings from the dialogs reach only the cash and POS
     * branches, which do not parse it.
     */
    private void requestPayValidate(String paymentsType, String authCode) {
        btnSubmit.setEnabled(false);
        showProgressDialog();
        mParamsShopOrder = new MallShopOrder();
        mParamsShopOrder.setShopName(mShopOrder.getShopName());
        if (!StringUtils.isEmpty(mShopOrder.getMallPaperCouponAmount())) {
            mParamsShopOrder.setMallPaperCouponAmount(mShopOrder.getMallPaperCouponAmount());
        }
        if (!StringUtils.isEmpty(mShopOrder.getShopPaperCouponAmount())) {
            mParamsShopOrder.setShopPaperCouponAmount(mShopOrder.getShopPaperCouponAmount());
        }

        MallOrder order = new MallOrder();
        order.setMallId(mMallId);
        order.setGodId(mShopOrder.getOrder().getGodId());
        order.setShopId(mShopOrder.getOrder().getShopId());
        order.setOrderNo(mOrderNo);
        if (mPayType == OrderConstants.PayType.CASE) {
            order.setPayType(OrderConstants.PAY_TYPE_CASH_CODE);
        } else if (mPayType == OrderConstants.PayType.POS) {
            order.setPayType(OrderConstants.PAY_TYPE_POS_CODE);
        } else if (mPayType == OrderConstants.PayType.DI_CODE_SCAN) {
            order.setPayType(Integer.parseInt(paymentsType));
            order.setAuthCode(authCode);
        } else if (mPayType == OrderConstants.PayType.NFC_PAY) {
            order.setPayType(Integer.parseInt(paymentsType));
            order.setAuthCode(authCode);
        }
        order.setPayPrice(mPayAmount.doubleValue());
        // An allowance entry is attached only when a promotion is both set and yielding a positive
        // reduction; a deselected promotion has a zero reduction and is skipped.
        if (null != mSelectedPromBean
                && mReduceAmount.compareTo(new BigDecimal(0)) == 1) {
            AllowanceDetailBean allowance = new AllowanceDetailBean();
            allowance.setSort(1);
            allowance.setType(1);
            allowance.setAllowance(mReduceAmount.floatValue());
            allowance.setPromotionId(mSelectedPromBean.getPromotionId());
            // For reduce type 3 the use limit is the second element of getReduceAmount for the
            // current net amount; for other types it is the promotion's condition string.
            allowance.setUseLimit(mSelectedPromBean.getReduceType() == 3 ?
                    PromReduceUtils.getReduceAmount(mOriginAmount, mSelectedPromBean)[1].toString() :
                    mSelectedPromBean.getCondition());
            ArrayList<AllowanceDetailBean> allowances = new ArrayList<>();
            allowances.add(allowance);
            order.setAllowances(allowances);
            order.setPayPrice(mPayAmount.doubleValue());
        }
        mParamsShopOrder.setOrder(order);
        HashMap<String, Object> mapParam = ParamsUtils.initPayValidateParams(mParamsShopOrder);
        // Scan and NFC validations go to the code-pay endpoint, whose failure closes the screen in
        // onError.
        if (mPayType != OrderConstants.PayType.DI_CODE_SCAN && mPayType != OrderConstants.PayType.NFC_PAY) {
            AppApi.payValidate(context, this, mapParam);
        } else {
            AppApi.payValidateDiCode(context, this, mapParam);
        }
    }

    private void handlePayValidate(BaseResponsePageObj payValidate) {
        if (mPayType == OrderConstants.PayType.CASE) {
            handleCashPayValidate();
        } else if (mPayType == OrderConstants.PayType.POS) {
            handlePosPayValidate(payValidate);
        } else if (mPayType == OrderConstants.PayType.DI_CODE_SCAN) {
            handleDiCodePayValidate(payValidate);

        } else if (mPayType == OrderConstants.PayType.NFC_PAY) {
            // NFC results go through the same handler as scanned-code results.
            handleDiCodePayValidate(payValidate);//与扫码支付同样处理
        }
    }

    /**
     * The success screen opens only when the response body exists and both its status and result
     * code are "0"; anything else goes to the order detail screen, which also closes this one.
     */
    private void handleDiCodePayValidate(BaseResponsePageObj payValidate) {
        DiCodePayBean diCodePayBean = (DiCodePayBean) payValidate.getBusinessObj();
        if (diCodePayBean != null && "0".equals(diCodePayBean.getStatus()) && "0".equals(diCodePayBean.getResultCode()))
            startActivity(new Intent(getContext(), DiCodePaySuccessActivity.class));
        else
            startOrderDetailActivity();
    }

    /**
     * Broadcasts the success first; then the device-type checks decide between offering to open
     * the cash box and going straight to the order detail screen.
     */
    private void handleCashPayValidate() {
        notifyPaySuccess();
        ShowMessage.ShowToast(context, "现金支付成功");
        if (PosDeviceType.isE820() || PosDeviceType.isWTab()) {
            showOpenWPosCashBox();
        } else {
            startOrderDetailActivity();
        }
    }


    private void handlePosPayValidate(BaseResponsePageObj payValidate) {
        // The validation response's business object is the trade number, stored on
        // mParamsShopOrder so that PosLogic.posPay receives it together with the order.
        String tradeNo = (String) payValidate.getBusinessObj();
        mParamsShopOrder.setTradeNo(tradeNo);
        showProgressDialog();
        PosChannelModel posModel = new PosChannelModel(context);
        posModel.checkShopPosChannel(new PosChannelModel.PosChannelModelListener() {
            @Override
            public void onCheckPosChannel(boolean result, String errorMsg) {
                hideProgressDialog();
                if (!result) {
                    CommonDialog builder = new CommonDialog(context, "校验POS支付通道",
                            errorMsg,
                            "取消",
                            null);
                    // The channel check is asynchronous, so the error dialog is shown only if the
                    // fragment is still attached.
                    if (isAdded())
                        builder.show();

                } else {
                    PosLogic.posPay(ConfirmPayFragment.this, mParamsShopOrder);
                }
            }
        });

    }

    /**
     * 打开收银钱箱
     */
    private void showOpenWPosCashBox() {
        CommonDialog builder = new CommonDialog(context,
                "现金支付成功", "是否打开收银钱箱",
                "确定", "取消",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        // Whether the box opens or not, a toast reports the outcome and the flow
                        // continues to the order detail screen; the cancel button goes there
                        // directly, so both choices end at order detail.
                        new PosConnectImpl(ConfirmPayFragment.this).openBlueToothBox(new PosCallBack() {
                            @Override
                            public void posCallBack(boolean result, Object obj) {
                                if (!isAdded()) return;
                                if (result)
                                    ShowMessage.ShowToast(context, "打开收银钱箱成功");
                                else
                                    ShowMessage.ShowToast(context, "打开收银钱箱失败:" + obj);
                                startOrderDetailActivity();
                            }
                        });
                    }
                },
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        startOrderDetailActivity();
                    }
                });
        builder.show();

    }

    /**
     * 通知支付成功，刷新订单列表
     */
    protected void notifyPaySuccess() {
        // Signals other screens in two ways: a string event on the default EventBus and a
        // broadcast with the action "pay_success_finish". In the shown code only the cash path
        // calls it.
        EventBus.getDefault().post("refreshOrderList");
        Intent intent = new Intent();
        intent.setAction("pay_success_finish");
        context.sendBroadcast(intent);
    }

    private void startOrderDetailActivity() {
        Intent intent = new Intent(context, OrderDetailedActivity.class);
        Bundle bundle = new Bundle();
        // Uses the "orderno" key, the same key handleIntent reads, and starts the screen and
        // finishes this activity only while attached.
        bundle.putString("orderno", mOrderNo);
        intent.putExtras(bundle);
        if (isAdded()) {
            context.startActivity(intent);
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("ConfirmPay", "requestCode: " + requestCode);
        Log.e("ConfirmPay", "resultCode: " + resultCode);
        // Per its comment, this request code returns scan data; the "scanStr" extra is classified,
        // and the button is re-enabled when it is empty because handleDiCodeNum then does nothing.
        if (requestCode == 30002) {// 扫码返回的数据
            if (resultCode == Activity.RESULT_OK) {
                Bundle bundle = data.getExtras();
                Set<String> keyName = bundle.keySet();
                for (String str : keyName) {
                    Log.e("ConfirmPay", "extra: " + str);
                }

                String scanStr = bundle.getString("scanStr", "");
                handleDiCodeNum(scanStr);
                if (StringUtils.isEmpty(scanStr)) btnSubmit.setEnabled(true);
            } else {
                btnSubmit.setEnabled(true);
            }
        } else if (data != null) {
            Bundle bundle = data.getExtras();
            Set<String> keyName = bundle.keySet();
            for (String str : keyName) {
                Log.e("ConfirmPay", "extra: " + str);
            }
        }

    }

    /**
     * Picks the payment type from the code's prefix: 10 to 15 gives "9", 25 to 30 gives "10", and
     * 62 with exactly 19 characters gives "11". Any other non-empty code shows an invalid-code
     * toast and re-enables the button. An empty code does nothing at all, so callers must
     * re-enable the button themselves in that case.
     */
    private void handleDiCodeNum(String scanStr) {
        String paymentsType = "";
        if (!StringUtils.isEmpty(scanStr)) {
            if (scanStr.startsWith("10") || scanStr.startsWith("11") || scanStr.startsWith("12") ||
                    scanStr.startsWith("13") || scanStr.startsWith("14") || scanStr.startsWith("15")) {
                //微信支付
                paymentsType = "9";
            } else if (scanStr.startsWith("25") || scanStr.startsWith("26") || scanStr.startsWith("27") ||
                    scanStr.startsWith("28") || scanStr.startsWith("29") || scanStr.startsWith("30")) {
                //支付宝支付 当面付
                paymentsType = "10";
            } else if (scanStr.startsWith("62") && scanStr.length() == 19) {
                //银联支付
                paymentsType = "11";
            } else {
                ShowMessage.showToast(getActivity(), "二维码不合法");
                btnSubmit.setEnabled(true);
            }

            // Only a recognised code triggers validation, with the code itself sent as the auth
            // code.
            if (!StringUtils.isEmpty(paymentsType)) {
                requestPayValidate(paymentsType, scanStr);
            }
        }
    }
}
