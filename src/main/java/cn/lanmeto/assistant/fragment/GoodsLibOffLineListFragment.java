/*
 * Offline variant of the goods-library list: its factory sets the offline status code, its tab
 * shows the loaded count, and its second swipe item puts a single item back on sale. That action
 * sets the host's mCurMenu to ONLINE before showConfirmDialog, so the batch dispatch sends the
 * online code for just that item's id.
 */
package cn.lanmeto.assistant.fragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.GoodsLibActivity;
import cn.lanmeto.assistant.utils.Constants;

import com.melnodex.widget.swipmenulistview.SwipeMenu;
import com.melnodex.widget.swipmenulistview.SwipeMenuItem;

public class GoodsLibOffLineListFragment extends GoodsLibListFragment {

    public static GoodsLibOffLineListFragment newInstance() {
        GoodsLibOffLineListFragment fragment = new GoodsLibOffLineListFragment();
        fragment.setStatus(Constants.GOODS_LIB_OFFLINE_CODE);
        return fragment;
    }

    @Override
    public void updateTitle() {
        if(goodsList == null || goodsList.size() < 0) return;
        // Shows how many items are loaded so far, which after paging may be fewer than the
        // server's total.
        offlineTab.setText(getString(R.string.offline_title, goodsList.size()));
    }

    @Override
    public void addMenuItemClick(int position, SwipeMenu menu, int index) {
        activity.mCurMenu = GoodsLibActivity.MENU_FUNCTION.ONLINE;
        // The id is turned into a string so that showConfirmDialog treats it as a single selection
        // instead of using the adapter's checked items.
        showConfirmDialog(goodsList.get(position).getId() + "");
    }

    @Override
    protected void addSwipeMenuItem(SwipeMenu menu) {
        super.addSwipeMenuItem(menu);
        // 上架
        SwipeMenuItem openItem = new SwipeMenuItem(mContext);
        openItem.setBackground(new ColorDrawable(mContext.getResources()
                .getColor(R.color.dominant_hue)));
        openItem.setWidth(dpToPx(90));
        openItem.setTitle("上架");
        openItem.setTitleSize(18);
        openItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(openItem);
    }
}
