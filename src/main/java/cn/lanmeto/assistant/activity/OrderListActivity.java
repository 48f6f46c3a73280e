/*
 * Shows the order list with the shared "me or all" filter screen, using one order-list fragment
 * for each filter. When a screen it started returns the refresh result code, the order status it
 * sends is passed to both fragments so they reload.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.OrderListFragmet;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.GuideUtil;
import cn.lanmeto.assistant.utils.TalkingDataUtils;

public class OrderListActivity extends MeOrAllFilterActivity<OrderListFragmet> {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_filter_bymeorall);

		setupTitleBar();
		GuideUtil.processGuide(this, 1);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == Constants.RESULT_CODE_REFRESH_ORDER_LIST) {
			// The status defaults to -2 when the returned intent carries no "orderStatus" extra;
			// each fragment is updated only if it exists.
			int status = data.getIntExtra("orderStatus", -2);
            if (meFragment != null) {
                meFragment.updateData(status);
            }
			if (shopFragment != null) {
				shopFragment.updateData(status);
			}
		}

	}

	@Override
	public OrderListFragmet getFragment(String onlyOwn) {
		// The onlyOwn value chooses which orders the new fragment lists.
		return OrderListFragmet.newInstance(onlyOwn);
	}

	@Override
	public void setTalkingData(String tag) {
		// The event id is the page name, an underscore and the tag.
		TalkingDataUtils.onEvent(getPageName(), getPageName() + "_" + tag);
	}

	@Override
	protected String getPageName() {
		return "订单列表";
	}

}
