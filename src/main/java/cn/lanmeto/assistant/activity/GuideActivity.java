/*
 * Shows a swipeable series of full-screen guide images and then moves on to the login screen.
 * onCreate stores the current version name as the last one seen, builds one page per image in
 * PICS, and hands the pages to a ViewPager adapter. The user leaves in one of two ways: the start
 * button, which only the last page shows, or a swipe past the last page. The page-change listener
 * detects that swipe from the drag state and the scroll offset.
 */
package cn.lanmeto.assistant.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.adapter.GuidePagerAdapter;
import cn.lanmeto.assistant.app.MyApplication;

import com.melnodex.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * app启动引导项
 *
 */
public class GuideActivity extends BaseActivity {

    // guide pages shown in the view pager
    private static final int[] UPGRADE_PICS = {R.drawable.guide1,
            R.drawable.guide2};
    private static final int[] FIRST_PICS = UPGRADE_PICS;
    /**
     * Static, so the chosen image set lasts beyond this instance for the life of the process.
     * onCreate reassigns it when no previous version name is stored.
     */
    private static  int[] PICS = UPGRADE_PICS;
    private  List<View> guideViews;
    private  ViewPager mGuidePlayView;
    private int currentIndex;
    private  GuidePagerAdapter viewPagerAdapter;
    private boolean canJump;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        String lastVersionName = MyApplication.getAppInfo().getLastVersionName();
        String currentVersionName = MyApplication.getAppInfo().getVersionName();
        if(StringUtils.isEmpty(lastVersionName)){//first time open this app , go to guide page
            PICS = FIRST_PICS;
        }
        // The version is saved before the pages are built, so a later launch finds a non-empty
        // last version name.
        MyApplication.getAppInfo().setLastVersionName(currentVersionName);
        initGuidePage();
    }

    private void initGuidePage(){
        guideViews = new ArrayList<>();
        mGuidePlayView = (ViewPager) findViewById(R.id.guidePlayView);
        addImageView();
        viewPagerAdapter = new GuidePagerAdapter(guideViews);
        mGuidePlayView.setAdapter(viewPagerAdapter);
        mGuidePlayView.addOnPageChangeListener(new MyPageChangerListener());
    }

    private void addImageView(){
        // Each page inflates the same layout, and only the final page keeps its start button. With
        // two images, page 1 shows the button and page 0 hides it.
        for(int i = 0 ; i < PICS.length ; i ++){
            View view = LayoutInflater.from(this).inflate(R.layout.guide_page, null);
            ImageView imageView = (ImageView) view.findViewById(R.id.guideImageView);
            imageView.setImageResource(PICS[i]);
            TextView textView = (TextView) view.findViewById(R.id.startBtn);
            if( i == PICS.length - 1){
                textView.setVisibility(View.VISIBLE);
                textView.setOnClickListener(new MyOnClickListener());
            }else{
                textView.setVisibility(View.GONE);
            }
            guideViews.add(view);
        }
    }

    /**
     * jump to next activity .
     */
    private void startNextActivity(){
        // finish takes the guide off the back stack, so pressing Back on the login screen does not
        // return here.
        startActivity(LoginActivity.start(context));
        finish();
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }




    private class MyPageChangerListener implements ViewPager.OnPageChangeListener{
         @Override
         public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
             // Fires when a drag that began on the last page settles back with zero offset,
             // meaning the user tried to swipe beyond the end. canJump is then cleared so the
             // navigation runs only once per drag.
             if (position == PICS.length - 1 && positionOffset == 0 && positionOffsetPixels == 0 && canJump) {
                 startNextActivity();
                 canJump = false;
             }
         }

        @Override
        public void onPageSelected(int position) {
             // onPageScrollStateChanged reads this index to decide whether a drag starts on the
             // last page.
             currentIndex = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            // canJump is true only while a drag started on the last page.
            if (state == ViewPager.SCROLL_STATE_DRAGGING && currentIndex == PICS.length - 1) {
                canJump = true;
            } else {
                canJump = false;
            }
        }
    }

    private class MyOnClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            startNextActivity();
        }
    }

}
