/*
 * Broadcast list with pull-down refresh only: it requests the list through AppApi, then turns the
 * response's business JSON into BroadCastInfo items.
 */
package cn.lanmeto.assistant.fragment;

import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.BroadCastAdapter;
import cn.lanmeto.assistant.adapter.CommonListAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.BroadCastInfo;
import cn.lanmeto.assistant.http.AppApi;

import com.alibaba.fastjson.JSONObject;
import com.melnodex.utils.StringUtils;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

public class BroadCastListFragment extends CommonListFragment<BroadCastInfo> {

	@Override
	protected void initView(View view) {		
		super.initView(view);
		refreshListView.setMode(PullToRefreshBase.Mode.PULL_FROM_START); // 只允许下拉刷新
		refreshListView.setBackgroundColor(getResources().getColor(R.color.color_FFF8F8F8));
	}
	
	@Override
	protected void fetchData() {
		AppApi.getBroadCastList(activityContext, this);		
	}

	@Override
	protected CommonListAdapter<BroadCastInfo> createAdapter() {
		return new BroadCastAdapter(activityContext);
	}
	
	@Override
	public void onSuccess(AppApi.Action action, Object data) {
		super.onSuccess(action, data);
		switch (action) {
		case API_SP_GET_BROADCAST_LIST_FORM:
			// The response data is cast to BaseResponsePageObj; an empty business string returns
			// early and leaves items as they were.
			String businessObj=(String)((BaseResponsePageObj)data).getBusinessObj();
			if (StringUtils.isEmpty(businessObj)){
				return;
			}	
			items = JSONObject.parseArray(businessObj,BroadCastInfo.class);
			// Called right after items is replaced, so the single response is treated as the last
			// page.
			onLastPageReached();
			break;
		}
	}
}
