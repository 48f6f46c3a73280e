/*
 * Renders NewsInfo rows from the inherited datas list. Each row shows a title, a formatted
 * creation time, and content that is plain or HTML by type, plus a read-state dot and title color
 * and an icon chosen by message type. Rows reuse their views through a ViewHolder kept in the
 * view's tag.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.NewsInfo;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class NewsListAdapter extends CommonListAdapter<NewsInfo> {
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
    /**
     * Indexed by type - 1 for types 1 to 4; types 3 and 4 share the shop icon.
     */
    private int[] imageResources = {R.drawable.icon_news_type_notify, R.drawable.icon_news_type_comment, R.drawable.icon_news_type_shop, R.drawable.icon_news_type_shop};
    /**
     * Appended after the content of every type except 1, then parsed together by Html.fromHtml.
     */
    private String appendText = "<font color='#0ab7f7'>去看看 >></font>";

    public NewsListAdapter(Context context) {
        super(context);
    }

    static class ViewHolder {
        TextView title;
        TextView time;
        ImageView icon;
        ImageView dot;
        TextView content;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_news_list, null);
            holder.title = (TextView) convertView.findViewById(R.id.tv_title);
            holder.time = (TextView) convertView.findViewById(R.id.tv_time);
            holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.dot = (ImageView) convertView.findViewById(R.id.iv_dot);
            holder.content = (TextView) convertView.findViewById(R.id.tv_content);
            convertView.setTag(holder);
        }
        NewsInfo newsInfo = datas.get(position);
        if(!StringUtils.isEmpty(newsInfo.getTitle())) {
            holder.title.setText(newsInfo.getTitle());
        } else {
            holder.title.setText("");
        }
        // ctime is used as epoch milliseconds; zero or negative values leave the time blank.
        if(newsInfo.getCtime() > 0) {
            holder.time.setText(dateFormat.format(new Date(newsInfo.getCtime())));
        } else {
            holder.time.setText("");
        }
        // Type 1 content is set as plain text, so any markup in it appears literally. Other types
        // render as HTML with the appended text.
        if(newsInfo.getType() != 1) {
            holder.content.setText(Html.fromHtml(newsInfo.getContent() + appendText));
        } else {
            holder.content.setText(newsInfo.getContent());
        }

        // INVISIBLE keeps the dot's space, so read and unread rows keep the same layout.
        if(newsInfo.isRead()) {
            holder.dot.setVisibility(View.INVISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_color_A0A0A0));
        } else {
            holder.dot.setVisibility(View.VISIBLE);
            holder.title.setTextColor(context.getResources().getColor(R.color.text_content_color_black));
        }
        short type = newsInfo.getType();
        // Example: type 2 picks imageResources[1], the comment icon; type 8 gets the liked icon;
        // 5, 6, 7 and any other type of 5 or above fall back to the first icon.
        if(type < 5) {
            holder.icon.setBackgroundResource(imageResources[type - 1]);
        } else {
            if(type == 8) {
                holder.icon.setBackgroundResource(R.drawable.icon_news_type_liked);
            } else {
                holder.icon.setBackgroundResource(imageResources[0]);
            }
        }
        return convertView;
    }
}
