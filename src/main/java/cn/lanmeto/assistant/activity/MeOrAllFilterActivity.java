/*
 * Lets a screen switch between a personal view and a shop view from a title bar toggle. Each view
 * is a fragment that subclasses create through getFragment. setupTitleBar must run after the
 * content view is set, because it looks up the title bar and passes this activity to the toggle
 * group as its callbacks. Selecting a tab records its view id, then showFragment adds that
 * fragment on first use or shows the cached one. Unselecting hides the fragment picked by index,
 * so later switches reuse the same two instances.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.fragment.BaseFragment;
import cn.lanmeto.assistant.view.SimpleTextViewGroup;
import cn.lanmeto.assistant.view.TitleBarView;

/**
 * 分类Fragment Activity基类
 */
public abstract class MeOrAllFilterActivity<T extends BaseFragment> extends BaseActivity
        implements SimpleTextViewGroup.OnSimpleTextViewGroupListener,
        SimpleTextViewGroup.OnViewChangedCallback {

    /**当前选择的ID*/
    protected int selectedViewId = -1;
    /**我的 Fragment*/
    protected T meFragment;
    /**本店 Fragment*/
    protected T shopFragment;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**初始化标题栏分类*/
    protected void setupTitleBar(){

        TitleBarView titleBarView = (TitleBarView)findViewById(R.id.tbv_voucherdetail_list);
        titleBarView.setBackIcon(this,true);
        SimpleTextViewGroup simpleView = (SimpleTextViewGroup) titleBarView.findViewById(R.id.stvg_titlebar_meall);
        simpleView.setOnViewChangedCallback(this);
        simpleView.initTextViewGroup(null, null, R.id.tv_titlebar_filter_me, this);
    }

    @Override
    public void onTextViewSelected(int idx, int id) {
        // Stored before showFragment runs, because showFragment reads it to decide which cached
        // fragment to reuse.
        selectedViewId = id;
        //当前选择是我的集合
        if (id == R.id.tv_titlebar_filter_me) {

            setTalkingData("我的");

            // The me view gets the user's mobile number as its getFragment tag. The tag only
            // matters the first time, since a cached fragment is shown without calling getFragment
            // again.
            meFragment = showFragment(MyApplication.getUserInfo().getMobileNumer());

        } else {

            setTalkingData("本店");

            // Any id other than the me tab ends up here, so the shop view always gets a null tag.
            shopFragment = showFragment(null);

        }
    }

    @Override
    public void onTextViewUnSelected(int idx, int id) {


        // Chooses by position, not by id: index 0 hides the me fragment and any other index hides
        // the shop fragment. A field that is still null is skipped by hideFragment.
        hideFragment(idx == 0 ? meFragment : shopFragment);
    }

    @Override
    public void viewCallbackWhenChanged(boolean current, View v) {
        // The current view is enlarged to 18 and the others return to 16.
        if (v instanceof TextView) {
            ((TextView) v).setTextSize(current ? 18 : 16);
        }
    }

    /**
     * Empty hook, called with the category name on each selection, that subclasses can override.
     */
    public void setTalkingData(String category) {

    }

    /**
     * 显示当前集合
     * @param tag 传给 getFragment 的参数
     */
    private T showFragment(String tag) {


        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        //当前选择的Fragment
        T selectFragment = selectedViewId == R.id.tv_titlebar_filter_me ? meFragment : shopFragment;


        //当前Fragment为空时,往Activity添加Fragment
        if (selectFragment == null) {
            // On first use the subclass builds the fragment and it is added into
            // container_comment; later calls only show it.
            selectFragment = getFragment(tag);

            mFragmentTransaction.add(R.id.container_comment, selectFragment);
        } else {
            //如果当前Fragment不为空,显示Fragment
            mFragmentTransaction.show(selectFragment);
        }

        mFragmentTransaction.commit();


        // Returned so the caller can store it in the matching field for the next switch.
        return selectFragment;
    }

    /**
     * 隐藏当前Fragment
     */
    private void hideFragment(BaseFragment fragment) {
        //得到一个Fragment事务
        FragmentTransaction mFragmentTransaction = getSupportFragmentManager().beginTransaction();
        if (fragment != null) {
            mFragmentTransaction.hide(fragment);
        }
        // Committed even when the fragment is null, in which case the transaction holds no
        // operation.
        mFragmentTransaction.commit();
    }

    /**
     * 返回具体的Fragment
     */
    public abstract T getFragment(String tag);

}
