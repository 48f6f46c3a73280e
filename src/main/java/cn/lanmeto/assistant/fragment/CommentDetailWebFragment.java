/*
 * Shows one comment's detail page in a web view, with the title bar and back button visible and
 * pull-to-refresh turned off. The comment id is read from the hosting activity's "id" intent extra
 * in onCreate, and again on each onNewIntent. getUrl then fills that id into the
 * H5URL.COMMENT_DETAIL template.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;

import java.util.Locale;
import java.util.Map;

public class CommentDetailWebFragment extends BaseWebFragment {
    private String mCommentId;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 创建参数
        onNewIntent();
    }

    @Override
    public void onNewIntent() {
        Intent intent = getActivity().getIntent();
        if (null != intent) {
            // If the intent has no "id" extra, mCommentId stays null. CommentListFragment sends
            // the id as a string under this key.
            mCommentId = intent.getStringExtra("id");
        }
    }

    public static CommentDetailWebFragment newInstance() {
        return new CommentDetailWebFragment();
    }

    @Override
    protected String getUrl() {
        // Depends on onNewIntent having already set mCommentId, which onCreate makes sure of.
        return String.format(Locale.getDefault(), H5URL.COMMENT_DETAIL, mCommentId);
    }

    @Override
    protected PullToRefreshBase.Mode getRefreshMode() {
        return PullToRefreshBase.Mode.DISABLED;
    }

    @Override
    protected void initViews(View rootView) {
        titleBar = (TitleBarView) rootView.findViewById(R.id.title_bar);
        titleBar.setVisibility(View.VISIBLE);
        // The back icon is wired to the hosting activity.
        titleBar.setBackIcon(getActivity(), true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_common_webview;
    }


    @Override
    protected Map<String, Object> getExtraParams() {
        return null;
    }

}
