/*
 * Serves as the base for screens that share a link to WeChat, WeChat Moments, QQ or SMS from a
 * layout with a QR image and a share area. onCreateView inflates that layout, binds the views and
 * the four buttons, and then calls setupContent so that subclasses can fill the bound views.
 * Subclasses provide the validation, title, texts, URL and image through the abstract methods. A
 * click first asks validateShare. A non-null message is shown as a toast and stops the share.
 * Otherwise a ManualShareModule is configured for the clicked button and built with this fragment
 * as its result listener.
 */
package cn.lanmeto.assistant.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.share.ManualShareModule;
import cn.share.ShareModule;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;
import cn.lanmeto.assistant.R;

import com.melnodex.utils.ShowMessage;

public abstract class ToShareFragmet extends BaseFragment implements View.OnClickListener,
        ShareModule.ShareModuleListener {
    protected ImageView qrCodeView;
    protected LinearLayout shareAreaLayout;
    protected Resources resources;

    public ToShareFragmet() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate, so it is ready before setupContent runs from onCreateView.
        resources = getActivity().getResources();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View v = inflater.inflate(R.layout.fragment_to_share, null);
        initView(v);
        // Runs after initView, so subclasses can rely on qrCodeView and shareAreaLayout being
        // bound.
        setupContent();
        return v;
    }

    private void initView(View v) {
        qrCodeView = (ImageView) v.findViewById(R.id.stvg_share_qrcode);
        shareAreaLayout = (LinearLayout) v.findViewById(R.id.stvg_share_area);
        setShareBtn(v.findViewById(R.id.stvg_share_wchat), Wechat.NAME);
        setShareBtn(v.findViewById(R.id.stvg_share_wchatf), WechatMoments.NAME);
        setShareBtn(v.findViewById(R.id.stvg_share_qq), QQ.NAME);
        setShareBtn(v.findViewById(R.id.stvg_share_ime), "ShortMessage");

    }

    /**
     * The tag stores the platform name, but onClick chooses the target by view id and never reads
     * it.
     */
    private void setShareBtn(View viewById, String webChat) {
        viewById.setOnClickListener(this);
        viewById.setTag(webChat);
    }

    @Override
    public void onClick(View v) {
        // A null result means sharing may go ahead; any other value is the message shown to the
        // user.
        String errorInfo = validateShare();
        if (errorInfo != null) {
            ShowMessage.showToast(getActivity(), errorInfo);
            return;
        }
        ManualShareModule sm = ManualShareModule.builder(getActivity());
        sm.setTitle(getShareTitle());
        sm.setWebPageType();
        // getShareUrl is called several times per click and should return the same value each
        // time.
        sm.setTitleUrl(getShareUrl()).setUrl(getShareUrl());

        switch (v.getId()) {
            // SMS uses getSmsText instead of getShareText and passes no image URL.
            case R.id.stvg_share_ime:
                sm.setText(getSmsText());
                sm.ime();
                break;
            case R.id.stvg_share_qq:
                sm.setText(getShareText()).QQ(getShareUrl(), getShareUrl(), getImageUrl());
                break;
            case R.id.stvg_share_wchat:
                sm.setText(getShareText()).weChat(getShareUrl(), getShareUrl(), getImageUrl());
                break;
            case R.id.stvg_share_wchatf:
                sm.setText(getShareText()).weChatMoments(getShareUrl(), getShareUrl(),
                        getImageUrl());
                break;
        }
        // Reached for every click; an id outside the switch still builds with only the common
        // title and URLs set.
        sm.build(this);
    }

    protected abstract String validateShare();

    protected abstract String getShareTitle();

    protected abstract String getSmsText();

    protected abstract String getShareText();

    protected abstract String getShareUrl();

    protected abstract String getImageUrl();

    protected abstract void setupContent();

    @Override
    public void onShareModuleResult(boolean isSuccess, Object content) {
        // Only failures are reported, and the failure content is cast to String for the toast.
        if (!isSuccess) {
            ShowMessage.showToast(getActivity(), (String) content);
        }
    }
}
