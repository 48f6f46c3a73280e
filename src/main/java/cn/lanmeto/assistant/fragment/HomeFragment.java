/*
 * Runs the home screen: the current shop's title, a grid of permitted modules, the sales total,
 * orders, the broadcast ticker and the banners, plus handling of QR scans. onViewCreated binds the
 * views, builds the data models, starts LocationService and asks for a new version on UPos
 * devices. Each time the fragment becomes visible, is pulled to refresh or sees a shop-change
 * event, refreshInitData queries the shop details and assistant info. A successful shop-detail
 * reply updates the title and pay-code function and then requests the module list, orders,
 * broadcasts and banners. Scan results from onActivityResult or the WPos scanner callback both end
 * in handleScannerQrCode.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BroadCastListActivity;
import cn.lanmeto.assistant.adapter.AuthModelListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.AssistantInfo;
import cn.lanmeto.assistant.logic.HandleDecodeModel;
import cn.lanmeto.assistant.logic.HomeFunctionLogic;
import cn.lanmeto.assistant.model.AuthHaveModel;
import cn.lanmeto.assistant.model.ShopDetailModel;
import cn.lanmeto.assistant.pos.PosCallBack;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.pos.logic.PosConnectImpl;
import cn.lanmeto.assistant.pos.utils.PosOrderUploadManager;
import cn.lanmeto.assistant.service.LocationService;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.view.AdvertisingWheelView;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.HomeOrderListView;
import cn.lanmeto.assistant.view.HomeSalesAmountView;
import cn.lanmeto.assistant.view.InScrollGridView;
import cn.lanmeto.assistant.view.SelectShopPopupWindow;
import cn.lanmeto.assistant.view.TextWheelView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshScrollView;

import de.greenrobot.event.Subscribe;

import java.util.List;

public class HomeFragment extends BaseFragment implements View.OnClickListener, ApiRequestListener,
		PullToRefreshBase.OnRefreshListener<ScrollView> {

	private ImageView ivSwitchShop;
	private TextView tvTitleShop;
	private TextView tvTitleMall;
	private InScrollGridView gridView;
	private AuthModelListAdapter mModelsAdapter;

	private SelectShopPopupWindow mShopPopup;

	private CommonDialog commonDialog;
	private HomeSalesAmountView homeSalesAmountView;

	private PullToRefreshScrollView scrollView;
	/**
	 * Only some layouts contain this view, so every use is null-checked.
	 */
	private PullToRefreshScrollView orderScrollView;

	/* 店铺信息接口 */
	private ShopDetailModel mShopDetailModel;

	/* 能力接口 */
	private AuthHaveModel mAuthHaveModel;

	/* 助理信息接口 */
	private AssistantInfo mAssitInfo;

	/* 开单模块 */
	private HomeOrderListView homeOrderListView;

	/* 首页播报 */
	private TextWheelView homeBroadcastView;

	/* 首页广告 */
	private AdvertisingWheelView advertisingWheelView;

	/**
	 * Created in setView with this fragment; it also receives the WPos scanner callback.
	 */
	private HomeFunctionLogic mHomeFunctionLogic;

	public static HomeFragment newInstance() {
		HomeFragment fragment = new HomeFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LogUtils.e("onCreate");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LogUtils.e("onCreateView");
		// Inflates without a parent, using the base class's context field.
		return View.inflate(context, R.layout.fragment_home, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		LogUtils.e("onViewCreated");
		// getView must run before setView, because setView attaches listeners and adapters to the
		// views found here.
		getView(view);
		setView();

		// LocationService is started again every time the view is created.
		context.startService(new Intent(context, LocationService.class));
		super.onViewCreated(view, savedInstanceState);
		updateApp();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		LogUtils.e("onSaveInstanceState");
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		LogUtils.e("onDestroyView");
	}

	@Override
	public void onFragmentVisible() {
		super.onFragmentVisible();
		// Data is refetched on every visibility change, and pending POS orders are uploaded at the
		// same time.
		refreshInitData();
		PosOrderUploadManager.getInstance().uploadOrder(context);
	}

	// 查找view
	private void getView(View view) {
		ivSwitchShop = (ImageView) view.findViewById(R.id.ivSwitchShop);
		tvTitleShop = (TextView) view.findViewById(R.id.tvTitleShop);
		tvTitleMall = (TextView) view.findViewById(R.id.tvTitleMall);
		scrollView = (PullToRefreshScrollView) view.findViewById(R.id.homeScrollView);
		orderScrollView = (PullToRefreshScrollView) view.findViewById(R.id.homeOrderScrollView);
		homeSalesAmountView = (HomeSalesAmountView) view
				.findViewById(R.id.homeSalesAmountView);
		homeBroadcastView = (TextWheelView) view.findViewById(R.id.homeBroadcastView);
		advertisingWheelView = (AdvertisingWheelView) view.findViewById(R.id.homeAdWheelView);
		homeOrderListView = (HomeOrderListView) view.findViewById(R.id.homeOrderListView);
		gridView = (InScrollGridView) view.findViewById(R.id.homeGridView);
	}

	// 设置view
	private void setView() {
		scrollView.setOnRefreshListener(this);
		if (orderScrollView != null) {
			orderScrollView.setOnRefreshListener(this);
		}
		ivSwitchShop.setOnClickListener(this);
		homeBroadcastView.setOnClickListener(this);
		mModelsAdapter = new AuthModelListAdapter(context);
		gridView.setAdapter(mModelsAdapter);

		// The models are built only here, so refreshInitData depends on setView having run first.
		mHomeFunctionLogic = new HomeFunctionLogic(this);
		mHomeFunctionLogic.initView();
		mHomeFunctionLogic.setWPosScannerCallBack(new WPosScannerCallBack());

		mShopDetailModel = new ShopDetailModel(context);
		mAuthHaveModel = new AuthHaveModel(context);
		mAssitInfo = new AssistantInfo(getActivity());
	}

	// 刷新标题
	private void refreshTitle() {
		// Read from MyApplication on every call, so the title follows whichever shop is current.
		tvTitleMall.setText(MyApplication.getShopInfo().getMallName());
		tvTitleShop.setText(MyApplication.getShopInfo().getShopName());
	}

	// 获取初始数据
	private void refreshInitData() {
		// Replies come back through onSuccess/onError; for actions not matched there, those
		// methods only hide the progress dialog.
		mShopDetailModel.query(this);
		mAssitInfo.getInfo(this);
	}

	private void updateApp() {
		// The version check only happens on UPos devices.
		if (PosDeviceType.isUPos()) {
			new PosConnectImpl(this).getNewVersion();
		}
	}

	// 处理营业首页模块
	private void refreshSellAndOrderModel(List<AuthModelListResponse> mDatas) {
		// Searches the list for the first module whose uv equals the sell-and-order URI; -1 means
		// it is absent and the sales view is left untouched.
		int findIndex = -1;
		for (int i = 0; i < mDatas.size(); i++) {
			if ("uvasst://sell_and_order".equals(mDatas.get(i).getUv())) {
				findIndex = i;
				break;
			}
		}
		if (findIndex != -1) {
			// The module is removed from the caller's list, so it never becomes a grid cell: [A,
			// sellOrder, B] becomes [A, B] before it reaches the adapter. A valid module loads
			// sales for the current shop id; an invalid one hides the sales view.
			AuthModelListResponse sellAndOrderModel = mDatas.remove(findIndex);
			if (sellAndOrderModel.isValid()) {
				homeSalesAmountView.requestShopSalesData(MyApplication
						.getShopInfo().getShopId());
			} else {
				homeSalesAmountView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Called only after shop details arrive. Only the module-list reply comes back to this
	 * fragment; the other three requests are issued by the views themselves.
	 */
	private void requestGetViewData() {
		mAuthHaveModel.requestHaveModelList(this);
		homeOrderListView.requestGetOrderList();
		homeBroadcastView.requestGetBroadCast();
		advertisingWheelView.requestGetBanner();
	}

	@Override
	@Subscribe
	public void onEvent(String string) {
		// The title is refreshed at once from the stored shop info, and fresh data is fetched
		// after that.
		if ("event_shop_change_refresh".equals(string)) {
			refreshTitle();
			refreshInitData();
		}
	}

	@Override
	public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The refresh indicator is ended by the shop-detail reply, in either onSuccess or onError.
		refreshInitData();
		updateApp();
	}

	@Override
	public void onSuccess(AppApi.Action action, Object responseData) {
		// A reply may arrive after the fragment has been detached; the guard keeps it from
		// touching the views or context.
		if (!isAdded()) {
			return;
		}
		hideProgressDialog();
		switch (action) {
		// Both scroll views are stopped, since either one may have started the refresh.
		case GET_AST_SHOP_DETAILS_FORM:
			scrollView.onRefreshComplete();
			if (orderScrollView != null) {
				orderScrollView.onRefreshComplete();
			}
			refreshTitle();
			mHomeFunctionLogic.setPayCodeFunction();
			requestGetViewData();
			break;
		case API_GET_MODEL_LIST_FORM:
			// The raw response list is filtered down to MODEL_HOME modules before the
			// sell-and-order entry is pulled out.
			List<AuthModelListResponse> mDatas = AuthHaveModel
					.addModelsByType(AuthHaveModel.MODEL_HOME, (List) responseData);
			refreshSellAndOrderModel(mDatas);
			mModelsAdapter.addModel(mDatas);
			break;
		}
	}

	@Override
	public void onError(AppApi.Action action, int errorCode, String errorMsg,
			Object responseData) {
		if (!isAdded()) {
			return;
		}
		hideProgressDialog();
		switch (action) {
		// The refresh is ended on failure too, so the spinner does not stay up.
		case GET_AST_SHOP_DETAILS_FORM:
			scrollView.onRefreshComplete();
			if (orderScrollView != null) {
				orderScrollView.onRefreshComplete();
			}
			ShowMessage.ShowToast(context, "获取店铺详情失败:" + errorMsg);
			break;
		case API_GET_MODEL_LIST_FORM:
			ShowMessage.ShowToast(context, "获取首页模块失败:" + errorMsg);
			break;
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.ivSwitchShop) {
			showSelectShopPopup(v);
		} else if (id == R.id.homeBroadcastView) {
			startActivity(new Intent(context, BroadCastListActivity.class));
		}
	}

	private void showSelectShopPopup(View v) {
		// The popup is created once and reused on later clicks.
		if (mShopPopup == null) {
			mShopPopup = new SelectShopPopupWindow(context);
		}
		mShopPopup.show(v);
	}

	/**
	 * 处理扫描二维码信息
	 */
	private void handleScannerQrCode(String scanStr) {
		// A fresh decoder is built for each scanned string.
		HandleDecodeModel handleLogic = new HandleDecodeModel(context);
		handleLogic.handleDecode(scanStr);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// The popup is dismissed so it does not outlive the fragment.
		if (mShopPopup != null) {
			mShopPopup.dismiss();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 获取扫描的二维码信息
		super.onActivityResult(requestCode, resultCode, data);
		// Only the home QR request with RESULT_OK is handled; the scanned text comes from the
		// "scanStr" extra.
		if (requestCode == Constants.REQUEST_CODE_HOME_QRCODE
				&& resultCode == Activity.RESULT_OK) {
			String scanStr = data.getStringExtra("scanStr");
			handleScannerQrCode(scanStr); // 处理二维码扫描结果
		}
	}

	/**
	 * On success, data is the scanned string and goes to the same handler as activity results; on
	 * failure, data is the message shown in a toast.
	 */
	private class WPosScannerCallBack implements PosCallBack {

		@Override
		public void posCallBack(boolean success, Object data) {
			if (success) {
				handleScannerQrCode((String) data); // 处理二维码扫描结果
			} else {
				ShowMessage.ShowToast(context, (String) data);
			}
		}
	}

}
