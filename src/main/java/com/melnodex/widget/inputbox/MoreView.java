package com.melnodex.widget.inputbox;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.im.v2.messages.AVIMImageMessage;
import com.melnodex.R;
import com.melnodex.utils.ShowMessage;

import java.io.File;
import java.io.IOException;

/**
 * 更多页面
 */
public class MoreView extends LinearLayout implements View.OnClickListener{
    /**
     * Request codes given to startActivityForResult; onPhotoResult matches results on PICK_PHOTO,
     * TAKE_CAMERA_PHOTO and PICK_KITKAT_PHOTO.
     */
    public static final int PHOTO_REQUEST_CUT = 4;                      //裁剪图片返回
    private static final int PICK_PHOTO = 1;                            //本地图片返回
    private static final int TAKE_CAMERA_PHOTO = 2;                     //相机图片返回
    private static final int PICK_KITKAT_PHOTO = 3;

    private TextView mLoaclPic;
    private TextView mCamerPic;
    private Context mContent;
    private Activity mActivity;
    /**
     * Static, so one value is shared by all MoreView instances; the camera case of onPhotoResult
     * reads the Uri stored here before the camera was launched.
     */
    private static Uri photoUri;//图片路径Uri
    private String picPath; //图片绝对路径

    private InputBox.OnInputBoxListener listener;

    /**
     * This constructor does not inflate; initView must be called before the buttons exist.
     */
    public MoreView(Context context) {
        super(context);
        mContent = context;
    }

    public MoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContent = context;
        // Inflation from XML goes through this constructor, so the layout is built right away.
        initView();
    }

    public void initView(){
        View.inflate(mContent, R.layout.widget_inputbox_more_view, this);
        mLoaclPic = (TextView)findViewById(R.id.id_inputbox_more_picture);
        mCamerPic = (TextView)findViewById(R.id.id_inputbox_more_camera);
        mLoaclPic.setOnClickListener(this);
        mCamerPic.setOnClickListener(this);
    }

    public void bindActivity(Activity activity, InputBox.OnInputBoxListener listener){
        mActivity = activity;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_inputbox_more_picture){
            selectImageFromLocal(); //本地相册
        }else if(v.getId() == R.id.id_inputbox_more_camera){
            selectImageFromCamera(); //调用相机
        }
    }

    /**
     * 从相册获取
     */
    public void selectImageFromLocal() {
        //判断系统版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // Below API 19 a chooser over ACTION_PICK for any image type is shown; from 19 on the
            // pick targets the MediaStore external images directly. Both codes are handled alike
            // in onPhotoResult.
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_PICK);
            mActivity.startActivityForResult(Intent.createChooser(intent, "选择图片"), PICK_PHOTO);
        } else {  // 系统版本大于等于19
            Intent intent=new Intent(Intent.ACTION_PICK,null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
            mActivity.startActivityForResult(intent, PICK_KITKAT_PHOTO);
        }
    }

    /**
     * 从相机获取图片
     */
    public void selectImageFromCamera() {
        //利用Android的内置照相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //获取照片路径
        photoUri = Uri.fromFile(getImageFile());
        //指定照片存储路径，以便返回调用onPhotoResult(int requestCode, Intent data)
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoUri);
        // onPhotoResult's camera case ignores the returned Intent and uses photoUri instead.
        mActivity.startActivityForResult(intent, TAKE_CAMERA_PHOTO);
    }

    /**
     * Builds a path of the form <cache>/camera/<millis>.jpg without creating the file, using the
     * external cache when external storage is mounted and the internal cache otherwise; the camera
     * folder is created if missing.
     */
    private File getImageFile() {
        // 照片缓存目录
        File fileDir = null;
        String status = Environment.getExternalStorageState();
        if (status.equals(Environment.MEDIA_MOUNTED))
        {
            fileDir = mActivity.getExternalCacheDir();
        } else {
            fileDir = mActivity.getCacheDir();
        }
        File filePath = new File(fileDir, "camera");
        if (!filePath.exists()) {
            filePath.mkdir();
        }
        //照片命名
        String picName = System.currentTimeMillis() + ".jpg";
        //该照片的绝对路径
        File file = new File(filePath + "/", picName);
        return file;
    }


    /**
     * 选择图片
     * @param requestCode
     * @param data
     */
    public void onPhotoResult(int requestCode, Intent data){

        // Gallery results carry the Uri in data; a missing Intent or Uri shows an error toast and
        // sends nothing.
        switch (requestCode){
            case PICK_PHOTO:
            case PICK_KITKAT_PHOTO:
                if (data == null) {
                    ShowMessage.showToast(mActivity, "选择图片文件出错");
                    return;
                }

                photoUri = data.getData();
                if (photoUri == null) {
                    ShowMessage.showToast(mActivity, "选择图片文件出错");
                    return;
                }
                doPhoto();
                break;
            case TAKE_CAMERA_PHOTO:
                // Uses the Uri set in selectImageFromCamera.
                doPhoto();
                break;
            default:
                break;
        }
    }

    private void doPhoto(){
        if(photoUri == null){
            return;
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};//获取存储路径的列名
        //获取当前Activity下的内容解析者
        Cursor cursor = mActivity.getContentResolver().query(photoUri, filePathColumn, null, null, null);
        if(cursor != null){
            int column_index = cursor.getColumnIndex(filePathColumn[0]);//获取索引列
            // A missing column or an empty result closes the cursor, shows an error toast and
            // sends nothing.
            if (column_index >= 0 && cursor.moveToFirst())
            {
                //获取图片路径
                picPath = cursor.getString(column_index);
            } else {
                cursor.close();
                ShowMessage.showToast(mActivity, "选择图片文件出错");
                return;
            }
            cursor.close();//关闭游标，防止内存溢出
        }else{
            String filePath = photoUri.toString();
            String[] localPicPaths = filePath.split("file://");
            if(localPicPaths.length == 1){
                return ;
            }else{
                picPath = localPicPaths[1];
            }
        }
        sendImage(picPath);

    }

    /**
     * 发送图像
     * @param imgPath
     */
    private void sendImage(String imgPath){
        // Building the message from imgPath can throw IOException; then the trace is printed, a
        // toast is shown and nothing is sent.
        try {
                AVIMImageMessage imageMessage = new AVIMImageMessage(imgPath);
                // listener comes from bindActivity and is the same callback that receives text
                // messages.
                listener.sendMessage(imageMessage);
        } catch (IOException e) {
            e.printStackTrace();
            ShowMessage.showToast(mActivity, "发送图片失败");
        }
    }
}
