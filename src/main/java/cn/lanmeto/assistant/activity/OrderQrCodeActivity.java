/*
 * Shows a payment QR code for an order and counts down how long it stays valid. onCreate reads the
 * order parameters from the intent extras and asks AppApi to create a QR code key. When the
 * request succeeds, the screen shows the key as a QR image, the order amount less any paper
 * coupons and the shop details, and starts a 900-second countdown. A Timer decrements total_time
 * off the main thread and posts to handler, which redraws the remaining time, corrects drift
 * against the wall clock and marks the code invalid when time runs out. A failed request shows a
 * toast and closes the screen.
 */
package cn.lanmeto.assistant.activity;

import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.CreateQRImageTest;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.view.CircleImageView;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 支付订单二维码界面
 * 展示用户获取的支付二维码
 */
public class OrderQrCodeActivity extends BaseActivity implements View.OnClickListener, ApiRequestListener {

	private TextView title_titlebar;
	private ImageView iv_icon_back_title_bar;
	private CreateQRImageTest createqrimageNew;
	private ImageView icon_iv_two_dimen_code;
	private TextView tv_time;
	private TextView tv_order_money;
	private CircleImageView ivShopPhoto;
	private TextView tvShopNameId;
	private TextView tvMallName;
	private TextView tv_qr_code_desc;

	private Timer timer;
	/**
	 * Remaining seconds of validity; handleGenOrderQrcode resets it to 900 before startTimer runs,
	 * so the initial 10 is never counted down.
	 */
	private int total_time = 10;

	/**
	 * Wall-clock millis when the key arrived; the handler measures real elapsed seconds from it.
	 */
	private long currentTime;

	private OrderParams mOrderParams;
	private String mTuokeShareId;
	private long mDiscountId = -1;

	/**
	 * Key returned by the create request, appended as the last path segment of the QR code
	 * content.
	 */
	private String mQrCodeKey;

	private long saveStartTime;

	private final static String QR_CODE_KEY = "qrCodeKey";
	private final static String SAVE_TIME = "saveTime";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_qrcode);
		getViews();
		setListeners();
		handleIntent();
	}

	/**
	 * The order parameters, share id and discount id (-1 when absent) are sent unchanged with the
	 * QR code request, which starts immediately.
	 */
	private void handleIntent() {
		Bundle bundle = getIntent().getExtras();
		mOrderParams = (OrderParams) bundle.getSerializable("payOrderParams");
		mTuokeShareId = bundle.getString("intent_tuoke_share_id");
		mDiscountId = bundle.getLong("intent_proms_discount_id", -1);

		requestGenOrderQrCode();
	}

	private void requestGenOrderQrCode() {
		showProgressDialog();
		AppApi.createOrderQrcode(context, this, mOrderParams, mTuokeShareId, mDiscountId);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancelling the timer and clearing queued messages stops ticks from reaching the views
		// once the activity is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * 初始化视图
	 */
	public void getViews() {
		ivShopPhoto = (CircleImageView) findViewById(R.id.iv_shop_photo);
		tvShopNameId = (TextView) findViewById(R.id.tv_shop_name_id);
		tvMallName = (TextView) findViewById(R.id.tv_mall_name);
		icon_iv_two_dimen_code = (ImageView) findViewById(R.id.iv_two_dimen_code);
		iv_icon_back_title_bar = (ImageView) findViewById(R.id.iv_icon_back_title_bar);
		tv_time = (TextView) findViewById(R.id.tv_time);
		tv_order_money = (TextView) findViewById(R.id.tv_order_money);
		tv_qr_code_desc = (TextView) findViewById(R.id.tv_qr_code_desc);
		title_titlebar = (TextView) findViewById(R.id.tv_title_title_bar);
		title_titlebar.setText("订单二维码");
	}

	public void setListeners() {
		title_titlebar.setOnClickListener(this);
		iv_icon_back_title_bar.setOnClickListener(this);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object object) {
		hideProgressDialog();
		BaseResponsePageObj response = (BaseResponsePageObj) object;
		switch (action) {
			case API_CREATE_ORDER_QRCODE_FORM:
				handleGenOrderQrcode(response.getBusinessObj());
				break;

			default:
				break;
		}
	}

	@Override
	public void onError(AppApi.Action action, int errID, String errMsg, Object object) {
		hideProgressDialog();
		switch (action) {
			case API_CREATE_ORDER_QRCODE_FORM:
				// Without a key there is nothing to show, so the screen closes after the toast.
				ShowMessage.ShowToast(context, "获取二维码数据错误:" + errMsg);
				finish();
				break;

			default:
				break;
		}
	}

	private void handleGenOrderQrcode(Object object) {
		ShowMessage.showToast(this, "获取成功");
		mQrCodeKey = (String) object;
		setViews();
		// currentTime is set before the timer starts, so the first drift check measures from the
		// moment the key was received.
		currentTime = System.currentTimeMillis();
		total_time = 900;
		startTimer();
	}

	public void setViews() {
		// Shown amount is the order amount minus the mall and shop paper coupon amounts when
		// present, e.g. 100.00 - 10 - 5.5 = 84.50; BigDecimal keeps the larger scale and avoids
		// float rounding.
		BigDecimal amount = new BigDecimal(mOrderParams.amount);
		if (!StringUtils.isEmpty(mOrderParams.mallPaperCouponAmount)) {
			amount = amount.subtract(new BigDecimal(mOrderParams.mallPaperCouponAmount));
		}
		if (!StringUtils.isEmpty(mOrderParams.shopPaperCouponAmount)) {
			amount = amount.subtract(new BigDecimal(mOrderParams.shopPaperCouponAmount));
		}
		tv_order_money.setText(amount.toString());

		String shopName = ShopInfo.getInstance().getShopName();
		long shopId = ShopInfo.getInstance().getShopId();
		tvShopNameId.setText(shopName + "[" + shopId + "]");
		String mallName = ShopInfo.getInstance().getMallName();
		tvMallName.setText(mallName);

		loadShopPhoto();
		// generateBarCodePic must run before showBarCodeImage, which reads the bitmap it creates.
		generateBarCodePic();
		showBarCodeImage();
	}

	public void loadShopPhoto() {
		String mallPath = MyApplication.getShopInfo().getCrossPath();
		String mImageHost = MyApplication.getUserInfo().getImageHost();
		// The photo is requested only when both the image host and the path are non-empty; the URL
		// is their plain concatenation, and the default head image covers loading and failure.
		if (!StringUtils.isEmpty(mallPath) && !StringUtils.isEmpty(mImageHost)) {
			PictureUtils mPictureUtils = PictureUtils.getInstance(context);
			BitmapDisplayConfig mBitmapDisplayConfig = new BitmapDisplayConfig();
			Resources resource = context.getResources();
			mBitmapDisplayConfig.setLoadFailedDrawable(resource.getDrawable(R.drawable.user_def_head));
			mBitmapDisplayConfig.setLoadingDrawable(resource.getDrawable(R.drawable.user_def_head));
			mPictureUtils.display(ivShopPhoto, mImageHost + mallPath, mBitmapDisplayConfig);
		}
	}

	private void startTimer() {
		// The null check prevents a second call from scheduling a second timer; the handler sets
		// timer back to null once time is up.
		if (timer == null) {
			timer = new Timer();
			// Runs first at once and then every 1000 ms; e.g. 900 drops to 899 on the first run,
			// so the first text reads 14分59秒后失效.
			timer.schedule(new TimerTask() {

				@Override
				public void run() {
					Message msg = Message.obtain();
					total_time--;
					handler.sendMessage(msg);
				}
			}, 0, 1000);
		}
	}

	/**
	 * Built with the looper of the thread that constructs the activity, so handleMessage runs
	 * there and can update views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (total_time >= 1) {
				// 75 seconds shows as 1分15秒; below 60 the minute part is dropped, so 45 shows as
				// 45秒.
				int min = total_time / 60;
				int sec = total_time % 60;
				String timeStr;
				if (min > 0) {
					timeStr = min + "分" + sec + "秒后失效";
				} else {
					timeStr = sec + "秒后失效";
				}
				tv_time.setText(timeStr);

				// 如果是后台或其他原因导致倒计时不准，则更新为900秒倒计时
				long elapsedTime = (System.currentTimeMillis() - currentTime) / 1000;
				// If the counter is more than 5 seconds above what the wall clock allows, it is
				// pulled back to 900 minus elapsed seconds: after 60 real seconds with total_time
				// at 880, 60 + 880 - 900 = 40 > 5, so it becomes 840.
				if (elapsedTime + total_time - 900 > 5) {
					total_time = (int) (900 - elapsedTime);
				}
			} else {
				tv_time.setText(getResources().getString(R.string.barcodepicture_invalidate));
				tv_time.setTextColor(getResources().getColor(R.color.red));

				if (timer != null) {
					timer.cancel();
				}
				timer = null;
			}
		};
	};

	/** 生成二维码图片 */
	private void generateBarCodePic() {
		createqrimageNew = new CreateQRImageTest(this);
		// QR content is the value read under BASE_URL_QR_CODE_KEY, then /key/m/, the mall id, the
		// shop id and the key, separated by slashes.
		String url = MallMethodUtils.getMetaValue(MyApplication.getContext(), "BASE_URL_QR_CODE_KEY");
		StringBuilder sb = new StringBuilder();
		sb.append(url)
			.append("/key/m/")
			.append(mOrderParams.mallId)
			.append("/")
			.append(mOrderParams.shopId)
			.append('/')
			.append(mQrCodeKey);
		createqrimageNew.createQRImage(sb.toString());
	}

	/**
	 * 显示二维码图片
	 */
	private void showBarCodeImage() {
		icon_iv_two_dimen_code.setImageBitmap(createqrimageNew.getBarCodeBitmap());
		tv_qr_code_desc.setText("请协助消费者扫描" + title_titlebar.getText().toString() + "支付");
		icon_iv_two_dimen_code.invalidate();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
			// Only the back icon reacts; the title text also has this listener but falls through
			// to default.
			case R.id.iv_icon_back_title_bar:
				finish();
				break;

			default:
				break;
		}
	}

}
