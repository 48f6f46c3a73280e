/*
 * A dialog-style screen where the user sets the price, quantity and promotion code for one goods
 * item passed in the intent extra "order_input_select_goods_dialog". The input pager needs the
 * shop's details: cached ones with a shop extension are used at once, and otherwise they are
 * fetched through AppApi first. Pressing OK checks the input in checkIsInputComplete, builds a new
 * bean holding the goods, price, quantity and promotion code, and passes it in a Bundle to the
 * static listener. The promotion code comes from the selected view's tag on E820 devices and from
 * the spinner's selected item on others.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.OrderInputSelectGoodsBean;
import cn.lanmeto.assistant.bean.OutPromGoodsListBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.listener.OnSelectedGoodsListener;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.MallMethodUtils;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

/**
 * 选择商品对话框
 */
public class OrderInputSelectGoodsDialogActivity extends BaseActivity implements
		View.OnClickListener, ApiRequestListener {

	/**
	 * Static, so the listener must be set before this screen starts, and it applies to every
	 * instance. When it is null, OK still checks the input and closes the screen without sending
	 * the result.
	 */
	private static OnSelectedGoodsListener mOnSelectedGoodsListener;

	public static void setOnSelectedGoodsListener(
			OnSelectedGoodsListener onSelectedGoodsListener) {
		mOnSelectedGoodsListener = onSelectedGoodsListener;
	}

	private Context context;
	private LinearLayout llGoodsInputInfo;

	OrderInputSelectGoodsDialogPager pager;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_input_select_goods_dialog);
		context = this;
		initView();
		// initView runs first because initPager needs llGoodsInputInfo.
		handleIntent();
	}

	OrderInputSelectGoodsBean selectedGoodsBean;

	private void handleIntent() {

		ShopBusinessObj shopBusinessObj = MyApplication.getShopInfo()
				.getShopInfo();
		// The selected goods are read before the branch, so they are also ready when the pager is
		// built later from the network reply.
		selectedGoodsBean = (OrderInputSelectGoodsBean) getIntent()
				.getSerializableExtra(
						"order_input_select_goods_dialog");
		if (shopBusinessObj != null && shopBusinessObj.getShopExt() != null) {
			initPager(shopBusinessObj);
		} else {
			requestGetShopView();
		}
	}

	private void initPager(ShopBusinessObj shopBusinessObj) {
		pager = new OrderInputSelectGoodsDialogPager(context, llGoodsInputInfo,
				shopBusinessObj, selectedGoodsBean);
	}

	private void initView() {
		llGoodsInputInfo = (LinearLayout) findViewById(R.id.ll_goods_input_info);

		findViewById(R.id.iv_cancel_btn).setOnClickListener(this);
		findViewById(R.id.tv_ok_btn).setOnClickListener(this);
	}

	public void requestGetShopView() {
		showProgressDialog();
		// This activity is the listener, so the reply arrives in onSuccess or onError, and both
		// hide the progress dialog.
		AppApi.getAstShopDetail(this, this);
	}

	/**
	 * 获取店铺信息及规则请求结果
	 * 
	 * @param obj
	 */
	public void handleGetShopView(Object obj) {
		BaseResponsePageObj<Object, ShopBusinessObj> shopObj = (BaseResponsePageObj<Object, ShopBusinessObj>) obj;

		ShopBusinessObj shopBusinessObj = shopObj.getBusinessObj();
		// When the reply has no shop extension, no pager is built; pager stays null and OK then
		// shows the "no goods" toast.
		if (shopBusinessObj == null || shopBusinessObj.getShopExt() == null) {
			return;
		}
		// The fetched details are cached in the application, so later openings build the pager
		// without a request.
		MyApplication.getShopInfo().setShopInfo(shopBusinessObj);
		initPager(shopBusinessObj);
	}

	@Override
	public void onSuccess(AppApi.Action action, Object obj) {
		hideProgressDialog();
		switch (action) {
		case GET_AST_SHOP_DETAILS_FORM:
			handleGetShopView(obj);
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(AppApi.Action action, int code, String description,
			Object baseObject) {
		hideProgressDialog();
		switch (action) {
		case GET_AST_SHOP_DETAILS_FORM:
			ShowMessage.showToast(this, "获取店铺信息规则失败");
			break;
		case NETWORK_FAILED:
			ShowMessage.showToast(this,
					getString(R.string.network_error_please_check));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_cancel_btn:
			finish();
			break;
		case R.id.tv_ok_btn: {
			if (!checkIsInputComplete())
				return;

			OrderInputSelectGoodsBean orderInputSelectGoodsBean = new OrderInputSelectGoodsBean();

			orderInputSelectGoodsBean.setSingleGoodsSyncGoodsBean(selectedGoodsBean
					.getSingleGoodsSyncGoodsBean());
			long bnum = 1;
			// An empty count is 1, as in the pager.
			if (pager.buyNumInput != null && !TextUtils.isEmpty(pager.buyNumInput.getText())) {
				// A count that is not a whole number, or is too large for a long, stops here with
				// a toast and the screen stays open; for example "3" gives 3.
				try {
					bnum = Long.valueOf(pager.buyNumInput.getText().toString());
				} catch (NumberFormatException e) {
					ShowMessage.ShowToast(context, "请输入购买数量");
					return;
				}
			}
			// The price text has already passed MallMethodUtils.checkPrice in
			// checkIsInputComplete.
			orderInputSelectGoodsBean.setSingleGoodsInputPrice(pager.priceInput.getText()
					.toString());
			orderInputSelectGoodsBean.setSingleGoodsTotalBuyNumber(bnum);
			if (PosDeviceType.isE820()) {

				// When no promotion view is selected, the bean gets no promotion code.
				if (pager.selectedPromView != null) {
					orderInputSelectGoodsBean.setSingleGoodsOutPromCode(pager.selectedPromView
							.getTag().toString());
				}
			} else {
				if (pager.promCodeSpinner != null) {
					orderInputSelectGoodsBean
							.setSingleGoodsOutPromCode(((OutPromGoodsListBean) pager.promCodeSpinner
									.getSelectedItem()).getProductCode());
				}
			}
			if (mOnSelectedGoodsListener != null) {
				Bundle bundle = new Bundle();
				bundle.putSerializable(
						"order_input_select_goods_dialog",
						orderInputSelectGoodsBean);
				mOnSelectedGoodsListener.addSelectedGoods(bundle);
			}
			finish();
		}
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order: the pager exists, the price field exists, the price passes checkPrice
	 * (an empty message means it is valid), and then a promotion code is chosen, but only when the
	 * pager has promotion goods.
	 */
	private boolean checkIsInputComplete() {
		if (pager == null) {
			ShowMessage.ShowToast(context, "无商品,请重新选择商品");
			return false;
		}
		if (pager.priceInput == null) {
			ShowMessage.ShowToast(context, "商品无单价");
			return false;
		}
		String price = pager.priceInput.getText().toString();

		String msg = MallMethodUtils.checkPrice(price);
		boolean isOk = StringUtils.isEmpty(msg);
		if (!isOk) {
			ShowMessage.ShowToast(context, msg);
			return false;
		}
		// 有活动商品时必须选择活动码
		if (pager.goodsList == null || pager.goodsList.size()<=0)
			return isOk;
		if (PosDeviceType.isE820()) {
			String code = pager.selectedPromView.getText().toString();
			if (TextUtils.isEmpty(code)) {
				ShowMessage.ShowToast(context, "请选择活动码");
				return false;
			}
		}else{
			String code = ((OutPromGoodsListBean) pager.promCodeSpinner
					.getSelectedItem()).getProductCode();
			// The spinner's hint text is treated like an empty code, so a spinner left on its hint
			// entry is rejected.
			if (TextUtils.isEmpty(code) || code.equals(context.getString(R.string.goods_prom_code_input_hint))) {
				ShowMessage.ShowToast(context, "请选择活动码");
				return false;
			}
		}

		return isOk;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the dialog and is consumed, so no goods are sent.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			this.finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
