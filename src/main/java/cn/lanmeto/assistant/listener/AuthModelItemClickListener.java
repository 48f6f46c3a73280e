/*
 * Handles a click on one permission-module item and routes it by the item's uv string. Disabled
 * items only show a toast. Otherwise the optional AuthModelClickListener is told first, and then a
 * prefix check picks a branch. Some branches open a page through NativeView.startActivityByUv. The
 * ufq branch fetches a URL through AppApi and opens it in onSuccess. The bind-push branch launches
 * a WeChat mini program, whose outcome comes back through onPayResultResponse. The same instance
 * serves as API and pay-result listener, so those replies toast on its context.
 */
package cn.lanmeto.assistant.listener;

import android.content.Context;
import android.view.View;

import cn.lanmeto.assistant.R;
import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.app.ShopInfo;
import cn.lanmeto.assistant.bean.AuthModelListResponse;
import cn.lanmeto.assistant.bean.BaseResponsePageObj;
import cn.lanmeto.assistant.bean.NativeView;
import cn.lanmeto.assistant.bean.ShopFunction;
import cn.lanmeto.assistant.bean.UfqShopInfo;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.logic.PayChannelModel;
import cn.lanmeto.assistant.pay.wchatpay.MiniProgramPayTool;
import cn.lanmeto.assistant.pay.wchatpay.WChatPay;
import cn.lanmeto.assistant.utils.H5URL;
import cn.lanmeto.assistant.utils.InitSDKUtils;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.wxapi.Authority.WXManager;

import com.chinaums.umsips.mpay.activity.ToastUtil;
import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

public class AuthModelItemClickListener implements View.OnClickListener, ApiRequestListener,
        PayChannelModel.OnPayResultListener {

    private Context mContext;
    private AuthModelListResponse mItem;
    private AuthModelClickListener mAuthModelClickListener;

    public AuthModelItemClickListener(Context context, AuthModelListResponse item) {
        this.mContext = context;
        this.mItem = item;
    }

    public void setAuthModelClickListener(AuthModelClickListener listener) {
        this.mAuthModelClickListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Invalid items stop here, before the listener is notified or any page opens.
        if (!mItem.isValid()) {
            ShowMessage.ShowToast(mContext, "店员没有权限：" + mItem.getName());
            return;
        }

        // An empty uv does nothing at all, not even notify the listener.
        if (!StringUtils.isEmpty(mItem.getUv())) {
            String strUv = mItem.getUv();
            // The listener fires before any feature check, so it is notified even when a branch
            // below then refuses with a toast.
            if (mAuthModelClickListener != null) {
                mAuthModelClickListener.onAuthModelClick(mItem);
            }
            //商品库
            if (strUv.startsWith("uvasst://product_lib")) {
                // When the goods-library function is open, this branch falls through to
                // startActivityByUv at the end.
                if (!ShopFunction.isOpen(ShopFunction.Function.GOODS_LIB_FUNCION)) {
                    ShowMessage.ShowToast(mContext, mContext.getString(R.string.goods_lib_function_no_open));
                    return;
                }
            }
            //优分期
            else if (strUv.startsWith("uvasst://ufq_shop_info")) {
                LogUtils.e("" + strUv.startsWith("uvasst://ufq_shop_info"));
                // This branch always returns. The page is opened later from onSuccess with the URL
                // the API returns, never from startActivityByUv.
                boolean isOpenUfqFunction = ShopFunction.isOpen(ShopFunction.Function.UFQ_PAY_FUNCTION);
                if (isOpenUfqFunction) {
                    requestUfqShopInfo();
                } else {
                    ShowMessage.ShowToast(mContext, "未开通优分期功能");
                }
                return;
            }
            //绑定推送,微信小程序
            else if (strUv.startsWith("uvasst://bind_push")) {
                WChatPay wChatPay = new WChatPay(mContext);
                // Both WChatPay setup and WeChat's mini-program support are required; otherwise
                // the user is asked to get the latest WeChat. Like the ufq branch, this one never
                // reaches startActivityByUv.
                if (wChatPay.init() && WXManager.getInstance().isWXAppSupportLaunchMiniprogram()) {
                    Map<String, String> param = new HashMap<>();
                    // The mini program receives the user's mobile number and the shop id as
                    // strings, with this instance as its result listener.
                    param.put("tel", MyApplication.getUserInfo().getMobileNumer());
                    param.put("sid", MyApplication.getShopInfo().getShopId() + "");
                    int PROGRAM_VERSION = 0;
                    MiniProgramPayTool miniProgramTool = new MiniProgramPayTool(mContext,
                            "pages/vipcentermodule/pages/bindPush/bindPush", PROGRAM_VERSION,
                            AuthModelItemClickListener.this);
                    miniProgramTool.launchMiniProgramPay(param);
                } else {
                    ToastUtil.getInstance(mContext).show("请下载最新的微信客户端!");
                }
                return;
            //客服系统
            }else if(strUv.startsWith("uvasst://customer_service")) {
                // The chat client is created lazily on first use. If init still leaves it null,
                // client info is skipped but the page is opened anyway.
                if(MyApplication.getChatClient() == null){
                    InitSDKUtils.initLeanCloud(mContext);
                    if (MyApplication.getChatClient() != null) {
                        MyApplication.getChatClient().initClientInfo(MyApplication.getUserInfo().getOnlyCode(),
                                MyApplication.getUserInfo().getNickName());
                    }
                }
            }

            // Reached by product_lib when that function is open, by customer_service, and by any
            // other uv prefix.
            NativeView.startActivityByUv(mContext, mItem.getUv());
        }
    }

    //请求优分期商户信息
    private void requestUfqShopInfo() {
        AppApi.getUfqShopInfo(mContext, ShopInfo.getInstance().getMallId() + "",
                ShopInfo.getInstance().getShopId() + "", AuthModelItemClickListener.this);
    }

    @Override
    public void onSuccess(AppApi.Action method, Object result) {
        // Only the ufq shop-info action is handled; its result is cast to a BaseResponsePageObj
        // holding a UfqShopInfo.
        switch (method) {
            case API_UFQ_PAY_SHOP_INFO_FORM:
                UfqShopInfo mInfo = (UfqShopInfo) ((BaseResponsePageObj) result).getBusinessObj();
                String strUrl = mInfo.getUrl();
                H5URL.start(mContext, strUrl, false);
                break;
        }
    }

    @Override
    public void onError(AppApi.Action method, int errorCode, String errorMessage, Object result) {
        // Errors from the ufq request are shown as the returned message; other actions are
        // ignored.
        switch (method) {
            case API_UFQ_PAY_SHOP_INFO_FORM:
                ShowMessage.ShowToast(mContext, errorMessage);
                break;
        }
    }

    @Override
    public void onPayResultResponse(PayChannelModel.RESULT result, Object response, String couponno) {
        // The WChatPay callback is released before the result is shown, whatever the result.
        WChatPay.releaseCallBack();
        if (result == PayChannelModel.RESULT.SUCESS) {
            ToastUtil.getInstance(mContext).show("绑定成功!");
        } else if (result == PayChannelModel.RESULT.ERROR) {
            ToastUtil.getInstance(mContext).show("绑定失败!");
        } else if (result == PayChannelModel.RESULT.CANCEL) {
            ToastUtil.getInstance(mContext).show("您取消了绑定!");
        } else {
            // Any result other than the three named ones is shown as unknown.
            ToastUtil.getInstance(mContext).show("绑定状态未知!");
        }
    }


    /**
     * Notified with the clicked item after the validity check and before routing.
     */
    public interface AuthModelClickListener {

        void onAuthModelClick(AuthModelListResponse item);
    }
}
