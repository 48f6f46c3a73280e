/*
 * Chat message bubble that inflates its layout from the customview styleable attributes and binds
 * the inherited name, message, avatar, image and status views. Images load through the shared
 * PictureUtils instance. Tapping the image opens ImageShowActivity with that single image. The
 * one-argument constructor skips inflation and binding, so the views and the click listener exist
 * only when the attribute constructor is used.
 */
package cn.lanmeto.assistant.customservicer;

import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.ImageShowActivity;
import cn.lanmeto.assistant.bean.ImageShowBean;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.view.CircleImageView;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.bitmap.core.BitmapSize;
import com.melnodex.chat.ChatMessageView;

public class CSMessageView extends ChatMessageView implements View.OnClickListener {

    private PictureUtils mPicture;

    public CSMessageView(Context context) {
        super(context);
    }

    public CSMessageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.customview);
        // Inflation has to come before initView, whose lookups need the inflated children.
        initLayout(typedArray);

        typedArray.recycle();

        initView();
    }

    private void initLayout(TypedArray array) {

        int message_layout_rid = array.getResourceId(1, 0);

        View.inflate(mContext, message_layout_rid, this);

    }

    private void initView() {

        mName = (TextView) findViewById(R.id.id_chat_name);
        mMessage = (TextView) findViewById(R.id.id_chat_message);
        mIcon = (CircleImageView) findViewById(R.id.id_chat_icon);
        mImage = (ImageView) findViewById(R.id.id_chat_image);

        mStatus = (ImageView) findViewById(R.id.id_chat_status);

        mPicture = PictureUtils.getInstance(mContext.getApplicationContext());

        mImage.setOnClickListener(this);
    }

    @Override
    protected void downloadImage(String url, ImageView view, BitmapSize maxSize, int def_resId) {

        // The default drawable is shown at once and reused as the loading and failure image, so
        // the view shows it until url loads. maxSize caps the loaded bitmap.
        Drawable defDrawable = mContext.getResources().getDrawable(def_resId);

        BitmapDisplayConfig config = new BitmapDisplayConfig();

        config.setBitmapMaxSize(maxSize);

        view.setImageDrawable(defDrawable);

        config.setLoadFailedDrawable(defDrawable);
        config.setLoadingDrawable(defDrawable);

        mPicture.display(view, url, config);
    }

    @Override
    public void onClick(View v) {

        // imageUrl is inherited; when none is set, a tap does nothing.
        if(imageUrl == null)
            return ;

        ImageShowBean bean = new ImageShowBean();
        bean.addImage(imageUrl);

        Intent intent = new Intent(mContext, ImageShowActivity.class);

        Bundle bundle = new Bundle();
        // The one-image bean travels as a Serializable under the key ImageShow_List.
        bundle.putSerializable("ImageShow_List", bean);

        intent.putExtras(bundle);

        mContext.startActivity(intent);

    }
}
