/*
 * Shows parking vouchers from CommonListAdapter's datas with their name and hourly price.
 * setSelect leaves only the tapped voucher selected. getView reflects each voucher's flag by
 * enabling or disabling its select icon.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.ParkVoucher;

public class SelectParkingAdapter extends CommonListAdapter<ParkVoucher> {

	public SelectParkingAdapter(Context context) {
		super(context);
	}

	public void setSelect(int position) {
		// Tapping an already selected voucher does nothing, so the choice cannot be cleared here.
		// Example: with index 2 selected, setSelect(0) sets 0, clears 2 and redraws once.
		if (!datas.get(position).isSelected()) {
			datas.get(position).setSelected(true);

			for (int i = 0; i < datas.size(); i++) {
				if (position != i && datas.get(i).isSelected()) {
					datas.get(i).setSelected(false);
				}
			}

			notifyDataSetChanged();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		ParkVoucher voucher = datas.get(position);
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_select_park, null);
			holder.parkName = (TextView) convertView
					.findViewById(R.id.tvParkName);
			holder.amountLabel = (TextView) convertView
					.findViewById(R.id.tvAmountLabel);
			holder.selectIcon = (ImageView) convertView
					.findViewById(R.id.ivSelect);

			convertView.setTag(holder);
		}
		holder.parkName.setText(voucher.getName());
		// Example: a unit price of 5 shows "5元 /小时".
		holder.amountLabel.setText(voucher.getUnitPrice()+"元 /小时");
		// The icon's enabled state follows the selected flag on every bind, so a recycled row does
		// not keep an old mark.
		holder.selectIcon.setEnabled(voucher.isSelected());

		return convertView;
	}

	static class ViewHolder {
		TextView parkName;
		TextView amountLabel;
		ImageView selectIcon;
	}
}
