/*
 * Shows a web page whose URL, title and toolbar options come from the host activity's intent
 * extras, and handles the page's file-upload requests. onFileChooserParams sends a request in one
 * of three directions: straight to the camera (with a permission check), to a camera-or-gallery
 * dialog, or to a generic file chooser. onResult turns the returned data into a Uri array and
 * passes it to the inherited filePathCallback, then clears the callback. Back presses and the back
 * icons step through the web history before finishing the activity.
 */
package cn.lanmeto.assistant.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.ImageView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.ChooseImgDialog;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

/**
 * 说明:简单的加载html
 */

public class SimpleWebFragment extends BaseWebFragment implements View.OnClickListener {
    private ImageView ivBackOnly;
    private ImageView ivClosePage;
    protected String url;
    protected Context activityContext;
    private String mTitle;
    private boolean mIsShowTitleBar;    //是否显示默认四个控件的标题栏
    private boolean mIsOnlyShowBack;    //是否仅显示返回
    private boolean mIsShowShare;       //是否显示分享


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getActivity().getIntent();
        url = intent.getStringExtra("url");
        mTitle = intent.getStringExtra("title");
        // Defaults when an extra is missing: the full title bar is shown, and the back-only mode
        // and the share icon are off.
        mIsShowTitleBar = intent.getBooleanExtra("is_show", true);
        mIsOnlyShowBack = intent.getBooleanExtra("is_show_only_back", false);
        mIsShowShare = intent.getBooleanExtra("is_show_share", false);
        activityContext = getActivity();
    }


    private ChooseImgDialog dialog;
    private void initDialog() {
        // A new dialog is built for each image request. onCancel answers the pending callback with
        // null so the page's upload request is completed.
        dialog = new ChooseImgDialog(getContext(), new ChooseImgDialog.OnDialogItemListener() {
            @Override
            public void onTakePhoto() {
                checkPermissionAndOpenCamera();
            }

            @Override
            public void onPickImg() {
                openFileChooser(fileAcceptType);
            }

            @Override
            public void onCancel() {
                 filePathCallback.onReceiveValue(null);
            }
        });
        setShowFileChooser("image/*");
        // The dialog is handed to the chrome client before it is shown.
        chromeClient.setChooseImgDialog(dialog);
        dialog.show();
    }

    private void checkPermissionAndOpenCamera() {
        if (!(getActivity() instanceof SimpleWebViewActivity)) {
            // Other hosts (TuokeEnterActivity, ParkVoucherRecodingWebViewActivity...) run no
            // permission flow: the camera opens only when its permission is already held.
            if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                openCamera();
            } else if (filePathCallback != null) {
                ShowMessage.showToast(getActivity(), "未获取到相关权限, 请在设置中设置权限");
                filePathCallback.onReceiveValue(null);
                filePathCallback = null;
            }
            return;
        }
        ((SimpleWebViewActivity)getActivity()).setRequestPermissionCallback(new SimpleWebViewActivity.RequestPermissionCallback() {
            @Override
            public void permissionGrantedSuccess() {
                openCamera();
            }

            @Override
            public void permissionGrantedFail() {
                if (filePathCallback != null) {
                    ShowMessage.showToast(getActivity(), "未获取到相关权限, 请在设置中设置权限");
                    filePathCallback.onReceiveValue(null);
                }
            }
        });
        ((SimpleWebViewActivity)getActivity()).checkPermission();
    }

    @Override
    protected void onFileChooserParams(WebChromeClient.FileChooserParams fileChooserParams) {
        super.onFileChooserParams(fileChooserParams);
        // The SDK check guards isCaptureEnabled, which exists only from Lollipop on. On older
        // versions the accept type alone decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && fileChooserParams.isCaptureEnabled()) {
            checkPermissionAndOpenCamera();
        } else {
            if ("image/*".equals(fileAcceptType)){
                //选择相册或者相机
                initDialog();
            } else {
                openFileChooser(fileAcceptType);
            }
        }

    }

    @Override
    protected void initViews(View view) {
        ivBackOnly = (ImageView) view.findViewById(R.id.iv_back_only);
        titleBar = (TitleBarView) view.findViewById(R.id.title_bar);
        ivClosePage = (ImageView) view.findViewById(R.id.ivClosePage);
        // The full bar and the back-only icon exclude each other. For example, is_show true with
        // is_show_only_back true hides the bar and shows only the back icon.
        titleBar.setVisibility(mIsShowTitleBar && !mIsOnlyShowBack ? View.VISIBLE : View.GONE);
        ivBackOnly.setVisibility(mIsOnlyShowBack ? View.VISIBLE : View.GONE);      //只显示返回按钮
        ImageView ivBack = titleBar.getBackIcon();
        ivBack.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        ivBackOnly.setOnClickListener(this);
        ivClosePage.setOnClickListener(this);
        if (!StringUtils.isEmpty(mTitle)) {
            titleBar.setTitle(mTitle);
        }
        if (mIsShowShare) {
            // With the share flag set, a right-hand icon is added to the title bar with this
            // fragment as its click listener.
            titleBar.getRightImageView(R.drawable.icon_share_title).setOnClickListener(this);
        }
    }

    @Override
    protected void onSetTitle(String verifyData) {
        //拦截设置标题的方法
        if (!StringUtils.isEmpty(verifyData)) {
            titleBar.setTitle(verifyData);
        }

    }

    @Override
    public void onReceivedTitle(String title) {
        super.onReceivedTitle(title);
    }

    @Override
    protected String getUrl() {
        return url;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.ivClosePage:
            // Close finishes the activity at once, whatever the web history holds.
            getActivity().finish();
            break;
            case R.id.id_titlebar_backicon:
            case R.id.iv_back_only:
                goPageBack();
                break;
            // 分享
            case R.id.id_titlebar_lefticon:
                bridgeClient.sendShareData(); //分享
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The back key is always consumed here, because goPageBack returns true in both
            // branches.
            return goPageBack();
        }
        return super.onKeyDown(keyCode, event);
    }

    private boolean goPageBack() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            getActivity().finish();
        }
        return true;
    }

    // 20: 拍照, 19: 选择文件
    public void onResult(int requestCode, int resultCode, Intent data) {
        // Results stay null when resultCode is not OK, so a cancelled pick still answers the
        // callback with null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == Constants.RESULT_CODE_TAKE_PHOTO) {
                // The camera branch returns the single cameraImageUri.
                results = new Uri[]{cameraImageUri};
            } else if (requestCode == Constants.RESULT_CODE_FILE_CHOOSE) {
                if (data != null) {
                    String dataString = data.getDataString();
                    ClipData clipData = data.getClipData();
                    if (clipData != null) {
                        results = new Uri[clipData.getItemCount()];
                        for (int i = 0; i < clipData.getItemCount(); i++) {
                            ClipData.Item item = clipData.getItemAt(i);
                            results[i] = item.getUri();
                        }
                    }

                    // When a data string is present it replaces any ClipData array. Picking three
                    // items with no data string returns three URIs, while a result carrying a data
                    // string returns one.
                    if (dataString != null)
                        results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        // Only the photo and file-choose request codes touch the callback. It is cleared after use
        // because each pending request takes one answer.
        if (requestCode == Constants.RESULT_CODE_TAKE_PHOTO || requestCode == Constants.RESULT_CODE_FILE_CHOOSE) {
            if (filePathCallback != null) {
                filePathCallback.onReceiveValue(results);
                filePathCallback = null;
            }
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragmen_simple_webview;
    }
}
