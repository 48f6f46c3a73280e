/*
 * Provides the image helpers that PicturePick builds on: turning a picked or captured image Uri
 * into a file path, reading its EXIF orientation and, when the image is turned, decoding it at
 * reduced size, rotating it upright and writing it back as JPEG. doPhoto and doPhotoAPI7 are the
 * entry points; each resolves a path, passes it to doRotateImageAndSave and returns it whether or
 * not a rotation happened. The static save helpers write bitmaps into a folder such as the one
 * from getPhotoAlbumPath, and notifyMediaRefreash asks the media scanner to index a saved file.
 * The activity field serves every instance method for content queries and storage lookup. A nested
 * AsyncTask deletes files whose timestamp names are more than one day old.
 */
package com.melnodex.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.List;

/**
 * 关于图片的基础操作
 */
public class PictureOper{

     
    /**
     * Host activity for content queries, broadcasts and storage paths; set once by the
     * constructor.
     */
    protected Activity activity;

    
    public PictureOper(Activity activity){
        this.activity = activity;
    }
    

    
    /** 
     * 获取文件名字
     * @param head 头部的字符 
     * @param tail 尾部的字符 
     * @return  文件名字加头部加尾部
     *         
     */
    protected String getFileName(String head, String tail) {
        // The current epoch milliseconds make the name unique, e.g. head "" and tail ".jpg" give
        // the millisecond count followed by .jpg; two calls within the same millisecond produce
        // the same name.
        return  head + System.currentTimeMillis() + tail;
    }
    

    /** 
     * 得到SD卡中照相的文件夹 
     * @param a 某Activity 
     * @return DCIM/Camera文件夹路径
     *         
     */
    protected File getPhotoAlbumPath(Activity a) {  
        String sd = null;  
        // Public storage is used only when mounted. Otherwise the folder is DCIM/Camera under the
        // app cache directory. mkdirs also creates any missing parent folders.
        if ( Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED) ) {  
            sd = Environment.getExternalStorageDirectory().getAbsolutePath();// 获取跟目录  
        } else {  
            sd = a.getCacheDir().getAbsolutePath();  
        }    
        File dir = new File(sd, "DCIM/Camera");  
        if (!dir.exists()){  
            dir.mkdirs();  
        }  
        return dir;  
    }  
    
    /**
     * 保存图片到指定路径下 bitmap 图片
     * @param bitmap 图片对象 
     * @param galleryPath 图片路径 
     * @param photoName 图片名字 
     * @return 图片
     * 
     */
    public static File saveImageToPhoto(Bitmap bitmap, String galleryPath, String photoName) {  
        // Deletes any existing file of that name first, then writes the bitmap as JPEG at quality
        // 100 and returns the new File, or null when creating or writing throws IOException. The
        // folder must already exist, because createNewFile does not create parent folders and
        // throws IOException otherwise. The stream is closed in finally so a failed write does not
        // leave it open.
        File photo = new File(galleryPath, photoName);//在指定文件夹下创建指定文件名称的拍摄照片  
        //判断是否存在  
        if (photo.exists()) {  
            photo.delete();  
        }  
        try {  
            photo.createNewFile();  
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photo));  
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
                bos.flush();  
            } finally {
                bos.close();  
            }
        } catch (IOException e) {  
            e.printStackTrace();  
            return null;  
        }  
        return photo;  
    }  
    
    /**
     * 保存图片到指定路径下 bitmap 图片
     * @param bitmap 图片对象 
     * @param galleryPath 文件路径 
     * @param photoName 图片名字 
     * @return 图片
     */
    public static File saveImageToPhoto(Bitmap bitmap, File galleryPath, String photoName) {  
        // Same steps as the String overload, but takes the folder as a File, which is what
        // getPhotoAlbumPath returns; fromShot in PicturePick calls this one.
        File photo = new File(galleryPath, photoName);//在指定文件夹下创建指定文件名称的拍摄照片  
        //判断是否存在  
        if (photo.exists()) {  
            photo.delete();  
        }  
        try {  
            photo.createNewFile();  
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(photo));  
            try {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
                bos.flush();  
            } finally {
                bos.close();  
            }
        } catch (IOException e) {  
            e.printStackTrace();  
            return null;  
        }  
        return photo;  
    }   
    
    
    /**
     * 保存图片
     * @param bitmap 图片对象 
     * @param path 图片路径 
     */
    protected void saveImage(Bitmap bitmap, String path){
        // Replaces the file at path once the new image is fully written; on a failure the file is
        // left as it was. Unlike saveImageToPhoto, it reports no failure to the caller.
        File photo = new File(path);
        // The temporary file sits beside the target, e.g. photo.jpg.tmp, so renameTo stays within
        // one folder.
        File temp = new File(path + ".tmp");
        try {  
            BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(temp));  
            boolean written;
            try {
                written = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);  
                bos.flush();  
            } finally {
                bos.close();  
            }
            // A false compress result or a failed rename removes the temporary file, so no partial
            // JPEG remains beside the target.
            if (!written || !temp.renameTo(photo)) {
                temp.delete();
            }
        } catch (IOException e) {  
            e.printStackTrace();  
            temp.delete();
        }  
    
    }
    
    /** 
     * 通知更新相册 
     * @param file 照片路径
     * @param activity Activity对象
     * 
     */
    protected static void notifyMediaRefreash(File file, Activity activity) {  
        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);  
        Uri contentUri = Uri.fromFile(file);  
        mediaScanIntent.setData(contentUri);  
        activity.sendBroadcast(mediaScanIntent);  
    }  
    
    protected String doPhotoAPI7(Uri uri){
    	if(uri.toString().contains("content://")){
    		// getFilePathByUri may return null; doRotateImageAndSave then does nothing and null is
    		// returned.
    		String path = getFilePathByUri(activity,uri);
    		doRotateImageAndSave(path);
    		return path;
    	}else{
    		String[] tempURI = uri.toString().split("file://");
	        if(tempURI.length == 1){
	            return null;
	        }
	        
	        String path = tempURI[1];
	        doRotateImageAndSave(path);
	        return path;
    	}
    }
    
    
    
    /** 
     * 获取图片uri地址，并且旋转和存储图片 
     * @param uri 图片uri地址 
     */
    @SuppressLint("NewApi")
	protected String doPhoto(Uri uri){
    	// The DATA column of a MediaStore image row holds the file path of the image.
    	String[] proj = { MediaStore.Images.Media.DATA };

		Cursor actualimagecursor = activity.getContentResolver().query(uri,
				proj, null, null, null);
		String path = null;
    	if (actualimagecursor != null) {
			int actual_image_column_index = actualimagecursor
					.getColumnIndex(proj[0]);
			// getColumnIndex returns -1 when the column is absent, and moveToFirst is false for an
			// empty result; either case keeps path null.
			if (actual_image_column_index >= 0 && actualimagecursor.moveToFirst()) {
				path = actualimagecursor
						.getString(actual_image_column_index);
			}
			actualimagecursor.close();
		}else{
			String[] tempURI = uri.toString().split("file://");
	        if(tempURI.length == 1){
	            return null;
	        }
	        
	        path = tempURI[1];
		}
	        
        // A null path passes straight through: doRotateImageAndSave ignores it and the caller
        // receives null.
        doRotateImageAndSave(path);
        return path;
    }
    
    
    /** 获取path路径
     * @param context
     * @param uri
     * @return
     */
    public static String getFilePathByUri(Context context, Uri uri) {
        // Finds the installed provider whose authority matches the Uri and, when that provider is
        // the support FileProvider class, calls the hidden getPathStrategy and
        // PathStrategy.getFileForUri by reflection to turn the Uri back into a File. A reflection
        // failure is printed and leaves the result null, as does a match with another provider
        // class or no match at all.
        String path = null;
        // GET_PROVIDERS fills PackageInfo.providers, so each package's authorities can be
        // compared.
        List<PackageInfo> packs = context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS);
        if(packs!=null){
            String fileProviderClassName = FileProvider.class.getName();
            for (PackageInfo pack : packs) {
                ProviderInfo[] providers = pack.providers;
                if (providers != null) {
                    for (ProviderInfo provider : providers) {
                        if (uri.getAuthority().equals(provider.authority)) {
                            if (provider.name.equalsIgnoreCase(fileProviderClassName)) {
                                try {
                                    Class<FileProvider> fileProviderClass = FileProvider.class;
                                    Method getPathStrategy = fileProviderClass.getDeclaredMethod("getPathStrategy", Context.class, String.class);
                                    getPathStrategy.setAccessible(true);
                                    // getPathStrategy is static, hence the null receiver.
                                    Object strategy = getPathStrategy.invoke(null, context, uri.getAuthority());
                                    if(strategy != null){
                                        // PathStrategy is nested inside FileProvider, so it is
                                        // loaded by its binary name with the $ separator.
                                        String PathStrategyStringClass = FileProvider.class.getName() + "$PathStrategy";
                                        Class<?> PathStrategy = Class.forName(PathStrategyStringClass);
                                        Method getFileForUri = PathStrategy.getDeclaredMethod("getFileForUri", Uri.class);
                                        getFileForUri.setAccessible(true);
                                        Object file = getFileForUri.invoke(strategy, uri);
                                        if(file instanceof File){
                                            String filePath = ((File) file).getAbsolutePath();
                                            path = filePath;
                                        }
                                    }
                                } catch (NoSuchMethodException e) {
                                    e.printStackTrace();
                                } catch (InvocationTargetException e) {
                                    e.printStackTrace();
                                } catch (IllegalAccessException e) {
                                    e.printStackTrace();
                                } catch (ClassNotFoundException e) {
                                    e.printStackTrace();
                                }
                            }
                            // Leaves this package's provider list at the first authority match,
                            // whether or not a path was found; the loop over packages still goes
                            // on.
                            break;
                        }
                    }
                }
            }
        }
        return path;
    }
    
    @SuppressWarnings("resource")
	private void doRotateImageAndSave(String path) {
	        // Rewrites the file upright only when EXIF reports 90, 180 or 270 degrees; images with
	        // no rotation and unreadable ones are left untouched.
	        if(path == null){
	            return;
	        }
	        int degree = readImageDegree(path);
	        
	        if(degree == 0){
	            return;
	        }
	        
        	FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);
                BitmapFactory.Options options=new BitmapFactory.Options();
                // inSampleSize 4 decodes a quarter of each dimension, e.g. 4000x3000 becomes
                // 1000x750, and RGB_565 stores 2 bytes per pixel, so the rewritten image is that
                // reduced size.
                options.inSampleSize = 4;
                options.inPreferredConfig = Bitmap.Config.RGB_565;
                options.inPurgeable = true;
                options.inInputShareable = true;
                final Bitmap bitmap = BitmapFactory.decodeStream(fis, null, options);
                
                Bitmap rotaBitmap = rotateImage(bitmap, degree);
                // The source is recycled only after rotateImage has drawn it into a new bitmap;
                // with a nonzero angle the matrix is not the identity, so the two are separate
                // objects.
                bitmap.recycle();
                
                // Bitmap.compress writes no orientation tag, so a later pass over the same file
                // reads 0 and leaves it alone.
                saveImage(rotaBitmap, path);
                rotaBitmap.recycle();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }finally{
            	// Closing errors are ignored; the stream is closed whether or not decoding
            	// succeeded.
            	if(fis != null){
	            	try {
	            		fis.close();
	                }catch (IOException e) {
	                }
            	}
            }
            

    }
    
    /** 读取图片的旋转角度 
     * @param path 图片路径 
     * @return 图片旋转度数  
     */
    public static int readImageDegree(String path){
        // Maps the EXIF orientation tag to the degrees the image must be turned; a missing tag
        // defaults to NORMAL, and mirrored or transposed values give 0, as read errors do.
        int degree = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                ExifInterface.ORIENTATION_NORMAL);
            switch(orientation){
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }
    
    /**
     * 旋转图片
     * @param bmp 图片对象
     * @param angle 角度
     * @return 图片
     * 
     */
    public static Bitmap rotateImage(Bitmap bmp, int angle){
        // A 1000x750 bitmap turned by 90 comes back 750x1000.
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        return Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(),
            matrix, false);
    }
    
    /**
     * 清理过期图片异步任务
     *
     */
    public static class ClearExpiredImageTask extends AsyncTask<Integer, Integer, Integer>{
        /**
         * Cutoff in epoch milliseconds: the moment of construction minus one calendar day.
         */
        private long expiredTime;
        private File dir;
        public ClearExpiredImageTask(File dir){
            Calendar ca = Calendar.getInstance();
            ca.add(Calendar.DATE, -1);
            this.expiredTime = ca.getTimeInMillis();
            this.dir = dir;
        }
        
        
        @Override
        protected Integer doInBackground(Integer... params) {
            // Nothing happens for a null or missing folder, or when listFiles returns null because
            // the path is not a readable directory.
            if(dir != null && dir.exists() && dir.listFiles() != null){
                File[] files = dir.listFiles();
                for (File file : files) {
                    // Names are taken to be a millisecond timestamp followed by an extension, as
                    // getFileName("", ".jpg") produces; the part before the first dot is parsed as
                    // that time and compared with the cutoff.
                    int endIndex = file.getName().indexOf('.');
                    String timeStr = file.getName().substring(0, endIndex);
                    if(file != null && Long.valueOf(timeStr) < expiredTime){
                        file.delete();
                    }
                }
            }
            
            // No count of deleted files is returned.
            return null;
        }
        
    }
    
    
}
