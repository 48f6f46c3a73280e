/*
 * Shows a growing list of comments as list rows, each row built from an icon, info, image grid,
 * reply block and text view in one inflated layout. Rows are recycled through a Holder kept as the
 * view tag, so every getView call rebinds all five parts from the CommentBean at that position.
 * Pages of comments are appended with addData, and the caller must then notify the adapter,
 * because addData does not.
 */
package cn.lanmeto.assistant.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.comment.bean.CommentBean;
import cn.lanmeto.assistant.comment.views.CommentListIconView;
import cn.lanmeto.assistant.comment.views.CommentListImageView;
import cn.lanmeto.assistant.comment.views.CommentListInfoView;
import cn.lanmeto.assistant.comment.views.CommentListReplyView;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class CommentListAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflate;
    private PictureUtils mPicture;
    /**
     * Grows only through addData. getData returns this same list, so any change made through it is
     * what the adapter shows.
     */
    private List<CommentBean> mData = new ArrayList<CommentBean>();
    /**
     * Reassigned on every getView call, so it only ever holds the holder of the row bound last.
     */
    private Holder holder;

    public CommentListAdapter(Context context) {
        this.context = context;
        inflate = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mPicture = PictureUtils.getInstance(context);
    }

    public PictureUtils getPictureUtil() {
        return mPicture;
    }

    /**
     * Appends without calling notifyDataSetChanged. A null list makes addAll throw
     * NullPointerException.
     */
    public void addData(List<CommentBean> list) {
        mData.addAll(list);
    }

    public List<CommentBean> getData() {
        return mData;
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    /**
     * Always 0, so item ids cannot tell rows apart.
     */
    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row inflates the layout once and caches its child views in the tag. A recycled row
        // reuses them and skips the findViewById calls.
        if (convertView == null) {
            holder = new Holder();
            // Inflated with no parent, so the root's layout_ attributes get no parent to apply
            // them.
            convertView = inflate.inflate(R.layout.adapter_comment_list_item,
                    null);
            holder.icon = (CommentListIconView) convertView
                    .findViewById(R.id.cliv_comment_list_icon);
            holder.info = (CommentListInfoView) convertView
                    .findViewById(R.id.cliv_comment_list_info);
            holder.image = (CommentListImageView) convertView
                    .findViewById(R.id.cliv_comment_list_image);
            holder.reply = (CommentListReplyView) convertView
                    .findViewById(R.id.cliv_comment_list_reply);
            holder.desc = (TextView) convertView
                    .findViewById(R.id.id_comment_list_desc);

            convertView.setTag(holder);

        } else {

            holder = (Holder) convertView.getTag();
        }

        CommentBean bean = mData.get(position);
        commentItem(holder, bean);
        return convertView;
    }

    /**
     * Every part is set on each call because a recycled row still shows the previous comment until
     * rebound.
     */
    private void commentItem(Holder holder, CommentBean bean) {
        holder.icon.show(bean.getImg(), bean.getGodGrade(), mPicture);
        holder.info.show(bean);
        holder.image.show(bean);
        holder.reply.show(bean);
        String desc = bean.getContent();
        // Null or empty content shows the fixed praise text instead of a blank line.
        holder.desc.setText(StringUtils.isEmpty(desc) ? "好评!" : desc);
    }

    static class Holder {
        CommentListIconView icon;
        CommentListInfoView info;
        CommentListImageView image;
        CommentListReplyView reply;
        TextView desc;
    }

}
