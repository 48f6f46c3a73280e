/*
 * Shows reported sales summaries; each row gives the amount, the report time, the report date and
 * the assistant's name from a SaleSummaryBean. addData appends to the list the adapter owns and
 * does not notify, so the caller refreshes the view afterwards.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.SaleSummaryBean;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class SaleSummaryListAdapter extends BaseAdapter {
	private List<SaleSummaryBean> mData = new ArrayList<SaleSummaryBean>();
	private LayoutInflater inflate;
	/**
	 * A single holder field reused by getView; after each call it points at the holder of the row
	 * bound last.
	 */
	private Holder holder;

	public SaleSummaryListAdapter(Context context) {
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	static class Holder {
		TextView money; // 金额
		TextView uploadTime; // 上报时间
		TextView entryDate; // 上报日期
		TextView assistantName; // 助手姓名
	}

	public void addData(List<SaleSummaryBean> data) {
		mData.addAll(data);
	}

	public List<SaleSummaryBean> getData() {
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

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate.inflate(
					R.layout.adapter_sale_summary_list_item, null);
			holder.money = (TextView) convertView
					.findViewById(R.id.id_sale_summary_list_money);
			holder.entryDate = (TextView) convertView
					.findViewById(R.id.id_sale_summary_list_date);

			holder.uploadTime = (TextView) convertView
					.findViewById(R.id.id_sale_summary_list_m_date);
			holder.assistantName = (TextView) convertView
					.findViewById(R.id.id_sale_summary_list_name);
			convertView.setTag(holder);
		} else
			holder = (Holder) convertView.getTag();
		SaleSummaryBean bean = mData.get(position);
		setItem(holder, bean);
		return convertView;
	}

	/**
	 * "0.00" and "无名称" are passed as the defaults to StringUtils.byDefault for the amount and the
	 * assistant's name.
	 */
	private void setItem(Holder holder, SaleSummaryBean bean) {
		holder.money.setText("金额 : "
				+ StringUtils.byDefault(bean.getEntryAmount(), "0.00"));
		// A new formatter is created on each bind, and the same variable is reassigned below to
		// the date-only pattern.
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm"); // 上报时间

		// ctime and entryTime are strings parsed as epoch milliseconds: ctime is shown with hours
		// and minutes, entryTime only as a year-month-day date.
		holder.uploadTime.setText("上报时间:"
				+ dateFormat.format(Long.valueOf(bean.getCtime())));

		holder.assistantName.setText(StringUtils.byDefault(
				bean.getAssName(), "无名称"));
		
		dateFormat = new SimpleDateFormat("yyyy年MM月dd日"); // 上报日期

		holder.entryDate.setText(dateFormat.format(Long.valueOf(bean.getEntryTime())));
	}

}
