/*
 * Wires four bottom tab views to four fragments hosted in one container. Picking a tab, whether by
 * click, by index or from saved state, marks that tab selected and shows its fragment while hiding
 * the rest. The fragments are created once at construction and added to the container on first
 * show; activity results are forwarded to all of them. The selected tab id is the shared state
 * that is saved and restored with the instance state.
 */
package cn.lanmeto.assistant.widget;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.AnaylsisFragmet;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.fragment.HomeFragment;
import cn.lanmeto.assistant.fragment.SummaryFragmet;
import cn.lanmeto.assistant.fragment.UserCenterFragment;
import cn.lanmeto.assistant.view.SimpleTextImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 桌面底部的标签页控制
 */
public class DeskTabBar implements View.OnClickListener {

	private FragmentActivity activity;
	private List<SimpleTextImageView> tabs;
	private List<FragmentBean> frgs;
	private int curPageId = R.id.tv_desk_tab_home;
	private String CURRENT_PAGE = "current_page";

	public DeskTabBar(FragmentActivity activity) {
		this.activity = activity;
		initTabViews();
	}

	/**
	 * Maps index 1, 2 and 3 to the analysis, summary and user-center tabs; 0 and any other value
	 * fall back to home.
	 */
	public void selectCurrentPage(int curPageIndex) {
		switch (curPageIndex) {
			case 1:
				curPageId = R.id.tv_desk_tab_analysis;
				break;
			case 2:
				curPageId = R.id.tv_desk_tab_summary;
				break;
			case 3:
				curPageId = R.id.tv_desk_tab_usercenter;
				break;
			default:
				curPageId = R.id.tv_desk_tab_home;
		}
		selectFragment(curPageId);
	}

	/**
	 * 初始化页面
	 */
	private void initTabViews() {
		tabs = new ArrayList<SimpleTextImageView>();
		frgs = new ArrayList<FragmentBean>();
		addTab(R.id.tv_desk_tab_home, HomeFragment.newInstance());
		addTab(R.id.tv_desk_tab_analysis, AnaylsisFragmet.newInstance());
		addTab(R.id.tv_desk_tab_summary, SummaryFragmet.newInstance());
		addTab(R.id.tv_desk_tab_usercenter, UserCenterFragment.newInstance());
	}

	/**
	 * The tab view is looked up in the activity, so the activity's layout must already contain it,
	 * or setOnClickListener fails on null. The tab id doubles as the fragment key that
	 * selectFragment matches on.
	 */
	private void addTab(int id, BaseFragment frg) {
		SimpleTextImageView tv = (SimpleTextImageView) activity.findViewById(id);
		tv.setOnClickListener(this);
		tabs.add(tv);
		frgs.add(new FragmentBean(id, frg));
	}

	@Override
	public void onClick(View v) {
		selectFragment(v.getId());
	}

	private void selectFragment(int id) {
		curPageId = id;
		for (SimpleTextImageView v : tabs) {
			v.setSelected(v.getId() == curPageId);
		}
		for (FragmentBean bean : frgs) {
			setFragmentStatus(bean, bean.id == id);
		}
	}

	/**
	 * Each fragment gets its own transaction, and isAdded makes add happen only on the first show.
	 * commitAllowingStateLoss lets the switch run even after the activity state has been saved.
	 */
	private void setFragmentStatus(FragmentBean bean, boolean isShow) {
		FragmentTransaction ftrans = activity.getSupportFragmentManager().beginTransaction();
		if (isShow) {
			if (!bean.isAdded) {
				ftrans.add(R.id.fl_frg_container, bean.frg);
			}
			ftrans.show(bean.frg);
			bean.isAdded = true;
			bean.frg.mFrgIsShow = true;
		} else {
			bean.frg.mFrgIsShow = false;
			ftrans.hide(bean.frg);
		}
		ftrans.commitAllowingStateLoss();
	}

	private class FragmentBean	{
		public FragmentBean(int id, BaseFragment frg) {
			this.id = id;
			this.frg = frg;
		}
		public int id;
		public BaseFragment frg;
		public boolean isAdded = false;
	}

	//保存当前选中的标签页
	public void onSaveInstanceState(Bundle outState) {
		outState.putInt(CURRENT_PAGE, curPageId);
	}

	//恢复当前选中的标签页
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		curPageId = savedInstanceState.getInt(CURRENT_PAGE);
		selectFragment(curPageId);
	}

	/**
	 * Forwards the result to every fragment, whether it is shown or hidden.
	 */
	public void handleResult(int requestCode, int resultCode, Intent data) {
		for (int i = 0; i < frgs.size(); i++) {
			frgs.get(i).frg.onActivityResult(requestCode, resultCode, data);
		}
	}
}
