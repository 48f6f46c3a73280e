/*
 * Binds staff members as group rows of an expandable list, showing name, mobile, role names,
 * creation date and a top-sales flag. refreshData replaces the inherited items, then
 * processMaxSales marks every member whose saleAmount ties for the highest, clearing all marks if
 * that highest value is zero, and only then redraws. getView reads only the isMaxSale flag stored
 * on each bean, so after items change by any path other than refreshData, processMaxSales must run
 * again. Every element is cast to AssistantBeen whatever T is.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.AssistantBeen;
import cn.lanmeto.assistant.bean.AssistantRoleBean;

import com.melnodex.utils.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StaffListAdapter<T> extends BaseExpandableAdapter<T> {

	/**
	 * Label for the creation date; %s is filled with the formatted date, or with an empty string
	 * when there is none.
	 */
	private static final String ADD_TIME = "新增时间:%s";
	private LayoutInflater inflater;
	/**
	 * Date only, in the device locale and time zone.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd", Locale.getDefault());
	/**
	 * 记录最大销售
	 */
	private List<Integer> maxSales = new ArrayList<Integer>();
	private Context mContext;

	public StaffListAdapter(Context mContext) {
		inflater = LayoutInflater.from(mContext);
		this.mContext = mContext;
	}
	
	/**
	 * Returns the live items list, not a copy; changes made through it skip processMaxSales until
	 * refreshData or processMaxSales is called.
	 */
	public List<T> getDatas() {
		return items;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpand, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (null == convertView) {
			convertView = inflater.inflate(R.layout.item_staff_list, null);
			holder = new ViewHolder();
			holder.name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phone = (TextView) convertView.findViewById(R.id.tv_phone_name);
			holder.maxSalesFlag = (ImageView) convertView.findViewById(R.id.iv_max_sales_flag);
			holder.roles = (TextView) convertView.findViewById(R.id.tvRoles);
			holder.createTime = (TextView) convertView.findViewById(R.id.tvCtime);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		AssistantBeen bean = (AssistantBeen) getGroup(groupPosition);
		holder.name.setText(bean.getName());
		String phone = bean.getMobile();
		holder.phone.setText(phone);
		
		//写入权限标签
		String roles = getRoleNames(bean.getAppRoleBeen());
		// When the member has no named role, the roles view is hidden rather than left blank.
		if(StringUtils.isEmpty(roles)){
			holder.roles.setVisibility(View.GONE);
		}else{
			holder.roles.setVisibility(View.VISIBLE);
			holder.roles.setText(roles);
		}
		
		//新增时间
		if (!StringUtils.isEmpty(bean.getCtime())) {
			// ctime holds epoch milliseconds as a string; Long.valueOf throws
			// NumberFormatException on a non-numeric value.
			String ctime = String.format(ADD_TIME, sdf.format(new Date(Long.valueOf(bean.getCtime()))));
			holder.createTime.setText(ctime);
		} else {
			holder.createTime.setText(String.format(ADD_TIME, ""));
		}
		//销售冠军标签
		if(bean.isMaxSale()){
			holder.maxSalesFlag.setVisibility(View.VISIBLE);
		}else{
			holder.maxSalesFlag.setVisibility(View.GONE);
		}
		return convertView;
	}
	
	/**
	 * 账户权限
	 * @param list
	 * @return
	 */
	private String getRoleNames(List<AssistantRoleBean> list){
		if(list==null||list.size()==0){
			return "";
		}
		// Builds "(", then each non-empty name followed by "、", drops the last "、" and closes the
		// bracket, so names A and B give "(A、B)". If every name is empty, only "(" remains, and
		// the length check returns "".
		StringBuilder builder = new StringBuilder();
		builder.append("(");
		for(AssistantRoleBean b:list){
			if(!StringUtils.isEmpty(b.getName())){
				builder.append(b.getName());
				builder.append("、");
			}
		}
		String result = builder.toString();
		if(result.length()<=1){
			return "";
		}
		result = result.substring(0,result.length()-1);
		return result+")";
	}
	
	

	@Override
	public void refreshData(List<T> showItems) {
		// The list is cleared first, so a null argument leaves the adapter empty.
		items.clear();
		if (null != showItems)
			items.addAll(showItems);
		// 刷新前设置销售冠军
		processMaxSales();
		notifyDataSetChanged();
	}
	
	/**
	 * findMax must run before reFillListData, because reFillListData sets flags from the indices
	 * that findMax leaves in maxSales.
	 */
	public void processMaxSales() {
		// 找到最大的
		findMax();
		// 重新写入数据
		reFillListData();
	}
	
	/**
	 * Index 0 seeds the list. Each later bean is compared with the first recorded top bean: an
	 * equal amount appends its index, and a larger one restarts the list with it. Sales of 5, 8,
	 * 8, 3 give [1] at i=1, then [1,2] at i=2, with no change at i=3.
	 */
	private void findMax() {
		maxSales.clear();
		for (int i = 0; i < items.size(); i++) {
			if (i == 0) {
				maxSales.add(0);
				continue;
			}
			AssistantBeen maxBean = (AssistantBeen) getGroup(maxSales.get(0));
			AssistantBeen bean = (AssistantBeen) getGroup(i);
			if (maxBean.getSaleAmount() == bean.getSaleAmount()) {
				maxSales.add(i);// 持平加入
			} else if (maxBean.getSaleAmount() < bean.getSaleAmount()) {
				maxSales.clear();
				maxSales.add(i);// 清空 加入
			}
		}
		
		//如果最大的money 是0 ，清除所有
		if(maxSales.size()>0){
			// The size check covers an empty list. A top amount of 0.0 clears the marks, so a list
			// where every sale is zero shows no flag.
			AssistantBeen maxBean = (AssistantBeen) getGroup(maxSales.get(0));
			if(maxBean.getSaleAmount()==0.0){
				maxSales.clear();
			}
		}
	}
	
	private void reFillListData() {
		// Every flag is reset first, so a member who lost the top spot since the last refresh
		// loses the mark.
		for (int i = 0; i < items.size(); i++) {
			AssistantBeen bean = (AssistantBeen) getGroup(i);
			bean.setMaxSale(false);
		}

		for (Integer maxSale : maxSales) {
			AssistantBeen bean = (AssistantBeen) getGroup(maxSale);
			bean.setMaxSale(true);
		}
	}
	

	private class ViewHolder {
		TextView name;
		TextView phone;
		TextView createTime;
		ImageView maxSalesFlag;
		TextView roles;
	}

}
