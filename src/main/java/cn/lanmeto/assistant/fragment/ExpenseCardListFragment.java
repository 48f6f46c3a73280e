/*
 * Lists expense card records for one assistant in the current mall and shop, 20 rows per page. A
 * long press on a row opens a dialog. It shows that row's time and the absolute sum of expense
 * amounts from the first loaded row down to the pressed one. Otherwise the flow matches the other
 * search lists: getList sends the paged request, toList appends the returned page to items, and
 * onLastPageReached shows it through the adapter. Scrolling updates a date header through
 * DateSectionScrollerListener.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.ExpenseCardListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.ExpenseCardDetails;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.listener.DateSectionScrollerListener;
import cn.lanmeto.assistant.view.CommonDialog;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class ExpenseCardListFragment extends SearchListFragmet<ExpenseCardDetails> {
	protected ExpenseCardListAdapter adapter;
	private LinearLayout sortLayout;
	private TextView sortTime;
	/**
	 * yy/MM/dd HH:mm:ss in the device locale, used for the pressed row's time in the dialog.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yy/MM/dd HH:mm:ss", Locale.getDefault());


	public static ExpenseCardListFragment newInstance(String mobile) {
		ExpenseCardListFragment fragment = new ExpenseCardListFragment();
		fragment.setAstMoble(mobile);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh list per creation, shared with the adapter in initView.
		items = new ArrayList<ExpenseCardDetails>();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_expense_list_with_filter,
				null);
		super.initListView(rootView);
		// Runs after initListView, which sets up the list that the listeners below attach to.
		initView(rootView);
		return rootView;

	}
	
	private void initView(View rootView) {
		sortLayout = (LinearLayout) rootView.findViewById(R.id.sortLayout);
		sortTime = (TextView) rootView.findViewById(R.id.sortTime);

		adapter = new ExpenseCardListAdapter(activityContext);
		adapter.setData(items);
		setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press after the dialog opens.
				showAccountDialog(position);
				return true;
			}
		});
		listView.setOnScrollListener(new DateSectionScrollerListener(sortLayout,sortTime,adapter));
	}

	private void showAccountDialog(int position) {
		// Positions are offset by one against items, so position 0 would index -1.
		ExpenseCardDetails details = items.get(position - 1);
		// BigDecimal is built from each amount's string form, so the decimal digits add up
		// exactly. Example: amounts -10.5 and -20 give -30.50, and abs shows 30.50.
		BigDecimal bd = new BigDecimal("0.00");
		// The loop is inclusive of position - 1, so it sums every row from the top through the
		// pressed row.
		for (int i = 0; i <= (position - 1); i++) {
			ExpenseCardDetails d = items.get(i);
			BigDecimal amount = new BigDecimal("" + d.getExpenseAmount());
			bd = amount.add(bd);
		}
		// getExpenseTime is read as epoch milliseconds for Date. The time and the total fill the
		// two slots of total_account_dialog in that order.
		new CommonDialog(activityContext,
		"总计金额",
				String.format(Locale.getDefault(),
						getString(R.string.total_account_dialog),
						sdf.format(new Date(details.getExpenseTime())),
						bd.abs().toString()), "我知道了", null).show();
	}
	
	@Override
	public void getList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("mallId",
				MyApplication.getShopInfo().getMallId());
		// A null search text or assistant mobile is sent as an empty string.
		params.put("godPhone",
				phoneNum == null ? "" : phoneNum);
		params.put("astMobile",
				astMobile == null ? "" : astMobile);
		params.put("shopId",
				MyApplication.getShopInfo().getShopId());
		params.put("pageNo", currentPage);
		params.put("pageSize", 20);
		params.put("appFrom", "1");
		AppApi.getAstExpenseCardDetailsList(getActivity(),
				ExpenseCardListFragment.this, params);
	}

	@Override
	public void toList(Object object) {
		// Expects a non-null PageResult; a null would throw here.
		PageResult pageResult=(PageResult)object;
		currentPage=pageResult.getPageNo();
		totalPage=pageResult.getTotalPages();
		List list =pageResult.getResult();
		// The rows are appended unchecked, so they must be ExpenseCardDetails.
		ExpenseCardListFragment.this.items.addAll(list);
	}
	
	private class MyScrollListener implements AbsListView.OnScrollListener {

		@Override
		public void onScroll(AbsListView view, int firstVisibleItem,
				int visibleItemCount, int totalItemCount) {

		}

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}

	}

	@Override
	protected void onLastPageReached() {
		// Reassigns the same items list so the adapter shows rows appended by toList.
		adapter.setData(items);
		onRefreshWhenSuccess(items.size());
	}

}
