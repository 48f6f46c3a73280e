/*
 * Shows the mall's banners as swipeable pages and turns them on a timer. requestGetBanner starts
 * the fetch. onSuccess replaces the banner list, has the adapter rebuild its pages and restarts
 * the timer, while onError only hides the view when it has nothing to show. The banners list is
 * shared by the timer and the adapter. The timer runs only while the view is attached: it is
 * posted on attach or after a result, and removed on detach.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.BannerBusinessObj;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.PictureUtils;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 首页广告轮播: the mall's banners, one page each, turning every 3 seconds. A tap opens the
 * banner's page (its uv). Without banners the view is hidden.
 */
public class AdvertisingWheelView extends ViewPager implements ApiRequestListener {

    private static final long TURN_DELAY = 3000;

    private final List<BannerBusinessObj.Banner> banners = new ArrayList<>();
    private final Handler handler = new Handler();
    /**
     * The runnable reposts itself every time it runs, whatever the banner count, so it keeps
     * ticking until removeCallbacks is called; with 0 or 1 banner a tick does nothing but
     * reschedule.
     */
    private final Runnable turn = new Runnable() {
        @Override
        public void run() {
            if (banners.size() > 1) {
                // Wraps to the first page after the last: with 3 banners, page 2 goes to (2 + 1) %
                // 3 = 0.
                setCurrentItem((getCurrentItem() + 1) % banners.size(), true);
            }
            handler.postDelayed(this, TURN_DELAY);
        }
    };

    public AdvertisingWheelView(Context context) {
        super(context);
        // The adapter reads the shared banners list, so it has no pages until requestGetBanner
        // gets a result.
        setAdapter(new BannerAdapter());
    }

    public AdvertisingWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setAdapter(new BannerAdapter());
    }

    public void requestGetBanner() {
        AppApi.getBanner(getContext(), this, new HashMap<String, Object>());
    }

    @Override
    public void onSuccess(AppApi.Action actionId, Object result) {
        if (actionId != AppApi.Action.API_SP_GET_BANNER_FORM) {
            return;
        }
        // The result is cast without a check, so this action's result must be a
        // BaseResponsePageObj carrying a BannerBusinessObj.
        BannerBusinessObj obj = (BannerBusinessObj) ((BaseResponsePageObj) result).getBusinessObj();
        banners.clear();
        if (obj != null && obj.getList() != null) {
            banners.addAll(obj.getList());
        }
        getAdapter().notifyDataSetChanged();
        setVisibility(banners.isEmpty() ? GONE : VISIBLE);
        // Removing before posting keeps a single timer loop; two posts would turn the pages twice
        // as often.
        handler.removeCallbacks(turn);
        // A null window token means the view is not attached yet; onAttachedToWindow starts the
        // timer instead.
        if (getWindowToken() != null) {
            handler.postDelayed(turn, TURN_DELAY);
        }
    }

    @Override
    public void onError(AppApi.Action actionId, int errorCode, String errorMsg, Object result) {
        // Banners from an earlier success stay on screen after a failed refresh.
        if (banners.isEmpty()) {
            setVisibility(GONE);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacks(turn);
        if (!banners.isEmpty()) {
            handler.postDelayed(turn, TURN_DELAY);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop so the handler does not keep turning a detached view.
        handler.removeCallbacks(turn);
    }

    private class BannerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return banners.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged destroy and rebuild every page, so a new
            // banner list replaces the old pages instead of reusing them.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is built in code: a centre-cropped image on the banner background colour,
            // with the title centred over it in white.
            final BannerBusinessObj.Banner banner = banners.get(position);
            FrameLayout page = new FrameLayout(getContext());
            ImageView image = new ImageView(getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            image.setBackgroundResource(R.color.color_home_banner_bg);
            page.addView(image, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
            if (!StringUtils.isEmpty(banner.getImg())) {
                PictureUtils.getInstance(getContext()).display(image, banner.getImg());
            }
            TextView title = new TextView(getContext());
            title.setText(banner.getTitle());
            title.setTextColor(Color.WHITE);
            title.setTextSize(18);
            page.addView(title, new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            page.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Banners with an empty uv do nothing when tapped.
                    if (!StringUtils.isEmpty(banner.getUv())) {
                        NativeView.startActivityByUv(getContext(), banner.getUv());
                    }
                }
            });
            // The page itself is the key returned to the pager, which isViewFromObject and
            // destroyItem rely on.
            container.addView(page);
            return page;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
