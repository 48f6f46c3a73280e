/*
 * Launches the payment mini program through MiniProgramPay and turns the mini program's JSON reply
 * into a pay result. The constructor stores the context, page path, launch type and a listener,
 * the listener in a static field. launchMiniProgramPay delegates to a fresh MiniProgramPay each
 * time. The static payResult later parses the returned string and notifies whichever listener the
 * latest constructor stored, so a tool must be constructed before payResult is called.
 */
package cn.lanmeto.assistant.pay.wchatpay;

import android.content.Context;

import cn.lanmeto.assistant.logic.PayChannelModel;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述：统一调用支付的工具-微信小程序
 *
 */
public class MiniProgramPayTool {

    public MiniProgramPayTool MINI_PROGRAM_PAY_TOOL = null;
    private boolean bNormalExit = true;		//正常退出标志

    /*支付回调*/
    private static PayChannelModel.OnPayResultListener mPayResultListener;

    private MiniProgramPay mMiniProgramPay;

    /* 要跳转的页面*/
    private String pagePath = "";

    /* 跳转的页面类型*/
    private int myMiniType = 0;

    /*要进入的应用*/
    private Context mContext;

    /**
     * 构造器
     *
     * @param context         根Context
     * @param str             要跳转的页面
     * @param nType           要跳转的页面类型
     * @param PayResultListener 监听的类
     */
    public MiniProgramPayTool(Context context, String str, int nType, PayChannelModel.OnPayResultListener PayResultListener) {
        mContext = context;
        pagePath = str;
        myMiniType = nType;
        // Static assignment: constructing another tool replaces the listener that payResult will
        // notify.
        mPayResultListener = PayResultListener;
    }

    /**
     * 调取支付窗体
     *
     * @param map 参数+value
     */

    //token   payInfo
    public void launchMiniProgramPay(Map<String, String> map) {
        bNormalExit = false;
        //参数1：context 参数2：页面路径  参数3：type(正式版，测试版，体验版)
        //map只是简单的key value的一个string数据。
        new MiniProgramPay(mContext, pagePath, myMiniType).launchMiniProgramPay(map);
    }

    /**
     * @param payResultInfo 返回的数据
     */
    public static void payResult(String payResultInfo) {
        // Only replies whose type is "ufee" are handled. Parameter codes 200, 100, 500 and 304 map
        // to SUCESS, CHECK, ERROR and CANCEL, each with a fixed message and no trade number. Any
        // other code or type produces no callback. Malformed JSON is caught and only printed, so
        // the listener is not notified in that case either.
        try {
            JSONObject jsonObject = new JSONObject(payResultInfo);
            String type = jsonObject.optString("type");
            if ("ufee".equals(type)) {
                String parameter = jsonObject.optString("parameter");
                switch (parameter) {
                    case "200"://成功
                        mPayResultListener.onPayResultResponse(PayChannelModel.RESULT.SUCESS, "支付成功", null);
                        break;
                    case "100"://支付状态未知
                        mPayResultListener.onPayResultResponse(PayChannelModel.RESULT.CHECK, "支付状态未知,请确认支付信息", null);
                        break;
                    case "500"://支付失败
                        mPayResultListener.onPayResultResponse(PayChannelModel.RESULT.ERROR, "支付失败", null);
                        break;
                    case "304"://取消支付
                        mPayResultListener.onPayResultResponse(PayChannelModel.RESULT.CANCEL, "取消支付", null);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
