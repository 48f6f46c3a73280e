/*
 * Vertical ticker that shows visibleCount adapter items and, when the adapter holds more, scrolls
 * them upward one item every two seconds in a loop. setView builds the first children and arms the
 * handler. Each handler message scrolls by one item height, appends the next item with wraparound
 * and re-arms itself, while computeScroll applies the animation frame by frame. Attaching and
 * detaching start and stop the loop, and a registered data observer rebuilds the children on
 * adapter changes. It can also load its own content through AppApi and hides itself when that
 * yields nothing.
 */
package cn.lanmeto.assistant.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.Scroller;

import cn.lanmeto.assistant.adapter.TextWheelViewAdapter;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;

import com.melnodex.utils.DensityUtil;

import java.util.List;

/**
 * 公告栏的自定义控件
 */
public class TextWheelView extends LinearLayout implements ApiRequestListener {

    private Scroller mScroller;

    /**
     * Height in dp, converted to pixels at each step; one step moves exactly one item only if the
     * item views are this tall.
     */
    private int itemHeight = 40;

    private BaseAdapter mAdapter;
    TextWheelViewAdapter textAdapter;
    private WheelViewObserver observer;

    private Context mContext;

    private final int delayTime = 2000;
    /**
     * Index of the last item added; it grows on every tick and is wrapped with modulo where it is
     * used.
     */
    private int postion = -1;

    private int mVisibleCount = -1;

    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mVisibleCount <= 0) {
                throw new IllegalArgumentException(
                        "visibleCount must more than the 0 at TextWheelView.setAdapter(BaseAdapter adapter ,int visibleCount)");
            }

            View remove = null;
            // With visibleCount 1, setView leaves 2 children and the first two ticks grow that to
            // 4. From then on, each tick removes the top child and passes it to getView for reuse,
            // which holds the count at 4.
            if (getChildCount() > mVisibleCount + 2) {
                // The start offset is pulled back by one item height because removing the top
                // child moves the rest up by that amount, so nothing visibly jumps.
                smoothScrollByRemoveAfter(0, DensityUtil.dip2px(mContext, itemHeight));
                remove = getChildAt(0);
                removeViewAt(0);
            } else {
                smoothScrollBy(0, DensityUtil.dip2px(mContext, itemHeight));
            }

            // With 5 items and visibleCount 1, setView adds 0 and 1, and the ticks go on with 2,
            // 3, 4, 0, 1.
            addView(mAdapter.getView(++postion % mAdapter.getCount(), remove, TextWheelView.this));

            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    };

    public TextWheelView(Context context) {
        super(context);
        initView(context);

    }

    public TextWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context mContext) {
        this.mContext = mContext;

        setOrientation(LinearLayout.VERTICAL);
        mScroller = new Scroller(mContext);

        // 默认的adapter
        textAdapter = new TextWheelViewAdapter(mContext);

        // 默认只显示一个item
        setAdapter(textAdapter, 1);

    }

    /* ================================接口=============================== */
    /**
     * 获取公告栏
     */
    public void requestGetBroadCast() {
        //获取轮播条滚动栏
        AppApi.getBroadCast(mContext, this);
    }

    @Override
    public void onSuccess(AppApi.Action actionName, Object obj) {
        switch (actionName) {
            case API_SP_GET_BROADCAST_FORM: {
                List contents = (List) ((BaseResponsePageObj) obj).getBusinessObj();

                // An empty list hides the bar, and onError does the same on failure.
                if (contents.size() > 0) {
                    textAdapter.setData(contents);
                    setVisibility(VISIBLE);
                } else {
                    setVisibility(GONE);
                }
            }
            break;
        }
    }

    @Override
    public void onError(AppApi.Action actionName, int resultCode, String message, Object obj) {
        switch (actionName) {
            case API_SP_GET_BROADCAST_FORM: {
                setVisibility(GONE);
            }
            break;
        }
    }

    /* ================================设置TextWheelViewAdapter=============================== */

    /**
     * @param adapter
     * @param visibleCount 一个显示多少项
     */
    public void setAdapter(BaseAdapter adapter, int visibleCount) {
        //解绑
        if (mAdapter != null && observer != null) {
            // Detaching the old observer stops the previous adapter from rebuilding this view
            // after it is replaced.
            mAdapter.unregisterDataSetObserver(observer);
        }

        this.mAdapter = adapter;
        this.mVisibleCount = visibleCount;

        observer = new WheelViewObserver();
        mAdapter.registerDataSetObserver(observer);
        setView();
    }

    /**
     * 为父布局添加子view
     */
    private void setView() {

        if (0 == mAdapter.getCount()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }

        // A rebuild cancels pending ticks and sets the scroller's end position to zero, so later
        // steps are measured from there.
        if (0 != getChildCount()) {

            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            mScroller.abortAnimation();
            mScroller.setFinalX(0);
            mScroller.setFinalY(0);
            removeAllViews();
        }

        // When every item fits, all of them are added and no loop is armed.
        if (mAdapter.getCount() <= mVisibleCount) {
            for (int i = 0; i < mAdapter.getCount(); i++) {
                postion = i;
                addView(mAdapter.getView(postion, null, TextWheelView.this));
            }
        } else {
            for (int i = 0; i < mVisibleCount; i++) {
                postion = i;
                addView(mAdapter.getView(postion, null, TextWheelView.this));
            }
            // One item beyond the visible ones is added so the first scroll has something to bring
            // into view.
            addView(mAdapter.getView(++postion, null, TextWheelView.this));

            // A detached view starts ticking when it is attached again.
            if (getWindowToken() != null) {
                handler.sendEmptyMessageDelayed(1, 2000);
            }
        }

    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops the loop once the view leaves the window. It starts again on reattach.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        handler.removeCallbacksAndMessages(null);
        // Re-arms only when there is something to scroll; clearing first keeps two loops from
        // running at once.
        if (mAdapter != null && mAdapter.getCount() > mVisibleCount && getChildCount() > 0) {
            handler.sendEmptyMessageDelayed(1, delayTime);
        }
    }

    /* ================================Scoller=============================== */

    /**
     * 平滑滚动到指定位置
     *
     * @param x
     * @param y
     */
    public void smoothScrollTo(int x, int y) {
        smoothScrollBy(x - mScroller.getFinalX(), y - mScroller.getFinalY());
    }

    /**
     * 平滑滚动多少距离
     *
     * @param dx
     * @param dy
     */
    public void smoothScrollBy(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY(), dx, dy, 500);
    }

    /**
     * 平滑滚动多少距离
     * removeView前
     *
     * @param dx
     * @param dy
     */
    public void smoothScrollByRemoveAfter(int dx, int dy) {
        mScroller.startScroll(mScroller.getFinalX(), mScroller.getFinalY() - DensityUtil.dip2px(mContext, itemHeight), dx, dy, 500);
    }

    @Override
    public void computeScroll() {
        // Runs during drawing; while the animation is unfinished, it applies the current offset
        // and requests another frame.
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        }
    }

    /* ========================================================================= */
    class WheelViewObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            setView();
        }
    }
}
