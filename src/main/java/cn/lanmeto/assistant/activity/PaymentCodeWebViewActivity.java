/*
 * Shows the shop's payment code page in a SimpleWebFragment and lets the user save a screenshot of
 * it to the album. onCreate finds the container, builds the title bar, attaches the back listener
 * and then builds the page URL. The back icon and the title's function button both go to onClick.
 * PicturePick reports the save result through onPicturePickRecive.
 */
package cn.lanmeto.assistant.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.fragment.SimpleWebFragment;
import cn.lanmeto.assistant.utils.H5URL;

import com.melnodex.core.InitViews;
import com.melnodex.utils.PicturePick;
import com.melnodex.utils.ShowMessage;

/**
 * 收款码
 */
public class PaymentCodeWebViewActivity extends BaseActivity implements View.OnClickListener, InitViews, PicturePick.OnPicturePickRecive {
    private FrameLayout frameLayout;

    private ImageView iv_icon_back_title_bar;
    private TextView tv_title_title_bar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_paymentcode_webview);
        // Order matters: setViews fills iv_icon_back_title_bar through initTitleBar, and
        // setListeners uses that field, so swapping these calls would throw a
        // NullPointerException.
        getViews();
        setViews();
        setListeners();
        handleIntent();

    }

    private void handleIntent() {
        // Status is 1 when the pay-code function is open for the shop and 0 otherwise; it is
        // formatted into the URL together with the user's token.
        int status = ShopFunction.isOpen(ShopFunction.Function.PAY_CODE_FUNCION) ? 1 : 0;
        String token = MyApplication.getUserInfo().getToken();
        Intent intent = new Intent();
        intent.putExtra("url", String.format(H5URL.PAY_CODE_URL, token, status));
        // The intent replaces the launch intent before the fragment is added; is_show is passed as
        // false.
        intent.putExtra("is_show", false);
        setIntent(intent);
        addFragment(R.id.fragment_container, new SimpleWebFragment());
    }

    @Override
    public void getViews() {
        frameLayout = (FrameLayout) findViewById(R.id.fragment_container);
    }

    @Override
    public void setViews() {
        initTitleBar();
    }

    private void initTitleBar() {
        RelativeLayout titleBarContainer = (RelativeLayout) findViewById(R.id.rl_title_bar);
        iv_icon_back_title_bar = (ImageView) titleBarContainer.findViewById(R.id.iv_icon_back_title_bar);
        tv_title_title_bar = (TextView) titleBarContainer.findViewById(R.id.tv_title_title_bar);
        tv_title_title_bar.setText("收款码");
        TextView tv = (TextView) titleBarContainer.findViewById(R.id.titleBtnFunction);
        tv.setVisibility(View.VISIBLE);
        tv.setText("保存到相册");
        // The function button, shown here as "save to album", shares this activity's click handler
        // with the back icon.
        tv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_icon_back_title_bar:
                finish();
                break;
            case R.id.titleBtnFunction:
                // A new PicturePick is made on each tap, with item index 0. It is given the
                // container that holds the web fragment to capture.
                PicturePick pick = new PicturePick(this);
                pick.setItemIdx(0);
                pick.setOnPicturePickRecive(this);
                pick.fromShot(frameLayout);
                break;
        }
    }

    @Override
    public void setListeners() {
        iv_icon_back_title_bar.setOnClickListener(this);
    }

    @Override

    public void onPicturePickRecive(boolean success, int actionIdx, Object object) {
        // Only the success flag is used to pick the toast; actionIdx and object are ignored.
        if (!success) {
            ShowMessage.showToast(this, "保存到相册失败");
        } else {
            ShowMessage.showToast(this, "保存到相册成功");
        }
    }
}
