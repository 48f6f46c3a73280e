/*
 * Helpers for writing images to external storage: checking that storage is mounted, creating
 * folders, making random digit names, taking a file name from a path, and writing a Bitmap as
 * JPEG. saveImageToSDCard checks storage itself and creates any missing parent folders. It deletes
 * the target file when opening or writing it fails.
 */
package cn.lanmeto.assistant.utils;

import android.graphics.Bitmap;
import android.os.Environment;

import com.melnodex.utils.StringUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Random;

public class SaveBitmapToSDUtils {
	/** 随机生产文件名 
     * @return */  
    public static String getRandomString(int length){  
        // Names use only the ten digits, so a length of n gives 10^n possible names; for example,
        // length 6 gives one million.
        String str="0123456789";  
        Random random=new Random();  
        StringBuffer sb=new StringBuffer();  
        for(int i=0;i<length;i++){  
            int number=random.nextInt(str.length());  
            sb.append(str.charAt(number));  
        }  
        return sb.toString();  
    }
    
    /** 判断是否有外部存储设备sdcard   
     * @return true | false   */  
    public static boolean hasSdcard(){   
    	if (Environment.getExternalStorageState().equals(   
    	Environment.MEDIA_MOUNTED)) { 
    		return true;  
    	} else {  
    		return false;  
    	}  
    }  
    
    
    public static void  createPath(String path){ 
    	 File f = new File(path);
    	 if(!f.exists()){
    		 // mkdir creates only the last segment of the path and needs the parent to exist,
    		 // whereas saveImageToSDCard uses mkdirs, which also creates the parents.
    		 f.mkdir();
    	 }
    	
    }
    
    /** 
     * 将图片以JPEG格式保存到SD卡指定目录
     */  
     @SuppressWarnings("ResultOfMethodCallIgnored")
	public static void saveImageToSDCard(Bitmap bitmap, String newPath,  
             String name) {  
		 if(!checkSDCardAvailable()){  
	            return;  
	          } 
          File dirFile = new File(newPath);
          if(!dirFile.exists()){  
            dirFile.mkdirs();    
          }  
        File file = new File(newPath, name);  
           FileOutputStream fos = null;  
           try {  
               // The file is opened, and so created or emptied, before the bitmap null check, so a
               // null bitmap leaves an empty file.
               fos = new FileOutputStream(file);  
               if (null != bitmap) {  
                   // The image is written as JPEG at quality 100 whatever extension the name has,
                   // and flush runs only when compress reports success.
                   if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos)) {  
                       fos.flush();  
                       }  
                }  
             } catch (FileNotFoundException e) {  
                file.delete();
                e.printStackTrace();  
             } catch (IOException e) {  
                file.delete();
                e.printStackTrace();  
            } finally {  
               // Closing in finally releases the stream on both the success path and the failure
               // path.
               try {  
                  if (fos != null) {  
                     fos.close();  
                   }  
             } catch (IOException e) {  
                 e.printStackTrace();  
             }  
         }  
     }
     
 	/**
 	 * 检查SD卡是否存在 
 	 */
 	public static boolean checkSDCardAvailable() {
 		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED) ? true : false;
 	}
 	
 	// 通过图片路径截取图名
 	public static String getPicNameByPath(String picPath, String ext) {
 		String fileName = picPath.substring(0, picPath.length());
 		// lastIndexOf returns -1 when there is no slash, so splash + 1 is 0 and the whole path is
 		// kept; for example, "/a/b/photo" with ".jpg" gives "photo.jpg".
 		int splash = fileName.lastIndexOf("/");// 取路径最后一个/

		fileName = fileName.substring(splash + 1, fileName.length());
		// ext is appended only when it is not empty, and no dot is added, so the caller must
		// include one.
		if (!StringUtils.isEmpty(ext)) {
			fileName += ext;
		}
 		return fileName;
 	}
}
