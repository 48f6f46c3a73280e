/*
 * Lists coupon code records for one assistant, filtered by the intent's channelType, which
 * defaults to 1. The search box is set to search type 1 with a coupon-code hint. getList sends the
 * search text as originCode, along with the assistant mobile, shop id, page number and a page size
 * of 10. toList takes paging counters from the server page and appends its rows to items.
 * onLastPageReached hands the same items list to the adapter and reports the count. Scrolling
 * drives a date header through DateSectionScrollerListener.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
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
import cn.lanmeto.assistant.adapter.DouyinCardListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.DouyinCardDetails;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.listener.DateSectionScrollerListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class DouyinCardListFragment extends SearchListFragmet<DouyinCardDetails> {
	/**
	 * Shadows any inherited field named adapter, so this class's methods use this typed adapter.
	 */
	protected DouyinCardListAdapter adapter;
	private LinearLayout sortLayout;
	private TextView sortTime;
	private static final SimpleDateFormat sdf = new SimpleDateFormat(
			"yy/MM/dd HH:mm:ss", Locale.getDefault());
    private int channelType;


	/**
	 * The mobile is stored before the fragment is attached and later sent as "aid".
	 */
	public static DouyinCardListFragment newInstance(String mobile) {
		DouyinCardListFragment fragment = new DouyinCardListFragment();
		fragment.setAstMoble(mobile);
		return fragment;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A fresh list per creation, so rows from an earlier instance are not carried over.
		items = new ArrayList<DouyinCardDetails>();
        Intent intent =getActivity().getIntent();
        channelType =intent.getIntExtra("channelType",1);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		rootView = inflater.inflate(R.layout.fragment_douyin_list_with_filter,
				null);
		// initListView assigns the refresh list and phoneSearchView, so it runs before anything that
		// configures them.
		super.initListView(rootView);
		// Must come after initListView, once the search view exists.
		setSearchTypeAndHint(1, "请输入券码");
		initView(rootView);
		return rootView;

	}
	
	private void initView(View rootView) {
		sortLayout = (LinearLayout) rootView.findViewById(R.id.sortLayout);
		sortTime = (TextView) rootView.findViewById(R.id.sortTime);

		adapter = new DouyinCardListAdapter(activityContext);
		// The adapter is given the same items instance that toList fills.
		adapter.setData(items);
		setAdapter(adapter);
		listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Returning true consumes the long press, so no item click follows it; no action
				// is taken.
				return true;
			}
		});
		// The sort header views and adapter are handed over so the listener can update the header
		// as rows scroll.
		listView.setOnScrollListener(new DateSectionScrollerListener(sortLayout,sortTime,adapter));
	}
	@Override
	public void getList() {
		HashMap<String, Object> params = new HashMap<String, Object>();
		// A null phoneNum or mobile is sent as an empty string.
		params.put("originCode", phoneNum == null ? "" : phoneNum);
		params.put("aid", astMobile == null ? "" : astMobile);
		// Needs MyApplication.getShopInfo() to be set before any request is made.
		params.put("sid", MyApplication.getShopInfo().getShopId());
		params.put("pageNo", currentPage);
		params.put("pageSize", 10);
        params.put("channelType", channelType);
		AppApi.getAstDouyinCardDetailsList(getActivity(),
				DouyinCardListFragment.this, params);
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
    public void toList(Object object) {
        // A null page leaves items unchanged.
        if(object!=null){
            PageResult pageResult=(PageResult)object;
            // currentPage and totalPage come from the server, so the next load-more asks for the
            // page after the one received.
            currentPage=pageResult.getPageNo();
            totalPage=pageResult.getTotalPages();
            List list =pageResult.getResult();
            // The raw list is added unchecked, so its elements must be DouyinCardDetails.
            DouyinCardListFragment.this.items.addAll(list);
        }
      }

	@Override
	protected void onLastPageReached() {
		// Reassigns the same items list, so the adapter picks up rows appended by toList.
		adapter.setData(items);
		onRefreshWhenSuccess(items.size());
	}
}
