/*
 * Shares the current shop's detail page. After the view is created it requests the shop details,
 * and onSuccess keeps the returned ShopBusinessObj in shop, which validateShare and getShareText
 * depend on. Until that response arrives, or if it carries no shop, validateShare returns an error
 * message instead of null. The share URL is the H5 shop-detail base plus the shop id from
 * MyApplication's shop info, and setupContent renders that same URL as a QR bitmap.
 */
package cn.lanmeto.assistant.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SplashActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.CreateQRImageTest;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.utils.ShowMessage;

import java.util.List;

/**
 * 分享门店链接
 */
public class ShareShopFragmet extends ToShareFragmet implements ApiRequestListener {

    //店家信息
    private ShopBusinessObj shop = null;

    public static ShareShopFragmet newInstance() {
        return new ShareShopFragmet();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The reply comes back through onSuccess or onError under GET_AST_SHOP_DETAILS_FORM, and
        // until then shop stays null.
        AppApi.getAstShopDetail(getActivity(), this);
    }

    @Override
    protected String validateShare() {
        return shop == null ? "没有获得店铺信息,无法分享" : null;
    }

    @Override
    protected String getShareTitle() {
        return MyApplication.getShopInfo().getShopName();
    }

    @Override
    protected String getSmsText() {
        return getShareText() + getShareUrl();
    }

    @Override
    protected String getShareText() {
        String mallName = "";
        String address = "";
        // With no shop loaded, the mall name and address stay empty strings in the template.
        // Otherwise mall "A", categories [X, Y], floor 3 and position 12 give "A|X|3-12".
        if (shop != null) {
            mallName = shop.getMallName() + "|" + getCategoryName(shop.getCatName());
            mallName = mallName + "|" + shop.getFloor() + "-" + shop.getPositonNo();
            address = shop.getMallAddress();
        }
        return getString(R.string.share_shop_hotgood, mallName, address);
    }

    /**
     * 获取品类
     */
    private String getCategoryName(List<String> catName) {
        // Only the first category is used; a null or empty list gives the placeholder 无品类.
        if (catName != null && catName.size() != 0) {
            return catName.get(0);
        }else{
            return "无品类";
        }
    }

    @Override
    protected String getShareUrl() {
        return H5URL.SHARE_SHOP_DETAIL_URL + MyApplication.getShopInfo().getShopId();
    }

    @Override
    protected void setupContent() {
        CreateQRImageTest QRImage = new CreateQRImageTest(getActivity());
        // The QR code encodes getShareUrl, so it carries the shop id held in MyApplication's shop
        // info at the time setupContent runs.
        QRImage.createQRImage(getShareUrl());
        Bitmap bitmap = QRImage.getBarCodeBitmap();
        qrCodeView.setImageBitmap(bitmap);
    }

    @Override
    public void onSuccess(AppApi.Action action, Object obj) {
        switch (action) {
            case GET_AST_SHOP_DETAILS_FORM:
                BaseResponsePageObj<Object, ShopBusinessObj> baseResponse = (BaseResponsePageObj<Object, ShopBusinessObj>) obj;
                shop = baseResponse.getBusinessObj();
                // A response without a business object leaves shop null, so validateShare keeps
                // sharing blocked.
                if (shop == null) {
                    ShowMessage.showToast(getActivity(), "未获取到店铺信息,无法分享");
                }
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int errCode, String errMsg, Object eobj) {
        switch (action) {
            case GET_AST_SHOP_DETAILS_FORM:
                ShowMessage.showToast(getActivity(), errMsg);
                break;
        }
    }

    @Override
    protected String getImageUrl() {
        return SplashActivity.SHARE_ICON;
    }


}
