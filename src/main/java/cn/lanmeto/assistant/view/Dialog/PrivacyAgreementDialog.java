/*
 * Shows a non-cancelable consent dialog as soon as it is constructed. Each constructor stores the
 * button listeners, the optional link listeners and colour, then calls initDialog, which inflates
 * the layout, builds the message with two clickable agreement titles, wires the confirm and cancel
 * buttons and shows the dialog. The link spans call their listeners only when one was supplied,
 * while each button calls its listener and then dismisses. No reference to the dialog is kept, so
 * only its buttons can close it.
 */
package cn.lanmeto.assistant.view.Dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.lanmeto.assistant.R;

import com.melnodex.utils.DensityUtil;

public class PrivacyAgreementDialog {
    private Context mContext;
    /**
     * Hex colour for both links, parsed by Color.parseColor each time a link is drawn, so it must
     * be in a format that method accepts, such as "#0ab7f7"; constructors without a colour keep
     * this value.
     */
    private String themeColor = "#0ab7f7";
    /**
     * Invoked directly by the confirm button with no null check, so callers pass a non-null
     * listener; the same holds for the cancel listener.
     */
    private OnDialogListener mOkListener;
    private OnDialogListener mCancleListener;
    private OnDialogListener mPrivacyAgreeListener;//隐私协议监听
    private OnDialogListener mServerAgreeLinstener;//用户服务协议监听

    /**
     * Leaves both link listeners null, so tapping either agreement title does nothing; the dialog
     * is already on screen when the constructor returns.
     */
    public PrivacyAgreementDialog(Context context, OnDialogListener mOkListener, OnDialogListener mCancleListener) {
        this.mContext = context;
        this.mOkListener = mOkListener;
        this.mCancleListener = mCancleListener;
        initDialog();
    }

    /**
     * Only the privacy title reacts to taps here; the user agreement title stays inert.
     */
    public PrivacyAgreementDialog(Context context, OnDialogListener mOkListener, OnDialogListener mCancleListener, OnDialogListener privacyAgreeListener) {
        this.mContext = context;
        this.mOkListener = mOkListener;
        this.mCancleListener = mCancleListener;
        this.mPrivacyAgreeListener = privacyAgreeListener;
        initDialog();
    }

    //mServerAgreeLinstener 用户服务协议
    //mPrivacyAgreeListener 隐私协议
    public PrivacyAgreementDialog(Context context, OnDialogListener mOkListener, OnDialogListener mCancleListener, OnDialogListener privacyAgreeListener,
                                  OnDialogListener serverAgreeLinstener, String themeColor) {
        this.mContext = context;
        this.mOkListener = mOkListener;
        this.mCancleListener = mCancleListener;
        this.mPrivacyAgreeListener = privacyAgreeListener;
        this.mServerAgreeLinstener = serverAgreeLinstener;
        this.themeColor = themeColor;
        initDialog();
    }

    /**
     * Same as the four-argument form but with a caller-chosen link colour.
     */
    public PrivacyAgreementDialog(Context context, OnDialogListener mOkListener, OnDialogListener mCancleListener, OnDialogListener privacyAgreeListener, String themeColor) {
        this.mContext = context;
        this.mOkListener = mOkListener;
        this.mCancleListener = mCancleListener;
        this.mPrivacyAgreeListener = privacyAgreeListener;
        this.themeColor = themeColor;
        initDialog();
    }

    private void initDialog() {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.alert_dialog_001, null);
        // create() only builds the dialog; its content is replaced with the inflated view after it
        // is shown.
        final Dialog dialog = new AlertDialog.Builder(mContext).create();
        // Back key and outside taps cannot close it, so the confirm and cancel buttons are the
        // only way out.
        dialog.setCancelable(false);
        TextView tv_msg = (TextView) view.findViewById(R.id.dialog_msg);

        String cs = "请你务必审慎阅读、充分理解“隐私协议”各条款，包括但不限于：为了向你提供订单、交易等服务，我们需要收集你的设备信息等个人信息。你可以在“设置”中查看、管理你的授权。你可以阅读《用户协议》与《隐私协议》了解详细信息。如你同意，请点击“同意”开始接受我们的服务。";
        SpannableString span = new SpannableString(cs);

        // The span runs from the found title to start plus its length, brackets included, so the
        // tappable area is exactly 《用户协议》; any new wording must keep each title present, or
        // indexOf returns -1.
        int start = cs.indexOf("《用户协议》");
        int end = start + "《用户协议》".length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (mServerAgreeLinstener != null) {
                    mServerAgreeLinstener.onDialogClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                // The parent call applies the default link colour and underline; the next line
                // replaces only the colour, keeping the underline.
                super.updateDrawState(ds);
                //设置超链接的颜色
                ds.setColor(Color.parseColor(themeColor));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The first match of the bracketed title is used; the earlier “隐私协议” has different quote
        // marks, so it is not matched.
        start = cs.indexOf("《隐私协议》");
        end = start + "《隐私协议》".length();
        span.setSpan(new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
                if (mPrivacyAgreeListener != null) {
                    mPrivacyAgreeListener.onDialogClick();
                }
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                //设置超链接的颜色
                ds.setColor(Color.parseColor(themeColor));
            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tv_msg.setText(span);
        //这一步不设置没法实现点击的跳转，TextView本身没有监听点击事件，需要把TextView的movementMethod设置给LinkMovementMethod，基本上算是一个工具类吧，专门用户点击各种span进行跳转
        tv_msg.setMovementMethod(LinkMovementMethod.getInstance());

        TextView tv_ok = (TextView) view.findViewById(R.id.dialog_ok);
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, while the dialog is still showing.
                mOkListener.onDialogClick();
                dialog.dismiss();
            }
        });
        TextView tv_cl = (TextView) view.findViewById(R.id.dialog_cancel);
        tv_cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCancleListener.onDialogClick();
                dialog.dismiss();
            }
        });

        // Fixed 120 by 48 dp size for the confirm button, converted to pixels for the current
        // screen density.
        int width = DensityUtil.dip2px(mContext,120);
        int height = DensityUtil.dip2px(mContext,48);
        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        tv_ok.setLayoutParams(params);

        dialog.show();
        // Content is set after show because AlertDialog installs its own layout when first shown,
        // which would replace a view set earlier.
        dialog.getWindow().setContentView(view);
    }

    /**
     * One no-argument callback type shared by both buttons and both links.
     */
    public interface OnDialogListener {
        void onDialogClick();
    }
}
