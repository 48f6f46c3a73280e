/*
 * Displays a grid of image tiles backed by a list of ImageGridBean. Each tile shows its default
 * resource first, then loads its url through PictureUtils, and shows optional name and tag texts
 * that are hidden when null. setLayout must be called before the grid renders, because getView
 * inflates layoutRes. When this adapter is the grid's click listener and an ImageViewCallback is
 * set, a tap gathers every non-null url and passes them, with the tapped image's 1-based position,
 * to the callback. Subclasses extend the grid by overriding updateDelIcon and onItemClick.
 */
package cn.lanmeto.assistant.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.bitmap.BitmapDisplayConfig;

import java.util.ArrayList;
import java.util.List;

public class ImageGridAdapter extends BaseAdapter implements
        AdapterView.OnItemClickListener {

    protected LayoutInflater inflater;
    protected List<ImageGridBean> data;
    protected Context context;
    protected int layoutRes;
    protected BitmapDisplayConfig displayConfig;
    /**
     * Kept for subclasses; ImageUploadGridAdapter uses it to cap how many entries the list may
     * hold.
     */
    protected int maxCount = 1;
    /**
     * Caller-owned object; it is not forwarded to the preview callback, which receives null as its
     * tag.
     */
    protected Object tag;
    protected ImageViewCallback viewCallback;// 自定义预览图片函数
    protected PictureUtils pictureUtils;

    public ImageGridAdapter(Context context, int maxCount) {
        super();
        this.maxCount = maxCount;
        this.context = context;
        this.inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.data = new ArrayList<ImageGridBean>();
        this.pictureUtils = PictureUtils.getInstance(context);
        this.displayConfig = new BitmapDisplayConfig();
    }

    public void setLayout(int layoutRes) {
        this.layoutRes = layoutRes;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public void setImageViewCallback(ImageViewCallback callback) {
        this.viewCallback = callback;
    }

    /**
     * Replaces the list reference rather than appending, so the caller's list becomes the backing
     * list and later edits by the adapter change it.
     */
    public void addData(List<ImageGridBean> data) {
        this.data = data;
    }

    public List<ImageGridBean> getData() {
        return this.data;
    }

    /**
     * Appends a display-only entry; summary is shown in the tag text view, and upload stays false.
     */
    public void addData(String url, String name, String summary, int defRes) {
        ImageGridBean e = new ImageGridBean();
        e.url = url;
        e.name = name;
        e.tag = summary;
        e.def = defRes;
        e.upload = false;
        this.data.add(e);
    }

    public int getCount() {
        return data.size();
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // The layout must contain image_view, because setImage does not check for null. The
            // delete icon, name and tag views may be missing, because their helpers return early
            // on null.
            convertView = inflater.inflate(layoutRes, null);
            viewHolder.image = (ImageView) convertView
                    .findViewById(R.id.image_view);
            viewHolder.delIcon = (ImageView) convertView
                    .findViewById(R.id.image_del);
            viewHolder.name = (TextView) convertView
                    .findViewById(R.id.text_name);
            viewHolder.tag = (TextView) convertView.findViewById(R.id.text_tag);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ImageGridBean e = data.get(position);
        setImage(viewHolder.image, e.url, e.def);
        // Passes whether the entry has no url; the base implementation ignores this and always
        // hides the icon.
        updateDelIcon(e.url == null, viewHolder.delIcon, position);
        setText(viewHolder.name, e.name);
        setText(viewHolder.tag, e.tag);

        return convertView;
    }

    private void setText(TextView view, String text) {
        if (view == null) {
            return;
        }
        // Only null hides the view; an empty string keeps it visible but blank.
        view.setVisibility((text == null) ? View.GONE : View.VISIBLE);
        view.setText(text);
    }

    /**
     * 设置图片显示
     *
     * @param view
     * @param picUrl
     * @param def
     */
    private void setImage(ImageView view, String picUrl, int def) {
        // The default resource is set on every bind, so a recycled cell drops its previous
        // picture. It also stays as the final image when picUrl is null.
        view.setImageResource(def);
        if (picUrl == null) {
            return;
        }

        // displayConfig is one object shared by all tiles. A tile whose def is 0 keeps whatever
        // loading drawable the previous non-zero tile set.
        if (def != 0)
            displayConfig.setLoadingDrawable(context.getResources().getDrawable(def));
        pictureUtils.display(view, picUrl, displayConfig);

    }

    protected void updateDelIcon(boolean canShow, ImageView view, int index) {
        if (view == null) {
            return;
        }
        view.setVisibility(View.GONE);
    }

    /**
     * 在OnItemClickListener基础上扩展添加图片点击放大图片的功能
     *
     * @param gv
     * @param listener
     */
    public void setItemClickListener(GridView gv,
                                     AdapterView.OnItemClickListener listener) {
        // A null listener installs this adapter, so that onItemClick drives the enlarged preview.
        if (listener != null)
            gv.setOnItemClickListener(listener);
        else
            gv.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int position,
                            long id) {
        // With no callback set, taps do nothing.
        if (viewCallback != null) {
            viewBigImage(data.get(position));
        }

    }

    private void viewBigImage(ImageGridBean e) {
        List<String> datas = new ArrayList<String>();
        // Example: urls [a, null, b, c] and a tap on c give datas [a, b, c] and index 3. With
        // duplicate urls the last match wins, and a tapped entry without a url leaves index at 1.
        int index = 1;
        for (ImageGridBean ee : data) {
            if (ee.url == null) {
                continue;
            } else if (ee.url.equals(e.url)) {
                index = datas.size() + 1;
            }
            datas.add(ee.url);
        }

        // The owner view and tag arguments are always passed as null.
        viewCallback.imageViewCallback(context, index, null, datas, null);
    }

    public interface ImageViewCallback {
        public void imageViewCallback(Context ctx, int start, Object owerView, Object datas, Object tag);
    }

    private static class ViewHolder {
        public ImageView image, delIcon;
        public TextView name, tag;
    }

    public static class ImageGridBean {
        public String url, name, tag;
        public int def;
        public boolean upload = false;
    }

}
