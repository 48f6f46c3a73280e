/*
 * Loads the current assistant's profile and edits its nickname or photo, copying results into the
 * app-wide UserInfo. Each public method records the caller's listener and an action in fields,
 * then starts a request or upload with this object as the callback. A photo edit goes through
 * SingleUploadUtil first: onFileUploading remembers the uploaded path, and onUploadComplete sends
 * it on to editInfo. Both edits use the same edit request, and on its response the stored action
 * decides which local field is updated and which action the caller sees.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.AssistantInfoBean;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.SingleUploadUtil;

import com.melnodex.utils.FileUploadUtil;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

public class AssistantInfo implements ApiRequestListener, FileUploadUtil.OnFileUploadComplete {

    private Activity activity;
    private ApiRequestListener listener;
    private String image = null;
    /**
     * The caller-facing action of the operation in progress. A new call overwrites it along with
     * listener, so overlapping calls on one instance report under the latest action.
     */
    private AppApi.Action action = null;
    private String photoUrl = null;
    private String nickName = null;

    public AssistantInfo(Activity activity) {
        this.activity = activity;
    }

    /**
     * 获取顾问信息
     */
    public void getInfo(ApiRequestListener listener) {
        this.listener = listener;
        this.action = AppApi.Action.API_SP_GET_ASSISTANT_VIEW_FORM;
        AppApi.getAssistantView(activity, this, null);
    }

    /**
     * 修改头像
     *
     * @param images
     * @param listener
     */
    public void editImage(List<String> images, ApiRequestListener listener) {
        this.listener = listener;
        this.action = AppApi.Action.API_SP_EDIT_ASSIST_INFO_PHOTO_FORM;
        // An empty list is rejected at once with ERROR_CODE_VALIDE, and no upload starts.
        if (images.size() == 0) {
            listener.onError(action, AppApi.ERROR_CODE_VALIDE, "无图片可上传", null);
        } else {
            SingleUploadUtil singleUploadUtil = new SingleUploadUtil(activity);
            singleUploadUtil.upload(images, this);
        }
    }

    /**
     * 修改昵称
     *
     * @param nickName
     * @param listener
     */
    public void editNickName(String nickName, ApiRequestListener listener) {
        this.listener = listener;
        this.action = AppApi.Action.API_SP_EDIT_ASSIST_INFO_NICKNAME_FORM;
        if (StringUtils.isEmpty(nickName)) {
            listener.onError(action, AppApi.ERROR_CODE_VALIDE, "昵称不能为空", null);
        } else {
            // The nickname is sent alone; photoUrl is passed as null, so editInfo leaves out the
            // path parameter.
            editInfo(nickName, null);
        }
    }

    @Override
    public void onFileUploading(String fileName, int position, String absolutePath) {
        // Kept so onUploadComplete can send it; with several files, only the last reported path
        // remains.
        this.image = absolutePath;
    }

    @Override
    public void onUploadComplete(boolean checkUpload, List<String> profiles, List<String> image) {
        if (!checkUpload) {
            listener.onError(action, AppApi.ERROR_CODE_VALIDE, "图片上传失败", null);
        } else {
            editInfo(null, this.image);
        }
    }

    private void editInfo(String nickName, String photoUrl) {
        this.photoUrl = photoUrl;
        this.nickName = nickName;
        HashMap<String, Object> paramsMap = new HashMap<>();
        // Each value is added only when non-empty, so a nickname edit sends just "nickName" and a
        // photo edit sends just "path".
        if (!StringUtils.isEmpty(photoUrl))
            paramsMap.put("path", photoUrl);
        if (!StringUtils.isEmpty(nickName))
            paramsMap.put("nickName", nickName);
        AppApi.editAssistInfo(activity, this, paramsMap);
    }

    @Override
    public void onError(AppApi.Action action, int errorNo, String errorMsg, Object oData) {
        switch (action) {
            case API_SP_GET_ASSISTANT_VIEW_FORM:
                listener.onError(action, errorNo, errorMsg, oData);
                break;
            // Edit failures arrive under the shared edit action and are re-reported under the
            // stored nickname or photo action, so the caller can tell them apart.
            case API_SP_EDIT_ASSIST_INFO_FORM:
                listener.onError(this.action, errorNo, errorMsg, oData);
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object oData) {
        switch (action) {
            case API_SP_GET_ASSISTANT_VIEW_FORM:
                responseInfo(action, (BaseResponsePageObj) oData);
                break;
            case API_SP_EDIT_ASSIST_INFO_FORM:
                editResponse((BaseResponsePageObj) oData);
                break;
        }
    }

    /**
     * 修改信息成功结果
     *
     * @param obj
     */
    private void editResponse(BaseResponsePageObj obj) {
        // The local cache is updated before the caller is told, so a listener that reads UserInfo
        // in onSuccess sees the new value.
        updateUserInfo();
        listener.onSuccess(action, "修改成功");
    }

    //临时更新本地缓存
    private void updateUserInfo() {
        // Only the field matching the stored action is written; for a nickname edit photoUrl is
        // null, and for a photo edit nickName is null.
        switch (action) {
            case API_SP_EDIT_ASSIST_INFO_NICKNAME_FORM:
                if (nickName != null) {
                    MyApplication.getUserInfo().setNickName(nickName);
                }
                break;
            case API_SP_EDIT_ASSIST_INFO_PHOTO_FORM:
                if (photoUrl != null) {
                    MyApplication.getUserInfo().setPhotoUrl(photoUrl);
                }
                break;
        }
    }


    /**
     * 获取顾问返回结果
     *
     * @param action
     * @param obj
     */
    private void responseInfo(AppApi.Action action, BaseResponsePageObj obj) {
        UserInfo userInfo = MyApplication.getUserInfo();
        AssistantInfoBean assistantInfoBean = (AssistantInfoBean) obj.getBusinessObj();
        // A missing business object ends the call as a NODATA error and leaves UserInfo unchanged.
        if (assistantInfoBean == null) {
            listener.onError(this.action, AppApi.ERROR_CODE_NODATA, "请求成功", null);
            return;
        }
        userInfo.setAssistantName(assistantInfoBean.getName());//姓名
        // The mobile string is parsed as a long to become the assistant id.
        userInfo.setAssistantId(Long.valueOf(assistantInfoBean.getMobile()));//顾问ID、手机号
        userInfo.setNickName(assistantInfoBean.getNickName());//昵称
        userInfo.setPhotoUrl(assistantInfoBean.getImg());//头像
        userInfo.setAstType(assistantInfoBean.getAstType());
        userInfo.setOnlyCode(assistantInfoBean.getOnlyCode());//账号
        // When the chat client exists, it is given the account code and nickname just stored.
        if (MyApplication.getChatClient() != null) {
            MyApplication.getChatClient().initClientInfo(assistantInfoBean.getOnlyCode(), assistantInfoBean.getNickName());
        }
        MyApplication.getInstance().popPushBundle(activity);
        listener.onSuccess(this.action, "请求成功");
    }

}
