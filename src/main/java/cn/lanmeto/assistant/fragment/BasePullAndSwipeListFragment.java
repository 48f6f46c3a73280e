/*
 * Base for fragments that show an expandable list in a pull-to-refresh container, with swipe menus
 * on rows and data loaded page by page. A subclass calls initRefreshView first, which fills
 * refreshView, listView and the empty-view widgets and wires the group click listener, then
 * setAdapter, and optionally initSwipeMenu and setLastItemVisibleListener. Pulling down calls
 * loadData. Pulling up or reaching the last row goes through loadNextPage, which moves page
 * forward, stops it at totalPages and calls onPageLoad. The subclass reports back through
 * onRefreshWhenSuccess or onRefreshWhenError; both end in onFinishRefresh, which closes the
 * indicator and, when last-row loading is on, says whether more pages remain.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.http.ResponseErrorMessage;
import cn.lanmeto.assistant.utils.ViewUtils;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshSwipeExpandableListView;
import com.melnodex.widget.swipmenulistview.SwipeMenu;
import com.melnodex.widget.swipmenulistview.SwipeMenuCreator;
import com.melnodex.widget.swipmenulistview.SwipeMenuItem;
import com.melnodex.widget.swipmenulistview.SwipeMenuListView;

/**
 * 带下拉刷新和上拉加载更多的SwipeMenuListView
 */
public abstract class BasePullAndSwipeListFragment extends BaseFragment implements PullToRefreshBase.OnRefreshListener2<ExpandableListView>{
	protected PullToRefreshSwipeExpandableListView refreshView;
	protected Context activityContext;
	protected SwipeMenuListView listView;	
	protected BaseExpandableListAdapter adapter;
	/**
	 * Page numbers start at 1: onCreate resets this to 1, loadNextPage raises it, and isLastPage
	 * pulls it back to totalPages when it runs past.
	 */
	protected  int page ;
	/**
	 * Only onCreate sets this in this class, to 1; while it stays 1, the last-row listener never
	 * asks for a next page.
	 */
	protected  int totalPages;
	protected  ImageView emptyImage ;
	protected  TextView emptyText ;
	/**
	 * Set by setLastItemVisibleListener; only when it is true do the finish methods call
	 * onLoadComplete.
	 */
	protected boolean lastItemListenerSet = false;
	/**
	 * Chooses which abstract group-click hook runs; false by default, so onGroupClickSecondary
	 * runs.
	 */
	protected boolean groupClickMode;
	/**
	 * Set to true by loadNextPage; nothing in this class clears it.
	 */
	protected boolean loadingMore=false;//是否正在上拉加载更多

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = getActivity();
		lastItemListenerSet = false;	
		page = 1;
		totalPages = 1;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		return  super.onCreateView(inflater,container,savedInstanceState);
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}
	
	protected void initRefreshView(View view,int  id,PullToRefreshBase.Mode mode) {
		// The id must point to a PullToRefreshSwipeExpandableListView whose refreshable view is a
		// SwipeMenuListView, or these casts throw ClassCastException.
		refreshView =  (PullToRefreshSwipeExpandableListView)view.findViewById(id);
		listView =(SwipeMenuListView)refreshView.getRefreshableView();
		// The empty view must contain emptyDataText and emptyDataImage, because both are looked up
		// in it right after it is set.
		refreshView.getRefreshableView().setEmptyView(ViewUtils.getLoadEmptyView(getActivity()));
		emptyText = (TextView)refreshView.getRefreshableView().getEmptyView().findViewById(R.id.emptyDataText);
		emptyImage = (ImageView)refreshView.getRefreshableView().getEmptyView().findViewById(R.id.emptyDataImage);//背景动画
		refreshView.setMode(mode);
		setRefreshListener(this);	
		// A null indicator removes the default expand arrow from group rows.
		listView.setGroupIndicator(null);
		// Must come after listView is assigned above, because the group click listener is set on
		// listView.
		initOnGroupClick();
	}
	
	/**
	 * Needs initRefreshView to have run first; the adapter is kept so onRefreshWhenSuccess can
	 * call notifyDataSetChanged on it.
	 */
	public void setAdapter(BaseExpandableListAdapter  adapter){
		refreshView.getRefreshableView().setAdapter(adapter);
		this.adapter=adapter;
	}
	
	public void setRefreshListener(PullToRefreshBase.OnRefreshListener2<ExpandableListView> listener){		
		// A null listener falls back to this fragment's own pull callbacks.
		if(listener == null){
			refreshView.setOnRefreshListener(this);
		}else{
			refreshView.setOnRefreshListener(listener);
		}
	}
	
  public void initSwipeMenu(String []titles,int [] colors,SwipeMenuListView.OnMenuItemClickListener listener){
	   // Each row gets one menu item per title; if colors is given, it needs at least as many
	   // entries as titles.
	   MySwipeMenuCreator creator= new MySwipeMenuCreator(titles,colors);
	   listView.setMenuCreator(creator);
	   if(listener!=null)
		listView.setOnMenuItemClickListener(listener);
  }
    
	public void setLastItemVisibleListener() {
		this.lastItemListenerSet = true;
		refreshView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				//只有一页时不加载下一页
				if(! (totalPages==page&& totalPages==1)){
				   loadNextPage();
				}
			}
		});
	}

	private void loadNextPage() {
		// The page is raised before the check so isLastPage sees the page being asked for;
		// onPageLoad then gets true when that page was past the end.
		page++;
		boolean isLastPage = isLastPage();
		loadingMore = true;
		onPageLoad(isLastPage);
	}
	/**
	 * When the page is past the end, this shows a toast, sets page back to totalPages and calls
	 * onLastPageReached, all before onPageLoad runs.
	 */
	private boolean isLastPage() {
		boolean isLastPage = false;
		if (page > totalPages) {
			ShowMessage.ShowToast(activityContext, getString(R.string.refreshlist_lastpage));			
			isLastPage = true;
			page = totalPages;
			onLastPageReached();
		}
		return isLastPage;
	}
	
	/**
	 * Closes the refresh indicator without touching the empty view or the adapter.
	 */
	public void onRefreshList() {
		new FinishRefresh().execute();
		if (lastItemListenerSet) {
			// Passes true while pages remain: page 2 of 5 gives true, page 5 of 5 gives false.
			refreshView.onLoadComplete(page >= totalPages ? false : true);
		}
	}

	/**
	 * onRefreshWhenError:加载出现错误数据回调. <br/>
	 * 
	 */
	public void onRefreshWhenError(int action, Object error) {
		// Any positive action returns here with no change to the UI and no call to close the
		// indicator; only zero or negative actions show the empty view and the toast.
		if (action > 0) {
			return;
		}		
		showNoDataView();
		String errorMessage = getString(R.string.network_error_refresh);
		// A ResponseErrorMessage supplies its own text; any other error object keeps the generic
		// network message.
		if (error instanceof ResponseErrorMessage) {
			errorMessage = ((ResponseErrorMessage) error).getMessage();
		}		
		ShowMessage.ShowToast(activityContext, "错误信息：" + errorMessage);
		onFinishRefresh();
	}


	/**
	 * onRefreshWhenSuccess:加载数据成功回调. <br/>
	 */
	public void onRefreshWhenSuccess(int size) {
		// A size of 0 shows the empty text; any other size hides it. The adapter must already have
		// been set with setAdapter.
		if (size == 0) {			
			emptyText.setVisibility(View.VISIBLE);
		}else{			
			emptyText.setVisibility(View.INVISIBLE);
		}		
		adapter.notifyDataSetChanged();
		onFinishRefresh();
	}

	private void onFinishRefresh() {
		// The AsyncTask does nothing in the background, so onRefreshComplete runs later from
		// onPostExecute on the main thread instead of right away.
		new FinishRefresh().execute();
		if (lastItemListenerSet) {
			refreshView.onLoadComplete(page >= totalPages ? false : true);
		}
	}	
	
	
	@Override
	public void onPullDownToRefresh(PullToRefreshBase base) {
		// isRefreshing is true only when the pull really started a refresh; otherwise the labels
		// are set to the refreshing text and the indicator is closed.
		if (base.isRefreshing()) {
			refreshView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_down_refresh));
			refreshView.getLoadingLayoutProxy(false,true).setReleaseLabel(activityContext.getString(R.string.pushlist_refresh_release));
			refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(activityContext.getString(R.string.pushlist_refreshing));			
			hideNoDataView();
			loadData();
		}else {
			refreshView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_refreshing));
			refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(activityContext.getString(R.string.pushlist_refreshing));
			refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(activityContext.getString(R.string.pushlist_refreshing));
			//点击下拉又松开后只结束刷新
			new FinishRefresh().execute();
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase base) {
		if (base.isRefreshing()) {
			refreshView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_up_loading));
			refreshView.getLoadingLayoutProxy(false, true).setReleaseLabel(activityContext.getString(R.string.pushlist_loading_release));
			refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(activityContext.getString(R.string.pushlist_loading));
			hideNoDataView();
			// A pull-up loads the next page rather than reloading, and goes through the same
			// last-page check as the last-row listener.
			loadNextPage();
		}else {
			refreshView.getLoadingLayoutProxy(false, true).setPullLabel(activityContext.getString(R.string.pushlist_loading_release));
			refreshView.getLoadingLayoutProxy(false,true).setReleaseLabel(activityContext.getString(R.string.pushlist_loading_release));
			refreshView.getLoadingLayoutProxy(false, true).setRefreshingLabel(activityContext.getString(R.string.pushlist_loading_release));
			new FinishRefresh().execute();
		}
	}
	
	protected void hideNoDataView(){
		//隐藏动画
		AnimationDrawable animationDrawable=	(AnimationDrawable)emptyImage.getBackground();
		if(animationDrawable!=null&&animationDrawable.isRunning()){
			animationDrawable.stop();
			// The background is cleared only when the animation was running, so showNoDataView has
			// to set it again.
			emptyImage.setBackgroundDrawable(null);
		}	
		emptyText.setVisibility(View.INVISIBLE);
	}
	
	protected void showNoDataView(){		
		//显示动画
		emptyImage.setBackgroundResource(R.drawable.no_data_animtaion);
		AnimationDrawable animationDrawable=	(AnimationDrawable)emptyImage.getBackground();
		animationDrawable.start();	
		emptyText.setVisibility(View.VISIBLE);
	}

	/**
	 * An AsyncTask runs only once, so each call site makes a new instance; refreshInBackground and
	 * onRefreshDone are the points a subclass can override.
	 */
	protected class FinishRefresh extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			return refreshInBackground(params);
		}

		protected Void refreshInBackground(Void... params) {
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onRefreshDone(result);
		}

		protected void onRefreshDone(Void result) {
			refreshView.onRefreshComplete();
		}
	}

	protected class MySwipeMenuCreator implements SwipeMenuCreator{   
		String[]titles;
		int[] colors;
		public MySwipeMenuCreator(String[]titles,int []colors){
			this.titles=titles;
			this.colors=colors;
		}
		   @Override
		   public void create(SwipeMenu menu) {
			for(int i=0;i<titles.length;i++){
				SwipeMenuItem openItem = new SwipeMenuItem(getActivity());
			   if(colors!=null)
				openItem.setBackground(new ColorDrawable(getResources().getColor(colors[i])));
			   else
				openItem.setBackground(new ColorDrawable(getResources().getColor(R.color.red))); 
				// Each item is 90 dp wide, converted to pixels for the current screen.
				openItem.setWidth(dp2px(90));			
			   openItem.setTitle(titles[i]);
				openItem.setTitleSize(15);
				openItem.setTitleColor(Color.WHITE);
			    menu.addMenuItem(openItem);
			}
		}
		   private int dp2px(int dp) {   
		       // Example: at a display density of 2.0, 90 dp gives 180 px; the cast to int drops
		       // any fraction.
		       return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,  
		               dp, getResources().getDisplayMetrics());
		}
	}
	
	public void initOnGroupClick() {
		listView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v,
					int groupPosition, long id) {
				if (groupClickMode) {
					onGroupClickPrimary(v, groupPosition, id);
				} else {
					onGroupClickSecondary(v, groupPosition, id);
				}
				// Returning false lets the list still expand or collapse the group after the hook
				// has run.
				return false;
			}
		});
	}

	protected abstract void loadData();

	protected abstract void onGroupClickPrimary(View v, int groupPosition,
			long id);

	/**
	 * isLastPage is true when the page asked for was past totalPages and page has been set back to
	 * the last page.
	 */
	protected abstract void onPageLoad(boolean isLastPage); //true最后一页，false 不是最后一页

	protected abstract void onLastPageReached();

	protected abstract void onGroupClickSecondary(View v, int groupPosition,
			long id);
}
