package cn.lanmeto.assistant.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.TitleBarView;

import org.json.JSONException;
import org.json.JSONObject;

public class ExpressDeliveryOrderListFragment extends BaseWebFragment implements View.OnClickListener {

    protected Context activityContext;




    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();

        handleIntent();


    }
    @Override
    public void onResume() {
        // Runs on every resume, including returns from other screens, so the page reloads its
        // list. Only a page of the app's own H5 host is sent the user's data.
        super.onResume();
        //通知页面刷新
        refreshPage();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_simple_webview;
    }


    @Override
    protected void initViews(View view) {
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBar.setBackIcon(getActivity(), true);
        titleBar.findViewById(R.id.ivClosePage).setVisibility(View.GONE);

    }

    private void handleIntent() {

    }


    @Override
    protected String getUrl() {
        // Formatting with no arguments yields the template itself; a literal % in it would have to
        // be written %%.
        return String.format(H5URL.WULIU_ORDER_LIST_URL);
    }


    @Override
    protected void onUnknownAction(JSONObject json) throws JSONException {

    }

    @Override
    public void onClick(View v) {
        getActivity().finish();
    }

}
