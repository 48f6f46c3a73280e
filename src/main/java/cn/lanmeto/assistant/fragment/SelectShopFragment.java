/*
 * Lets the user pick a shop from a list fetched from the server. Once the view exists it sets up
 * the list with pull gestures turned off, binds a SelectShopAdapter and asks AppApi for the shops
 * with this fragment as listener. onSuccess puts the returned list into the adapter, and onError
 * shows the server message. Tapping a row stores that shop's sid and only-code in the ShopInfo
 * singleton, opens DeskActivity and closes the host activity.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.DeskActivity;
import cn.lanmeto.assistant.adapter.SelectShopAdapter;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.bean.AstShopsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.List;

/**
 * 用于店员选择门店的页面
 */
public class SelectShopFragment extends BasePRListFragment implements AdapterView.OnItemClickListener, ApiRequestListener {

    /**
     * Created in onViewCreated before the fetch starts and before the click listener is set, so
     * the callbacks and onItemClick can count on it being non-null.
     */
    private SelectShopAdapter mAdapter;

    public static SelectShopFragment newInstance() {
        return new SelectShopFragment();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_select_shop, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {

        initRefreshList(view, R.id.listview, null);
        // Pull gestures are disabled, so loads come only from requestRefreshData, called here and
        // from onLastPageReached.
        refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        mAdapter = new SelectShopAdapter(activityContext);
        setAdapter(mAdapter);
        listView.setOnItemClickListener(this);
        TitleBarView titleBarView = (TitleBarView) view.findViewById(R.id.title_bar);
        titleBarView.setTitle("请选择门店");
        titleBarView.setBackIcon(getActivity(), true);
        // Starts the shop fetch; the result comes back through onSuccess or onError under
        // API_GET_AST_SHOPS_FORM.
        requestRefreshData();
        super.onViewCreated(view, savedInstanceState);
    }


    /**
     * Left empty; this screen loads only through requestRefreshData.
     */
    @Override
    protected void loadData(boolean refresh) {
    }

    @Override
    protected void requestRefreshData() {
        AppApi.getAstViewShops(activityContext, this);
    }

    /**
     * Reaching the end of the list reloads the whole shop list instead of asking for a further
     * page.
     */
    @Override
    protected void onLastPageReached() {
        requestRefreshData();
    }


    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        switch (action) {
            case API_GET_AST_SHOPS_FORM:
                // The shops arrive as the response's business object, and refreshData replaces the
                // adapter's contents with them.
                BaseResponsePageObj<Object, List<AstShopsBean>> bean = (BaseResponsePageObj<Object, List<AstShopsBean>>) obj;
                List<AstShopsBean> shopList = bean.getBusinessObj();
                mAdapter.refreshData(shopList);

                break;

        }
    }

    @Override
    public void onError(AppApi.Action action, int errCode, String errMsg, Object eobj) {
        switch (action) {
            case API_GET_AST_SHOPS_FORM:
                ShowMessage.ShowToast(activityContext, errMsg);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        AstShopsBean bean = mAdapter.getItem((int) id);
        // The chosen shop's sid and only-code go into the app-wide ShopInfo singleton, where later
        // screens can read the selection.
        ShopInfo.getInstance().setShopId(bean.getSid());
        ShopInfo.getInstance().setOnlyCode(bean.getOnlyCode());
        startActivity(new Intent(activityContext, DeskActivity.class));
        // Finishing the host activity takes the picker off the back stack, so going back from
        // DeskActivity does not return here.
        getActivity().finish();
    }

}
