/*
 * Exposes the device's network operations, namely setting LAN, Wi-Fi and GPRS parameters, opening
 * and closing a connection, ping, Wi-Fi scan, DNS resolution and state queries, by building one
 * Action per call, running execute(null) and then reading getRet. Every method except dnsResolve
 * and getState first requires the DeviceServiceAction singleton to exist and be LOGINED, otherwise
 * it logs the cause and throws SdkException. Callbacks for open, close, ping and scan are wrapped
 * so the caller's listener runs on the main thread. dnsResolve and getState turn a
 * CallServiceException into a null result instead of throwing.
 */
package com.dorsaza.upos.sdk.network;

import android.content.Context;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.network.CloseAction;
import com.dorsaza.upos.sdk.action.network.DnsResolveAction;
import com.dorsaza.upos.sdk.action.network.GetGprsStateAction;
import com.dorsaza.upos.sdk.action.network.GetLanStateAction;
import com.dorsaza.upos.sdk.action.network.GetWifiStateAction;
import com.dorsaza.upos.sdk.action.network.OpenAction;
import com.dorsaza.upos.sdk.action.network.PingAction;
import com.dorsaza.upos.sdk.action.network.ScanWifiIDAction;
import com.dorsaza.upos.sdk.action.network.SetGprsConfigAction;
import com.dorsaza.upos.sdk.action.network.SetLanConfigAction;
import com.dorsaza.upos.sdk.action.network.SetWifiConfigAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;

/**
 * 联网管理器
 * 
 * 
 */
public class NetworkManager implements SdkEntity {
	/**
	 * Log tag for the error messages below.
	 */
	private static final String TAG = "NetworkManager";
	/**
	 * constructor
	 */
	public NetworkManager() {
	}
	/**
	 * 设置局域网参数
	 * @param params{@link LanParamsEntity}
	 * @return 设置结果:<br> 0:设置成功<br> 非0:设置失败
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public int setLanConfig(LanParamsEntity params) throws SdkException,
			CallServiceException {
		// Taken together, these tests pass only when the singleton is non-null and its login state
		// is LOGINED; a missing singleton or any other state reaches the else branch.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null || 
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			// The login check comes first, so a null params on a device that is not logged in is
			// logged as a login failure, not as a null argument.
			if(params == null){
				Log.e(TAG, "params is null");
				throw new SdkException();
			}
			Action action = new SetLanConfigAction(params);
			// getRet is read only after execute returns; a CallServiceException from execute
			// propagates to the caller and no status code is returned.
			action.execute(null);
			return (Integer) action.getRet();
		}else{
			// Logs the singleton, printed as null when absent, and, when present, its actual login
			// state, so the log shows which of the two conditions failed.
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager setLanConfig");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			// Thrown without a message, so callers cannot tell this case from the null-params case
			// by the exception alone.
			throw new SdkException();
		}
	}

	/**
	 * 设置WiFi参数
	 * @param params{@link WifiParamsEntity}
	 * @return 设置结果:<br> 0:设置成功<br> 非0:设置失败
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public int setWifiConfig(WifiParamsEntity params) throws SdkException,
			CallServiceException {
		// Same login gate as setLanConfig: only a non-null singleton in LOGINED state gets past
		// it.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null ||
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			if(params == null){
				Log.e(TAG, "params is null");
				throw new SdkException();
			}
			// params goes to SetWifiConfigAction as given; its fields are not checked here, so a
			// null ssid or authType reaches the action unchanged.
			Action action = new SetWifiConfigAction(params);
			action.execute(null);
			return (Integer) action.getRet();
		}else{
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager setWifiConfig");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
	}

	/**
	 * 设置GPRS参数
	 * @param params{@link GprsParamsEntity}
	 * @return 设置结果:<br> 0:设置成功<br> 非0:设置失败
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public int setGprsConfig(GprsParamsEntity params) throws SdkException,
			CallServiceException {
		// Same login gate as setLanConfig, followed by the same null check and Integer status
		// result.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null ||
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			if(params == null){
				Log.e(TAG, "params is null");
				throw new SdkException();
			}
			Action action = new SetGprsConfigAction(params);
			action.execute(null);
			return (Integer) action.getRet();
		}else{
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager setGprsConfig");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
	}
	/**
	 * 打开连接
	 * @param networkType{@link NetworkTypeEnum}
	 * @param listener{@link OnOpenNetworkListener}
	 * @return 是否打开成功
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public boolean open(NetworkTypeEnum networkType,
			OnOpenNetworkListener listener) throws SdkException,
			CallServiceException {
		// Same login gate; opening proceeds only for a logged-in device service.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null ||
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			// A listener is required even when the caller only needs the boolean return, because
			// it is always handed to OpenAction.
			if (networkType == null || listener == null) {
				Log.e(TAG, "networkType is "+networkType+", listener is "+listener);
				throw new SdkException();
			}
			// Wrapping means listener.onOpenResult runs on the main looper whatever thread
			// OpenAction reports from; a caller blocking the main thread until that callback
			// arrives would never receive it.
			MainThreadOpenListener mainListener = new MainThreadOpenListener(listener);
			Action action = new OpenAction(networkType,mainListener);
			action.execute(null);
			// The returned boolean comes from getRet right after execute, separately from the int
			// later delivered to onOpenResult.
			return (Boolean) action.getRet();
		}else{
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager open");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
	}
	/**
	 * 关闭连接
	 * @param networkType{@link NetworkTypeEnum}
	 * @param listener{@link OnCloseNetworkListener}
	 * @return 是否关闭成功
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public boolean close(NetworkTypeEnum networkType,
			OnCloseNetworkListener listener) throws SdkException,
			CallServiceException {
		// Mirrors open: same login gate, same two required arguments, with the close result
		// delivered through a main-thread wrapper.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null ||
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			if (networkType == null || listener == null) {
				Log.e(TAG, "networkType is "+networkType+", listener is "+listener);
				throw new SdkException();
			}
			MainThreadCloseListener mainListener = new MainThreadCloseListener(listener);
			Action action = new CloseAction(networkType,mainListener);
			action.execute(null);
			return (Boolean) action.getRet();
		}else{
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager close");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
	}
	/**
	 * ping 
	 * @param serverIp 要ping的ip
	 * @param pingTime ping的时间
	 * @param listener{@link OnPingListener}
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public void ping(String serverIp, int pingTime, OnPingListener listener)
			throws SdkException, CallServiceException {
		// Same login gate as the other calls.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null ||
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			// pingTime is passed on unchecked, so zero or negative values reach PingAction as
			// given.
			if (serverIp == null || listener == null) {
				Log.e(TAG, "serverIp is "+serverIp+", listener is "+listener);
				throw new SdkException();
			}
			MainThreadPingListener mainListener = new MainThreadPingListener(listener);
			Action action = new PingAction(serverIp, pingTime, mainListener);
			// Returns nothing: the only outcome is the int delivered to onPingResult on the main
			// thread, while a CallServiceException from execute propagates to the caller.
			action.execute(null);
		}else{
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager ping");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
	}
	/**
	 * dns解析
	 * @param dnsName  域名字符串
	 * @return ip地址字符串
	 * @throws SdkException
	 */
	public String dnsResolve(String dnsName) throws SdkException {
		// Rejects null and the empty string before building the action; a name of only spaces
		// passes this check.
		if (dnsName == null || dnsName.equals("")) {
			throw new SdkException();
		}
		// Unlike the methods above, no login check is made, so the action is built whatever the
		// device service state is.
		Action action = new DnsResolveAction(dnsName);
		try {
			action.execute(null);
			return (String) action.getRet();
		} catch (CallServiceException e) {
			e.printStackTrace();
		}
		// Reached only after a CallServiceException, which was printed and swallowed, so callers
		// must treat null as a failed lookup.
		return null;
	}
	/**
	 * 扫描wifi
	 * @param listener{@link ScanListener}
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public void scanWifiID(ScanListener listener) throws SdkException,
			CallServiceException {
		// Same login gate as the other calls.
		if (DeviceServiceAction.getInstance()!=null && (DeviceServiceAction.getInstance()==null ||
				DeviceServiceAction.getInstance().getLoginState() 
				== DeviceServiceAction.LoginState.LOGINED)) {
			if (listener == null) {
				Log.e(TAG, "listener is "+listener);
				throw new SdkException();
			}
			// Scan results arrive only through the listener, as a result code and a list of
			// WifiSpotEntity posted to the main thread; this method itself returns nothing.
			MainThreadScanListener mainListener = new MainThreadScanListener(listener);
			Action action = new ScanWifiIDAction(mainListener);
			action.execute(null);
		}else{
			Log.e(TAG, "main action is "+DeviceServiceAction.getInstance()
					+" in NetworkManager scanWifiID");
			if(DeviceServiceAction.getInstance() != null){
				Log.e(TAG, "main action status is "
						+DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
	}

	/**
	 * 获取连接状态
	 * @param context
	 * @param networkType
	 * @return 连接状态{@link NetworkState}
	 * @throws SdkException
	 */
	public NetworkState getState(Context context,NetworkTypeEnum networkType)
			throws SdkException {
		// No login check here; only the two arguments are validated, and context is handed to the
		// chosen state action.
		if (context == null || networkType == null) {
			Log.e(TAG, "Error in getState, context is "+context+", networkType is "+networkType);
			throw new SdkException();
		}
		Action action;
		// Each branch builds the state action for its type and runs it; a CallServiceException is
		// printed and becomes a null return, so null means the query failed rather than a
		// particular network state.
		switch (networkType) {
		case LAN:
			action = new GetLanStateAction(context);
			try {
				action.execute(null);
			} catch (CallServiceException e) {
				e.printStackTrace();
				return null;
			}
			break;
		case GPRS:
			action = new GetGprsStateAction(context);
			try {
				action.execute(null);
			} catch (CallServiceException e) {
				e.printStackTrace();
				return null;
			}
			break;
		case WIFI:
			action = new GetWifiStateAction(context);
			try {
				action.execute(null);
			} catch (CallServiceException e) {
				e.printStackTrace();
				return null;
			}
			break;
		// Covers any constant not listed above; with LAN, GPRS and WIFI all handled it is reached
		// only if the enum gains a value.
		default:
			throw new SdkException();
		}
		// action is definitely assigned here because the default branch throws; the result of
		// getRet is cast to NetworkState.
		return (NetworkState) action.getRet();
	}
}
