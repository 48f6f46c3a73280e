/*
 * Shows voucher use records: a masked customer mobile, the expense time with the assistant's name,
 * the face value, the voucher id, name and use limit, and an icon when the record has a deal id.
 * setData stores the caller's list without notifying, and getCount reads it directly, so setData
 * must be called before the adapter serves a list view. Each row's views are cached in a
 * ViewHolder on the view tag.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.VoucherDetails;
import cn.lanmeto.assistant.utils.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class VoucherDetailListAdapter extends BaseAdapter {
	private List<VoucherDetails> mList;
	private Context mContext;
	private LayoutInflater inflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

	public VoucherDetailListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * must notify after replacing data.
	 */
	public void setData(List<VoucherDetails> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Throws if setData has not been called or was given null.
		return this.mList.size();
	}

	@Override
	public VoucherDetails getItem(int i) {
		return this.mList.get(i);
	}

	@Override
	public long getItemId(int i) {
		// Every row reports id 0.
		return 0;
	}

	@Override
	public View getView(int i, View view, ViewGroup viewGroup) {
		ViewHolder holder = null;
		if (view == null) {
			holder = new ViewHolder();
			view = this.inflater.inflate(R.layout.item_voucher_detail_list, null);
			holder.telNumber = (TextView) view.findViewById(R.id.tv_telnumber);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.money = (TextView) view.findViewById(R.id.tv_money);
			holder.voucherId = (TextView) view.findViewById(R.id.tv_voucherid);
			holder.tip = (TextView) view.findViewById(R.id.tv_tip);
			holder.limit = (TextView) view.findViewById(R.id.tv_limit);
			holder.dealIcon = (ImageView) view.findViewById(R.id.iv_voucher_deal);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		VoucherDetails bean = getItem(i);

		String tel = bean.getGodMobile();
		String showTel = "";
		// TextUtils.isEmpty also treats a null mobile as empty, so a missing number falls to the
		// placeholder without a null check here.
		if (!TextUtils.isEmpty(tel) && tel.length() >= 7) {
			// Hides the middle four digits: 13812345678 shows as 138****5678. A number shorter
			// than 7 characters shows the placeholder instead.
			showTel = tel.substring(0, 3) + "****" + tel.substring(7);
		} else {
			showTel = "暂无手机号码";
		}
	
		setMoney(holder, bean);
		setDateAndName(holder, bean);
		holder.telNumber.setText(showTel);
		holder.voucherId.setText("id:"+bean.getId());
		holder.tip.setText(bean.getVname());
		holder.limit.setText(bean.getUseLimit());
		// A deal id of 0 hides the icon, and any other value shows it.
		holder.dealIcon.setVisibility(bean.getDealId()==0?View.GONE:View.VISIBLE);
		
		return view;
	}

	// 日期+导购
	private void setDateAndName(ViewHolder holder, VoucherDetails bean) {
		// expenseTime is epoch milliseconds, formatted to the second in the device time zone.
		long date = bean.getExpenseTime();
		String orderTime = sdf.format(new Date(date));

		holder.date.setText(orderTime + " | " + "店员:" + bean.getAssistantName());
	}

	//设置金额
	private void setMoney(ViewHolder holder, VoucherDetails bean) {
		// A null face value shows as "0"; otherwise its toString text is passed to
		// Utils.getSpannblePrice.
		String par = bean.getPar() != null ? bean.getPar().toString() : "0";
		holder.money.setText(Utils.getSpannblePrice(par, 32, 32));
	}

	private static class ViewHolder {
		/**
		 * 手机
		 */
		private TextView telNumber;
		/**
		 * 日期&导购名
		 */
		private TextView date;
		/**
		 * 总额
		 */
		private TextView money;
		
		/**
		 * 优惠券id
		 */
		private TextView voucherId;
		
		/**
		 * 优惠券名
		 */
		private TextView tip;
		
		/**
		 * 使用限制
		 */
		private TextView limit;
		
		/**
		 * 是否已使用
		 */
		private ImageView dealIcon;
	}
}
