/*
 * Abstract base that holds a data list, a context and an inflater for list adapters; subclasses
 * supply getView. getCount treats a missing list as empty, but getItem does not guard against it.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

public abstract class CommonListAdapter<T> extends BaseAdapter {

	protected List<T> datas;
	protected Context context;
	protected LayoutInflater inflater;
	public CommonListAdapter(Context context) {
		this.context=context;
		inflater=LayoutInflater.from(context);
	}
	
	/**
	 * Keeps the caller's list by reference, and no notifyDataSetChanged call is made here.
	 */
	public void setmDatas(List<T> datas) {//引用外界传进来的数据
		this.datas=datas;
	}

	public List<T> getmDatas() {
		return datas;
	}
	
	@Override
	public int getCount() {
		return datas==null?0:datas.size();//数据大小
	}
	@Override
	public Object getItem(int position) {
		return datas.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}
}
