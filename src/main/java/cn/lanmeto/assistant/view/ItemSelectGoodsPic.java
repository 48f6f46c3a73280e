/*
 * Inflates a one-image layout into this LinearLayout and, once given an array of image paths,
 * shows the first path in its ImageView through PictureUtils, prefixed with the image host from
 * MyApplication's user info. The image loader and its display config are set up only inside
 * setGoodsPath, so the ImageView shows nothing loaded until that method runs.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.bitmap.BitmapDisplayConfig;

public class ItemSelectGoodsPic  extends LinearLayout implements View.OnClickListener{

    private Context mContext;
    private ImageView goodsPic;
    protected PictureUtils pictureUtils;
    private String mImageHost;
    protected BitmapDisplayConfig displayConfig;

    /**
     * Delegates to the two-argument constructor, which already inflates the layout and finds the
     * ImageView.
     */
    public ItemSelectGoodsPic(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public ItemSelectGoodsPic(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        initView();
    }

    private void initView() {
        View.inflate(mContext, R.layout.item_select_goods_pic, this);
        goodsPic = (ImageView) findViewById(R.id.iv_pic);
    }
    
    /**
     * Each call builds a new display config using the same drawable for the loading and failed
     * states and installs it as PictureUtils' default before loading. For example, host "H" with
     * {"x.jpg", "y.jpg"} loads only "Hx.jpg". A null or empty array leaves the ImageView
     * unchanged.
     */
    public void setGoodsPath(String[] bigImgs){
        displayConfig = new BitmapDisplayConfig();
        pictureUtils = PictureUtils.getInstance(mContext);
		mImageHost = MyApplication.getUserInfo().getImageHost();
		displayConfig.setLoadFailedDrawable(mContext.getResources()
				.getDrawable(R.drawable.icon_load_faliure));
		displayConfig.setLoadingDrawable(mContext.getResources().getDrawable(
				R.drawable.icon_load_faliure));
		pictureUtils.configDefaultDisplayConfig(displayConfig);
	      if (bigImgs != null && bigImgs.length > 0) {
	            pictureUtils.display(goodsPic, mImageHost + bigImgs[0]);
	        } 
    }

    @Override
    public void onClick(View v) {
        
    }
}
