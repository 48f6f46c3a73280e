/*
 * Hosts a SimpleWebFragment in the simple web view layout; ParkingVoucherActivity opens it with a
 * url extra to show the issue records.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.SimpleWebFragment;

public class ParkVoucherRecodingWebViewActivity extends BaseActivity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simple_webview);

		final SimpleWebFragment fragment = new SimpleWebFragment();
		addFragment(R.id.fragment_container, fragment);
	}
}
