/*
 * Receives WeChat's callbacks for the app. onCreate and onNewIntent hand the incoming intent to
 * WXManager's SDK handle, which calls back onReq or onResp here. onResp routes login replies to
 * WXManager.authRes and mini-program launch replies to MiniProgramPayTool, then closes the
 * activity.
 */
package cn.lanmeto.assistant.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;
import cn.lanmeto.assistant.pay.wchatpay.MiniProgramPayTool;
import cn.lanmeto.assistant.wxapi.Authority.WXManager;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

/**
 * 
 * 微信应用程序入口，处理微信授权和小程序支付的回调
 */
public class WXEntryActivity extends WechatHandlerActivity implements
		IWXAPIEventHandler {
	
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		// A non-null message brings the app forward by starting its own launcher intent.
		if (msg != null) {
			Intent iLaunchMyself = getPackageManager()
					.getLaunchIntentForPackage(getPackageName());
			startActivity(iLaunchMyself);
		}
	}

	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {
		// Only app-extension payloads are shown; their extInfo text appears in a short toast.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;
			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.e("WXEntryActivity", "onCreate");
		// getInstance here also creates and registers the SDK handle if no login has run yet in
		// this process.
		WXManager.getInstance().getApi()
				.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("WXEntryActivity", "onNewIntent");
		setIntent(intent);
		WXManager.getInstance().getApi().handleIntent(intent, this);
		finish();
	}

	@Override
	// 微信发送请求到第三方应用时，会回调到该方法
	public void onReq(BaseReq req) {
		Log.e("onReq:", " baseresp.getType = " + req.getType());
	}

	@Override
	// 第三方应用发送到微信的请求处理后的响应结果，会回调到该方法
	public void onResp(BaseResp resp) {
		if (resp != null && resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
			WXManager.getInstance().authRes(resp);
		} else if (resp != null && resp.getType() == ConstantsAPI.COMMAND_LAUNCH_WX_MINIPROGRAM) {
			WXLaunchMiniProgram.Resp launchMiniProgramResp = (WXLaunchMiniProgram.Resp) resp;
			// extMsg is the text the mini program returns, passed as-is to the payment result
			// handler.
			String data =launchMiniProgramResp.extMsg;
			MiniProgramPayTool.payResult(data);
		}
		// Runs for every response type, handled or not, so the activity never stays open after a
		// reply.
		finish();
	}
}
