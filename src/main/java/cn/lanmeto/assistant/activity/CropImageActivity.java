/*
 * Lets the user crop an image file whose path arrives in the launching intent, then returns the
 * cropped result as a saved JPEG. onCreate reads the path before building the views, because
 * getViews decodes the bitmap from that path into the crop view. setViews wires the title bar's
 * save text to onClick. onClick crops, writes the JPEG into the app's file cache and hands its
 * full path back to the caller through the result intent.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ExifInterface;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.PictureUtil;
import cn.lanmeto.assistant.view.TitleBarView;

import com.melnodex.core.InitViews;
import com.melnodex.utils.AppUtils;
import com.edmodo.cropper.CropImageView;

import java.io.IOException;

public class CropImageActivity extends BaseActivity implements View.OnClickListener, InitViews {
	private Context context;
	
	CropImageView cropImageView;
	ImageView previewImageView;
	private String imagePath;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_crop_image);
		
		context = CropImageActivity.this;
		// Must run before getViews, which decodes the bitmap from imagePath; in the other order
		// the path would still be null.
		handleIntent();
		getViews();
		setViews();
		setListeners();
	}

	private void handleIntent() {
		Intent intent = getIntent();
		imagePath = intent.getStringExtra("imagePath");
	}

	@Override
	public void getViews() {
		previewImageView = (ImageView) findViewById(R.id.imageView);
		cropImageView = (CropImageView) findViewById(R.id.cropImageView);
		// Free-form cropping: the selection's width and height can change independently of each
		// other.
		cropImageView.setFixedAspectRatio(false);
		
		Display display = getWindowManager().getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();
		// The screen's width and height are passed as the requested size for the decoded bitmap.
		Bitmap bmp = PictureUtil.getReqBitmap(imagePath, width, height);
		try {
			ExifInterface exif = new ExifInterface(imagePath);
		} catch (IOException e) {
			e.printStackTrace();
		}
		cropImageView.setImageBitmap(bmp);
	}

	@Override
	public void setViews() {
		TitleBarView tbv = (TitleBarView) findViewById(R.id.id_orderdetail_titlebar);
		tbv.setTitle("裁剪图片");
		tbv.setBackIcon(this, true);
		
		TextView save = tbv.getRightTextView(R.string.save);
		save.setOnClickListener(this);
	}

	@Override
	public void setListeners() {
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.id_titlebar_leftview:
			//保存图片
			Bitmap preview = cropImageView.getCroppedImage();  //得到裁剪后的图片
			// The name is the current time in milliseconds plus ".jpg", so saves made at different
			// moments get distinct files.
			String fileName = System.currentTimeMillis() + ".jpg";
			AppUtils.saveImageToFileCache(context, preview, fileName);
			// The returned path is the file-storage directory joined to the same file name just
			// used for saving.
			String path = AppUtils.getPath(context, AppUtils.StorageFile.file) + "/" + fileName;
			Intent data = new Intent();
			// The path is carried in the intent's action string, not in an extra, so the caller
			// must read it with getAction().
			data.setAction(path);
			setResult(RESULT_OK, data);
			finish();
			break;
		case R.id.iv_icon_back_title_bar:
			finish();
			break;
		}
	}
}
