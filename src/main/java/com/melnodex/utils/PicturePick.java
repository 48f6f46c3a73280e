/*
 * Drives picking an image from the gallery, capturing one with the camera or saving a screenshot,
 * and reports the outcome to a registered OnPicturePickRecive. The gallery and camera methods
 * start an activity for result; the host activity must forward onActivityResult to
 * recivePhotoResult, which resolves and rotates the image through the inherited doPhoto helpers
 * and then either reports the path or hands it to PictureCrop when cropping is on. Crop results
 * come back through onPictureCropRecive. The listener must be set before an entry point is used,
 * since otherwise only a toast is shown, and cameraUri is carried from fromCamera to its result.
 */
package com.melnodex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Display;
import android.view.View;
import android.widget.Toast;
import cn.lanmeto.assistant.utils.AppInfoUtils;

import java.io.File;
import java.util.Arrays;

/**
 * 
 * 封装了本地获取照片，拍照获得照片,截屏
 * 
 */
public class PicturePick extends PictureOper implements PictureCrop.OnPictureCropRecive{
    private OnPicturePickRecive recive;
    private OnPermissionListener onPermissionlistener;

    /** 拍照获取图片 */
    public static final int TAKE_CAMERA_PHOTO = 2;
    /** 从本地获取图片(小于4.4)*/
    public static final int PICK_PHOTO = 1;
    /** 从本地获取图片(不小于4.4) */
    public static final int PICK_KITKAT_PHOTO = 3;
    /** 请求裁剪 */
    public static final int PHOTO_REQUEST_CROP = 9;
    /** 继续裁剪 针对部分手机*/
    public static final int CONTINUE_CROP = 6;

    /** item对象，主要用在adapter中 */
    private int idx;
    private boolean isCrop = false;
    private PictureCrop crop;
    /**
     * Set by fromCamera and read when TAKE_CAMERA_PHOTO returns, so both must happen on the same
     * instance.
     */
    private Uri cameraUri;
    
    
    public PicturePick(Activity activity) {
        super(activity);
        crop = new PictureCrop(activity);
    }
    
    

    /** 设置item对象，主要用在adapter中 */
    public void setItemIdx(int idx){
        this.idx = idx;
    }
    
    /** 设置接收器 */
    public void setOnPicturePickRecive(OnPicturePickRecive recive){
        this.recive = recive;
    }
    
    /** 设置权限请求的时间触发 */
    public void setOnPermissionListener(OnPermissionListener onPermissionlistener){
        this.onPermissionlistener = onPermissionlistener;
    }
    
    /** 是否需要剪裁 */
    public void isCrop(boolean isCrop){
        this.isCrop = isCrop;
    }
    
    /** 打开剪裁
     * 
     *  比例 ,输出大小， 附加信息
     * */
    public void openCrop(int outputX, int outputY, int aspectX,  int aspectY, Intent data){
        // Turning cropping on here sends later gallery and camera results to PictureCrop instead
        // of straight to the listener.
        isCrop(true);
        crop.openCrop(outputX, outputY, aspectX, aspectY, data);
    }
    
    /** 从本地获取照片 */
    public void fromLocal(){	
    	if ( isReciverNull() ) {
			return;
		}
    	Intent intent = null;
    	int type = PICK_PHOTO;
    	// Before KitKat a chooser over ACTION_PICK is used and its result arrives as PICK_PHOTO;
    	// from KitKat the MediaStore images Uri is picked directly as PICK_KITKAT_PHOTO.
    	// recivePhotoResult handles both codes the same way.
    	if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
    		intent = new Intent();
    		intent.setType( "image/*" );
    		intent.setAction( Intent.ACTION_PICK );
    		intent = Intent.createChooser(intent, "选择图片");
    	}else{
    		type = PICK_KITKAT_PHOTO;
    		intent = new Intent(Intent.ACTION_PICK, null);
    		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
    	}
    	try {
			activity.startActivityForResult(intent, type);
		} catch (ActivityNotFoundException e) {
			recive.onPicturePickRecive( false , idx, "无法打开本地相册" );
		}
    }
    
    /** 从相机获取照片  */
    public void fromCamera(){
        // Permission is checked only when a permission listener is set; the listener is asked to
        // request it and no capture starts, so the caller has to call fromCamera again afterwards.
        if(onPermissionlistener != null && !isCameraPermission()){
            onPermissionlistener.onRequestPermission();
            return;
        }
        if ( isReciverNull() ) {
			return;
		}
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                
        // resolveActivity returns null when no installed app handles image capture.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            recive.onPicturePickRecive( false , idx, "没有相机,无法拍摄..." );
            return;
        }
        
        File camareFile = new File(getPhotoAlbumPath(activity), getFileName( "" , ".jpg" ));
        
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            cameraUri = FileProvider.getUriForFile(activity, activity.getPackageName()+".fileProvider",camareFile);
        } else {
            cameraUri = Uri.fromFile(camareFile);
        }
        // The camera writes the photo to this Uri, so the result Intent is not read for the path.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        try {
            activity.startActivityForResult(intent,
                    TAKE_CAMERA_PHOTO);
        } catch (ActivityNotFoundException e) {
            recive.onPicturePickRecive( false , idx, "无法打开照相机" );
        }
    }
    
    /** 截屏  */
    public void fromShot(View view){
    	if ( isReciverNull() ) {
			return;
		}
    	Display display = activity.getWindowManager().getDefaultDisplay();
		//得到屏幕的宽高
		Bitmap.createBitmap( display.getWidth(), display.getHeight(), Bitmap.Config.ARGB_8888 );
		// A null view means the whole window's decor view is captured.
		if(view == null){
			view = activity.getWindow().getDecorView();
		}
	    view.setDrawingCacheEnabled(true); 
	    Bitmap drawingCache = view.getDrawingCache();
	    String photoName = getFileName("", ".jpg");
	    
	    // The drawing cache is saved under a timestamp name in the folder from getPhotoAlbumPath.
	    File file = saveImageToPhoto( drawingCache , getPhotoAlbumPath(activity), photoName);
	    if ( file == null ) {
	    	recive.onPicturePickRecive( false , idx, "截取屏幕失败" );
		}else{
			 notifyMediaRefreash(file, activity);
	            // Success passes a one-element list holding the absolute path, the same shape as
	            // the other success reports; failures pass a message string.
	            recive.onPicturePickRecive( true , idx , Arrays.asList( file.getAbsolutePath() ) );
		}
    }
    
    
    /***
     * 接收图片请求
     * 
     * @param requestCode
     * @param resultCode 状态码
     * @param data  附加信息
     */
    public void recivePhotoResult( int requestCode, int resultCode, Intent data ) {
    	if ( isReciverNull() ) {
			return;
		}
    	//resultCode 有可能是0 或则-1
		if (resultCode == Activity.RESULT_CANCELED) {
			// When crop.isDoCroping() is true the cancel is dropped without telling the listener.
			if ( !crop.isDoCroping() ) {
				recive.onPicturePickRecive( false , idx, "操作取消" );
			}
			return;
		}
		
        // Request codes not listed here reach PictureCrop only when cropping is on; CONTINUE_CROP
        // is ignored.
        switch (requestCode) {
			case PICK_PHOTO:
			case PICK_KITKAT_PHOTO:
				if ( data == null || data.getData() == null) {
					recive.onPicturePickRecive( false , idx, "选择图片文件出错" );
					break;
				}
				/** 对图片选择的处理 */
				String uri = doPhoto( data.getData() );
				// The original Uri goes along with the resolved path, so PictureCrop receives
				// both.
				nextStep(data.getData(), uri);
				break;
			case TAKE_CAMERA_PHOTO:
			    String path = null;
			    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			        path = doPhotoAPI7( cameraUri  );
			    }else{
			        path = doPhoto(cameraUri );
			    }
				
				// Only a resolved path is announced to the media scanner.
				if(path != null){
					notifyMediaRefreash(new File(path), activity);
				}
				nextStep(cameraUri, path);
				break;
			case CONTINUE_CROP:
				break;
			default:
				if( isCrop ){
					crop.recivePhotoResult( requestCode, resultCode, data );
				}
				break;
		}
    }
    
    private void nextStep( Uri uri, String path ){
    	// Without cropping the path is reported as success straight away, wrapped in a one-element
    	// list.
    	if( isCrop ){
			crop.crop( uri, path, this );
		}else if( recive != null ){
			recive.onPicturePickRecive( true , idx, Arrays.asList( path ) );
		}
    }
    
    /** 检查接收器,如果为空提示未注册 */
    private boolean isReciverNull(){
		// Every entry point and the result handler return early here, so nothing runs without a
		// listener.
		if ( recive == null) {
			Toast.makeText(activity, "没有注册监听",Toast.LENGTH_SHORT).show();
			return true;
		}
		return false;
    }
    
    /**
     * 检查是否有相机的使用权限
     * @return true 表示拥有打开相机的权限 反之没有 
     */
    public boolean isCameraPermission(){
        return AppInfoUtils.checkAppPermission(activity, Manifest.permission.CAMERA);
    }



    /** 用来通知获取照片路径 */
    public interface OnPicturePickRecive{
        /**
         * 获取图片方式
         * 
         * @param item
         *            对象，主要用在adapter中
         * @param success
         *            成功返回true 反之false
         * @param object
         *            返回的是字符串或则Bitmap
         */
        public void onPicturePickRecive(boolean success, int item,
                Object object);
    }
    
    public interface OnPermissionListener{
        /**  请求权限时触发 */
        public void onRequestPermission();
    }



    @Override
    public void onPictureCropRecive(boolean success, String path) {
        // A crop counts as successful only when it also returns a non-null path.
        if( success && path != null ){
            recive.onPicturePickRecive( true , idx, Arrays.asList( path ) );
        }else{
            recive.onPicturePickRecive( false , idx, "剪裁未成功" );
        }
        
    }
}
