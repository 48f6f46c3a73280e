/*
 * Starts an image crop, either through the system crop action or through a caller-supplied "agent"
 * Intent, and reports the outcome through an OnPictureCropRecive callback. openCrop must run first
 * to set the aspect ratio and output size and to pick the mode. crop then launches the activity
 * and returns its request code, and the host forwards onActivityResult to recivePhotoResult. An
 * activity launched in agent mode finishes through returnCropResult, which sends back the cropped
 * file name. doCroping tracks whether a crop activity is outstanding.
 */
package com.melnodex.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;

import java.io.File;

public class PictureCrop extends PictureOper {

    public static final String PHOTO_CROP_FILE = "cropfile";
    public static final String CROP_SOURCE_URL = "sourceurl";
    public static final int PHOTO_CROP_ACTION = 4; // 执行动作系统切图
    public static final int PHOTO_CROP_AGENT = 5; // 取得切图后的结果
    private int aspectX = 0;
    private int aspectY = 0;
    private int outputX = 0;
    private int outputY = 0;
    /**
     * A null value selects the system crop, in which case crop replaces this field. A non-null
     * value is kept as the agent Intent and reused on every crop call.
     */
    private Intent intent = null;
    private OnPictureCropRecive recive;
    /**
     * Output file of the system crop, set in getActionCrop and read back in recivePhotoResult.
     */
    private Uri uri;
    private boolean doCroping = false;
    private boolean isAgent = false;

    public boolean isDoCroping(){
        return doCroping;
    }

    public PictureCrop(Activity activity) {
        super(activity);
    }

    /**
     * Passing a null intent selects the system crop. If this is never called, all sizes stay 0.
     */
    public void openCrop(int aspectX, int aspectY, int outputX, int outputY, Intent intent) {
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.outputX = outputX;
        this.outputY = outputY;
        this.intent = intent;
        this.isAgent = (intent != null);
    }

    /**
     * uri is used only in system mode and sourceUrl only in agent mode. In agent mode, extras are
     * written into the same stored Intent each time, overwriting the same keys. If no activity can
     * handle the Intent, the callback fires at once with false, yet the request code is still
     * returned.
     */
    public int crop(Uri uri, String sourceUrl, OnPictureCropRecive recive){
        this.recive = recive;
        int requestFlag = 0;
        if(!isAgent){
            requestFlag = PHOTO_CROP_ACTION;
            this.intent = getActionCrop(uri);
        }else{
            requestFlag = PHOTO_CROP_AGENT;
            this.intent.putExtra(CROP_SOURCE_URL, sourceUrl);
        }

        this.intent.putExtra("aspectX", aspectX);
        this.intent.putExtra("aspectY", aspectY);
        this.intent.putExtra("outputX", outputX);
        this.intent.putExtra("outputY", outputY);
        this.intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        try {
            activity.startActivityForResult(this.intent, requestFlag);
            doCroping = true;
        } catch (ActivityNotFoundException e) {
            recive.onPictureCropRecive(false, "无法打开切图程序");
            doCroping = false;
        }
        return requestFlag;
    }

    /**
     * Sets return-data to false and points EXTRA_OUTPUT at a new file under the album path, so the
     * result comes back as a file rather than a bitmap extra.
     */
    private Intent getActionCrop(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.putExtra("crop", "true");
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.putExtra("noFaceDetection", false);

        intent.putExtra("return-data", false);
        this.uri = Uri.fromFile(new File(getPhotoAlbumPath(activity), getFileName("crop", ".jpg")));
        intent.putExtra(MediaStore.EXTRA_OUTPUT, this.uri);
        intent.setDataAndType(uri, "image/*");
        // From Android N on, the crop app is granted read access to the source URI.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        return intent;
    }

    /**
     * Meant for the agent crop activity. It uses PHOTO_CROP_AGENT (5) as the result code instead
     * of RESULT_OK, which still passes the RESULT_CANCELED (0) check in recivePhotoResult.
     */
    public static void returnCropResult(Activity activity, String fileName) {
        Intent intent = new Intent();
        intent.putExtra(PHOTO_CROP_FILE, fileName);
        activity.setResult(PHOTO_CROP_AGENT, intent);
        activity.finish();
    }

    public String getCropResult(Intent intent) {
        return intent.getStringExtra(PHOTO_CROP_FILE);
    }

    /**
     * Relies on recive having been set by an earlier crop call. An unknown request code leaves
     * crop null and reports failure.
     */
    public void recivePhotoResult(int requestCode, int resultCode, Intent data){
        if (resultCode == Activity.RESULT_CANCELED) {
            doCroping = false;
            recive.onPictureCropRecive(false, "操作取消");
            return;
        }
        String crop = null;
        switch (requestCode) {
            case PHOTO_CROP_ACTION:
                crop = doPhoto(uri);
                break;
            case PHOTO_CROP_AGENT:
                crop = getCropResult(data);
                break;
            default:
                break;
        }
        // doCroping is cleared before the callback runs, so the callback can start another crop.
        doCroping = false;
        if(crop != null){
            notifyMediaRefreash(new File(crop), activity);
            recive.onPictureCropRecive(true, crop);
        }else{
            recive.onPictureCropRecive(false, "未获得剪切图片");
        }
    }

    /**
     * When bSuccess is true the string is the cropped file path; otherwise it is an error message.
     */
    public interface OnPictureCropRecive{
        void onPictureCropRecive(boolean bSuccess, String resultUrlOrError);
    }
}
