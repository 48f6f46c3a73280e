/*
 * Callbacks for image transfers: uploads report response, source bitmap and any caught exception;
 * downloads report a bitmap.
 */
package cn.lanmeto.assistant.task;

import android.graphics.Bitmap;

import cn.lanmeto.assistant.bean.BaseResponse;

/**
 * 描述:上传回调接口
 */
public interface ImageUpAndDownInterface {
    void UploadonPostExecute(BaseResponse response, Bitmap bmp, Exception e);
    void DownloadonPostExecute(Bitmap bmp);
}
