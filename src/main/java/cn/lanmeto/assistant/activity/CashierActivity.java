/*
 * A cashier screen that takes an amount for one goods item and runs it through promotion check,
 * order creation, order lookup and payment by bank card (POS) or by scan. The goods come either
 * from the launching intent or from the first item of a synced goods list fetched on start. A tap
 * on a payment option checks the amount and then requests promotions. The promotion reply fills
 * mOrderParams and creates the order. The order number leads to the order detail fetch, which
 * starts either POS validation or the scan flow. scanLayout's enabled flag blocks a second submit;
 * each failure path and each validation reply sets it back to enabled.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AstCheckPromsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.DiCodePayBean;
import cn.lanmeto.assistant.bean.GoodsParams;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppApi.Action;
import cn.lanmeto.assistant.logic.DiCodePayDataLogic;
import cn.lanmeto.assistant.model.AstRequestPromsModel;
import cn.lanmeto.assistant.model.PosChannelModel;
import cn.lanmeto.assistant.pos.PosLogic;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.OrderConstants.PayType;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.LabelKeyBordView;

import com.melnodex.core.InitViews;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class CashierActivity extends BaseActivity implements OnClickListener, ApiRequestListener, AstRequestPromsModel.AstRequestPromsListener, InitViews{

	/**
	 * Holds this activity; it is passed as the Context to API calls, models and dialogs.
	 */
	private Context context;

	private LinearLayout scanLayout;
	private LinearLayout bankcardLayout;

	private LabelKeyBordView keyBordView;

	private EditText editText;

	private CheckBox checkBox;

	private GoodsParams goodsBean;

	private OrderParams mOrderParams;

	private MallShopOrder mShopOrder;
	/**
	 * Set together with mOrderNo in requestGetOrderDetail, so -1 means no order has been looked up
	 * yet; both feed requestPayValidate and diCodePaySubmit.
	 */
	private int mMallId = -1;
	private String mOrderNo;
	/**
	 * Built by requestPayValidate from the fetched order; handlePosPayValidate adds the trade
	 * number to it before handing it to PosLogic.posPay.
	 */
	private MallShopOrder mParamsShopOrder;
	/**
	 * Both are set from the order's origin price in handleOrderDetail; mPayAmount currently always
	 * equals mOriginAmount.
	 */
	private BigDecimal mOriginAmount;
	private BigDecimal mPayAmount;

	/**
	 * Chosen in onClick by which layout was tapped, and read later to pick between the POS and
	 * scan branches.
	 */
	private PayType mPayType;

	/**
	 * Keyed by AstRequestPromsModel's type constants; onAstRequestPromsResponse copies REDUCE_TYPE
	 * entries into mPromList and TICKET_TYPE entries into mAwardList.
	 */
	private Map<Integer, List<AstCheckPromsBean>> mPromMaps;

	private List<AstCheckPromsBean> mPromList;

	private List<AstCheckPromsBean> mAwardList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_cashier);

		this.context = this;
		getViews();
		setViews();
		setListeners();

		// With no extras this starts the goods list fetch, and goodsBean stays null until it
		// returns, so a payment tap before then only shows the missing-goods toast.
		handleIntent();

		MyApplication.getUserInfo().setOrderInputPage(1);
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Unless the checkbox is ticked, the entered amount is cleared every time the screen comes
		// back to the foreground; ticking it keeps the last amount.
		if(!checkBox.isChecked()){
			editText.setText("");
		}
	}

	private void handleIntent(){
		Bundle extras = getIntent().getExtras();
		if(null != extras){
			// Only extras marked as coming from OrderInputFilterActivity supply goodsBean; any
			// other extras leave it null and start no fetch.
			String from = extras.getString("from", "");
			if("OrderInputFilterActivity".equals(from)){
				goodsBean = (GoodsParams) extras.getSerializable("goodsBean");
			}
		} else {
			// Asks for the first page of at most 100 goods with status 1; onSuccess uses only the
			// first result.
			HashMap<String, Object> params = new HashMap<>();
			params.put("pageNo", 1);
			params.put("pageSize", 100);

			params.put("status", 1);
			AppApi.getSyncGoodsLibList(context, this, params);
		}
	}

	private  void requestShopView(){
		this.showProgressDialog();
		AppApi.getAstShopDetail(this.context, this);
	}

	private void requestCheckProms(){
		this.showProgressDialog();
		// Needs goodsBean non-null with its price already set to the entered amount by onClick;
		// the reply comes back in onAstRequestPromsResponse.
		String outPromCode = goodsBean.getOutPromCode();

		AstRequestPromsModel promsModel = new AstRequestPromsModel(context);
		promsModel.requestCheckProms(outPromCode, goodsBean.getPrice(), this);
	}


	@Override
	public void getViews() {
		scanLayout = (LinearLayout) this.findViewById(R.id.ll_scan);
		bankcardLayout = (LinearLayout) this.findViewById(R.id.ll_bank_card);
		editText = (EditText) this.findViewById(R.id.et_money_count);
		keyBordView = (LabelKeyBordView)this.findViewById(R.id.keybordView);
		checkBox = (CheckBox) this.findViewById(R.id.check_box);
	}

	@Override
	public void setViews() {
		initTitle();

		// Binds the on-screen keyboard to the amount field, so key presses edit editText.
		keyBordView.setEt(editText);
	}

	@Override
	public void setListeners() {
		this.findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);

		scanLayout.setOnClickListener(this);
		bankcardLayout.setOnClickListener(this);
	}

	private void initTitle() {
		//		初始化标题
		TextView titleTV = (TextView) this.findViewById(R.id.tv_title_title_bar);
		titleTV.setText("便捷收银");

		ImageView iconSplashIV = (ImageView) this.findViewById(R.id.iv_title_splash_light);
		iconSplashIV.setVisibility(View.VISIBLE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) iconSplashIV.getLayoutParams();
		// LayoutParams sizes are in pixels, so the icon is 60x60 pixels whatever the screen
		// density.
		params.width = 60;
		params.height = 60;
		iconSplashIV.setLayoutParams(params);
		iconSplashIV.setImageResource(R.drawable.order_input);
		iconSplashIV.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// This screen finishes as the filter screen opens, so it does not stay on the back
				// stack behind it.
				Intent intent = new Intent(CashierActivity.this, OrderInputFilterActivity.class);
				CashierActivity.this.startActivity(intent);
				CashierActivity.this.finish();
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_scan:
		case R.id.ll_bank_card:
			// Disabling here blocks a second submit while requests run; every early return below
			// and every later failure path re-enables it.
			scanLayout.setEnabled(false);
			mPayType = v.getId() == R.id.ll_bank_card ? PayType.POS : PayType.DI_CODE_SCAN;
			if(null == goodsBean){
				ShowMessage.showToast(this, "未获取到商品信息, 请录入商品后再试!");
				scanLayout.setEnabled(true);
				return;
			}

			// A fresh OrderParams for each attempt; the promotion reply and genOrderParams fill it
			// in before the order is created.
			mOrderParams = new OrderParams();

			String amountStr = editText.getText().toString();
			if(StringUtils.isEmpty(amountStr)){
				ShowMessage.showToast(this, "请输入下单的金额再下单!");
				scanLayout.setEnabled(true);
				return;
			}

			// A value such as "0.00" parses to 0 and is rejected. The text itself, not the parsed
			// double, is stored as the price, so "12.50" stays "12.50".
			double tempAmount = Double.parseDouble(amountStr);
			if( 0 == tempAmount){
				ShowMessage.showToast(this, "下单金额必须大于0, 请重新输入金额再下单!");
				scanLayout.setEnabled(true);
				return;
			}
			goodsBean.setPrice(amountStr);

			requestCheckProms();

			break;
		case R.id.iv_icon_back_title_bar:
			this.finish();
			break;
		}
	}

	private void creatOrder(){
		mOrderParams = genOrderParams();
		HashMap<String, Object> params = ParamsUtils.initOrderParams(mOrderParams);
		AppApi.createAstOrder(context, this, params);
	}
	
	/**
	 * Fills the order as anonymous, with one goods item, amount equal to the goods price (the
	 * entered amount), and position as [longitude, latitude] strings taken from app info.
	 */
	private OrderParams genOrderParams(){
		mOrderParams.anonymous = true;
		mOrderParams.assistant = MyApplication.getUserInfo().getMobileNumer();
		mOrderParams.mallId = MyApplication.getShopInfo().getMallId() +"";
		mOrderParams.shopId = MyApplication.getShopInfo().getShopId() + "";
		mOrderParams.bizType = 0;
		mOrderParams.goodsNum = "1";
		mOrderParams.amount = goodsBean.getPrice();

		mOrderParams.positions = new String[]{MyApplication.getAppInfo().getLng() + "", MyApplication.getAppInfo().getLat() + ""};

		List<GoodsParams> goodsList = new ArrayList<>();
		goodsList.add(goodsBean);

		mOrderParams.goodsList = goodsList;

		return mOrderParams;
	}

	@Override // 按下键盘或遥控器按钮
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// The hardware back key is consumed and does nothing, so the title bar back icon is the
		// way out of this screen.
		case KeyEvent.KEYCODE_BACK:
			// 按下BACK时的操作
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}


	@Override
	public void onSuccess(Action action, Object result) {
		this.hideProgressDialog();

		// Every reply is cast to BaseResponsePageObj, whichever action it answers.
		BaseResponsePageObj baseResp = (BaseResponsePageObj) result;
		switch (action) {
			case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
				// A total count of zero, or an empty result list, toasts and closes the screen;
				// otherwise the first item becomes goodsBean with a buy count of "1".
				if(0 == baseResp.getPage().getTotalCount()){
					ShowMessage.showToast(this, "未查询到录入的商品, 请录入商品后再试!");
					this.finish();
				} else {
					List datas = baseResp.getPage().getResult();
					if(datas.size() > 0) {
						SyncGoodsBean goods = (SyncGoodsBean) datas.get(0);
						goodsBean = new GoodsParams();
						goodsBean.setGoodsId(goods.getId() + "");
						goodsBean.setName(goods.getName());
						goodsBean.setpNumber(goods.getpNumber());
						goodsBean.setPrice(goods.getPrice() + "");
						goodsBean.setBuyNum("1");
						
						ShopBusinessObj shopBusinessObj = MyApplication.getShopInfo().getShopInfo();
						// goodsBean is already assigned before this check, so when the shop info
						// or its extension is missing it stays usable but has no promotion code;
						// otherwise it takes the first of the shop's codes.
						if (null != shopBusinessObj && null != shopBusinessObj.getShopExt()) {
							String[] outPromCodes = shopBusinessObj.getShopExt().getOutPromCode();
							if(null != outPromCodes && outPromCodes.length > 0){
								goodsBean.setOutPromCode(outPromCodes[0]);
							}
						} else {
							return;
						}
					} else {
						ShowMessage.showToast(this, "未查询到录入的商品, 请录入商品后再试!");
						this.finish();
					}
				}
				break;
		case API_CREATE_AST_ORDER_FORM:
				ShowMessage.ShowToast(context, "已生成订单");

				// The created order's number starts the detail fetch; payment continues from
				// handleOrderDetail.
				handleCreateOrder(baseResp);
			break;
		case API_SP_GET_ORDER_DETAILS_FORM:
				handleOrderDetail(baseResp);
			break;
		case API_PAY_VALIDATE_FORM:
		case API_PAY_VALIDATE_DI_CODE_FORM: // 提交核对平台
			// Re-enabled on any validation reply, before the reply's own status is examined.
			scanLayout.setEnabled(true);
			handlePayValidate(baseResp);
			break;
		default:
			break;
		}
	}

	/**
	 * Only POS and DI_CODE_SCAN are handled here; any other pay type ends the flow silently.
	 */
	private void handlePayValidate(BaseResponsePageObj baseResp){
		if (this.mPayType == PayType.POS){
			handlePosPayValidate(baseResp);
		} else if (this.mPayType == PayType.DI_CODE_SCAN){
			handleDiCodePayValidate(baseResp);
		}
	}

	private void handleDiCodePayValidate(BaseResponsePageObj baseResp){
		DiCodePayBean diCodePayBean = (DiCodePayBean) baseResp.getBusinessObj();

		if(null == diCodePayBean){
			return;
		}

		String status = diCodePayBean.getStatus();
		String resultCode = diCodePayBean.getResultCode();
		// Only status "0" together with result code "0" opens the success screen; any other pair,
		// or a null bean, does nothing more.
		if("0".equals(status) && "0".equals(resultCode)){
			Intent intent = new Intent(this, DiCodePaySuccessActivity.class);
			this.startActivity(intent);
		}
	}

	private void handlePosPayValidate(BaseResponsePageObj baseResp){
		// For POS the business object is the trade number string. The shop's POS channel is then
		// checked: failure shows errMessage in a dialog, success starts the card payment with the
		// completed order.
		String tradeNo = (String) baseResp.getBusinessObj();

		mParamsShopOrder.setTradeNo(tradeNo);

		showProgressDialog();
		PosChannelModel channelModel = new PosChannelModel(context);
		channelModel.checkShopPosChannel(new PosChannelModel.PosChannelModelListener() {
			@Override
			public void onCheckPosChannel(boolean completed, String errMessage) {
				hideProgressDialog();
				if(!completed){
					CommonDialog commDialog = new CommonDialog(context, "校验POS支付通道", errMessage, "取消", null);
					commDialog.show();
					return;
				}

				PosLogic.posPay(CashierActivity.this, mParamsShopOrder);
			}
		});
	}

	private void handleCreateOrder(BaseResponsePageObj baseResp){
		String orderNo = (String) baseResp.getBusinessObj();
		requestGetOrderDetail(orderNo);
	}

	private void handleOrderDetail(BaseResponsePageObj baseResp) {
		mShopOrder = (MallShopOrder) baseResp.getBusinessObj();

		MallOrder order = mShopOrder.getOrder();
		// Payment goes ahead only for an order still waiting to be paid; for any other status the
		// button is re-enabled and nothing is charged.
		if (order.getStatus() != OrderConstants.ORDER_TYPE_WAIT_PAID) {
			ShowMessage.ShowToast(context, "当前订单已不是待支付状态,不能支付");
			scanLayout.setEnabled(true);
			return;
		}

		mOriginAmount = new BigDecimal(order.getOriginPrice());
		mPayAmount = mOriginAmount;

		// Bank card: the platform checks the payment, then the POS takes the card.
		if (mPayType == PayType.POS) {
			// POS passes empty strings because requestPayValidate reads payTypeCode and authCode
			// only for DI_CODE_SCAN.
			requestPayValidate("", "");
		} else {
			// The scan flow is handed to DiCodePayDataLogic with the fetched order, mall id, order
			// number and the pay amount as a string.
			diCodePaySubmit();
		}
	}

	private void diCodePaySubmit(){
		DiCodePayDataLogic.scanDiCodePayFront(this, mParamsShopOrder, mShopOrder, mMallId, mOrderNo, mPayAmount + "");
	}

	private void requestGetOrderDetail(String orderNo){
		this.showProgressDialog();
		// The mall id is parsed back from the string genOrderParams stored, and is kept with the
		// order number for the payment steps.
		mMallId = Integer.valueOf(mOrderParams.mallId);
		mOrderNo = orderNo;

		Map<String, Object> params = new HashMap<>();
		params.put("mallId", mMallId);// 院商圈id
		params.put("orderNo", orderNo);// 订单号

		AppApi.getOrderDetails(context, this, params);
	}

	@Override
	public void onError(Action action, int errorCode, String errorMsg, Object result) {
		this.hideProgressDialog();

		// Each failing step re-enables the button so the user can retry, except the goods list
		// fetch, which closes the screen.
		switch (action) {
			case API_SP_GET_SYNC_GOODS_LIB_LIST_FORM:
				ShowMessage.showToast(this, "未查询到录入的商品, 请录入商品后再试!");
				this.finish();
				break;
			case API_CREATE_AST_ORDER_FORM:
				ShowMessage.ShowToast(context, "生单失败: " + errorMsg);
				scanLayout.setEnabled(true);
				break;
			case API_SP_GET_ORDER_DETAILS_FORM:
				ShowMessage.ShowToast(context, "获取订单信息失败：" + errorMsg);
				scanLayout.setEnabled(true);
				break;
			case API_PAY_VALIDATE_FORM:
			case API_PAY_VALIDATE_DI_CODE_FORM:
				scanLayout.setEnabled(true);
				break;
			default:
				break;
		}

	}

	/**
	 * Request code checked in onActivityResult to tell the scan payment result apart from other
	 * results.
	 */
	final private static int REQUEST_PAY_DI_CODE = 30003;

	/**
	 * Builds a new MallShopOrder from the fetched order plus mMallId and mOrderNo. The pay type
	 * code follows mPayType; for DI_CODE_SCAN, payTypeCode must be numeric because it is parsed as
	 * an int. The endpoint is chosen by the same type.
	 */
	private void requestPayValidate(String payTypeCode, String authCode){
		//显示对话框
		this.showProgressDialog();

		mParamsShopOrder = new MallShopOrder();

		mParamsShopOrder.setShopName(mShopOrder.getShopName());
		MallOrder order = new MallOrder();
		order.setMallId(mMallId);
		order.setGodId(mShopOrder.getOrder().getGodId());
		order.setShopId(mShopOrder.getOrder().getShopId());
		order.setOrderNo(mOrderNo);
		if (this.mPayType == PayType.CASE){
			order.setPayType(OrderConstants.PAY_TYPE_CASH_CODE);
		} else if (this.mPayType == PayType.POS) {
			order.setPayType(OrderConstants.PAY_TYPE_POS_CODE);
		} else if (this.mPayType == PayType.DI_CODE_SCAN) {
			order.setPayType(Integer.parseInt(payTypeCode));
			order.setAuthCode(authCode);
		}

		order.setPayPrice(mPayAmount.doubleValue());
		mParamsShopOrder.setOrder(order);

		HashMap<String, Object> params = ParamsUtils.initPayValidateParams(mParamsShopOrder);

		if(this.mPayType == PayType.DI_CODE_SCAN){
			AppApi.payValidateDiCode(this.context, this, params);
		} else {
			AppApi.payValidate(this.context, this, params);
		}
	}

	@NeedsPermission(Manifest.permission.CAMERA)
	void openCamera(){
	}

	@OnPermissionDenied(Manifest.permission.CAMERA)
	void onCameraPermissionDenied() {
		ShowMessage.showToast(this, getString(R.string.camera_permission));
	}

	@OnNeverAskAgain(Manifest.permission.CAMERA)
	void onCameraPermissionNeverAskAgain() {
		ShowMessage.showToast(this, getString(R.string.camera_permission));
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		CashierActivityPermissionsDispatcher.dispatchCameraPermissionResult(this, requestCode, grantResults);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Results for any other request code only have their extras logged. For
		// REQUEST_PAY_DI_CODE, RESULT_OK opens the success screen, and the button is re-enabled in
		// both cases.
		if(REQUEST_PAY_DI_CODE != requestCode) {
			Bundle res = data.getExtras(); //处理返回值
			for(String s: res.keySet()){
				Log.e("cashier", s + "=" + res.getString(s));
			}
			return;
		}

		if(RESULT_OK == resultCode) {
			Intent intent = new Intent(this, CashierPaySuccessActivity.class);
			startActivity(intent);

			scanLayout.setEnabled(true);
		} else {
			scanLayout.setEnabled(true);
		}
	}

	private void handleDiCodeNum(String diCodeNum){
		if(!StringUtils.isEmpty(diCodeNum)) {
			String payType = "";
			if(diCodeNum.startsWith("10") || diCodeNum.startsWith("11") || diCodeNum.startsWith("12") || diCodeNum.startsWith("13") || diCodeNum.startsWith("14") || diCodeNum.startsWith("15")) {
				payType = "9";
			} else if(diCodeNum.startsWith("25") || diCodeNum.startsWith("26") || diCodeNum.startsWith("27") || diCodeNum.startsWith("28") || diCodeNum.startsWith("29") || diCodeNum.startsWith("30")) {
				payType = "10";
			} else if(diCodeNum.startsWith("62")) {
				payType = "11";
			} else{
				ShowMessage.showToast(this, "二维码不合法");

				scanLayout.setEnabled(true);
			}

			if(!StringUtils.isEmpty(payType)){
				requestPayValidate(payType, diCodeNum);
			}
		}
	}

	@Override
	public void onAstRequestPromsResponse(boolean completed, Object result) {
		this.hideProgressDialog();

		if(completed){
			// The map's keys select the list. Promotion ids are joined with a trailing comma, e.g.
			// ids 3 and 7 give "3,7,", into proIds for REDUCE_TYPE and awardIds for TICKET_TYPE.
			// The order is created whether or not any promotion was found.
			mPromMaps = (Map<Integer,List<AstCheckPromsBean>>) result;

			mPromList = new ArrayList<>();
			mAwardList = new ArrayList<>();

			if(mPromMaps.size() > 0) {
				if (mPromMaps.containsKey(AstRequestPromsModel.REDUCE_TYPE)) {
					mPromList.addAll(mPromMaps.get(AstRequestPromsModel.REDUCE_TYPE));
				}

				if (mPromMaps.containsKey(AstRequestPromsModel.TICKET_TYPE)) {
					mAwardList.addAll(mPromMaps.get(AstRequestPromsModel.TICKET_TYPE));
				}
			}

            if(null != mPromList && mPromList.size() > 0){
                StringBuilder proIds = new StringBuilder();
                for(AstCheckPromsBean promBean : mPromList){
                    proIds.append(promBean.getProId()).append(",");
                }

                if(proIds.length() > 0){
                    mOrderParams.proIds = proIds.toString();
                }
            }

            if(null != mAwardList && mAwardList.size() > 0){
                StringBuilder proIds = new StringBuilder();
                for(AstCheckPromsBean promBean : mAwardList){
                    proIds.append(promBean.getProId()).append(",");
                }

                if(proIds.length() > 0){
                    mOrderParams.awardIds = proIds.toString();
                }
            }

            creatOrder();
        } else {
			// On failure the raw result is shown in the toast and the button is re-enabled; no
			// order is created.
			ShowMessage.ShowToast(context, "获取优惠数据错误:" + result);

			scanLayout.setEnabled(true);
		}
	}
}
