/*
 * Shows one order's details by hosting an OrderDetailFragment built from the launching intent's
 * extras, and starts an on-screen guide once the fragment has reported two layout values over
 * EventBus. onCreate reads the extras, sets up the toolbar and fragment, then registers with
 * EventBus; onDestroy unregisters. onNewIntent re-reads the extras and posts "refreshOrderDetail"
 * to the bus. The guide waits for both an item count and a bottom height, stores them in GuideUtil
 * and runs GuideUtil.processGuide with 2, after which it waits for a fresh pair.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BusEvent;
import cn.lanmeto.assistant.fragment.OrderDetailFragment;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.GuideUtil;
import cn.lanmeto.assistant.utils.LogUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

public class OrderDetailedActivity extends BaseActivity implements
		View.OnClickListener {

	private static final int[] PAGERS = { Constants.PAGER_ORDER_DETAIL, Constants.PAGER_ORDER_COMMENT };
	private String mOrderNo;

	private long mMallId = 0;

	private Context mContext;
	private Bundle mBundle;
	private Toolbar toolbar;

	private int currentPage = PAGERS[0];

	/**
	 * Index 0 is set by the detail-loaded event and index 1 by the bottom-height event;
	 * processGuide runs the guide only when both are true.
	 */
	boolean[] guideReady={false,false};

	OrderDetailFragment fragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtils.e("onCreate");
		setContentView(R.layout.activity_order_detailed);
		mContext = this;
		handleIntent();
		initViews();
		registerPaySuccessReceiver();
		EventBus.getDefault().register(this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		handleIntent();
		EventBus.getDefault().post("refreshOrderDetail");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	@Subscribe
	public void onEvent(BusEvent event) {
		// The item count is only taken while the detail page is current, but the bottom height is
		// taken on any page. The cast to int unboxes event.data, so it must hold an Integer.
		if (event.what==Constants.EventBusWhat.GET_ORDER_DETAIL_SUCCESS && currentPage==PAGERS[0]) {
			guideReady[0] = true;
			GuideUtil.ITEM_COUNT=(int) event.data;
			processGuide();
		}else if(event.what == Constants.EventBusWhat.GET_ORDER_DETAIL_BOTTOM_HEIGHT_SUCCESS) {
			guideReady[1] = true;
			GuideUtil.BOTTOM_HEIGHT = (int) event.data;
			processGuide();
		}
	}

	private void processGuide() {
		if (guideReady[0] && guideReady[1]) {
			// Both flags are cleared before showing the guide, so a later guide needs both events
			// to arrive again.
			guideReady[0] = false;
			guideReady[1] = false;
			GuideUtil.processGuide(this, 2);
		}
	}

	private void handleIntent() {
		mBundle = getIntent().getExtras();
		// The launching intent must carry extras, because getInt is called on them directly. When
		// the page key is missing, the detail page is used.
		currentPage = mBundle.getInt("ORDER_DETAIL_PAGER", PAGERS[0]);
	}

	public void initViews() {
		initTitleBar();
		initView();
		initFragment();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitleBar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setNavigationIcon(R.drawable.icon_back);
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// fragment is set in initFragment during onCreate, before the toolbar can be
				// tapped.
				fragment.hideSoftKeyBord();
				finish();
			}
		});
	}

	private void initFragment() {
		fragment = OrderDetailFragment.newInstance(mBundle);
		addFragment(R.id.order_detail_container, fragment);
	}

	public void clearMenu(){
		Menu menu = toolbar.getMenu();
		// Clears the toolbar menu only when it already holds items.
		if (menu != null && menu.size() != 0)
			menu.clear();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Activity results are handed to the fragment, which handles them.
		fragment.onActivityResult(requestCode, resultCode, data);
	}
	private void initView() {
	}

	@Override
	public void onClick(View v) {
	}
	
	

	@Override
	protected String getPageName() {
		return "订单详情";
	}
}
