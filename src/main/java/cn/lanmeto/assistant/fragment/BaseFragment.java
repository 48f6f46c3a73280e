/*
 * Common base for the app's fragments. onCreate caches the activity as context and, when it is a
 * BaseActivity, as the target for spinner dialogs, then registers with EventBus, which onDestroy
 * undoes. onResume and onPause report page start and end to TalkingData whenever a subclass
 * returns a page name, and onFragmentVisible is raised from onResume when mFrgIsShow is set and
 * from onHiddenChanged once the view exists. It also owns one lazily built progress dialog that is
 * shown, hidden and finally dismissed.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.TalkingDataUtils;
import cn.lanmeto.assistant.widget.SpinnerDialog;

import com.melnodex.utils.ShowProgressDialog;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/**
 * fragment基础类
 */
public abstract class BaseFragment extends Fragment {
	protected Context context;
	protected ShowProgressDialog progressDialog;
	/**
	 * Public and true by default; when false, onResume does not call onFragmentVisible.
	 */
	public boolean mFrgIsShow = true;
	
	/**
	 * Set in onViewCreated, so a subclass overriding onViewCreated must call super or
	 * onHiddenChanged never reports the fragment as visible.
	 */
	private boolean mIsViewCreated = false;
	public MyApplication myApplication;
	private BaseActivity mBaseActivity;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		if(getActivity() instanceof BaseActivity) {
			// Left null for any other host, which turns the spinner dialog methods into no-ops.
			mBaseActivity = (BaseActivity)getActivity();
		}
		myApplication = MyApplication.getInstance();
		// The empty @Subscribe onEvent(String) below gives every subclass at least one subscriber
		// method, which EventBus requires when registering.
		EventBus.getDefault().register(this);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		mIsViewCreated = true;
	}

	/**
	 * 关闭对话框
	 */
	public void dismissSpinnerDialog() {
		// Without a BaseActivity host or when detached there is nothing to act on, so the call is
		// ignored; showSpinnerDialog and hideSpinnerDialog use the same two guards.
		if (mBaseActivity == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}
		mBaseActivity.dismissSpinnerDialog();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// talkingdata页面监测统计：页面开始统计
		if (!StringUtils.isEmpty(getPageName())) {
			TalkingDataUtils.onPageStart(getPageName());
		}
		/** 只有当前显示的fragment才回调可见 */
		if (mFrgIsShow) {
			onFragmentVisible();
		}
		
		/** 回到页面时关闭仍在显示的进度对话框 */
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// talkingdata页面监测统计：页面结束统计
		if (!StringUtils.isEmpty(getPageName())) {
			TalkingDataUtils.onPageEnd(getPageName());
		}
	}
	/**
	 * 由隐藏变为显示且视图已创建时回调可见
	 */
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden && mIsViewCreated){
			onFragmentVisible();
		}
	}

	@Override
	public void onDestroy() {
		// Dismissed before destruction so the dialog does not outlive the fragment.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * 返回当前页面名称，继承该监测的fragment需要覆写并返回一个字符串作为talkingdata统计页面名称
	 *
	 * @return
	 */
	protected String getPageName() {
		return null;
	}

	/******************************************************* 进度条 *******************************************************/

	public ShowProgressDialog showProgressDialog() {
		// Returns null when detached, so callers must allow for a null result.
		if (!isAdded()) {
			return null;
		}
		// Built once and reused; later calls only show it again.
		if (progressDialog == null) {
			progressDialog = ShowProgressDialog.createDialog(getActivity());
			progressDialog.setCanceledOnTouchOutside(false);
		}
		// Skips showing while the activity is finishing, yet still returns the dialog.
		if (getActivity() != null && !getActivity().isFinishing()) {
			progressDialog.show();
		}
		return progressDialog;
	}

	public void hideProgressDialog() {
		if (!isAdded()) {
			return;
		}
		try {
			if (progressDialog != null && progressDialog.isShowing()) {
				// hide keeps the dialog for reuse by the next showProgressDialog, whereas
				// onDestroy dismisses it; an IllegalArgumentException from hide is printed and not
				// passed on.
				progressDialog.hide();
			}
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	public boolean isFragmentProgressDialogShow() {
		return progressDialog != null && progressDialog.isShowing();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 为事件总线增加最简单地事件处理
	 * 
	 * @param event
	 */
	@Subscribe
	public void onEvent(String event) {
	}

	/**
	 * 当fragment在当前页面容器显示时回调
	 */
	public void onFragmentVisible() {

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	/**
	 * 处理当前window的onNewIntent事件
	 */
	public void onNewIntent() {

	}

	/************************************************************* SpinnerDialog ************************************************************/

	public void showSpinnerDialog(final SpinnerDialog.Builder builder) {
		if (mBaseActivity == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}
		mBaseActivity.showSpinnerDialog(builder);
	}

	public void hideSpinnerDialog() {
		if (mBaseActivity == null) {
			return;
		}
		if (!isAdded()) {
			return;
		}
		mBaseActivity.hideSpinnerDialog();
	}

}
