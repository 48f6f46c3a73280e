/*
 * Uploads one image on a background thread to the server's single-file upload endpoint, then hands
 * the result to an ImageUpAndDownInterface on the main thread. The image comes either from an
 * in-memory bitmap with a name or from a file path. doInBackground delegates to
 * uploadInBackground, which keeps any failure in a field. notifyUploadFinished later passes that
 * failure on along with the response.
 */
package cn.lanmeto.assistant.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import cn.lanmeto.assistant.bean.BaseResponse;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.UploadUtil;

import com.melnodex.utils.StringUtils;

/**
 * 描述:图片异步上传工具类
 */
public class UploadImageTask extends AsyncTask<Void, Integer, BaseResponse> {
    private Context mContext;
    private Bitmap bitmap;
    private String picName;
    private String picPath;
    private BaseResponse response;
    private Exception mReason;
    private Exception mException;
    private ImageUpAndDownInterface uploadImageInterface;

    public UploadImageTask(Bitmap bitmap, String picName, Context mContext, ImageUpAndDownInterface uploadImageInterface) {
        this.bitmap = bitmap;
        this.picName = picName;
        this.mContext = mContext;
        this.uploadImageInterface=uploadImageInterface;
    }

    public UploadImageTask(String picPath, Context mContext,ImageUpAndDownInterface uploadImageInterface) {
        this.picPath = picPath;
        this.mContext = mContext;
        this.uploadImageInterface=uploadImageInterface;
    }

    @Override
    protected BaseResponse doInBackground(Void... params) {
        return uploadInBackground(params);
    }

    @Override
    protected void onPostExecute(BaseResponse result) {
        notifyUploadFinished(result);
    }

    /**
     * The bitmap form is used when both a bitmap and a non-empty name are set; otherwise a
     * non-empty path is uploaded; with neither, the result is null. On an exception the response
     * stays null and the error is kept for the callback.
     */
    protected BaseResponse uploadInBackground(Void... params) {
        try {
            if (null != bitmap && !StringUtils.isEmpty(picName)) {
                response = UploadUtil.getInstance(mContext).toUploadBitmap(bitmap, picName, "file", AppApi.BASIC_URL_API + "api/fileupload/single", null);
            } else if (!StringUtils.isEmpty(picPath)) {
                response = UploadUtil.getInstance(mContext).uploadFile(picPath, "file", AppApi.BASIC_URL_API + "api/fileupload/single", null);
            }
        }catch (Exception e){
            mException=e;
        }
        return response;
    }

    /**
     * The bitmap argument is null for tasks built from a path, and the listener must be non-null.
     */
    protected void notifyUploadFinished(BaseResponse response) {
        uploadImageInterface.UploadonPostExecute(response, bitmap, mException);
    }
}
