/*
 * Adapts a fixed list of views to a ViewPager, with position n showing views.get(n).
 * instantiateItem adds that view to the container and returns the view itself as the page key.
 * destroyItem removes the view again.
 */
package cn.lanmeto.assistant.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Pages of the start guide: one ready-made view per page, shown in the order of the list.
 */
public class GuidePagerAdapter extends PagerAdapter {

    /**
     * Held as passed in, not copied; a null list is treated as zero pages.
     */
    private List<View> views;

    public GuidePagerAdapter(List<View> views) {
        this.views = views;
    }

    @Override
    public int getCount() {
        return views == null ? 0 : views.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The key returned by instantiateItem is the view, so identity is enough to match them.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = views.get(position);
        // The view must not already have a parent; destroyItem removing it is what lets it be
        // added again later.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
