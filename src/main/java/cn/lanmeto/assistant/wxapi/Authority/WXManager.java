/*
 * Runs WeChat login through one lazily built instance. authorizeByWX either reports a missing or
 * unsupported WeChat, or sends an auth request whose reply WXEntryActivity passes to authRes.
 * Results reach subscribers as negative codes through the shared WXObservable. The static SDK
 * handle and observable are set only in the constructor, so instance methods need getInstance to
 * have run first.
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
public class WXManager implements ApiRequestListener {
	
	private static WXManager instance;
	private static IWXAPI mApi;
	private static WXObservable mWXObservable;
	/**
	 * Set to NO_WE_CHAT only when authorizeByWX finds WeChat unusable; nothing in this class
	 * resets it to 0.
	 */
	public int mErrorCode = 0;

	/**
	 * Status codes sent to observers; they are local values, separate from the SDK's BaseResp
	 * error codes that authRes maps onto them.
	 */
	private static final int NO_WE_CHAT = -22;
	private static final int WECHAT_USER_CANCEL = -17;
	private static final int WECHAT_USER_DENY = -18;
	private static final int WECHAT_USER_ERROR = -19;

	private WXManager() {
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
		return mApi.isWXAppInstalled() && mApi.getWXAppSupportAPI() > 0x22000001;
	}
	
	public boolean isWXAppSupportLaunchMiniprogram(){
		// Checks only the reported support level, not whether WeChat is installed.
		return 	mApi.getWXAppSupportAPI() > 620823808;
	}


	/**
	 * 
	 * 获取微信登录管理实例
	 * 
	 * @return
	 */
	public static WXManager getInstance() {
		// The outer test skips locking once the instance exists; the inner test keeps two threads
		// that both saw null from each constructing and registering.
		if (instance == null) {
			synchronized (WXManager.class) {
				if (instance == null) {
					instance = new WXManager();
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

		// Example: a user cancel yields ERR_USER_CANCEL, so observers receive -17 through
		// WXObserver.update. On ERR_OK no observer is notified from here.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			sendUserConfirmMessage(WECHAT_USER_CANCEL);
			break;
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			sendUserConfirmMessage(WECHAT_USER_DENY);
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The cast holds because WXEntryActivity routes only COMMAND_SENDAUTH responses here.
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
