/*
 * Loads the shop's first page of orders into a list and opens an order's detail screen on tap.
 * requestGetOrderList sends the query. onSuccess hands the returned rows to the adapter and
 * onError empties it, and each also sets whether the empty text shows. The orders list given to
 * the adapter at setup is the data it starts with.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.adapter.HomeOrderListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页开单模块: the shop's latest orders. A tap opens the order and marks it viewed, which
 * takes away its "new" flag.
 */
public class HomeOrderListView extends LinearLayout implements ApiRequestListener,
        AdapterView.OnItemClickListener {

    private static final int PAGE_SIZE = 10;

    private HomeOrderListAdapter adapter;
    private TextView tvEmpty;
    private final List<MallShopOrder> orders = new ArrayList<>();

    public HomeOrderListView(Context context) {
        super(context);
        initView(context);
    }

    public HomeOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_home_order_list, this);
        ListView listView = (ListView) findViewById(R.id.lv_home_order_list);
        tvEmpty = (TextView) findViewById(R.id.tv_home_order_empty);
        adapter = new HomeOrderListAdapter(context, -2);
        adapter.setData(orders, -2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
    }

    public void requestGetOrderList() {
        HashMap<String, Object> p = new HashMap<>();
        // The shop info must already be loaded in MyApplication; both ids come from it.
        p.put("mallId", MyApplication.getShopInfo().getMallId());
        p.put("shopId", MyApplication.getShopInfo().getShopId());
        p.put("appFrom", "1");
        p.put("status", "");
        // Only the first page of PAGE_SIZE orders is asked for, with status sent empty.
        p.put("p.pageSize", PAGE_SIZE);
        p.put("p.pageNo", 1);
        AppApi.getAstOrderList(getContext(), this, p);
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result) {
        // Results of other actions sent to this listener are ignored.
        if (actionId != AppApi.Action.GET_AST_ORDER_LIST_FORM) {
            return;
        }
        PageResult<MallShopOrder> page = ((BaseResponsePageObj<MallShopOrder, Object>) result).getPage();
        // A missing page or result counts as no orders, which shows the empty text.
        List<MallShopOrder> list = page == null || page.getResult() == null
                ? new ArrayList<MallShopOrder>() : page.getResult();
        adapter.addAllItems(list);
        tvEmpty.setVisibility(list.isEmpty() ? VISIBLE : GONE);
    }

    @Override
    public void onError(AppApi.Action actionId, int errorCode, String errorMsg, Object result) {
        // A failure clears the rows and shows the empty text, even if an earlier load succeeded.
        adapter.removeAllItems();
        tvEmpty.setVisibility(VISIBLE);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The click position is used directly as the adapter index. The order must carry its
        // nested order object for getOrderNo to be read.
        MallShopOrder order = adapter.getItem(position);
        String orderNo = order.getOrder().getOrderNo();
        MyApplication.getUserInfo().setOrderNumHistory(orderNo);
        // Asks the rows to redraw after the history update, before the detail screen opens.
        adapter.notifyDataSetChanged();
        Intent intent = new Intent(getContext(), OrderDetailedActivity.class);
        // The detail screen receives the number under the key "orderno".
        intent.putExtra("orderno", orderNo);
        getContext().startActivity(intent);
    }
}
