/*
 * Lets a user issue a parking voucher for a plate number, a parking lot and a number of hours.
 * onCreate binds the views, restores the last validity type and requests the voucher info, whose
 * total balance and lot list fill the screen. Picking a lot or entering a valid time recomputes
 * mTotalAmount as hours times the lot's unit price. confirm checks the plate, the time, the lot
 * and the balance limit, then shows a confirmation dialog that sends the issue request. On success
 * the chosen validity type is saved as the next default and a dialog closes the screen.
 */
package cn.lanmeto.assistant.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.SelectParkingAdapter;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ParkVoucher;
import cn.lanmeto.assistant.bean.ParkVoucherInfo;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.view.CarNumberEditDlg;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.InScrollListView;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;
import com.melnodex.widget.indicator.Tools;

import java.math.BigDecimal;
import java.util.List;

public class ParkingVoucherActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {
	@BindView(R.id.title)
	TitleBarView title;
	@BindView(R.id.tv_input_park_no)
	EditText tvInputParkNo;
	@BindView(R.id.et_input_park_time)
	EditText etInputParkTime;
	@BindView(R.id.lv_park)
	InScrollListView lvPark;
	@BindView(R.id.scrollView)
	ScrollView scrollView;
	@BindView(R.id.rb1)
	RadioButton rb1;
	@BindView(R.id.rb2)
	RadioButton rb2;
	@BindView(R.id.rgValidate)
	RadioGroup rgValidate;
	@BindView(R.id.tvTotalAmount)
	TextView tvTotalAmount;
	@BindView(R.id.tv_confirm)
	TextView tvConfirm;
	@BindView(R.id.tv_amount_label)
	TextView tvAmountLabel;

	/**
	 * Set by the info response; its total sum is the balance that caps the hours in
	 * checkMaxParkTime.
	 */
	private ParkVoucherInfo mParkVoucherInfo;//停车券基本信息
	private SelectParkingAdapter mAdapter;
	private CarNumberEditDlg mCarNumberDialog;

	//选中的停车场
	private ParkVoucher mSelectedPark;
	//当前选中的车位时间结算需要支付的总金额
	private BigDecimal mTotalAmount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_parking_voucher);
		// Binding must come before initView, which uses rb1, rb2, rgValidate and lvPark.
		ButterKnife.bind(this);
		initView();

		initData();
	}

	private void initData() {
		//获取停车场列表和可用数
		AppApi.getParkVoucherInfo(this, this);
	}

	private void initView() {
		TitleBarView titleBarView = (TitleBarView) findViewById(R.id.title);
		titleBarView.setBackIcon(this, true);
		titleBarView.setTitle("派发停车券");
		TextView textView = titleBarView.getRightTextView("派发记录");
		textView.setVisibility(View.VISIBLE);
		textView.setOnClickListener(this);

		// Each radio button gets its own drawable instance; setCompoundDrawables draws with the
		// bounds already set, so both are sized here to 18dp squares.
		Drawable drawable1 = getResources().getDrawable(R.drawable.bg_selector_validate_park);
		Drawable drawable2 = getResources().getDrawable(R.drawable.bg_selector_validate_park);
		drawable1.setBounds(0, 0, Tools.dpToPx(getResources(), 18), Tools.dpToPx(getResources(), 18));
		drawable2.setBounds(0, 0, Tools.dpToPx(getResources(), 18), Tools.dpToPx(getResources(), 18));
		rb1.setCompoundDrawables(drawable1, null, null, null);
		rb2.setCompoundDrawables(drawable2, null, null, null);

		//上次使用的有效期类型
		int plateValidType = UserInfo.getInstance().getPlateValidType();
		// Any stored value other than VALID_TYPE_2 selects rb1.
		rgValidate.check(plateValidType == UserInfo.VALID_TYPE_2 ? R.id.rb2 : R.id.rb1);

		mCarNumberDialog = new CarNumberEditDlg(context);

		mAdapter = new SelectParkingAdapter(context);
		lvPark.setAdapter(mAdapter);
		lvPark.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// The adapter highlights the row, and the chosen lot drives both the amount and
				// the confirm checks.
				mAdapter.setSelect(position);
				mSelectedPark = (ParkVoucher) mAdapter.getItem(position);

				watchingAmount();
			}
		});
		etInputParkTime.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only input that passes checkInputTime is priced, so partial text such as 2. or
				// .5 never reaches the BigDecimal parse; the shown total keeps its last value
				// meanwhile.
				String error = checkInputTime(s.toString());
				if (StringUtils.isEmpty(error)) {
					watchingAmount();
				}
			}
		});
	}

	/**
	 * 停车时间或停车场发生变化，重新计算需要支付的金额
	 * 逻辑:
	 * 0,判断用户是否选择了停车场
	 * 1,判断用户是否输入了停车时间
	 * 2,否则，根据单价，停车时间，计算当前金额
	 *
	 * 公式说明:
	 * 金额 = ParkVoucher.unitPrice  x  停车时间，保留2位小数
	 */
	private void watchingAmount() {
		// Nothing is computed until both a lot and a time exist, so mTotalAmount stays null until
		// then.
		if (mSelectedPark == null) {
			return;
		}

		String inputTime = etInputParkTime.getText().toString();

		if (StringUtils.isEmpty(inputTime)) {
			return;
		}

		String unitPrice = mSelectedPark.getUnitPrice();

		//小数点
		mTotalAmount = new BigDecimal(inputTime).multiply(new BigDecimal(unitPrice)).setScale(2, BigDecimal.ROUND_UP);
		tvTotalAmount.setText("￥" + mTotalAmount.toString());
	}

	@OnClick({R.id.tv_confirm, R.id.tv_input_park_no})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.tv_confirm:
				confirm();
				break;
			case R.id.tv_input_park_no:
				// Opens the car number dialog with the current plate and writes the returned
				// number back into the field.
				mCarNumberDialog.showDlg(tvInputParkNo.getText().toString(), new CarNumberEditDlg.OnCarNumberListener()
				{
					@Override public void onGetCarNumber(String num) {
						tvInputParkNo.setText(num);
					}
				});
				break;
			default:

				break;
		}
	}


	/**
	 * 点击发放按钮
	 * 检查车牌号是否已填写
	 * 检查停车时间是否正确
	 * 检查停车场是否选择
	 * 检查输入的时间是否价格超过了支付余额
	 */
	private void confirm() {
		//车牌号校验
		if (StringUtils.isEmpty(tvInputParkNo.getText().toString())) {
			ShowMessage.ShowToast(context, "请输入车牌");
			return;
		}

		//停车时间是否为空,格式是否正确,是否为0
		String check = checkInputTime(etInputParkTime.getText().toString());
		if (!StringUtils.isEmpty(check)) {
			ShowMessage.ShowToast(context, check);
			return;
		}

		//停车场是否选择
		if (mSelectedPark == null) {
			ShowMessage.ShowToast(context, "请选择停车场");
			return;
		}

		//检查用户输入的停车时间是否超过了需要结算的总金额
		String amountError = checkMaxParkTime();
		if (!StringUtils.isEmpty(amountError)) {
			ShowMessage.ShowToast(context, amountError);
			return;
		}

		// The button stays disabled while the dialog is open; the dialog cannot be cancelled and
		// both of its buttons enable the button again.
		tvConfirm.setEnabled(false);
		showConfirmDialog();
	}

	//提示用户再次确认
	private void showConfirmDialog() {
		// The summary uses mTotalAmount, last recomputed when the lot or a valid time changed.
		String content = "车牌号：" + tvInputParkNo.getText().toString() + "\n" + "停车时间：" + etInputParkTime.getText()
			.toString() + "小时\n" + "停车场：" + mSelectedPark.getName() + "\n" + "金额：￥" + mTotalAmount + "\n" + "有效期：" + (
			rgValidate.getCheckedRadioButtonId() == R.id.rb2 ? "24小时" : "当天");

		CommonDialog dialog = new CommonDialog(context, "确定发放停车券", content, "发放", "取消", new CommonDialog
			.OnDialogListener()
		{
			@Override public void onDialogClick(DialogInterface dialog, int which) {
				tvConfirm.setEnabled(true);
				requestEditParkVoucher();
			}
		}, new CommonDialog.OnDialogListener()
		{
			@Override public void onDialogClick(DialogInterface dialog, int which) {
				tvConfirm.setEnabled(true);
			}
		});
		dialog.setCancelable(false);
		dialog.show();
	}

	//请求派发停车券
	private void requestEditParkVoucher() {
		showProgressDialog();
		// Kept in a field so onSuccess can store it as the next default validity type.
		mPalateValidType = rgValidate.getCheckedRadioButtonId() == R.id.rb2 ? UserInfo.VALID_TYPE_2 : UserInfo.VALID_TYPE_1;
		AppApi.editParkVoucher(context, tvInputParkNo.getText().toString(), mSelectedPark.getId() + "", etInputParkTime
			.getText().toString(), mPalateValidType + "", mTotalAmount.toString(), this);
	}


	//检查本次用户输入的停车时间，是否超过了需要结算的总金额
	//计算停车场ParkVoucherInfo中的totalSum 除以  unitPrice，即最大的停车时间
	private String checkMaxParkTime() {
		//第一个参数:除数
		//第二个参数:保留几位小数
		//第三个参数:如何舍弃小数点,ROUND_DOWN,直接舍弃无效小数位
		BigDecimal maxParkTime =
			new BigDecimal(mParkVoucherInfo.getTotalSum()).divide(new BigDecimal(mSelectedPark.getUnitPrice()), 1,
				BigDecimal.ROUND_DOWN);

		LogUtils.e(maxParkTime.toString());

		//用户输入的停车时间
		String inputTime = etInputParkTime.getText().toString();
		// confirm has already run checkInputTime, so this parses a non-zero number with at most
		// one decimal.
		BigDecimal input = new BigDecimal(inputTime);

		//最大的停车时间小于用户输入的停车时间
		if (maxParkTime.compareTo(input) == -1) {
			return "当前选中的停车场最大输入的停车时间为：" + maxParkTime.toString();
		}
		return null;
	}

	private String checkInputTime(String inputTime) {
		if (StringUtils.isEmpty(inputTime)) {
			return "请输入停车时间";
		}

		String[] split;

		// A dot is accepted only with digits on both sides and one digit after it: String.split
		// drops trailing empty strings, so 5. yields one part, .5 yields an empty first part, and
		// 1.25 has two decimals.
		if (inputTime.contains(".")) {
			split = inputTime.split("\\.");
			if (split.length == 0 || split.length == 1) {
				return "停车时间输入不正确";
			}

			if (StringUtils.isEmpty(split[0]) || StringUtils.isEmpty(split[1])) {
				return "停车时间输入不正确";
			}

			if (split[1].length() > 1) {
				return "停车时间小数不能超过1位";
			}
		}

		double parkTime = Double.valueOf(inputTime);
		// Zero in any form, such as 0 or 0.0, is rejected.
		if (parkTime == 0) {
			return "停车时间不能为0";
		}

		return null;
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing a dialog that is still showing keeps its window from outliving the activity.
		if (mCarNumberDialog.isShowing()) {
			mCarNumberDialog.dismiss();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		// Only a view with id id_titlebar_leftview opens the record page, which receives the H5
		// record URL under the extra key url.
		if (id == R.id.id_titlebar_leftview) {
			//发放记录
			Intent intent = new Intent();
			intent.setClass(context, ParkVoucherRecodingWebViewActivity.class);
			intent.putExtra("url", H5URL.PARK_VOUCHER_RECODING);
			startActivity(intent);
		}
	}

	@Override
	public void onSuccess(AppApi.Action action, Object object) {
		BaseResponsePageObj baseResponseObj = (BaseResponsePageObj) object;
		switch (action) {
			case API_PAY_PARK_VOUCHER_INFO_FORM:
				// The info request shows no progress dialog, so only the issue branch hides one.
				mParkVoucherInfo = (ParkVoucherInfo) baseResponseObj.getBusinessObj();
				//填充数据
				onParkVoucherInfoResponse();
				break;
			case API_EDIT_PARK_VOUCHER_FORM:
				hideProgressDialog();
				// Saving the type here makes it the preselected radio button the next time
				// initView runs.
				UserInfo.getInstance().setPlateValidType(mPalateValidType);
				CommonDialog dialog = new CommonDialog(context, "发放成功", "已成功派发停车券", "我知道了", new CommonDialog
					.OnDialogListener()
				{
					@Override public void onDialogClick(DialogInterface dialog, int which) {
						// The success dialog's only button closes the issuing screen.
						finish();
					}
				});
				dialog.show();
				break;
			default:
				break;
		}
	}

	public void onParkVoucherInfoResponse() {
		tvAmountLabel.setText("￥" + mParkVoucherInfo.getTotalSum());
		List<ParkVoucher> infoList = mParkVoucherInfo.getParkInfoList();
		// A null or empty lot list leaves the adapter unchanged, so no lot can be picked.
		if (infoList != null && infoList.size() > 0) {
			mAdapter.setmDatas(infoList);
			mAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Starts as VALID_TYPE_2 and is overwritten by each issue request.
	 */
	private int mPalateValidType = UserInfo.VALID_TYPE_2;

	@Override
	public void onError(AppApi.Action action, int errCode, String message, Object object) {
		// Called for both actions, although only the issue request shows a progress dialog.
		hideProgressDialog();
		switch (action) {
			case API_PAY_PARK_VOUCHER_INFO_FORM:
				ShowMessage.ShowToast(context, "获取停车场信息失败：" + message);
				break;
			case API_EDIT_PARK_VOUCHER_FORM:
				ShowMessage.ShowToast(context, "派发停车券失败：" + message);
			default:
				break;
		}
	}
}
