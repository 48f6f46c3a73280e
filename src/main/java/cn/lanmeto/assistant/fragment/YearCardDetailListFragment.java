/*
 * Shows a paged list of year-card records for the current shop, with a total amount and count
 * above it. The list can be narrowed to the astMobile given to newInstance and to start and end
 * dates picked from popups. getList sends two requests per load, a count request and a paged list
 * request. Both answers arrive at onSuccess or onError, which tell them apart by action id. List
 * pages go into the shared items list that the adapter shows. Picking a date or pressing the query
 * button calls requestRefreshData, which empties items before the inherited refresh runs.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.YearCardDetailListAdapter;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.bean.YearCardRecordBean;
import cn.lanmeto.assistant.bean.YearCardRecordCountBean;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.view.timepicker.TimePickPopup;
import cn.lanmeto.assistant.view.timepicker.YearDayPickPopup;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

public class YearCardDetailListFragment extends SearchListFragmet<YearCardRecordBean> implements
        View.OnClickListener {
    private static final SimpleDateFormat sdf = new SimpleDateFormat(
            "yy/MM/dd HH:mm:ss", Locale.getDefault());
    TextView startDateView;
    TextView endDateView;
    TextView queryButton;
    TextView moneyView;
    TextView countView;
    protected YearCardDetailListAdapter adapter;

    /**
     * Stores astMobile through setAstMoble on the new instance before returning it; a null value
     * later means getList leaves the aid key out of the request.
     */
    public static YearCardDetailListFragment newInstance(String astMobile) {
        YearCardDetailListFragment longPayFragment = new YearCardDetailListFragment();
        longPayFragment.setAstMoble(astMobile);
        return longPayFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // items is created here, before onCreateView, because initView hands this same list to the
        // adapter and later code clears and fills it in place.
        items = new ArrayList<>();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.fragment_year_card, null);
        super.initListView(rootView);
        initView(rootView);
        return rootView;
    }

    private void initView(View view) {
        adapter = new YearCardDetailListAdapter(activityContext);
        adapter.setData(items);
        setAdapter(adapter);
        startDateView = (TextView) view.findViewById(R.id.tv_salesummary_f_start);
        endDateView = (TextView) view.findViewById(R.id.tv_salesummary_f_end);
        queryButton = (TextView) view.findViewById(R.id.tv_submit_query);
        moneyView = (TextView) view.findViewById(R.id.tv_check_money);
        countView = (TextView) view.findViewById(R.id.tv_check_num);
        startDateView.setOnClickListener(this);
        endDateView.setOnClickListener(this);
        queryButton.setOnClickListener(this);
    }

    @Override
    public void getList() {
        HashMap<String, Object> params = new HashMap<>();
        if (null != astMobile){
            params.put("aid", astMobile);
        }
        // Date filters are read from the text shown on the two date views, not from their tags;
        // empty text means that bound is not sent.
        if (!StringUtils.isEmpty(startDateView.getText().toString())) {
            params.put("startTime", startDateView.getText().toString());
        }
        if (!StringUtils.isEmpty(endDateView.getText().toString())) {
            params.put("endTime", endDateView.getText().toString());
        }
        // sid is always sent, so MyApplication.getShopInfo() must be non-null whenever a load
        // starts.
        params.put("sid", MyApplication.getShopInfo().getShopId());
        // The count call is made before pageNo and pageSize are put into the same map, and the
        // list call follows it.
        AppApi.getYearCardRecordCount(getActivity(), params, this);
        params.put("pageNo", currentPage);
        params.put("pageSize", 10);
        AppApi.getYearCardRecordList(getActivity(), params, this);
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result) {
        if (!isAdded()) {
            return;
        }
        hideProgressDialog();
        // Both actions' results are cast to BaseResponsePageObj before the switch.
        BaseResponsePageObj responseObj = (BaseResponsePageObj) result;
        PageResult pageResult = null;
        switch (actionId) {
            case T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM:
                pageResult = responseObj.getPage();
                // A missing page or result list is reported as an error with a fixed no-data
                // message, and items is left as it was.
                if (pageResult == null || pageResult.getResult() == null) {
                    responseObj.getMessage().setMsg("无数据");
                    toResponseError(responseObj, "无数据");
                    return;
                }
                // When isLoadingMore is false the page is a fresh load, so old rows are dropped;
                // when loading more, the new page is appended after the existing rows.
                if (!isLoadingMore) {
                    this.items.clear();
                }
                toList(pageResult);
                onLastPageReached();
                break;
            case T_LANMETO_ORDER_GOODS_RECORD_COUNT_FORM:
                YearCardRecordCountBean bean = (YearCardRecordCountBean) responseObj
                        .getBusinessObj();
                // For example, extMoney 12.5 and buyNum 3 show as "￥12.5" and "X3".
                moneyView.setText("￥" + bean.getExtMoney());
                countView.setText("X" + bean.getBuyNum());
                break;
        }
    }

    @Override
    protected void requestRefreshData() {
        items.clear();
        super.requestRefreshData();
    }

    @Override
    public void onError(AppApi.Action actionId, int errorCode, String errorMsg,
                        Object result) {
        hideProgressDialog();
        if (!isAdded()) {
            return;
        }
        switch (actionId) {

            case T_LANMETO_ORDER_GOODS_RECORD_LIST_FORM:
                // List errors pass the current row count to onRefreshWhenError, while count errors
                // only show a toast and leave the summary text unchanged.
                onRefreshWhenError(items.size(), errorMsg);
                break;
            case T_LANMETO_ORDER_GOODS_RECORD_COUNT_FORM:
                ShowMessage.showToast(getActivity(), errorMsg);
                break;
        }

    }

    @Override
    public void toList(Object object) {
        PageResult pageResult = (PageResult) object;
        // currentPage and totalPage are taken from the response page, not counted locally, so the
        // inherited paging fields match the server.
        currentPage = pageResult.getPageNo();
        totalPage = pageResult.getTotalPages();
        items.addAll(pageResult.getResult());
    }

    @Override
    protected void onLastPageReached() {
        // The adapter is given the same items list again, and onRefreshWhenSuccess receives the
        // row count after this page was added.
        adapter.setData(items);
        onRefreshWhenSuccess(items.size());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_salesummary_f_start:
                pickStartDate();
                break;
            case R.id.tv_salesummary_f_end:
                pickEndDate();
                break;
            case R.id.tv_submit_query:
                // The query button clears both dates, text and tag, so the reload is sent with no
                // startTime or endTime.
                startDateView.setText("");
                startDateView.setTag(null);
                endDateView.setText("");
                endDateView.setTag(null);
                requestRefreshData();
                break;
            default:
                break;
        }
    }

    private void pickStartDate() {
        new YearDayPickPopup(getActivity(), 100, new TimePickPopup.OnTimeSaveListener() {
            @Override
            public void onTimeSave(long time, String min, String sec) {
                // The text shown, min joined to sec with a dash, is what getList later sends; the
                // time tag is not read by getList. Each pick starts a reload at once.
                startDateView.setText(min + "-" + sec);
                startDateView.setTag(time);
                requestRefreshData();
            }
        }).showHorizontalFromBottom(startDateView);

    }

    private void pickEndDate() {
        new YearDayPickPopup(getActivity(), 100, new TimePickPopup.OnTimeSaveListener() {
            @Override
            public void onTimeSave(long time, String min, String sec) {
                // Same as the start date: the shown text becomes endTime on the reload that
                // follows.
                endDateView.setText(min + "-" + sec);
                endDateView.setTag(time);
                requestRefreshData();
            }
        }).showHorizontalFromBottom(endDateView);

    }
}
