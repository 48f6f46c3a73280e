/*
 * Hosts CSServicerFragment in a container layout and forwards activity results and touch handling
 * to it. When the activity is recreated, it reuses the fragment already attached instead of adding
 * another. A touch anywhere may hide the fragment's input box, and leaving the page logs an
 * analytics event.
 */
package cn.lanmeto.assistant.customservicer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.MotionEvent;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.utils.TalkingDataUtils;

public class CSServicerActivity extends BaseActivity {

	private CSServicerFragment chatFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_container);

		Fragment temp = findFragment(R.id.id_container_fragment);

		// A null lookup means a fresh start; otherwise the restored fragment is reused, which
		// avoids a second copy in the container.
		if (temp == null) {
			chatFragment = CSServicerFragment.newInstance();
			addFragment(R.id.id_container_fragment, chatFragment);
		} else {
			chatFragment = (CSServicerFragment) temp;
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		TalkingDataUtils.onEvent(getPageName(), "客服聊天_返回");
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Forwarded to the fragment before the base handling runs.
		chatFragment.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {

		// The touched state is cleared before dispatch. The hide check runs only after super has
		// delivered the event and only for ACTION_DOWN, so the check sees how this touch was
		// handled.
		chatFragment.getInputBox().isTouched(false);

		boolean ret = super.dispatchTouchEvent(ev);

		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			chatFragment.getInputBox().hideInputboxWhenTouchOther();
		}

		return ret;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected String getPageName() {
		return "客服聊天页";
	}
	

}
