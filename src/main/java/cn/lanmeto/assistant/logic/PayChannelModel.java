/*
 * Starts a payment through the Alipay or WeChat Pay channel from a JSON request and relays the
 * outcome to an OnPayResultListener as a RESULT code. call reads payType and payInfo, builds the
 * matching channel and hands payInfo to it, and the channel answers through onPayChannelResponse.
 * payFinished is false from the moment a payment is handed to the channel until the channel
 * answers. dealAbnormalPay uses it to report an unknown state for non-Alipay payments that never
 * answered.
 */
package cn.lanmeto.assistant.logic;

import android.app.Activity;

import cn.lanmeto.assistant.pay.PayChannel;
import cn.lanmeto.assistant.pay.alipay.AliPay;
import cn.lanmeto.assistant.pay.wchatpay.WChatPay;
import cn.lanmeto.assistant.utils.OrderConstants;
import cn.lanmeto.assistant.wxapi.Authority.WXManager;

import com.melnodex.utils.ShowMessage;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class PayChannelModel implements PayChannel.OnPayChannelListener {
    public static  final String H5_TYPE_PAYCOUNTER = "nativePay";
    public static  final String H5_TYPE_CCB_PAY = "ccbPay";

    //支付结果
    public enum RESULT {
        /**
         * Codes 200 success, 500 error, 100 status unknown, 304 user cancel; getPayRelult puts the
         * code into its map under "code".
         */
        SUCESS(200), ERROR(500),CHECK(100), CANCEL(304);
        public int code = 0;
        RESULT(int code){
            this.code = code;
        }
    }

    public interface OnPayResultListener{
        public void onPayResultResponse(RESULT result, Object msg, String out_trade_no);
    }

    //当前支付Channel对象
    protected PayChannel payChannel;

    //当前支付是否已完成
    protected boolean payFinished = true;

    protected Activity activity;
    protected OnPayResultListener payResultListener;

    public PayChannelModel(Activity activity){
        this.activity = activity;
    }


    /**
     * 发起支付
     * @param params
     */
    public void call(JSONObject params, OnPayResultListener listener) throws JSONException {
        payResultListener = listener;

        // A missing key makes getInt or getString throw JSONException to the caller before any
        // channel is built.
        int payTypeNum = params.getInt("payType");
        String payInfo = params.getString("payInfo");

        if(payInfo == null)
            return;

        // An unknown type or failed WeChat setup stops here; initPayChannel has already shown a
        // toast or notified the listener.
        if(!initPayChannel(payTypeNum))
            return;

        startPay(payInfo);
    }


    protected void startPay(String payInfo){
        // Empty payInfo is reported as ERROR and leaves payFinished untouched, so dealAbnormalPay
        // sees nothing pending.
        if(StringUtils.isEmpty(payInfo)) {
            payResultListener.onPayResultResponse(RESULT.ERROR, "未能获取到有效支付凭证", null);
            return;
        }

        // Cleared before toPay so a channel that never answers is caught by dealAbnormalPay.
        payFinished = false;

        if (payChannel != null) {
            payChannel.toPay(payInfo);
        }

    }

    /**
     * 初始化支付通道
     * @return
     */
    private boolean initPayChannel(int payTypeNum){
        switch (payTypeNum){
            case OrderConstants.PAY_TYPE_ALIPAY_CODE: return initAliPay();
            case OrderConstants.PAY_TYPE_WEICHAT_CODE: return initWChatPay();

        }
        // Unrecognised types only get a toast; the listener is not called.
        ShowMessage.showToast(activity, "无法识别支付类型~");
        return false;
    }

    private boolean initAliPay(){
        payChannel = new AliPay(activity);
        payChannel.setOnPayChannelListener(this);
        return true;
    }


    private boolean initWChatPay(){
        WChatPay wChatPay = new WChatPay(activity);
        // WeChat setup is checked first, then mini-program support; either failure reports ERROR
        // and leaves the previous payChannel in place.
        if(!wChatPay.init()){
            payResultListener.onPayResultResponse(RESULT.ERROR, "当前终端不支持微信支付", null);
            return false;
        }

        if(!WXManager.getInstance().isWXAppSupportLaunchMiniprogram()) {
            payResultListener.onPayResultResponse(RESULT.ERROR, "请更新到最新微信客户端", null);
            return false;
        }
        payChannel = wChatPay;
        payChannel.setOnPayChannelListener(this);
        return true;
    }


    @Override
    public void onPayChannelResponse(boolean isSuccess, int resultCode, Object msg, boolean isUserCancel, String out_trade_no){
        // A failure becomes CANCEL when the user cancelled and ERROR otherwise, with the channel's
        // message passed through.
        payFinished = true;

        if(isSuccess)
            payResultListener.onPayResultResponse(RESULT.SUCESS, "支付成功", out_trade_no);
        else
            payResultListener.onPayResultResponse(isUserCancel ? RESULT.CANCEL : RESULT.ERROR, msg, out_trade_no);
    }




    /**
    * 处理异常支付
    */
    public boolean dealAbnormalPay(){
        //未完成异常支付检查
        if(payChannel != null && !isAliPay(payChannel.getTag())){
            // Returns whether the payment had finished. If it had not, CHECK is reported once and
            // the flag set, so a second call returns true. Alipay channels, or no channel, always
            // return true.
            boolean paySuccess = payFinished;
            if(!payFinished) {
                payResultListener.onPayResultResponse(RESULT.CHECK, "支付状态未知,请确认支付信息", null);
                payFinished = true;
            }

            return paySuccess;
        }

        return true;
    }


    /************************静态辅助方法************************/
    public static Map<String, Object> getPayRelult(RESULT result, Object msg, String out_trade_no){
        // Map holds "code" and "msg", plus out_trade_no under PayChannel.TAG_PAYINFO only when it
        // is not null.
        Map<String, Object> resultMap = new HashMap<>();
        resultMap.put("code", result.code);
        resultMap.put("msg", msg);
        if(out_trade_no != null)
            resultMap.put(PayChannel.TAG_PAYINFO, out_trade_no);

        return resultMap;
    }

    public static boolean isAliPay(int payTypeNum){
        return  payTypeNum == OrderConstants.PAY_TYPE_ALIPAY_CODE;
    }

}
