/*
 * Edits the shop's image, service phone and remarks through one edit-shop request that always
 * carries all three fields. Remark and phone edits take the other fields from the given
 * ShopBusinessObj. Image edits first upload the file, remember the uploaded name, and submit it
 * once the upload completes. A null path or phone falls back to the user info values, and a
 * successful edit writes the uploaded image path back into the user info.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ShopBusinessObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.SingleUploadUtil;

import com.melnodex.utils.FileUploadUtil;

import java.util.HashMap;
import java.util.List;

public class ShopEditModel extends BaseModel implements ApiRequestListener, FileUploadUtil.OnFileUploadComplete {
    private Activity activity;

    /**
     * Last uploaded name reported during upload; it is never reset, so after one upload every
     * later successful edit writes it to the user info again.
     */
    private String image = null;
    private ShopBusinessObj shop;

    public ShopEditModel(Activity activity){
        super(activity);
        this.activity = activity;
    }

    /**
     * 编辑店铺备注
     * @param shop
     * @param remakeStr
     * @param listener
     */
    public void editRemarks(ShopBusinessObj shop, String remakeStr, ApiRequestListener listener){
        if(shop == null) {
            listener.onError(AppApi.Action.API_EDIT_SHOP_INFO_FORM, AppApi.ERROR_CODE_NODATA, "数据异常", null);
            return;
        }

        // Keeps the shop's current path and phone and replaces only the remarks.
        editShopInfo(shop.getCrossPath(), shop.getServicePhone(), remakeStr, listener);
    }

    /**
     * 编辑店铺电话
     * @param shop
     * @param phoneStr
     * @param listener
     */
    public void editServicePhone(ShopBusinessObj shop, String phoneStr, ApiRequestListener listener){
        if(shop == null) {
            listener.onError(AppApi.Action.API_EDIT_SHOP_INFO_FORM, AppApi.ERROR_CODE_NODATA, "数据异常", null);
            return;
        }

        // Keeps the shop's current path and remarks and replaces only the phone.
        editShopInfo(shop.getCrossPath(), phoneStr, shop.getRemarks(), listener);
    }

    /**
     *编辑店铺头像
     * @param shop
     * @param listener
     */
    public void editImage(ShopBusinessObj shop, List<String> path, ApiRequestListener listener){
        this.listener = listener;
        this.shop = shop;

        //提交验证
        if(path.size() == 0 || shop == null) {
            // An empty path list or null shop is reported as ERROR_CODE_NODATA without uploading.
            listener.onError(AppApi.Action.API_EDIT_SHOP_INFO_FORM, AppApi.ERROR_CODE_NODATA, "无图片可上传", null);
            return;
        }

        new SingleUploadUtil(activity).upload(path, this);
    }



    @Override
    public void onFileUploading(String oldName,int percent, String newName) {
        // Each progress report overwrites the name, so with several files the last reported name
        // is submitted.
        image = newName;
    }

    @Override
    public void onUploadComplete(boolean isSuccess, List<String> fileName_old, List<String> fileName_new) {
        if(!isSuccess) {
            listener.onError(AppApi.Action.API_EDIT_SHOP_INFO_FORM, AppApi.ERROR_CODE_NODATA, "图片上传失败", null);
            return;
        }
        // Submits the uploaded name with the shop's existing phone and remarks.
        editShopInfo(image, shop.getServicePhone(), shop.getRemarks(), listener);
    }



    /**
     * 编辑店铺信息
     */
    private void editShopInfo(String path, String servicePhone, String remark, ApiRequestListener listener){
        this.listener = listener;

        HashMap<String, Object> requestMap= new HashMap<String, Object>();

        UserInfo userInfo = MyApplication.getUserInfo();
        requestMap.put("id", MyApplication.getShopInfo().getShopId());
        // A null path falls back to the stored image path and a null phone to the stored phone;
        // remarks are sent as given, even when null.
        requestMap.put("path", path == null ? userInfo.getImagePath() : path);
        requestMap.put("remarks", remark);
        requestMap.put("servicePhone", servicePhone == null ? userInfo.getServicePhone() : servicePhone);

        AppApi.editShopInfo(activity, this, requestMap);
    }


    @Override
    public void onSuccess(AppApi.Action api, Object o) {
        BaseResponsePageObj baseResponsePageObj;
        switch (api){
            case API_EDIT_SHOP_INFO_FORM:
                baseResponsePageObj = (BaseResponsePageObj) o;

                // The user info is updated only when an image name has been recorded.
                if(image != null)
                    MyApplication.getUserInfo().setImagePath(image);

                listener.onSuccess(api, "提交成功");
                break;
            default:
                break;
        }
    }

    @Override
    public void onError(AppApi.Action api, int i, String s, Object o) {
        switch (api){
            case API_EDIT_SHOP_INFO_FORM:
                // The response object is dropped; only the action, code and message are forwarded.
                listener.onError(api, i, s, null);
                break;
        }
    }




}
