/*
 * Bridges JavaScript calls to the device network service. exec picks a handler by action name;
 * each handler reads its arguments from a JSON array, calls NetworkManager and returns an
 * immediate HermesPluginResult. For open, close, ping and the Wi-Fi scan, the handler registers a
 * listener object as the key for the JS callback context through putContext. When NetworkManager
 * calls that listener back, the listener looks the context up, removes it and sends a JSON array
 * whose first element is null or an error object. Handlers share these result codes: 0 success, 1
 * failure, 2 bad parameters, 4 SDK exception, 5 service call exception and 8 unknown command,
 * while dnsResolve answers only through the returned result data.
 */
package com.dorsaza.upos.sdk.plugin;

import android.app.Activity;
import android.util.Log;

import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;
import com.dorsaza.upos.sdk.network.DnsResolveResult;
import com.dorsaza.upos.sdk.network.GprsParamsEntity;
import com.dorsaza.upos.sdk.network.LanParamsEntity;
import com.dorsaza.upos.sdk.network.NetworkDetail;
import com.dorsaza.upos.sdk.network.NetworkManager;
import com.dorsaza.upos.sdk.network.NetworkState;
import com.dorsaza.upos.sdk.network.NetworkTypeEnum;
import com.dorsaza.upos.sdk.network.OnCloseNetworkListener;
import com.dorsaza.upos.sdk.network.OnOpenNetworkListener;
import com.dorsaza.upos.sdk.network.OnPingListener;
import com.dorsaza.upos.sdk.network.ScanListener;
import com.dorsaza.upos.sdk.network.StateEnum;
import com.dorsaza.upos.sdk.network.WifiAuthTypeEnum;
import com.dorsaza.upos.sdk.network.WifiParamsEntity;
import com.dorsaza.upos.sdk.network.WifiSpotEntity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConnectivityManager extends HermesPluginEntry {

	private static final String logTag = "ConnectivityManager";

	/**
	 * Completes an open request. A retCode of 0 sends [null], and any other code sends an error
	 * object built from that code. The stored context is removed so that each registration is
	 * answered once.
	 */
	class OpenNetworkListener implements OnOpenNetworkListener {
		@Override
		public void onOpenResult(int retCode) {
			JsCallbackContext context = getContext(this);
			removeContext(this);
			JSONArray result = new JSONArray();
			JSONObject error = null;
			if (retCode != 0) {
				Log.e(logTag, "open network failed, retCode is " + retCode);
				error = buildCodeObject(retCode);
			}
			result.put(error);
			context.sendResult(result);
		}
	}
	
	/**
	 * Unlike the other listeners, this one checks for a missing context and returns after logging.
	 * A close result that arrives without a registered request therefore sends nothing.
	 */
	class CloseNetworkListener implements OnCloseNetworkListener {
		@Override
		public void onCloseResult(int retCode) {
			JsCallbackContext context = getContext(this);
			if (context == null) {
				Log.w(logTag, "onCloseResult: callback context not found" );
				return;
			}
			removeContext(this);
			JSONArray result = new JSONArray();
			JSONObject error = null;
			if (retCode != 0) {
				error = buildCodeObject(retCode);
			} else {
				error = null;
			}
			result.put(error);
			context.sendResult(result);
			
		}
	}

	/**
	 * Reports the ping outcome as [null] on success, or as an error built by buildResultObject
	 * with the fixed message "ping failed". The host and count are not echoed back.
	 */
	class PingListener implements OnPingListener {
		@Override
		public void onPingResult(int retCode) {
			JsCallbackContext context = getContext(this);
			removeContext(this);
			JSONArray result = new JSONArray();
			JSONObject error = null;
			if (retCode != 0) {
				error = buildResultObject(retCode, "ping failed");
			} else {
				error = null;
			}
			result.put(error);
			context.sendResult(result);
		}
	}

	/**
	 * Sends a two-element array: the error slot, then an object whose data key holds one {ssid,
	 * mac} entry per spot, with mac taken from the BSSID. The spot list is sent even when retCode
	 * is nonzero, and a null list gives an empty data array.
	 */
	class WifiScanListener implements ScanListener {
		@Override
		public void onScanWifiResult(int retCode, List<WifiSpotEntity> spotList) {
			JsCallbackContext context = getContext(this);
			removeContext(this);
			JSONArray result = new JSONArray();
			JSONObject error = null;
			if (retCode == 0) {
				error = null;
			} else {
				error = buildCodeObject(retCode);
			}
			result.put(error);
			JSONObject spotsData = new JSONObject();
			JSONArray spotArray = new JSONArray();
			try {
				if (spotList != null) {
					for (int i = 0; i < spotList.size(); i++) {
						JSONObject spotObject = new JSONObject();
						WifiSpotEntity spotEntity = spotList.get(i);
						spotObject.put("ssid", spotEntity.getSsid());
						spotObject.put("mac", spotEntity.getBssid());
						spotArray.put(spotObject);
					}
				}
				spotsData.put("data", spotArray);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			result.put(spotsData);
			context.sendResult(result);
			return;
		}
	}

	/**
	 * One manager is shared by every handler and listener of this plugin instance.
	 */
	private NetworkManager networkManager = new NetworkManager();
	/**
	 * These are the type names accepted from JavaScript. toNetworkType and openNetwork compare
	 * them as exact, case-sensitive strings.
	 */
	private String gprsType = "GPRS";
	private String lanType = "LAN";
	private String wifiType = "WIFI";

	/**
	 * Registers the plugin with the base class under its identifier, the name connectivity_manager
	 * and a version string.
	 */
	public ConnectivityManager() {
		super("4d35c6e75fa260890572a8fe4631b0a2", "connectivity_manager", "0.1.0");
	}

	@Override
	public HermesPluginResult exec(String instanceId, String action, JSONArray args,
			JsCallbackContext callbackContext) {
		// Each comparison is exact and case-sensitive, and action must be non-null because
		// action.equals is called on it.
		HermesPluginResult result;
		// Dispatch uses action as the command name. An unknown command returns code 8 and sends no
		// callback.
		if (action.equals("open")) {
			result = openNetwork(args, callbackContext);
		} else if(action.equals("close")) {
			result = closeNetwork(args, callbackContext);
		} else if(action.equals("ping")) {
			result = pingHost(args, callbackContext);
		} else if (action.equals("dnsResolve")) {
			result = resolveDns(args, callbackContext);
		} else if(action.equals("getWifiList")) {
			result = getWifiList(args, callbackContext);
		} else if(action.equals("getInfo")) {
			result = getInfo(args, callbackContext);
		} else {
			result = new HermesPluginResult();
			result.setCode(8);
			result.setMessage("Command not support");
		}
		return result;
	}

	/**
	 * Maps "GPRS", "LAN" or "WIFI" to the enum and returns null for anything else, which callers
	 * report as bad parameters. type must not be null.
	 */
	private NetworkTypeEnum toNetworkType(String type) {
		if (type.equals(gprsType)) {
			return NetworkTypeEnum.GPRS;
		} else if (type.equals(lanType)) {
			return NetworkTypeEnum.LAN;
		} else if (type.equals(wifiType)) {
			return NetworkTypeEnum.WIFI;
		} else {
			return null;
		}
	}

	/**
	 * Expects args [callbackId, type, params], where params holds a sub-object named after the
	 * type in lower case, e.g. ["cb1", "WIFI", {"wifi": {"ssid": "x"}}]. The configuration is
	 * applied first, and open is called only when that step returns 0.
	 */
	private HermesPluginResult openNetwork(JSONArray params,
			JsCallbackContext callback) {
		NetworkTypeEnum networkType;
		HermesPluginResult result = new HermesPluginResult();
		JSONObject networkParam = null;
		String typeStr = null;
		String callbackId = null;
		try {
			callbackId = params.getString(0);
			typeStr = params.getString(1);
			networkParam = params.getJSONObject(2);
		} catch (JSONException e) {
			Log.e(logTag, "open failed: bad param");
			// callbackId is null only when reading the first element failed, so there is no
			// callback to address and only the returned result reports the error.
			if (callbackId != null) {
				sendResultWithCallbackId(callback, callbackId,
						2, "Bad param");
			}
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		networkType = toNetworkType(typeStr);
		if (networkType == null) {
			Log.e(logTag, "open failed: unknown network type");
			if (callbackId != null) {
				sendResultWithCallbackId(callback, callbackId,
						2, "Bad param");
			}
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		JSONObject configuration;
		if (typeStr.equals(gprsType)) {
			configuration = networkParam.optJSONObject("gprs");
		} else if (typeStr.equals(lanType)) {
			configuration = networkParam.optJSONObject("lan");
		} else if (typeStr.equals(wifiType)) {
			configuration = networkParam.optJSONObject("wifi");
		} else {
			Log.e(logTag, "open failed: unknown network type to set config");
			if (callbackId != null) {
				sendResultWithCallbackId(callback, callbackId,
						2, "Bad param");
			}
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		// optJSONObject returns null when the key is missing or is not an object. For example,
		// type "LAN" with only a "wifi" entry ends here.
		if (configuration == null) {
			Log.e(logTag, "open failed: network type and param are mismatch");
			if (callbackId != null) {
				sendResultWithCallbackId(callback, callbackId,
						2, "Bad param");
			}
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		OpenNetworkListener listener = new OpenNetworkListener();
		try {
			int retCode = 0;
			if (typeStr.equals(gprsType)) {
				GprsParamsEntity entity = new GprsParamsEntity();
				// optString(key) returns an empty string for a missing key, so the entity gets ""
				// for any absent GPRS or LAN field.
				String apn = configuration.optString("apn");
				if (apn != null) {
					entity.setApn(apn);
				}
				String userName = configuration.optString("userName");
				if (userName != null) {
					entity.setUsername(userName);
				}
				String password = configuration.optString("password");
				if (password != null) {
					entity.setPassword(password);
				}
				retCode = networkManager.setGprsConfig(entity);
			} else if (typeStr.equals(lanType)) {
				LanParamsEntity entity = new LanParamsEntity();
				String dns1 = configuration.optString("dns1");
				if (dns1 != null) {
					entity.setDns1(dns1);
				}
				String dns2 = configuration.optString("dns2");
				if (dns2 != null) {
					entity.setDns2(dns2);
				}
				String gateway = configuration.optString("gateway");
				if (gateway != null) {
					entity.setGateway(gateway);
				}
				String localIp = configuration.optString("localIp");
				if (localIp != null) {
					entity.setLocalip(localIp);
				}
				String mask = configuration.optString("mask");
				if (mask != null) {
					entity.setMask(mask);
				}
				// optBoolean gives false when isDhcp is absent, so DHCP is set to false unless the
				// caller sends true.
				entity.setDHCP(configuration.optBoolean("isDhcp"));
				retCode = networkManager.setLanConfig(entity);
			} else if (typeStr.equals(wifiType)) {
				// authType, ssid and password are read with a null default so that an absent key
				// differs from an empty one. If none of the three is present, setWifiConfig is
				// skipped and retCode stays 0, so open runs without a new Wi-Fi configuration.
				boolean hasConfiguration = false;
				WifiParamsEntity entity = new WifiParamsEntity();
				String authType = configuration.optString("authType", null);
				if (authType != null) {
					hasConfiguration = true;
					// An authType that toWifiAuthType does not recognise passes null to
					// setAuthType.
					entity.setAuthType(toWifiAuthType(authType));
				}
				String ssid = configuration.optString("ssid", null);
				if (ssid != null) {
					hasConfiguration = true;
					entity.setSsid(ssid);
				}
				String password = configuration.optString("password", null);
				if (password != null) {
					hasConfiguration = true;
					entity.setPassword(password);
				}
				// The hidden flag and addressing fields are always set, with false or empty
				// strings when their keys are absent.
				entity.setHidden(configuration.optBoolean("isHidden"));
				entity.setWifiLocalIP(configuration.optString("localIp"));
				entity.setWifiGate(configuration.optString("gateway"));
				entity.setPrefixLength(configuration.optString("prefixLength"));
				entity.setWifiDNS1(configuration.optString("dns1"));
				entity.setWifiDNS2(configuration.optString("dns2"));
				if (hasConfiguration) {
					retCode = networkManager.setWifiConfig(entity);
				} else {
					retCode = 0;
				}
			}

			JSONArray openResult = new JSONArray();
			// The callback id is attached first so that both the listener and the error sends
			// below target the caller's callback.
			callback.setCallbackId(callbackId);
			if (retCode == 0) {
				// The context is registered before open so that the listener can find it when the
				// manager calls back.
				putContext(listener, callback);
				if (networkManager.open(networkType, listener)) {
					result.setCode(0);
					result.setMessage("Success");
				} else {
					sendResultWithCallbackId(callback, callbackId,
							1, "open failed");
					result.setCode(1);
					result.setMessage("Fail");
				}
			} else {
				// A configuration failure passes retCode through as both the callback error code
				// and the returned code, with the message "setconfig failed".
				removeContext(listener);
				Log.e(logTag, "open failed: set config failed");
				openResult.put(buildResultObject(retCode, "setconfig failed"));
				callback.sendResult(openResult);
				result.setCode(retCode);
				result.setMessage("set config failed");
			}
		} catch (SdkException e) {
			removeContext(listener);
			Log.e(logTag, "open failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
			sendResultWithCallbackId(callback, callbackId,
					4, "Sdk Exception");
		} catch (CallServiceException e) {
			removeContext(listener);
			Log.e(logTag, "open failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
			sendResultWithCallbackId(callback, callbackId,
					5,
					"Call Service Exception");
		}
		return result;
	}

	/**
	 * Expects [callbackId, type]. An unknown type is reported through the callback without a null
	 * check, because callbackId has already been read by then.
	 */
	private HermesPluginResult closeNetwork(JSONArray params,
			JsCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();
		NetworkTypeEnum networkType;
		String callbackId = null;
		String typeStr = null;
		try {
			callbackId = params.getString(0);
			typeStr = params.getString(1);
		} catch (JSONException e) {
			Log.e(logTag, "close failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			if (callbackId != null) {
				sendResultWithCallbackId(callback, callbackId,
						2, "Bad param");
			}
			return result;
		}
		networkType = toNetworkType(typeStr);
		if (networkType == null) {
			Log.e(logTag, "close failed: unknown network type");
			result.setCode(2);
			result.setMessage("Bad param");
			sendResultWithCallbackId(callback, callbackId,
					2, "Bad param");
			return result;
		}
		CloseNetworkListener listener = new CloseNetworkListener();
		try {
			// The id is set and the context registered before close, for the same reason as in
			// openNetwork.
			callback.setCallbackId(callbackId);
			putContext(listener, callback);
			boolean success = networkManager.close(networkType, listener);
			
			JSONArray closeResult = new JSONArray();
			if (success) {
				result.setCode(0);
				result.setMessage("Success");
			} else {
				sendResultWithCallbackId(callback, callbackId,
						1, "close failed");
				result.setCode(1);
				result.setMessage("Fail");
			}
		} catch (SdkException e) {
			removeContext(listener);
			Log.e(logTag, "close failed: sdk exception");
			sendResultWithCallbackId(callback, callbackId,
					4, "Sdk Exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			removeContext(listener);
			Log.e(logTag, "close failed: call service exception");
			sendResultWithCallbackId(callback, callbackId,
					5,
					"Call Service Exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
		} 
		return result;
	}

	/**
	 * Comparisons are case-sensitive. "WPA" and "WPA2" both map to WPA2, and any other value,
	 * including lower-case names, gives null.
	 */
	private WifiAuthTypeEnum toWifiAuthType(String type) {
		if (type.equals("OPEN")) {
			return WifiAuthTypeEnum.OPEN;
		} else if (type.equals("WEP")) {
			return WifiAuthTypeEnum.WEP;
		} else if (type.equals("WPA")) {
			return WifiAuthTypeEnum.WPA2;
		} else if (type.equals("WPA2")) {
			return WifiAuthTypeEnum.WPA2;
		} else if (type.equals("WPA2_PSK")) {
			return WifiAuthTypeEnum.WPA2_PSK;
		}
		return null;
	}

	/**
	 * Expects [callbackId, host, count] with count read as an int. A returned code 0 only means
	 * the ping was started; the outcome arrives later through PingListener.
	 */
	private HermesPluginResult pingHost(JSONArray params,
			JsCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();
		String host = null;
		String callbackId = null;
		int count = 0;
		try {
			callbackId = params.getString(0);
			host = params.getString(1);
			count = params.getInt(2);
		} catch (JSONException e) {
			Log.e(logTag, "ping failed: bad param");
			if (callbackId != null) {
				sendResultWithCallbackId(callback, callbackId,
						2, "Bad param");
			}
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}

		PingListener listener = new PingListener();
		try {
			callback.setCallbackId(callbackId);
			putContext(listener, callback);
			networkManager.ping(host, count, listener);
			result.setCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			Log.e(logTag, "set config failed: sdk exception");
			removeContext(listener);
			result.setCode(4);
			result.setMessage("Sdk Exception");
			sendResultWithCallbackId(callback, callbackId,
					4, "Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(logTag, "set config failed: call service exception");
			removeContext(listener);
			result.setCode(5);
			result.setMessage("Call Service Exception");
			sendResultWithCallbackId(callback, callbackId,
					5,
					"Call Service Exception");
		}
		return result;
	}

	/**
	 * Takes only [host] and answers synchronously: the resolved address goes into the result data.
	 * A null address gives code 1 with null data, and the callback context is never used.
	 */
	private HermesPluginResult resolveDns(JSONArray params,
			JsCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();
		String host = null;
		try {
			host = params.getString(0);
		} catch (JSONException e) {
			Log.e(logTag, "dnsResolve failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		try {
			String ip = networkManager.dnsResolve(host);
			if (ip != null) {
				result.setCode(0);
				result.setMessage("Success");
			} else {
				result.setCode(1);
				result.setMessage("Success");
			}
			result.setData(ip);
		} catch (SdkException e) {
			Log.e(logTag, "dnsResolve failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		}
		return result;
	}

	/**
	 * Expects [callbackId]. If it cannot be read, code 2 is returned with no callback sent. The
	 * spot list arrives later through WifiScanListener.
	 */
	private HermesPluginResult getWifiList(JSONArray params,
			JsCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();
		String callbackId = null;
		try {
			callbackId = params.getString(0);
		} catch (JSONException e) {
			Log.e(logTag, "getWifiList failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		WifiScanListener listener = new WifiScanListener();
		try {
			// The id is set and the listener registered before the scan starts, so the listener
			// can find the context when results come in.
			callback.setCallbackId(callbackId);
			putContext(listener, callback);
			networkManager.scanWifiID(listener);
			result.setCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			Log.e(logTag, "getWifiList failed: sdk exception");
			removeContext(listener);
			result.setCode(4);
			result.setMessage("Sdk Exception");
			sendResultWithCallbackId(callback, callbackId,
					4, "Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(logTag, "getWifiList failed: call service exception");
			removeContext(listener);
			result.setCode(5);
			result.setMessage("Call Service Exception");
			sendResultWithCallbackId(callback, callbackId,
					5,
					"Call Service Exception");
		}
		return result;
	}
	
	/**
	 * Any state outside the five listed, including null, is reported as "UNKNOWN".
	 */
	private String stateToString(StateEnum stateEnum) {
		if (stateEnum == StateEnum.CONNECTED) {
			return "CONNECTED";
		} else if (stateEnum == StateEnum.CONNECTING) {
			return  "CONNECTING";
		} else if (stateEnum == StateEnum.DISCONNECTED) {
			return "DISCONNECTED";
		} else if (stateEnum == StateEnum.DISCONNECTING) {
			return "DISCONNECTING";
		} else if (stateEnum == StateEnum.SUSPENDED) {
			return "SUSPENDED";
		}
		return "UNKNOWN";
	}
	
	/**
	 * Queries LAN, Wi-Fi and GPRS state in turn and sends one callback [null, {ethernet, wifi,
	 * gprs}], each part holding a status string. wifi adds ssid when a detail is present, and gprs
	 * adds apn from getAddress. Only callbackId is read from args.
	 */
	private HermesPluginResult getInfo(JSONArray params, JsCallbackContext callback) {
		HermesPluginResult result = new HermesPluginResult();
		String callbackId = null;
		try {
			callbackId = params.getString(0);
		} catch (JSONException e) {
			Log.e(logTag, "getInfo failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		try {
			Activity activity = callback.getActivity();
			NetworkState lanState = networkManager.getState(activity, NetworkTypeEnum.LAN);
			// The Wi-Fi and GPRS states are cast to NetworkDetail and DnsResolveResult to reach
			// getDetail and getAddress.
			NetworkDetail wifiState = (NetworkDetail)networkManager.getState(activity, NetworkTypeEnum.WIFI);
			DnsResolveResult gprsState = (DnsResolveResult)networkManager.getState(activity, NetworkTypeEnum.GPRS);
			
			JSONArray getInfoResult = new JSONArray();
			// The error slot is null because any failure jumps to a catch block that sends its own
			// error.
			getInfoResult.put(null);
			
			JSONObject data = new JSONObject();
			JSONObject etherState = new JSONObject();
			String ethernetState = stateToString(lanState.getState());
			etherState.put("status", ethernetState);
			data.put("ethernet", etherState);
			
			JSONObject wifiStateObj = new JSONObject();
			String wifiStatus = stateToString(wifiState.getState());
			wifiStateObj.put("status", wifiStatus);
			String wifiSSID = wifiState.getDetail();
			if (wifiSSID != null) {
				// strip surrounding quotes from the SSID
				if (wifiSSID.startsWith("\"") && wifiSSID.endsWith("\"")) {
					wifiSSID = wifiSSID.substring(1, wifiSSID.length() - 1);
				}
				wifiStateObj.put("ssid", wifiSSID);
			}
			data.put("wifi", wifiStateObj);
			
			JSONObject gprsNetworkState = new JSONObject();
			String gprsStatus = stateToString(gprsState.getState());
			gprsNetworkState.put("status", gprsStatus);
			String gprsApn = gprsState.getAddress();
			// A null APN removes the apn key, because JSONObject.put with a null value removes the
			// mapping.
			gprsNetworkState.put("apn", gprsApn);
			data.put("gprs", gprsNetworkState);
			getInfoResult.put(data);
			
			// No listener is involved here, so the id is set right before this one synchronous
			// send.
			callback.setCallbackId(callbackId);
			callback.sendResult(getInfoResult);
			
			result.setCode(0);
			result.setMessage("Success");
		} catch (JSONException e) {
			Log.e(logTag, "getInfo failed: json exception");
			result.setCode(1);
			result.setMessage("Json exception");
			sendResultWithCallbackId(callback, callbackId, 1, "Json exception");
		} catch (SdkException e) {
			Log.e(logTag, "getInfo failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
			sendResultWithCallbackId(callback, callbackId, 4, "Sdk Exception");
		}
		return result;
	}
}
