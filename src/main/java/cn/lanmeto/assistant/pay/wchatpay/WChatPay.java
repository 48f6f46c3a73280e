/*
 * Implements a pay channel that sends a WeChat payment order to a mini program and reports the
 * outcome through the PayChannel listener. init creates the IWXAPI and checks that WeChat is
 * installed and supports payment. toPay validates the order string, then launches the mini program
 * via MiniProgramPayTool, whose result listener is translated back into onPayChannelResponse.
 * payFinish maps an SDK BaseResp onto the same listener and clears the static callback holder.
 */
package cn.lanmeto.assistant.pay.wchatpay;

import android.app.Activity;
import android.content.Context;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.logic.PayChannelModel;
import cn.lanmeto.assistant.pay.PayChannel;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.OrderConstants;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * 微信支付
 */
public class WChatPay extends PayChannel {
    /**
     * Static holder for the active channel; payFinish and releaseCallBack set it back to null.
     */
    public static WChatPay STATIC_WChatPay_CallBack = null;

    private IWXAPI mApi;

    /**
     * @param context 上下文
     */
    public WChatPay(Context context) {
        // The context is cast to Activity, so callers must pass an Activity or construction throws
        // ClassCastException.
        super((Activity) context, OrderConstants.PAY_TYPE_WEICHAT_CODE);
    }

    /**
     * 判断是否可支付
     *
     * @return true：可支付 ，false ：不可支付
     */
    public boolean init() {
        // init must run before isWXAppInstalledAndSupported, which dereferences mApi.
        mApi = WXAPIFactory.createWXAPI(mActivity, Constants.APP_ID);
        if (!isWXAppInstalledAndSupported()) {
            return false;
        }
        return true;
    }

    public static void releaseCallBack() {
        STATIC_WChatPay_CallBack = null;
    }

    ////////////////********* Private *********////////////////
    /**
     * 检测 微信支付 功能
     *
     * @return true : 微信支付功能可用
     */
    private boolean isWXAppInstalledAndSupported() {
        // WeChat must be installed and must report an API level at least the SDK's pay threshold;
        // either failing makes init return false.
        return mApi.isWXAppInstalled() && mApi.getWXAppSupportAPI() >= Build.PAY_SUPPORTED_SDK_INT;
    }

    /**
     * 执行支付操作
     *
     * @param payInfo 支付信息JSON
     */
    @Override
    public boolean toPay(String payInfo) {

        // Rejects null, the empty string and a literal pair of double quotes (a JSON-encoded empty
        // string), reporting failure to the listener before returning false.
        if (payInfo == null || "".equals(payInfo) || "\"\"".equals(payInfo)) {
            mListener.onPayChannelResponse(false, mTag, "出错信息：未获取到微信支付订单信息", false, null);
            return false;
        }
        // Returning true only means the launch was started; the payment result arrives later
        // through the listener.
        launchMiniProgram(payInfo);

        return true;
    }

    private void launchMiniProgram(String wechatParam) {

        JSONObject jsonObject = JSONObject.parseObject(wechatParam);
        JSONObject paras = new JSONObject();
        paras.put("payType", 1); //支付类型 0不用 1ufee支付 2银联扫码
        paras.put("payInfo", jsonObject);

        String pagePath;

        pagePath = "pages/zhifu/zhifu";
        // Only the user token and the re-serialized payInfo object are passed to the page as query
        // parameters.
        Map<String, String> params = new HashMap<>();
        params.put("token", MyApplication.getUserInfo().getToken());
        params.put("payInfo", jsonObject.toString());
        // The mini program's answer comes back through WXEntryActivity to MiniProgramPayTool,
        // which hands it to this channel's listener.
        MiniProgramPayTool miniProgramPayTool = new MiniProgramPayTool(mActivity, pagePath, MiniProgramPay.MINI_PTOGRAM_TYPE_RELEASE,
                new PayChannelModel.OnPayResultListener() {
                    @Override
                    public void onPayResultResponse(PayChannelModel.RESULT result, Object msg, String out_trade_no) {
                        // Success is true only for SUCESS and the cancel flag only for CANCEL, so
                        // CHECK and ERROR both reach the channel listener as not successful and
                        // not cancelled.
                        mListener.onPayChannelResponse(result == PayChannelModel.RESULT.SUCESS, mTag, msg,
                                result == PayChannelModel.RESULT.CANCEL, out_trade_no);
                    }
                });
        miniProgramPayTool.launchMiniProgramPay(params);
    }



    /**
     * 封装微信支付请求包
     *
     * @param retObj 服务器返回数据封装
     * @return 微信支付请求包
     */
    private WChatPayInfoBean getInfo(WChatPayBean retObj) {

        // The error code is checked before payInfo. Both failures notify the listener and return
        // null, so callers must handle a null result.
        if (!retObj.getRetCode().equals("0")) {
            //出错了
            mListener.onPayChannelResponse(false, mTag, "出错信息：" + retObj.getRetMsg(), false, null);
            return null;
        }
        // 服务器返回支付信息
        WChatPayInfoBean payInfo = retObj.getPayInfo();
        if (payInfo == null) {
            // 支付信息出错
            mListener.onPayChannelResponse(false, mTag, "出错信息：payInfo 为空", false, null);
            return null;
        }
        return payInfo;
    }


    public void payFinish(BaseResp baseResp) {

        if (baseResp == null) {
            mListener.onPayChannelResponse(false, mTag, "baseResp 为空", false, null);
            return;
        }
        String baseRespJsonStr = JSON.toJSONString(baseResp);
        if (baseRespJsonStr == null) {
            mListener.onPayChannelResponse(false, mTag, "baseResp 为空", false, null);
            return;
        }

        // Each double quote becomes backslash-quote so the JSON can be embedded inside another
        // quoted string, e.g. {"errCode":0} becomes {\"errCode\":0}.
        String exStr = baseRespJsonStr.replace("\"", "\\\"");

        // Only ERR_OK counts as success and only ERR_USER_CANCEL sets the cancel flag; every other
        // code is a failure, with the SDK's errStr appended for codes other than ERR_COMM.
        if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
            mListener.onPayChannelResponse(true, mTag, "支付成功!", false, exStr);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_COMM) {
            mListener.onPayChannelResponse(false, mTag, "支付失败，错误信息：微信支付demo实例，请清除微信缓存重新！", false, exStr);
        } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
            mListener.onPayChannelResponse(false, mTag, "已取消支付", true, exStr);
        } else {
            mListener.onPayChannelResponse(false, mTag, "支付失败，错误信息：" + baseResp.errStr, false, exStr);
        }

        //支付完调完成回调 完了置空静态回调
        STATIC_WChatPay_CallBack = null;
    }

}
