/*
 * Redeems a goods code by order number. The mall, shop-mall and shop fields are prefilled from the
 * current shop info and stay editable. Submitting checks that the order number is not blank and
 * then opens a non-cancelable confirmation dialog. Confirming disables the submit button and sends
 * the exchange request with the field values and the Base64-encoded order number. For that action,
 * onSuccess and onError both hide the progress dialog and re-enable the button, and a success also
 * clears the order field for the next code.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.codec.binary.Base64;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;

public class CheckGoodsCodeActivity extends BaseActivity  implements View.OnClickListener, ApiRequestListener {
    private TextView submit;
    private EditText orderEditText;
    private EditText mallIdEditText;
    private EditText shopMallIdEditText;
    private EditText shopIdEditText;

    /**
     * A convenience launcher that needs no extras, since every input comes from the shop info or
     * the form.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, CheckGoodsCodeActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_goods_code);

        initTitleBar();
        initView();
    }

    private void initTitleBar() {
        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.tbv_question_create);
        titleBarView.setTitle("核销商品码");
        titleBarView.setBackIcon(this, true);
    }

    private void initView() {
        orderEditText = (EditText) findViewById(R.id.order_edit);
        mallIdEditText = (EditText) findViewById(R.id.mallId_edit);
        shopMallIdEditText = (EditText) findViewById(R.id.shopMallId_edit);
        shopIdEditText = (EditText) findViewById(R.id.shopId_edit);
        mallIdEditText.setText(MyApplication.getShopInfo().getMallId() + "");
        // The shop-mall field is filled with the mall id, the same value shown in the mall field.
        shopMallIdEditText.setText(MyApplication.getShopInfo().getMallId() + "");
        shopIdEditText.setText(MyApplication.getShopInfo().getShopId() + "");

        submit = (TextView) findViewById(R.id.tv_question_create_submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_question_create_submit:
                String order = orderEditText.getText().toString();
                // Input made only of whitespace counts as empty. For example, '  ' is rejected
                // with a toast before any dialog appears.
                if (StringUtils.isEmpty(order == null ? order : order.trim())){
                    submit.setEnabled(true);
                    ShowMessage.showToast(this, "请填写订单号~");
                    return;
                }
                confirmUseGoodsTicket();

                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object obj) {
        hideProgressDialog();
        submit.setEnabled(true);
        switch (actionId) {
            case T_LANMETO_EXCHANGE_FORM:
                ShowMessage.showToast(this, "核销成功!");
                orderEditText.setText("");
                break;
        }
    }

    @Override
    public void onError(AppApi.Action actionId, int resultCode, String resultMessage, Object obj) {
        hideProgressDialog();
        switch (actionId) {
            case T_LANMETO_EXCHANGE_FORM:
                submit.setEnabled(true);
                ShowMessage.showToast(this, "核销失败:" + resultMessage);
                break;
        }
    }

    private void confirmUseGoodsTicket() {
        CommonDialog dialog = new CommonDialog(context, "请确认订单号信息，如确认可以核销，请点击【确认核销】", "", "确认核销", "取消",
                new CommonDialog.OnDialogListener() {
                    @Override
                    public void onDialogClick(DialogInterface dialog, int which) {
                        // The button stays disabled until an exchange callback arrives, so the
                        // same order cannot be sent twice meanwhile.
                        submit.setEnabled(false);
                        HashMap<String, Object> map = new HashMap<String, Object>();
                        map.put("mallId", mallIdEditText.getText());
                        // The order number is Base64-encoded from the text as typed, without
                        // trimming, using the platform default charset. The three id entries hold
                        // the fields' Editable text objects.
                        map.put("orderNo", Base64.encodeBase64String(orderEditText.getText().toString().getBytes()));
                        map.put("shopMallId", shopMallIdEditText.getText());
                        map.put("shopId", shopIdEditText.getText());
                        AppApi.exchangeGoodsTicket(CheckGoodsCodeActivity.this, map, CheckGoodsCodeActivity.this);
                    }
                }
        );
        // The dialog cannot be dismissed by back or outside taps, so it closes only through its
        // buttons.
        dialog.setCancelable(false);
        dialog.show();
    }
}
