/*
 * Takes an amount typed on the custom keyboard and turns it into a one-item order that is passed
 * to the QR code screen. onCreate wires the views, creates a placeholder goods item and requests
 * the shop details. That response decides whether the contract number row is shown, and the stored
 * shop settings decide whether a contract number is mandatory. Tapping the submit row validates
 * the amount and the contract number, then fills an OrderParams from the amount, the goods item
 * and the logged-in shop. It then starts OrderQrCodeActivity with that order. A later result with
 * request code 30003 and RESULT_OK opens the payment success screen.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AstCheckPromsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.view.LabelKeyBordView;

import com.melnodex.core.InitViews;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.RuntimePermissions;

/**
 * 代收金额
 */
@RuntimePermissions
public class CashierDaishouActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener, InitViews {
    private Context context;
    private LinearLayout submitCodeLayout;
    private EditText editText;
    private LabelKeyBordView keyBordView;

    private BigDecimal mOriginAmount;
    private BigDecimal mPayAmount;
    private OrderParams mOrderParams;
    private String mOrderNo;
    private OrderConstants.PayType mPayType;
    private GoodsParams goodsBean;
    private List<AstCheckPromsBean> mPromList;//优惠券
    private List<AstCheckPromsBean> mAwardList;//奖励
    private Map<Integer,List<AstCheckPromsBean>> mPromMaps;
    private MallShopOrder mParamsShopOrder;
    private MallShopOrder mShopOrder;
    private int mMallId = -1;
    private LinearLayout layoutContract;
    private EditText inputContractEt;
    /**
     * Shop settings from the shop detail response. This stays null until that response arrives,
     * and while it is null the mandatory contract-number check in onClick is skipped.
     */
    private ShopBusinessObj mShopBusiness;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashier_daishou);
        this.context = this;
        // 组件初始化
        getViews();
        setViews();
        setListeners();
        // Runs after getViews, so layoutContract already exists when the shop detail callback
        // changes its visibility.
        handleIntent();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void handleIntent() {
        // A placeholder goods item lets an order be built without a synced goods list. Its price
        // of 1.00 is replaced by the entered amount in genOrderParams.
        goodsBean = new GoodsParams();
        goodsBean.setName("扫收款码");
        goodsBean.setpNumber("001");
        goodsBean.setPrice("1.00");
        goodsBean.setBuyNum("1");

        requestShopView();
    }

    private void requestShopView() {
        // The progress dialog is hidden in both onSuccess and onError, whichever of them answers.
        showProgressDialog();
        AppApi.getAstShopDetail(super.context, this);
    }

    @Override
    public void getViews() {
        submitCodeLayout = (LinearLayout) findViewById(R.id.ll_code);
        editText = (EditText) findViewById(R.id.et_money_count);
        keyBordView = (LabelKeyBordView) findViewById(R.id.keybordView);
        layoutContract = (LinearLayout)findViewById(R.id.layout_contract);
        inputContractEt = (EditText)findViewById(R.id.et_input_contract);
    }

    @Override
    public void setViews() {
        initTitle();
        // The custom keyboard types into editText, which is the field onClick reads the order
        // amount from.
        keyBordView.setEt(editText);
    }

    @Override
    public void setListeners() {
        findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);
        submitCodeLayout.setOnClickListener(this);
    }

    private void initTitle() {
        TextView tvTitle = (TextView)findViewById(R.id.tv_title_title_bar);
        tvTitle.setText("代收订单录入");
        ImageView ivLight = (ImageView)findViewById(R.id.iv_title_splash_light);
        ivLight.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            case R.id.ll_code:
                // The row is disabled while validating so repeat taps cannot start two orders.
                // Every early return below re-enables it, and startGenOrderQrCodeActivity
                // re-enables it after launching.
                submitCodeLayout.setEnabled(false);
                if (null == goodsBean) {
                    ShowMessage.showToast(this, "未获取到商品信息, 请录入商品后再试!");
                    submitCodeLayout.setEnabled(true);
                    return;
                }

                mOrderParams = new OrderParams();
                String amountStr = editText.getText().toString();
                if (StringUtils.isEmpty(amountStr)) {
                    ShowMessage.showToast(this, "请输入下单的金额再下单!");
                    submitCodeLayout.setEnabled(true);
                    return;
                }

                // Only an exact zero is rejected. For example, '0', '0.0' and '0.00' all parse to
                // 0.0 and stop here, while '0.01' goes on to the contract checks.
                double amount = Double.parseDouble(amountStr);
                if (0d == amount) {
                    ShowMessage.showToast(this, "下单金额必须大于0, 请重新输入金额再下单!");
                    submitCodeLayout.setEnabled(true);
                    return;
                }

                // The mandatory check applies only after the shop details have loaded and the
                // shop's required flag is 1. An optional but non-empty contract number still goes
                // through the length check below.
                if (null != mShopBusiness && 1 == mShopBusiness.getContractNumRequired() && StringUtils.isEmpty(inputContractEt.getText().toString().trim())){
                    ShowMessage.ShowToast(super.context,"当前店铺合同号不能为空");
                    submitCodeLayout.setEnabled(true);
                    return;
                }
                // A non-empty contract number must be exactly 8 characters after trimming. For
                // example, '12345678' passes and '1234567' is rejected; this line checks only the
                // length.
                if (!StringUtils.isEmpty(inputContractEt.getText().toString().trim()) && 8 != inputContractEt.getText().toString().trim().length()){
                    ShowMessage.ShowToast(super.context,"合同号为8位数字");
                    submitCodeLayout.setEnabled(true);
                    return;
                }

                // genOrderParams fills the OrderParams created above and returns that same object.
                mOrderParams = genOrderParams(amount);
                //生成一个带金额数的 二维码 携带到二维码生成页
                startGenOrderQrCodeActivity();

                break;
        }
    }


    /**
     * 启动二维码生成Activity
     */
    private void startGenOrderQrCodeActivity() {
        Intent intent = new Intent(super.context, OrderQrCodeActivity.class);
        intent.putExtra("payOrderParams", mOrderParams);
        startActivity(intent);
        // The row is re-enabled right after launching, so coming back from the QR screen allows
        // another order.
        submitCodeLayout.setEnabled(true);
    }

    /**
     * 构建下单入参数
     * @param amount
     */
    private OrderParams genOrderParams(double amount) {
        mOrderParams.anonymous = false;
        // The assistant, mall and shop identifiers come from the logged-in user and shop held by
        // MyApplication, and are converted to strings.
        mOrderParams.assistant = MyApplication.getUserInfo().getMobileNumer();
        mOrderParams.mallId = "" + MyApplication.getShopInfo().getMallId();
        mOrderParams.shopId = "" + MyApplication.getShopInfo().getShopId();
        mOrderParams.bizType = 9;
        mOrderParams.goodsNum = "1";
        // The amount is stored in Java's double-to-string form. For example, an input of '12'
        // becomes 12.0 and is sent as '12.0' in both amount and the goods price.
        mOrderParams.amount = "" + amount;

        List<GoodsParams> goodsParamsList = new ArrayList<GoodsParams>();
        // This overwrites the price on the shared goodsBean, so the order carries exactly one
        // goods item at quantity 1 whose price equals the whole amount.
        goodsBean.setPrice("" + amount);
        goodsParamsList.add(goodsBean);
        mOrderParams.goodsList = goodsParamsList;

        // contractNum is set only when a value was entered; otherwise it keeps whatever a new
        // OrderParams holds.
        if (!StringUtils.isEmpty(inputContractEt.getText().toString().trim())){
            mOrderParams.contractNum = inputContractEt.getText().toString().trim();
        }

        return mOrderParams;
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object obj) {
        hideProgressDialog();
        // Both handled actions deliver a BaseResponsePageObj, so the cast is done once before
        // branching.
        BaseResponsePageObj response = (BaseResponsePageObj) obj;
        switch (actionId) {
            case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
                // A zero total count returns before the list is read, leaving the current
                // goodsBean unchanged.
                if (0 == response.getPage().getTotalCount()) {
                    ShowMessage.showToast(this, "未查询到录入的商品, 请录入商品后再试!");
                    return;
                }
                List<SyncGoodsBean> lists = response.getPage().getResult();
                // Only the first synced goods record is used. It replaces the placeholder item and
                // is always ordered with quantity 1.
                if (lists.size() > 0) {
                    SyncGoodsBean syncGoodsBean = lists.get(0);
                    goodsBean = new GoodsParams();
                    goodsBean.setGoodsId(syncGoodsBean.getId() + "");
                    goodsBean.setName(syncGoodsBean.getName());
                    goodsBean.setpNumber(syncGoodsBean.getpNumber());
                    goodsBean.setPrice(syncGoodsBean.getPrice() + "");
                    goodsBean.setBuyNum("1");
                } else {
                    ShowMessage.showToast(this, "未查询到录入的商品, 请录入商品后再试!");
                }
                break;
            case GET_AST_SHOP_DETAILS_FORM:
                mShopBusiness = (ShopBusinessObj)response.getBusinessObj();
                // An input flag of 1 shows the contract row and any other value hides it. The
                // separate required flag is checked later, in onClick.
                if (1 == mShopBusiness.getContractNumInput()){
                    layoutContract.setVisibility(View.VISIBLE);
                }else {
                    layoutContract.setVisibility(View.GONE);
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action actionId, int resultCode, String resultMessage, Object obj) {
        // Only a goods-list failure is shown to the user. A failed shop detail request leaves
        // mShopBusiness null and the contract row as the layout defines it.
        hideProgressDialog();
        switch (actionId) {
            case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
                ShowMessage.showToast(this, "未查询到录入的商品, 请录入商品后再试!");
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any request code other than 30003 just logs each extra as key=value under tag 'dev'.
        // Code 30003 opens the success screen, but only when the result is RESULT_OK.
        if (30003 != requestCode) {
            Bundle bundle = data.getExtras();
            for (String key: bundle.keySet())
                Log.e("dev", key + "=" + bundle.getString(key));
        } else {
            if (RESULT_OK == resultCode) {
                startActivity(new Intent(this, CashierPaySuccessActivity.class));
            }
        }
    }

}
