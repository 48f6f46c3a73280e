/*
 * Lists SelfShopUidBean entries, showing only each entry's remark in an item_self_shop_uid row
 * whose text view is cached in a Holder on the view tag.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.SelfShopUidBean;

import java.util.ArrayList;
import java.util.List;

public class SelfShopUidAdapter extends BaseAdapter {
	private List<SelfShopUidBean> mData;
	private Context context;
	public SelfShopUidAdapter(Context mContext) {
		this.context = mContext;
		mData = new ArrayList<>();
	}
	
	/**
	 * Keeps the caller's list itself rather than a copy and does not call notifyDataSetChanged, so
	 * the caller must notify after replacing data; passing null makes getCount throw.
	 */
	public void setData(List<SelfShopUidBean> data){
		this.mData = data;
	}


	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public SelfShopUidBean getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.item_self_shop_uid, null);
		    holder.shopName=(TextView)convertView.findViewById(R.id.tv_shop_name);
		    convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		SelfShopUidBean bean = getItem(position);
		// The view held in shopName shows the bean's remark.
		holder.shopName.setText(bean.getRemark());
		return convertView;
	}
	
	
	class Holder{
		TextView shopName;
	}

}
