/*
 * Handles WeChat login through one lazily built instance. authorizeByWX either reports a missing
 * or unsupported WeChat to observers or sends an snsapi_userinfo auth request. authRes turns the
 * reply's error code into a negative status for subscribers of the shared WXObservable. The static
 * SDK handle and observable are assigned only in the constructor, so instance methods require
 * getInstance to have run first.
 */
package cn.lanmeto.assistant.wxapi.Authority;

import cn.lanmeto.assistant.app.MyApplication;
import cn.lanmeto.assistant.http.ApiRequestListener;
import cn.lanmeto.assistant.http.AppApi;
import cn.lanmeto.assistant.utils.Constants;
import cn.lanmeto.assistant.utils.LogUtils;
import cn.lanmeto.assistant.utils.MallMethodUtils;
import cn.lanmeto.assistant.wxapi.observer.WXObservable;
import cn.lanmeto.assistant.wxapi.observer.WXObserver;

import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 
 * 微信登录管理
 * <p>
 * 
 */
public class WXManager_backup implements ApiRequestListener {
	
	private static WXManager_backup instance;
	private static IWXAPI mApi;
	private static WXObservable mWXObservable;
	/**
	 * Holds NO_WE_CHAT after a failed availability check; nothing here sets it back to 0.
	 */
	public int mErrorCode = 0;

	/**
	 * Local status codes for observers, separate from the SDK's BaseResp error codes.
	 */
	private static final int NO_WE_CHAT = -22;
	private static final int WECHAT_USER_CANCEL = -17;
	private static final int WECHAT_USER_DENY = -18;
	private static final int WECHAT_USER_ERROR = -19;

	private WXManager_backup() {
		mApi = WXAPIFactory.createWXAPI(MyApplication.getContext(), Constants.APP_ID, true);
		//将该app注册到微信
		mApi.registerApp(Constants.APP_ID);
		mWXObservable = new WXObservable();
	}

	/**
	 * 增加新的观察者
	 * 
	 * @param wxObserver
	 */
	public void addWXObserver(WXObserver wxObserver) {
		mWXObservable.addObserver(wxObserver);
	}

	/**
	 * 删除观察者
	 * 
	 * @param wxObserver
	 */
	public void removeWXObserver(WXObserver wxObserver) {
		mWXObservable.deleteObserver(wxObserver);
	}

	/**
	 * 发消息给观察者，让观察者按具体情况做出反应
	 * 
	 * @param key
	 */
	public void sendUserConfirmMessage(int key) {
		mWXObservable.sendStateChange(key);
	}

	private boolean isWXAppInstalledAndSupported() {
		// Supported when WeChat's API level is at least the level of the SDK the app is built with.
		return mApi.isWXAppInstalled() && mApi.getWXAppSupportAPI() >= Build.SDK_INT;
	}

	/**
	 * 
	 * 获取微信登录管理实例
	 * 
	 * @return
	 */
	public static WXManager_backup getInstance() {
		// The outer null test skips locking after creation; the inner one keeps two racing threads
		// from both building and registering an instance.
		if (instance == null) {
			synchronized (WXManager_backup.class) {
				if (instance == null) {
					instance = new WXManager_backup();
				}
			}
		}
		return instance;
	}

	public IWXAPI getApi() {
		return mApi;
	}

	/**
	 * 登录微信
	 */
	public void authorizeByWX() {

		// 判断是否已安装微信和微信是否支持Api
		if (!isWXAppInstalledAndSupported()) {
			// Observers learn of the failure right away, and callers can also read mErrorCode
			// afterwards.
			mWXObservable.sendStateChange(NO_WE_CHAT);
			mErrorCode = NO_WE_CHAT;
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "none";// 非必填参数
		mApi.sendReq(req);
	}

	/**
	 * 处理微信授权的回调结果，并通知观察者
	 */
	public void authRes(BaseResp resp) {

		// Example: ERR_AUTH_DENIED sends -18 and an unrecognized code sends -19. ERR_OK notifies
		// no observer from this method.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			sendUserConfirmMessage(WECHAT_USER_CANCEL);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			sendUserConfirmMessage(WECHAT_USER_DENY);
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The cast assumes the reply came from a SendAuth request.
			String code = ((SendAuth.Resp) resp).code;
			LogUtils.e(code);
			checkAccessToken(code);
			break;
		default:
			sendUserConfirmMessage(WECHAT_USER_ERROR);
			break;
		}
	}

	/**
	 * 
	 * @param code
	 */
	private void checkAccessToken(String code) {
		MallMethodUtils.getMetaValue(
				MyApplication.getContext(), "");
	}

	@Override
	public void onSuccess(AppApi.Action action, Object data) {
		
	}

	@Override
	public void onError(AppApi.Action action, int resultcode, String msg, Object data) {
		
	}

}
