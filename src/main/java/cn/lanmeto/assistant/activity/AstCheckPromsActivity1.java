/*
 * Lets the user choose a discount rate and which reduction and coupon promotions apply before an
 * order is created, then submits that order. onCreate reads the order parameters, pay type and
 * share id from the intent and starts the shop detail and discount rate requests together. When
 * the shop detail arrives it is stored in mShopBusiness, and only then are promotions requested
 * through AstRequestPromsModel, whose reply fills the lists and shows the contract, paper coupon
 * and mobile fields. submit writes the choices into the shared mOrderParams and validates them,
 * then either opens the order QR code page or posts the create-order request, whose success opens
 * a pay page.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.AstCheckDiscountAdapter;
import cn.lanmeto.assistant.adapter.AstCheckPromsAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AstCheckPromsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.OrderParams;
import cn.lanmeto.assistant.bean.PromsDiscountBean;
import cn.lanmeto.assistant.bean.PromsDiscountResponseBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppApi.Action;
import cn.lanmeto.assistant.model.AstRequestPromsModel;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.utils.OrderConstants.PayType;
import cn.lanmeto.assistant.utils.ParamsUtils;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.AppUtils;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Is the listener for button clicks, taps on list rows, every AppApi reply (told apart by Action)
 * and the promotions model reply.
 */
public class AstCheckPromsActivity1 extends BaseActivity implements View.OnClickListener,
		AdapterView.OnItemClickListener, ApiRequestListener, AstRequestPromsModel.AstRequestPromsListener {

	private ScrollView scrollView;
	private ListView discountListView, reduceListView, ticketListView;
	private TextView tvSelectedLabel;
	private ImageView ivSelectAll;
	private CheckBox cbAnonymous;
	private EditText etInputMobile, etInputContract, etPaperCouponMall, etPaperCouponShop;
	private View layoutMobile, layoutContract, layoutAnonymous, layoutPaperCoupon, discountLayout, reduceLayout,
			ticketLayout, checkAllLayout;
	private TextView tvSubmit;

	private AstCheckPromsAdapter mReduceAdapter, mTicketAdapter;
	private AstCheckDiscountAdapter mDiscountAdapter;

	private ShopBusinessObj mShopBusiness;
	private OrderParams mOrderParams;
	private PayType mPayType;
	private String mTuokeShareId;
	/**
	 * Promotions keyed by AstRequestPromsModel.REDUCE_TYPE and TICKET_TYPE, each key holding a
	 * list; it stays null until the promotions reply arrives, which is why setViewVisible checks
	 * for null.
	 */
	private Map<Integer, List<AstCheckPromsBean>> mPromMaps;

	/**
	 * Rate options built from the discount reply; while it is empty, submit does not require a
	 * rate to be chosen.
	 */
	private List<PromsDiscountBean> mDiscountList = new ArrayList<PromsDiscountBean>();
	/**
	 * Id of the chosen rate, with -1 meaning none; it is added to the create-order request only
	 * when it is not -1.
	 */
	private long mDiscountId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sel_prom1);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title);
		titleBar.setTitle("选择优惠");
		titleBar.setBackIcon(this, true);
		titleBar.getRightTextView(" ? ").setOnClickListener(this);

		scrollView = (ScrollView) findViewById(R.id.scrollView);

		discountListView = (ListView) findViewById(R.id.discountListView);
		reduceListView = (ListView) findViewById(R.id.reduceListView);
		ticketListView = (ListView) findViewById(R.id.ticketListView);
		tvSelectedLabel = (TextView) findViewById(R.id.tv_selected_label);
		ivSelectAll = (ImageView) findViewById(R.id.iv_select_all);
		etPaperCouponMall = (EditText) findViewById(R.id.et_paper_coupon_mall);
		etPaperCouponShop = (EditText) findViewById(R.id.et_paper_coupon_shop);
		layoutMobile = findViewById(R.id.layout_mobile);
		layoutPaperCoupon = findViewById(R.id.layout_paper_coupon);
		layoutContract = findViewById(R.id.layout_contract);
		discountLayout = findViewById(R.id.discountLayout);
		reduceLayout = findViewById(R.id.reduceLayout);
		ticketLayout = findViewById(R.id.ticketLayout);
		checkAllLayout = findViewById(R.id.layout_check_all);
		layoutAnonymous = findViewById(R.id.layout_anonymous);
		etInputContract = (EditText) findViewById(R.id.et_input_contract);
		etInputMobile = (EditText) findViewById(R.id.et_input_mobile);
		cbAnonymous = (CheckBox) findViewById(R.id.cb_anonymous);
		tvSubmit = (TextView) findViewById(R.id.tv_submit);

		mDiscountAdapter = new AstCheckDiscountAdapter(context);
		mReduceAdapter = new AstCheckPromsAdapter(context);
		mTicketAdapter = new AstCheckPromsAdapter(context);
		discountListView.setAdapter(mDiscountAdapter);
		reduceListView.setAdapter(mReduceAdapter);
		ticketListView.setAdapter(mTicketAdapter);
		discountListView.setFocusable(false);
		reduceListView.setFocusable(false);
		ticketListView.setFocusable(false);

		discountListView.setOnItemClickListener(this);
		reduceListView.setOnItemClickListener(this);
		ticketListView.setOnItemClickListener(this);

		// Gives the rate list single-choice behaviour. Tapping the chosen row clears it and brings
		// the promotions back; tapping another row clears all rows and chooses that one. A rate of
		// 0 hides the promotion sections and deselects every promotion. For example, with rates 5
		// and 0, tapping the second hides the lists, so genPromIds later reports every promotion
		// id as unselected.
		mDiscountAdapter.setOnItemSelectListener(new OnDiscountItemSelectListener() {

			@Override
			public void onItemSelected(int position) {
				if (mDiscountList.get(position).isSelected()) {
					mDiscountList.get(position).setSelected(false);
					mDiscountId = -1;
					setViewVisible(true);
				} else {
					for (int i = 0; i < mDiscountList.size(); i++) {
						mDiscountList.get(i).setSelected(false);
					}
					mDiscountList.get(position).setSelected(true);
					mDiscountId = mDiscountList.get(position).getId();
					if (mDiscountList.get(position).getDiscount() == 0) {
						setViewVisible(false);
					} else {
						setViewVisible(true);
					}
				}
				mDiscountAdapter.notifyDataSetChanged();
			}
		});

		checkAllLayout.setOnClickListener(this);
		layoutAnonymous.setOnClickListener(this);
		tvSubmit.setOnClickListener(this);
		etInputMobile.addTextChangedListener(mInputNumberWatcher);

		// mOrderParams and mPayType are read later by requestCheckProms, submit and the reply
		// handlers.
		Bundle bundle = getIntent().getExtras();
		mOrderParams = (OrderParams) bundle.getSerializable("payOrderParams");
		mPayType = (PayType) bundle.getSerializable("intent_key_enum_pay_type");
		mTuokeShareId = bundle.getString("intent_tuoke_share_id"); // 拓客ID

		// Both requests run at once, and their replies may come back in either order; promotions
		// are requested only from the shop detail reply, because handling them reads
		// mShopBusiness.
		requestShopView();// 加载店铺详情
		requestDiscountData();

	}

	/**
	 * true shows the select-all row and only the sections whose key exists in mPromMaps, then
	 * selects every promotion; false hides all three and deselects everything. true does nothing
	 * while mPromMaps is null or empty.
	 */
	private void setViewVisible(boolean isVisible) {
		if (isVisible) {
			if (mPromMaps != null && mPromMaps.size() > 0) {
				checkAllLayout.setVisibility(View.VISIBLE);
				if (mPromMaps.containsKey(AstRequestPromsModel.REDUCE_TYPE)) {
					reduceLayout.setVisibility(View.VISIBLE);
				}
				if (mPromMaps.containsKey(AstRequestPromsModel.TICKET_TYPE)) {
					ticketLayout.setVisibility(View.VISIBLE);
				}
				ivSelectAll.setEnabled(true);
				// ivSelectAll was just enabled, so this selects every item in both lists.
				refreshAdapterChecked(mReduceAdapter, ivSelectAll.isEnabled());
				refreshAdapterChecked(mTicketAdapter, ivSelectAll.isEnabled());
				refreshSelectedLabel();
			}
		} else {
			checkAllLayout.setVisibility(View.GONE);
			reduceLayout.setVisibility(View.GONE);
			ticketLayout.setVisibility(View.GONE);
			ivSelectAll.setEnabled(false);
			refreshAdapterChecked(mReduceAdapter, ivSelectAll.isEnabled());
			refreshAdapterChecked(mTicketAdapter, ivSelectAll.isEnabled());
			refreshSelectedLabel();
		}

	}

	/**
	 * Rates are requested for the mall and shop held in the application's shop info.
	 */
	private void requestDiscountData() {
		showProgressDialog();
		HashMap<String, Long> map = new HashMap<String, Long>();
		map.put("mallId", MyApplication.getShopInfo().getMallId());
		map.put("shopId", MyApplication.getShopInfo().getShopId());
		AppApi.getDiscountData(context, map, this);
	}

	private void requestShopView() {
		showProgressDialog();
		AppApi.getAstShopDetail(context, this);
	}

	/**
	 * The promotion code comes from the first goods item, so goodsList must hold at least one
	 * entry; the order amount is passed as its string.
	 */
	private void requestCheckProms() {
		showProgressDialog();
		String outProCode = mOrderParams.goodsList.get(0).getOutPromCode();
		AstRequestPromsModel model = new AstRequestPromsModel(context);
		model.requestCheckProms(outProCode, mOrderParams.amount, this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Toggles the tapped promotion and updates only that row's icon instead of redrawing the
		// whole list, then recomputes the select-all state and the count.
		AstCheckPromsBean bean = (AstCheckPromsBean) ((AstCheckPromsAdapter) parent.getAdapter()).getItem(position);
		bean.setSelected(!bean.isSelected());
		((ImageView) view.findViewById(R.id.ivSelect)).setEnabled(bean.isSelected());
		refreshCbChecked();
		refreshSelectedLabel();
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onAstRequestPromsResponse(boolean isSuccess, Object response) {
		hideProgressDialog();
		if (isSuccess) {
			// On success the reply is this map; if it is empty, no promotion section is shown
			// here.
			mPromMaps = (Map<Integer, List<AstCheckPromsBean>>) response;
			if (mPromMaps.size() > 0) {
				checkAllLayout.setVisibility(View.VISIBLE);
				if (mPromMaps.containsKey(AstRequestPromsModel.REDUCE_TYPE)) {
					// 减
					reduceLayout.setVisibility(View.VISIBLE);
					mReduceAdapter.setmDatas(mPromMaps.get(AstRequestPromsModel.REDUCE_TYPE));
					mReduceAdapter.notifyDataSetChanged();
				}
				if (mPromMaps.containsKey(AstRequestPromsModel.TICKET_TYPE)) {
					// 券
					ticketLayout.setVisibility(View.VISIBLE);
					mTicketAdapter.setmDatas(mPromMaps.get(AstRequestPromsModel.TICKET_TYPE));
					mTicketAdapter.notifyDataSetChanged();
				}
				refreshSelectedLabel();
			}
			// Non-QR pay types build the button text from the type's label plus the order suffix,
			// and they show the mobile field.
			String name = mPayType.label;
			String payLabel;
			if (mPayType == PayType.ORDER_QRCODE) {
				layoutMobile.setVisibility(View.GONE);
				payLabel = "生成订单二维码";
			} else {
				layoutMobile.setVisibility(View.VISIBLE);
				payLabel = name + "，生成订单";
			}
			// Copy-order pay types never offer the anonymous option.
			if (mPayType == PayType.COPY_ORDER || mPayType == PayType.DI_CODE_COPY_ORDER)
				layoutAnonymous.setVisibility(View.GONE);
			// Reads mShopBusiness, which is set before this request is made.
			refreshContractView();
			refreshPaperCouponView();
			tvSubmit.setText(payLabel);
			tvSubmit.setVisibility(View.VISIBLE);
		} else {
			// A failed promotions request closes the page.
			ShowMessage.ShowToast(context, "获取优惠数据错误:" + response);
			finish();
		}

	}

	private void refreshContractView() {
		// The contract field appears only when the shop both allows and requires it; otherwise the
		// anonymous option is hidden as well. submit still checks the required flag on its own.
		if (mShopBusiness.getContractNumInput() == 1 && mShopBusiness.getContractNumRequired() == 1)
			layoutContract.setVisibility(View.VISIBLE);
		else {
			layoutContract.setVisibility(View.GONE);
			layoutAnonymous.setVisibility(View.GONE);
		}
	}

	private void refreshPaperCouponView() {
		if (isPaperCoupon(mShopBusiness))
			layoutPaperCoupon.setVisibility(View.VISIBLE);
		else {
			layoutPaperCoupon.setVisibility(View.GONE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.id_titlebar_leftview:
			new CommonDialog(context, "提示", getString(R.string.warn_prom), "确定", null).show();
			break;
		case R.id.tv_submit:
			submit();
			break;
		case R.id.layout_anonymous:
			cbAnonymous.setChecked(!cbAnonymous.isChecked());
			if (cbAnonymous.isChecked()) {
				etInputMobile.setEnabled(false);
				// The 11 masking characters fill the field, which also reaches the watcher's
				// length limit. While anonymous, submit skips the mobile checks and genOrderParams
				// does not copy this text.
				etInputMobile.setText("***********");
			} else {
				etInputMobile.setEnabled(true);
				etInputMobile.setText("");
			}
			break;
		case R.id.layout_check_all:
			// The enabled state of ivSelectAll serves as the select-all flag, and flipping it
			// selects or clears every promotion.
			ivSelectAll.setEnabled(!ivSelectAll.isEnabled());
			refreshAdapterChecked(mReduceAdapter, ivSelectAll.isEnabled());
			refreshAdapterChecked(mTicketAdapter, ivSelectAll.isEnabled());
			refreshSelectedLabel();
			break;
		default:
			break;
		}

	}

	/**
	 * Counts selected promotions; a list that is not set yet counts as 0.
	 */
	private int getSelectedNum(AstCheckPromsAdapter adapter) {
		List<AstCheckPromsBean> list = adapter.getmDatas();
		if (list == null)
			return 0;

		int count = 0;
		for (AstCheckPromsBean bean : list) {
			if (bean.isSelected())
				count++;
		}
		return count;
	}

	/**
	 * Joins the ids of unselected promotions with commas and drops the trailing comma. For
	 * example, ids 3, 7 and 9 with only 7 selected give "3,9"; when all are selected the result is
	 * "".
	 */
	private String getUnSelProIds(List<AstCheckPromsBean> list) {
		if (list == null)
			return "";

		StringBuilder sbIds = new StringBuilder();
		for (AstCheckPromsBean bean : list) {
			if (!bean.isSelected()) {
				sbIds.append(bean.getProId()).append(",");
			}
		}
		if (sbIds.length() > 0)
			return sbIds.toString().substring(0, sbIds.length() - 1);
		return "";
	}

	private void refreshCbChecked() {
		String reduceIds = getUnSelProIds(mReduceAdapter.getmDatas());
		String ticketIds = getUnSelProIds(mTicketAdapter.getmDatas());
		// Select-all shows as on only when neither list has an unselected item, so missing or
		// empty lists count as fully selected.
		if (StringUtils.isEmpty(reduceIds) && StringUtils.isEmpty(ticketIds)) {
			ivSelectAll.setEnabled(true);
		} else {
			ivSelectAll.setEnabled(false);
		}
	}

	private void refreshSelectedLabel() {
		int reduceNum = getSelectedNum(mReduceAdapter);
		int ticketNum = getSelectedNum(mTicketAdapter);
		int selectedNum = reduceNum + ticketNum;
		tvSelectedLabel.setText(Html
				.fromHtml("共选中 <font color=#0ab7f7>" + selectedNum + "</font> 个活动"));
	}

	private void refreshAdapterChecked(AstCheckPromsAdapter adapter, boolean isSelected) {
		List<AstCheckPromsBean> list = adapter.getmDatas();
		if (list != null) {
			for (AstCheckPromsBean bean : list) {
				bean.setSelected(isSelected);
			}
			// Hands the same list back to the adapter and redraws it so each row's icon follows
			// the new state.
			adapter.setmDatas(list);
			adapter.notifyDataSetChanged();
		}
	}

	private boolean isPaperCoupon(ShopBusinessObj shopInfo) {
		// Paper coupons apply only to pay types other than copy order, and only when the shop flag
		// is 1.
		return !(mPayType == PayType.COPY_ORDER || mPayType == PayType.DI_CODE_COPY_ORDER)
				&& shopInfo.getPaperCoupon() == 1;
	}

	// 提交订单
	private void submit() {
		// Cleared on every submit so the ids from an earlier attempt are not sent again.
		mOrderParams.proIds = "";
		mOrderParams.awardIds = "";
		mOrderParams.bizType = 0;

		mOrderParams.contractNum = etInputContract.getText().toString().trim();
		mOrderParams.mallPaperCouponAmount = etPaperCouponMall.getText().toString().trim();
		mOrderParams.shopPaperCouponAmount = etPaperCouponShop.getText().toString().trim();

		// Fills proIds and awardIds with the unselected promotion ids, not the selected ones.
		genPromIds();
		if (mDiscountList != null && mDiscountList.size() > 0) {
			if (mDiscountId == -1) {
				ShowMessage.ShowToast(context, "请选择活动扣率");
				return;
			}
		}

		if (mShopBusiness.getContractNumRequired() == 1) {
			if (StringUtils.isEmpty(mOrderParams.contractNum)) {
				ShowMessage.ShowToast(context, "当前店铺合同号不能为空");
				return;
			}
		}
		// Only the length of a non-empty contract number is checked, so "1234567" is rejected.
		if (!StringUtils.isEmpty(mOrderParams.contractNum) && mOrderParams.contractNum.length() != 8) {
			ShowMessage.ShowToast(context, "合同号为8位数字");
			return;
		}

		if (isPaperCoupon(mShopBusiness)) {
			String checkCouponMsg = checkPaperCouponInput(mOrderParams.mallPaperCouponAmount,
					mOrderParams.shopPaperCouponAmount);
			if (!StringUtils.isEmpty(checkCouponMsg)) {
				ShowMessage.ShowToast(context, checkCouponMsg);
				return;
			}
		}
		// The QR code path stops here and skips both the mobile checks and order creation, handing
		// the parameters and rate id to OrderQrCodeActivity.
		if ((mPayType == PayType.ORDER_QRCODE)) {
			startGenOrderQrCodeActivity();
			return;
		}

		// The mobile number is checked only when its field is shown and the anonymous option is
		// off, and all three checks must pass.
		if (layoutMobile.getVisibility() == View.VISIBLE && !cbAnonymous.isChecked()) {
			String mobile = etInputMobile.getText().toString();
			if (StringUtils.isEmpty(mobile)) {
				ShowMessage.ShowToast(context, "手机号码不能为空");
				return;
			}
			if (!MallMethodUtils.isValidTelNumberLength(mobile)) {
				ShowMessage.ShowToast(context, "手机号码格式不正确");
				return;
			}
			if (!Utils.checkPhoneNumber(context, mobile)) {
				ShowMessage.ShowToast(context, "手机号码格式不正确");
				return;
			}
		}
		requestCreateOrderNo();
	}

	private void genPromIds() {
		List<AstCheckPromsBean> reduceList = mReduceAdapter.getmDatas();
		List<AstCheckPromsBean> ticketList = mTicketAdapter.getmDatas();

		if (reduceList != null && reduceList.size() > 0) {
			mOrderParams.proIds = getUnSelProIds(reduceList);
		}
		if (ticketList != null && ticketList.size() > 0) {
			mOrderParams.awardIds = getUnSelProIds(ticketList);
		}
	}

	/**
	 * Checks each amount alone, then their sum when both are entered, and returns null when
	 * everything passes. With an order amount of 100, mall 60 and shop 50 each pass on their own,
	 * but the sum of 110 is 100 or more, so the total message is returned.
	 */
	private String checkPaperCouponInput(String mallCoupon, String shopCoupon) {
		String checkMsg = null;
		if (!StringUtils.isEmpty(mallCoupon)) {
			checkMsg = checkAmountValidate(mallCoupon);
			if (!StringUtils.isEmpty(checkMsg))
				return checkMsg;
		}
		if (!StringUtils.isEmpty(shopCoupon)) {
			checkMsg = checkAmountValidate(shopCoupon);
			if (!StringUtils.isEmpty(checkMsg))
				return checkMsg;
		}
		String amount = mOrderParams.amount;

		if (!StringUtils.isEmpty(mallCoupon) && !StringUtils.isEmpty(shopCoupon)) {
			// 纸券总金额须小于订单金额
			double couponCount = Double.parseDouble(mallCoupon) + Double.parseDouble(shopCoupon);
			double order = Double.parseDouble(amount);
			if (couponCount >= order) {
				checkMsg = "纸券总金额不能大于等于订单金额:" + amount;
			}
		}

		return checkMsg;

	}

	private String checkAmountValidate(String couponAmount) {
		String checkMsg = null;
		// A format problem is returned with the coupon word in front; otherwise a single coupon
		// must still be below the order amount, so 100 on an order of 100 fails.
		checkMsg = MallMethodUtils.checkPriceValidate(couponAmount);
		if (!StringUtils.isEmpty(checkMsg)) {
			return "纸券" + checkMsg;
		}
		String amount = mOrderParams.amount;
		if (Double.valueOf(couponAmount) >= Double.valueOf(amount)) {
			return "单张纸券金额:" + couponAmount + "不能大于等于订单金额:" + amount;
		}
		return checkMsg;
	}

	private void startGenOrderQrCodeActivity() {
		Intent intent = new Intent(context, OrderQrCodeActivity.class);
		intent.putExtra("payOrderParams", mOrderParams);
		intent.putExtra("intent_tuoke_share_id", mTuokeShareId);
		intent.putExtra("intent_proms_discount_id", mDiscountId);
		startActivity(intent);
		// Finishing removes this page from the back stack.
		finish();
	}

	// 请求订单号
	private void requestCreateOrderNo() {
		// Blocks repeated taps while the order is being created; onError turns the button back on,
		// and success finishes the page.
		tvSubmit.setEnabled(false);
		showProgressDialog();
		OrderParams orderParams = genOrderParams();
		HashMap<String, Object> params = ParamsUtils.initOrderParams(orderParams);
		// shareId and discountId are added only when present.
		if (!StringUtils.isEmpty(mTuokeShareId))
			params.put("shareId", mTuokeShareId);
		if (mDiscountId != -1) {
			params.put("discountId", mDiscountId);
		}
		AppApi.createAstOrder(context, this, params);
	}

	private OrderParams genOrderParams() {

		// Changes and returns the shared mOrderParams; the mobile number is copied only when the
		// anonymous option is off.
		if (cbAnonymous.isChecked()) {
			mOrderParams.anonymous = true;
		} else {
			mOrderParams.anonymous = false;
			mOrderParams.godMobile = etInputMobile.getText().toString();

		}
		return mOrderParams;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onSuccess(Action action, Object obj) {
		hideProgressDialog();
		BaseResponsePageObj responseObj = (BaseResponsePageObj) obj;
		switch (action) {
		case GET_AST_SHOP_DETAILS_FORM:
			mShopBusiness = (ShopBusinessObj) responseObj.getBusinessObj();
			// Promotions are requested only after the shop detail is stored, which keeps this
			// order of steps.
			requestCheckProms();
			break;
		case API_CREATE_AST_ORDER_FORM:
			ShowMessage.ShowToast(context, "已生成订单");
			handleCreateOrder(responseObj);
			break;
		case API_GET_PROMS_DISCOUNT_FORM:
			List<PromsDiscountResponseBean> discountList = (List<PromsDiscountResponseBean>) responseObj
					.getBusinessObj();
			// An empty reply keeps the initial empty rate list, so no rate is required at submit.
			if (discountList == null || discountList.size() == 0)
				return;
			mDiscountList = new ArrayList<PromsDiscountBean>();
			for (int i = 0; i < discountList.size(); i++) {
				PromsDiscountResponseBean bean = discountList.get(i);
				String rule = bean.getRule();
				try {
					// Each rule is a JSON object whose "assume" array may hold several entries.
					// Only entries with code 2 become options, taking the parent's id and name and
					// the "rate" as an integer (an empty rate becomes 0). For example,
					// {"assume":[{"code":1},{"code":2,"rate":"5"}]} yields one option with rate 5.
					// A rule that fails to parse is skipped, and the loop moves on to the next
					// one.
					JSONObject result = new JSONObject(rule);
					JSONArray array = result.getJSONArray("assume");
					if (array.length() > 0) {
						for (int j = 0; j < array.length(); j++) {
							JSONObject assume = array.getJSONObject(j);
							PromsDiscountBean promsDiscountBean = new PromsDiscountBean();
							int code = assume.getInt("code");
							if (2 == code) {
								promsDiscountBean.setId(bean.getId());
								promsDiscountBean.setName(bean.getName());
								String strDiscount = assume.getString("rate");
								promsDiscountBean.setDiscount(StringUtils.isEmpty(strDiscount) ? 0 : Integer
										.parseInt(strDiscount));
								promsDiscountBean.setSelected(false);
								mDiscountList.add(promsDiscountBean);
							}
						}
					}
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
			if (mDiscountList != null && mDiscountList.size() > 0) {
				mDiscountAdapter.setmDatas(mDiscountList);
				discountLayout.setVisibility(View.VISIBLE);
			} else
				discountLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	@Override
	public void onError(Action action, int errorCode, String errorMsg, Object obj) {
		hideProgressDialog();
		switch (action) {
		case GET_AST_SHOP_DETAILS_FORM:
			// After this failure promotions are never requested, so onAstRequestPromsResponse does
			// not run for this page.
			ShowMessage.ShowToast(context, "获取店铺详情失败：" + errorMsg);
			break;
		case API_CREATE_AST_ORDER_FORM:
			// Turns submit back on so the user can try again.
			tvSubmit.setEnabled(true);
			ShowMessage.ShowToast(context, "生成订单失败:" + errorMsg);
			break;
		case API_GET_PROMS_DISCOUNT_FORM:
			ShowMessage.ShowToast(context, "获取活动扣率失败: " + errorMsg);
			discountLayout.setVisibility(View.GONE);
			break;
		default:
			break;
		}
	}

	/*
	 * 订单生成后跳转到支付页
	 */
	private void handleCreateOrder(BaseResponsePageObj obj) {
		// The business object is the new order number. Copy-order pay types go to
		// CopyOrderPayActivity and all others to ConfirmPayActivity, each getting the mall id,
		// order number and pay type.
		String orderno = (String) obj.getBusinessObj();
		Intent intent = null;
		if (mPayType == PayType.COPY_ORDER || mPayType == PayType.DI_CODE_COPY_ORDER) {
			intent = new Intent(context, CopyOrderPayActivity.class);
		} else {
			intent = new Intent(context, ConfirmPayActivity.class);
		}
		Bundle bundle = new Bundle();
		bundle.putInt("mallId", Integer.valueOf(mOrderParams.mallId));
		bundle.putString("orderno", orderno);
		bundle.putSerializable("intent_key_enum_pay_type", mPayType);
		intent.putExtras(bundle);
		startActivity(intent);
		finish();
	}

	private TextWatcher mInputNumberWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// Once the field holds 11 or more characters, the soft keyboard is hidden.
			if (s.toString().length() < 11)
				return;

			AppUtils.hideSoftKeybord(AstCheckPromsActivity1.this);
		}
	};

	/**
	 * Called by the rate adapter with the position of the tapped row.
	 */
	public interface OnDiscountItemSelectListener {
		void onItemSelected(int position);
	}

}
