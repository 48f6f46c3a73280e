/*
 * Resolves an image Uri to a file path and starts the system camera with an output Uri inserted
 * into MediaStore. takePhotoAndGetUri returns the Uri the camera writes to, and the calling
 * activity gets the result under request code TAKE_PICTURE; getPicPathByUri can then map that Uri
 * to a path.
 */
package cn.lanmeto.assistant.utils;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.melnodex.utils.ShowMessage;

public class PhotoUtils {
	
	public static final int TAKE_PICTURE = 34;

	public static String getPicPathByUri(Context context, Uri uri) {
		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = context.getContentResolver().query(uri, proj, null, null, null);
		String actual_image_path = null;
		try {
			if (actualimagecursor != null) {
				int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(proj[0]);
				actualimagecursor.moveToFirst();
				actual_image_path = actualimagecursor.getString(actual_image_column_index);
				actualimagecursor.close();
			} else {
				actual_image_path = uri.toString().split("file://")[1];
			}
		} catch (Exception e) {
			e.printStackTrace();
			ShowMessage.ShowToast(context, "图片路径错误");
		} finally {
			if (actualimagecursor != null) {
				actualimagecursor.close();
			}
		}
		return actual_image_path;
	}

	/**
	 * context must be an Activity or the cast throws; when external storage is not mounted no
	 * camera is started and null is returned.
	 */
	public static Uri takePhotoAndGetUri(Context context) {
		// 调用系统相机拍照
		Uri photoUri = null;
		final Activity activity = (Activity) context;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			Intent takeapicture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

			ContentValues values = new ContentValues();
			photoUri = context.getContentResolver().insert(
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

			takeapicture.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
			activity.startActivityForResult(takeapicture, TAKE_PICTURE);
		} else {
			ShowMessage.ShowToast(context, "内存卡不存在");
		}
		return photoUri;
	}
}
