/*
 * Online variant of the goods-library list: its factory sets the online status code, its tab shows
 * the loaded count, and its second swipe item starts an order for one item. addGoodsLib opens the
 * goods input screen.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.GoodsInputActivity;
import cn.lanmeto.assistant.activity.OrderInputFilterActivity;
import cn.lanmeto.assistant.bean.SyncGoodsBean;
import cn.lanmeto.assistant.utils.Constants;

import com.melnodex.widget.swipmenulistview.SwipeMenu;
import com.melnodex.widget.swipmenulistview.SwipeMenuItem;

public class GoodsLibOnLineListFragment extends GoodsLibListFragment {

    public static GoodsLibOnLineListFragment newInstance() {
        GoodsLibOnLineListFragment fragment = new GoodsLibOnLineListFragment();
        fragment.setStatus(Constants.GOODS_LIB_ONLINE_CODE);
        return fragment;
    }

    /**
     * mContext is the host activity, so the result with request code 1 returns to the host and not
     * to this fragment.
     */
    public void addGoodsLib() {
        Intent intent = new Intent(mContext, GoodsInputActivity.class);
        ((Activity) mContext).startActivityForResult(intent, 1);
    }

    @Override
    public void updateTitle() {
        if (goodsList == null || goodsList.size() < 0) return;
        // Counts only the items loaded so far, not the server total.
        onlineTab.setText(getString(R.string.online_title, goodsList.size()));
    }

    @Override
    protected void addSwipeMenuItem(SwipeMenu menu) {
        super.addSwipeMenuItem(menu);
        // 下单
        SwipeMenuItem orderItem = new SwipeMenuItem(mContext);
        orderItem.setBackground(new ColorDrawable(mContext.getResources()
                .getColor(R.color.dominant_hue)));
        orderItem.setWidth(dpToPx(90));
        orderItem.setTitle("下单");
        orderItem.setTitleSize(18);
        orderItem.setTitleColor(Color.WHITE);
        menu.addMenuItem(orderItem);
    }

    @Override
    public void addMenuItemClick(int position, SwipeMenu menu, int index) {
        // The tapped item goes to the order screen as an extra, and the host activity is finished
        // right after that screen is started.
        SyncGoodsBean syncGoodsBean = goodsList.get(position);
        Intent intent = new Intent(mContext, OrderInputFilterActivity.class);
        intent.putExtra("order_input_select_goods_dialog", syncGoodsBean);
        startActivity(intent);
        ((Activity) mContext).finish();
    }

}
