/*
 * Shows a paged list of voucher details for the current mall and shop. getList builds the request
 * from the shop info, the optional phone filters and the current page, with a page size of 20, and
 * passes this fragment to AppApi as the listener. toList appends each returned page to the shared
 * items list and takes the page counters from the response. onLastPageReached hands the
 * accumulated list to the adapter and reports its size to the base class.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.VoucherDetailListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.bean.VoucherDetails;
import cn.lanmeto.assistant.http.AppApi;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class VoucherDetailListFragment extends SearchListFragmet<VoucherDetails> {
	protected VoucherDetailListAdapter listAdapter;

	public static VoucherDetailListFragment newInstance(String astMobile) {

		VoucherDetailListFragment fragment = new VoucherDetailListFragment();
		// Stored through the base setter and sent as the "astMobile" filter by getList.
		fragment.setAstMoble(astMobile);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Created before onCreateView, where the same list object is given to the adapter, so
		// later appends are visible to it.
		items = new ArrayList<>();
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
							 @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_voucher_filter, null);
		// The base list view is set up before initView attaches the adapter to it.
		super.initListView(rootView);
		initView(rootView);
		return rootView;
	}

	private void initView(View rootView) {
		listAdapter = new VoucherDetailListAdapter(activityContext);
		listAdapter.setData(items);
		setAdapter(listAdapter);
	}

	@Override
	public void getList() {
		HashMap<String, Object> params = new HashMap<>();
		params.put("mallId", MyApplication.getShopInfo().getMallId());
		// Null filters are left out of the request rather than sent empty.
		if (phoneNum != null) {
			params.put("mobile", phoneNum);
		}
		if (astMobile != null) {
			params.put("astMobile", astMobile);
		}
		params.put("shopId", MyApplication.getShopInfo().getShopId());
		// currentPage is overwritten by toList from each response, so the next request follows the
		// server's page numbering.
		params.put("p.pageNo", currentPage);
		params.put("p.pageSize", 20);
		params.put("appFrom", "1");
		AppApi.getVoucherDetailsList(getActivity(), this, params);
	}

	private static final SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale
			.getDefault());

	@Override
	public void toList(Object list) {
		PageResult<VoucherDetails> temp =
				(PageResult<VoucherDetails>) list;
		currentPage = temp.getPageNo();
		totalPage = temp.getTotalPages();
		// Results are only appended here; nothing in this class clears items between loads.
		items.addAll(temp.getResult());
	}

	@Override
	protected void onLastPageReached() {
		listAdapter.setData(items);
		// Reports the total number of loaded items, not the size of the last page.
		onRefreshWhenSuccess(items.size());
	}


}
