/*
 * Hosts a CropFragment under a "save" title-bar action. A tap on save writes the cropped bitmap to
 * back.jpeg in the external cache directory and passes that path to PictureCrop.returnCropResult.
 * If the cache directory or the bitmap is missing, a failure toast is shown instead.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.fragment.CropFragment;

import com.melnodex.utils.PictureCrop;
import com.melnodex.utils.PictureOper;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

public class ImageCorpActivity extends TemplateActivity {
    private CropFragment cropFragment ;
    /**
     * Gives callers a ready Intent to launch this screen.
     */
    public static Intent getIntent(Context context){
        return new Intent(context,ImageCorpActivity.class);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setTitle("剪裁图片",true);
        cropFragment = new CropFragment() ;
        super.addFragment(cropFragment);
        initSavePhoto();
    }
    private void initSavePhoto() {
        titleBarView.getRightTextView(R.string.save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePhoto();
            }
        });
    }

    private void savePhoto(){
        Bitmap bt = cropFragment.getCroppedImage();
        // getExternalCacheDir can return null when shared storage is unavailable; the empty path
        // then routes to the failure toast.
        String path = getExternalCacheDir() == null ? "" : getExternalCacheDir().getAbsolutePath();
        if(!StringUtils.isEmpty(path) && bt != null){
            // The file name is fixed, so each save overwrites the previous crop.
            PictureOper.saveImageToPhoto(bt,path,"back.jpeg");
            // This path joins the directory and the same file name written just above, so both
            // must change together.
            PictureCrop.returnCropResult(this,path + "/back.jpeg");

        }else {
            ShowMessage.showToast(this,"图片剪切失败~~");
        }
    }
}
