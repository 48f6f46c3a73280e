/*
 * Two-tab screen: the activity tab holds a TuokeEnterFragment and the order tab a
 * SimpleWebFragment, both in one container. Selecting a tab recolours the labels, hides every
 * fragment created so far and then shows the chosen one, creating it the first time. Before a
 * fragment is created, its tab's URL is written into a shared Intent that is installed with
 * setIntent. Picker results from onActivityResult are forwarded to whichever fragments exist.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.fragment.SimpleWebFragment;
import cn.lanmeto.assistant.fragment.TuokeEnterFragment;
import cn.lanmeto.assistant.utils.H5URL;

public class TuokeEnterActivity extends BaseActivity implements View.OnClickListener {
    private TextView mTvLabelActivity, mTvLabelOrder;
    private Toolbar toolbar;
    /**
     * Shared intent installed as this activity's intent; its "url" extra is rewritten before each
     * fragment is first created.
     */
    private Intent mIntent;

    private FragmentManager mFragmentManager;
    private TuokeEnterFragment tuokeEnterFragment;
    private SimpleWebFragment tuokeOrderFragment;

    /**
     * changeTabColor reads this field, so setTabSelection stores the new id before calling it.
     */
    private int mCurTabId = R.id.tv_tuoke_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tuoke_enter);

        initView();

        mIntent = new Intent();
        mIntent.putExtra("is_show", false);

        mFragmentManager = getSupportFragmentManager();
        // Opening the activity tab here creates tuokeEnterFragment, which onActivityResult relies
        // on.
        setTabSelection(mCurTabId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Both tabs pick images; each answers only the chooser it opened. tuokeEnterFragment exists
        // from onCreate on, because the initial tab is the activity tab.
        tuokeEnterFragment.onResult(requestCode, resultCode, data);
        // The order fragment exists only after its tab has been selected once.
        if (tuokeOrderFragment != null) {
            tuokeOrderFragment.onResult(requestCode, resultCode, data);
        }
    }

    private void initView() {
        initTitleBar();

        mTvLabelActivity = (TextView) findViewById(R.id.tv_tuoke_activity);
        mTvLabelOrder = (TextView) findViewById(R.id.tv_tuoke_order);
        mTvLabelActivity.setOnClickListener(this);
        mTvLabelOrder.setOnClickListener(this);
    }

    private void initTitleBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new MyNavigationOnClickListener());

        toolbar.setOnMenuItemClickListener(new MyMenuItemClickListener());
    }


    /**
     * The switch has no cases, so every menu click returns false and is left unhandled.
     */
    private class MyMenuItemClickListener implements Toolbar.OnMenuItemClickListener {
        @Override
        public boolean onMenuItemClick(MenuItem item) {

            switch (item.getItemId()) {

            }
            return false;
        }
    }

    private class MyNavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            // The toolbar's navigation icon closes the screen.
            TuokeEnterActivity.this.finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tuoke_activity:
                setTabSelection(R.id.tv_tuoke_activity);
                break;
            case R.id.tv_tuoke_order:
                setTabSelection(R.id.tv_tuoke_order);
                break;
        }
    }

    /**
     * 根据传入的id来设置选中的tab页。
     *
     * @param id
     * 每个tab页对应的控件id。
     */
    private void setTabSelection(int id) {
        // 改变标签的颜色
        mCurTabId = id;
        changeTabColor();
        // 开启一个Fragment事务
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        // Hiding both first means at most one fragment is visible after commit, whichever was
        // shown before.
        hideFragments(transaction);

        switch (id) {
            case R.id.tv_tuoke_activity:
                if (tuokeEnterFragment == null) {

                    // Mall id and shop id from the stored shop info fill the URL template, in that
                    // order.
                    String wxUrl = String.format(H5URL.ACTIVITY_TUOKE_URL, MyApplication.getShopInfo().getMallId(), MyApplication.getShopInfo().getShopId());
                    mIntent.putExtra("url", wxUrl);
                    // setIntent changes what getIntent returns from now on, so the launch intent's
                    // extras are no longer reachable through it.
                    setIntent(mIntent);

                    tuokeEnterFragment = TuokeEnterFragment.newInstance();
                    // Added rather than replaced, so the fragment and its state stay alive while
                    // another tab is shown.
                    transaction.add(R.id.fragment_container, tuokeEnterFragment, "activity");
                } else {
                    transaction.show(tuokeEnterFragment);
                }
                break;
            case R.id.tv_tuoke_order:
                if (tuokeOrderFragment == null) {
                    // No format arguments are given, so the template is used as it stands apart
                    // from format escapes.
                    String wxUrl = String.format(H5URL.ACTIVITY_TUOKE_ORDER);
                    mIntent.putExtra("url", wxUrl);
                    // The same Intent object is reused, so its "url" extra now holds the order URL
                    // instead of the activity one.
                    setIntent(mIntent);
                    tuokeOrderFragment = new SimpleWebFragment();
                    transaction.add(R.id.fragment_container, tuokeOrderFragment, "order");
                } else {
                    transaction.show(tuokeOrderFragment);
                }
                break;
        }
        // Unlike commit, this does not throw after the state is saved; a change made then may be
        // lost if the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 将所有的Fragment都置为隐藏状态。
     *
     * @param transaction
     * 用于对Fragment执行操作的事务
     */
    private void hideFragments(FragmentTransaction transaction) {
        // The null checks cover tabs that have never been opened.
        if (tuokeEnterFragment != null) {
            transaction.hide(tuokeEnterFragment);
        }
        if (tuokeOrderFragment != null) {
            transaction.hide(tuokeOrderFragment);
        }
    }

    /**
     * 改变字体大小及颜色
     */
    private void changeTabColor() {
        int selectedColor = getResources().getColor(R.color.white);
        int normalColor = getResources().getColor(R.color.color_7FFFFFFF);
        // The selected label gets white text at 18dp, the other the dimmer colour at 16dp.
        switch (mCurTabId) {
            case R.id.tv_tuoke_activity:
                mTvLabelActivity.setTextColor(selectedColor);
                mTvLabelOrder.setTextColor(normalColor);
                mTvLabelActivity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                mTvLabelOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);

                break;
            case R.id.tv_tuoke_order:
                mTvLabelActivity.setTextColor(normalColor);
                mTvLabelOrder.setTextColor(selectedColor);
                mTvLabelActivity.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mTvLabelOrder.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
        }
    }
}
