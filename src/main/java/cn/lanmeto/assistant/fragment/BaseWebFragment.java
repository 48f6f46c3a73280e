/*
 * Base fragment that hosts a WebView in a pull-to-refresh container and links the page's
 * JavaScript to native actions. onCreateView inflates the subclass layout and calls initViews;
 * onViewCreated then wires the WebView with the id webview to a bridge client and a chrome client
 * and loads getUrl. Messages from the page arrive through the bridge handlers: getInfo returns
 * session data, generalFunctionInAssistant is dispatched on its type field, and finishFresh closes
 * the refresh indicator. Session data goes only to pages whose scheme, host and port match the
 * app's H5 base URL. File chooser requests from the page store their callback and accepted type,
 * for use by the camera and gallery helpers.
 */
package cn.lanmeto.assistant.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.SimpleWebViewActivity;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.listener.WVJBWebViewClient;
import cn.lanmeto.assistant.listener.WebViewWebChromeClient;
import cn.lanmeto.assistant.logic.MyShareModule;
import cn.lanmeto.assistant.utils.AppInfoUtils;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.WebViewUtils;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.interfaces.OnWebReceivedTitleListener;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshBase;
import com.melnodex.widget.pulltorefresh.library.PullToRefreshWebView;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 包含Webview的Fragment基类，包含下拉刷新、处理网页Js的交互
 * 主要功能如下
 * 1、设置H5文件上传 setShowFileChooser 
 * 2、分享处理 handleShare
 * 
 *
 */
public abstract class BaseWebFragment extends BaseFragment implements
		PullToRefreshBase.OnRefreshListener,  OnWebReceivedTitleListener ,WebViewWebChromeClient.ShowFileChooserCallback{

	protected Context activityContext;
	protected PullToRefreshWebView refreshWebView;
	protected WebView webView;
	protected TitleBarView titleBar;
	protected WVJBWebViewClient bridgeClient;
	protected WebViewWebChromeClient chromeClient;
	/**
	 * Set by onShowFileChooser; openCamera answers it with null and clears it when the image file
	 * cannot be created.
	 */
	protected ValueCallback<Uri[]> filePathCallback;//H5上传文件回调
	/**
	 * Content URI the camera app writes the photo to; it stays null if the FileProvider lookup
	 * throws.
	 */
	protected Uri cameraImageUri;//相机上传图片路径
	
	/**
	 * These strings are compared with the page's type field in handleH5Response. accountbook,
	 * clerkRanking and saomakuaidino are not compared there, so they reach onUnknownAction.
	 */
	protected final String linkPageAction= "h5LinkPage"; //跳转页面,打开新WebView
	protected final String setTitleAction= "setTitle"; //设置标题
	protected final String shareAction="share"; //H5分享
	protected final String goBackAction="gobackindex";//返回上一页
	protected final String accountBookAction="accountbook";//账本
    protected final String clerkRankingAction="clerkRanking";//店员排名
    protected final String browserIntentAction="browserIntent";//打开系统浏览器
    protected final String scanCodeAction="saomakuaidino";//打开扫码界面
  
	/**
	 * Replaced by setShowFileChooser, or by onShowFileChooser when the page sends exactly one
	 * accept type.
	 */
	protected String fileAcceptType="image/*"; //H5上传文件类型

	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext=getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view =inflater.inflate(getLayoutId(), null); 
		// Runs before onViewCreated, so anything initViews sets, such as titleBar, exists before
		// the first page loads.
		initViews(view);
		return view;
	}
	
	/**加载布局ID*/
	protected abstract int  getLayoutId() ;
	/**设置控件*/
	protected abstract void initViews(View view); 
	/**获取初始链接*/
	protected abstract String getUrl();
	/**附加参数*/
	protected Map<String,Object> getExtraParams(){
		// Returning null adds no keys to the refresh parameters.
		return null;
	}
	
	protected PullToRefreshBase.Mode getRefreshMode() {
		return PullToRefreshBase.Mode.DISABLED;//默认不需要下拉刷新
	}
	
	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The layout from getLayoutId must contain a PullToRefreshWebView with the id webview.
		initWebView(view, R.id.webview);		 
		loadPage();
	}
	/**初始化页面*/
	protected void loadPage() {
		webView.loadUrl(getUrl());
	}
	
	private void initWebView(View view,int id) {
		refreshWebView = (PullToRefreshWebView) view.findViewById(id);
		webView = refreshWebView.getRefreshableView();
		// Both clients are attached here, before loadPage runs in onViewCreated, so the first page
		// load already has the bridge and the title callback.
		bridgeClient = new MyWebViewClient(activityContext, webView);
		webView.setWebViewClient(bridgeClient);		
		// 自定义窗口类
		chromeClient = new WebViewWebChromeClient();
		chromeClient.setActivity(getActivity());
		webView.setWebChromeClient(chromeClient);
		refreshWebView.setMode(getRefreshMode());
		refreshWebView.setOnRefreshListener(this);		
		chromeClient.setOnWebReceivedTitleListener(this);
		chromeClient.setShowFileChooserCallback(this);//用于处理上传文件		
	}
	
	/**网页下拉刷新回调*/
	@Override
	public void onRefresh(PullToRefreshBase refreshView) {
		refreshPage();
	}

	/**通知页面刷新*/
	protected void refreshPage(){		
		// Pages from any other origin get no refresh message, so session data never reaches them
		// this way.
		if (isOwnPage(webView.getUrl())) {
			bridgeClient.callHandler("refresh", buildRefreshParams());
		}
	}
	@Override
	public void onReceivedTitle(String title) {		
		if (titleBar != null) {
			titleBar.setTitle(title);
		}
	}

	/**处理分享*/
	 protected void handleShare(JSONObject json) throws JSONException {
		 // shareTitle, shareContent and urlStr are required; a missing one throws JSONException,
		 // which handleH5Response catches and logs. imagePath is optional and becomes an empty
		 // string when absent.
		 JSONObject parameter = json.getJSONObject("parameter");
		 String  shareTitle=parameter.getString("shareTitle");
		 String  shareContent=parameter.getString("shareContent");
		 String  url=parameter.getString("urlStr");
		 String imgPath="";
		 if(parameter.has("imagePath"))
		 imgPath=parameter.getString("imagePath");
		 MyShareModule.oneKeyShare(activityContext,shareTitle,shareContent,imgPath,url).build(null);
	 }
	 
	 /**处理打开一个子页面*/
	 protected void handleOpenLink(JSONObject json) throws JSONException {
		 // url is required; title is passed on only when the page sends one.
		 Intent intent = new Intent(activityContext, SimpleWebViewActivity.class);
		 JSONObject parameter = json.getJSONObject("parameter");
		 intent.putExtra("url", parameter.getString("url"));
		 if(parameter.has("title")){
		   intent.putExtra("title", parameter.getString("title"));
		 }
		startActivity(intent); //打开一个新的窗口     
	 }
	 
	 /**不知道做什么的回调 通用可以自定义type*/
	 protected void onUnknownAction(JSONObject json) throws JSONException{
	 }
	 
	 /**设置标题*/
     protected void onSetTitle(String title){} 
	 
	/**处理H5返回类型type*/
	 private void handleH5Response(Object response){
		 // Assumes the bridge data is a JSONObject. The parameter object is read before dispatch,
		 // so a message without it fails for every type, including gobackindex.
		 JSONObject json=(JSONObject)response;
		 try{
			 String type=json.getString("type"); //根据type区分动作
			 JSONObject parameter = json.getJSONObject("parameter"); //获取携带的数据
			 if(linkPageAction.equals(type)){
			    handleOpenLink(json);
			 }else if(setTitleAction.equals(type)){ //设置标题
				onSetTitle(parameter.getString("title"));
			 }else if (shareAction.equals(type)){ //分享
				handleShare(json);
			 }else if(goBackAction.equals(type)){ //返回
				 // Closes the whole hosting activity, not just this page.
				 getActivity().finish();
			 }else if(browserIntentAction.equals(type)){ //打开系统浏览器
				 handleIntentBrowser(json);
			 }else{
				 onUnknownAction(json);
			 }		     
		 }catch(JSONException e){
			 e.printStackTrace();
		 } 
	 }
	 
	 /**打开系统浏览器*/
	 private void handleIntentBrowser(JSONObject json) {
		 try {
			 JSONObject parameter = json.getJSONObject("parameter");
			 String url=parameter.getString("url");
			 Intent intent=new Intent(Intent.ACTION_VIEW,Uri.parse(url));  
			 startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	 }

	 /**组装Js刷新页面参数*/
	 protected Object buildRefreshParams(){
       // Builds the object the page receives: token, shop code, assistant and shop ids, H5 base
       // URL, location and device id.
       JSONObject params=new JSONObject();
	   try{
		 params.put("t_token", MyApplication.getUserInfo().getToken());
		 params.put("Auth-Scode", MyApplication.getShopInfo().getOnlyCode());
		 params.put("assistantId", MyApplication.getUserInfo().getAssistantId());
		 params.put("shopId", MyApplication.getShopInfo().getShopId());
		 params.put("url", WebViewUtils.getH5BaseUrl(activityContext));
		 params.put("msg", "refresh");
		 params.put("mallId", MyApplication.getShopInfo().getMallId());
		 params.put("User-GEO", AppInfoUtils.getUserLocation());
		 params.put("deviceId",MyApplication.getAppInfo().getDeviceId());
		 //附加参数
		 Map<String,Object> extraParams=getExtraParams();
		 if(extraParams!=null){
			for (Map.Entry<String,Object> entry : extraParams.entrySet()) {  
                // Each entry has its own try, so a value that put rejects, such as a non-finite
                // number, skips only that key.
                try {
						params.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				} 
              } 
		 }
		 
	   }catch(JSONException e){
		   e.printStackTrace();
	   }
    return params;
  }
	 /** Whether the page comes from the app's own H5 host; only such pages get the user's data. */
	 protected boolean isOwnPage(String pageUrl) {
		 return sameOrigin(pageUrl, WebViewUtils.getH5BaseUrl(activityContext));
	 }

	 /** Whether the page has the scheme, host and port of the app's own address. */
	 protected static boolean sameOrigin(String pageUrl, String ownUrl) {
		 // A null URL on either side counts as a different origin.
		 if (pageUrl == null || ownUrl == null) {
			 return false;
		 }
		 Uri page = Uri.parse(pageUrl);
		 Uri own = Uri.parse(ownUrl);
		 // A page on the same host but over http instead of https is rejected. URLs with no
		 // explicit port both report -1, so they match, but an explicit default port on one side
		 // and none on the other do not.
		 return own.getScheme().equalsIgnoreCase(page.getScheme())
				 && own.getHost().equalsIgnoreCase(page.getHost()) && own.getPort() == page.getPort();
	 }

	 /**
	  * 
	  * 功能简述:调用JS方法
	  * type 方法名称
	  * params 参数
	  */
	 protected void callJsFunction(String type,Map<String,Object> params){
	    // Sends {type, parameter} to the page's generalFunctionInJS handler; parameter is left out
	    // when params is null.
	    JSONObject  json= new JSONObject();
	    try{
	       json.put("type",type); //js方法名称
	       if(params!=null){
	    	   JSONObject  paramsJson= new JSONObject();
	    	   for (Map.Entry<String,Object> entry : params.entrySet()) {  
	                try {
						paramsJson.put(entry.getKey(), entry.getValue());
					} catch (JSONException e) {
						e.printStackTrace();
					} 
	             }
		       json.put("parameter",paramsJson);
	       }
	       bridgeClient.callHandler("generalFunctionInJS", json);//JS处理的方法名
	    }catch (JSONException e) {
			e.printStackTrace();
		}
	}
	 
	 public void setShowFileChooser(String acceptType){
		 // Overrides fileAcceptType until the next onShowFileChooser with a single accept type
		 // replaces it.
		 fileAcceptType=acceptType;
	 }
	 
	 public class MyWebViewClient extends WVJBWebViewClient{
		public MyWebViewClient(Context context, WebView webView) {
			// The default handler passed to super does nothing with the data it receives.
			super(context, webView,new WVJBHandler() {
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
				}
			});
		   //JS --> Native 把JS函数独立成一个函数 ,key必须于JS一一对应
		   registerHandler("getInfo", new WVJBHandler() {
			    @Override
				public void request(Object data, WVJBResponseCallback callback) {
					// The callback is called only for own pages; any other page gets no reply.
					if (isOwnPage(MyWebViewClient.this.webView.getUrl())) {
						callback.callback(buildRefreshParams());//获取JS数据数据返回给Js;
					}
				}
			});
			registerHandler("generalFunctionInAssistant", new WVJBHandler() {
			  @Override
			  public void request(Object data, WVJBResponseCallback callback) {
					handleH5Response(data);//处理H5请求
				}
		   });
			 
		   registerHandler("finishFresh", new WVJBHandler() {//关闭刷新
				@Override
				public void request(Object data, WVJBResponseCallback callback) {
					// Posting puts onRefreshComplete on the WebView's UI thread queue instead of
					// running it inside the bridge call.
					MyWebViewClient.this.webView.post(new Runnable() {
						@Override
						public void run() {
							refreshWebView.onRefreshComplete();
						}
					});
				}
			});
		}
		@Override
		public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
			super.onReceivedError(view, request, error);
			// Closing the indicator on errors as well as on page finish keeps a pull-to-refresh
			// from spinning forever.
			refreshWebView.onRefreshComplete();
		}
		@Override
		protected void onPageJSFinished() {
			Log.i("h5","onPageJSFinished");
		}
		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			refreshWebView.onRefreshComplete();
		}
	}
	 
	  protected void onFileChooserParams(WebChromeClient.FileChooserParams params){
	   }
	   
	   /**打开系统相册选择文件*/
	   protected void openFileChooser(String acceptType) {
	     // CATEGORY_OPENABLE limits the choice to content that can be opened as a stream; the
	     // activity starts it, so the result goes to the activity with RESULT_CODE_FILE_CHOOSE.
	     Intent i = new Intent(Intent.ACTION_GET_CONTENT);
	     i.addCategory(Intent.CATEGORY_OPENABLE);
	     i.setType(acceptType);
	     Activity activity=getActivity();
	     activity.startActivityForResult(Intent.createChooser(i, "File Chooser"),Constants.RESULT_CODE_FILE_CHOOSE);
	   }
	   
	   /***
	    *  打开系统相机拍照
	    */
	   protected void openCamera(){
		   Intent capture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		   // Does nothing when no app can handle the capture intent; filePathCallback is then left
		   // as it is.
		   if (capture.resolveActivity(getActivity().getPackageManager()) != null) {		       
			  File imageFile = null;
		      try {
		    	 imageFile = createImageFile();
		      } catch (IOException ex) {
		    	  ex.printStackTrace();
		    	  if (filePathCallback != null) {
		    		  filePathCallback.onReceiveValue(null);
		    		  filePathCallback = null;
		    	  }
		      }
		      // Continue only if the File was successfully created
		      if (imageFile != null) {
		    	  cameraImageUri=null;
		    	  try{
		    		  // The authority is the package name plus ".fileProvider". If the lookup
		    		  // throws, the capture still starts, with a null EXTRA_OUTPUT.
		    		  cameraImageUri = FileProvider.getUriForFile(getActivity(),getActivity().getPackageName()+".fileProvider", imageFile);
		    	  }catch(Exception e){
		    		  e.printStackTrace();
		    	  }
		    	  capture.putExtra(MediaStore.EXTRA_OUTPUT,cameraImageUri);
		    	  // Started from the activity, so the photo result comes back to it with
		    	  // RESULT_CODE_TAKE_PHOTO.
		    	  getActivity().startActivityForResult(capture,Constants.RESULT_CODE_TAKE_PHOTO);
			  }
		   }	       
	   }
	   
	  /**
	   *  创建图片文件
	   */
	 protected File createImageFile() throws IOException {
	        // Create an image file name
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        // createTempFile adds random characters after this prefix and the .jpg suffix, so two
	        // photos in the same second still get different names.
	        String imageFileName = "JPEG_" + timeStamp + "_";     
	        String path="";
	        //判断SD卡是否已挂载
	        String storageState = Environment.getExternalStorageState();
	        // Uses mounted external storage when it is present, and the app cache otherwise; the
	        // photo goes under DCIM/Camera in either one.
	        if(storageState.equalsIgnoreCase(Environment.MEDIA_MOUNTED)){
	             path = Environment.getExternalStorageDirectory().getAbsolutePath();
	        }else{
	        	path=getActivity().getCacheDir().getAbsolutePath();
	        }
	        File storageDir = new File(path,Environment.DIRECTORY_DCIM+"/Camera");	
	        if (!storageDir.exists()) {
	        	storageDir.mkdirs();
	        }
	        // If the folder could not be made, this throws IOException, which openCamera handles
	        // by answering the callback with null.
	        File image = File.createTempFile(imageFileName,".jpg",storageDir);
	        return image;
	    }
	   
	   @SuppressLint("NewApi") 
	   @Override
	    public void onShowFileChooser(ValueCallback<Uri[]> fPathCallback,WebChromeClient.FileChooserParams fileChooserParams ) {
		   filePathCallback=null;
		   // Keeps the newest callback for the later camera or gallery result.
		   filePathCallback=fPathCallback;
		   if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			   String[] acceptTypes=fileChooserParams.getAcceptTypes();
			   if(acceptTypes.length==1){
				   fileAcceptType=acceptTypes[0];
			   }
		   }	   
		   onFileChooserParams(fileChooserParams); //如果哪里需要进行特殊处理可以重写此回调
	   } 
}
