/*
 * Hosts the account-book H5 page, with a back icon that finishes the host activity. Open-link
 * requests from the page are routed by parameter.type: "accountbook" opens a horizontal web view
 * with is_show false, "clerkRanking" opens a simple web view with only a back button, and any
 * other type goes to the base class.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.HorizontalSimpleWebViewActivity;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class MyAccountBookWebFragment extends BaseWebFragment implements View.OnClickListener {
	protected Context activityContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Captured in onCreate and used as the Intent source in handleOpenLink.
		activityContext = getActivity();
	}

	@Override
	protected void initViews(View view) {
		((ImageView) view.findViewById(R.id.id_titlebar_backicon)).setOnClickListener(this);
	}

	@Override
	protected String getUrl() {
		return H5URL.MY_ACCOUNT_BOOK_URL;
	}

	@Override
	protected void handleOpenLink(JSONObject json) throws JSONException {
		Intent intent = new Intent();

		// A missing "parameter" object, "type" or "url" makes these getters throw JSONException,
		// which is passed up to the caller.
		JSONObject parameter = json.getJSONObject("parameter");
		String type = parameter.getString("type");

		if (!StringUtils.isEmpty(type) && "accountbook".equals(type)) {
			intent.setClass(activityContext, HorizontalSimpleWebViewActivity.class);
			intent.putExtra("is_show", false);
			intent.putExtra("url", parameter.getString("url"));
			startActivity(intent);
		} else if (!StringUtils.isEmpty(type) && "clerkRanking".equals(type)) {
			intent.setClass(activityContext, SimpleWebViewActivity.class);
			intent.putExtra("is_show_only_back", true);
			intent.putExtra("url", parameter.getString("url"));
			startActivity(intent);
		} else {
			super.handleOpenLink(json);
		}
	}

	@Override
	public void onClick(View v) {
		// Only the back icon registers this listener, so any click closes the activity.
		getActivity().finish();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_my_account_book_web;
	}

}
