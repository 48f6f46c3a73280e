/*
 * ViewPager adapter whose pages are GridViews of EmojiBean cells; subclasses supply the grid and
 * set listener. addData must run before the pager reads getCount. Page views are created lazily
 * and kept in a per-position list, and clicks from any page come back through onItemClick to the
 * one listener.
 */
package com.melnodex.widget.inputbox.emoji;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

public abstract class EmojiPagerAdapter extends PagerAdapter implements AdapterView.OnItemClickListener {

    private List<View> pages;
    private List<List<EmojiBean>> emos;
    private Context mContext;
    protected EmojiViewPaper.OnEmotionSelectedListener listener;

    public EmojiPagerAdapter(Context context) {
        mContext = context;
    }

    public void addData(List<List<EmojiBean>> emPages) {
        emos = emPages;
        // Filled with nulls so that get and set work by position before any page is built.
        pages = new ArrayList<>();
        for (int i = 0; i < emPages.size(); i++) {
            pages.add(null);
        }
    }

    @Override
    public int getCount() {
        return emos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = pages.get(position);
        if (view != null) {
            // The view is only detached; it stays in pages and is re-added as it is, with its
            // adapter, when the position comes back.
            container.removeView(view);
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView page = (GridView) pages.get(position);
        if (page == null) {
            page = createGridView();
            initAdatper(page, position);
        }
        container.addView(page);
        pages.set(position, page);
        return page;
    }

    private void initAdatper(GridView page, int pos) {
        EmotionGridAdapter adapter = new EmotionGridAdapter(mContext);
        adapter.setDatas(emos.get(pos));
        page.setAdapter(adapter);
        page.setOnItemClickListener(this);
    }

    //放在子类中实现
    protected abstract GridView createGridView();

    @Override
    public void onItemClick(AdapterView<?> adapter, View view, int postion, long id) {
        EmojiBean bean = (EmojiBean) adapter.getAdapter().getItem(postion);
        // The bean comes from the clicked grid's own adapter, so the position is page-local; a
        // SELF bean would insert its name.
        if (bean.type == EmojiBean.TYPE.CANCEL) {
            listener.cancelOneEmoji();
        }else{
            listener.OnEmotionSelected(bean.value);
        }
    }
}
