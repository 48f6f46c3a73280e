/*
 * Limits a ListView's height to the room its parent LinearLayout has left after the other children
 * are laid out. wrapListViewInLinearLayout measures the list's full content height first. It then
 * waits for the layout's first global layout pass to read real sizes, subtracts each sibling's
 * height and vertical margins, and shrinks the list only when that leftover space is smaller than
 * the content. The margin helpers and updateViewHeight serve that step, and nothing happens on API
 * levels up to JELLY_BEAN_MR2.
 */
package cn.lanmeto.assistant.utils;

import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * ListView 包裹到 LinearLayout 中的显示帮助类
 */
public class ListViewWrapUtil {

    public static void wrapListViewInLinearLayout(final LinearLayout linearLayout, final ListView listView) {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 获取 ListView 的高度
            final int listHeight = getTotalHeightOfListView(listView);
            // 在setContentView后，我们获取不到LinearLayout的布局情况，通过如下方式添加回调
            linearLayout.getViewTreeObserver()
                    .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // The listener removes itself before it changes the list's height,
                            // because that change starts another layout pass and would otherwise
                            // call this method again.
                            linearLayout.getViewTreeObserver()
                                    .removeGlobalOnLayoutListener(this);
                            int totalLayoutHeight = linearLayout.getHeight();
                            int otherViewHeight = totalLayoutHeight;
                            // 获取ListView的高度时，就可以通过用LinearLayout的高度减去除ListView外的其它View的高度，就是我们ListView显示的最大高度
                            for (int i = 0; i < linearLayout.getChildCount(); i++) {
                                View childView = linearLayout.getChildAt(i);
                                if (childView != listView) {
                                    // For example, with a 1000 px layout and one 200 px header
                                    // that has 10 px top and bottom margins, 1000 - (200 + 20)
                                    // leaves 780 px for the list.
                                    otherViewHeight -= (childView.getHeight()+getTopAndBottomMargin(childView));
                                }
                            }
                            // 你可以自己单独处理当LinearLayout的可用高度已经超过ListView的高度时，我只是展示完整显示
                            if (otherViewHeight > listHeight) {
                                return;
                            }
                            // 更新LisView
                            updateViewHeight(listView, ViewGroup.LayoutParams.FILL_PARENT, otherViewHeight);
                        }
                    });
        }

    }

    public static int getBottomMargin(View view){
        // The cast needs the view's params to be MarginLayoutParams; LinearLayout children have
        // them, but other params throw ClassCastException.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
      return layoutParams.bottomMargin;
    }

    public static int getTopMargin(View view){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return layoutParams.topMargin;
    }

    public static int getTopAndBottomMargin(View view){
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        return layoutParams.topMargin+layoutParams.bottomMargin;
    }

  //获得ListView绘制需要的高度
    public static int getTotalHeightOfListView(ListView listView) {
        ListAdapter mAdapter = listView.getAdapter();
        if (mAdapter == null) {
            return 0;
        }
        int totalHeight = 0;//不加上分隔条的高度
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // Each row is built fresh with no recycled view and measured with 0, 0 (unspecified),
            // so it reports its natural height; this gets slower as the adapter grows.
            View mView = mAdapter.getView(i, null, listView);
            mView.measure(0, 0);
            totalHeight += mView.getMeasuredHeight();
        }
        return totalHeight;
    }

    /**
     * 更新View的高度
     *
     * @param width
     * @param height
     */
    public static void updateViewHeight(View view, int width, int height) {
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // -1 acts as the skip marker. Because MATCH_PARENT and FILL_PARENT are also -1, neither
        // can be set through this method.
        if (width != -1) {
            layoutParams.width = width;
        }
        if (height != -1) {
            layoutParams.height = height;
        }
        view.setLayoutParams(layoutParams);
    }

}
