/*
 * Shows FastHandVerHistoryWebFragment in the simple web-view layout's fragment container.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.FastHandVerHistoryWebFragment;

public class FastHandVerifiActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);
		addFragment(R.id.fragment_container, new FastHandVerHistoryWebFragment());
	}
}
