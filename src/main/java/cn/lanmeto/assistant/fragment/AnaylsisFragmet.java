/*
 * Shows, in a grid, the analysis modules the current user may open. Each time the fragment becomes
 * visible and on every pull-down, AuthHaveModel requests the model list with this fragment as
 * listener. onSuccess ends the refresh animation, keeps only the analysis-type models through
 * addModelsByType, and shows either the grid or a no-permission tip; onError ends the refresh,
 * empties the grid and toasts the message. mAuthHaveModel is created in onViewCreated, and
 * BaseFragment raises onFragmentVisible from onResume or onHiddenChanged, both of which come after
 * the view exists.
 */
package cn.lanmeto.assistant.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.AuthModelListAdapter;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.model.AuthHaveModel;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshScrollView;

import java.util.List;

public class AnaylsisFragmet extends BaseFragment implements ApiRequestListener,
        PullToRefreshBase.OnRefreshListener<ScrollView> {
    private GridView gridView;
    private TextView tvEmptyTip;
    private AuthModelListAdapter mModelsAdapter;
    private AuthHaveModel mAuthHaveModel;
    private PullToRefreshScrollView scrollView;

    /**
     * Factory with no arguments; the fragment reads nothing from a bundle.
     */
    public static AnaylsisFragmet newInstance() {
        AnaylsisFragmet fragment = new AnaylsisFragmet();
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_desk_anaylsis, container, false);
        initTitleBar(rootView);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mAuthHaveModel = new AuthHaveModel(context);
    }

    @Override
    public void onFragmentVisible() {  //fragment可见
        super.onFragmentVisible();
        // Runs on every visibility change, so the list is requested again each time the fragment
        // is shown.
        mAuthHaveModel.requestHaveModelList(this);   //请求数据
    }

    /**
     * 初始化头部
     */
    private void initTitleBar(View view) {
        TitleBarView tb_desk_anaylsis = (TitleBarView) view.findViewById(R.id.tb_desk_anaylsis);
        //隐藏左边返回按钮
        tb_desk_anaylsis.getBackIcon().setVisibility(View.GONE);
        tb_desk_anaylsis.setTitle("分析");
    }

    private void initView(View rootView) {
        scrollView = (PullToRefreshScrollView) rootView.findViewById(R.id.analysisScrollview);
        // Only a pull from the top triggers onRefresh; there is no pull-up loading here.
        scrollView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        gridView = (GridView) rootView.findViewById(R.id.gv_desk_anaylsis);
        tvEmptyTip = (TextView) rootView.findViewById(R.id.tvEmptyTip);
        mModelsAdapter = new AuthModelListAdapter(context);
        gridView.setAdapter(mModelsAdapter);
        scrollView.setOnRefreshListener(this);
    }

    /**
     * Clears the adapter before hiding the grid so stale models do not reappear when the grid is
     * made visible again.
     */
    private void showEmpty(String tip) {
        mModelsAdapter.removeAllModel();
        gridView.setVisibility(View.GONE);
        tvEmptyTip.setText(tip);
        tvEmptyTip.setVisibility(View.VISIBLE);
    }

    @Override
    public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
        mAuthHaveModel.requestHaveModelList(this);   //请求数据
    }

    @Override
    public void onSuccess(AppApi.Action tag, Object object) {
        switch (tag) {
            case API_GET_MODEL_LIST_FORM:
                // Ends the pull animation whether the request came from a pull or from
                // onFragmentVisible.
                scrollView.onRefreshComplete();  //刷新结束
                // 返回成功结果
                List<AuthModelListResponse> mModels = AuthHaveModel.addModelsByType(AuthHaveModel.MODEL_ANALYSIS, (List<AuthModelListResponse>) object);
                // Example: if the response holds five models and none is of the analysis type, the
                // filtered list is empty and the no-permission tip replaces the grid.
                if (mModels.size() == 0) {   //筛选后数据为0
                    showEmpty("当前用户无权限查看分析数据");
                    return;
                }

                tvEmptyTip.setVisibility(View.GONE);
                gridView.setVisibility(View.VISIBLE);
                mModelsAdapter.addModel(mModels);  //刷新数据
                break;
            default:
        }
    }

    @Override
    public void onError(AppApi.Action tag, int errorNo, String errorMsg, Object object) {
        switch (tag) {
            case API_GET_MODEL_LIST_FORM:
                scrollView.onRefreshComplete();  //刷新结束
                // On failure the models shown so far are discarded rather than kept.
                showEmpty("无数据");
                ShowMessage.ShowToast(context, errorMsg);
                break;
            default:
                break;
        }

    }
}
