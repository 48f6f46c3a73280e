/*
 * Shows the details of an annual card looked up from a scanned code string, takes and uploads a
 * customer photo, and then submits the card for redemption. handleIntent reads the code from the
 * extras and requests the card info. onSuccess and onError route each reply by its Action: card
 * info goes to handleYearCardInfo, and the exchange reply closes the screen on success. Photos
 * flow from takePhoto through the camera result and onPicturePickRecive to SingleUploadUtil, whose
 * callbacks store and show imgUrl. An empty imgUrl makes submit take a photo, and a filled one
 * makes it redeem.
 */
package cn.lanmeto.assistant.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.ImageShowBean;
import cn.lanmeto.assistant.bean.YearCardInfoBean;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.model.SelfShopCheckBeanRecordSaveModel;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.utils.SingleUploadUtil;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.FileUploadUtil;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.List;

/**
 * 年卡核销界面.
 */
public class CardVerifiedActivity extends BaseCheckPermissionsActivity implements View.OnClickListener,
		ApiRequestListener, FileUploadUtil.OnFileUploadComplete, PicturePick.OnPermissionListener, PicturePick.OnPicturePickRecive {

	private PicturePick mPick;
	private LinearLayout mCustomPhotoLl;
	private TextView mSubmitBtn;
	private TextView mVerifiedTakePhoto;
	private TextView mVerifiedPhoneTv;
	private TextView mVerifiedMallNameTv;
	private TextView mVerifiedShopNameTv;
	private TextView mVerifiedGoodsNameTv;
	private TextView mVerifiedUseTimesTv;
	private TextView mVerifiedTermOfValidity;
	private ImageView mCostomPhotoImg;
	
	/**
	 * Raw scanned string from the extras; if there are no extras it stays null, no lookup is made
	 * and the fields stay blank.
	 */
	private String codeStr;
	/**
	 * Relative photo path; it is prefixed with the image host when shown, comes from the card info
	 * or an upload, and is cleared when an upload fails.
	 */
	private String imgUrl;
	/**
	 * Null until the card-info request succeeds; submit refuses to act while it is null.
	 */
	private YearCardInfoBean yearCardInfo;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout must be set first because initTitle and initView look up views in it.
		setContentView(R.layout.activity_card_verified);

		initTitle();
		initView();
		// Runs last because the reply handler writes into the views that initView assigned.
		handleIntent();
	}

	/**
	 * 查询扫码返回的信息接口请求.
	 */
	private void requestYearCardInfo() {
		
		// With a null or empty code, nothing is requested and no progress dialog appears.
		if(!StringUtils.isEmpty(codeStr)){
			HashMap<String, Object> map = new HashMap<>();
			map.put("str", codeStr);
			showProgressDialog();
			AppApi.getYearCardInfo(this, map, this);
		}
	}
	
	/**
	 * 处理Intent
	 */
	private void handleIntent(){
		Bundle bundle = getIntent().getExtras();
		if(bundle!=null){
			// The "" default covers an extras bundle without the key.
			codeStr = bundle.getString("codeStr", "");
		}
		
		requestYearCardInfo();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * 初始化标题栏
	 */
	private void initTitle() {
		((TextView) findViewById(R.id.tv_title_title_bar)).setText("核销信息");
		findViewById(R.id.iv_icon_back_title_bar).setOnClickListener(this);
	}

	/**
	 * 初始化界面
	 */
	private void initView() {

		mVerifiedPhoneTv = ((TextView) findViewById(R.id.tv_verified_phone));
		mVerifiedMallNameTv = ((TextView) findViewById(R.id.tv_verified_mall_name));
		mVerifiedShopNameTv = ((TextView) findViewById(R.id.tv_verified_shop_name));
		mVerifiedGoodsNameTv = ((TextView) findViewById(R.id.tv_verified_goods_name));
		mVerifiedUseTimesTv = ((TextView) findViewById(R.id.tv_verified_use_times));
		mVerifiedTermOfValidity = ((TextView) findViewById(R.id.tv_verified_term_of_validity));
		
		mCostomPhotoImg = (ImageView) findViewById(R.id.img_custom_photo);
		mSubmitBtn = (TextView) findViewById(R.id.submit_verfied_btn);
		mCustomPhotoLl = (LinearLayout) findViewById(R.id.ll_custom_photo);
		mVerifiedTakePhoto = ((TextView) findViewById(R.id.tv_verified_re_take_photo));

		mCustomPhotoLl.setOnClickListener(this);
		mSubmitBtn.setOnClickListener(this);
		mVerifiedTakePhoto.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_icon_back_title_bar:
			finish();
			break;
		case R.id.ll_custom_photo:
			// The photo area opens the large view only once a photo path exists.
			if(!StringUtils.isEmpty(imgUrl)){
				showLargePhoto(imgUrl);
			}
			break;
		case R.id.submit_verfied_btn:
			// 对年卡进行核销的接口
			if(yearCardInfo==null){
				
				ShowMessage.showToast(this, "获取年卡信息失败!");
				return;
			}
			
			// Submit is disabled during the exchange request and the photo upload, until the reply
			// (onSuccess/onError) or onUploadComplete enables it again. This stops double submits.
			// With no photo yet, the first tap only takes a photo. The user must tap again after
			// the upload to verify.
			if(StringUtils.isEmpty(imgUrl)){
				
				takePhoto();
			}else{
				
				mSubmitBtn.setEnabled(false);
				requestCheckYearCard();
			}
			
			break;
		case R.id.tv_verified_re_take_photo:
			takePhoto();
			break;
		}
	}

	/**
	 * 请求核销
	 */
	private void requestCheckYearCard() {
		
		showProgressDialog();
		String tmpOrderNo="";
		try {
			// The order number is the third underscore-separated field of the QR code, so
			// "a_b_c_d" gives "c". If there are fewer fields or the code is null, the exception is
			// swallowed and an empty order number is sent.
			tmpOrderNo = yearCardInfo.getQrcode().split("_")[2];
		} catch (Exception e) {
		}
		
		HashMap<String, Object> map = new HashMap<>();
		map.put("mallId", MyApplication.getShopInfo().getMallId());
		map.put("orderNo", tmpOrderNo);
		// mallId and shopMallId are both filled from the shop's mall id.
		map.put("shopMallId", MyApplication.getShopInfo().getMallId());
		map.put("shopId", MyApplication.getShopInfo().getShopId());
		// The photo is sent only when the card had none on record, so it is always a freshly
		// uploaded one.
		if(StringUtils.isEmpty(yearCardInfo.getPhoto())){
			
			map.put("photo", imgUrl);
		}
		AppApi.exchangeGoodsTicket(this, map, this);
		
	}
	
	/**
	 * 打开本地拍照.
	 */
	private void takePhoto(){
		// The picker is built once and reused, so later taps go straight to the camera.
		if (null == mPick) {
			mPick = new PicturePick(this);
			mPick.setItemIdx(0);
			mPick.setOnPicturePickRecive(this);
			mPick.isCrop(false);
			
	        DisplayMetrics dm = new DisplayMetrics();  
	        getWindowManager().getDefaultDisplay().getMetrics(dm);  
	        int screenWidth = dm.widthPixels;  
	        int screenHeight = dm.heightPixels;  
	        Log.d("photo_pick", "width = "+screenWidth+",height = "+screenHeight);
			// The screen size in pixels is read from the default display and passed to openCrop as
			// the box from 0,0 to width,height.
			mPick.openCrop(0, 0, screenWidth, screenHeight, null);
			
			// Registered so the picker can call onRequestPermission, which checks the camera
			// permission listed in getNeedPermissions.
			mPick.setOnPermissionListener(this);
		}
		mPick.fromCamera();
	}
	
	/**
	 * 处理年卡信息
	 * @param obj
	 */
	private void handleYearCardInfo(BaseResponsePageObj obj){
		
		yearCardInfo = (YearCardInfoBean) obj.getBusinessObj();
		// A photo on record puts the button in redeem mode and hides retake; without one, the
		// button asks for a photo and retake is shown.
		imgUrl = yearCardInfo.getPhoto();
		if(!StringUtils.isEmpty(imgUrl)){
			
			displayPhoto(imgUrl);
			mSubmitBtn.setText("去核销");
			mVerifiedTakePhoto.setVisibility(View.GONE);
		}else{
			
			mSubmitBtn.setText("去拍照");
			mVerifiedTakePhoto.setVisibility(View.VISIBLE);
		}
		mVerifiedPhoneTv.setText(yearCardInfo.getMobile());
		mVerifiedMallNameTv.setText(yearCardInfo.getMallName());
		mVerifiedShopNameTv.setText(yearCardInfo.getShopName());
		mVerifiedGoodsNameTv.setText(yearCardInfo.getGoodsName());
		mVerifiedUseTimesTv.setText(yearCardInfo.getLeaveTimes());
		mVerifiedTermOfValidity.setText(yearCardInfo.getInvalidDate());
	}

	@Override
	public void onSuccess(AppApi.Action action, Object responseObj) {
		
		hideProgressDialog();
		final BaseResponsePageObj obj = (BaseResponsePageObj) responseObj;
		switch (action) {
		case YEAR_CARD_INFO_FORM:
			
			handleYearCardInfo(obj);
			break;
		case T_LANMETO_EXCHANGE_FORM:
			// Re-enabled before the record is saved and the screen finishes.
			mSubmitBtn.setEnabled(true);
			ShowMessage.ShowToast(this, "年卡核销成功");
			try {
				// Saves a record with type 1 and the QR order number; any exception is ignored so
				// the screen still closes.
				SelfShopCheckBeanRecordSaveModel.selfShopCheckRecordSave(
						this, 
						1, 
						"" + yearCardInfo.getQrcode().split("_")[2], 
						null
				);
			} catch (Exception e) {
			}
			
			finish();
		default:
			break;
		}
		
	}

	@Override
	public void onError(AppApi.Action action, int errorCode, String errorMsg,
			Object errorObj) {
		
		hideProgressDialog();
		switch (action) {
		case YEAR_CARD_INFO_FORM:
			ShowMessage.showToast(this, "获取信息失败:"+errorMsg);
			// A failed lookup closes the screen because there is nothing to redeem.
			finish();
			break;
		case T_LANMETO_EXCHANGE_FORM:
			// A failed exchange keeps the screen open and the button enabled so the user can
			// retry.
			mSubmitBtn.setEnabled(true);
			ShowMessage.ShowToast(this, "年卡核销失败:"+errorMsg);
			break;
		default:
			break;
		}
	}
	
	@Override
	public void onPicturePickRecive(boolean isSuccess, int itemIdx, Object result) {
		if (isSuccess && null != result) {
			showProgressDialog();
			// Submit stays disabled from pick through upload; editImage's empty path or
			// onUploadComplete re-enables it.
			mSubmitBtn.setEnabled(false);
			// On success, the result is treated as a list of local file paths.
			List<String> paths = (List<String>) result;
			for (String url : paths) {
				Log.e("----", "url:" + url);
			}
			editImage(paths);
		} else {
			// On failure, the result is either null or a message string.
			ShowMessage.ShowToast(this, null == result ? "图片选择失败" : (String) result);
		}
	}
	
	private void editImage(List<String> paths) {
		if (paths.size() == 0) {
			ShowMessage.showToast(this, "无图片可上传");
			hideProgressDialog();
			mSubmitBtn.setEnabled(true);
			return;
		}
		// A new uploader is made for each pick, with this activity receiving its progress and
		// completion callbacks.
		SingleUploadUtil singleUploadUtil = new SingleUploadUtil(this);
		singleUploadUtil.upload(paths, this);
	}
	
	/**
	 * 拍照结果回调.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (null != mPick) {
			// Every result is forwarded so the picker can claim its camera result; this does
			// nothing if no photo was ever requested.
			mPick.recivePhotoResult(requestCode, resultCode, data);
		}
	}
	
	/**
	 * 请求权限.
	 */
	@Override
	public void onRequestPermission() {
		permissionUtils.checkPermission();
	}
	
	@Override
	public String[] getNeedPermissions() {
		
		// Only the camera permission is required.
		return new String[]{Manifest.permission.CAMERA};
	}
	
	@Override
	public void permissionGrantedSuccess() {
		
		
	}
	
	@Override
	public void permissionGrantedFail() {
		
		// A denied permission shows the tip dialog instead of opening the camera.
		showPermissionTipDialog();
	}
	
	@Override
	public void onFileUploading(String clientKey, int total, String imageFileUrl) {

		// Overwritten as each file finishes; with several files, the last one reported wins.
		imgUrl = imageFileUrl;
	}

	@Override
	public void onUploadComplete(boolean isSuc, List<String> successArray, List<String> failedArray) {
		hideProgressDialog();
		mSubmitBtn.setEnabled(true);
		if(!isSuc){
			
			ShowMessage.showToast(this, "图片上传失败");
			// Resetting the label and clearing imgUrl makes the next submit tap take a photo
			// again.
			mSubmitBtn.setText("去拍照");
			
			imgUrl = "";
		}else{
			
			// Shows the uploaded image, which also switches the button to redeem mode.
			displayPhoto(imgUrl);
		}
	}
	
	
	private void displayPhoto(String path){
		
		BitmapDisplayConfig config = new BitmapDisplayConfig();
		PictureUtils pu = PictureUtils.getInstance(context);
		config.setLoadFailedDrawable(context.getResources().getDrawable(R.drawable.pic_no_photo));
		// The relative path is joined to the image host, and the no-photo drawable is shown if
		// loading fails.
		pu.display(mCostomPhotoImg, "http://cdn.example/"+path, config);
		
		// Both the card-info path and the upload path rely on this to set the redeem label.
		mSubmitBtn.setText("去核销");
	}
	
	/**
	 * 显示大图
	 * @param imgPath
	 */
	private void showLargePhoto(String imgPath){
		
		ImageShowBean bean = new ImageShowBean();
		// Uses the same host prefix and opens ImageShowActivity with this single image at index 0.
		bean.addImage("http://cdn.example/"+imgPath);
		Intent intent = new Intent(context, ImageShowActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("ImageShow_idx", 0);
		bundle.putSerializable("ImageShow_List", bean);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
}
