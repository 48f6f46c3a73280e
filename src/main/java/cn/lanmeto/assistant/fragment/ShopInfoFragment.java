/*
 * Shows the current shop's details and lets the user edit the description, the service phone and
 * the shop image. After the view is built, ShopDetailModel.query loads the details, and onSuccess
 * hands them to fullView, which fills the views and stores the object in shopInfo. Edits go either
 * to separate activities or to ShopEditModel.editImage, and a successful edit triggers the same
 * query again. The progress dialog is shown before each user-started request and hidden in both
 * onSuccess and onError. Camera permission for the photo picker is requested through the inherited
 * permission helper.
 */
package cn.lanmeto.assistant.fragment;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.ImageCorpActivity;
import cn.lanmeto.assistant.activity.ShopCSEditActivity;
import cn.lanmeto.assistant.activity.ShopDescEditActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BusEvent;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.ShopEditModel;
import cn.lanmeto.assistant.model.ShopDetailModel;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.PicturePickDlg;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.Subscribe;

import java.util.List;

public class ShopInfoFragment extends BaseCheckPermissionsFragment implements View.OnClickListener ,ApiRequestListener
        , PicturePick.OnPermissionListener, PicturePick.OnPicturePickRecive {

    private ImageView shopImage;
    private LinearLayout noImage;
    private TextView balance;           //结算周期
    private TextView pointrule;         //积分规则
    private TextView shopDesc;          //店铺介绍
    private TextView phonev;            //服务电话
    private TextView shopName;
    private TextView category;
    private TextView floor;
    private TextView mallName;


    /**
     * Loads the shop detail record; results arrive through this fragment's ApiRequestListener
     * callbacks.
     */
    private ShopDetailModel shopDetail;
    private ShopEditModel shopEdit;
    /**
     * Stays null until the first successful detail load; onClick and the image upload depend on
     * it.
     */
    private ShopBusinessObj shopInfo;

    private PicturePickDlg pictPickDlg;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The crop settings and the permission listener are set once, before any pick dialog can
        // be shown.
        pictPickDlg = new PicturePickDlg(getActivity());
        shopEdit = new ShopEditModel(getActivity());
        shopDetail = new ShopDetailModel(getActivity());
        //设置裁剪
        pictPickDlg.openCrop(2, 1, 640,480, ImageCorpActivity.getIntent(getActivity()));
        pictPickDlg.setOnPermissionListener(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shopinfo, null);
        // The views must be bound before onViewCreated starts the query, because fullView writes
        // to them when the response arrives.
        initView(view);
        return view;
    }

    private void initView(View view) {
        shopImage = (ImageView) view.findViewById(R.id.iv_shopinfo_image);
        balance = (TextView) view.findViewById(R.id.tv_shopinfo_balance);
        pointrule = (TextView) view.findViewById(R.id.tv_shopinfo_pointrule);
        shopDesc = (TextView) view.findViewById(R.id.tv_shopinfo_desc);
        phonev = (TextView) view.findViewById(R.id.tv_shopinfo_phone);
        shopName = (TextView) view.findViewById(R.id.tv_shopinfo_name);
        category = (TextView) view.findViewById(R.id.tv_shopinfo_category);
        floor = (TextView) view.findViewById(R.id.tv_shopinfo_floor);
        mallName = (TextView) view.findViewById(R.id.tv_shopinfo_mallname);
        noImage = (LinearLayout) view.findViewById(R.id.iv_shopinfo_noimage);


        view.findViewById(R.id.tv_shopinfo_descitem).setOnClickListener(this);
        view.findViewById(R.id.tv_shopinfo_phoneitem).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        showProgressDialog();
        // Each query reports back with GET_AST_SHOP_DETAILS_FORM, which fills the views.
        shopDetail.query(this);
    }

    @Override
    public void onSuccess(AppApi.Action method, Object result) {
        hideProgressDialog();
        switch (method){
            case GET_AST_SHOP_DETAILS_FORM:
                ShopBusinessObj info = (ShopBusinessObj) result;
                fullView(info);
                break;
            // A successful image edit shows the server's message and reloads the details, so the
            // new image path gets displayed.
            case API_EDIT_SHOP_INFO_FORM:
                String msgdesc = (String) result;
                ShowMessage.ShowToast(getActivity(), msgdesc);
                shopDetail.query(this);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, int resultCode, String message, Object result) {
        hideProgressDialog();
        switch (method){
            case GET_AST_SHOP_DETAILS_FORM:
                ShowMessage.ShowToast(getActivity(), message);
                break;
            case API_EDIT_SHOP_INFO_FORM:
                ShowMessage.ShowToast(getActivity(), message);
                break;
        }
    }

    /**
     * Combines two sources: settlement cycle, phone, credit rule, floor, remarks and image path
     * come from the response, while name, category and mall come from the app-wide ShopInfo.
     */
    public void fullView(ShopBusinessObj shopinfo) {
        this.shopInfo =  shopinfo;
        UserInfo userInfo = MyApplication.getUserInfo();
        ShopInfo appShopInfo = MyApplication.getShopInfo();
        balance.setText(shopinfo.getSettlementCycleString());
        // Phone and credit rule go through StringUtils.byDefault with a placeholder text instead
        // of being set raw.
        phonev.setText(StringUtils.byDefault(shopinfo.getServicePhone(), "未设置"));
        pointrule.setText(StringUtils.byDefault(shopinfo.getCreditRuleString(), "无"));
        floor.setText(shopinfo.getFloor());
        shopDesc.setText(shopinfo.getRemarks());

        downloadPict(userInfo.getImageHost(), shopinfo.getCrossPath());

        shopName.setText(appShopInfo.getShopName());
        category.setText(appShopInfo.getCategoryName());
        mallName.setText(appShopInfo.getMallName());

    }

    private void downloadPict(String hostUrl, String netPath) {
        // A null path shows the placeholder layout; INVISIBLE rather than GONE keeps the image's
        // space in the layout.
        if (netPath == null) {
            noImage.setVisibility(View.VISIBLE);
            shopImage.setVisibility(View.INVISIBLE);
            return;
        }
        PictureUtils pictUtils = PictureUtils.getInstance(getActivity().getApplicationContext());
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        // The default drawable is shown at once and is also used as the failure image, so a failed
        // load leaves the default in place.
        Drawable def = getActivity().getResources().getDrawable(R.drawable.shop_image_def);
        shopImage.setImageDrawable(def);
        config.setLoadFailedDrawable(def);
        // The URL is plain concatenation with no separator added, e.g. host "h/" and path "p.jpg"
        // give "h/p.jpg".
        pictUtils.display(shopImage, hostUrl + netPath, config);

    }

    @Override
    public void onClick(View view) {
        // Clicks before a successful load, or after a failed one, only show a toast, because the
        // edit activities need the loaded object.
        if (shopInfo == null) {
            ShowMessage.showToast(getActivity(), "店铺信息为空~~");
        } else {
            switch (view.getId()) {
                case R.id.tv_shopinfo_descitem:
                    // 店铺简介
                    ShopDescEditActivity.start(getActivity(), shopInfo);
                    break;
                case R.id.tv_shopinfo_phoneitem:
                    // 客服电话
                    ShopCSEditActivity.start(getActivity(), shopInfo);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Another screen's successful edit arrives as a bus event, and the details are queried again
     * so the shown values match.
     */
    @Subscribe
    public void onEvent(BusEvent busEvent) {
        // 店铺信息更新~重新load
        if (busEvent.what == Constants.EventBusWhat.SHOP_EDIT_SUCCESS) {
            showProgressDialog();
            shopDetail.query(this);
        }
    }

    //选择照片
    public void onPickPhoto() {
        pictPickDlg.showPickDialog(shopImage, 0, this);
    }

    //拍照结果
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is passed unfiltered to the pick dialog.
        pictPickDlg.recivePhotoResult(requestCode, resultCode, data);
    }

    //选择照片结果
    @Override
    public void onPicturePickRecive(boolean status, int flag, Object obj) {
        // On success obj is the list of picked image paths. It is sent together with the current
        // shopInfo, and the reply comes back as API_EDIT_SHOP_INFO_FORM.
        if (status && obj != null) {
            showProgressDialog();
            List<String> path = (List<String>) obj;
            for (String str : path) {
                Log.e("----", "url:" + str);
            }
            shopEdit.editImage(shopInfo, path, this);
        } else {
            // On failure a non-null obj is treated as an error message string.
            ShowMessage.ShowToast(getActivity(), obj == null ? "图片选择失败" : (String) obj);
        }
    }

    @Override
    public void onRequestPermission() {
        // Called by the pick dialog through the listener set in onCreate. The check uses the list
        // from getNeedPermissions.
        permissionUtils.checkPermission();
    }

    @Override
    public String[] getNeedPermissions() {
        // Only the camera permission is requested.
        return new String[]{"android.permission.CAMERA"};
    }

    @Override
    public void permissionGrantedFail() {
        showPermissionDialog();
    }

    @Override
    public void permissionGrantedSuccess() {

    }
}
