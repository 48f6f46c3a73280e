/*
 * Shows an order for confirmation before the card swipe. initLayout builds one of two content
 * views, binds the tagged views, sizes the button to the screen and requests order details for the
 * TransactionInfo passed in. OrderConfirmInfoCallback gets this activity and that TransactionInfo,
 * then uses the static methods at the end to add rows and show the memo details, which reveals the
 * confirm button. Cancelling returns RESULT_CANCELED with a description. The swipe step opens
 * BoxSwipeActivity, passes its result on to this activity's caller and finishes.
 */
package com.chinaums.mpos.activity.acquire;

import android.content.Intent;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chinaums.mpos.AppConfig;
import com.chinaums.mpos.BundleUtil;
import com.chinaums.mpos.ContentView;
import com.chinaums.mpos.DimenConfig;
import com.chinaums.mpos.GlobalState;
import com.chinaums.mpos.OrderConfirmCancelListener;
import com.chinaums.mpos.OrderConfirmInfoCallback;
import com.chinaums.mpos.OrderConfirmLegacyView;
import com.chinaums.mpos.OrderConfirmSubmitListener;
import com.chinaums.mpos.OrderConfirmView;
import com.chinaums.mpos.activity.AutoOrientationActivity;
import com.chinaums.mpos.app.NetManager;
import com.chinaums.mpos.model.SignRemarkInfo;
import com.chinaums.mpos.model.TransactionInfo;
import com.chinaums.mpos.net.action.GetOrderInfoAction;
import com.chinaums.mpos.net.action.ThirdPartyGetOrderInfoAction;

public class OrderConfirmActivity extends AutoOrientationActivity {
	private LinearLayout container;
	private TextView titleText;
	private Button confirmButton;
	private ImageView backImage;

	private TransactionInfo transactionInfo;

	@Override
	protected void initLayout(int mode) {
		ContentView contentView;
		if (GlobalState.enabled) {
			contentView = new OrderConfirmView(this);
		} else {
			contentView = new OrderConfirmLegacyView(this);
		}
		setContentView(contentView);
		bindViews(contentView);

		titleText.setText("订单确认");

		Intent intent = getIntent();
		transactionInfo = intent.getParcelableExtra("TransactionInfo");
		queryOrderInfo(transactionInfo);
	}

	private void bindViews(View contentView) {
		confirmButton = (Button) contentView.findViewWithTag("button");
		container = (LinearLayout) contentView.findViewWithTag("container");
		titleText = (TextView) contentView.findViewWithTag("head_title");
		backImage = (ImageView) contentView.findViewWithTag("head_back");

		// Both listeners are given this activity so they can call back into it.
		backImage.setOnClickListener(new OrderConfirmSubmitListener(this));

		ViewGroup.LayoutParams params = confirmButton.getLayoutParams();
		// The button height is a fraction of the screen width, larger in portrait. In portrait a
		// width of 720 gives 66 px (66.456 truncated); in landscape a width of 1280 gives 87 px
		// (87.424 truncated).
		if (AppConfig.getScreenWidth() < AppConfig.getScreenHeight()) {
			params.height = (int) (AppConfig.getScreenWidth() * 0.0923);
		} else {
			params.height = (int) (AppConfig.getScreenWidth() * 0.0683);
		}
		confirmButton.setLayoutParams(params);
		confirmButton.setOnClickListener(new OrderConfirmCancelListener(this));
	}

	/**
	 * Unlike the voucher screen, a row is always added. An empty name or value leaves that cell
	 * with the text it was created with, which lets showMemoDetails add a header row with a null
	 * value.
	 */
	private void addRemarkRow(LinearLayout layout, SignRemarkInfo remarkInfo) {
		LinearLayout remarkRow = OrderConfirmLegacyView.createInfoRow(this);
		TextView nameText = (TextView) remarkRow.getChildAt(0);
		if(BundleUtil.isNotEmpty(remarkInfo.name)) {
			nameText.setText(remarkInfo.name);
		}
		TextView valueText = (TextView) remarkRow.getChildAt(1);
		if(BundleUtil.isNotEmpty(remarkInfo.value)) {
			valueText.setText(remarkInfo.value);
		}
		float textSize = GlobalState.enabled
				? DimenConfig.getInstance().getLargeTextSize()
				: DimenConfig.getInstance().getNormalTextSize();
		nameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
		layout.addView(remarkRow);
	}

	private void queryOrderInfo(TransactionInfo transactionInfo) {
		final GetOrderInfoAction.Request orderInfoRequest = new GetOrderInfoAction.Request();

		orderInfoRequest.orderId = transactionInfo.orderId;
		orderInfoRequest.merOrderId = transactionInfo.merOrderId;
		orderInfoRequest.noDetailInfo = "";

		// The response is parsed as ThirdPartyGetOrderInfoAction.Response and handed to
		// OrderConfirmInfoCallback along with the same TransactionInfo.
		NetManager.send(this, orderInfoRequest, NetManager.TIMEOUT.NORMAL,
				ThirdPartyGetOrderInfoAction.Response.class,
				new OrderConfirmInfoCallback(this, transactionInfo));
	}

	/**
	 * Accepts the memo only as name=value pairs joined by single '&': no "&&", no trailing '&',
	 * and a non-empty name and value in every pair. The memo must not be null. For example,
	 * "a=1&b=2" passes, "a=1&b=" fails because "b=" splits into one part, and "=1" fails on its
	 * empty name.
	 */
	private boolean isValidMemoQuery(String memo) {
		if (memo.indexOf("&&") != -1) {
			return false;
		}
		if (memo.lastIndexOf("&") == memo.length() - 1) {
			return false;
		}
		String[] paramList = memo.split("\\&");
		for (int i = 0; i < paramList.length; i++) {
			String[] subParamList = paramList[i].split("=");
			if (subParamList.length < 2) {
				return false;
			}
			if (!BundleUtil.isNotEmpty(subParamList[0])) {
				return false;
			}
			if (!BundleUtil.isNotEmpty(paramList[i].substring(paramList[i].indexOf("=") + 1, paramList[i].length()))) {
				return false;
			}
		}
		return true;
	}

	private void showMemoDetails(TransactionInfo pTransInfo) {
		// The order id and merchant order rows are always added, even when their values are empty.
		SignRemarkInfo remarkInfo = new SignRemarkInfo("示例支付订单号", pTransInfo.orderId);
		addRemarkRow(container, remarkInfo);
		remarkInfo = new SignRemarkInfo("商户订单", pTransInfo.merOrderId);
		addRemarkRow(container, remarkInfo);
		if (BundleUtil.isNotEmpty(pTransInfo.memo)) {
			if (isValidMemoQuery(pTransInfo.memo)) {
				remarkInfo = new SignRemarkInfo("备注", null);
				addRemarkRow(container, remarkInfo);
				// Each pair is split at its first '=', so "a=b=c" shows the name "a" and the value
				// "b=c".
				String[] paramList = pTransInfo.memo.split("\\&");
				for (int i = 0; i < paramList.length; i++) {
					int index = paramList[i].indexOf("=");
					remarkInfo = new SignRemarkInfo(paramList[i].substring(0, index), paramList[i].substring(index + 1));
					addRemarkRow(container, remarkInfo);
				}
			} else {
				// A memo that fails the check is shown as it is, in a single row.
				remarkInfo = new SignRemarkInfo("备注", pTransInfo.memo);
				addRemarkRow(container, remarkInfo);
			}
		}
		confirmButton.setVisibility(View.VISIBLE);
	}

	public void cancelTransaction(View view) {
		// Changes the launching intent itself and returns it, so the caller gets back the
		// TransactionInfo it sent, with resultDesc set.
		Intent intent = getIntent();
		TransactionInfo info = intent.getParcelableExtra("TransactionInfo");
		info.resultDesc = "用户取消交易";
		intent.putExtra("TransactionInfo", info);
		setResult(RESULT_CANCELED, intent);
		finish();
	}

	public void startBoxSwipe(View view) {
		// Reuses the launching intent and its extras, pointed at BoxSwipeActivity, with request
		// code 3.
		Intent intent = getIntent();
		intent.setClass(this, BoxSwipeActivity.class);
		startActivityForResult(intent, 3);
	}

	@Override
	protected void onActivityResult(int requestCode,
			int resultCode, Intent data) {
		// Any result, whatever the request code, is passed straight back to this activity's caller
		// before the screen closes.
		setResult(resultCode, data);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back sets the cancel result and finishes; super still handles the key afterwards.
			cancelTransaction(null);
		}
		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 以下静态方法供外部监听与回调类访问本页面
	 */
	public static LinearLayout getContainer(OrderConfirmActivity activity) {
		// Gives the callback the row container so it can add rows to it.
		return activity.container;
	}

	public static void callAddRemarkRow(OrderConfirmActivity activity, LinearLayout layout, SignRemarkInfo remarkInfo) {
		activity.addRemarkRow(layout, remarkInfo);
	}

	public static void callShowMemoDetails(OrderConfirmActivity activity, TransactionInfo pTransInfo) {
		activity.showMemoDetails(pTransInfo);
	}

	/*
	 * The names OrderConfirmInfoCallback calls these by.
	 */
	public static void showOrderDetails(OrderConfirmActivity activity, TransactionInfo pTransInfo) {
		callShowMemoDetails(activity, pTransInfo);
	}

	public static void appendRemarkRow(OrderConfirmActivity activity, LinearLayout layout, SignRemarkInfo remarkInfo) {
		callAddRemarkRow(activity, layout, remarkInfo);
	}
}
