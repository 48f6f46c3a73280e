/*
 * Renders broadcast messages as fixed-height rows, each with an icon chosen by the message type
 * and HTML-styled text: the start time in one color followed by the content in another. setData
 * replaces the list and redraws. The row height is applied only when a row view is first inflated.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BroadCastInfo;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.utils.DensityUtil;

import java.util.List;

public class TextWheelViewAdapter extends BaseAdapter {
	private List<BroadCastInfo> mBroadCastInfos;
	private Context mContext;
	/**
	 * Height in dp, converted with dip2px when a row is inflated.
	 */
	private int itemHeight = 40;

	public TextWheelViewAdapter(Context mContext) {
		this.mContext = mContext;
	}

	/**
	 * Affects only rows inflated after the call; recycled rows keep the height they were created
	 * with.
	 */
	public void setItemHeight(int height) {
		this.itemHeight = height;
	}

	public void setData(List<BroadCastInfo> data) {
		this.mBroadCastInfos = data;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mBroadCastInfos == null ? 0 : mBroadCastInfos.size();
	}

	@Override
	public Object getItem(int i) {
		// getItem returns null and getItemId returns 0 for every position, so callers cannot fetch
		// the messages through the adapter.
		return null;
	}

	@Override
	public long getItemId(int i) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_broadcast, null);
			convertView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(mContext, itemHeight)));
			holder = new ViewHolder();
			holder.icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		BroadCastInfo broadCastInfo = mBroadCastInfos.get(position);
		int type = broadCastInfo.getType();
		// Type 1 shows the lottery icon and type 0 the system icon; any other value shows the
		// default icon.
		if (type == 1) {
			holder.icon.setImageResource(R.drawable.icon_notification_lottery);
		} else if (type == 0) {
			holder.icon.setImageResource(R.drawable.icon_notification_system);
		} else {
			holder.icon.setImageResource(R.drawable.icon_notification_default);
		}
		// The formatted start time and the raw content are wrapped in font tags and parsed by
		// Html.fromHtml, so any markup inside the content is parsed as well.
		holder.content.setText(Html.fromHtml("<font color=\"#ff8585\">" + Utils.getBroadCastTime(broadCastInfo.getStartTime()) + "</font>" + "<font color=\"#a0a0a0\">" + broadCastInfo.getContent() + "</font>"));
		return convertView;
	}

	static class ViewHolder {
		ImageView icon;
		TextView content;
	}
}
