/*
 * Lets the hosted web page upload images. After the view is created, the fragment registers itself
 * with the base chromeClient. Each chooser callback stores the WebView's ValueCallback and opens
 * an image picker through the host activity. onResult hands the picked Uri to the matching stored
 * callback and then clears that callback. The last part of onResult does the same for the base
 * class's filePathCallback, covering camera capture and multi-item file selection.
 */
package cn.lanmeto.assistant.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import cn.lanmeto.assistant.interfaces.OnTuokeEnterWebChromeRecieveListener;
import cn.lanmeto.assistant.utils.Constants;

/**
 * Web page that answers file-chooser requests with images. The single-Uri callback uses request
 * 0x11, the Uri-array callback of the Android 5 listener 0x12. The Uri-array callback from the base
 * class uses requests 19 and 20.
 */
public class TuokeEnterFragment extends SimpleWebFragment implements
		OnTuokeEnterWebChromeRecieveListener {
	
	/**
	 * Each is set when a chooser opens and set back to null once onResult has answered it.
	 */
	private ValueCallback<Uri> mUploadMessage;  
	private ValueCallback<Uri[]> mUploadMessageForAndroid5; 

	public TuokeEnterFragment() {
		super();
	}
	
	public static TuokeEnterFragment newInstance() {
		return new TuokeEnterFragment();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// chromeClient comes from the base class; the listener is attached only once the view
		// exists.
		chromeClient.setOnTuokeEnterWebChromeRecieveListener(this);
	}

	@Override
	public void onOpenFileChooserListener(ValueCallback<Uri> uploadMsg) {
		Log.e("tuoke", "onOpenFileChooserListener");
		mUploadMessage = uploadMsg;  
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);  
        i.addCategory(Intent.CATEGORY_OPENABLE);  
        i.setType("image/*");  
        Intent fileSelIntent = Intent.createChooser(i, "File Chooser");
        
        // Started on the activity, so the result arrives at the activity's onActivityResult and
        // not at this fragment's.
        Activity activity = (Activity) activityContext;
        activity.startActivityForResult(fileSelIntent, Constants.RESULT_CODE_FILECHOOSER_RESULTCODE);
	}

	@Override
	public void onOpenFileChooserImplForAndroid5Listener(
			ValueCallback<Uri[]> uploadMsg) {
		Log.e("tuoke", "onOpenFileChooserImplForAndroid5Listener");
		mUploadMessageForAndroid5 = uploadMsg;  
		  
        Intent contentSelectionIntent = new Intent(Intent.ACTION_GET_CONTENT);  
        contentSelectionIntent.addCategory(Intent.CATEGORY_OPENABLE);  
        contentSelectionIntent.setType("image/*");  
          
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);  
        chooserIntent.putExtra(Intent.EXTRA_INTENT, contentSelectionIntent);  
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");  
        
        Activity activity = (Activity) activityContext;
        activity.startActivityForResult(chooserIntent, Constants.RESULT_CODE_FILECHOOSER_RESULTCODE_FOR_ANDROID_5); 
	}

	@Override
	protected void onFileChooserParams(WebChromeClient.FileChooserParams fileChooserParams) {
		// The supplied params are not read; the chooser uses the base fileAcceptType field.
		openFileChooser(fileAcceptType);
	}

	@Override
	public void onResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == Constants.RESULT_CODE_FILECHOOSER_RESULTCODE) {
			// With no stored callback there is nothing to answer; returning here skips nothing
			// relevant, because the later block handles other request codes.
			if (mUploadMessage == null) {
				return;
			}
			// A cancelled pick still calls the callback, with null, so each stored callback gets
			// exactly one answer.
			Uri result = null;
			if (resultCode == Activity.RESULT_OK) {
			    result = data == null ? null : data.getData();
			}
	        mUploadMessage.onReceiveValue(result);
	        mUploadMessage = null;
		}
		if (requestCode == Constants.RESULT_CODE_FILECHOOSER_RESULTCODE_FOR_ANDROID_5) {
			if (mUploadMessageForAndroid5 == null) {
				return;
			}
			Uri result = resultCode == Activity.RESULT_OK && data != null ? data.getData() : null;
			// A single picked Uri becomes a one-element array; no pick stays null instead of
			// becoming an empty array.
			mUploadMessageForAndroid5.onReceiveValue(result == null ? null : new Uri[]{result});
			mUploadMessageForAndroid5 = null;
		}
		
        // This part serves the base class callback; results stays null when the result is not
        // RESULT_OK.
        Uri[] results = null;  
        if(resultCode == Activity.RESULT_OK){  
            // 20: camera capture
            if(requestCode == Constants.RESULT_CODE_TAKE_PHOTO){  
                results = new Uri[]{cameraImageUri};  
            }  
            // 19: file selection
            if (requestCode == Constants.RESULT_CODE_FILE_CHOOSE) {  
                if(null != data){  
                    String dataString = data.getDataString();  
                    ClipData clipData = data.getClipData();  
                    // Multi-selection returns ClipData with one Uri per item; for example, three
                    // picked images give an array of three.
                    if(clipData !=null){  
                        results = new Uri[clipData.getItemCount()];  
                        for (int i = 0; i < clipData.getItemCount(); i++) {  
                            ClipData.Item item = clipData.getItemAt(i);  
                            results[i] = item.getUri();  
                        }  
                    }  
                    // A non-null data string replaces the ClipData array, so the result is a
                    // single Uri whenever both are present.
                    if(dataString != null)  
                        results = new Uri[]{Uri.parse(dataString)}; 
                }   
            }  
        }  
          
        // The callback is answered even when results is null and is then cleared, so a later
        // result cannot reach it.
        if((requestCode == Constants.RESULT_CODE_TAKE_PHOTO || requestCode == Constants.RESULT_CODE_FILE_CHOOSE) && null != filePathCallback){  
            filePathCallback.onReceiveValue(results);  
            filePathCallback = null;  
        } 
	}

}
