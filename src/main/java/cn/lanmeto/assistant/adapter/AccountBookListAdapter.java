/*
 * Builds rows for an account book list. A new row inflates a container and then adds one header
 * and three child rows filled with fixed sample amounts and numbers. A recycled row is returned as
 * it is, so position never changes what a row shows.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

public class AccountBookListAdapter extends PageAdapter {

	private LayoutInflater inflater;

	public AccountBookListAdapter(Context context) {
		// Every inflation in this adapter goes through this one inflater.
		inflater = LayoutInflater.from(context);
	}

	@Override
	protected View getItemView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			ViewHolder holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.list_item_account_book_content, null);
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.ll_content);
			// Children are added only when the row is first created, so each container holds
			// exactly one header and three children.
			generateChildLayout(holder, holder.contentLayout);
			convertView.setTag(holder);
		} else {
			convertView.getTag();
		}


		return convertView;
	}

	// 生成大分类的子项
	private void generateChildLayout(ViewHolder holder, ViewGroup parent) {
		// The header is added before the children, so it sits at the top of the container.
		View headerView = inflater.inflate(R.layout.list_item_account_book, null);
		holder.dayView = (TextView) headerView.findViewById(R.id.tv_day);
		holder.dateView = (TextView) headerView.findViewById(R.id.tv_date);
		holder.todayMoneyView = (TextView) headerView.findViewById(R.id.tv_today_make_money);
		parent.addView(headerView);


		// Child count is fixed at 3. Child i shows amount 10000+i and number 1000-i, so i=0 gives
		// 10000 and 1000, and i=2 gives 10002 and 998.
		int size = 3;
		for (int i = 0; i < size; i++) {
			View createdChildLayout = inflater.inflate(R.layout.item_account_child, null);
			((TextView)createdChildLayout.findViewById(R.id.tv_trade_money)).setText(""+(10000+i));
			((TextView)createdChildLayout.findViewById(R.id.tv_trode_no)).setText(""+(1000-i));
			parent.addView(createdChildLayout);
		}

	}

	private static class ViewHolder {
		LinearLayout contentLayout;

		TextView dayView;
		TextView dateView;
		TextView todayMoneyView;

	}

}
