/*
 * Shows a list of TagBean labels in a LabelPanelView with a line limit and a toggle that expands
 * or collapses the panel. Callers pick one of two modes: showAsClick uses single selection with
 * the caller's listener, and showAsSelector uses multi-selection with this view as the listener.
 * Both set mType, which applyTagStyle reads as TagAdapter builds each label, and then call show to
 * load the data. Selection state lives in the TagBean objects themselves, so getSelectTag and
 * getSelectTags mark the caller's beans directly.
 */
package cn.lanmeto.assistant.comment.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.comment.bean.TagBean;
import cn.lanmeto.assistant.view.LabelPanelView;

import com.melnodex.utils.ShowMessage;

import java.util.List;

/**
 * 标签ui
 */
public class CommentTagView extends LinearLayout implements View.OnClickListener, LabelPanelView.OnLabelPanelSelected {

    private TextView mShowALl;
    private View mALlLine;

    private Context mContext;
    /**
     * 1 for multi-select mode and 2 for single-select click mode. It stays 0 until a show method
     * runs, and in that case applyTagStyle leaves the default styling.
     */
    private int mType;

    private LabelPanelView mPanel;

    /**
     * Line limit restored when the show-all toggle is turned off; each call to show replaces it.
     */
    private int mMaxLine = 2;

    public CommentTagView(Context context) {
        super(context);
        this.mContext = context;
        initView();
    }

    public CommentTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {

        // Inflates into this layout, so the findViewById calls below only work after it.
        View.inflate(mContext, R.layout.view_comment_tag, this);

        mShowALl = (TextView) findViewById(R.id.tv_showall);
        mALlLine = findViewById(R.id.tv_showall_line);

        mPanel = (LabelPanelView) findViewById(R.id.lpv_comment_tags);
        mPanel.setAdapter(new TagAdapter());
    }

    /**
     * 以show的方式显示(所有标签)
     * @param tags
     */
    public void showAsClick(List<TagBean> tags, long select, int max_line, LabelPanelView.OnLabelPanelSelected listener) {
        // mType must be set before show, because show rebuilds the labels and the adapter styles
        // them from mType.
        this.mType = 2;
        show(max_line, tags);
        mPanel.setSingleSelected(listener);
        // getSelectTag marks the matching bean and returns its index, or -1 when select is -1 or
        // has no match; that index goes straight to the panel.
        mPanel.setSelectedItem(getSelectTag(select, tags));
    }

    /**
     * 以多选的方式显示(所有TAGS,选中的TAG)
     * @param tags
     */
    public void showAsSelector(List<TagBean> selected, int size, List<TagBean> tags) {
        this.mType = 1;
        show(size, tags);
        // This view receives the selection callbacks; onLabelPanelSelected warns when the panel
        // reports -1, and the toast text names the same limit of 3.
        mPanel.setMultiSelected(this, 3);

        // With no preselected list, the tags keep whatever selected flags they already carry.
        if(selected == null) {
            return;
        }

        for(TagBean select_temp : selected) {
            mPanel.setSelectedItem(getSelectTag(select_temp.getId(), tags));
        }

    }



    /**
     * 显示标签
     * @param max_line
     */
    private void show(int max_line, List<TagBean> tags) {

        // An empty or null list hides the whole view and leaves mMaxLine and the panel's old data
        // untouched.
        if(tags == null || tags.size() == 0) {
            setVisibility(GONE);
            return;
        }

        this.mMaxLine = max_line;
        setVisibility(VISIBLE);

        mPanel.setVisibility(VISIBLE);
        mPanel.setMaxLine(mMaxLine);
        // Each new show starts collapsed, with the toggle unselected.
        mShowALl.setSelected(false);

        mPanel.setData(tags);

        mPanel.notifyDataSetChanged();

        // Runs after the data is set so that the panel's isShowAll reflects the new tags.
        updateShowAllButton();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.tv_showall:
                // Toggles between expanded, which passes -1 as the max line, and collapsed, which
                // restores mMaxLine.
                boolean showall = !mShowALl.isSelected();
                mPanel.setMaxLine(showall ? -1 : mMaxLine);
                mShowALl.setSelected(showall);
                mPanel.notifyDataSetChanged();
                break;
            default:
                break;
        }

    }



    /**
     * 更新显示所有按钮
     */
    protected void updateShowAllButton() {

        // Both are hidden first and shown again only when the panel reports it is not already
        // showing all tags.
        mShowALl.setVisibility(GONE);
        mALlLine.setVisibility(GONE);

        if (mPanel.isShowAll()) {
            return;
        }

        mShowALl.setVisibility(VISIBLE);
        mALlLine.setVisibility(VISIBLE);

        // The click listener is attached only here, so the toggle reacts only once it has been
        // made visible.
        mShowALl.setOnClickListener(this);
    }

    /**
     * 更改样式
     * @param root
     * @param tv
     */
    protected void applyTagStyle(View root, TextView tv) {

        if(mType == 2) {

            root.setBackgroundResource(R.drawable.selector_comment_list_tag);
            tv.setTextColor(mContext.getResources().getColor(R.color.color_FFF9BA70));

        } else if (mType == 1) {

            root.setBackgroundResource(R.drawable.selector_comment_post_tag_label);
            tv.setTextColor(mContext.getResources().getColorStateList(R.color.selector_comment_post_tag_text));

        }

    }

    @Override
    public void onLabelPanelSelected(View convertView, Object data, int size) {
        // -1 is the panel's signal that the selection limit was hit; other sizes pass silently.
        if(size == -1) {
            ShowMessage.ShowToast(mContext, "只能选择3个");
        }
    }


    /**
     * 标签适配器
     */
    private class TagAdapter extends LabelPanelView.LabelPanelAdapter<TagBean> {

        @Override
        public View getView(LayoutInflater inflater, LinearLayout parent, int position) {

            // A new view is inflated for every position, so no label view is reused.
            View root = inflater.inflate(R.layout.label_comment_tag, parent, false);
            TextView labelItem = (TextView) root.findViewById(R.id.id_label_item_key);

            TagBean tag = getItem(position);

            labelItem.setText(tag.getName());

            // Selection is read from the bean, which setSelect below writes, so the drawn state
            // follows the data.
            root.setSelected(tag.isSelected());

            //根据显示方式设置背景和文字颜色
            applyTagStyle(root, labelItem);

            return root;
        }

        @Override
        public LinearLayout getLinerView(LayoutInflater inflater, ViewGroup parent) {
            return (LinearLayout) inflater.inflate(R.layout.label_liner_tags, parent, false);
        }

        @Override
        public void setSelect(int position, boolean selected) {
            // Writes the flag into the TagBean, which changes the caller's list.
            getItem(position).isSelected(selected);
        }

        @Override
        public boolean isSelect(int position) {
            return getItem(position).isSelected();
        }

    }

    /**
     * Marks every bean whose id appears in select. It returns the list index of the first match
     * for the earliest matching id in select, not the smallest index. Example: select [7, 3] with
     * ids [3, 5, 7] marks both beans and returns 2. Returns -1 for null inputs or when nothing
     * matches.
     */
    public int getSelectTags(List<Long> select, List<TagBean> list ) {
        if(list == null || select == null) {
            return -1;
        }

        int index = -1;
        for(Long select_temp : select){
            for(int i = 0; i < list.size(); i++) {
                TagBean item = list.get(i);
                if(item.getId() == select_temp) {
                    item.isSelected(true);
                    if(index == -1) {
                        index = i;
                    }
                }
            }
        }

        return index;
    }

    /**
     * Marks only the first bean whose id is tid and returns its index; returns -1 for a null list,
     * for tid -1, or when nothing matches.
     */
    public int getSelectTag(long tid, List<TagBean> list ) {
        if(list == null || tid == -1) {
            return -1;
        }

        for(int i = 0; i < list.size(); i++) {
            if(list.get(i).getId() == tid) {
                list.get(i).isSelected(true);
                return i;
            }
        }

        return -1;
    }
}
