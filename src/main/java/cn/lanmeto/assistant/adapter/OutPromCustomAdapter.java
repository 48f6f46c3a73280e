/*
 * Feeds an auto-complete style list of promotion goods and narrows it by a typed prefix. getView
 * shows each row as the product name, followed by the product code in parentheses when that code
 * is non-empty. The inner ArrayFilter copies the list on its first run and matches every later
 * query against that copy. When it publishes, it swaps the adapter's items for the result, so
 * getCount, getItem and getView then read the filtered list.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.OutPromGoodsListBean;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class OutPromCustomAdapter extends BaseAdapter implements Filterable{
	private Context context;
	private List<OutPromGoodsListBean> items;
	/**
	 * Copy of items taken on the first performFiltering call; each later query matches against
	 * this copy, so a narrowed items list never limits the next search.
	 */
	private ArrayList<OutPromGoodsListBean> mUnFilterLists;
    // 过滤器
    private ArrayFilter mFilter;

	public OutPromCustomAdapter(Context context,List<OutPromGoodsListBean> items){
		this.context = context;
		this.items=items;
	}
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if(convertView==null){
			// The inflated root is cast to TextView below, so this layout's root view must be a
			// TextView.
			convertView= LayoutInflater.from(context).inflate(R.layout.simple_list_item_out_prom, parent, false);
		}
		TextView tv =(TextView) convertView;
		// Example: name "Milk" with code "A01" shows "Milk(A01)"; with an empty code it shows only
		// "Milk".
		if(!StringUtils.isEmpty(items.get(position).getProductCode())){
			tv.setText(items.get(position).getProductName()+"("+items.get(position).getProductCode()+")");
		}else{
			tv.setText(items.get(position).getProductName());
		}
		return convertView;
	}
	
	   @Override
	    public Filter getFilter() {
	        // Created lazily and then reused, so every caller shares one filter and one copy of
	        // the list.
	        if (mFilter == null) {
	            mFilter = new ArrayFilter();
	        }
	        return mFilter;
	    }
	   
	    private class ArrayFilter extends Filter {
	        @Override
	        protected FilterResults performFiltering(CharSequence prefix) {
	            FilterResults results = new FilterResults();
	            // The copy reflects items as they stood at the first query, and it is a new list,
	            // so reassigning items in publishResults does not change it.
	            if (mUnFilterLists == null) {
	                mUnFilterLists = new ArrayList<OutPromGoodsListBean>(items);
	            }


	            // A null or empty query restores the full copy.
	            if (prefix == null || prefix.length() == 0) {
	                ArrayList<OutPromGoodsListBean> list = mUnFilterLists;
	                results.values = list;
	                results.count = list.size();
	            } else {
	                // The match is a case-insensitive prefix test on the name, then on the code.
	                // For example, query "a0" keeps an item coded "A01" even when its name starts
	                // otherwise. Because of the else-if, an item matching both is added once; null
	                // items and null fields are skipped.
	                String prefixString = prefix.toString().toLowerCase();
	                ArrayList<OutPromGoodsListBean> unfilteredValues = mUnFilterLists;
	                int count = unfilteredValues.size();
	                ArrayList<OutPromGoodsListBean> newValues = new ArrayList<OutPromGoodsListBean>(count);
	                for (int i = 0; i < count; i++) {
	                	OutPromGoodsListBean h = unfilteredValues.get(i);
	                    if (h != null) {
	                        if (h.getProductName()!= null && h.getProductName().toLowerCase().startsWith(prefixString)) {
	                            newValues.add(h);
	                        } else if (h.getProductCode() != null && h.getProductCode().toLowerCase().startsWith(prefixString)) {
	                            newValues.add(h);
	                        }
	                    }
	                }
	                results.values = newValues;
	                results.count = newValues.size();
	            }

	            return results;
	        }

	        @SuppressWarnings("unchecked")
			@Override
	        protected void publishResults(CharSequence constraint, FilterResults results) {
	            // From here on the adapter reads the result list; with zero matches
	            // notifyDataSetInvalidated is sent instead of notifyDataSetChanged.
	            items = (List<OutPromGoodsListBean>) results.values;
	            if (results.count > 0) {
	                notifyDataSetChanged();
	            } else {
	                notifyDataSetInvalidated();
	            }
	        }
	    }
	
}
