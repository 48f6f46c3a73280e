/*
 * Base for searchable paged lists that load through getList and fill items from a page result
 * through toList, both supplied by subclasses. Refreshes and phone-number searches reset to page
 * 1, show progress and call getList. onSuccess checks the reply, clears items unless loading more,
 * delegates to toList and then reports completion through onLastPageReached. Subclasses must
 * assign items before any reply arrives, as both response handlers read it.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi.Action;
import cn.lanmeto.assistant.http.ResponseErrorMessage;
import cn.lanmeto.assistant.view.PhoneNumSearchView;

import com.melnodex.utils.StringUtils;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

public abstract class SearchListFragmet<T> extends BasePRListFragment implements ApiRequestListener,
		PhoneNumSearchView.OnPhoneNumSearch {
	protected MyApplication app;
	protected View rootView;
	protected PhoneNumSearchView phoneSearchView;
	protected List<T>  items;
	/**
	 * Null until the first search; later refreshes keep the last searched value.
	 */
	protected String phoneNum = null;
	protected String astMobile;

	public void setAstMoble(String astMobile) {
		this.astMobile = astMobile;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = getActivity();
		app = (MyApplication) getActivity().getApplication();
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		requestRefreshData();
	}

	protected void initListView(View rootView) {
		initRefreshList(rootView, R.id.id_common_list,null);
		// BOTH enables pulling from both the top and the bottom of the list.
		refreshListView.setMode(PullToRefreshBase.Mode.BOTH);
		phoneSearchView = (PhoneNumSearchView) rootView.findViewById(R.id.id_phone_search);
		phoneSearchView.setOnPhoneNumSearch(this);
	}

	/**
	 * 下拉刷新
	 */
	@Override
	protected void requestRefreshData() {
		this.isLoadingMore = false;
		this.currentPage = 1;
		showProgressDialog();
		getList();
	}

	@Override
	protected void loadData(boolean isFooter) {
		if (isFooter) {
			return;
		}

		showProgressDialog();
		getList();
	}

	public abstract void getList();

	@Override
	public void onSuccess(Action actionId, Object rson) {
		if (!isAdded()) {
			return;
		}
		this.hideProgressDialog();

		BaseResponsePageObj response = (BaseResponsePageObj) rson;
		PageResult page = response.getPage();

		// Replies for the douyin card list action skip the null-page check, so toList can receive
		// a null page for that action.
		if (! Action.API_SP_GET_DOUYIN_CARD_LIST_FORM.equals(actionId)) {
			if(page == null || page.getResult() == null){
				// Any response message is overwritten first, so toResponseError reports "无数据"
				// here.
				if (response.getMessage() != null) {
					response.getMessage().setMsg("无数据");
				}
				toResponseError(response,"无数据");
				return;
			}
		}

		// A refresh replaces the rows; a load-more keeps the existing rows and lets toList add to
		// them.
		if (!this.isLoadingMore) {
			items.clear();
		}
		toList(page);

		onLastPageReached();
	}

	@Override
	public void onError(Action actionId, int code, String message, Object model) {
		this.hideProgressDialog();
		if (!isAdded()) {
			return;
		}

		onRefreshWhenError(items.size(), message);
	}

	public void toResponseError(BaseResponsePageObj response,String message){
		ResponseErrorMessage rem = new ResponseErrorMessage();
		// A non-empty server message wins and carries the response code; otherwise the fallback
		// text is used without a code.
		if(response.getMessage() != null && ! StringUtils.isEmpty(response.getMessage().getMsg())){
			rem.setMessage(response.getMessage().getMsg());
			rem.setCode(response.getCode());
		}else{
			rem.setMessage(message);
		}

		onRefreshWhenError(items.size(), rem);
	}

	public void setSearchTypeAndHint(int type, String hint) {
		phoneSearchView.setSearchTypeAndHint(type, hint);
	}

	@Override
	public void onPhoneNumSearch(String phoneNum) {
		// Stored before the refresh so that the request built in getList can include the search
		// term.
		this.phoneNum = phoneNum;
		setTalkingData("搜索");
		this.requestRefreshData();
	}

	public void setTalkingData(String id) {

	}

	public abstract void toList(Object obj);

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
