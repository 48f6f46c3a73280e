/*
 * Shows a card list on the shared me-or-all filter layout. Its only screen-specific part is
 * getFragment, which builds the list fragment for a given filter data string.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.fragment.DouyinCardListFragment;

public class DouyinCardListActivity extends MeOrAllFilterActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_list_filter_bymeorall);
		// Called after setContentView so the layout's views already exist.
		setupTitleBar();
	}

	@Override
	public BaseFragment getFragment(String data) {
		return DouyinCardListFragment.newInstance(data);
	}

}
