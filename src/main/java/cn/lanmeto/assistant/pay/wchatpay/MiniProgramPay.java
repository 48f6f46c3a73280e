/*
 * Builds a WeChat mini-program launch request from a page path plus query parameters, then sends
 * it through the WeChat open SDK. A constructor stores the context, the base path and a launch
 * type. launchMiniProgramPay appends the map entries to the stored path and reads the WeChat app
 * id from the app's manifest meta-data. It then creates an IWXAPI, picks the target build from the
 * stored type and sends a WXLaunchMiniProgram request.
 */
package cn.lanmeto.assistant.pay.wchatpay;

import android.content.Context;
import android.util.Log;

import cn.lanmeto.assistant.logic.PayChannelModel;
import cn.lanmeto.assistant.utils.MallMethodUtils;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 描述：微信小程序支付
 */
public class MiniProgramPay {

    /*  与定义的id相对应*/
    private final String MINI_PROGRAM_ID	= "gh_a444121aec03";

    /*跳转到不同实例*/
    public static final int MINI_PTOGRAM_TYPE_RELEASE	= 0;	//正式版
    /**
     * launchMiniProgramPay matches these three values to the SDK's release, test and preview
     * constants; any other value leaves the request's miniprogramType at the SDK object's default.
     */
    public static final int MINI_PROGRAM_TYPE_TEST		= 1;	//开发版
    public static final int MINI_PROGRAM_TYPE_PREVIEW	= 2;	//体验版

    /* 路径参数*/
    private String pagePath = "";
    private Context mContext;
    private static PayChannelModel.OnPayResultListener mPayResultListener;

    /**
     * Compared against the three type constants when the request is built; 0 selects the release
     * build.
     */
    private int myMiniType = 0;


    /**
     * pagePath 地址跳转路径(页面)  pagePath = "pages/pay?param1=sdasdadsad&param2=dsadsadsa";
     */
    public MiniProgramPay(Context context, String str, int nMiniType) {
        pagePath = str;
        mContext = context;
        myMiniType = nMiniType;
    }

    /**
     * The listener is stored in a static field, so the most recently constructed instance's
     * listener replaces any earlier one for all instances.
     */
    public MiniProgramPay(Context context, String str, int nMiniType,PayChannelModel.OnPayResultListener onPayResultListener) {
        pagePath = str;
        mContext = context;
        myMiniType = nMiniType;
        this.mPayResultListener = onPayResultListener;
    }

    /**
     * 将参数拼接到页面路径后并跳转小程序, 如 pagePath = "pages/pay?param1=sdasdadsad&param2=dsadsadsa";
     *
     * @param map 参数+value
     *            [{token=token, payInfo=xxx}]
     */
    public void launchMiniProgramPay(Map<String, String> map) {
        if (map != null) {
            // Each entry becomes key=value, and "&" is added only while the iterator has another
            // entry, so base "pages/zhifu/zhifu" with {token=a, payInfo=b} gives
            // "pages/zhifu/zhifu?token=a&payInfo=b" in the map's iteration order. An empty map
            // leaves only the trailing "?".
            pagePath = pagePath + "?";
            Set<Map.Entry<String, String>> entries = map.entrySet();
            Iterator<Map.Entry<String, String>> iterator = entries.iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> stringObjectEntry = iterator.next();
                if (iterator.hasNext()) {
                    pagePath = pagePath + stringObjectEntry.getKey() + "=" + stringObjectEntry.getValue() + "&";
                } else {
                    pagePath = pagePath + stringObjectEntry.getKey() + "=" + stringObjectEntry.getValue();
                }
            }
        }

        //wx_app_id为对应的微信APP_ID
        String appId = MallMethodUtils.getMetaValue(mContext, "WX_APP_ID");
        Log.e("AppId", appId);
        // A new API handle is created for each launch and is not kept after sendReq.
        IWXAPI api = WXAPIFactory.createWXAPI(mContext, appId);
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = MINI_PROGRAM_ID; // 填小程序原始id  填后台提供的原始id比如appid
        req.path = pagePath;
        if (myMiniType == MINI_PTOGRAM_TYPE_RELEASE) {
            //跳转到正式版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        } else if (myMiniType == MINI_PROGRAM_TYPE_TEST) {
            //跳转到测试版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_TEST;
        } else if (myMiniType == MINI_PROGRAM_TYPE_PREVIEW) {
            //跳转到体验版
            req.miniprogramType = WXLaunchMiniProgram.Req.MINIPROGRAM_TYPE_PREVIEW;
        }
        api.sendReq(req);
    }



}
