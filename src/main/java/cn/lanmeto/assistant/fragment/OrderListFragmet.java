/*
 * Shows the shop's orders as a paged, pull-to-refresh list that can be filtered by order status.
 * The current status lives in mStatus: it is read from the host activity's intent, changed by the
 * status selector dialog or by updateData, and sent with every page request built in getList. Each
 * page arriving in toList is appended to items, and onLastPageReached hands the whole list to the
 * adapter. Tapping an order opens its detail screen. Only under the paid status does a long press
 * show a running total up to that order and the scroll listener show a date section header.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.OrderDetailedActivity;
import cn.lanmeto.assistant.adapter.OrderListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.MallShopOrder;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.listener.DateSectionScrollerListener;
import cn.lanmeto.assistant.pos.utils.PosOrderUploadManager;
import cn.lanmeto.assistant.utils.DateSectionUtils;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.utils.TalkingDataUtils;
import cn.lanmeto.assistant.view.CommonDialog;
import cn.lanmeto.assistant.view.OrderStatusSelectorDlg;
import cn.lanmeto.assistant.view.SelectorListDlg;
import cn.lanmeto.assistant.view.SimpleTextViewGroup;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * 订单列表页面
 */
public class OrderListFragmet extends SearchListFragmet<MallShopOrder> implements AdapterView.OnItemClickListener, AdapterView.OnItemLongClickListener, SelectorListDlg.OnListSelectorChanged, SimpleTextViewGroup.OnSimpleTextViewGroupListener {
    /**
     * Order status filter. OrderConstants.ORDER_TYPE_ALL means no filter, which getList sends as
     * an empty status.
     */
    private int mStatus;
    private SimpleTextViewGroup mFilterGroup;
    private OrderListAdapter mAdapter;
    private LinearLayout sortLayout;
    private TextView sortTime;
    private OrderStatusSelectorDlg mStatusSelector;

    /**
     * Stores the assistant mobile through setAstMoble so getList can send it as astMobile.
     */
    public static OrderListFragmet newInstance(String astMobile) {
        OrderListFragmet fragment = new OrderListFragmet();
        fragment.setAstMoble(astMobile);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        items = new ArrayList<>();
        // The status starts from the activity's "orderType" extra and falls back to all orders
        // when the extra is absent.
        mStatus = getActivity().getIntent().getIntExtra("orderType", OrderConstants.ORDER_TYPE_ALL);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_order_list, null);
        super.initListView(v);
        initView(v);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Each time the view is created, pending POS orders are handed to the upload manager.
        PosOrderUploadManager.getInstance().uploadOrder(context);
    }

    private void initView(View v) {
        // The adapter gets the status so it can render rows for that filter. onLastPageReached
        // passes the status again with each new data set.
        mAdapter = new OrderListAdapter(context, this.mStatus);
        setAdapter(mAdapter);
        refreshListView.getRefreshableView().setHeaderDividersEnabled(false);
        refreshListView.getRefreshableView().setOnItemClickListener(this);
        refreshListView.getRefreshableView().setOnItemLongClickListener(this);

        initStatusAndAppraiseFilterView(v);
        sortLayout = (LinearLayout) v.findViewById(R.id.sortLayout);
        sortTime = (TextView) v.findViewById(R.id.sortTime);
        // The scroll listener shares sortLayout, sortTime and the adapter, and uses the adapter as
        // the date section indexer for the floating header.
        listView.setOnScrollListener(new MyScrollerListener(sortLayout, sortTime, mAdapter));

    }


    private void initStatusAndAppraiseFilterView(View v) {
        mFilterGroup = (SimpleTextViewGroup) v.findViewById(R.id.stvg_filter_by);
        mFilterGroup.initTextViewGroup(null, null, 0, this);

        mStatusSelector = new OrderStatusSelectorDlg(getActivity(), mStatus);
        // A choice picked in the selector dialog is also written into the filter group's label.
        mStatusSelector.getSelectedItem(new SelectorListDlg.OnListSelectorChanged() {

            @Override
            public void onListSelectorChanged(SelectorListDlg dlg, int oldId, String date) {
                mFilterGroup.setText(dlg.getSelectorId(), date);
            }
        });


    }

    /**
     * Builds the request for page currentPage at 20 orders per page, scoped to the current mall
     * and shop. astMobile and mobile are sent only when set. This fragment is passed as the
     * listener for the reply.
     */
    @Override
    public void getList() {

        HashMap<String, Object> p = new HashMap<>();
        if (astMobile != null) {
            p.put("astMobile", astMobile);
        }
        if (phoneNum != null) {
            p.put("mobile", phoneNum);
        }
        p.put("mallId", MyApplication.getShopInfo().getMallId());
        p.put("shopId", MyApplication.getShopInfo().getShopId());
        p.put("appFrom", "1");
        if (mStatus != OrderConstants.ORDER_TYPE_ALL)
            p.put("status", mStatus);
        else
            p.put("status", "");

        p.put("p.pageSize", 20);
        p.put("p.pageNo", currentPage);
        AppApi.getAstOrderList(getActivity(), this, p);

    }

    /**
     * Takes the page number and total page count from the server reply. It appends this page's
     * orders to items rather than replacing the earlier ones.
     */
    @Override
    public void toList(Object pgObj) {
        PageResult<MallShopOrder> result = (PageResult<MallShopOrder>) pgObj;
        currentPage = result.getPageNo();
        totalPage = result.getTotalPages();
        this.items.addAll(result.getResult());

    }


    @Override
    public void onEvent(String action) {
        LogUtils.e("action:" + action);
        if ("refreshOrderList".equals(action)) {
            requestRefreshData();
        }
    }


    @Override
    protected void onLastPageReached() {
        mAdapter.setData(items, mStatus);
        onRefreshWhenSuccess(items.size());
    }


    @Override
    public void onItemClick(AdapterView arg0, View view, int pos, long arg3) {
        setTalkingData("点击列表");
        // The item is read through the AdapterView's own adapter, which accounts for the list
        // header. The long-press path instead indexes items directly and subtracts one.
        MallShopOrder mShopOrder = (MallShopOrder) arg0.getAdapter().getItem(pos);
        Bundle bundle = new Bundle();
        bundle.putString("orderno", mShopOrder.getOrder().getOrderNo());
        Intent intent = new Intent(getActivity(), OrderDetailedActivity.class);
        intent.putExtras(bundle);
        startActivityForResult(intent, 2);
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        // Long press is handled only for the paid filter. Elsewhere it returns false, so the press
        // counts as unhandled.
        if (mStatus != OrderConstants.ORDER_TYPE_PAID) {
            return false;
        }
        showClickItemSalesAccount(position);
        return true;
    }

    private void showClickItemSalesAccount(int position) {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss", Locale.getDefault());
        // The position counts the list header row, so the order's index in items is one less.
        int realPosition = position - 1;
        MallShopOrder mallShopOrder = items.get(realPosition);
        BigDecimal sum = new BigDecimal("0.00");
        // Sums the origin price of every order from the top of the list through the pressed one.
        // For example, pressing position 3 gives realPosition 2 and adds items 0, 1 and 2: 10.00 +
        // 5.50 + 2.00 gives 17.50. Each price string is parsed with BigDecimal, so a non-decimal
        // price throws.
        for (int i = 0; i <= realPosition; i++) {
            MallShopOrder tmpMallShopOrder = items.get(i);
            String price = tmpMallShopOrder.getOrder().getOriginPrice();
            BigDecimal tmpDecimal = new BigDecimal(price);
            sum = tmpDecimal.add(sum);
        }

        // The dialog shows the pressed order's pay time, formatted as yy/MM/dd HH:mm:ss, together
        // with the running total.
        CommonDialog commonDialog = new CommonDialog(context, "总计金额",
                String.format(Locale.getDefault(), getString(R.string.total_account_dialog),
                        dateFormat.format(new Date(mallShopOrder.getOrder().getPayDoneTime())),
                        sum.toString()), "我知道了", null);
        commonDialog.show();
    }


    /**
     * Switches the filter from outside the fragment and reloads. The filter label changes only
     * when the selector knows a name for the new status.
     */
    public void updateData(int orderType) {
        mStatus = orderType;
        requestRefreshData();
        String filterName = mStatusSelector.getNameById(orderType);
        if (filterName != null) {
            mFilterGroup.setText(mStatusSelector.getSelectorId(), filterName);
        }
    }

    @Override
    public void onTextViewUnSelected(int selectorId, int itemId) {

    }

    @Override
    public void onTextViewSelected(int selectorId, int itemId) {
        // Only the order status entry of the filter group opens the selector, which is anchored at
        // the list.
        if (itemId == R.id.rl_order_list_orderstatus) {
            mStatusSelector.show(refreshListView, this);
        }

    }


    @Override
    public void onListSelectorChanged(SelectorListDlg dlg, int oldId, String date) {
        // A call with id -1 and no text carries no choice. Only the filter group's selection is
        // restored, and nothing is reloaded.
        if (oldId == -1 && date == null) {
            mFilterGroup.setSelected(0, true);
            return;
        }
        if (dlg.getSelectorId() == R.id.rl_order_list_orderstatus) {
            // For the status selector, the id passed as oldId becomes the new status filter. The
            // label is then updated, the event tracked and the list reloaded.
            mStatus = oldId;
        }
        mFilterGroup.setSelected(0, true);
        mFilterGroup.setText(dlg.getSelectorId(), date);
        setTalkingData("筛选_" + date);
        requestRefreshData();
    }

    @Override
    public void setTalkingData(String s) {
        // Event ids join the page name, "_" and the label. A filter choice, for example, is
        // recorded as the page name followed by _筛选_ and the chosen text.
        TalkingDataUtils.onEvent(getPageName(), getPageName() + "_" + s);
    }

    @Override
    protected String getPageName() {
        return "订单列表";
    }

    private class MyScrollerListener extends DateSectionScrollerListener {

        public MyScrollerListener(View topView, TextView topTextView, DateSectionUtils.DateSectionIndexer datesectionIndexer) {
            super(topView, topTextView, datesectionIndexer);
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // The date header is used only for the paid filter. Under every other status the
            // header layout is hidden on each scroll.
            if (mStatus != OrderConstants.ORDER_TYPE_PAID) {
                sortLayout.setVisibility(View.GONE);
            } else {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }
    }

}
