/*
 * Grid that shows a comment's attached pictures through an ImageGridAdapter, and is made
 * non-clickable, unpressed and disabled. show replaces the adapter's data with the comment's
 * non-empty image URLs and refreshes the grid. It hides the grid instead when the comment has no
 * image list.
 */
package cn.lanmeto.assistant.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.ImageGridAdapter;
import cn.lanmeto.assistant.comment.bean.CommentBean;

import com.melnodex.utils.StringUtils;

public class CommentListImageView extends GridView {
    private Context mContext;
    private ImageGridAdapter mAdapter;

    public CommentListImageView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    public CommentListImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    private void initView() {
        mAdapter = new ImageGridAdapter(mContext, 4);
        mAdapter.setLayout(R.layout.adapter_appraise_image);
        mAdapter.setItemClickListener(this, null);
        setAdapter(mAdapter);

        setClickable(false);
        setPressed(false);
        setEnabled(false);
    }

    public void show(CommentBean bean) {
        // Only a null list hides the grid. An empty list, or one holding only empty URLs, leaves
        // the grid visible with no cells.
        if (bean.getImgs() == null) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // Cleared first because the grid may be reused for another comment. Without it, pictures
        // would pile up across comments.
        mAdapter.getData().clear();
        for (String img : bean.getImgs()) {
            if (!StringUtils.isEmpty(img)) {
                // Empty URLs are skipped. Every added cell gets icon_commentpic_def as its
                // drawable argument.
                mAdapter.addData(img, null, null, R.drawable.icon_commentpic_def);
            }
        }

        mAdapter.notifyDataSetChanged();
    }
}
