/*
 * Deducts an entered amount from an expense card passed in under the "myExpenseCardBean" extra.
 * onCreate reads the extra before setViews, which shows the card's id and balance. Submitting
 * validates the input with MallMethodUtils.checkPrice, stores it in consumeMoney and opens a
 * confirmation dialog. Confirming sends mallId, serialNumber and money through
 * AppApi.deduceExpenseCard. A success opens ScanCardPaySuccessActivity with a locally computed
 * remaining balance and closes this screen.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.MyExpenseCardBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.model.SelfShopCheckBeanRecordSaveModel;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.core.InitViews;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;

/*
 * 扫码收款——输入页面
 */
public class ScanCardInputActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener, InitViews {

    /**
     * Holds this activity, used for the dialog and the API call inside anonymous listeners.
     */
    private Context context;
    // 优惠券卡  mExpenseCardBean
    private MyExpenseCardBean mExpenseCardBean;
    private TextView tv_card_number;
    private EditText et_money_input;
    private TextView tv_submit, tv_balance;
    // 实际消费金额
    private String consumeMoney;

    /**
     * title bar
     */
    private ImageView iv_icon_back_title_bar;
    private TextView tv_title_title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancard_input);
        context = this;
        // Must run before setViews, which dereferences mExpenseCardBean. A missing extra leaves it
        // null.
        handleIntent();
        getViews();
        setViews();
        setListeners();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        mExpenseCardBean = (MyExpenseCardBean) intent.getSerializableExtra("myExpenseCardBean");
    }

    @Override
    public void getViews() {
        tv_card_number = (TextView) findViewById(R.id.tv_card_number);
        et_money_input = (EditText) findViewById(R.id.et_money_input);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_balance = (TextView) findViewById(R.id.tv_balance);
    }

    @Override
    public void setViews() {
        initTitleBar();
        tv_card_number.setText(mExpenseCardBean.getId() + "");
        tv_balance.setText(mExpenseCardBean.getBalance() + "");

    }

    private void initTitleBar() {
        RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        iv_icon_back_title_bar = (ImageView) rl_title_bar.findViewById(R.id.iv_icon_back_title_bar);
        tv_title_title_bar = (TextView) rl_title_bar.findViewById(R.id.tv_title_title_bar);
        tv_title_title_bar.setText("优币消费");
    }

    @Override
    public void setListeners() {
        iv_icon_back_title_bar.setOnClickListener(this);
        tv_submit.setOnClickListener(this);
    }

    /**
     * 显示确认对话框
     */
    private void showConfirmDialog() {
        // consumeMoney has already passed checkPrice, and it is parsed here only to format the
        // amount shown in the dialog.
        String moneyConsumed = Utils.FormatDouble(Float.valueOf(consumeMoney));
        CommonDialog dialog = new CommonDialog(context, getString(R.string.scan_card_pay_title), moneyConsumed
                + "元", "确认扣款",
                "取消", new CommonDialog.OnDialogListener() {

            @Override
            public void onDialogClick(DialogInterface dialog, int id) {
                // The dialog shown here is hidden in onSuccess or onError.
                showProgressDialog();
                HashMap<String, Object> data = new HashMap<String, Object>();
                data.put("mallId", MyApplication.getShopInfo().getMallId());
                data.put("serialNumber", mExpenseCardBean.getSerialNumber());
                // The amount is sent as the raw input string, not the formatted value shown in the
                // dialog.
                data.put("money", consumeMoney);
                AppApi.deduceExpenseCard(context, ScanCardInputActivity.this, data);
            }
        });
        // Not cancelable, so the user has to choose one of the two buttons.
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onSuccess(AppApi.Action action, Object response) {
        hideProgressDialog();
        switch (action) {
            case API_BOSS_REDUCE_EXPENSE_CARD_FORM:

                BaseResponsePageObj basePageObject = (BaseResponsePageObj) response;
                // A non-empty string here means the deduction went through; the success screen
                // shows what the card keeps. An empty one is treated as failure.
                String serialNumber = (String) basePageObject.getBusinessObj();
                if (!StringUtils.isEmpty(serialNumber)) {
                    ShowMessage.showToast(this, "扣款成功");
                    SelfShopCheckBeanRecordSaveModel.selfShopCheckRecordSave(this,
                            0, mExpenseCardBean.getId() + "", null);
                    ScanCardPaySuccessActivity.start(this, mExpenseCardBean.getId(), mExpenseCardBean.getSerialNumber(),
                            consumeMoney, String.valueOf(mExpenseCardBean.getBalance() - Double.parseDouble(consumeMoney)));
                    // Finishing means going back from the success screen does not return to this
                    // input form.
                    finish();
                } else {
                    ShowMessage.showToast(this, "扣款失败");
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMessage, Object data) {
        hideProgressDialog();
        switch (action) {
            case API_BOSS_REDUCE_EXPENSE_CARD_FORM:
                ShowMessage.showToast(this, "扣款失败");
                break;
            // A network failure has its own message, separate from a rejected deduction.
            case NETWORK_FAILED:
                ShowMessage.showToast(this, "亲，网络不给力哦！请检查是否连接网络。");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            case R.id.tv_submit:
                String moneyCost = et_money_input.getText().toString();
                // An empty result means the input is acceptable, and any other string is the
                // message to show.
                String moneyCostError = MallMethodUtils.checkPrice(moneyCost);
                if (!StringUtils.isEmpty(moneyCostError)) {
                    ShowMessage.showToast(this, moneyCostError);
                } else {
                    // consumeMoney is set only after the check passes, and showConfirmDialog reads
                    // it.
                    consumeMoney = moneyCost;
                    showConfirmDialog();
                }
                break;
        }
    }
}
