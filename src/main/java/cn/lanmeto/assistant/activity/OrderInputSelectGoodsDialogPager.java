/*
 * Builds the goods-selection form inside a dialog from the shop's configuration and the goods bean
 * passed in, and keeps a running order total as the user edits it. The constructor reads the shop
 * settings, then adds rows to the dialog view group: an optional picture row, then name, number,
 * price and quantity rows in the order of the shop's field titles, then extension rows, then an
 * activity-code picker. The picker is a spinner on most devices and a searchable auto-complete on
 * E820 devices. totalBuyMoney is updated in small steps rather than recomputed, from currentMoney
 * and buyNumber. Those steps come from the text watchers on the price and quantity inputs and from
 * the plus and minus buttons.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.OutPromCustomAdapter;
import cn.lanmeto.assistant.bean.OrderInputSelectGoodsBean;
import cn.lanmeto.assistant.bean.OutPromGoodsListBean;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.bean.ShopExt;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.pos.PosDeviceType;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.ItemSelectGoodsPic;

import com.melnodex.utils.ShowMessage;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderInputSelectGoodsDialogPager implements View.OnClickListener {
	private ViewGroup mViewGroup;
	private Context mContext;
	private ShopBusinessObj mShopView;
	String[] fieldTitles, outPromCodes, extTitles;
	List<OutPromGoodsListBean> goodsList;
	HashMap<String, Integer> fieldIndexMap; // 记录商品库及扩展信息的名称--在表中的顺序
	long shopId = 0; // 商家Id

	OrderInputSelectGoodsBean selectGoodsBean;
	TextView goodsIdView;
	AutoCompleteTextView priceInput;
	AutoCompleteTextView buyNumInput;
	Spinner promCodeSpinner;
	ImageView plusButton, reduceButton;

	private double currentMoney = 0; // 当前价格
	/**
	 * Kept equal to currentMoney times buyNumber by adding and subtracting differences on every
	 * edit, so each handler must change buyNumber or currentMoney in step with its adjustment.
	 */
	public double totalBuyMoney = 0; // 总价
	long buyNumber = 1; // 购买数量

	/**
	 * MTextWatcher acts on MONEY and BUYSUM; any other type falls to its default branch and does
	 * nothing.
	 */
	public final static int
			CODING = 0,   //编号
			NAME = 1, //商品名称
			MONEY = 2,//金额
			BUYSUM = 3;//数量
	private int mPriceType = OrderConstants.PRICE_TYPE_UN_FIXED;  //价格策略
	private AutoCompleteTextView autoCompleteTextView;
	private ImageView imageClose;
	TextView selectedPromView;  //显示已选中的活动码
	/**
	 * Extension title to value pairs taken from the goods library entry, used to prefill the
	 * extension rows.
	 */
	private Map<String, String> mSyncGoodsExtMap = new HashMap<String, String>();
	private RelativeLayout autoCompleteRelativeLayout;
	private LinearLayout llSearch;

	public OrderInputSelectGoodsDialogPager(Context context,
	                                        ViewGroup dialogView, ShopBusinessObj shopViews,
	                                        OrderInputSelectGoodsBean inputGoodBean) {
		this.mViewGroup = dialogView;
		this.mShopView = shopViews;
		this.mContext = context;
		this.selectGoodsBean = inputGoodBean;
		initData(shopViews);
	}

	/**
	 * Without field titles only a toast is shown, and no rows are built at all, including
	 * extension rows and the activity-code picker.
	 */
	private void initData(ShopBusinessObj shopViews) {
		this.fieldIndexMap = new HashMap<String, Integer>();

		initShopView(shopViews); // 初始化商家显示内容
		if (this.fieldTitles != null && this.fieldTitles.length > 0) {
			initFiledTitle();
			initFiledView();
		} else {
			ShowMessage.ShowToast(mContext,
					mContext.getString(R.string.goods_input_no_field));
		}
	}

	private void initShopView(ShopBusinessObj shopView) {

		ShopExt shopExt = shopView.getShopExt();
		this.mPriceType = shopView.getPriceType();
		this.extTitles = shopExt.getExtTitle();
		this.fieldTitles = shopExt.getFieldTitle();
		this.outPromCodes = shopExt.getOutPromCode();
		this.goodsList = shopExt.getGoodsList();
		this.shopId = shopView.getId();

	}

	/**
	 * Each field title maps to its position in fieldTitles; a repeated title keeps the position of
	 * its last occurrence.
	 */
	private void initFiledTitle() {

		String[] fieldTitles = this.fieldTitles;
		String[] extFiledTitles = this.extTitles;
		int index = 0;
		if (fieldTitles != null) {
			index = 0;
			for (String fieldTitle : fieldTitles) {
				fieldIndexMap.put(fieldTitle, index);
				index++;
			}
		}
		if (extFiledTitles != null) {
			for (String extFiledTitle : extFiledTitles) {
				fieldIndexMap.put(extFiledTitle, index);
			}
		}
	}

	// 初始化显示表单
	private void initFiledView() {
		// Only the titles 名称, 编号, 售价 and 数量 produce rows; any other title is skipped by the
		// continue below.
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		SyncGoodsBean singleGoodsSyncGoodsBean = selectGoodsBean.getSingleGoodsSyncGoodsBean();

		// The picture row is added before the field rows and only when the goods bean has at least
		// one image path.
		if (null != fieldTitles) {

			// 初始化商品的图片信息
			if (null != singleGoodsSyncGoodsBean.getPath()
					&& 0 < singleGoodsSyncGoodsBean.getPath().length) {
				String[] path = singleGoodsSyncGoodsBean.getPath();
				ItemSelectGoodsPic itemImageViews = new ItemSelectGoodsPic(mContext);
				itemImageViews.setGoodsPath(path); // 根据图片路径动态显示商品的图片信息
				ViewGroup.MarginLayoutParams itemImageViewParams = new ViewGroup.MarginLayoutParams(
						ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT); // 设置商品图片的宽高
				this.mViewGroup.addView(itemImageViews, itemImageViewParams);


			}

			for (String name : fieldTitles) {

				ViewGroup view;
				String label = "";
				if ("名称".equals(name)) { // 设置商品名称

					// 设置商品
					view = (LinearLayout) inflater.inflate(
							R.layout.item_order_input_select_goods_dialog, null);
					TextView contenView = (TextView) view
							.findViewById(R.id.et_kebian_info);

					String productNameText = "暂无商品名称";

					if (!TextUtils.isEmpty(singleGoodsSyncGoodsBean.getName())) {

						// 设置配置的商品名称
						productNameText = singleGoodsSyncGoodsBean.getName();
					}
					contenView.setText(productNameText);
					label = "名称";

				} else if ("编号".equals(name)) {

					// 设置商品编号
					view = (LinearLayout) inflater.inflate(
							R.layout.item_order_input_select_goods_dialog, null);
					TextView contentView = (TextView) view
							.findViewById(R.id.et_kebian_info);

					String productNumberText = "暂无商品编号";

					if (!TextUtils.isEmpty(singleGoodsSyncGoodsBean.getpNumber())) {

						// 设置配置的商品编号
						productNumberText = singleGoodsSyncGoodsBean.getpNumber();
					}
					contentView.setText(productNumberText);
					label = "编号";

				} else if ("售价".equals(name)) {

					view = (LinearLayout) inflater.inflate(R.layout.item_order_input_price,
							null);
					// 显示正常的价格信息(金额输入框)
					priceInput = (AutoCompleteTextView) view
							.findViewById(R.id.et_kebian_info);
					goodsIdView = (TextView) view
							.findViewById(R.id.tv_kebian_goodsId);
					goodsIdView.setText(singleGoodsSyncGoodsBean.getId() + "");
					label = "售价";
					// The formatted library price is the default; a price the user entered earlier
					// is stored in the bean and takes its place.
					String price = Utils.FormatDouble(singleGoodsSyncGoodsBean
							.getPrice());
					if (!TextUtils.isEmpty(selectGoodsBean
							.getSingleGoodsInputPrice())) {
						price = selectGoodsBean.getSingleGoodsInputPrice();
					}

					priceInput.setHint(mContext
							.getString(R.string.goods_pay_price_input_hint));
					priceInput.setText(Utils.FormatDouble(Double
							.valueOf(price)));

					// 设置输入的商品钱
					String nowMoney = priceInput.getText().toString();
					// The watcher is not attached yet, so the initial price is pushed into the
					// totals by hand; the result is the same whether this row comes before or
					// after the quantity row.
					MoneyTextChanged(nowMoney);
					priceInput.addTextChangedListener(new MTextWatcher(MONEY,
							priceInput));

				} else if ("数量".equals(name)) {
					// 数量
					view = (ViewGroup) inflater.inflate(
							R.layout.item_order_buynum, null);
					label = "数量";
					buyNumInput = (AutoCompleteTextView) view
							.findViewById(R.id.et_kebian_info);
					// A stored count of 0 means none was recorded, so the form starts at 1.
					long bn = selectGoodsBean.getSingleGoodsTotalBuyNumber();
					if (0 == bn) {
						bn = 1;
					}
					buyNumInput.setText(bn + "");
					// The watcher is attached after the initial text is set; that count goes
					// through BuyNumberTextChanged once the buttons are found, below.
					buyNumInput
							.addTextChangedListener(new MTextWatcher(BUYSUM,
									buyNumInput));
					buyNumInput
							.setOnFocusChangeListener(new View.OnFocusChangeListener() {
								@Override
								public void onFocusChange(View view,
								                          boolean hasFocus) {
									// Leaving the field empty restores "1", which runs the
									// quantity watcher and brings the total back to one unit.
									if (!hasFocus) {
										String bn = buyNumInput.getText()
												.toString();
										if (bn == null || "".equals(bn)) {
											buyNumInput.setText("1");
										}
									}
								}
							});

					reduceButton = (ImageView) view
							.findViewById(R.id.iv_icon_shop_reduction);
					plusButton = (ImageView) view
							.findViewById(R.id.iv_icon_shop_plus);
					reduceButton.setOnClickListener(this);
					plusButton.setOnClickListener(this);
					BuyNumberTextChanged(bn + "", buyNumInput);

				} else {
					continue;
				}

				// Every row layout used above has a tv_kebian_name label view.
				TextView nameTextView = (TextView) view
						.findViewById(R.id.tv_kebian_name);
				nameTextView.setText(label);
				mViewGroup.addView(view);

			}
		}

		// 显示扩展信息
		if (null != extTitles) {

			// Extension titles with no matching library entry are still shown, but with an empty
			// value.
			if (null != singleGoodsSyncGoodsBean) {
				initFromGoodsLibExtValue(singleGoodsSyncGoodsBean);
			}

			for (String extTitleValue : extTitles) {

				LinearLayout extView = (LinearLayout) inflater.inflate(
						R.layout.item_order_input_select_goods_dialog, null);
				TextView extViewName = (TextView) extView
						.findViewById(R.id.tv_kebian_name);
				TextView extViewValue = (TextView) extView
						.findViewById(R.id.et_kebian_info);
				extViewName.setText(extTitleValue);
				if (mSyncGoodsExtMap.containsKey(extTitleValue)) {
					extViewValue.setText(mSyncGoodsExtMap
							.get(extTitleValue));
				}
				mViewGroup.addView(extView);
			}
		}

		// 设置活动码下拉列表或搜索框
		if (null != goodsList && 0 < goodsList.size()) {
			LinearLayout promGoodsCodes = (LinearLayout) inflater.inflate(
					R.layout.item_goods_out_prom_code_spinner, null);
			TextView nameTextView = (TextView) promGoodsCodes
					.findViewById(R.id.tv_kebian_name);
			nameTextView.setText("活动码");
			promCodeSpinner = (Spinner) promGoodsCodes
					.findViewById(R.id.et_kebian_info);
			llSearch = (LinearLayout) promGoodsCodes.findViewById(R.id.ll_search);

			if (!PosDeviceType.isE820()) {
				promCodeSpinner.setVisibility(View.VISIBLE);
				llSearch.setVisibility(View.GONE);
				List<OutPromGoodsListBean> items = new ArrayList<OutPromGoodsListBean>();
				items.addAll(goodsList);
				// The placeholder with an empty code takes index 0, so each real item sits one
				// place later than in goodsList, and setSelection below uses indices into items.
				items.add(0, new OutPromGoodsListBean("", "请选择活动码"));
				OutPromCustomAdapter adapter = new OutPromCustomAdapter(mContext,
						items);

				promCodeSpinner.setAdapter(adapter);//设置适配器到Spinner
				if (!TextUtils.isEmpty(selectGoodsBean
						.getSingleGoodsOutPromCode())) {
					String promCode = selectGoodsBean
							.getSingleGoodsOutPromCode();
					// The first item whose code matches the stored code is selected; without a
					// match the placeholder stays selected.
					for (int i = 0; i < items.size(); i++) {
						if (promCode
								.equals(items.get(i).getProductCode())) {

							promCodeSpinner.setSelection(i, true);
							break;
						}
					}
				}

			} else {
				promCodeSpinner.setVisibility(View.GONE);
				llSearch.setVisibility(View.VISIBLE);
				selectedPromView = (TextView) promGoodsCodes.findViewById(R.id.tv_item);
				selectedPromView.setText("");
				selectedPromView.setTag(null);
				autoCompleteTextView = (AutoCompleteTextView) promGoodsCodes
						.findViewById(R.id.auto_complete_tv);
				autoCompleteRelativeLayout = (RelativeLayout) promGoodsCodes.findViewById(R.id.auto_complete_rl);

				imageClose = (ImageView) promGoodsCodes.findViewById(R.id.close_code);
				imageClose.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						autoCompleteRelativeLayout.setVisibility(View.GONE);
						InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏键盘
						inputMethodManager.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

				// 回显商品活动码数据
				if (null != selectedPromView) {

					if (!TextUtils.isEmpty(selectGoodsBean.getSingleGoodsOutPromCode())) {

						String outPromCode = selectGoodsBean.getSingleGoodsOutPromCode();
						// Without a break, the last goods item whose code matches decides what is
						// shown.
						for (int i = 0; i < goodsList.size(); i++) {

							OutPromGoodsListBean item = goodsList.get(i);
							String productCode = item.getProductCode();
							if (outPromCode.equals(productCode)) {

								selectedPromView.setText(item.getProductName() + "("
										+ item.getProductCode() + ")");
								// The tag holds the chosen code alone, while the text shows
								// "name(code)"; a null tag means nothing is chosen.
								selectedPromView.setTag(item.getProductCode());

							}
						}

					}
				}

				selectedPromView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Each click toggles the search panel; opening it clears the query and
						// shows the full list at once.
						if (View.GONE == autoCompleteRelativeLayout.getVisibility()) {
							autoCompleteTextView.setText("");
							autoCompleteTextView.clearFocus();
							autoCompleteRelativeLayout.setVisibility(View.VISIBLE);
							autoCompleteTextView.showDropDown();
						} else {
							autoCompleteRelativeLayout.setVisibility(View.GONE);
							InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
							// 隐藏键盘
							inputMethodManager.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
						}
					}
				});

				OutPromCustomAdapter adapter = new OutPromCustomAdapter(mContext,
						goodsList);
				autoCompleteTextView.setAdapter(adapter);

				// Returning false lets the normal touch handling go on after the drop-down is
				// reopened.
				autoCompleteTextView.setOnTouchListener(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {

						//show the product name and code even though the autoComplete was selected
						if (!autoCompleteTextView.isPopupShowing()) {
							autoCompleteTextView.showDropDown();
						}
						return false;
					}
				});

				autoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
						// The item comes from the adapter the list is showing, so the position
						// matches the filtered list the user tapped.
						OutPromGoodsListBean item = (OutPromGoodsListBean) parent.getAdapter().getItem(position);
						selectedPromView.setText(item.getProductName() + "("
								+ item.getProductCode() + ")");
						selectedPromView.setTag(item.getProductCode());
						autoCompleteRelativeLayout.setVisibility(View.GONE);
						InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
						// 隐藏键盘
						inputMethodManager.hideSoftInputFromWindow(autoCompleteTextView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
					}
				});

			}

			mViewGroup.addView(promGoodsCodes);
		}
	}

	// 根据商品库的备注信息初始化数据
	private void initFromGoodsLibExtValue(SyncGoodsBean singleGoodsSyncGoodsBean) {

		// Titles and values are paired by index, so value i belongs to title i.
		if (null != singleGoodsSyncGoodsBean.getExtTitle()
				&& 0 < singleGoodsSyncGoodsBean.getExtTitle().length) {

			String[] extTitles = singleGoodsSyncGoodsBean.getExtTitle();
			String[] exValues = singleGoodsSyncGoodsBean.getExtValue();

			for (int i = 0; i < extTitles.length; i++) {

				if (null != extTitles && null != exValues) {

					String extTitleKey = extTitles[i];
					String exValue = exValues[i];

					mSyncGoodsExtMap.put(extTitleKey, exValue);
				}

			}
		}
	}

	/**
	 * 获取动态的活动码
	 */
	private String[] handleOutPromCodeArray() {

		// The result is one entry longer than outPromCodes, with the hint first; for codes [a, b,
		// c] the last slot gets c, then the loop fills hint, a, b, giving [hint, a, b, c].
		String[] codeList = new String[outPromCodes.length + 1];

		// 设置动态添加的数组的值
		codeList[outPromCodes.length] = outPromCodes[outPromCodes.length - 1];

		for (int i = 0; i < outPromCodes.length; i++) {

			if (i == 0) {
				codeList[i] = mContext
						.getString(R.string.goods_prom_code_input_hint);
			} else {
				codeList[i] = outPromCodes[i - 1];
			}
		}

		return codeList;
	}

	/**
	 * 添加两个Double
	 */
	private double plus(double v1, double v2) {
		// Going through Double.toString keeps the decimal digits as printed, so 0.1 plus 0.2 gives
		// 0.3 rather than the binary-float 0.30000000000000004.
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 两个Double相减
	 */
	private double subTract(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}

	/**
	 * The old price's share, buyNumber times currentMoney, is taken out of the total and the new
	 * one added; with 3 items at 10.00 (total 30) and new price 12.5, ttbm is 0 and the total
	 * becomes 37.5. A parse failure is caught and leaves both values unchanged.
	 */
	private void MoneyTextChanged(String s) {
		if (s != null) {
			try {
				if (TextUtils.isEmpty(s)) {
					currentMoney = 0;
				} else {
					double money = Double.parseDouble(handleFloatSave2(s));
					double ttbm = subTract(totalBuyMoney, buyNumber
							* currentMoney);
					currentMoney = money;
					totalBuyMoney = plus(ttbm, money * buyNumber);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	//设置购买数量编辑框的监听事件，不能输入为0，一旦为0，则为1
	private void BuyNumberTextChanged(String s, AutoCompleteTextView buyNumInput) {
		if ("0".equals(s)) {
			// Setting "1" here runs this method again through the watcher, and that nested call
			// adjusts the total for the new count.
			buyNumInput.setText("1");
			buyNumInput.setSelection(1);
			ShowMessage.ShowToast(mContext, "购买数量最少一个哦");
		} else if (s != null && !"".equals(s)) {
			long bn = Long.valueOf(s).longValue();
			totalBuyMoney = subTract(totalBuyMoney, currentMoney
					* (buyNumber - bn));
			buyNumber = bn;
			if (bn > 1) {
				reduceButton.setClickable(true);
				reduceButton.setImageResource(R.drawable.icon_reductionclick);
			}
		} else {
			// An empty count counts as 1; when a price is present the total is cut back to one
			// unit of it.
			if (TextUtils.isEmpty(priceInput.getText().toString())) {
				buyNumber = 1;
				reduceButton.setClickable(false);
				reduceButton.setImageResource(R.drawable.icon_shop_reduction);
			} else {
				totalBuyMoney = subTract(totalBuyMoney, currentMoney
						* (buyNumber - 1));
				buyNumber = 1;
				reduceButton.setClickable(false);
				reduceButton.setImageResource(R.drawable.icon_shop_reduction);
			}
		}
	}

	/**
	 * Sends edits to the handler for its type. BUYSUM and MONEY are attached in this class.
	 */
	private class MTextWatcher implements TextWatcher {
		private int type;
		private AutoCompleteTextView input;

		public MTextWatcher(int type, AutoCompleteTextView input) {
			this.type = type;
			this.input = input;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		                              int after) {


		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
		                          int count) {

		}

		/**
		 * Only this callback acts; setText calls inside the handlers run it again with the new
		 * text before the outer call returns.
		 */
		@Override
		public void afterTextChanged(Editable s) {
			String text = s.toString();

			switch (type) {

				case MONEY:
					MoneyTextChanged(text);
					break;

				case BUYSUM:
					BuyNumberTextChanged(text, input);
					break;

				default:
					break;
			}
		}
	}

	/**
	 * 将金额限制为两位小数，并处理以"."或"0"开头的输入
	 */
	private String handleFloatSave2(String s) {
		// Input is cut to two decimals, so "3.456" becomes "3.45"; writing it back runs the price
		// watcher again with the shortened text.
		if (s.contains(".")) {
			int pos = s.indexOf(".");
			if (s.length() - 1 - pos > 2) {
				s = s.substring(0, pos + 3);
				priceInput.setText(s);
				priceInput.setSelection(s.length());
			}
		}
		// A lone "." is turned into "0." with the cursor after it.
		if (s.trim().substring(0).equals(".")) {
			s = "0".toString() + s;
			priceInput.setText(s);
			priceInput.setSelection(2);
		}

		// A leading zero not followed by a dot, as in "05", resets the field to "0".
		if (s.startsWith("0") && s.toString().trim().length() > 1) {
			if (!s.substring(1, 2).equals(".")) {
				priceInput.setText(s.subSequence(0, 1));
				priceInput.setSelection(1);
				return s;
			}

		}
		return s;
	}

	/**
	 * Called when a view has been clicked.
	 *
	 * @param v The view that was clicked.
	 */
	@Override
	public void onClick(View v) {
		// The count is read again from the field, an empty field counting as 1, so the buttons
		// start from what is shown.
		String buyNumText = buyNumInput.getText().toString();
		if (buyNumText == null || "".equals(buyNumText)) {
			buyNumText = "1";
		}
		buyNumber = Integer.parseInt(buyNumText);
		switch (v.getId()) {
			case R.id.iv_icon_shop_plus:
				// buyNumber is raised before setText, so the watcher sees no change in count and
				// the one extra unit price is added after it.
				buyNumInput.setText((++buyNumber) + "");

				buyNumInput.setSelection(buyNumInput.getText().toString().length());
				totalBuyMoney = plus(totalBuyMoney, currentMoney);

				reduceButton.setClickable(true);
				reduceButton.setImageResource(R.drawable.icon_reductionclick);
				plusButton.setFocusable(true);
				break;
			case R.id.iv_icon_shop_reduction:
				// Going from 2 to 1 also disables the minus button; at 1 nothing changes and the
				// method returns before the total is touched.
				if (buyNumber == 2) {
					buyNumber = buyNumber - 1;
					reduceButton.setClickable(false);

					reduceButton
							.setImageResource(R.drawable.icon_shop_reduction);
					buyNumInput.setText("1");
					buyNumInput.setSelection(1);

				} else if (buyNumber == 1) {
					reduceButton.setClickable(false);
					reduceButton
							.setImageResource(R.drawable.icon_shop_reduction);
					return;
				} else {
					buyNumber = buyNumber - 1;
					buyNumInput.setText(buyNumber + "");
					buyNumInput.setSelection((buyNumber + "").length());
				}
				// buyNumber was lowered before setText, so the watcher adjusted nothing and one
				// unit price is taken off here.
				totalBuyMoney = subTract(totalBuyMoney, currentMoney);
				break;

			default:
				break;
		}
	}

}
