/*
 * Confirms a pending order found by a scanned sign, then takes payment either by card through the
 * POS flow or by scanning the customer's payment code. Loading is chained: the order info reply
 * requests shop details, and that reply requests discount activities, each step filling fields
 * that later steps read. Submitting either sends an order-relation request first and pays when it
 * succeeds, or pays directly. Payment builds an order and sends a validation request, whose reply
 * goes to the POS terminal or to a result screen; the submit button is disabled while some
 * requests run and re-enabled on failure or cancel.
 */
package cn.lanmeto.assistant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.AstCheckDiscountAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AllowanceDetailBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.DiCodePayBean;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.PromsDiscountBean;
import cn.lanmeto.assistant.bean.PromsDiscountResponseBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.ZCInfoBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.DiCodePayDataLogic;
import cn.lanmeto.assistant.model.PosChannelModel;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosLogic;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.view.CommonDialog;

import com.alibaba.fastjson.JSON;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every network reply for the chained requests arrives in onSuccess or onError, switched on the
 * action, so each request method here has its handling in those two methods.
 */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {


    private TextView moneyTv, shopNameTv, payTypeTv, cTimeTv;
    private TextView submitBtn;
    /**
     * Order info parsed from the order's info string; it stays null when that string fails to
     * parse, and then the POS dialog and requestPayValidate do nothing.
     */
    private JSONObject jsonObject;
    /**
     * Read from the launching intent; when it is empty no order info is requested and the screen
     * stays unfilled.
     */
    private String codeSign;
    /**
     * Built in requestPayValidate and read again in handlePosPayValidate, so the POS branch
     * depends on the validation call made earlier by this same instance.
     */
    private MallShopOrder mParamsShopOrder;
    /**
     * Set only by a shop details reply and null until then, which is why onClick null-checks it.
     */
    private ShopBusinessObj mShopBusiness;
    private View layoutContract;
    private EditText etInputContract;

    //活动
    private View discountLayout;
    private ListView discountListView;
    private AstCheckDiscountAdapter mDiscountAdapter;
    /**
     * Replaced by a fresh list on each non-empty discount reply; a non-empty list makes submitting
     * go through the order-relation step.
     */
    private List<PromsDiscountBean> mDiscountList = new ArrayList<>();
    /**
     * -1 means no discount is selected; any other value is the id of the single selected entry.
     */
    private long mDiscountId = -1;
    /**
     * Set from the order info reply and read by every payment step; its pay type decides which
     * payment branch runs.
     */
    private ZCInfoBean infoBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        initTitle();
        initView();
        codeSign = getIntent().getStringExtra("codeSign");
        // Starts the request chain: order info first, then shop details, then discounts.
        getOrderInfo();
    }

    private void initView() {
        moneyTv = (TextView) findViewById(R.id.order_price);
        shopNameTv = (TextView) findViewById(R.id.shop_name);
        payTypeTv = (TextView) findViewById(R.id.pay_type);
        cTimeTv = (TextView) findViewById(R.id.create_order_time);
        submitBtn = (TextView) findViewById(R.id.btn_submit);
        //店铺合同号
        layoutContract = findViewById(R.id.layout_contract);
        etInputContract = (EditText) findViewById(R.id.et_input_contract);
        //活动折扣
        mDiscountAdapter = new AstCheckDiscountAdapter(context, R.layout.item_select_discount_order_confirm);
        discountListView = (ListView) findViewById(R.id.discountListView);
        discountListView.setAdapter(mDiscountAdapter);
        discountListView.setFocusable(false);
        discountLayout = findViewById(R.id.discountLayout);

        submitBtn.setOnClickListener(this);

        //活动折扣点击
        mDiscountAdapter.setOnItemSelectListener(new AstCheckPromsActivity1.OnDiscountItemSelectListener() {
            @Override
            public void onItemSelected(int position) {
                // Keeps at most one entry selected: tapping the selected entry clears it and
                // resets the id to -1, while tapping another clears every flag before selecting
                // it. Example: with entries A and B, tapping A then B leaves only B selected and
                // mDiscountId equal to B's id.
                if (mDiscountList.get(position).isSelected()) {
                    mDiscountList.get(position).setSelected(false);
                    mDiscountId = -1;
                } else {
                    for (int i = 0; i < mDiscountList.size(); i++) {
                        mDiscountList.get(i).setSelected(false);
                    }
                    mDiscountList.get(position).setSelected(true);

                    mDiscountId = mDiscountList.get(position).getId();
                }
                // The beans changed above are the ones handed to the adapter, so the redraw shows
                // the new flags.
                mDiscountAdapter.notifyDataSetChanged();
            }
        });
    }

    private void refreshContractView() {
        // A value of 1 shows the contract input and any other value hides it; the separate
        // required flag is checked only on submit.
        if (mShopBusiness.getContractNumInput() == 1) {//店铺合同号
            layoutContract.setVisibility(View.VISIBLE);
        } else {
            layoutContract.setVisibility(View.GONE);
        }
    }

    private void requestShopView() {
        showProgressDialog();
        AppApi.getAstShopDetail(context, this);
    }

    /**
     * 根据商场ID与供应商ID获取折扣活动
     */
    private void requestDiscountData() {
        showProgressDialog();
        HashMap<String, Long> params = new HashMap<>();
        // Both ids come from the logged-in shop, not from the order; handleOrderInfo has already
        // closed the screen if the two shop ids differ.
        params.put("mallId", MyApplication.getShopInfo().getMallId());
        params.put("shopId", MyApplication.getShopInfo().getShopId());

        AppApi.getDiscountData(context, params, OrderConfirmActivity.this);
    }


    private void requestZCOrderRelation() {
        showProgressDialog();
        HashMap<String, Object> params = new HashMap<>();
        params.put("mallId", infoBean.getMallId());
        params.put("orderNo", infoBean.getOrderNo());
        // The contract number and the discount id are sent only when set, so the request carries
        // just the order keys when neither applies.
        if (!StringUtils.isEmpty(etInputContract.getText().toString().trim())) {//合同号
            params.put("contractNum", etInputContract.getText().toString().trim());
        }
        if (-1 != mDiscountId) {//活动
            params.put("discountId", mDiscountId);
        }

        AppApi.zcOrderRelation(OrderConfirmActivity.this, params, OrderConfirmActivity.this);
    }

    private void getOrderInfo() {
        if (!StringUtils.isEmpty(codeSign)) {
            showProgressDialog();
            // The reply arrives in onSuccess as API_ZC_GET_INFO_FORM.
            AppApi.getZCInfo(this, codeSign, this);
        }
    }

    private void initTitle() {
        TextView title = (TextView) findViewById(R.id.tv_title_title_bar);
        title.setText("订单确认");
        // 回退按钮
        findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_back_title_bar:
                backFinish();
                break;
            // The relation step is needed when any discount is offered, when the shop requires a
            // contract number, or when the shop allows one and text was typed. Example: no
            // discounts, required flag 0, input flag 1 and an empty field take the direct payment
            // branch.
            case R.id.btn_submit:
                //有活动折扣或合同号时，先关联订单再支付
                if ((mDiscountList != null && mDiscountList.size() > 0) || (mShopBusiness != null && mShopBusiness.getContractNumRequired() == 1) || (mShopBusiness != null && mShopBusiness.getContractNumInput() == 1 && !StringUtils.isEmpty(etInputContract.getText().toString().trim()))) {
                    zcOrderRelation();
                } else {
                    paySubmit();
                }
                break;
        }
    }

    private void zcOrderRelation() {
        // When discounts are offered, one must be chosen before going on.
        if (mDiscountList != null && mDiscountList.size() > 0) {//有活动
            if (mDiscountList != null && mDiscountList.size() > 0 && mDiscountId == -1) {//有活动未选择
                ShowMessage.ShowToast(context, "请选择活动扣率");
                return;
            }
        }

        // The field is trimmed before every check, so spaces alone count as empty.
        if (mShopBusiness.getContractNumRequired() == 1 && StringUtils.isEmpty(etInputContract.getText().toString().trim())) {
            ShowMessage.ShowToast(context, "当前店铺合同号不能为空");
            return;
        }
        //判断合同号是否是8位
        if (!StringUtils.isEmpty(etInputContract.getText().toString().trim()) && (etInputContract.getText().toString().trim().length() != 8)) {
            // Only the trimmed length is compared with 8; for example a 12-character entry is
            // rejected here before any request.
            ShowMessage.ShowToast(context, "合同号为8位数字");
            return;
        }

        // Stays disabled until the relation reply or its error; a success goes straight into
        // paySubmit.
        submitBtn.setEnabled(false);
        requestZCOrderRelation();
    }


    // -----------------------------------------------------------
    //  支付部分
    // -----------------------------------------------------------
    private void paySubmit() {
        // "3" (POS) pays by card; "-2" (any payment code) and "9", "10", "11" (one wallet's code)
        // pay by scanning the customer's payment code. Any other pay type makes the button do
        // nothing.
        if ("3".equals(infoBean.getPayType())) {
            posPaySubmit();
        } else if (isDiCodePayType(infoBean.getPayType())) {
            // Disabled here because the scan callback, the code checks and the later validation
            // reply each re-enable it when they stop.
            submitBtn.setEnabled(false);
            diCodePaySubmit();
        }
    }

    private void diCodePaySubmit() {
        // On success the callback's attachment is the scanned text; a failed scan only re-enables
        // the button.
        DiCodePayDataLogic.scanDiCodePay(this, new PosCallBack() {
            @Override
            public void posCallBack(boolean result, Object attachment) {
                if (result) {
                    handleDiCodeNum(attachment.toString());
                } else {
                    ShowMessage.showToast(OrderConfirmActivity.this, "扫描付款码失败");
                    submitBtn.setEnabled(true);
                }
            }
        });
    }

    private void posPaySubmit() {
        try {
            // A JSONException, raised when finalMoney is missing, leaves no dialog shown.
            showPosPayRequestDialog();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void showPosPayRequestDialog() throws JSONException {
        // With no parsed order info there is no amount to show, so the dialog is skipped.
        if (jsonObject == null) {
            return;
        }
        // Shows the finalMoney amount; confirming sends a POS validation with pay type 3 and an
        // empty code, and cancelling re-enables the button.
        new CommonDialog(this, "POS支付", String.format(getString(R.string.pos_pay_amount), jsonObject.getString("finalMoney")),
                getString(R.string.btn_ok), getString(R.string.btn_cancel),
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        requestPayValidate("3", "");
                    }
                }, new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                submitBtn.setEnabled(true);
            }
        }).show();
    }

    private void handleDiCodeNum(String code) {
        // Stays empty when the prefix matches no known group, so no validation request is sent in
        // that case.
        String authCode = "";
        if (!StringUtils.isEmpty(code)) {
            // The prefix groups do not overlap, so each code maps to at most one pay type.
            // Example: a code starting with 13 gives 9, one starting with 27 gives 10, and one
            // starting with 62 gives 11.
            if (code.startsWith("10") || code.startsWith("11") || code.startsWith("12") || code.startsWith("13")
                    || code.startsWith("14") || code.startsWith("15")) {
                authCode = "9";// 微信滴码支付
            } else if (code.startsWith("25") || code.startsWith("26") || code.startsWith("27") || code.startsWith("28")
                    || code.startsWith("29") || code.startsWith("30")) {
                authCode = "10";// 支付宝滴码支付
            } else if (code.startsWith("62")) {
                authCode = "11";// 云闪付滴码支付
            } else {
                ShowMessage.showToast(this, "二维码不合法");
                submitBtn.setEnabled(true);
            }

            // An order fixed to one wallet type rejects codes of another, while an order of type
            // -2 accepts any recognised code. Example: pay type 10 with a code starting with 13
            // gives authCode 9, so the toast shows and nothing is sent.
            if ("9".equals(infoBean.getPayType())) {// 微信付
                if (!authCode.equals(infoBean.getPayType())) {
                    ShowMessage.showToast(this, "请扫描微信付款码收款!");
                    submitBtn.setEnabled(true);
                    return;
                }
            } else if ("10".equals(infoBean.getPayType())) {// 支付宝付
                if (!authCode.equals(infoBean.getPayType())) {
                    ShowMessage.showToast(this, "请扫描支付宝付款码收款!");
                    submitBtn.setEnabled(true);
                    return;
                }
            } else if ("11".equals(infoBean.getPayType())) {// 云闪付
                if (!authCode.equals(infoBean.getPayType())) {
                    ShowMessage.showToast(this, "请扫描云闪付付款码收款!");
                    submitBtn.setEnabled(true);
                    return;
                }
            }
            if (!StringUtils.isEmpty(authCode)) {
                requestPayValidate(authCode, code);
            }
        } else {
            // An empty scan result only re-enables the button.
            submitBtn.setEnabled(true);
        }
    }

    private void requestPayValidate(String authCode, String code) {
        // A new order is built on every attempt and kept in mParamsShopOrder for the POS step.
        mParamsShopOrder = new MallShopOrder();
        MallOrder order = new MallOrder();
        try {
            // Without parsed order info nothing is sent and no reply follows.
            if (jsonObject != null) {
                // 优惠明细
                if (jsonObject.has("mallPaperCouponAmount"))
                    mParamsShopOrder.setMallPaperCouponAmount(jsonObject.getString("mallPaperCouponAmount"));
                if (jsonObject.has("shopPaperCouponAmount"))
                    mParamsShopOrder.setShopPaperCouponAmount(jsonObject.getString("shopPaperCouponAmount"));

                // 店铺名称
                if (!StringUtils.isEmpty(infoBean.getShopName())) {
                    mParamsShopOrder.setShopName(infoBean.getShopName());
                }
                // The ids are parsed as numbers; a non-numeric id throws NumberFormatException,
                // caught below to re-enable the button.
                order.setMallId(Long.parseLong(infoBean.getMallId()));
                order.setShopId(Long.parseLong(infoBean.getShopId()));
                order.setOrderNo(infoBean.getOrderNo());
                order.setGodId(infoBean.getGid());
                // POS
                if ("3".equals(authCode)) {
                    // Pay type 3 maps to the POS constant; the wallet types are sent as their
                    // integer value together with the scanned code.
                    order.setPayType(OrderConstants.PAY_TYPE_POS_CODE);
                } else {
                    order.setPayType(Integer.parseInt(authCode));
                    order.setAuthCode(code);
                }
                // payAmount must be present or JSONException is thrown; the POS branch later puts
                // finalMoney as the price on a copy of this order.
                order.setPayPrice(jsonObject.getDouble("payAmount"));

                // The raw string is stored whenever the key exists, while the parsed list is set
                // only for a non-empty string.
                if (jsonObject.has("allowanceJsonStr")) {
                    String allowanceJsonStr = jsonObject.getString("allowanceJsonStr");
                    if (!StringUtils.isEmpty(allowanceJsonStr)) {
                        List<AllowanceDetailBean> allowances = new ArrayList<>();
                        allowances = JSON.parseArray(allowanceJsonStr, AllowanceDetailBean.class);
                        order.setAllowances(allowances);
                    }
                    order.setAllowancesStr(allowanceJsonStr);
                }
                if (jsonObject.has("expenseCardIds")) {
                    String expenseCardIds = jsonObject.getString("expenseCardIds");
                    order.setExpenseCardIds(expenseCardIds);
                }
                if (jsonObject.has("score")) {
                    int score = jsonObject.getInt("score");
                    order.setCreditCost(score);
                }
                mParamsShopOrder.setOrder(order);
                HashMap<String, Object> params = ParamsUtils.initPayValidateParams(mParamsShopOrder);
                // POS and code payments use separate endpoints, and their replies come back as
                // different actions.
                if ("3".equals(authCode)) {
                    AppApi.payValidate(OrderConfirmActivity.this, OrderConfirmActivity.this, params);
                } else {
                    AppApi.payValidateDiCode(OrderConfirmActivity.this, OrderConfirmActivity.this, params);
                }
            }
        } catch (JSONException e) {
            submitBtn.setEnabled(true);
            e.printStackTrace();
        } catch (NumberFormatException e) {
            submitBtn.setEnabled(true);
            e.printStackTrace();
        }
    }

    private void handlePayValidate(BaseResponsePageObj bpo) {
        // Routes by the order's pay type rather than by the reply's action.
        if ("3".equals(infoBean.getPayType())) {
            handlePosPayValidate(bpo);
        } else if (isDiCodePayType(infoBean.getPayType())) {
            handleDiCodePayValidate(bpo);
        }
    }

    private static boolean isDiCodePayType(String payType) {
        // Shared by paySubmit and handlePayValidate, so submission and reply routing accept the
        // same pay types.
        return "-2".equals(payType) || "9".equals(payType) || "10".equals(payType) || "11".equals(payType);
    }

    private void handlePosPayValidate(BaseResponsePageObj bpo) {
        // The POS validation reply carries the trade number as a string, stored on the kept order
        // before it goes to the terminal.
        String tradeNo = (String) bpo.getBusinessObj();
        mParamsShopOrder.setTradeNo(tradeNo);
        showProgressDialog();
        PosChannelModel model = new PosChannelModel(context);
        // The terminal is reached only when the shop has a POS channel; otherwise a dialog shows
        // the message from the check.
        model.checkShopPosChannel(new PosChannelModel.PosChannelModelListener() {
            @Override
            public void onCheckPosChannel(boolean exist, String msg) {
                hideProgressDialog();
                if (exist == false) {
                    CommonDialog commonDialog = new CommonDialog(context, "校验POS支付通道", msg, "取消", null);
                    commonDialog.show();
                } else {
                    MallShopOrder order = null;
                    try {
                        // Serialising and parsing back gives a separate order, so putting
                        // finalMoney as its price leaves mParamsShopOrder at payAmount. If either
                        // step throws, posPay gets whatever order holds at that point.
                        Gson gson = new Gson();
                        String mParamsShopOrderStr = gson.toJson(mParamsShopOrder);
                        order = gson.fromJson(mParamsShopOrderStr, MallShopOrder.class);

                        //重新设置支付金额
                        order.getOrder().setPayPrice(jsonObject.getDouble("finalMoney"));
                    } catch (Exception e) {
                    }
                    PosLogic.posPay(OrderConfirmActivity.this, order);
                }
            }
        });
    }

    private void handleDiCodePayValidate(BaseResponsePageObj bpo) {
        DiCodePayBean diCodePayBean = (DiCodePayBean) bpo.getBusinessObj();
        // Only status 0 together with result code 0 counts as paid; any other reply, including a
        // null one, opens the order details.
        if (diCodePayBean != null && "0".equals(diCodePayBean.getStatus()) && "0".equals(diCodePayBean.getResultCode())) {
            startActivity(new Intent(this, DiCodePaySuccessActivity.class));
        } else {
            startOrderDetailActivity();
        }
    }

    private void startOrderDetailActivity() {
        //跳转到订单详情页面
        Intent intent = new Intent(this, OrderDetailedActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("orderno", infoBean.getOrderNo());
        intent.putExtras(bundle);
        context.startActivity(intent);
        // Finishing after the start removes this screen, so going back from the details does not
        // return here.
        finish();
    }

    private void backFinish() {
        finish();
    }

    @Override
    public void onSuccess(AppApi.Action action, Object info) {
        // Hidden for every reply before the action-specific handling.
        hideProgressDialog();
        BaseResponsePageObj bpo = (BaseResponsePageObj) info;
        switch (action) {
            case API_ZC_GET_INFO_FORM:
                handleOrderInfo(bpo);
                break;
            case GET_AST_SHOP_DETAILS_FORM:
                // Shop details feed the contract input and then trigger the discount request, the
                // last link in the loading chain.
                mShopBusiness = (ShopBusinessObj) bpo.getBusinessObj();
                refreshContractView();
                requestDiscountData();
                break;
            case API_GET_PROMS_DISCOUNT_FORM:
                List<PromsDiscountResponseBean> discountList = (List<PromsDiscountResponseBean>) bpo.getBusinessObj();
                // An empty reply returns early, keeping the previous list and the layout's current
                // visibility.
                if (discountList == null || discountList.size() == 0) {
                    return;
                }


                mDiscountList = new ArrayList<>();

                for (int i = 0; i < discountList.size(); i++) {
                    PromsDiscountResponseBean discountResponseBean = discountList.get(i);

                    // Each rule is a JSON string whose assume array may hold several entries; only
                    // entries with code 2 become selectable discounts, so one activity can give
                    // several beans sharing its id. Example: a rule
                    // {"assume":[{"code":2,"rate":"95"},{"code":1}]} gives one bean with discount
                    // 95.
                    String rule = discountResponseBean.getRule();
                    try {
                        JSONObject jsonObject = new JSONObject(rule);
                        JSONArray assumeArray = jsonObject.getJSONArray("assume");

                        if (assumeArray.length() > 0) {
                            for (int j = 0; j < assumeArray.length(); j++) {
                                JSONObject assume = assumeArray.getJSONObject(j);
                                PromsDiscountBean bean = new PromsDiscountBean();

                                if (2 == assume.getInt("code")) {//折扣
                                    bean.setId(discountResponseBean.getId());
                                    bean.setName(discountResponseBean.getName());
                                    // An empty rate becomes 0; a non-numeric rate throws and is
                                    // caught below, which skips the rest of this rule's entries.
                                    bean.setDiscount(StringUtils.isEmpty(assume.getString("rate")) ? 0 : Integer.parseInt(assume.getString("rate")));
                                    bean.setSelected(false);

                                    mDiscountList.add(bean);
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // The layout is shown only when at least one code-2 entry was found across all
                // rules.
                if (mDiscountList != null && mDiscountList.size() > 0) {
                    mDiscountAdapter.setmDatas(mDiscountList);
                    discountLayout.setVisibility(View.VISIBLE);
                } else {
                    discountLayout.setVisibility(View.GONE);
                }
                break;
            case API_ZC_RELATION_FORM:
                // Once the relation succeeds, payment continues without another tap.
                paySubmit();
                break;
            case API_PAY_VALIDATE_FORM:
                // Re-enabled as soon as the validation reply arrives, before the result is routed.
                submitBtn.setEnabled(true);
                handlePayValidate(bpo);
                break;
            case API_PAY_VALIDATE_DI_CODE_FORM://调用滴码校验接口
                submitBtn.setEnabled(true);
                handlePayValidate(bpo);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errCode, String errDisc, Object info) {
        hideProgressDialog();
        switch (action) {
            // Without order info the screen has nothing to pay, so it closes.
            case API_ZC_GET_INFO_FORM:
                ShowMessage.showToast(this, errDisc);
                finish();
                break;
            // mShopBusiness stays null and the discount request is never sent.
            case GET_AST_SHOP_DETAILS_FORM:
                ShowMessage.ShowToast(context, "获取店铺详情失败：" + errDisc);
                break;
            case API_GET_PROMS_DISCOUNT_FORM:
                ShowMessage.ShowToast(context, "获取活动扣率失败: " + errDisc);
                discountLayout.setVisibility(View.GONE);
                break;
            // Re-enabled so the user can correct the input and submit again.
            case API_ZC_RELATION_FORM:
                ShowMessage.ShowToast(context, "关联订单信息失败: " + errDisc);
                submitBtn.setEnabled(true);
                break;
            case API_PAY_VALIDATE_FORM:
                submitBtn.setEnabled(true);
                ShowMessage.ShowToast(this, getString(R.string.pay_validate_error) + errDisc);
                break;
            case API_PAY_VALIDATE_DI_CODE_FORM:
                submitBtn.setEnabled(true);
                ShowMessage.ShowToast(this, getString(R.string.pay_validate_error) + errDisc);
                break;

        }
    }

    private void handleOrderInfo(BaseResponsePageObj bpo) {
        infoBean = (ZCInfoBean) bpo.getBusinessObj();
        // The logged-in shop id is turned into text to compare with the order's string id.
        // Example: shop 1024 becomes "1024", and an order for any other shop closes the screen.
        if (!(MyApplication.getShopInfo().getShopId() + "").equals(infoBean.getShopId())) {
            ShowMessage.showToast(this, "店铺不一致, 无法进行收银!");
            finish();
            return;
        }
        // 店铺信息
        shopNameTv.setText(infoBean.getShopName());
        String payType = infoBean.getPayType();
        // Any pay type other than the five named here shows as unknown, and paySubmit then does
        // nothing for it.
        if ("-2".equals(payType)) {
            payTypeTv.setText("付款码支付");
        } else if ("3".equals(payType)) {
            payTypeTv.setText("银行卡支付");
        } else if ("9".equals(payType)) {
            payTypeTv.setText("微信滴码支付");
        } else if ("10".equals(payType)) {
            payTypeTv.setText("支付宝滴码支付");
        } else if ("11".equals(payType)) {
            payTypeTv.setText("云闪付滴码支付");
        } else {
            payTypeTv.setText("未知");
        }
        cTimeTv.setText(infoBean.getCtime());
        // 金额
        String info = infoBean.getInfo();
        try {
            // finalMoney is shown as the amount; if info fails to parse, jsonObject stays null,
            // later payment steps stop early, and the shop details request is still sent.
            jsonObject = new JSONObject(info);
            moneyTv.setText(jsonObject.getString("finalMoney"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //订单获取成功后获取店铺合同号信息
        requestShopView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("OrderConfirmActivity", "requestCode: " + requestCode);
        Log.e("OrderConfirmActivity", "resultCode: " + resultCode);
        // Request code 30002 is the one the existing comment ties to the wallet scans; a cancelled
        // or failed scan re-enables the button.
        if (requestCode == 30002) {// 微信、支付宝、云闪付
            if (resultCode == RESULT_OK) {
                Bundle extras = data.getExtras();
                for (String key : extras.keySet()) {
                    Log.e("dev", key);
                }
                // A missing scanStr extra becomes an empty string, for which handleDiCodeNum only
                // re-enables the button.
                handleDiCodeNum(extras.getString("scanStr", ""));

            } else {
                submitBtn.setEnabled(true);
            }
        } else {// POS
            // Other request codes only log the returned extra keys; nothing here acts on a POS
            // result.
            if (data != null && data.getExtras() != null) {
                Bundle extras = data.getExtras();
                for (String key : extras.keySet()) {
                    Log.e("dev", key);
                }
            }
        }
    }

}
