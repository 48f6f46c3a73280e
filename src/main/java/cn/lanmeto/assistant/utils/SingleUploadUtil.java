/*
 * Sets up the inherited FileUploadUtil for single-file uploads by giving it the target url and the
 * base request headers in the constructor; openWaterMark adds a watermark flag to those headers.
 */
package cn.lanmeto.assistant.utils;

import android.content.Context;

import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.http.AppService;

import com.melnodex.utils.FileUploadUtil;

public class SingleUploadUtil extends FileUploadUtil {
	
	
	public SingleUploadUtil(Context mContext) {		
		super(mContext);
		url = AppApi.BASIC_URL_API + "api/fileupload/single";
		header = AppService.getBaseHeaderParams();				
	}

	@Override
	public void openWaterMark() {
		
		header.put("watermark", true);
	}
	

	
	

}
