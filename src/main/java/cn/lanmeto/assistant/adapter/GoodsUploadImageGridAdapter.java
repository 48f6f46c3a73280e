/*
 * Manages a grid of goods images that always ends with one placeholder item whose URL is null,
 * shown as an add button. Tapping the placeholder records its position, opens a chooser dialog and
 * registers this adapter as the PicturePick receiver. The host's permission callbacks then drive
 * the picking. A picked file is sent to CropImageActivity for a result, and the host passes the
 * cropped URL back through onCropPictureReceive, which inserts it at the recorded position.
 * Tapping a real image opens the viewer, and its delete icon removes it after a confirmation.
 * getImageUrlList returns the real URLs without the placeholder.
 */
package cn.lanmeto.assistant.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.activity.CropImageActivity;
import cn.lanmeto.assistant.activity.ImageShowActivity;
import cn.lanmeto.assistant.bean.ImageGridBean;
import cn.lanmeto.assistant.bean.ImageShowBean;
import cn.lanmeto.assistant.utils.PictureUtils;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.bitmap.BitmapDisplayConfig;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GoodsUploadImageGridAdapter extends BaseAdapter implements PicturePick.OnPicturePickRecive {

    private PicturePick mPick;
    protected Activity activity;
    protected LayoutInflater layoutInflater;
    protected PictureUtils pictureUtils;
    protected BitmapDisplayConfig displayConfig;
    protected List<ImageGridBean> imageList;
    protected int itemLayoutId;
    /**
     * Index of the last tapped cell, set before the chooser opens. onCropPictureReceive inserts at
     * this index, so the crop result lands where the placeholder was and pushes the placeholder
     * one step right.
     */
    private int mPosition;
    public int mMaxNum = 4;
    private RequestPermissionListener mPermissionListener;
    /**
     * Called for the "select" option of the chooser. The other listener is called for the
     * take-photo option.
     */
    private RequestPermissionListener mPermissionListenerLocal;

    public interface RequestPermissionListener {
        void onRequestPermission();
        void onRequestPermissionLocal();
    }

    public void setPermissionListener(RequestPermissionListener mPermissionListener) {
        this.mPermissionListener = mPermissionListener;
    }

    public void setPermissionListenerLocal(RequestPermissionListener mPermissionListenerLocal) {
        this.mPermissionListenerLocal = mPermissionListenerLocal;
    }

    public GoodsUploadImageGridAdapter(Activity activity, int maxNum, int itemId) {
        this.itemLayoutId = itemId;
        this.mMaxNum = maxNum;
        this.activity = activity;
        layoutInflater = (LayoutInflater) this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        pictureUtils = PictureUtils.getInstance(activity);
        displayConfig = new BitmapDisplayConfig();
        mPick = new PicturePick(activity);
        imageList = new ArrayList<ImageGridBean>();
        // Seeds the grid with the placeholder, so getCount is at least 1 right after construction.
        imageList.add(createUploadItem());
        displayConfig.setLoadFailedDrawable(this.activity.getResources().getDrawable(R.drawable.icon_load_faliure));
        displayConfig.setLoadingDrawable(this.activity.getResources().getDrawable(R.drawable.icon_load_faliure));
    }

    public PicturePick getPicturePick() {
        return mPick;
    }

    public List<String> getImageUrlList() {
        // The placeholder is always last, so an empty URL at index 0 means only the placeholder is
        // left. In that case the method returns null, not an empty list. For [a, b, placeholder]
        // it returns [a, b].
        if (StringUtils.isEmpty(imageList.get(0).getUrl())) {
            return null;
        }
        List<String> listUrl = new ArrayList<String>();
        for (ImageGridBean item : imageList) {
            if (!StringUtils.isEmpty(item.getUrl())) {
                listUrl.add(item.getUrl());
            }
        }
        return listUrl;
    }

    /**
     * Resets the grid to the single placeholder.
     */
    public void clearData() {
        imageList.clear();
        imageList.add(createUploadItem());
        notifyDataSetChanged();
    }

    /**
     * Replaces all images with the given URLs and then re-adds the placeholder at the end. An
     * empty input list leaves just the placeholder.
     */
    public void addAllData(List<String> imageUrlList) {
        imageList.clear();
        for (String imageUrl : imageUrlList) {
            ImageGridBean itemBean = new ImageGridBean();
            itemBean.setUrl(imageUrl);
            imageList.add(itemBean);
        }
        imageList.add(createUploadItem());
        notifyDataSetChanged();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = layoutInflater.inflate(itemLayoutId, null);
            holder.image = (ImageView) convertView.findViewById(R.id.image_view);
            holder.delIcon = (ImageView) convertView.findViewById(R.id.image_del);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        ImageGridBean item = imageList.get(position);
        // An empty URL marks the placeholder, which shows the add icon and hides the delete icon.
        if (StringUtils.isEmpty(item.getUrl())) {
            holder.image.setImageResource(R.drawable.tj_image);
            holder.delIcon.setVisibility(View.GONE);
        } else {
            pictureUtils.display(holder.image, item.getUrl(), displayConfig);
            holder.delIcon.setVisibility(View.VISIBLE);
            holder.delIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkDelImage(position);
                }
            });
        }
        // The click handler captures this bind's position, so a recycled cell always acts on the
        // item it currently shows.
        holder.image.setOnClickListener(new ImageOnClick(position));
        return convertView;
    }

    private void viewBigImage(ImageGridBean item) {
        ImageShowBean showBean = new ImageShowBean();
        // Skips blank URLs. A URL equal to the tapped one is passed with index 0 and every other
        // URL is added in grid order, so the tapped image is handed to the viewer apart from the
        // rest.
        for (ImageGridBean itemList : imageList) {
            if (StringUtils.isEmpty(item.getUrl()) || StringUtils.isEmpty(itemList.getUrl())) {
                continue;
            }
            if (item.getUrl().equals(itemList.getUrl())) {
                showBean.addImage(0, itemList.getUrl());
            } else {
                showBean.addImage(itemList.getUrl());
            }
        }
        Intent intent = new Intent(activity, ImageShowActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable("ImageShow_List", showBean);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    public void onCropPictureReceive(String url) {
        ImageGridBean itemBean = new ImageGridBean();
        itemBean.setUrl(url);
        // Relies on mPosition having been set by the tap that opened the chooser. Calling this
        // before any tap inserts at index 0.
        imageList.add(mPosition, itemBean);
        notifyDataSetChanged();
    }

    @Override
    public void onPicturePickRecive(boolean isSuccess, int select, Object result) {
        // On failure the result is a String message, and only messages containing "权限" are
        // toasted. Other failures return silently.
        if (!isSuccess) {
            String stringResult = (String) result;
            if (stringResult.contains("权限")) {
                ShowMessage.ShowToast(activity, stringResult);
            }
            return;
        }
        List<String> paths = (List<String>) result;
        // Only the first picked path is cropped. The cropped image comes back through the host
        // activity's result handling under PicturePick.PHOTO_REQUEST_CROP.
        String path = paths.get(0);
        Intent intent = new Intent(activity, CropImageActivity.class);
        intent.putExtra("imagePath", path);
        activity.startActivityForResult(intent, PicturePick.PHOTO_REQUEST_CROP);
    }

    /**
     * The null URL is how every method here tells the placeholder apart from a real image.
     */
    public ImageGridBean createUploadItem() {
        ImageGridBean itemBean = new ImageGridBean();
        itemBean.setUrl(null);
        return itemBean;
    }

    private class ImageOnClick implements View.OnClickListener {

        private int position;

        public ImageOnClick(int postion) {
            position = postion;
        }

        @Override
        public void onClick(View v) {
            // Records the tapped index before doing anything else, because a later crop result is
            // inserted there.
            mPosition = position;
            ImageGridBean item = imageList.get(position);
            if (StringUtils.isEmpty(item.getUrl())) {
                showSelectPhotoModeDialog();
                // Registers this adapter as the pick receiver on every placeholder tap, so results
                // from the chooser flow reach onPicturePickRecive.
                mPick.setOnPicturePickRecive(GoodsUploadImageGridAdapter.this);
            } else {
                viewBigImage(item);
            }
        }
    }

    CommonDialog commonDialog;

    private void checkDelImage(final int position) {
        commonDialog = new CommonDialog(activity, "删除图片", "确认删除图片?", "确定", "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                // The URL is treated as a local path. The file is deleted only if it exists there,
                // so a remote URL is just removed from the list.
                File file = new File(imageList.get(position).getUrl());
                if (file.exists()) {
                    file.delete();
                }
                // Removes by the position captured at bind time. After the change the grid is
                // rebuilt, so later clicks pick up the new positions.
                imageList.remove(position);
                notifyDataSetChanged();
            }
        });
        commonDialog.show();
    }

    private void showSelectPhotoModeDialog() {
        final Dialog dialog = new Dialog(activity, R.style.CustomDialogTheme);
        Window window = dialog.getWindow();
        // The no-title feature must be requested before setContentView below, because Android does
        // not allow window features to be requested once content has been added.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(Gravity.CENTER);
        View contentView = LayoutInflater.from(activity).inflate(R.layout.dialog_select_headphoto, null);
        contentView.findViewById(R.id.tv_select_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This option only fires the local permission callback and closes the dialog. The
                // picking itself is left to the host.
                if (mPermissionListenerLocal != null) {
                    mPermissionListenerLocal.onRequestPermissionLocal();
                }
                dialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_takephoto).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fires the take-photo permission callback, if one is set, and closes the dialog
                // either way.
                if (mPermissionListener != null) {
                    mPermissionListener.onRequestPermission();
                }
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        dialog.setContentView(contentView);
        dialog.show();
    }

    @Override
    public int getCount() {
        return imageList.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    private static class ViewHolder {
        public ImageView image;
        public ImageView delIcon;
    }

}
