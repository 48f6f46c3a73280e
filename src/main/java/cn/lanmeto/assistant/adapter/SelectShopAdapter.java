/*
 * Supplies the rows of a shop picker list: each row shows the shop name, the mall name and an icon
 * that marks the shop whose sid equals the shop id in MyApplication's current shop info.
 * refreshData replaces the adapter's own list and redraws, and removeAllData empties it. getView
 * inflates item_selectshop only when no recycled row is given, and caches that row's views in a
 * Holder stored as the view tag.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.AstShopsBean;

import java.util.ArrayList;
import java.util.List;

public class SelectShopAdapter extends BaseAdapter {
	/**
	 * Owned by the adapter and never swapped out; refreshData and removeAllData only change its
	 * contents.
	 */
	private List<AstShopsBean> mShopList;
	private Context context;
	public SelectShopAdapter(Context mContext) {
		this.context = mContext;
		mShopList = new ArrayList<>();
	}
	
	/**
	 * Copies the caller's elements into the adapter's own list, so later edits to the caller's
	 * list do not show until the next call; a null argument makes addAll throw.
	 */
	public void refreshData(List<AstShopsBean> shopList){
		mShopList.clear();
		mShopList.addAll(shopList);
		notifyDataSetChanged();
	}
	public void removeAllData(){
		mShopList.clear();
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mShopList.size();
	}

	@Override
	public AstShopsBean getItem(int position) {
		return mShopList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position serves as the id, so ids are not stable across refreshData calls.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if(convertView==null){
			holder=new Holder();
			convertView=View.inflate(context, R.layout.item_selectshop, null);
			holder.selectIcon=(ImageView)convertView.findViewById(R.id.iv_select);
		    holder.shopName=(TextView)convertView.findViewById(R.id.tv_shopname);
		    holder.mallName = (TextView)convertView.findViewById(R.id.tv_mall_name);
		    convertView.setTag(holder);
		}else{
			holder=(Holder) convertView.getTag();
		}
		// The selected-shop check below reads the shop info each time a row is bound, so rows
		// redrawn after the selection changes show the new mark.
		AstShopsBean bean = getItem(position);
		holder.mallName.setText(bean.getMallName());
		holder.shopName.setText(bean.getShopName());
	    //ShopInfo 为当前选中的店铺信息
		if (bean.getSid() == MyApplication.getShopInfo().getShopId()) {
			//当前选中
			holder.selectIcon.setBackgroundResource(R.drawable.icon_ys);
		} else {
			holder.selectIcon.setBackgroundResource(R.drawable.icon_subpage);
		}
		return convertView;
	}
	
	
	/**
	 * Filled once per inflated row, then fetched back from the view tag when that row is recycled.
	 */
	class Holder{
		ImageView selectIcon;
		TextView shopName;
		TextView mallName;
	}

}
