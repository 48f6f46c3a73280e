/*
 * Pages through a list of images, one ImageView per page. Each page is built only when the pager
 * asks the adapter for it, and its picture is loaded then by PictureUtils from that image's url.
 * The view shows nothing until initImageAdapter is called, and a null list gives an empty pager.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import cn.lanmeto.assistant.bean.ImageBean;
import cn.lanmeto.assistant.utils.PictureUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片浏览: one page per image, each loaded from its url.
 */
public class ImageViewPager extends ViewPager {

    public ImageViewPager(Context context) {
        super(context);
    }

    public ImageViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initImageAdapter(List<ImageBean> images) {
        // A null list becomes an empty one, so getCount never reads a null list.
        setAdapter(new ImageAdapter(images == null ? new ArrayList<ImageBean>() : images));
    }

    private class ImageAdapter extends PagerAdapter {
        private final List<ImageBean> images;

        ImageAdapter(List<ImageBean> images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // A page is identified by the ImageView itself, because instantiateItem returns that
            // view as the page's key.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // LayoutParams here resolves to ViewPager.LayoutParams, since the adapter is an inner
            // class of this ViewPager subclass.
            container.addView(imageView, new LayoutParams());
            PictureUtils.getInstance(getContext()).display(imageView, images.get(position).getUrl());
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes exactly the view that instantiateItem returned for this page, so a page the
            // pager drops gives up its ImageView.
            container.removeView((View) object);
        }
    }
}
