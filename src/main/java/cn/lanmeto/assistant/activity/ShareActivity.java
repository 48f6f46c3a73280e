/*
 * Sharing screen with two swipeable pages, one built by ShareAsstFragmet and one by
 * ShareShopFragmet. onCreate sets up the title bar, then the pager. Both fragments are created
 * once into frgList, and the inner adapter serves pages straight from that list by position, so
 * list order is page order. The activity registers itself as page-change listener, but its
 * callbacks and the tab bar setup are empty.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.ShareAsstFragmet;
import cn.lanmeto.assistant.fragment.ShareShopFragmet;
import cn.lanmeto.assistant.fragment.ToShareFragmet;
import cn.lanmeto.assistant.view.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ShareActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    private ViewPager viewPager;
    /**
     * Owned page instances: getItem returns these same objects rather than building new ones, and
     * getCount is the list's size.
     */
    private List<ToShareFragmet> frgList = new ArrayList<>();

    public static void start(Context context) {
        context.startActivity(new Intent(context, ShareActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        initTitleBar();
        initViewPage();
        initTabBar();

    }

    private void initTitleBar() {
        TitleBarView tbvShare = (TitleBarView) findViewById(R.id.tbv_share);
        tbvShare.setBackIcon(this, true);
        tbvShare.setTitle("分享");
    }

    private void initViewPage() {
        frgList.add(ShareAsstFragmet.newInstance());
        frgList.add(ShareShopFragmet.newInstance());
        viewPager = (ViewPager) findViewById(R.id.pv_share_fragments);
        viewPager.setAdapter(new ViewPagerAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(this);
        viewPager.setCurrentItem(0);
    }

    private void initTabBar() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Inner, non-static class, so it can read frgList of the enclosing activity.
     */
    public class ViewPagerAdapter extends FragmentPagerAdapter {

        public ViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return frgList.get(position);
        }

        @Override
        public int getCount() {
            return frgList.size();
        }

        /**
         * Skipping super means the transaction that would detach an off-screen page never runs, so
         * both fragments stay attached to the manager.
         */
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // pages are kept, never destroyed
        }
    }
}
