/*
 * Shows annual-card order records: a masked gid in the phone field, then the goods name, order
 * number, quantity, payment time, write-off time and amount. Every value except the gid is shown
 * as the bean supplies it, with a label or unit added and no parsing. setData stores the caller's
 * list, and getCount reads it directly, so data must be set before the adapter serves a list view.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.YearCardRecordBean;

import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

public class YearCardDetailListAdapter extends BaseAdapter {
	private List<YearCardRecordBean> mList;
	private Context mContext;
	private LayoutInflater inflater;
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());

	public YearCardDetailListAdapter(Context context) {
		this.inflater = LayoutInflater.from(context);
		this.mContext = context;
	}

	/**
	 * Keeps the caller's list by reference and does not call notifyDataSetChanged, so the caller
	 * must notify after replacing data.
	 */
	public void setData(List<YearCardRecordBean> mList) {
		this.mList = mList;
	}

	@Override
	public int getCount() {
		// Throws if setData has not been called or was given null.
		return this.mList.size();
	}

	@Override
	public YearCardRecordBean getItem(int i) {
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
			view = this.inflater.inflate(R.layout.item_year_card_detail_list, null);
			holder.telNumber = (TextView) view.findViewById(R.id.tv_telnumber);
			holder.date = (TextView) view.findViewById(R.id.tv_date);
			holder.goodsName = (TextView) view.findViewById(R.id.tv_goods_name);
			holder.orderNo = (TextView) view.findViewById(R.id.tv_order_no);
			holder.buyAmount = (TextView) view.findViewById(R.id.tv_buy_amount);
			holder.payDate = (TextView) view.findViewById(R.id.tv_date_pay);
			holder.moneyAmount = (TextView) view.findViewById(R.id.tv_money_amount);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}

		YearCardRecordBean bean = getItem(i);

		// The gid and order number are turned into strings so the gid can be cut into pieces
		// below, and the order number can go straight into a text view.
		String gid = String.valueOf(bean.getGid());
		String orderNo = String.valueOf(bean.getOrderNo());
		String goodName = bean.getGoodsName();
		String num = bean.getBuynum();
		String date = bean.getPayDoneTime();
		// The quantity, payment time and amount come from the bean already as strings, and are
		// displayed without formatting.
		String money = bean.getExtMoney(); 
		
		String showTel = "";
		if (!TextUtils.isEmpty(gid) && gid.length() >= 7) {
			// Hides characters 4 to 7: 13812345678 shows as 138****5678. A gid shorter than 7
			// characters shows the placeholder instead.
			showTel = gid.substring(0, 3) + "****" + gid.substring(7);
		} else {
			showTel = "暂无手机号码";
		}
		
		// Writes the write-off time into the date view. The payment time goes to its own view
		// below.
		setDate(holder, bean);
		holder.telNumber.setText(showTel);
		holder.goodsName.setText(goodName);
		holder.orderNo.setText(orderNo);
		holder.buyAmount.setText(num);
		holder.payDate.setText("订单支付时间: "+date);
		// The amount text gets the 元 unit appended.
		holder.moneyAmount.setText(money+"元");
		
		return view;
	}

	// 订单核销时间
	private void setDate(ViewHolder holder, YearCardRecordBean bean) {
		// extTime is shown as the bean gives it, after the label, with no date formatting.
		holder.date.setText("订单核销时间: "+bean.getExtTime());
	}

	private static class ViewHolder {
		/**
		 * 手机
		 */
		private TextView telNumber;
		/**
		 * 核销时间
		 */
		private TextView date;
		/**
		 * 商品名
		 */
		private TextView goodsName;

		/**
		 * 订单号
		 */
		private TextView orderNo;

		/**
		 * 购买数量
		 */
		private TextView buyAmount;
		
		/**
		 * 订单支付时间
		 */
		private TextView payDate;
		
		/**
		 * 收款金额
		 */
		private TextView moneyAmount;
	}
}
