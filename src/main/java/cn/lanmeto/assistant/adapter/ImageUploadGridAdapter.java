/*
 * Turns the image grid into an editable upload grid. The list holds the picked images plus at most
 * one upload slot (upload true, url null) after them. Tapping the slot opens PicturePickDlg, and
 * picked files arrive in onPicturePickRecive, where they are inserted at the slot's position; the
 * slot is dropped once maxCount images exist. Each image tile shows a delete icon that asks for
 * confirmation, and a deletion restores the slot when room remains. The host must forward activity
 * results through recivePhotoResult, and it learns of size changes through
 * ImageGridAdapterChanged.
 */
package cn.lanmeto.assistant.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.lanmeto.assistant.utils.PicturePickDlg;
import cn.lanmeto.assistant.view.CommonDialog;

import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片上传
 */
public class ImageUploadGridAdapter extends ImageGridAdapter implements PicturePick.OnPicturePickRecive {

    private int uploadImage;
    protected PicturePickDlg picturePickDlg;

    private AdatperFocusOnListener listener = null;
    private ImageGridAdapterChanged changed;
    CommonDialog deleteDialog;


    public ImageUploadGridAdapter(Activity context, int maxCount,
                                  int upload) {
        super(context, maxCount);
        this.uploadImage = upload;
        // The picker dialog needs an Activity, which is why this constructor narrows the context
        // type.
        picturePickDlg = new PicturePickDlg(context);
    }

    @Override
    public void addData(List<ImageGridBean> data) {
        // null starts a list holding only the upload slot. A non-null list is used as given, with
        // no slot added.
        if (data == null) {
            data = new ArrayList<ImageGridBean>();
            data.add(createUploadItem());
        }
        super.addData(data);
    }

    public void resetData() {
        // Replaces the list with a fresh one holding only the upload slot, then redraws.
        addData(null);
        notifyDataSetChanged();
    }


    @Override
    public List<ImageGridBean> getData() {
        // Returns null when the list is empty or the first item has no url, i.e. only the
        // upload slot. Otherwise it returns the whole list, including any trailing upload slot.
        return (data.size() != 0 && data.get(0).url != null) ? data : null;
    }

    /**
     * 显示照片选择面板
     *
     * @param v
     * @param index
     */
    public void showPickDialog(View v, int index) {
        // index comes back in onPicturePickRecive as the insertion point. The focus listener lets
        // a host with several grids learn which adapter opened the picker.
        picturePickDlg.showPickDialog(v, index, this);
        if (listener != null) {
            listener.focusOnCurrentAdatper(this);
        }
    }

    public void recivePhotoResult(int requestCode, int resultCode, Intent data) {
        picturePickDlg.recivePhotoResult(requestCode, resultCode, data);
    }

    public void setAdatperFocusOnListener(AdatperFocusOnListener listener) {
        this.listener = listener;
    }

    public void setImageGridAdapterChanged(ImageGridAdapterChanged changed) {
        this.changed = changed;
    }

    public void setOnCameraPermissionListener(PicturePick.OnPermissionListener permissionListener) {
        picturePickDlg.setOnPermissionListener(permissionListener);
    }

    public PicturePick getPicturePick() {
        return picturePickDlg.getPicturePick();
    }

    public List<String> getImageList() {
        return getAllImage(data);
    }

    /**
     * 获取全部图片路径，包括网络图片
     *
     * @return
     */
    public List<String> getAllImage(List<ImageGridBean> allData) {

        // Returns null for a null or empty list. Otherwise it returns the urls of all entries that
        // are not the upload slot, in list order.
        if (allData == null || allData.size() == 0) {
            return null;
        }

        List<String> images = new ArrayList<String>();
        for (ImageGridBean b : allData) {
            if (!b.upload) {
                images.add(b.url);
            }
        }
        return images;
    }

    public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
        // The grid position is used directly as the list index.
        ImageGridBean e = data.get(position);
        if (e.upload) {
            // 点击的是上传键
            showPickDialog(arg1, position);
        } else {
            super.onItemClick(arg0, arg1, position, id);
        }
    }

    @Override
    public void onPicturePickRecive(boolean ok, int index, Object files) {
        if (!ok) {
            // 拍照选择失败提示
            String msg = (String)files;
            if(msg.contains("权限")){
                ShowMessage.ShowToast(context, msg);
            }
            return;
        }

        // Example: with maxCount 3, data [img1, slot], index 1 and files [a, b, c], inserting a
        // gives [img1, a, slot]. Inserting b makes the size 4, so the slot at index 3 is removed,
        // the loop stops, and c is dropped.
        List<String> f = (List<String>) files;
        for (String e : f) {
            ImageGridBean gb = new ImageGridBean();
            gb.url = e;
            data.add(index, gb);
            index++;

            // 如果超出指定个数则去除最后一个上传图片键
            if (data.size() == maxCount + 1) {
                // After inserting before the slot, index maxCount is the last element, which is
                // the slot.
                data.remove(maxCount);
                break;
            }

        }
        // 刷新视图
        notifyChanged();
    }

    public ImageGridBean createUploadItem() {
        ImageGridBean gb = new ImageGridBean();
        gb.upload = true;
        gb.def = uploadImage;
        gb.url = null;
        return gb;
    }

    @Override
    protected void updateDelIcon(boolean canShow, ImageView view, final int index) {
        if (view == null) {
            return;
        }

        view.setVisibility(View.GONE);
        // canShow is true when the url is null, which is the upload slot, so the slot never shows
        // a delete icon; image tiles do.
        if (canShow)
            return;
        // 设置删除图标
        view.setVisibility(View.VISIBLE);
        // The index is captured at bind time; notifyChanged rebinds every tile after each
        // deletion, so captured indices match the list again.
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                checkDelImage(index);
            }

        });

    }

    private void checkDelImage(final int index) {

        deleteDialog = new CommonDialog(this.context, "删除图片", "确认删除图片?",
                "确定", "取消", new CommonDialog.OnDialogListener() {
            @Override
            public void onDialogClick(DialogInterface dialog, int which) {
                data.remove(index);

                // Example: with maxCount 3 and [a, b, c] with no slot, deleting b leaves [a, c];
                // size 2 < 3 and c is no slot, so one is added, giving [a, c, slot]. A slot
                // already at the end is not doubled.
                int lastI = data.size() == 0 ? 0 : data.size() - 1;
                // 如果不超过指定个数则增加上传键
                if (data.size() < maxCount
                        && (data.size() == 0 || data.get(lastI).upload == false)) {

                    data.add(data.size(), createUploadItem());
                }
                // 刷新视图
                notifyChanged();
            }
        });
        deleteDialog.show();
    }


    /**
     * 数据有更改时刷新视图
     */
    private void notifyChanged() {
        // The reported size counts the upload slot when one is present.
        if (changed != null)
            changed.imageGridAdapterChanged(data.size());
        this.notifyDataSetChanged();
    }

    //----------------------接口------------------------------

    // 当前adapter数据有变化时的回调接口
    public interface ImageGridAdapterChanged {
        public void imageGridAdapterChanged(int size);
    }

    // 获得焦点时进行通知
    public interface AdatperFocusOnListener {
        public void focusOnCurrentAdatper(ImageUploadGridAdapter adapter);
    }

}
