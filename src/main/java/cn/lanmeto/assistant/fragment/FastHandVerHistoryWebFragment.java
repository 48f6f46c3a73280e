/*
 * Shows the fast-hand verification history H5 page in a web view with a back button in the title
 * bar. getExtraParams builds a new map on each call holding the "ifckey" and "secret" values and
 * the shop's only code as "account". These are supplied for the base web fragment to use with the
 * page.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.TitleBarView;

import java.util.HashMap;
import java.util.Map;

public class FastHandVerHistoryWebFragment extends BaseWebFragment {


    protected Context activityContext;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_verfi_history_webview;
    }


    @Override
    protected void initViews(View view) {
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.setBackIcon(getActivity(), true);

    }


    @Override
    protected String getUrl() {
        return H5URL.FAST_HAND_HISTORY;
    }


    @Override
    protected Map<String, Object> getExtraParams() {
        Map<String, Object> map=new HashMap<>();
        map.put("ifckey", "YOUR_IFC_KEY");
        map.put("secret", "YOUR_SECRET");
        // Needs MyApplication.getShopInfo() to be set, or this call fails.
        map.put("account", MyApplication.getShopInfo().getOnlyCode());
        return map;
    }
}
