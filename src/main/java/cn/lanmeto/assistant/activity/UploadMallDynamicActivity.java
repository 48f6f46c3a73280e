/*
 * Posts a shop photo update: the user picks photos in a grid, types a description and taps upload.
 * Each photo is first sent as a file through SingleUploadUtil with a watermark, and the returned
 * URLs are gathered in mImagePaths. Only when every file succeeds are those URLs posted with the
 * description through AppApi.uploadMallDynamicImage; success clears the form, and any failure
 * drops the gathered URLs so the next attempt uploads every file again. Camera use is routed
 * through UploadMallDynamicActivityPermissionsDispatcher before the picker opens it.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.ImageUploadGridAdapter;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.SingleUploadUtil;
import cn.lanmeto.assistant.utils.Utils;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.utils.FileUploadUtil;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.OnNeverAskAgain;
import permissions.dispatcher.OnPermissionDenied;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class UploadMallDynamicActivity extends BaseActivity implements View.OnClickListener, ImageUploadGridAdapter.AdatperFocusOnListener, ApiRequestListener, PicturePick.OnPermissionListener {

    private Context mContext;

    private TitleBarView titleBarView;
    private TextView tvUpload;

    private EditText etDesc;


    private GridView imageGridView;
    ImageUploadGridAdapter imageAdapter;


    private SingleUploadUtil mUploadUtil;
    /**
     * Server URLs of files uploaded in the current attempt; emptied on partial failure, on a
     * failed post and after a successful one.
     */
    private List<String> mImagePaths = new ArrayList<>();


    public static void start(Context context) {
        Intent intent = new Intent(context, UploadMallDynamicActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_upload_mall_dynamic);

        initTitleBar();

        iniView();

        initUpload();
    }

    private void initUpload() {
        mUploadUtil = new SingleUploadUtil(mContext);
        mUploadUtil.openWaterMark();
    }


    private void initTitleBar() {
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        titleBarView.setTitle("上传照片");
        titleBarView.setBackIcon(this, true);
        // The right-hand text of the title bar starts the upload.
        tvUpload = titleBarView.getRightTextView("上传");
        tvUpload.setOnClickListener(this);
    }

    private void iniView() {
        etDesc = (EditText) findViewById(R.id.et_desc);

        imageGridView = (GridView) findViewById(R.id.imageGridView);
        initImageGrid();
    }

    private void initImageGrid() {
        imageAdapter = new ImageUploadGridAdapter(UploadMallDynamicActivity.this, 9, R.drawable.icon_upload_image);
        imageAdapter.setImageViewCallback(new Utils.MyImageViewCallback());
        imageAdapter.setOnCameraPermissionListener(this);
        imageAdapter.setLayout(R.layout.item_upload_image_adpter);
        imageAdapter.setItemClickListener(imageGridView, null);
        imageAdapter.addData(null);
        imageGridView.setAdapter(imageAdapter);
        imageAdapter.setAdatperFocusOnListener(this);
    }

    @Override
    public void onRequestPermission() {
        // Called by the adapter when it needs the camera; the dispatcher opens it at once if
        // permission is held, otherwise asks and answers through onRequestPermissionsResult.
        UploadMallDynamicActivityPermissionsDispatcher.handleCameraPermissionRequest(this);
    }

    @NeedsPermission(Manifest.permission.CAMERA)
    void openCamera() {
        imageAdapter.getPicturePick().fromCamera();
    }

    @OnPermissionDenied(Manifest.permission.CAMERA)
    void onCameraPermissionDenied() {
        ShowMessage.showToast(this, getString(R.string.camera_permission));
    }

    /**
     * Shows the same message as a plain denial.
     */
    @OnNeverAskAgain(Manifest.permission.CAMERA)
    void onCameraPermissionNeverAskAgain() {
        ShowMessage.showToast(this, getString(R.string.camera_permission));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the result to the dispatcher, which acts only on its own camera request code.
        UploadMallDynamicActivityPermissionsDispatcher.onCameraPermissionResult(UploadMallDynamicActivity.this, requestCode, grantResults);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Picker and camera results go to the adapter, which owns the picker.
        imageAdapter.recivePhotoResult(requestCode, resultCode, data);
    }

    /**
     * Drops the uploaded URLs and resets the uploader so the next tap uploads every file again.
     */
    private void clearUploadedData() {
        mImagePaths.clear();
        mUploadUtil.resetUpload();
    }

    /**
     * Used after a successful post to empty the description, the URLs and the picked photos.
     */
    private void resetViewData(){
        clearUploadedData();
        etDesc.setText("");
        imageAdapter.resetData();
    }

    //请求编辑提交
    private void requestEditUploadImageData() {
        String remark = etDesc.getText().toString();
        if (StringUtils.isEmpty(remark)) {
            ShowMessage.ShowToast(mContext, "请输入照片描述");
            return;
        }
        // Checked again because this runs as the second step of requestUploadImage and takes its
        // URLs from the upload callbacks.
        if (mImagePaths.size() == 0) {
            ShowMessage.ShowToast(mContext, "暂无可上传照片");
            return;
        }
        showProgressDialog();
        // The URL list is joined into one string by Utils.arrayToString; the server's answer comes
        // back through onSuccess or onError with API_SP_UPLOAD_MALL_DYNAMIC_FORM.
        AppApi.uploadMallDynamicImage(mContext, this, Utils.arrayToString(mImagePaths.toArray()), remark);
    }

    private void requestUploadImage() {
        String remark = etDesc.getText().toString();
        if (StringUtils.isEmpty(remark)) {
            ShowMessage.ShowToast(mContext, "请输入照片描述");
            return;
        }

        List<String> filePaths = imageAdapter.getImageList();
        if (filePaths == null || filePaths.size() == 0) {
            ShowMessage.ShowToast(mContext, "暂无可上传照片");
            return;
        }

        showProgressDialog();

        // Each file's result arrives in onFileUploading, then one summary in onUploadComplete.
        mUploadUtil.upload(filePaths, new FileUploadUtil.OnFileUploadComplete() {
            @Override
            public void onFileUploading(String path, int resultCode, String url) {
                if (resultCode == HttpURLConnection.HTTP_OK) {
                    mImagePaths.add(url);
                } else {
                    // For a failed file the url argument is shown as the message text.
                    ShowMessage.ShowToast(mContext, url);
                }
            }

            @Override
            public void onUploadComplete(boolean isSuccessAll, List<String> urls, List<String> failUrl) {
                // Hidden before the second step, which shows its own dialog again if it sends the
                // post.
                hideProgressDialog();
                if (isSuccessAll) {
                    requestEditUploadImageData();
                } else {
                    // A partial upload is discarded: URLs already gathered are dropped, so a retry
                    // re-uploads every photo.
                    clearUploadedData();
                    ShowMessage.ShowToast(mContext, "图片未全部上传成功,请重新上传");
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
        // Only a view with id id_titlebar_leftview starts the upload; other clicks are ignored.
        switch (v.getId()) {
            case R.id.id_titlebar_leftview:
                requestUploadImage();
                break;
        }
    }

    @Override
    public void onSuccess(AppApi.Action action, Object result) {
        hideProgressDialog();
        switch (action) {
            case API_SP_UPLOAD_MALL_DYNAMIC_FORM:
                ShowMessage.ShowToast(mContext, "上传成功");
                resetViewData();
                break;
        }
    }

    @Override
    public void onError(AppApi.Action action, int code, String msg, Object result) {
        hideProgressDialog();
        switch (action) {
            case API_SP_UPLOAD_MALL_DYNAMIC_FORM:
                ShowMessage.ShowToast(mContext, "上传失败");
                // Keeps the description and photos but drops the URLs, so a retry uploads the
                // files again.
                clearUploadedData();
                break;
        }
    }


    /**
     * Called by the grid adapter; hides the keyboard from whichever view has focus and does
     * nothing when none does.
     */
    @Override
    public void focusOnCurrentAdatper(ImageUploadGridAdapter focusOnAdapter) {
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(focus.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }
}
