/*
 * Runs the goods library screen, with one tab for listed goods and one for delisted goods, each a
 * list fragment in a single container. Switching tabs hides the other fragment and shows, or first
 * adds, the chosen one, so each keeps its list state, and the selected tab's view id is saved
 * across recreation. Toolbar items toggle a batch mode, which swaps the menu to a cancel item and
 * shows a bottom bar with the action button and a select-all toggle. The fragments report back
 * through the list callbacks, which update the checked count and the select-all state.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.GoodsLibListAdapter;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.fragment.GoodsLibListFragment;
import cn.lanmeto.assistant.fragment.GoodsLibOffLineListFragment;
import cn.lanmeto.assistant.fragment.GoodsLibOnLineListFragment;
import cn.lanmeto.assistant.interfaces.GoodsLibListCallBack;

import java.util.List;

/**
 * 商品库主页
 */

public class GoodsLibActivity extends BaseActivity implements View.OnClickListener, GoodsLibListAdapter.CheckedChangeListener, GoodsLibListCallBack {

    /**
     * These tags let restoreState find the fragments the framework recreated, instead of adding
     * copies.
     */
    private static final String ON_LINE_TAG = "onLineTag";
    private static final String OFF_LINE_TAG = "offLineTag";
    private static final String mulOnlineText = "批量上架";
    private static final String mulOfflineText = "批量下架";
    private static final String mulDeleteText = "批量删除";
    private Toolbar toolbar;
    View bottomLayout;
    private TextView tvBottomFunction;
    View mulChooseLayout;
    RadioButton mulChooseCheckBox;

    private Context mContext;
    private TextView mTvLabelOnline;
    private TextView mTvLabelOffline;

    private FragmentManager mFragmentManager;
    private GoodsLibOnLineListFragment mGoodsLibOnLineListFragment;
    private GoodsLibOffLineListFragment mGoodsLibOffLineListFragment;
    private GoodsLibListFragment mGoodsLibListFragment;

    /**
     * Stores the selected tab label's view id. It is used as the switch key everywhere here and
     * saved in the bundle.
     */
    private int mCurTabId = R.id.tv_tab_online;

    /**
     * Action label for the bottom button; onGoodsItemCheckedChange appends the checked count to
     * it.
     */
    private String mulFunctionText = "";

    private boolean isMulFunction = false;  // 是否是批量操作

    /**
     * The batch action last chosen from the menu. Cancel leaves it as it was.
     */
    public MENU_FUNCTION mCurMenu = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_goods_lib);
        mFragmentManager = getSupportFragmentManager();
        initView();
        // Must run after initView, because setTabSelection uses the toolbar, labels and bottom
        // views found there.
        restoreState(savedInstanceState);

    }

    /**
     * On recreation the fragments are looked up by tag, so setTabSelection shows the existing
     * instances; on first launch both are null and the default tab gets a new fragment.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            mCurTabId = savedInstanceState.getInt("goods_lib_code_extra");
            mGoodsLibOnLineListFragment = (GoodsLibOnLineListFragment) mFragmentManager.findFragmentByTag(ON_LINE_TAG);
            mGoodsLibOffLineListFragment = (GoodsLibOffLineListFragment) mFragmentManager.findFragmentByTag(OFF_LINE_TAG);
        }
        setTabSelection(mCurTabId);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        outState.putInt("goods_lib_code_extra", mCurTabId);
        super.onSaveInstanceState(outState);
    }

    /**
     * This runs after onStart, so restoreState has already selected the tab; it only reads the
     * same id again.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mCurTabId = savedInstanceState.getInt("goods_lib_code_extra");
    }

    private void initView() {
        initTitleBar();
        mTvLabelOnline = (TextView) findViewById(R.id.tv_tab_online);
        mTvLabelOffline = (TextView) findViewById(R.id.tv_tab_offline);

        tvBottomFunction = (TextView) findViewById(R.id.tv_bottom_btn);
        bottomLayout = findViewById(R.id.layout_bottom);
        mulChooseLayout = findViewById(R.id.layout_mul_choose);
        mulChooseCheckBox = (RadioButton) findViewById(R.id.rb_mul_choose);

        mTvLabelOnline.setOnClickListener(this);
        mTvLabelOffline.setOnClickListener(this);
        tvBottomFunction.setOnClickListener(this);
        mulChooseLayout.setOnClickListener(this);
    }

    /**
     * The old items are cleared first so menus don't pile up on each switch. In batch mode the
     * cancel-only menu replaces the tab's menu.
     */
    private void inflateToolbarMenu(int id) {
        Menu menu = toolbar.getMenu();
        int menuId;
        if (menu != null && menu.size() != 0) {
            menu.clear();
        }
        switch (id) {
            case R.id.tv_tab_online:
                menuId = R.menu.goods_lib_toolbar_menu_online;
                break;
            case R.id.tv_tab_offline:
                menuId = R.menu.goods_lib_toolbar_menu_offline;
                break;
            default:
                menuId = R.menu.goods_lib_toolbar_menu_online;
                break;
        }
        if (isMulFunction) {
            menuId = (R.menu.goods_lib_toolbar_menu_cancel);
        }
        toolbar.inflateMenu(menuId);
    }

    private void initTitleBar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setNavigationOnClickListener(new MyNavigationOnClickListener());
        toolbar.setOnMenuItemClickListener(new MyMenuItemClickListener());
    }


    /**
     * Hides the fragments this instance created or found restored. The chosen one is shown or
     * added afterwards in the same transaction.
     */
    private void hideFragments(FragmentTransaction transaction) {
        if (mGoodsLibOnLineListFragment != null) {
            transaction.hide(mGoodsLibOnLineListFragment);
        }
        if (mGoodsLibOffLineListFragment != null) {
            transaction.hide(mGoodsLibOffLineListFragment);
        }
    }

    /**
     * The selected tab is drawn white at 18dp and the other semi-transparent at 16dp.
     */
    private void changeTabColor() {
        int colorCheck = getResources().getColor(R.color.white);
        int colorUnCheck = getResources().getColor(R.color.color_7FFFFFFF);
        switch (mCurTabId) {
            case R.id.tv_tab_online:
                mTvLabelOnline.setTextColor(colorCheck);
                mTvLabelOffline.setTextColor(colorUnCheck);
                mTvLabelOnline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                mTvLabelOffline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                break;
            case R.id.tv_tab_offline:
                mTvLabelOnline.setTextColor(colorUnCheck);
                mTvLabelOffline.setTextColor(colorCheck);
                mTvLabelOnline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                mTvLabelOffline.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                break;
        }
    }

    /**
     * Called after setTabSelection clears isMulFunction, so switching tabs always leaves batch
     * mode and redraws the list without check boxes.
     */
    private void resetBottomByTab() {
        switch (mCurTabId) {
            case R.id.tv_tab_online:
                bottomLayout.setVisibility(View.GONE);
                if (mGoodsLibOnLineListFragment != null) {
                    mGoodsLibOnLineListFragment.resetAdapterView(isMulFunction);
                }
                break;
            case R.id.tv_tab_offline:
                bottomLayout.setVisibility(View.GONE);
                if (mGoodsLibOffLineListFragment != null) {
                    mGoodsLibOffLineListFragment.resetAdapterView(isMulFunction);
                }
                break;
        }
    }

    /**
     * Resets the batch state, colours, bottom bar and menu, then builds one transaction that hides
     * both fragments and shows or adds the chosen one. commitAllowingStateLoss does not throw if
     * state was already saved, but such a commit may be lost on restore.
     */
    private void setTabSelection(int indexId) {
        mCurTabId = indexId;
        isMulFunction = false;
        changeTabColor();
        resetBottomByTab();
        inflateToolbarMenu(mCurTabId);
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        hideFragments(transaction);
        switch (indexId) {
            case R.id.tv_tab_online:
                if (mGoodsLibOnLineListFragment == null) {
                    mGoodsLibOnLineListFragment = GoodsLibOnLineListFragment.newInstance();
                    transaction.add(R.id.container_goods_lib_list, mGoodsLibOnLineListFragment, ON_LINE_TAG);
                } else {
                    transaction.show(mGoodsLibOnLineListFragment);
                }
                // From here on, refresh, select-all and batch actions all go through the visible
                // tab's fragment.
                mGoodsLibListFragment = mGoodsLibOnLineListFragment;
                break;
            case R.id.tv_tab_offline:
                if (mGoodsLibOffLineListFragment == null) {
                    mGoodsLibOffLineListFragment = GoodsLibOffLineListFragment.newInstance();
                    transaction.add(R.id.container_goods_lib_list, mGoodsLibOffLineListFragment, OFF_LINE_TAG);
                } else {
                    transaction.show(mGoodsLibOffLineListFragment);
                }
                mGoodsLibListFragment = mGoodsLibOffLineListFragment;
                break;
        }
        transaction.commitAllowingStateLoss();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with RESULT_OK reloads the visible list; other results are ignored.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            mGoodsLibListFragment.requestGetData();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tab_online:  // 点击上架
                setTabSelection(R.id.tv_tab_online);
                break;
            case R.id.tv_tab_offline:  // 点击下架
                setTabSelection(R.id.tv_tab_offline);
                break;
            case R.id.tv_bottom_btn: // 点击批量
                clickBottomBtn();
                break;
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            case R.id.layout_mul_choose:  // 切换全选
                // The box is flipped first, so isAllChecked sees the new state; the checked count
                // is then recomputed from the fragment's full data.
                mulChooseCheckBox.setChecked(!mulChooseCheckBox.isChecked());
                mGoodsLibListFragment.setAllAdapterView(isAllChecked());
                onGoodsItemCheckedChange(mGoodsLibListFragment.getAllData());
                break;
        }
    }

    public boolean isAllChecked() {
        // Outside batch mode this is false even if the box is still checked.
        return isMulFunction && mulChooseCheckBox.isChecked();
    }

    private void clickBottomBtn() {
        mGoodsLibListFragment.multiFunction();
    }


    /*
    * toolbar 点击事件
    * */
    private class MyMenuItemClickListener implements Toolbar.OnMenuItemClickListener {

        @Override
        public boolean onMenuItemClick(MenuItem item) {
            // Returning false reports the click as not consumed.
            switch (item.getItemId()) {
                case R.id.id_to_offline:
                    mCurMenu = MENU_FUNCTION.OFFLINE;
                    clickLineOrDelMenu();
                    break;
                case R.id.id_add:
                    clickAddMenu();
                    break;
                case R.id.id_delete:
                    mCurMenu = MENU_FUNCTION.DEL;
                    clickLineOrDelMenu();
                    break;
                case R.id.id_to_online:
                    mCurMenu = MENU_FUNCTION.ONLINE;
                    clickLineOrDelMenu();
                    break;
                // Cancel only toggles batch mode off and keeps mCurMenu.
                case R.id.id_cancel:
                    clickLineOrDelMenu();
                    break;
            }
            return false;
        }

    }

    private void clickAddMenu() {
        // Add always goes through the listed-goods fragment, whichever tab is showing.
        mGoodsLibOnLineListFragment.addGoodsLib();
    }

    /**
     * Toggles batch mode and re-inflates the menu, showing cancel when entering and the tab menu
     * when leaving. The select-all box is cleared each time. Delete gets a red "批量删除" button;
     * otherwise the listed tab offers "批量下架" and the delisted tab "批量上架".
     */
    private void clickLineOrDelMenu() {
        isMulFunction = !isMulFunction;
        inflateToolbarMenu(mCurTabId);
        mulChooseCheckBox.setChecked(false);
        if (isMulFunction) {
            bottomLayout.setVisibility(View.VISIBLE);
            if (mCurMenu == MENU_FUNCTION.DEL) {
                mulFunctionText = mulDeleteText;
                tvBottomFunction.setBackgroundResource(R.color.red);
            } else {
                mulFunctionText = mCurTabId == R.id.tv_tab_online ?mulOfflineText : mulOnlineText;
                tvBottomFunction.setBackgroundResource(R.color.dominant_hue);
            }
            tvBottomFunction.setText(mulFunctionText);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        mGoodsLibListFragment.resetAdapterView(isMulFunction);
    }

    @Override
    public void refreshListCallBack(Bundle bundle) {
        // Reads the refreshed list from the "GoodsLibList" entry and returns if it is absent.
        List<SyncGoodsBean> list = (List<SyncGoodsBean>) bundle.getSerializable("GoodsLibList");
        if (list == null) {
            return;
        }

        if (isMulFunction) {
            for (SyncGoodsBean bean : list) {
                // Copies the state of the first item whose check differs from the box. Example:
                // box unchecked and items [unchecked, checked] leads to the box being checked.
                if (mulChooseCheckBox.isChecked() != bean.isChecked()) {
                    mulChooseCheckBox.setChecked(bean.isChecked());
                    break;
                }
            }
        }
    }

    @Override
    public void removeOrOnlineCallBack(Bundle bundle) {
        // The flag is set from the bundle and then flipped by clickLineOrDelMenu, so true leaves
        // batch mode and a missing or false value enters it.
        isMulFunction = bundle.getBoolean("isMulChoose", false);
        clickLineOrDelMenu();
    }

    @Override
    public void onGoodsItemCheckedChange(List<SyncGoodsBean> list) {
        // Example: 3 of 5 items checked gives "批量删除(3)" and leaves the box unchecked. An empty
        // list gives 0 == 0, so the box is checked.
        int checkCount = 0;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).isChecked()) {
                checkCount++;
            }
        }

        tvBottomFunction.setText(mulFunctionText + "(" + checkCount + ")");
        if (checkCount == list.size()) {
            mulChooseCheckBox.setChecked(true);
        } else {
            mulChooseCheckBox.setChecked(false);
        }
    }

    private class MyNavigationOnClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            finish();
        }
    }

    /**
     * Batch actions with a numeric code and a label; in this file only the constants themselves
     * are compared.
     */
    public enum MENU_FUNCTION {
        DEL(1, "删除"),
        OFFLINE(2, "下架"),
        ONLINE(3, "上架"),
        ;

        public int code;
        public String function;

        MENU_FUNCTION(int code, String function) {
            this.code = code;
            this.function = function;
        }
    }
}
