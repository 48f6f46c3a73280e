/*
 * Shows one mall order's details and drives the follow-up actions: remarks, refund, POS pay, pay
 * by someone else, print, payment-status query, and reorder. Loading is chained. onViewCreated
 * asks for the shop details, and a successful shop reply triggers the order-detail request. That
 * reply fills every section and picks the toolbar menu, so mShopBusinessObj is always set before
 * the button rules read it. Server replies come back through onSuccess/onError, and refund steps
 * come back through onOrderRefundResponse. Dialogs and the refund popup are posted through
 * mHandler. Toolbar menu resources switch between a normal state, a refundable state and two
 * remark-editing states.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.ConfirmPayActivity;
import cn.lanmeto.assistant.activity.CopyOrderPayActivity;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.activity.OrderInputFilterActivity;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.adapter.OrderDetailGoodsAdapter;
import cn.lanmeto.assistant.adapter.SimpleStringAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.BusEvent;
import cn.lanmeto.assistant.bean.MallGoodsDetails;
import cn.lanmeto.assistant.bean.MallOrder;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.OrderCopyBean;
import cn.lanmeto.assistant.bean.OrderPriceBean;
import cn.lanmeto.assistant.bean.RefundOnLineBackCheckBean;
import cn.lanmeto.assistant.bean.RefundSubmitBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.OrderRefundLogic;
import cn.lanmeto.assistant.orderdetali.OrderDetailPresenter;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosChannelEnum;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.PosLogic;
import cn.lanmeto.assistant.pos.utils.PosOrderUploadManager;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.TalkingDataUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.PayDetailView;
import cn.lanmeto.assistant.view.RefundConfirmPopup;
import cn.lanmeto.assistant.view.SendAddressDetailView;
import cn.lanmeto.assistant.view.SendVoucherDetailView;

import com.melnodex.utils.DateUtil;
import com.melnodex.utils.DensityUtil;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the callback target for AppApi requests, OrderRefundLogic results and the refund
 * confirmation popup, so the async flows all return into this fragment's shared fields.
 */
public class OrderDetailFragment extends BaseFragment implements View.OnClickListener,
		ApiRequestListener, OrderRefundLogic.OnOrderRefundListener,
		RefundConfirmPopup.OnRefundPopupClickListener {

	private boolean mIsVisibleToUser;// Fragment 是否是可见的

	/**
	 * onActivityResult forwards POS results for request codes 30002/30003 to this listener, so it
	 * must be set before a POS activity returns.
	 */
	public void setPosCallBackListener(PosCallBack posCallBackListener) {
		this.posCallBackListener = posCallBackListener;
	}

	/**
	 * The bundle must carry "orderno" and may carry an int "mallId"; onViewCreated reads both
	 * keys.
	 */
	public static OrderDetailFragment newInstance(Bundle bundle) {
		OrderDetailFragment fragment = new OrderDetailFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	private ScrollView scrollView;
	private Toolbar toolbar;
	private View mLayoutOrderNumber;
	private ListView mGoodsListView;
	private SendAddressDetailView mSendAddressView;
	private PayDetailView mPayDetailView;

	private SendVoucherDetailView mSendDetailView;

	private Context mContext;

	private MallOrder mOrder;
	private ShopBusinessObj mShopBusinessObj;
	private TextView mOrderNoV;
	private TextView mPayStatus;
	private TextView mPayType;
	private TextView mCopy;
	private TextView mRefundExplainTop;
	private TextView tvRefundingExplain;
	private TextView mRefundTime;

	private TextView mPosPrint;
	private TextView mPosCheckPayStatus;

	private TextView btnPosPay;// pos付款
	private TextView btnCopyOrderPay;// 向他人付款

	private CommonDialog commonDialog;

	private TextView mRefundTipBottom;

	private MallShopOrder mMallShopOrder;

	private TextView tv_remark;
	private TextView tv_filme;
	private LinearLayout ll_bottom;
	private EditText et_remark;
	private PopupWindow selectRemarkPopupwindow;
	/**
	 * Filled from the stored user remark string, split on "$", each time remark editing starts;
	 * the suggestion popup's adapter reads this same list.
	 */
	private List<String> mRemarks = new ArrayList<>();
	private SimpleStringAdapter simpleStringAdapter;
	/**
	 * Order's mall id; 0 means the argument was absent, and onViewCreated then falls back to the
	 * current shop's mall id.
	 */
	private long mMallId = 0;
	private RelativeLayout rl_remark;
	private LinearLayout ll_btn_area;
	private OrderDetailedActivity mOrderActivity;
	private TextView tv_expend_detail;
	/**
	 * Handler message codes: this one shows a ready CommonDialog and SHOW_REFUND_POPUP shows the
	 * refund confirmation popup.
	 */
	public static final int SHOW_COMMON_DIALOG = 11;

	private final int SHOW_REFUND_POPUP = 12;

	private PosCallBack posCallBackListener;
	private ClipboardManager mClipboardManager;

	private String mOrderNo;

	private OrderRefundLogic mOrderRefundLogic;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The cast means this fragment can only be hosted by OrderDetailedActivity; initView later
		// takes the toolbar from that activity.
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		mOrderActivity = (OrderDetailedActivity) getActivity();
		mClipboardManager = (ClipboardManager) mContext
				.getSystemService(Context.CLIPBOARD_SERVICE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e("onCreateView");
		View view = inflater.inflate(R.layout.fragment_order_detailed, null);
		initView(view);
		return view;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		mIsVisibleToUser = isVisibleToUser;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		// A missing "mallId" reads as 0 from getInt, which triggers the fallback below.
		Bundle bundle = getArguments();
		mOrderNo = bundle.getString("orderno");
		mMallId = bundle.getInt("mallId");
		if (mMallId == 0) {
			mMallId = MyApplication.getShopInfo().getMallId();
		}

		// Only the shop-detail request is started here; the order detail is requested after that
		// reply arrives (see handleShopView), because the copy-pay rule needs the shop's channel
		// type.
		requestGetShopView();

		PosOrderUploadManager.getInstance().uploadOrder(mContext);
	}

	/**
	 * Removing pending messages stops a queued dialog or refund popup from being shown after the
	 * fragment is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	@Subscribe
	public void onEvent(String event) {
		// Bus strings: "2" scrolls to the top, "1" to the bottom, and "refreshOrderDetail" reloads
		// the order.
		if ("2".equals(event)) {
			scrollView.fullScroll(ScrollView.FOCUS_UP);
		} else if ("1".equals(event)) {
			scrollView.fullScroll(ScrollView.FOCUS_DOWN);
		} else if ("refreshOrderDetail".equals(event)) {
			requestGetOrderDetailed();
		}
	}

	/**
	 * Resource id of the toolbar menu last requested through inflateToolbarMenu.
	 */
	public int mMenuId;


	/**
	 * Finds all views and wires click listeners. The toolbar belongs to the host activity, not
	 * this layout, so its menu clicks go to OrderMenuItemClickListener.
	 */
	private void initView(View view) {
		scrollView = (ScrollView) view.findViewById(R.id.orderDetailArea);
		mLayoutOrderNumber = view.findViewById(R.id.id_order_detail_order);

		mGoodsListView = (ListView) view
				.findViewById(R.id.id_confirmorder_purchasedetail);
		mSendDetailView = (SendVoucherDetailView) view
				.findViewById(R.id.id_send_detail);
		mSendAddressView = (SendAddressDetailView) view
				.findViewById(R.id.id_send_address);

		mOrderNoV = (TextView) view.findViewById(R.id.id_orderdetail_orderno);
		mPayStatus = (TextView) view.findViewById(R.id.id_orderdetail_status);
		mPayType = (TextView) view.findViewById(R.id.id_orderdetail_paytype);
		mCopy = (TextView) view.findViewById(R.id.tv_copy);

		mPayDetailView = (PayDetailView) view
				.findViewById(R.id.id_confirmorder_paydetail);

		btnPosPay = (TextView) view.findViewById(R.id.btn_pos_pay);
		btnCopyOrderPay = (TextView) view.findViewById(R.id.btn_copyorder_pay);

		mRefundExplainTop = (TextView) view
				.findViewById(R.id.id_orderdetail_refundtip);
		mRefundTime = (TextView) view.findViewById(R.id.tv_refund_time);

		mPosPrint = (TextView) view.findViewById(R.id.btn_print_pos);

		tvRefundingExplain = (TextView) view.findViewById(R.id.id_wait_refund_check);

		mPosCheckPayStatus = (TextView) view.findViewById(R.id.btn_check_pos);

		mRefundTipBottom = (TextView) view
				.findViewById(R.id.tv_refund_tip_bottom);

		ll_btn_area = (LinearLayout) view.findViewById(R.id.ll_btn_area);
		rl_remark = (RelativeLayout) view.findViewById(R.id.rl_remark);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);

		tv_remark = (TextView) view.findViewById(R.id.tv_remark);
		tv_filme = (TextView) view.findViewById(R.id.tv_filme);
		et_remark = (EditText) view.findViewById(R.id.et_remark);
		toolbar = (Toolbar)mOrderActivity.findViewById(R.id.toolbar);
		tv_expend_detail=(TextView)view.findViewById(R.id.tv_expend_detail);


		mCopy.setOnClickListener(this);
		et_remark.setOnClickListener(this);
		mRefundExplainTop.setOnClickListener(this);
		mPosPrint.setOnClickListener(this);
		// The status-check button is null-checked here and in setPosCheckBtn, so the layout may
		// omit it.
		if (mPosCheckPayStatus != null) {
			mPosCheckPayStatus.setOnClickListener(this);
		}
		btnPosPay.setOnClickListener(this);
		btnCopyOrderPay.setOnClickListener(this);
		et_remark.addTextChangedListener(mMarkTextWatcher);
		toolbar.setOnMenuItemClickListener(new OrderMenuItemClickListener());



	}

	/**
	 * Shows a progress dialog that onSuccess/onError hide; a successful reply continues into
	 * requestGetOrderDetailed.
	 */
	private void requestGetShopView() {
		showProgressDialog();
		AppApi.getAstShopDetail(mContext, this);
	}

	/**
	 * Reloads the order for mMallId and mOrderNo. The reply rebuilds the whole screen, so refund,
	 * remark and status flows all call this to refresh.
	 */
	private void requestGetOrderDetailed() {
		showProgressDialog();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mallId", mMallId);
		params.put("orderNo", mOrderNo);
		AppApi.getOrderDetails(mContext, this, params);
	}


	/**
	 * Fills the header. A stored remark switches the remark row to read-only text; an empty remark
	 * hides the row until the remark menu item opens it.
	 */
	public void setOrderInfo() {
		int status = mOrder.getStatus();
		String remark = mOrder.getRemark();
		if (TextUtils.isEmpty(remark)) {
			rl_remark.setVisibility(View.GONE);
		} else {
			rl_remark.setVisibility(View.VISIBLE);
			tv_remark.setVisibility(View.VISIBLE);
			et_remark.setVisibility(View.GONE);
			tv_remark.setText(remark);
		}
		mOrderNoV.setText(mOrder.getOrderNo());
		// The status code is looked up in ORDER_TYPE_MAP, and an unmapped status gives null text.
		mPayStatus.setText(OrderConstants.ORDER_TYPE_MAP.get(status));
		// The pay-type label is only overwritten when the server sends one, so an empty name keeps
		// the layout's text.
		if (!StringUtils.isEmpty(mMallShopOrder.getPayTypeName())) {
			mPayType.setText(mMallShopOrder.getPayTypeName());
		}

	}

    /**
     * Amount panel, then the delivery sections. Both read mOrder and mMallShopOrder, so this runs
     * only after a successful detail reply.
     */
    private void setPayDetail() {
			setPaid(mOrder.getStatus(), mOrder.getOrderType());
			setSendVoucher();
	}

	/**
	 * Wraps status, type, the original price as a BigDecimal, and the whole shop order in one bean
	 * for PayDetailView to render.
	 */
	private void setPaid(int status, int orderType) {
		OrderPriceBean orderPriceBean = new OrderPriceBean();
		orderPriceBean.setOrderStatus(status);
		orderPriceBean.setOrderType(orderType);
		orderPriceBean.setRealPay(new BigDecimal(mOrder.getOriginPrice()));
		orderPriceBean.setMallShopOrder(mMallShopOrder);
		mPayDetailView.setPay(orderPriceBean);
	}

	/**
	 * Unpaid orders show no delivery sections. Otherwise the voucher section is shown, and the
	 * address section appears only when the shop order has a non-empty detail string.
	 */
	private void setSendVoucher() {
		if (mOrder.getStatus() == OrderConstants.ORDER_TYPE_WAIT_PAID) {
			mSendDetailView.setVisibility(View.GONE);
			mSendDetailView.setVisibility(View.GONE);
		} else {
			mSendDetailView.setSendListView(mMallShopOrder);
			mSendDetailView.setVisibility(View.VISIBLE);
			if (!StringUtils.isEmpty(mMallShopOrder.getDetail())) {
				mSendAddressView.setSendListView(mMallShopOrder);
				mSendAddressView.setVisibility(View.VISIBLE);
			} else {
				mSendAddressView.setVisibility(View.GONE);
			}
		}

	}

	/**
	 * 设置商品列表
	 */
	private void setGoodsList() {
		// Posting defers the read until ll_bottom has been laid out, so the bus event carries its
		// measured height rather than 0.
		ll_bottom.post(new Runnable() {
			@Override
			public void run() {
				EventBus.getDefault().post(new BusEvent(Constants.EventBusWhat.GET_ORDER_DETAIL_BOTTOM_HEIGHT_SUCCESS, ll_bottom.getHeight()));
			}
		});
		// For order type 2, or when the first item's pNumber is "001", the goods list is left
		// hidden and an item count of 0 is posted.
		if (mOrder.getOrderType() == 2) {
			EventBus.getDefault().post(new BusEvent(Constants.EventBusWhat.GET_ORDER_DETAIL_SUCCESS, 0));
			return;
		} else {
			List<MallGoodsDetails> detail = mMallShopOrder.getDetails();
			if (detail != null && detail.size() > 0) {
				MallGoodsDetails mallGoodsDetails = detail.get(0);
				if (!StringUtils.isEmpty(mallGoodsDetails.getpNumber())
						&& mallGoodsDetails.getpNumber().equals("001")) {
					EventBus.getDefault().post(new BusEvent(Constants.EventBusWhat.GET_ORDER_DETAIL_SUCCESS, 0));
					return;
				}
			}
		}
		// From here on the list is shown. A null details list becomes an empty list, so the
		// adapter and the posted count (0) still work.
		mGoodsListView.setVisibility(View.VISIBLE);
		OrderDetailGoodsAdapter orderDetailGoodsAdapter = new OrderDetailGoodsAdapter(
				mContext);
		List<MallGoodsDetails> detail = mMallShopOrder.getDetails();
		if (detail == null) {
			detail = new ArrayList<MallGoodsDetails>();
		}
		orderDetailGoodsAdapter.setData(detail);
		mGoodsListView.setAdapter(orderDetailGoodsAdapter);
		// The posted count is the number of goods rows, e.g. 3 for three detail entries.
		EventBus.getDefault().post(new BusEvent(Constants.EventBusWhat.GET_ORDER_DETAIL_SUCCESS, detail.size()));// 设置商品列表item的个数

	}



	/**
	 * Sets up every action button and refund text from the current mOrder; called on each detail
	 * reply, so each setter sets visibility for its own states.
	 */
	private void setDetailBottom() {
			setPosCheckBtn();
			setPosPrintBtnView();
			setPosPayBtn();
			setTvRefundExplain();
			setRefundArea();
            PosDeviceType.isUPos();

	}

	/**
	 * POS pay and pay-by-someone-else are shown or hidden independently, though copy-pay also
	 * needs every POS-pay condition.
	 */
	private void setPosPayBtn() {
		// posPay
		if (ifCanPosPay(mMallShopOrder)) {
			btnPosPay.setVisibility(View.VISIBLE);
		} else {
			btnPosPay.setVisibility(View.GONE);
		}

		// 向他人付款
		if (ifCanCopyOrderPay(mMallShopOrder)) {
			btnCopyOrderPay.setVisibility(View.VISIBLE);
		} else {
			btnCopyOrderPay.setVisibility(View.GONE);
		}
	}

	/**
	 * 下单订单是否可以pos支付
	 *
	 * @return
	 */
	private boolean ifCanPosPay(MallShopOrder order) {
		// Eligible only when unpaid and not paid by WeChat scan, Alipay scan, e-pay code or pay
		// type 8, and the order type is not 9.
		if (order.getOrder().getStatus() != OrderConstants.ORDER_TYPE_WAIT_PAID) {
			// 除了未支付无法pos支付
			return false;
		}
		if (order.getOrder().getPayType() == OrderConstants.PAY_TYPE_WEICHAT_SACN
				|| order.getOrder().getPayType() == OrderConstants.PAY_TYPE_ALIPAY_SCAN
				|| order.getOrder().getPayType() == OrderConstants.PAY_TYPE_EPAY_CODE) {
			return false;
		}
		if (order.getOrder().getPayType() == 8) {
			return false;
		}
		if(order.getOrder().getOrderType()==9){
			return false;
		}
		return true;
	}

	/**
	 * 是否可以向他人付款
	 *
	 * @return
	 */
	private boolean ifCanCopyOrderPay(MallShopOrder order) {
		// 只有非匿名订单可以向他人付款
		if (order.getAnonymous() == OrderConstants.IS_ANONYMOUS) {
			return false;
		}

		// 判断渠道
		ShopBusinessObj shopBusinessObj = mShopBusinessObj;
		// Reads mShopBusinessObj without a null check; it is set before the order detail is
		// requested, which is the only path into this method.
		if (!PosDeviceType.isCanCopyPayByChannel(shopBusinessObj
				.getChannelType())) {
			return false;
		}

		// Anonymous check, then the shop channel, then every POS-pay condition; all three must
		// pass.
		return ifCanPosPay(order);
	}

	/**
	 * Runs only after a non-null shop reply, which enforces the shop-then-order order.
	 */
	private void handleShopView() {
			requestGetOrderDetailed();
	}

	/**
	 * POS-code orders that are not cancelled: always hidden on E820, on UPos shown only while
	 * unpaid, on other devices shown. Unpaid scan or e-pay-code orders: shown unless on UPos,
	 * where visibility is not touched. Any other case: hidden.
	 */
	private void setPosCheckBtn() {
		if (mPosCheckPayStatus == null) {
			return;
		}
		int payType = mOrder.getPayType();
		int payStatus = mOrder.getStatus();

		if (payType == OrderConstants.PAY_TYPE_POS_CODE
				&& payStatus != OrderConstants.ORDER_TYPE_CANCELED) {
			boolean upos = PosDeviceType.isUPos();
			boolean e820 = PosDeviceType.isE820();
			if (e820) {
				mPosCheckPayStatus.setVisibility(View.GONE);
				return;
			} else if (upos) {
				if (payStatus == OrderConstants.ORDER_TYPE_WAIT_PAID) {
					mPosCheckPayStatus.setVisibility(View.VISIBLE);
				} else {
					mPosCheckPayStatus.setVisibility(View.GONE);
				}
			} else {
				mPosCheckPayStatus.setVisibility(View.VISIBLE);
			}
		} else if ((payType == OrderConstants.PAY_TYPE_WEICHAT_SACN || payType == OrderConstants.PAY_TYPE_ALIPAY_SCAN || payType == OrderConstants.PAY_TYPE_EPAY_CODE) &&
				payStatus == OrderConstants.ORDER_TYPE_WAIT_PAID) {
			if (!PosDeviceType.isUPos()) {
				mPosCheckPayStatus.setVisibility(View.VISIBLE);
			}
		} else {
			mPosCheckPayStatus.setVisibility(View.GONE);
		}

	}

	/**
	 * The print button's visibility rule lives in OrderDetailPresenter; a new presenter is created
	 * on each call.
	 */
	private void setPosPrintBtnView() {
		new OrderDetailPresenter().setPosPrintBtnView(mPosPrint, mMallShopOrder);
	}

	/**
	 * The "refund under review" text shows only while the order is waiting for a refund.
	 */
	private void setTvRefundExplain() {
		int payStatus = mOrder.getStatus();
		if (payStatus == OrderConstants.ORDER_TYPE_WAIT_REFUND) {
			tvRefundingExplain.setVisibility(View.VISIBLE);
		} else {
			tvRefundingExplain.setVisibility(View.GONE);
		}
	}


	/**
	 * Both refund texts are hidden first so a refreshed order that is no longer refundable loses
	 * them. Paid orders, and POS-code orders waiting for a refund, get the refund menu and the
	 * refund deadline.
	 */
	private void setRefundArea() {
		int payStatus = mOrder.getStatus();
		int payType = mOrder.getPayType();
		mRefundTime.setVisibility(View.GONE);
		mRefundTipBottom.setVisibility(View.GONE);
		// ifCanRefund is only set to true here; the remark flows read it to choose between the
		// refund and non-refund menus.
		if ((payStatus == OrderConstants.ORDER_TYPE_WAIT_REFUND && payType == OrderConstants.PAY_TYPE_POS_CODE) || payStatus == OrderConstants.ORDER_TYPE_PAID) {
			ifCanRefund=true;
			inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case3);

			mRefundTime.setVisibility(View.VISIBLE);
			mRefundTipBottom.setVisibility(View.VISIBLE);
			// Deadline = refund period in days converted to milliseconds, plus the pay time. For
			// example, 7 days adds 7*24*3600*1000 = 604800000 ms. The 24L literal makes the
			// product long.
			long refundTime = mMallShopOrder.getRefundPeriod() * 24L * 3600L
					* 1000L + mOrder.getPayDoneTime();
			String refundTimeText = getString(R.string.order_detail_refund_time);
			mRefundTime.setText(String.format(refundTimeText,
					DateUtil.format(refundTime)));
		}
	}

	/**
	 * Replies for a detached fragment are dropped, because the UI updates below need an attached
	 * fragment and context.
	 */
	@Override
	public void onSuccess(AppApi.Action action, Object object) {
		if (!isAdded()) {
			return;
		}
		hideProgressDialog();
		BaseResponsePageObj ret = (BaseResponsePageObj) object;
		switch (action) {
			case API_SP_GET_ORDER_DETAILS_FORM: // 获取订单详情
				// Detail reply: mOrder is set first, then the default menu. setDetailBottom may
				// then swap in the refund menu. The other setters read the fields set here.
				mMallShopOrder = (MallShopOrder) ret.getBusinessObj();
				if (mMallShopOrder != null && mMallShopOrder.getOrder() != null) {
					mOrder = mMallShopOrder.getOrder();
					inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case1);

					setOrderInfo();
					setDetailBottom();
					setGoodsList();
					setPayDetail();
				} else {
					ShowMessage.ShowToast(mContext, "没有返回数据");
				}
				break;
			// Shop reply: stored for the copy-pay channel check; a null result stops the chain and
			// the order is never requested.
			case GET_AST_SHOP_DETAILS_FORM:// 获取门店详情
				mShopBusinessObj = (ShopBusinessObj) ret.getBusinessObj();
				if (mShopBusinessObj != null) {
					handleShopView();
				}
				break;
			// The server answers with the string "true" on success; any other body leaves the
			// screen unchanged.
			case API_SP_SUBMIT_REMARK_FORM:// 提交备注
				String result = ret.getBusinessObj().toString();
				if (result.equals("true")) {
					if(ifCanRefund){
						inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case3);
					}else {
						inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case1);
					}
					// The editor text, untrimmed, becomes the displayed remark. An empty text
					// hides the remark row.
					String sumbitRemark = et_remark.getText().toString();
					if (TextUtils.isEmpty(sumbitRemark)) {
						rl_remark.setVisibility(View.GONE);
						tv_remark.setText("");
					} else {
						rl_remark.setVisibility(View.VISIBLE);
						tv_remark.setVisibility(View.VISIBLE);
						et_remark.setVisibility(View.GONE);
						tv_remark.setText(sumbitRemark);
						// Replaces the stored user remark string with this text, so the next edit
						// offers its "$"-separated parts as suggestions.
						MyApplication.getUserInfo().setReamrk(sumbitRemark);
					}
				}
				break;
			// The button disabled in queryDiCodePayStatus is re-enabled, and the full
			// shop-then-order reload picks up the new payment status.
			case API_QUERY_DI_CODE_ORDER_STATUS_FORM:// 查询DICode订单状态返回成功
				mPosCheckPayStatus.setEnabled(true);
				requestGetShopView();
				break;

		}
	}

	/**
	 * The progress dialog is hidden for every action, including ones with no toast here.
	 */
	@Override
	public void onError(AppApi.Action action, int returnCode, String errorInfo,
						Object object) {
		hideProgressDialog();
		// The DI-code status query re-enables the status-check button, as the success path does.
		switch (action) {
			case API_SP_GET_ORDER_DETAILS_FORM:
				ShowMessage.ShowToast(mContext, errorInfo);
				break;
			case API_SP_SUBMIT_REMARK_FORM:
				ShowMessage.ShowToast(mContext, "保存备注失败，请重新提交");
				break;
			case API_QUERY_DI_CODE_ORDER_STATUS_FORM:
				mPosCheckPayStatus.setEnabled(true);
				ShowMessage.ShowToast(mContext, errorInfo);
				break;
			case NETWORK_FAILED: // 网络错误
				ShowMessage.ShowToast(mContext,
						mContext.getString(R.string.network_error_please_check));
				break;
			default:
				break;

		}
	}

	/**
	 * eventId is set only for the copy and remark clicks, so only those two are sent to
	 * TalkingData.
	 */
	@Override
	public void onClick(View view) {
		String eventId = "";
		switch (view.getId()) {
			case R.id.tv_copy:// 复制订单号
				// ClipData needs API 11; on older devices nothing is copied, but the click is
				// still logged.
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					ClipData clip = ClipData.newPlainText("text", mOrderNo);
					mClipboardManager.setPrimaryClip(clip);
					ShowMessage.ShowToast(mContext, "已复制到剪贴板");
				}
				eventId = "复制";
				break;
			case R.id.et_remark:
				showSelectRemarkPopupwindow();
				eventId = "备注";
				break;
			case R.id.id_orderdetail_refundtip:// 去看退款说明
				Intent intent = new Intent(mContext, SimpleWebViewActivity.class);
				intent.putExtra("url", H5URL.HELP_REFUND_URL);
				intent.putExtra("title", "退款说明");
				startActivity(intent);
				break;

			case R.id.btn_check_pos:
				// Scan and e-pay-code orders are queried through the server; other orders are
				// queried on the POS device through PosLogic.
				int payType = mMallShopOrder.getOrder().getPayType();
				if (payType == OrderConstants.PAY_TYPE_WEICHAT_SACN || payType == OrderConstants.PAY_TYPE_ALIPAY_SCAN || payType == OrderConstants.PAY_TYPE_EPAY_CODE) {
					queryDiCodePayStatus();
				} else {
					PosLogic.posQueryOrder(this, mMallShopOrder);
				}

				break;
			case R.id.btn_pos_pay:
				Intent intent1 = new Intent(mContext, ConfirmPayActivity.class);
				Bundle bundle1 = new Bundle();
				// The mall id is cast to int because the receiving activities read "mallId" as an
				// int, as onViewCreated does.
				bundle1.putInt("mallId", (int) mOrder.getMallId());
				bundle1.putString("orderno", mOrder.getOrderNo());
				bundle1.putSerializable("intent_key_enum_pay_type", OrderConstants.PayType.POS);
				intent1.putExtras(bundle1);
				startActivity(intent1);
				break;
			// Blocked only when both the mall and shop paper-coupon amounts are non-empty.
			case R.id.btn_copyorder_pay:// 向他人付款
				// 含有纸券金额的订单不支持合单
				if (isPaperCouponOrder()) {
					ShowMessage.ShowToast(mContext, "该订单含有纸券金额，不支持合单");
					return;
				}

				Intent intent2 = new Intent(mContext, CopyOrderPayActivity.class);
				Bundle bundle2 = new Bundle();
				bundle2.putInt("mallId", (int) mOrder.getMallId());
				bundle2.putString("orderno", mOrder.getOrderNo());
				intent2.putExtras(bundle2);
				startActivity(intent2);
				break;
			case R.id.btn_print_pos: // 打印
				PosLogic.posPrint(this, mMallShopOrder);
				break;
		}
		if (!StringUtils.isEmpty(eventId)) {
			TalkingDataUtils.onEvent(getPageName(), eventId);
		}
	}

	/**
	 * Disabling the button prevents duplicate queries while one is in flight; both reply paths
	 * enable it again.
	 */
	private void queryDiCodePayStatus() {
		mPosCheckPayStatus.setEnabled(false);
		showProgressDialog();
		String mallId = mMallShopOrder.getOrder().getMallId() + "";
		String orderNo = mMallShopOrder.getOrder().getOrderNo();

		AppApi.queryDiCodeOrderStatus(getContext(), mallId, orderNo, this);
	}

	/**
	 * 判断是否含有纸券金额
	 */
	private boolean isPaperCouponOrder() {
		// Amounts are strings here, and presence of each is judged by StringUtils.isEmpty; one
		// empty amount is enough to allow copy-pay.
		return !StringUtils.isEmpty(mMallShopOrder.getMallPaperCouponAmount())
				&& !StringUtils.isEmpty(mMallShopOrder
				.getShopPaperCouponAmount());
	}

	/**
	 * 显示选择备注的PopupWindow
	 */
	private void showSelectRemarkPopupwindow() {
		// Built once and reused. Its width is taken from et_remark at first display, and later
		// calls only refresh the adapter over mRemarks.
		if (selectRemarkPopupwindow == null) {
			ListView listView = new ListView(mContext);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setBackgroundResource(R.drawable.shap_border_gray);
			listView.setVerticalScrollBarEnabled(false);
			simpleStringAdapter = new SimpleStringAdapter(mContext, mRemarks);
			simpleStringAdapter
					.setMyOnItemClickListener(new SimpleStringAdapter.MyOnItemClickListener() {
						@Override
						public void onItemClick(int position) {
							// The choice is appended to any existing text. For example, 95 typed
							// characters plus a 10-character choice gives 105, which is over
							// MAX_LENGTH_REMARK, so a toast is shown and the text and popup stay
							// as they are.
							String choseContent = mRemarks.get(position);
							String oldContent = et_remark.getText().toString();
							if (!TextUtils.isEmpty(oldContent)) {
								choseContent = oldContent + choseContent;
							}
							if (choseContent.length() > MAX_LENGTH_REMARK) {
								ShowMessage.ShowToast(mContext, "备注不能超过100字");
								return;
							}
							et_remark.setText(choseContent);
							et_remark.setSelection(choseContent.length());
							selectRemarkPopupwindow.dismiss();
						}
					});
			listView.setAdapter(simpleStringAdapter);
			// et_remark must already be laid out here, or the popup gets width 0; the remark menu
			// handler posts this call for that reason.
			selectRemarkPopupwindow = new PopupWindow(listView,
					et_remark.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
			// 设置点其他地方是否可以关闭
			selectRemarkPopupwindow.setOutsideTouchable(true);
			// A background drawable is set alongside outside-touchable, so taps outside the popup
			// dismiss it.
			selectRemarkPopupwindow.setBackgroundDrawable(new BitmapDrawable());
			selectRemarkPopupwindow
					.setOnDismissListener(new PopupWindow.OnDismissListener() {
						@Override
						public void onDismiss() {
							tv_filme.setVisibility(View.GONE);
						}
					});
		}

		// tv_filme is shown while the popup is open and hidden again by the dismiss listener.
		if (selectRemarkPopupwindow != null && !selectRemarkPopupwindow.isShowing()) {

			tv_filme.setVisibility(View.VISIBLE);
			simpleStringAdapter.notifyDataSetChanged();
			selectRemarkPopupwindow.showAsDropDown(et_remark, 0,
					DensityUtil.dip2px(mContext, 6f));


		}
	}

	/**
	 * 重新请求订单详情
	 */
	private void startOrderDetailedActivity(long mallId, String orderNo) {
		// The ids are ignored; the reload uses mMallId and mOrderNo.
		requestGetOrderDetailed();
	}

	/**
	 * Handles the toolbar menu. Each branch swaps the menu to the resource for the new state,
	 * picking the refund or non-refund variant from ifCanRefund.
	 */
	private class OrderMenuItemClickListener implements Toolbar.OnMenuItemClickListener{

		@Override
		public boolean onMenuItemClick(MenuItem item) {
			switch (item.getItemId()){
				// A new OrderRefundLogic is created per refund click and kept in
				// mOrderRefundLogic, which the later confirm and submit steps call.
				case R.id.btn_refund://点击退款
						mOrderRefundLogic = new OrderRefundLogic(getActivity(), OrderDetailFragment.this, mMallShopOrder);
						mOrderRefundLogic.refundCheck();
						TalkingDataUtils.onEvent(getPageName(), "发起退款");
					break;
				case R.id.id_remark://点击备注
					if(ifCanRefund){
						inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case4);

					}else{
						inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case2);

					}
					rl_remark.setVisibility(View.VISIBLE);
					tv_remark.setVisibility(View.GONE);
					et_remark.setVisibility(View.GONE);
					// The read-only remark is copied into the editor, trimmed, with the cursor at
					// its end, before the keyboard is toggled.
					String rReamrk = tv_remark.getText().toString();
					if (rReamrk != null) {
						rReamrk = rReamrk.trim();
					}
					tv_remark.setVisibility(View.GONE);
					et_remark.setVisibility(View.VISIBLE);
					if (!TextUtils.isEmpty(rReamrk)) {
						et_remark.setText(rReamrk);
						et_remark.requestFocus();
						et_remark.setSelection(rReamrk.length());
						InputMethodManager immm = (InputMethodManager) et_remark
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						immm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					} else {
						et_remark.requestFocus();
						InputMethodManager immm = (InputMethodManager) et_remark
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						immm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
					}
					// Suggestions are rebuilt each time. The "$" is escaped because split takes a
					// regex; "a$b" gives "a" and "b", and an empty stored string gives one empty
					// entry.
					mRemarks.clear();
					String[] birefs = MyApplication.getUserInfo().getReamrk()
							.split("\\$");
					for (String biref : birefs) {
						mRemarks.add(biref);
					}
					// Shown once the editor, just made visible, is laid out and has its width.
					et_remark.post(new Runnable() {
						@Override
						public void run() {
							showSelectRemarkPopupwindow();
						}
					});
					break;
				// The menu is restored before validation, so an over-length remark still leaves
				// editing mode in the toolbar.
				case R.id.id_remark_submit://提交备注
					if(ifCanRefund){
						inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case3);

					}else {
						inflateToolbarMenu(R.menu.order_detail_toolbar_menu_case1);

					}
					String submitText = et_remark.getText().toString();
					submitRemark(submitText);
					break;
				case R.id.btn_copyorder://点击再来一单
					copyOrderInfo();
					TalkingDataUtils.onEvent(getPageName(), "重新下单");
					break;
				default:

					break;
			}
			return true;
		}
	}
	/**
	 * Button handler for the refund-failure dialog; it reloads the order so the screen shows its
	 * current state.
	 */
	private CommonDialog.OnDialogListener mPosRefundCancelListener = new CommonDialog.OnDialogListener() {
		@Override
		public void onDialogClick(DialogInterface dialog, int which) {

			startOrderDetailedActivity((int)mOrder.getMallId(),mOrder.getOrderNo());

		}
	};

	/**
	 * Shows dialogs and the refund popup by message rather than directly inside the refund
	 * callbacks.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_COMMON_DIALOG:
					CommonDialog commonDialog = (CommonDialog) msg.obj;
					commonDialog.setCancelable(false);
					commonDialog.show();
					break;
				case SHOW_REFUND_POPUP:
					RefundOnLineBackCheckBean refundOnLineBackCheckBean = (RefundOnLineBackCheckBean) msg.obj;
					// 在线支付退款提示
					RefundConfirmPopup refundConfirmPopup = new RefundConfirmPopup(
							getActivity(), mMallShopOrder,
							refundOnLineBackCheckBean);
					refundConfirmPopup.setOnRefundPopupClickListener(OrderDetailFragment.this);
					refundConfirmPopup.showAtViewDropDown(mLayoutOrderNumber);
					break;
			}
		}
	};
	/**
	 * Set to true when the order becomes refundable in setRefundArea; only that method changes it.
	 */
	private boolean ifCanRefund=false;

	/**
	 * Refund sequence: the check result shows the confirmation popup; a confirmed popup asks
	 * OrderRefundLogic for a second confirmation; the confirm response submits; the submit
	 * response ends the flow.
	 */
	@Override
	public void onOrderRefundResponse(int type, boolean isSuccess,
									  Object object) {
		switch (type) {
			// The check result is the popup's content, delivered through mHandler as
			// SHOW_REFUND_POPUP.
			case Constants.ACTION_REFUND_CHECK:
				RefundOnLineBackCheckBean refundCheckBean = (RefundOnLineBackCheckBean) object;
				Message message = Message.obtain();
				message.obj = refundCheckBean;
				message.what = SHOW_REFUND_POPUP;
				mHandler.sendMessage(message);
				break;
			// Depends on mOrderRefundLogic, which is set only by the refund menu item.
			case Constants.ACTION_REFUND_CONFIRM:
				showProgressDialog();
				mOrderRefundLogic.requestRefundSubmit();
				break;

			case Constants.ACTION_REFUND_SUBMIT:// 退款返回结果
				hideProgressDialog();
				if (isSuccess) {
					RefundSubmitBean refundSubmitBean = (RefundSubmitBean) object;
					int oprCode = refundSubmitBean.getOprCode();
					// Code 1: the server refunded, so this screen reloads and "refreshOrderList"
					// tells list screens to refresh.
					if (oprCode == 1) {
						ShowMessage.ShowToast(mContext, "退款成功");
						requestGetOrderDetailed();
						EventBus.getDefault().post("refreshOrderList");

					} else if (oprCode == 2) {
						// Code 2: the refund has to be done on the POS device for actualAmount,
						// but only if the order's pay channel matches this device's channel.
						final String actualAmount = refundSubmitBean
								.getActualAmount();
						PosChannelEnum posChannelEnum = PosChannelEnum.valueOf(mMallShopOrder.getChannelType());
						if (posChannelEnum == null) {
							ShowMessage.ShowToast(mContext, "未适配该订单的POS支付通道");
							return;
						}
						// On a channel mismatch a dialog names the order's channel, and its button
						// reloads the order instead of refunding.
						boolean registerDeviceChannel = checkPosOrderChannel(posChannelEnum);
						if (!registerDeviceChannel) {
							CommonDialog dialog = new CommonDialog(mContext, "校验订单退款通道", "该订单支付通道：" + posChannelEnum.label + "，请在原通道撤销或退款", "取消",
									new CommonDialog.OnDialogListener() {
										@Override
										public void onDialogClick(DialogInterface dialog, int which) {
											requestGetOrderDetailed();
										}
									});
							if (isAdded()) {
								dialog.show();
							}
							return;
						}
						PosLogic.posRefund(this, mMallShopOrder, actualAmount);
					}
				} else {
					// On failure the object is the error text; the dialog goes through mHandler
					// and is non-cancelable, and its button reloads the order.
					String errorInfo = (String) object;
					commonDialog = new CommonDialog(mContext, "退款提示",
							errorInfo, "确定", mPosRefundCancelListener);
					Message msg2 = Message.obtain();
					msg2.obj = commonDialog;
					msg2.what = SHOW_COMMON_DIALOG;
					mHandler.sendMessage(msg2);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * A null channel counts as matching; otherwise it must equal the channel recorded for the
	 * current POS type.
	 */
	private boolean checkPosOrderChannel(PosChannelEnum channel) {
		if (channel == null) {
			return true;
		} else {
			return PosDeviceType.CurPosType.posChannelEnum.equals(channel);
		}
	}

	// 将该订单信息拷贝到添加订单界面
	private void copyOrderInfo() {
		// Nothing is copied when the order or its goods list is missing.
		if (mMallShopOrder == null || mMallShopOrder.getDetails() == null) {
			return;
		}
		OrderCopyBean orderCopyBean = new OrderCopyBean();
		List<MallGoodsDetails> detail = mMallShopOrder.getDetails();
		// Both maps are keyed by product id, so a product listed twice keeps only its last
		// quantity and name.
		for (MallGoodsDetails mallGoodsDetails : detail) {
			orderCopyBean.orderNumMap.put(mallGoodsDetails.getPid(),
					mallGoodsDetails.getBuyNum());
			orderCopyBean.orderNameMap.put(mallGoodsDetails.getPid(),
					mallGoodsDetails.getName());
		}
		Intent intent = new Intent(mContext, OrderInputFilterActivity.class);
		intent.putExtra("copygood", orderCopyBean);
		startActivity(intent);
		// The detail screen is closed once the prefilled order-entry screen starts.
		getActivity().finish();
	}

	// 退款对话框点击确定退款
	@Override
	public void onRefundPopupClick(boolean isReFund) {
		// A dismissed or rejected popup ends the refund flow here.
		if (!isReFund) {
			return;
		}
		mOrderRefundLogic.showRefundSecondConfirm("再次确认是否退款");
	}


	/**
	 * Any view in this window supplies the window token; tv_remark is used even while the editor
	 * has focus.
	 */
	public void hideSoftKeyBord() {
		InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(tv_remark.getWindowToken(), 0);
	}
	/**
	 * Records the id, then replaces the toolbar's items with that menu resource. An id of 0, or a
	 * missing toolbar, changes nothing on screen.
	 */
	public void inflateToolbarMenu(int menuId) {
		mMenuId = menuId;
		if (mMenuId == 0) {
			return;
		}
		if (toolbar == null) {
			return;
		}

		Menu menu = toolbar.getMenu();
		if (menu != null && menu.size() != 0) {
			menu.clear();
		}

		toolbar.inflateMenu(menuId);
	}

	/**
	 * Empty input sends an empty remark, which clears it on the server. Other input is trimmed and
	 * capped at MAX_LENGTH_REMARK characters, and an over-length remark stops here without a
	 * request.
	 */
	private void submitRemark(String submitText) {
		hideSoftKeyBord();
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("mallId", mMallId);
		params.put("orderNo", mOrderNo);
		if (TextUtils.isEmpty(submitText)) {
			params.put("remark", "");
		} else {
			String remark = submitText.trim();
			int length = remark.length();
			// Length is measured after trimming, so 102 characters with surrounding spaces may
			// still pass.
			if (length > MAX_LENGTH_REMARK) {
				ShowMessage.ShowToast(mContext, "备注不能超过100字");
				return;
			} else {
				params.put("remark", remark);
			}
		}
		showProgressDialog();
		AppApi.submitRemark(mContext, this, params);
	}

	/**
	 * Remark length limit shared by the editor watcher, the suggestion popup and submitRemark.
	 */
	private final int MAX_LENGTH_REMARK = 100;
	/**
	 * Caps typed remark text at MAX_LENGTH_REMARK characters.
	 */
	private TextWatcher mMarkTextWatcher = new TextWatcher() {
		private CharSequence temp; // 监听前的文本
		private int selectionStart; // 光标位置
		private int selectionEnd;// cursor
		private boolean isEdit = true; // 是否需要编辑

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {
			temp = s;
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
								  int count) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			selectionStart = et_remark.getSelectionStart();
			selectionEnd = et_remark.getSelectionEnd();
			// When over the limit, the character just before the cursor is removed and the cursor
			// is put back. setText runs this watcher again, and the delete only happens while the
			// text is over the limit.
			if (temp.length() > MAX_LENGTH_REMARK) {
				ShowMessage.ShowToast(mContext, "备注不能超过100字");
				s.delete(selectionStart - 1, selectionEnd);
				int tempSelection = selectionStart;
				et_remark.setText(s);
				et_remark.setSelection(tempSelection);// 设置光标
			}
		}
	};

	/**
	 * Every returned extra is logged. Only request codes 30002 and 30003 are forwarded, with
	 * RESULT_OK as success and RESULT_CANCELED as failure; other result codes are not forwarded.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		Log.e("devlog", "requestCode: " + requestCode);
		Log.e("devlog", "resultCode: " + resultCode);
		// 没有返回数据时无法读取结果
		if (data == null || data.getExtras() == null) {
			// Without extras there is no bundle to log or forward, so the result is ignored.
			return;
		}

		switch (requestCode) {
			case 30002:
			case 30003:
				if (resultCode == Activity.RESULT_OK) {
					Bundle bundle = data.getExtras();
					for (String key : bundle.keySet()) {
						Log.e("devlog", key + "=" + bundle.getString(key));
					}

					posCallBackListener.posCallBack(true, bundle);
				} else if (resultCode == Activity.RESULT_CANCELED) {
					Bundle bundle = data.getExtras();
					for (String key : bundle.keySet()) {
						Log.e("devlog", key + "=" + bundle.getString(key));
					}
					posCallBackListener.posCallBack(false, bundle);
				}
				break;
			default:
				Bundle bundle = data.getExtras();
				for (String key : bundle.keySet()) {
					Log.e("devlog", key + "=" + bundle.getString(key));
				}
				break;
		}
	}

	/**
	 * Page name under which the TalkingData events of this fragment are reported.
	 */
	@Override
	protected String getPageName() {
		return "订单详情";
	}

}
