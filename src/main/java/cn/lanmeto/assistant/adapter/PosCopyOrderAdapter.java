/*
 * Lists copied POS orders per shop; each row shows the shop name with the order sid, the goods
 * count, an optional promotion code, the time and the amount. The constructor flag decides whether
 * rows can be ticked. Only then are the time and check box shown, and a row click toggles the
 * shop's selected flag and calls the registered OrderItemSelectListener. Selection is stored on
 * the CopyOrderShop objects themselves, so callers read it back through getData, and
 * setAllOrderUnSelected clears it and redraws.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.Utils;

import com.melnodex.bean.CopyOrderInfo;
import com.melnodex.bean.CopyOrderShop;
import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class PosCopyOrderAdapter extends BaseAdapter {

	private List<CopyOrderShop> listData;
	private LayoutInflater inflate;
	private Context mContext;
	/**
	 * Two-digit year, month, day and 24-hour time, used to format the order's ctime in the default
	 * time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yy/MM/dd HH:mm:ss");
	private boolean mIsCanCheck;
	private OrderItemSelectListener orderItemSelectListener;
	
	// list条目选择变更回调函数
	public interface OrderItemSelectListener {
		/**
		 * Called after a row click has already flipped that shop's selected flag, so the listener
		 * can read the new state through getData.
		 */
		void onOrderItemSelected();
	}
	public void setOrderItemSelectListener(
			OrderItemSelectListener orderItemSelectListener) {
		this.orderItemSelectListener = orderItemSelectListener;
	}
	
	/**
	 * mIsCanCheck 允许多选 订单
	 */
	public PosCopyOrderAdapter(Context context, boolean isCanCheck) {
		inflate = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mContext = context;
		mIsCanCheck = isCanCheck;
		listData = new ArrayList<CopyOrderShop>();
	}
	
	public void setData(List<CopyOrderShop> data) {
		// The list is kept by reference, not copied; a null list makes getCount return 0.
		listData = data;
		notifyDataSetChanged();
	}
	
	public void setAllOrderUnSelected(){
		for (CopyOrderShop shop : listData) {
			shop.setIsSelect(false);
		}
		// Passes the same list back into setData only to trigger a redraw of the cleared check
		// boxes.
		this.setData(listData);
	}
	
	public List<CopyOrderShop> getData() {
		return listData;
	}

	public int getSize() {
		return getCount();
	}

	@Override
	public int getCount() {
		return listData == null ? 0 : listData.size();
	}

	@Override
	public CopyOrderShop getItem(int position) {
		return listData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflate.inflate(R.layout.item_copy_order, null);
			holder.checkBox = (CheckBox) convertView
					.findViewById(R.id.checkBox);
			holder.shopName = (TextView) convertView
					.findViewById(R.id.tv_shop_name_id);
			holder.goodsNum = (TextView) convertView
					.findViewById(R.id.tv_goods_num);
			holder.outPromCode = (TextView) convertView
					.findViewById(R.id.tv_out_code);
			holder.tradeTime = (TextView) convertView
					.findViewById(R.id.tv_trade_time);
			holder.payPrice = (TextView) convertView
					.findViewById(R.id.tv_pay_price);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		final CopyOrderShop shop = listData.get(position);
		final CopyOrderInfo orderInfo = shop.getOrderInfo();
		// The check state is set from the model on every bind, because a recycled row still shows
		// the tick of the order it held before.
		holder.checkBox.setChecked(shop.isSelect());
		holder.shopName.setText(shop.getShopName()+"["+orderInfo.getSid()+"]");
		// Example: a goods count of 3 shows "共3件商品".
		holder.goodsNum.setText(String.format(Locale.getDefault(), "共%s件商品", orderInfo.getGoodsNum()+""));
		String outPromCode = orderInfo.getOutPromCode();
		if (!StringUtils.isEmpty(outPromCode)) {
			holder.outPromCode.setText("活动码：" + outPromCode);
			holder.outPromCode.setVisibility(View.VISIBLE);
		} else {
			holder.outPromCode.setVisibility(View.GONE);
		}
		// originAmount is parsed as a double and formatted by Utils.FormatDouble, then prefixed
		// with the yuan sign.
		holder.payPrice.setText("¥"+Utils.FormatDouble(Double.valueOf(orderInfo.getOriginAmount())));
		final Holder b = holder;
		// ctime is parsed as epoch milliseconds; it is formatted even when the time row stays
		// hidden.
		String time = sdf.format(new Date(Long.valueOf(orderInfo.getCtime())));
		if (!mIsCanCheck) {
			holder.tradeTime.setVisibility(View.GONE);
			holder.checkBox.setVisibility(View.GONE);
		} else {
			holder.tradeTime.setVisibility(View.VISIBLE);
			holder.tradeTime.setText(time);
			holder.checkBox.setVisibility(View.VISIBLE);
			// The listener is attached only in checkable mode. It captures this row's shop and
			// holder b, so the toggle and the check box it updates belong to the same order.
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View arg0) {
					shop.setIsSelect(!shop.isSelect());
					b.checkBox.setChecked(shop.isSelect());
					if(orderItemSelectListener != null){
						orderItemSelectListener.onOrderItemSelected();
					}
				}
			});
		}

		return convertView;
	}

	static class Holder {
		TextView shopName;
		TextView goodsNum;
		TextView outPromCode;
		TextView tradeTime;
		TextView payPrice;
		CheckBox checkBox;
	}

}
