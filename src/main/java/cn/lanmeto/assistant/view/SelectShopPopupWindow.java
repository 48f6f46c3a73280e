/*
 * Shows a shop list in a popup and makes the tapped shop the current one. The constructor inflates
 * the layout and builds the popup. show() anchors the popup under the given view's parent and
 * starts the shop request; a successful reply fills mPageAdapter and hands the list to
 * ListViewWrapUtil with its container. Tapping a row copies that shop's ids and names into the
 * ShopInfo singleton, posts a refresh event on the default EventBus and closes the popup, while
 * tapping the outer frame only closes it.
 */
package cn.lanmeto.assistant.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.SelectShopAdapter;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.bean.AstShopsBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.ListViewWrapUtil;

import com.melnodex.utils.ShowMessage;

import de.greenrobot.event.EventBus;

import java.util.List;

public class SelectShopPopupWindow implements View.OnClickListener, AdapterView.OnItemClickListener, ApiRequestListener {

    private LinearLayout mArae;
    private PopupWindow popupWindow;
    private Context mContext;
    private TextView mTip;
    private ListView mListView;
    private SelectShopAdapter mPageAdapter;

    public SelectShopPopupWindow(Context context) {

        mContext = context;
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Building the popup here sets popupWindow and the list fields before show(), dismiss() or
        // setAdapter() use them, none of which checks for null.
        createPoupWindow(inflater);
    }

    private void createPoupWindow(LayoutInflater inflater){
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.popup_select_shop, null, true);
        // The views are found and wired before the inflated tree is handed to the PopupWindow as
        // its content.
        initView(view,inflater);
        // 创建一个PopupWindow
        // 参数1：contentView 指定PopupWindow的内容
        // 参数2：width 指定PopupWindow的width
        // 参数3：height 指定PopupWindow的height
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT, true);
        // 设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());

    }

    /**
     * The adapter created here is the one that the request callbacks and row clicks read and
     * write.
     */
    private void initView(View view, LayoutInflater inflater) {
        mPageAdapter = new SelectShopAdapter(mContext);
        mListView = (ListView) view.findViewById(R.id.ptr_common_list);
        mListView.setAdapter(mPageAdapter);
        mListView.setOnItemClickListener(this);
        mArae = (LinearLayout) view.findViewById(R.id.ll_selectshop);
        mTip = (TextView) view.findViewById(R.id.tv_selectshop_tip);
        // fl_popvg is the frame around the list; its click reaches onClick, which closes the
        // popup.
        view.findViewById(R.id.fl_popvg).setOnClickListener(this);
    }

    /**
     * Only changes what the list displays; mPageAdapter, which onSuccess, onError and onItemClick
     * use, stays the adapter made in initView.
     */
    public void setAdapter(BaseAdapter adapter){
        mListView.setAdapter(adapter);
    }

    /**
     * The popup opens before any data arrives, and the rows fill in later through onSuccess or
     * onError.
     */
    public void show(View view){
        showAsDropDown((View)view.getParent());
        popupWindow.update();
        AppApi.getAstViewShops(mContext,this);
    }

    /**
     * The isShowing check makes a second call, or a call before show, do nothing.
     */
    public void dismiss(){
        if(popupWindow.isShowing())
            popupWindow.dismiss();
    }

    public void showAsDropDown(View parent) {
        // From API 24 the height is set to the space left below the anchor, e.g. heightPixels 1920
        // and anchor bottom 300 give 1620. On older versions it keeps the MATCH_PARENT height from
        // the constructor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Rect visibleFrame = new Rect();
            parent.getGlobalVisibleRect(visibleFrame);
            int height = parent.getResources().getDisplayMetrics().heightPixels - visibleFrame.bottom;
            popupWindow.setHeight(height);
        }
        popupWindow.showAsDropDown(parent);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        switch (action){
            case API_GET_AST_SHOPS_FORM:
                // Expects a BaseResponsePageObj whose business object is a List; any other payload
                // fails the casts with a ClassCastException.
                List shops = (List) ((BaseResponsePageObj) result).getBusinessObj();
                mPageAdapter.refreshData(shops);
                // Runs after refreshData so the wrap step sees the new rows.
                ListViewWrapUtil.wrapListViewInLinearLayout(mArae,mListView);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int ret, String errorMessage, Object data) {
        switch (action){
            case API_GET_AST_SHOPS_FORM:
                // A failed shop request empties the list before showing the server's message; a
                // network failure only shows a toast and keeps any rows already shown.
                mPageAdapter.removeAllData();
                ShowMessage.ShowToast(mContext, errorMessage);
                break;
            case NETWORK_FAILED:
                ShowMessage.ShowToast(mContext,mContext.getString(R.string.network_error_please_check));
                break;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.fl_popvg){
            dismiss();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The item is looked up by the id argument cast to int, not by position.
        AstShopsBean item = mPageAdapter.getItem((int) id);
        ShopInfo.getInstance().setShopId(item.getSid());
        ShopInfo.getInstance().setMallId(item.getMid());
        ShopInfo.getInstance().setOnlyCode(item.getOnlyCode());
        ShopInfo.getInstance().setShopName(item.getShopName());
        ShopInfo.getInstance().setMallName(item.getMallName());
        // Posted only after all five ShopInfo fields are set, so subscribers that handle this
        // string read the new shop.
        EventBus.getDefault().post("event_shop_change_refresh");
        popupWindow.dismiss();
    }

    /**
     * mContext must be an Activity, or the cast throws; f is written to the host window's alpha.
     */
    public void backgroundAlpha(float f) {
        WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
        lp.alpha = f;
        ((Activity) mContext).getWindow().setAttributes(lp);
    }
}
