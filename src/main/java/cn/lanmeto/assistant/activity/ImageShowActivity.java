/*
 * Shows a swipeable image pager using the ImageShowBean passed in the "ImageShow_List" extra. It
 * opens at the index from Constants.IMAGESHOW_IDX and shows the position as "n/total" in the title
 * bar. initTitleBar must run before initView, since initView writes to pageCounter, which
 * initTitleBar looks up.
 */
package cn.lanmeto.assistant.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.bean.ImageShowBean;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.view.ImageViewPager;

public class ImageShowActivity extends BaseActivity implements View.OnClickListener {

    private Context mContext;
    private ImageShowBean mImages;
    TextView pageCounter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        setContentView(R.layout.activity_image_show);
        // Requires the launching Intent to carry extras; the stored object must be an
        // ImageShowBean.
        mImages = (ImageShowBean) getIntent().getExtras().getSerializable(
                "ImageShow_List");
        initTitleBar();
        initView();
    }

    private void initView() {
        ImageViewPager pager = (ImageViewPager) findViewById(R.id.id_image_show_container);
        pager.setCurrentItem(0);
        // Missing extra falls back to the first image.
        int idx = getIntent().getIntExtra(Constants.IMAGESHOW_IDX, 0);

        // Java evaluates left to right, so idx+1 is added as numbers before joining strings: idx 2
        // with 5 images gives "3/5".
        pageCounter.setText(idx+1+"/"+mImages.images.size());
        pager.initImageAdapter(mImages.images);
        // Set after the adapter is attached so the pager has pages to select.
        pager.setCurrentItem(idx);
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                pageCounter.setText(position+1+"/"+mImages.images.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    private void initTitleBar() {
        View title = findViewById(R.id.rl_title_bar);
        ImageView back = (ImageView) title.findViewById(R.id.iv_icon_back_title_bar);
        pageCounter = (TextView) title.findViewById(R.id.tv_title_title_bar);
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the back icon is registered with this listener, so any other id does nothing.
        switch (v.getId()){
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            default:
                break;
        }
    }
}
