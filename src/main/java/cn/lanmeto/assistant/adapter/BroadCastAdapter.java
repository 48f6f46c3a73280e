/*
 * Lists broadcast notices. Each row shows the notice's start time as a full date and time, its
 * content, and a title and icon chosen by the notice type. Rows reuse their view holder through
 * the view's tag.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BroadCastInfo;

import java.text.SimpleDateFormat;
import java.util.Date;

public class BroadCastAdapter extends CommonListAdapter<BroadCastInfo> {

    /**
     * Full date and time down to seconds, applied to each notice's start time.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public BroadCastAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view !=null) {
            holder = (ViewHolder)view.getTag();
        } else {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.item_broadcast_list, null);
            holder.containerLayout = (RelativeLayout) view.findViewById(R.id.rl_container);
            holder.timeView = (TextView) view.findViewById(R.id.tv_time);
            holder.titleView = (TextView) view.findViewById(R.id.tv_title);
            holder.iconView = (ImageView) view.findViewById(R.id.iv_icon);
            holder.contentView = (TextView) view.findViewById(R.id.tv_content);
            view.setTag(holder);
        }

        BroadCastInfo info = datas.get(position);
        // getStartTime is used as epoch milliseconds.
        holder.timeView.setText(dateFormat.format(new Date(info.getStartTime())));
        holder.contentView.setText(info.getContent());
        int type = info.getType();
        // Type 1 is a lottery notice, type 0 a system notice; any other value reads as a system
        // notice with the default icon. For example, type 2 shows "系统通知" with
        // icon_notification_default.
        if (type == 1) {
            holder.iconView.setImageResource(R.drawable.icon_notification_lottery);
            holder.titleView.setText("抽奖公告");
        } else if (type == 0) {
            holder.titleView.setText("系统通知");
            holder.iconView.setImageResource(R.drawable.icon_notification_system);
        } else {
            holder.titleView.setText("系统通知");
            holder.iconView.setImageResource(R.drawable.icon_notification_default);
        }

        return view;
    }

    static class ViewHolder {
        RelativeLayout containerLayout;
        TextView timeView;
        TextView titleView;
        ImageView iconView;
        TextView contentView;
    }
}
