/*
 * Shows the profile held by MyApplication (photo, phone, name, mall, shop, nickname) and lets the
 * user pick a new photo or open the nickname editor. When the view is created it shows a progress
 * dialog and asks AssistantInfo for fresh info, with this fragment as listener. onSuccess and
 * onError both hide the dialog and redraw every view from the cached user and shop info through
 * loadData. A picked photo travels from the pick dialog through onActivityResult into
 * onPicturePickRecive, which uploads it; a successful upload toasts and requests the info again. A
 * PERSONAL_EDIT_SUCCESS bus event triggers the same refresh, and camera permission goes through
 * the base class.
 */
package cn.lanmeto.assistant.fragment;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.NickNameEditActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.UserInfo;
import cn.lanmeto.assistant.bean.BusEvent;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.AssistantInfo;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.PicturePickDlg;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.view.CircleImageView;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import de.greenrobot.event.Subscribe;

import java.util.List;

/**
 * @des: 个人信息
 */
public class PersonalInfoFragment extends BaseCheckPermissionsFragment implements View.OnClickListener, ApiRequestListener, PicturePick.OnPermissionListener, PicturePick.OnPicturePickRecive {
    private CircleImageView photo;
    private TextView name;
    private TextView mall;
    private TextView shop;
    private TextView phone;
    private TextView nickName;
    /**
     * Shared request helper for both the info refresh and the photo upload; both report back to
     * this fragment, so onSuccess and onError must tell the actions apart by their Action value.
     */
    private AssistantInfo assistEdit;
    private PicturePickDlg pictPickDlg;

    public static PersonalInfoFragment newInstance() {
        return new PersonalInfoFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        assistEdit = new AssistantInfo(getActivity());
        pictPickDlg = new PicturePickDlg(getActivity());
        // Cropping is set up once in onCreate, so it is already configured before the pick dialog
        // can first be shown from onClick.
        pictPickDlg.openCrop(1, 1, 147, 147, null);
        // This fragment is the default permission listener; setPermission can later replace it
        // with another one.
        pictPickDlg.setOnPermissionListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_personal_info, container, false);
        initView(v);
        return v;
    }

    private void initView(View v) {
        photo = (CircleImageView) v.findViewById(R.id.civ_personal_photo);
        phone = (TextView) v.findViewById(R.id.tv_personal_phone);
        nickName = (TextView) v.findViewById(R.id.tv_personal_nickname);
        name = (TextView) v.findViewById(R.id.tv_personal_name);
        mall = (TextView) v.findViewById(R.id.tv_personal_mall);
        shop = (TextView) v.findViewById(R.id.tv_personal_shop);
        v.findViewById(R.id.rl_personal_photo).setOnClickListener(this);
        v.findViewById(R.id.rl_personal_nickname).setOnClickListener(this);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The dialog opened here is closed in onSuccess or onError, whichever answers getInfo.
        showProgressDialog();
        assistEdit.getInfo(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_personal_photo:
                // Passing this as the receiver is what routes the pick outcome to
                // onPicturePickRecive.
                pictPickDlg.showPickDialog(nickName, 0, this);
                break;
            case R.id.rl_personal_nickname:
                // The nickname comes from the cached user info, not from the TextView, so the
                // "未设置" placeholder is never handed to the editor.
                String nickNameStr = MyApplication.getUserInfo().getNickName();
                NickNameEditActivity.start(getActivity(), nickNameStr);
                break;
        }
    }

    //-----------------------------------事件总线startd---------------------------------------------//
    @Subscribe
    public void onEvent(BusEvent event) {
        // Only PERSONAL_EDIT_SUCCESS is handled; any other event is ignored.
        switch (event.what) {
            case Constants.EventBusWhat.PERSONAL_EDIT_SUCCESS://更新个人信息
                showProgressDialog();
                assistEdit.getInfo(this);
                break;
        }
    }
    //-----------------------------------事件总线end---------------------------------------------//

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result, whatever its request code, goes to the pick dialog, and super is not
        // called.
        pictPickDlg.recivePhotoResult(requestCode, resultCode, data);
    }

    @Override
    public void onPicturePickRecive(boolean success, int action, Object data) {
        // On failure, a non-null data is expected to be the error text; a null data always gives
        // the generic failure toast.
        if (!success || data == null) {
            ShowMessage.ShowToast(getActivity(), (data == null) ? "图片选择失败" : (String) data);
        } else {
            showProgressDialog();
            // On success data is a List, handed unchecked to editImage.
            assistEdit.editImage((List) data, this);
        }
    }

    @Override
    public void onSuccess(AppApi.Action method, Object resultObj) {
        // Replies can arrive after the fragment is detached; returning early keeps getActivity and
        // the views from being used then.
        if (!isAdded()) return;
        hideProgressDialog();
        // Runs for every action, so the views are redrawn from the cache whichever request
        // finished.
        loadData();
        switch (method) {
            case API_SP_EDIT_ASSIST_INFO_PHOTO_FORM:
                ShowMessage.showToast(getActivity(), (String) resultObj);
                // No progress dialog here; when this second getInfo answers, onSuccess calls
                // loadData again.
                assistEdit.getInfo(this);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, int errorEvent, String message, Object resultObj) {
        if (!isAdded()) return;
        hideProgressDialog();
        // Even on error the views are filled from whatever the cache already holds.
        loadData();
        switch (method) {
            case API_SP_EDIT_ASSIST_INFO_PHOTO_FORM:
                ShowMessage.showToast(getActivity(), message);
                break;
        }
    }

    private void loadData() {
        UserInfo userInfo = MyApplication.getUserInfo();
        loadPhoto(getActivity(), photo);
        phone.setText(userInfo.getMobileNumer());
        name.setText(userInfo.getAssistantName());
        mall.setText(MyApplication.getShopInfo().getMallName());
        shop.setText(MyApplication.getShopInfo().getShopName());
        nickName.setText(StringUtils.byDefault(userInfo.getNickName(), "未设置"));
    }

    public void setPermission(PicturePick.OnPermissionListener mPermission) {
        pictPickDlg.setOnPermissionListener(mPermission);
    }

    /**
     * Static so other screens can draw the same photo into their own view; the default head image
     * is shown while loading and if loading fails.
     */
    public static void loadPhoto(Context context, CircleImageView photoView) {
        PictureUtils pictureUtils = PictureUtils.getInstance(context);
        BitmapDisplayConfig config = new BitmapDisplayConfig();
        Resources resources = context.getResources();
        config.setLoadFailedDrawable(resources.getDrawable(R.drawable.user_def_head));
        config.setLoadingDrawable(resources.getDrawable(R.drawable.user_def_head));
        pictureUtils.display(photoView, MyApplication.getUserInfo().getPhotoUrl(), config);
    }

    //-----------------------------------权限start------------------------------------------------//
    @Override
    public void onRequestPermission() {
        permissionUtils.checkPermission();
    }

    @Override
    public String[] getNeedPermissions() {
        // Only the camera permission is checked.
        return new String[]{Manifest.permission.CAMERA};
    }

    @Override
    public void permissionGrantedSuccess() {
        ShowMessage.ShowToast(context, getString(R.string.check_permission_camera_suc));
    }

    @Override
    public void permissionGrantedFail() {
        showPermissionDialog();
    }
    //-----------------------------------权限end------------------------------------------------//

}
