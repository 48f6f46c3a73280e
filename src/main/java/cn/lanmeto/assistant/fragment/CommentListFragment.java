/*
 * Shows a shop's comment list below a header that holds the score summary and a tag filter.
 * onCreate reads the mall, shop and tag ids from the intent and builds two query helpers, and both
 * report to this fragment's onSuccess and onError, which tell their replies apart by action. The
 * info reply sets the activity title, the score view and the tags. The list reply updates paging
 * and passes its rows to divideContent, which clears the adapter on a fresh load and appends
 * otherwise. Picking a tag stores its id and reloads from page 1.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.BaseActivity;
import cn.lanmeto.assistant.activity.CommentDetailWebActivity;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.PageResult;
import cn.lanmeto.assistant.comment.adapter.CommentListAdapter;
import cn.lanmeto.assistant.comment.bean.CommentBean;
import cn.lanmeto.assistant.comment.bean.CommentScoreBean;
import cn.lanmeto.assistant.comment.bean.TagBean;
import cn.lanmeto.assistant.comment.model.CommentInfo;
import cn.lanmeto.assistant.comment.model.CommentList;
import cn.lanmeto.assistant.comment.views.CommentListScore;
import cn.lanmeto.assistant.comment.views.CommentTagView;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.view.LabelPanelView;

import com.melnodex.utils.ShowMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 点评列表页
 */
public class CommentListFragment extends BasePRListFragment implements
        View.OnClickListener,
        AdapterView.OnItemClickListener,
        ApiRequestListener,
        LabelPanelView.OnLabelPanelSelected {

    private long mallId;
    private long shopId;
    private long tagId;

    private CommentList listCallback;
    private CommentInfo infoCallback;

    private CommentListAdapter listAdapter;
    private CommentListScore scoreView;
    private CommentTagView tagView;
    private View moreComment;

    private int contentTag = 0;

    public static CommentListFragment newInstance() {
        return new CommentListFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activityContext = getActivity();
        Intent intent = getActivity().getIntent();
        // A missing extra gives -1. tagId -1 is also the value set when a tag selection is
        // cleared.
        mallId = intent.getLongExtra("mallId", -1);
        shopId = intent.getLongExtra("shopid", -1);
        tagId = intent.getLongExtra("tagId", -1);
        // Both helpers are built once with the mall and shop ids. Only tagId changes later, and it
        // is passed on each list query.
        listCallback = new CommentList(getActivity(), mallId, shopId);
        infoCallback = new CommentInfo(getActivity(), mallId, shopId);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_comment_list, container, false);
        initView(rootView);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog();
        // The info and the first list page are requested together. Both replies call
        // hideProgressDialog, so the dialog closes when the first reply arrives.
        infoCallback.queryData(this);
        requestRefreshData();
    }

    private void initView(View rootView) {

        initRefreshList(rootView, R.id.prl_comment_list, null);

        setLastItemVisibleListener();
        listAdapter = new CommentListAdapter(activityContext);
        setAdapter(listAdapter);
        refreshListView.getRefreshableView().setOnItemClickListener(this);

        // The header goes in as a list header view, which shifts row positions; onItemClick allows
        // for this.
        initHeader();

        initMoreShow();
    }

    private void initHeader() {
        View view = View.inflate(getActivity(), R.layout.include_comment_list_info, null);
        refreshListView.getRefreshableView().addHeaderView(view);
        scoreView = new CommentListScore(getActivity(), view);
        tagView = (CommentTagView) view.findViewById(R.id.ctv_comment_show_tags);
    }

    private void initMoreShow() {
        moreComment = View.inflate(getActivity(), R.layout.include_comment_list_more, null);
        // The footer stays hidden until setMoreComment(true) is called.
        moreComment.setVisibility(View.GONE);
        refreshListView.getRefreshableView().addFooterView(moreComment);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void requestRefreshData() {
        // A refresh always restarts at page 1 with the current tagId. Clearing isLoadingMore makes
        // divideContent drop the old rows.
        currentPage = 1;
        isLoadingMore = false;
        listCallback.queryData(currentPage, tagId, this);
    }

    @Override
    protected void loadData(boolean isLoadMore) {
        // Load-more calls are ignored here. Any other call refetches currentPage with a progress
        // dialog, as the "more" footer click does.
        if (isLoadMore) return;
        showProgressDialog();
        listCallback.queryData(currentPage, tagId, this);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object businessObj) {
        hideProgressDialog();
        switch (action) {
            case API_SP_GET_COMMENT_INFO_FORM: {
                CommentScoreBean scoreBean = (CommentScoreBean) businessObj;
                // With no score data, the score and tag views are hidden, and the title is left
                // unchanged.
                if (scoreBean == null) {
                    scoreView.setVisable(View.GONE);
                    tagView.setVisibility(View.GONE);
                    return;
                }
                setTitle(scoreBean);
                scoreView.show(scoreBean.getScore(), scoreBean.getScoreItems());
                // The tags are drawn with the current tagId selected and this fragment as the
                // selection listener.
                tagView.showAsClick(scoreBean.getKeytag(), tagId, 2, this);
            }
            break;
            case API_SP_GET_COMMENT_LIST_FORM: {
                // The server's page number and total pages replace the local ones.
                PageResult<CommentBean> pageResult = ((BaseResponsePageObj<CommentBean, Object>) businessObj).getPage();
                List<CommentBean> commentList = pageResult.getResult();
                currentPage = pageResult.getPageNo();
                totalPage = pageResult.getTotalPages();
                divideContent(commentList);
            }
            break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errorCode, String desc, Object reserveObj) {
        hideProgressDialog();
        switch (action) {
            case API_SP_GET_COMMENT_INFO_FORM:
                ShowMessage.ShowToast(getActivity(), desc);
                break;
            case API_SP_GET_COMMENT_LIST_FORM:
                // The error text is shown in the empty view, and the current row count goes to the
                // base class.
                emptyText.setText(desc);
                onRefreshWhenError(listAdapter.getData().size(), desc);
                break;
        }
    }

    private void setTitle(CommentScoreBean scoreBean) {
        BaseActivity activity = (BaseActivity) getActivity();
        String title = scoreBean.getName();
        int commentCount = scoreBean.getCommentCount();
        // Counts from 1 to 999 are shown as they are. Counts from 1000 to 9999 become whole
        // thousands, so 4567 shows "(4k+)". Larger counts use units of 10000, so 123456 shows
        // "(12w+)". Zero or a negative count adds nothing.
        if (commentCount > 0 && commentCount <= 999) {
            String count = "" + commentCount;
            title += ("(" + count + ")");
        } else if (commentCount > 999 && commentCount <= 9999) {
            String count = commentCount / 1000 + "k+";
            title += ("(" + count + ")");
        } else if (commentCount > 9999) {
            String count = commentCount / 10000 + "w+";
            title += ("(" + count + ")");
        }
        activity.setTitle(title);
    }

    private void divideContent(List<CommentBean> commentList) {
        // A fresh load resets contentTag, hides the footer and clears the old rows; a load-more
        // keeps them and appends.
        if (!isLoadingMore) {
            contentTag = 0;
            setMoreComment(false);
            listAdapter.getData().clear();
        }
        // A null page counts as empty, so paging and the count are still reported.
        if (null == commentList) commentList = new ArrayList<>();

        // With contentTag 2 the rows are added as given. Otherwise they go through
        // filterEmptyContent, which copies every row into a new list.
        if (contentTag == 2) {
            listAdapter.addData(commentList);
        } else {
            listAdapter.addData(filterEmptyContent(commentList));
        }

        // Called after every list reply, not only on the last page, so the count is reported each
        // time.
        onLastPageReached();
    }

    @Override
    protected void onLastPageReached() {
        onRefreshWhenSuccess(listAdapter.getData().size());
    }

    private List<CommentBean> filterEmptyContent(List<CommentBean> list) {
        List<CommentBean> tempList = new ArrayList<>();
        for (CommentBean commentBean : list) {
            tempList.add(commentBean);
        }
        return tempList;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The list counts two leading rows before the adapter's data, so position 2 is adapter
        // item 0, and taps on the first two rows do nothing.
        if (position < 2) return;
        CommentBean item = (CommentBean) listAdapter.getItem(position - 2);
        Intent intent = new Intent(activityContext, CommentDetailWebActivity.class);
        // The id is sent as a string under "id", which is the key CommentDetailWebFragment reads.
        intent.putExtra("id", "" + item.getCommentId());
        activityContext.startActivity(intent);
    }

    @Override
    public void onLabelPanelSelected(View v, Object data, int position) {
        TagBean tagBean = (TagBean) data;
        // A null tag clears the filter to -1, and the reload starts again from page 1.
        tagId = (tagBean == null ? -1 : tagBean.getId());

        requestRefreshData();
    }

    public void scrollToTop() {
        refreshListView.getRefreshableView().smoothScrollToPosition(0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_comment_list_more:
                // Sets contentTag to 2 so divideContent skips filterEmptyContent, hides the
                // footer, and refetches the current page.
                contentTag = 2;
                setMoreComment(false);
                loadData(false);
                break;
        }
    }

    private void setMoreComment(boolean more) {
        if (more) {
            moreComment.setVisibility(View.VISIBLE);
            moreComment.setOnClickListener(this);
        } else {
            moreComment.setVisibility(View.GONE);
            moreComment.setOnClickListener(null);
            // Hiding the footer also sets up the last-item-visible listener again, so scrolling to
            // the end can load more.
            setLastItemVisibleListener();
        }
    }
}
