/*
 * Shows a paged pull-to-refresh list of sale summaries fetched from the server, optionally bounded
 * by a start and end date. A refresh resets to page 1 and calls querySaleSummary, which sends the
 * page and any non-empty dates to AppApi with this fragment as listener. onSuccess copies the
 * server's page number and total pages back and hands the rows to summaryList, which replaces or
 * appends adapter data depending on isLoadingMore. setFliter stores new dates and triggers the
 * same refresh path.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.SaleSummaryListAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.bean.SaleSummaryBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppApi.Action;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SaleSummaryListFragment extends BasePRListFragment implements
		ApiRequestListener {

	private SaleSummaryListAdapter listAdapter;
	/**
	 * Null or empty dates are left out of the request, so an unfiltered query is sent until
	 * setFliter supplies values.
	 */
	private String startDate = null;
	private String endDate = null;

	public static SaleSummaryListFragment newInstance() {
		SaleSummaryListFragment fragment = new SaleSummaryListFragment();
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = getActivity();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View mView = inflater.inflate(R.layout.fragment_sale_summary_list,
				container, false);

		initView(mView);
		return mView;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The progress dialog shown here is hidden in onSuccess or onError when the first reply
		// arrives.
		showProgressDialog();
		requestRefreshData();

	}

	private void initView(View rootView) {
		initRefreshList(rootView, R.id.prl_sale_summary_list,null);
		setLastItemVisibleListener();

		listAdapter = new SaleSummaryListAdapter(activityContext);
		setAdapter(listAdapter);

	}

	/**
	 * 下拉刷新
	 */
	@Override
	protected void requestRefreshData() {
		// Page and load-more flag are reset before querying so that summaryList clears the adapter
		// instead of appending.
		this.currentPage = 1;
		this.isLoadingMore = false;

		querySaleSummary();

	}

	@Override
	protected void loadData(boolean isFooter) {
		// Footer-triggered loads return without a request; only non-footer loads reach
		// querySaleSummary.
		if (isFooter) {
			return;
		}

		showProgressDialog();
		querySaleSummary();
	}

	private void querySaleSummary() {
		Map<String, Object> params = new HashMap<String, Object>();
		params.put("page", this.currentPage);

		if (!StringUtils.isEmpty(startDate)) {
			params.put("startDate", startDate);
		}
		if (!StringUtils.isEmpty(endDate)) {
			params.put("endDate", endDate);
		}


		AppApi.getSaleSummaryList(getActivity(), SaleSummaryListFragment.this, params);
	}

	@Override
	public void onSuccess(Action actionId, Object rson) {
		this.hideProgressDialog();
		switch (actionId) {
		case API_SP_GET_SALE_SUMMARY_LIST_FORM:
			BaseResponsePageObj response = (BaseResponsePageObj) rson;
			PageResult page = response.getPage();
			// With no page object the current list is left untouched and only a toast is shown.
			if (page==null) {
                ShowMessage.ShowToast(getActivity(), "无法返回数据");
				return;
			}
            // Server-reported paging replaces the local counters: a reply with pageNo 2 and
            // totalPages 5 sets currentPage to 2 and totalPage to 5 for the base class.
            this.currentPage = page.getPageNo();
            this.totalPage = page.getTotalPages();
			List<SaleSummaryBean> results = page.getResult();
			summaryList(results);				
			break;
		default:
			break;
		}

	}

	@Override
	public void onError(Action actionId, int code, String message, Object model) {
		this.hideProgressDialog();
		switch (actionId) {
		case API_SP_GET_SALE_SUMMARY_LIST_FORM:
			// The current row count goes to the base class together with the server message.
			onRefreshWhenError(listAdapter.getData().size(), message);
			break;
		default:
			break;
		}

	}

	private void summaryList(List<SaleSummaryBean> list) {

		// On refresh the old rows are dropped first; when loading more, the new rows are appended
		// after them.
		if (!this.isLoadingMore) {
			listAdapter.getData().clear();
		}

		listAdapter.addData(list);
		onLastPageReached();
	}

	@Override
	protected void onLastPageReached() {
		onRefreshWhenSuccess(listAdapter.getData().size());

	}

	/**
	 * 筛选
	 */
	public void setFliter(String startTime, String endTime) {

		// Either value may be null or empty, which removes that bound from the next query.
		startDate = startTime;
		endDate = endTime;
		showProgressDialog();
		requestRefreshData();

	}

}
