/*
 * Runs the screen for paying several waiting orders together, by POS or by scanned code, and works
 * out the total and any promotion reduction as orders are toggled. It reads the mall id, current
 * order number and pay type from the host activity's intent. It then loads the current order's
 * details, and only after that the promotions that could merge other orders with it. Promotion
 * picks and item toggles feed refreshPayView, which rebuilds the shared total, reduction and
 * order-number array. Submitting either validates the single current order directly or first
 * creates a merged order and then validates, and every request's result comes back through
 * onSuccess/onError keyed by AppApi.Action.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.DiCodePaySuccessActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.adapter.PosCopyOrderAdapter;
import cn.lanmeto.assistant.bean.AllowanceDetailBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.DiCodePayBean;
import cn.lanmeto.assistant.bean.MallGoodsDetails;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.DiCodePayDataLogic;
import cn.lanmeto.assistant.model.PosChannelModel;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosLogic;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.PromotionTagOrderView;

import com.melnodex.bean.CopyOrderInfo;
import com.melnodex.bean.CopyOrderShop;
import com.melnodex.bean.PromOrderListBean;
import com.melnodex.bean.PromOrderListInfo;
import com.melnodex.bean.PromReducesBean;
import com.melnodex.utils.PromReduceUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Listens to its own clicks, to item toggles from the copy-order adapter, to network callbacks and
 * to promotion picks, so all of these flows land on this one instance.
 */
public class CopyOrderPayFragment extends BaseFragment implements
		View.OnClickListener, PosCopyOrderAdapter.OrderItemSelectListener, ApiRequestListener,
		PromotionTagOrderView.OnPromotionSelectedListener {

	/**
	 * Order number taken from the intent; used to fetch details, as the fallback order number for
	 * payment, and when opening the order detail page.
	 */
	private String mCurOrderNo;
	private PosCopyOrderAdapter mCurOrderAdapter;
	private PosCopyOrderAdapter mCopyOrderAdapter;
	/**
	 * Sum of the origin amounts of every selected order, including the current one; rebuilt from
	 * zero on each refreshPayView.
	 */
	private BigDecimal mOriginPrice;
	/**
	 * Stays zero when no promotion is selected, so the pay price then equals mOriginPrice.
	 */
	private BigDecimal mReduceAmount; // 减免的金额
	private MallShopOrder mPosPayOrder;
	private long mSelectedPromId;
	private PromReducesBean mSelectedPromInfo;
	private int mMallId;
	/**
	 * Merged order number returned by createCopyOrder; consumed and cleared by initPosPayOrder.
	 */
	private String mCopyOrderNo;
	/**
	 * Order numbers of the selected orders with the current order always at index 0; its length
	 * decides between direct validation and merging.
	 */
	private String[] mOrderNoArrays;
	public static final int SHOW_DIALOG = 0x0B;
	private CommonDialog mCommonDialog;

	private OrderConstants.PayType mPayType = null;

	private PromotionTagOrderView promTagOrderView;
	private TextView reduceLabel;
	private View layoutPromTag;
	private View layoutCopyOrder;
	private TextView tvPayAmount; // 合并支付金额
	private TextView tvOrderTime;
	private ListView lvCurOrder;
	private ListView lvCopyOrder;
	private View layoutBtnPay;
	private Button btnSubmit;
	private Context mContext;

	/**
	 * Filled by each promotion-list response and never cleared in this class, so entries from
	 * repeated responses add up.
	 */
	private List<PromOrderListBean> mPromCopyOrderList = new ArrayList<PromOrderListBean>();

	/**
	 * A SHOW_DIALOG message carries a CommonDialog in obj, which is kept and shown only while the
	 * focused view still has a window token.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0x0B:
				mCommonDialog = (CommonDialog) msg.obj;
				if (getActivity().getCurrentFocus().getWindowToken() != null) {
					mCommonDialog.show();
				}
				break;
			default:
				break;
			}

		}

	};

	public static CopyOrderPayFragment newInstance() {
		CopyOrderPayFragment fragment = new CopyOrderPayFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		handleIntent();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_copy_order_pay, container, false);
		initView(v);
		return v;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requestGetOrderDetail();
	}

	/**
	 * Must run after attach because it reads the host activity's intent; mallId falls back to -1
	 * and a missing pay type leaves mPayType null, which every check treats as POS payment.
	 */
	private void handleIntent() {
		Intent intent = getActivity().getIntent();
		mMallId = intent.getIntExtra("mallId", -1);
		mCurOrderNo = intent.getStringExtra("orderno");
		mPayType = (OrderConstants.PayType) intent
				.getSerializableExtra("intent_key_enum_pay_type");
	}

	private void initView(View v) {
		getView(v);
		setView();
	}

	@Override
	public void onDestroy() {
		if (mHandler != null) {
			// Drops pending dialog messages so none is handled after the fragment is destroyed.
			mHandler.removeCallbacksAndMessages(null);
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	private void initTitleBar(View v) {
		RelativeLayout ll = (RelativeLayout) v.findViewById(R.id.rl_title_bar);
		ll.findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);

		TextView titleView = (TextView) ll
				.findViewById(R.id.tv_title_title_bar);
		titleView.setText("选择合单");
	}

	private void getView(View v) {
		initTitleBar(v);
		tvPayAmount = (TextView) v.findViewById(R.id.tv_origin_price);
		tvOrderTime = (TextView) v.findViewById(R.id.tv_order_time);
		reduceLabel = (TextView) v.findViewById(R.id.tv_reduce_label);

		layoutCopyOrder = v.findViewById(R.id.ll_copy_order);
		layoutPromTag = v.findViewById(R.id.layout_prom);
		promTagOrderView = (PromotionTagOrderView) v
				.findViewById(R.id.promTagOrderView);
		lvCurOrder = (ListView) v.findViewById(R.id.lv_cur_order);
		lvCopyOrder = (ListView) v.findViewById(R.id.lv_copy_order);
		layoutBtnPay = v.findViewById(R.id.ll_btn_pay);
		btnSubmit = (Button) v.findViewById(R.id.btn_submit);
		// The button label follows the pay type read in onCreate, which runs before onCreateView.
		if (null != mPayType
				&& OrderConstants.PayType.DI_CODE_COPY_ORDER == mPayType) {
			btnSubmit.setText("滴码合单支付");
		} else {
			btnSubmit.setText("POS合单支付");
		}
	}

	private void setView() {
		// Only the copy-order adapter gets the item-select listener, so only toggles in the lower
		// list trigger a price refresh.
		mCurOrderAdapter = new PosCopyOrderAdapter(mContext, false);
		lvCurOrder.setAdapter(mCurOrderAdapter);

		mCopyOrderAdapter = new PosCopyOrderAdapter(mContext, true);
		lvCopyOrder.setAdapter(mCopyOrderAdapter);

		btnSubmit.setOnClickListener(this);

		promTagOrderView.setPromSelectedListener(this);
		mCopyOrderAdapter.setOrderItemSelectListener(this);

	}

	/**
	 * The response arrives in onSuccess as API_SP_GET_ORDER_DETAILS_FORM and starts the rest of
	 * the screen's setup.
	 */
	private void requestGetOrderDetail() {
		showProgressDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mallId", mMallId);
		params.put("orderNo", mCurOrderNo);
		AppApi.getOrderDetails(mContext, this, params);
	}

	// 创建合单商城订单
	private void requestCreateCopyOrder() {
		// The button stays unclickable until onSuccess or onError for this action turns it back
		// on, so a repeated tap cannot create a second merged order.
		btnSubmit.setClickable(false);
		showProgressDialog();
		// Uses the gid of the current order, which getCurrentOrderInfo reads from the first row of
		// the current-order adapter.
		AppApi.createCopyOrder(mContext, this, mMallId,
				getCurrentOrderInfo().getOrderInfo().getGid(), mOrderNoArrays);
	}

	private void requestGetCopyPromList(int resId, String resOrderNo) {
		showProgressDialog();
		// The mall id is passed as a string built by concatenation.
		AppApi.getAstCopyPromOrder(mContext, this, "" + resId, resOrderNo);
	}

	private void requestPayValidate(String payType, String codeNo) {
		btnSubmit.setClickable(false);
		showProgressDialog();
		// The payment order has to be built before either endpoint is called, because both take
		// their parameters from mPosPayOrder.
		initPosPayOrder(payType, codeNo);
		if (null != mPayType
				&& OrderConstants.PayType.DI_CODE_COPY_ORDER == mPayType) {
			AppApi.payValidateDiCode(mContext, this,
					ParamsUtils.initPayValidateParams(mPosPayOrder));
		} else {
			AppApi.payValidate(mContext, this,
					ParamsUtils.initPayValidateParams(mPosPayOrder));
		}
	}

	private void sendPaySuccessBroadcast() {
		Intent intent = new Intent();
		intent.setAction("pay_success_finish");
		mContext.sendBroadcast(intent);
	}

	private void handlePayValidate(BaseResponsePageObj result) {

		if (null != mPayType
				&& OrderConstants.PayType.DI_CODE_COPY_ORDER == mPayType) {
			// 处理滴码合单支付校验
			handleDiCodePayValidate(result);

		} else {
			// For POS the business object is a trade number; it is stored on the payment order,
			// then the shop's POS channel is checked, and only a successful check starts
			// PosLogic.posPay.
			String tradeNo = (String) result.getBusinessObj();
			mPosPayOrder.setTradeNo(tradeNo);
			showProgressDialog();
			new PosChannelModel(mContext)
					.checkShopPosChannel(new PosChannelModel.PosChannelModelListener() {

						@Override
						public void onCheckPosChannel(boolean isSuccess,
								String showMsg) {
							hideProgressDialog();
							if (isSuccess) {
								PosLogic.posPay(CopyOrderPayFragment.this,
										mPosPayOrder);
							} else {
								ShowMessage.ShowToast(mContext, showMsg);
							}

						}
					});
		}

	}

	private void handleDiCodePayValidate(BaseResponsePageObj result) {
		DiCodePayBean payBean = (DiCodePayBean) result.getBusinessObj();

		// Success needs a non-null bean with both status and resultCode equal to "0"; anything
		// else falls back to the order detail page.
		if (null != payBean && "0".equals(payBean.getStatus())
				&& "0".equals(payBean.getResultCode())) {
			Intent intent = new Intent(getContext(),
					DiCodePaySuccessActivity.class);
			startActivity(intent);
		} else {
			// 支付校验失败，进入订单详情页面
			startOrderDetailActivity();
		}
	}

	private void startOrderDetailActivity() {
		Intent intent = new Intent(getContext(), OrderDetailedActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("orderno", mCurOrderNo);
		intent.putExtras(bundle);
		// If the fragment is detached by the time the validation result is handled, nothing is
		// opened.
		if (!isAdded()) {
			return;
		}
		mContext.startActivity(intent);
		(CopyOrderPayFragment.this.getActivity()).finish();
	}

	/**
	 * 处理合单创建回调
	 */
	private void handleCreateCopyOrder(BaseResponsePageObj result) {
		// The follow-up validation uses the payType/codeNo fields last set by handleDiCodeNum,
		// which start as "0" and ""; the POS path ignores both in initPosPayOrder.
		mCopyOrderNo = (String) result.getBusinessObj();
		// 合单成功，然后校验
		requestPayValidate(payType, codeNo);
	}

	/**
	 * 处理订单详情数据
	 */
	private void handleOrderDetail(BaseResponsePageObj result) {

		MallShopOrder order = (MallShopOrder) result.getBusinessObj();
		// Only an order still waiting for payment may continue; any other status closes the page
		// before anything is shown or requested.
		if (order.getOrder().getStatus() != OrderConstants.ORDER_TYPE_WAIT_PAID) {
			// 当前订单已经不是支付状态订单
			ShowMessage.ShowToast(mContext, "当前订单已不是待支付状态,不能支付");
			getActivity().finish();
			return;
		} else {
			btnSubmit.setVisibility(View.VISIBLE);
			initOrderInfo(order);
			refreshPayView();
			// The promotion list is requested only after the current order is loaded, since
			// promotions are matched against that order.
			requestGetCopyPromList(mMallId, mCurOrderNo);
		}
	}

	private void initOrderInfo(MallShopOrder order) {
		String ctime = order.getOrder().getCtime();
		if (!StringUtils.isEmpty(ctime)) {
			SimpleDateFormat format = new SimpleDateFormat("yy/MM/dd HH:mm:ss",
					Locale.getDefault());
			// ctime is taken as epoch milliseconds in string form, e.g. "1500000000000" is
			// formatted as yy/MM/dd HH:mm:ss in the device locale.
			tvOrderTime.setText(format.format(new Date(Long.valueOf(ctime))));
		}
		List<CopyOrderShop> curOrder = getCurOrderList(order);
		mCurOrderAdapter.setData(curOrder);
	}

	private CopyOrderShop getCurrentOrderInfo() {
		// Valid only after initOrderInfo has filled the current-order adapter with its single row.
		return mCurOrderAdapter.getData().get(0);
	}

	/**
	 * 处理当前的订单数据
	 */
	private List<CopyOrderShop> getCurOrderList(MallShopOrder order) {
		List<CopyOrderShop> copyOrderList = new ArrayList<CopyOrderShop>();
		CopyOrderShop shopOrder = transMallShopOrder(order);
		// The current order is marked selected because it is always part of the payment.
		shopOrder.setIsSelect(true);
		copyOrderList.add(shopOrder);
		return copyOrderList;
	}

	private void initPosPayOrder(String payType, String codeNo) {
		mPosPayOrder = new MallShopOrder();
		mPosPayOrder.setShopName(getCurrentOrderInfo().getShopName());
		MallOrder order = new MallOrder();
		order.setMallId(mMallId);
		order.setShopId(getCurrentOrderInfo().getOrderInfo().getSid());
		order.setGodId(getCurrentOrderInfo().getOrderInfo().getGid());
		if (null != mPayType
				&& OrderConstants.PayType.DI_CODE_COPY_ORDER == mPayType) {

			// In code mode payType is one of the strings set by handleDiCodeNum ("9", "10" or
			// "11"), and the scanned code goes in as the auth code.
			order.setPayType(Integer.parseInt(payType));
			order.setAuthCode(codeNo);
		} else {
			order.setPayType(OrderConstants.PAY_TYPE_POS_CODE);
		}
		// The pay price starts as the full origin sum and is lowered below only when a reduction
		// applies.
		order.setOriginPrice(mOriginPrice.toString());
		order.setPayPrice(mOriginPrice.doubleValue());
		order.setOrderNo(mCurOrderNo);
		// A merged order number, when present, replaces the current one and is cleared so a later
		// single-order payment goes back to mCurOrderNo.
		if (!StringUtils.isEmpty(mCopyOrderNo)) {
			order.setOrderNo(mCopyOrderNo);
			mCopyOrderNo = null;
		}
		// compareTo returning 1 means the reduction is above zero; e.g. origin 120 and reduction
		// 20 give one allowance entry and a pay price of 100.
		if (1 == mReduceAmount.compareTo(BigDecimal.valueOf(0))) {
			ArrayList<AllowanceDetailBean> AllowanceDetailData = new ArrayList<AllowanceDetailBean>();
			AllowanceDetailBean allowanceDetailBean = new AllowanceDetailBean();
			allowanceDetailBean.setSort(1);
			allowanceDetailBean.setType(1);
			allowanceDetailBean.setAllowance(mReduceAmount.floatValue());
			allowanceDetailBean.setPromotionId(mSelectedPromId);
			allowanceDetailBean
					.setUseLimit(mSelectedPromInfo.getReduceType() == 3 ? PromReduceUtils
							.getReduceAmount(mOriginPrice, mSelectedPromInfo)[1]
							.toString() : mSelectedPromInfo.getCondition());
			AllowanceDetailData.add(allowanceDetailBean);
			order.setAllowances(AllowanceDetailData);
			order.setPayPrice(mOriginPrice.subtract(mReduceAmount).doubleValue());
		}

		mPosPayOrder.setOrder(order);

	}

	/**
	 * 转成商品订单数据
	 */
	private CopyOrderShop transMallShopOrder(MallShopOrder resultOrder) {
		CopyOrderShop orderShop = new CopyOrderShop();
		orderShop.setShopName(resultOrder.getShopName());
		CopyOrderInfo info = new CopyOrderInfo();
		MallOrder order = resultOrder.getOrder();
		info.setMid(order.getMallId());
		info.setGid(order.getGodId());
		info.setAid(order.getAssistantId());
		info.setSid(order.getShopId());
		info.setBizType(order.getOrderType());
		info.setOrderNo(order.getOrderNo());
		info.setCtime(order.getCtime());
		info.setOriginAmount(order.getOriginPrice());
		String outPromCode = "";
		info.setStatus(order.getStatus());
		int goodsCount = 0;
		// Goods count adds up buyNum over all details, while outPromCode keeps only the last
		// detail's value; with no details both stay 0 and "".
		for (MallGoodsDetails detail : resultOrder.getDetails()) {
			goodsCount = goodsCount + detail.getBuyNum();
			outPromCode = detail.getOutPromCode();
		}
		info.setGoodsNum(goodsCount);
		info.setOutPromCode(outPromCode);
		orderShop.setOrderInfo(info);

		return orderShop;
	}

	/**
	 * 可使用的优惠活动
	 */
	private void handlePromOrderData(BaseResponsePageObj result) {
		PromOrderListInfo info = (PromOrderListInfo) result.getBusinessObj();
		Map<String, List<CopyOrderShop>> orderList = info.getOrderMap();
		Map<String, PromReducesBean> promMap = info.getPromMap();

		// Only promotion ids that also appear in the promotion map are kept, and the map key is
		// parsed as a long and written back as the bean's id.
		for (Map.Entry<String, List<CopyOrderShop>> entry : orderList.entrySet()) {
			String promId = entry.getKey();
			if (promMap.get(promId) != null) {
				PromReducesBean prop = promMap.get(promId);
				List<CopyOrderShop> orders = entry.getValue();

				PromOrderListBean promOrder = new PromOrderListBean();
				prop.setId(Long.valueOf(promId));
				promOrder.setPromInfo(prop);
				promOrder.setCopyOrderList(orders);
				mPromCopyOrderList.add(promOrder);
			}
		}
	}

	/**
	 * 设置优惠信息视图
	 */
	private void initPromTagOrderView() {

		// With no usable promotions the three sections keep the visibility set by the layout.
		if (mPromCopyOrderList.size() > 0) {
			layoutPromTag.setVisibility(View.VISIBLE);
			reduceLabel.setVisibility(View.VISIBLE);
			layoutCopyOrder.setVisibility(View.VISIBLE);
			promTagOrderView.setData(mPromCopyOrderList);
			promTagOrderView.notifyDataSetChanged();
		}
	}

	@Override
	public void onPromotionSelected(PromOrderListBean promOrderSelectedBean) {
		// Picking a promotion swaps the lower list to that promotion's orders and recomputes
		// totals with that promotion's reduction rules.
		mSelectedPromInfo = promOrderSelectedBean.getPromInfo();
		mSelectedPromId = mSelectedPromInfo.getPromotionId();
		List<CopyOrderShop> orderList = promOrderSelectedBean
				.getCopyOrderList();
		mCopyOrderAdapter.setData(orderList);
		refreshPayView();
	}

	@Override
	public void onOrderItemSelected() {
		refreshPayView();
	}

	private void refreshPayView() {

		// Totals start from zero on every call, so the result depends only on the current
		// selection and promotion.
		mOriginPrice = new BigDecimal(0);
		BigDecimal payPrice ;
		mReduceAmount = new BigDecimal(0);

		// 计算价格
		List<CopyOrderShop> orderList = getSelectedOrder();
		mOrderNoArrays = new String[orderList.size()];
		for (int i = 0; i < orderList.size(); i++) {
			CopyOrderShop shopOrder = orderList.get(i);
			CopyOrderInfo orderInfo = shopOrder.getOrderInfo();

			String orderNo = orderInfo.getOrderNo();
			String originPrice = orderInfo.getOriginAmount();
			// Example: current order "50.00" plus one selected order "30.50" gives an origin of
			// 80.50 and an array of two order numbers.
			mOriginPrice = mOriginPrice.add(new BigDecimal(originPrice));
			mOrderNoArrays[i] = orderNo;
		}
		// 计算优惠
		if (mSelectedPromInfo != null) {
			// getReduceAmount returns a pair: index 0 is the amount taken off and index 1 is the
			// allowance value shown in the label.
			mReduceAmount = PromReduceUtils.getReduceAmount(mOriginPrice,
					mSelectedPromInfo)[0];
			BigDecimal allowanceAmount = PromReduceUtils.getReduceAmount(
					mOriginPrice, mSelectedPromInfo)[1];
			String promCondition = PromReduceUtils
					.getPromCondition(mSelectedPromInfo);
			// When the origin reaches the promotion condition, the label shows the order count,
			// the allowance and the reduction; otherwise it shows how much is still missing.
			if (0 <= mOriginPrice.compareTo(new BigDecimal(promCondition))) {
				reduceLabel
						.setText(Html.fromHtml(getString(
								R.string.label_reduce_full, "" + mOrderNoArrays.length,
								allowanceAmount.toString(), mReduceAmount.toString())));
			} else {
				// E.g. condition 100 and origin 80.50 give a shortfall of 19.50 in the label.
				BigDecimal diffAmount = new BigDecimal(promCondition)
						.subtract(mOriginPrice);
				String bottomAllowance = PromReduceUtils
						.getBottomAllowance(mSelectedPromInfo);
				reduceLabel.setText(Html.fromHtml(getString(
						R.string.label_reduce_unfull, "" + mOrderNoArrays.length,
						diffAmount.toString(),
						new BigDecimal(bottomAllowance).toString())));
			}
		}

		// The shown amount is also what the POS confirm dialog quotes, since that dialog reads
		// this text view.
		payPrice = mOriginPrice.subtract(mReduceAmount);
		tvPayAmount.setText(payPrice.toString());
	}

	@SuppressWarnings("rawtypes")
	private List<CopyOrderShop> getSelectedOrder() {
		// The current order is always first, followed by the selected copy orders in adapter
		// order; a null copy list yields only the current order.
		List<CopyOrderShop> list = mCopyOrderAdapter.getData();
		CopyOrderShop curOrderData = getCurrentOrderInfo();
		List<CopyOrderShop> selectedOrders = new ArrayList<CopyOrderShop>();
		selectedOrders.add(0, curOrderData);
		if (list == null) {
			return selectedOrders;
		}

		Iterator iterator = list.iterator();
		while (iterator.hasNext()) {
			CopyOrderShop shopOrder = (CopyOrderShop) iterator.next();
			if (shopOrder.isSelect()) {
				selectedOrders.add(shopOrder);
			}
		}
		return selectedOrders;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:

			// Code mode scans a payment code first; a successful scan result is turned into a
			// string and classified by handleDiCodeNum.
			if (null != mPayType
					&& OrderConstants.PayType.DI_CODE_COPY_ORDER == mPayType) {
				DiCodePayDataLogic.scanDiCodePay(getActivity(),
						new PosCallBack() {

							@Override
							public void posCallBack(boolean isSuccess,
									Object payResult) {
								if (isSuccess) {
									// 用户扫描滴码成功
									handleDiCodeNum(payResult.toString());
								} else {
									ShowMessage.showToast(getActivity(),
											"扫描付款码失败");

								}

							}
						});
			} else {
				// POS支付
				showPosPayRequestDialog();
			}
			break;
		case R.id.iv_icon_back_title_bar:
			// The back icon closes the host activity.
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	private void showPosPayRequestDialog() {
		// The dialog quotes the amount currently shown in tvPayAmount.
		CommonDialog commonDialog = new CommonDialog(mContext, "POS合单支付",
				String.format(getString(R.string.pos_pay_amount),
						tvPayAmount.getText().toString()),
				getString(R.string.btn_ok), getString(R.string.btn_cancel),
				new CommonDialog.OnDialogListener() {

					@Override
					public void onDialogClick(DialogInterface dialog, int which) {
						// A single order is validated directly, and the empty strings are ignored
						// because POS mode does not read payType or codeNo.
						if (mOrderNoArrays.length == 1) {
							// 合单只有一个订单
							requestPayValidate("", "");
						} else {
							// 合单有多个订单
							requestCreateCopyOrder();
						}
					}

				});
		commonDialog.show();

	}

	@Override
	public void onSuccess(AppApi.Action action, Object result) {
		// Results arriving after the fragment has detached are dropped, so no view or activity is
		// touched.
		if (!isAdded()) {
			return;
		}
		hideProgressDialog();
		BaseResponsePageObj responseData = (BaseResponsePageObj) result;
		switch (action) {
		case API_SP_GET_ORDER_DETAILS_FORM:
			handleOrderDetail(responseData);
			break;
		case API_GET_AST_COPY_PROM_ORDER_FORM:
			handlePromOrderData(responseData);
			initPromTagOrderView();
			break;
		case API_CREATE_COPY_ORDER_FORM:
			// Each payment-step response turns the submit button back on before it is handled,
			// undoing the lock set when the request was sent.
			btnSubmit.setClickable(true);
			handleCreateCopyOrder(responseData);
			break;
		case API_PAY_VALIDATE_FORM:
			btnSubmit.setClickable(true);
			handlePayValidate(responseData);
			break;
		case API_PAY_VALIDATE_DI_CODE_FORM:
			btnSubmit.setClickable(true);
			handlePayValidate(responseData);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(AppApi.Action action, int code, String msg, Object result) {
		if (!isAdded()) {
			return;
		}
		hideProgressDialog();
		switch (action) {
		case API_SP_GET_ORDER_DETAILS_FORM:
			// Without order details the screen cannot work, so the page closes after the toast.
			ShowMessage.ShowToast(mContext, "获取订单数据失败:" + msg);
			getActivity().finish();
			break;
		case API_CREATE_COPY_ORDER_FORM:
			btnSubmit.setClickable(true);
			ShowMessage.ShowToast(mContext, "合单生单失败:" + msg);
			break;
		case API_PAY_VALIDATE_FORM:
			btnSubmit.setClickable(true);
			ShowMessage.ShowToast(mContext, "订单支付校验失败:" + msg);
			break;
		case API_PAY_VALIDATE_DI_CODE_FORM:
			// A failed code validation shows the server message and closes the page.
			btnSubmit.setEnabled(true);
			ShowMessage.ShowToast(mContext,
					getString(R.string.pay_validate_error) + msg);
			getActivity().finish();
			break;
		default:
			break;
		}

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("henry", "requestCode: " + requestCode);
		Log.e("henry", "resultCode: " + resultCode);
		if (data == null || data.getExtras() == null) {
			return;
		}
		// Request code 30002 carries a scan result under "scanStr"; an empty default leads
		// handleDiCodeNum to do nothing.
		if (requestCode == 30002) {
			if (resultCode == Activity.RESULT_OK) {
				// 扫描返回
				Bundle bundle = data.getExtras();
				for (String key : bundle.keySet()) {
					Log.e("henry", "key: " + key);
				}
				handleDiCodeNum(bundle.getString("scanStr",
						""));
			}
		} else {
			Bundle bundle = data.getExtras();
			for (String key : bundle.keySet()) {
				Log.e("henry", "key: " + key);
			}
		}
	}

	/**
	 * Last recognized pay type and code, kept so handleCreateCopyOrder can validate the merged
	 * order with them after the merge succeeds.
	 */
	private String payType = "0";
	private String codeNo = "";

	/**
	 * 处理滴码数据
	 */
	private void handleDiCodeNum(String codeNumParam) {
		// The locals hide the fields of the same name; the fields are updated only once a prefix
		// is recognized.
		String codeNo = codeNumParam;
		String payType = "";
		if (!StringUtils.isEmpty(codeNo)) {

			// The prefix decides the pay type, e.g. "134…" gives "9" and "28…" gives "10"; an
			// unknown prefix shows a toast and leaves payType empty, so no request is sent.
			if (codeNo.startsWith("10") || codeNo.startsWith("11")
					|| codeNo.startsWith("12") || codeNo.startsWith("13")
					|| codeNo.startsWith("14") || codeNo.startsWith("15")) {
				payType = "9";
			} else if (codeNo.startsWith("25") || codeNo.startsWith("26")
					|| codeNo.startsWith("27") || codeNo.startsWith("28")
					|| codeNo.startsWith("29") || codeNo.startsWith("30")) {
				payType = "10";
			} else if (codeNo.startsWith("62")) {
				// 银联
				payType = "11";
			} else {
				// 其他渠道
				ShowMessage.showToast(getActivity(), "二维码不合法");
			}

			if (!StringUtils.isEmpty(payType)) {
				CopyOrderPayFragment.this.payType = payType;
				CopyOrderPayFragment.this.codeNo = codeNo;
				// As with POS, one selected order is validated at once, while several are merged
				// first and validated from handleCreateCopyOrder.
				if (mOrderNoArrays.length == 1) {
					// 合单只有一个订单
					requestPayValidate(payType, codeNo);
				} else {
					// 合单有多个订单
					requestCreateCopyOrder();
				}

			}
		}

	}
}
