/*
 * Emoji panel view: inflates a layout holding a ViewPager and a DotsBar, and setAdapter fills the
 * pager with pages from EmojiHelper2 and routes picks to the given listener. Page changes move the
 * selected dot. The dot count and the page count both come from the same emoji list.
 */
package com.melnodex.widget.inputbox.emoji;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.melnodex.R;
import com.melnodex.widget.DotsBar;

import java.util.List;

/**
 * 表情容器
 */
public class EmojiViewPaper extends LinearLayout implements ViewPager.OnPageChangeListener {
    private Context mContext;
    private ViewPager mViewPager;

    private DotsBar mDotBar;

    public EmojiViewPaper(Context context) {
        super(context);
        initView(context);
    }

    public EmojiViewPaper(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }


    private void initView(Context context) {
        mContext = context;
        inflate(mContext, R.layout.widget_emoj_viewpaper, this);
        mViewPager = (ViewPager) findViewById(R.id.id_emoji_viewpager);
        mDotBar = (DotsBar) findViewById(R.id.id_emoji_dot);
    }

    public void setAdapter(final OnEmotionSelectedListener listener) {
        // The inner adapter stores the listener in the protected field that
        // EmojiPagerAdapter.onItemClick calls.
        EmojiPagerAdapter myAdapter = new MyEmoji(mContext, listener);
        List<List<EmojiBean>> emojis = EmojiHelper2.getEmojiCode();
        myAdapter.addData(emojis);
        mViewPager.setAdapter(myAdapter);
        // The limit equals the page count, so every page is built and kept attached instead of
        // being destroyed when scrolled away.
        mViewPager.setOffscreenPageLimit(emojis.size());

        mViewPager.setOnPageChangeListener(this);
        mDotBar.setMargin(0, 0, 15, 0);
        // One dot per page; selecting index 0 matches the pager's first page, and onPageSelected
        // moves the selection afterwards.
        mDotBar.initDots(emojis.size(), R.drawable.emoji_dot_selected, R.drawable.emoji_dot, 12);
        mDotBar.selectByIdx(0);
    }

    //适配录入方案，也就是表情界面的录入展示处理
    private class MyEmoji extends EmojiPagerAdapter {

        public MyEmoji(Context context, OnEmotionSelectedListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        protected GridView createGridView() {
            // Non-static inner class, so it builds grids with the outer view's context; 7 columns
            // lay out a 28-cell page as four rows.
            GridView gridview = new GridView(mContext);
            // 这里设置ViewGroup.LayoutParams提示父容器我比较懒，让父容器给我指定吧
            gridview.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            gridview.setPadding(5, 20, 5, 0);// 设置gridView的内边框间距
            gridview.setVerticalSpacing(20);// 行间隔为20px
            gridview.setHorizontalSpacing(40);
            gridview.setNumColumns(7);// 设置GridView有多少列
            gridview.setGravity(Gravity.CENTER);// 设置gridView内部空间的位置
            gridview.setSelector(R.color.gray_fa);//设置gridview的点击item效果
            gridview.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);//设置为自动填充效果
            return gridview;
        }

    }

    @Override
    public void onPageSelected(int pos) {
        mDotBar.selectByIdx(pos);
    }

    /**
     * The scroll callbacks are required by the interface and do nothing here.
     */
    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    /**
     * Implemented by EmojiEditText. OnEmotionSelected receives the bean's value, and
     * cancelOneEmoji is sent for the delete cell.
     */
    public interface OnEmotionSelectedListener {
        void OnEmotionSelected(String emotionName);//需要插入的表情符号

        void cancelOneEmoji();//取消一个表情符号
    }

}
