/*
 * Checks the cash amount typed into a field against the order amount. It shows an error, the
 * shortfall or the change due in a label, and enables the submit view only when the input passes
 * checkPrice and is not below the order amount. The order amount arrives through onAmountChange,
 * which also pre-fills the field; every later edit flows from the text watcher into
 * onInputAmountChange. initView must run before onAmountChange to bind the views, and setSubmit
 * must run before any text change, because each validation sets the submit view's enabled state.
 */
package cn.lanmeto.assistant.widget;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.ConfirmPayFragment;
import cn.lanmeto.assistant.utils.MallMethodUtils;

import com.melnodex.utils.StringUtils;

import java.math.BigDecimal;

public class CashPayInputWidget implements ConfirmPayFragment.AmountChangeListener {

	private static final String LABEL1 = "实收现金与订单金额一致，无需找零";
	private static final String LABEL2 = "实收现金不能小于\u00a5%s，请重新输入";
	private static final String LABEL3 = "实收现金超过订单金额，需找零\u00a5%s";
	private static final String LABEL_ERR = "实收现金输入不正确：%s，请重新输入";

	private Context context;
	private View layoutCashInput;
	private EditText etInputAmount;
	private TextView tvChangeLabel;
	private TextView tvSubmit;

	/**
	 * Holds the last input that passed checkPrice; it keeps that value while later input is
	 * invalid.
	 */
	private BigDecimal mInputAmountBig;//输入的实收现金
	private BigDecimal mPayAmount;//订单支付金额
	private boolean mIsEnable;

	public CashPayInputWidget(Context context) {
		this.context = context;
	}

	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			onInputAmountChange(s.toString());
		}
	};


	public void initView(View v) {
		layoutCashInput = v.findViewById(R.id.ll_cash_input);
		etInputAmount = (EditText) v.findViewById(R.id.et_input_amount);
		tvChangeLabel = (TextView) v.findViewById(R.id.tv_change_label);

		etInputAmount.addTextChangedListener(textWatcher);
		layoutCashInput.setVisibility(View.VISIBLE);
	}

	public void setSubmit(TextView tvSubmit) {
		this.tvSubmit = tvSubmit;
	}

	public BigDecimal getInputCashAmount() {
		return mInputAmountBig;
	}

	@Override
	public void onAmountChange(BigDecimal amount) {
		// The order amount is stored before setText because setText fires the watcher, which
		// compares the new text with mPayAmount. The label is then reset to the no-change message.
		mPayAmount = amount;
		etInputAmount.setText(mPayAmount.toString());
		etInputAmount.setSelection(etInputAmount.getText().length());
		tvChangeLabel.setText(LABEL1);
	}

	private void onInputAmountChange(String amountStr) {
		mIsEnable = true;
		String err = MallMethodUtils.checkPrice(amountStr);
		if (!StringUtils.isEmpty(err)) {
			tvChangeLabel.setText(String.format(LABEL_ERR, err));
			mIsEnable = false;
		} else {
			mInputAmountBig = new BigDecimal(amountStr);
			int ret = mInputAmountBig.compareTo(mPayAmount);
			// compareTo ignores scale, so 10 and 10.00 count as equal. For example, order 10.00
			// and input 12.5 give ret 1 and change 2.50.
			if (ret == -1) {
				tvChangeLabel.setText(String.format(LABEL2, mPayAmount.toString()));
				mIsEnable = false;
			} else if (ret == 1) {
				tvChangeLabel.setText(String.format(LABEL3,
						mInputAmountBig.subtract(mPayAmount).toString()));
			} else {
				tvChangeLabel.setText(LABEL1);
			}
		}
		tvSubmit.setEnabled(mIsEnable);
	}

}
