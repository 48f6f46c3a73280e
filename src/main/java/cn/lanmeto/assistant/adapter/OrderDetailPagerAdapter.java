/*
 * Backs a ViewPager with fragments supplied by the caller and titles each page from a fixed
 * two-entry array, order first and comments second. getTabView inflates a custom tab layout
 * showing the same title for a tab strip to use. destroyItem only delegates to
 * FragmentPagerAdapter.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.BaseFragment;

import java.util.List;

public class OrderDetailPagerAdapter extends FragmentPagerAdapter {

    private Context mContext;
    private List<BaseFragment> orderFragments;
    private String[] titles = {"订单","评论"};
    public OrderDetailPagerAdapter(Context context,FragmentManager fm,List<BaseFragment> list) {
        super(fm);
        mContext = context;
        orderFragments = list;
    }

    @Override
    public Fragment getItem(int position) {
        return orderFragments.get(position);
    }

    @Override
    public int getCount() {
        return orderFragments.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles exist only for positions 0 and 1, so a fragment list longer than two throws here
        // when a third title is requested.
        return titles[position];
    }

    public View getTabView(int position){
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_order_dteail_tab,null);
        TextView textView = (TextView) view.findViewById(R.id.tv_title);
        textView.setText(getPageTitle(position));
        return view;
    }
}
