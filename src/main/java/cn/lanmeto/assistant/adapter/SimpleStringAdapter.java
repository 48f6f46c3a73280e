/*
 * Shows a list of strings as single-line gray TextViews built in code, without a layout file, and
 * reports a tap on a row through MyOnItemClickListener with that row's position. The string list
 * is passed to the constructor and kept by reference.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melnodex.utils.DensityUtil;

import java.util.List;

public class SimpleStringAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mChars;

	/**
	 * 监听提示内容
	 */
	private MyOnItemClickListener myOnItemClickListener;

	public interface MyOnItemClickListener {
		void onItemClick(int pos);// 回调函数
	}

	public void setMyOnItemClickListener(MyOnItemClickListener myOnItemClickListener) {
		this.myOnItemClickListener = myOnItemClickListener;
	}

	/**
	 * The list is kept by reference; getCount treats null as empty, but getItem and getView read
	 * it without a null check.
	 */
	public SimpleStringAdapter(Context mContext, List<String> mChars) {
		super();
		this.mContext = mContext;
		this.mChars = mChars;
	}

	@Override
	public int getCount() {
		return mChars == null ? 0 : mChars.size();
	}

	@Override
	public Object getItem(int position) {
		return mChars.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {

		TextView tv;
		if (convertView != null) {
			tv = (TextView) convertView;
		} else {
			// The text view is configured only when it is first created: 10dp padding on each
			// side, and a text size given in pixels from dip2px(6), so it scales with screen
			// density.
			tv = new TextView(mContext);
			tv.setPadding(DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10), DensityUtil.dip2px(mContext, 10));
			tv.setSingleLine(true);
			tv.setTextColor(Color.GRAY);
			tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtil.dip2px(mContext, 6));
		}

		tv.setText(mChars.get(position));
		// A new listener is set on every bind, so the captured position always matches the row now
		// shown. setMyOnItemClickListener must be called before any row is tapped, because the
		// listener is called without a null check.
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				myOnItemClickListener.onItemClick(position);
			}
		});

		return tv;
	}
}
