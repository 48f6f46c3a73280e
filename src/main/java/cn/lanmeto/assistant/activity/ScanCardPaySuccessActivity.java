/*
 * Shows the result of a card deduction. start() packs the card number, serial number, amount and
 * remaining balance as strings, formatting the two amounts through Utils.FormatDouble.
 * handleIntent reads them back and setViews displays them. The back icon and the back-home button
 * both open DeskActivity and close this screen. The listener callbacks update the balance view for
 * an expense-card detail response, or show a placeholder on error.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.MyExpenseCardBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.core.InitViews;
import com.melnodex.utils.ShowMessage;

public class ScanCardPaySuccessActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener,
        InitViews {
    private Context context;
    private TextView tv_pay_money, tv_pay_card, tv_balance, tv_back_home;
    // 优惠卡流水号
    private String serialNumber;
    // 优惠卡卡号
    private String cardNumber;
    // 款项
    private String consumeMoney;
    // 剩余 优币
    private String balance;

    /**
     * title bar
     */
    private ImageView iv_icon_back_title_bar;
    private TextView tv_title_title_bar;

    /**
     * consumeMoney and balance must parse as floats. Non-numeric text makes Float.valueOf throw
     * NumberFormatException before the activity starts.
     */
    public static void start(Context context, long cardNumber, String serialNumber, String consumeMoney, String
            balance) {
        Intent intent = new Intent(context, ScanCardPaySuccessActivity.class);
        Bundle bundle = new Bundle();
        // The long card number is stored as a string because handleIntent reads every value with
        // getString.
        bundle.putString("cardNumber", "" + cardNumber);
        bundle.putString("serialNumber", serialNumber);
        bundle.putString("consumeMoney", Utils.FormatDouble(Float.valueOf(consumeMoney)));
        bundle.putString("balance", Utils.FormatDouble(Float.valueOf(balance)));
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scancard_pay_success);
        context = this;
        handleIntent();
        getViews();
        setViews();
        setListeners();
    }

    private void handleIntent() {
        Intent intent = getIntent();
        Bundle mBundle = intent.getExtras();
        // getExtras is null when the activity is started without extras, so this screen relies on
        // being opened through start. The keys here must match those written there.
        serialNumber = mBundle.getString("serialNumber");
        cardNumber = mBundle.getString("cardNumber");
        consumeMoney = mBundle.getString("consumeMoney");
        balance = mBundle.getString("balance");
    }

    @Override
    public void getViews() {
        tv_pay_money = (TextView) findViewById(R.id.tv_pay_money);                //优币支付金额
        tv_pay_card = (TextView) findViewById(R.id.tv_pay_card);                //优币卡卡号
        tv_balance = (TextView) findViewById(R.id.tv_balance);                //优币卡余额
        tv_back_home = (TextView) findViewById(R.id.tv_back_home);            //返回主页
    }

    @Override
    public void setViews() {
        initTitleBar();
        tv_pay_money.setText(consumeMoney);
        tv_pay_card.setText(cardNumber);
        tv_balance.setText(balance);

    }

    private void initTitleBar() {
        RelativeLayout rl_title_bar = (RelativeLayout) findViewById(R.id.rl_title_bar);
        iv_icon_back_title_bar = (ImageView) rl_title_bar.findViewById(R.id.iv_icon_back_title_bar);
        tv_title_title_bar = (TextView) rl_title_bar.findViewById(R.id.tv_title_title_bar);
        tv_title_title_bar.setText("优币支付");
    }

    @Override
    public void setListeners() {
        iv_icon_back_title_bar.setOnClickListener(this);
        tv_back_home.setOnClickListener(this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object response) {
        hideProgressDialog();
        switch (action) {
            case API_SP_GET_EXPENSECARD_DETALIS_FORM:
                BaseResponsePageObj basePageObject = (BaseResponsePageObj) response;
                MyExpenseCardBean expenseCardBean = (MyExpenseCardBean) basePageObject.getBusinessObj();
                // Casting a null business object is harmless, and the balance is read only after
                // this null check. It is shown raw, without the FormatDouble formatting used in
                // start.
                if (basePageObject.getBusinessObj() != null) {
                    double balance = expenseCardBean.getBalance();
                    tv_balance.setText(balance + "");
                } else {
                    tv_balance.setText("暂无余额");
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String errorMessage, Object data) {
        hideProgressDialog();
        // The placeholder replaces the balance for any failed action, before the action-specific
        // toast.
        tv_balance.setText("暂无余额");
        switch (action) {
            case API_SP_GET_EXPENSECARD_DETALIS_FORM:
                ShowMessage.showToast(this, "获取余额失败：" + errorMessage);
                break;
            case NETWORK_FAILED:
                ShowMessage.showToast(this, getString(R.string.network_error_please_check));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_icon_back_title_bar:
                // The back icon does not simply finish. Like the back-home button, it opens
                // DeskActivity first.
                Intent intent = new Intent(this, DeskActivity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.tv_back_home:
                Intent deskIntent = new Intent(this, DeskActivity.class);
                startActivity(deskIntent);
                finish();
                break;
        }
    }

}
