/*
 * Bridges a JavaScript host to the card reader: exec routes each action name to a method that
 * returns an immediate HermesPluginResult. acquireCardAsync parses the requested cards into type
 * and slot sets plus per-slot Bundles, pushes the config, registers one AcquireCardListener with
 * the caller's callback context and starts a read. The listener's onCardInfo later stops the read,
 * sends the card data or error through that context and clears activeListener. While
 * activeListener is set, new async acquires are refused. tlpParams, slotConfigs, eptType and
 * userExcFlag are fields, so their values carry from one call to the next.
 */
package com.dorsaza.upos.sdk.plugin;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.dorsaza.upos.sdk.card.psam.PsamCardManager;
import com.dorsaza.upos.sdk.card.psam.PsamSlotNoEnum;
import com.dorsaza.upos.sdk.cardslot.CardInfoEntity;
import com.dorsaza.upos.sdk.cardslot.CardSlotManager;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardTypeEnum;
import com.dorsaza.upos.sdk.cardslot.IcSlotOptions;
import com.dorsaza.upos.sdk.cardslot.OnCardInfoListener;
import com.dorsaza.upos.sdk.cardslot.SwipeSlotOptions;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginEntry;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardReader extends HermesPluginEntry {
	private static final String TAG = "CarReader";
	private CardSlotManager cardSlotManager = new CardSlotManager();

	private PsamCardManager psamCardManager = new PsamCardManager();
	/**
	 * Non-null only while an async read is pending; it is the key under which the callback context
	 * is stored, and it is cleared by onCardInfo, stopAcquireCard or a failed readCard.
	 */
	private AcquireCardListener activeListener = null;
	/**
	 * Emptied at the start of every acquireCardAsync, filled by parseTlpData from magstripe
	 * options, then passed to readCard.
	 */
	private Map<String, String> tlpParams = new HashMap<>();
	/**
	 * The JS volMode codes run opposite to the Bundle's icc_vol values: low 2 gives icc_vol 0, mid
	 * 1 gives 1, and high 0 gives 2.
	 */
	private int volModeLowCode = 2;
	private int volModeMidCode = 1;
	private int volModeHighCode = 0;
	/**
	 * JS powerMode codes: 1 maps to icc_speed 1, and 6 maps to icc_speed 0 with PPS disabled.
	 */
	private int speedFastCode = 1;
	private int speedSlowCode = 6;
	/**
	 * -1 means unset, and then exc_icc_device_type is left out of the configs; once a request sets
	 * it, the value stays for later requests that omit it.
	 */
	private int eptType = -1;
	private boolean userExcFlag = true;
	private HashMap<String, String> extraParams;
	private JsCallbackContext callbackContext;
	private SwipeSlotOptions swipeSlotOptions;
	private IcSlotOptions icSlotOptions;

	public CardReader() {
		super("000334baf882b1e1a2f33f17cdc5ab87", "cardreader", "0.1.0");
	}

	@Override
	public HermesPluginResult exec(String instanceId, String action, JSONArray args, JsCallbackContext context) {
		HermesPluginResult result = null;
		if (action.equals("acquireCardAsync")) {
			result = acquireCardAsync(args, context);

		} else if (action.equals("stopAcquireCard")) {
			result = stopAcquireCard(instanceId, args);

		} else if (action.equals("isCardIn")) {
			result = isCardIn(instanceId, args, context);

		} else if (action.equals("acquireCardSync")) {
			result = acquireCardSync(args, context);

		} else {
			result = new HermesPluginResult();
			result.setCode(8);
			result.setMessage("Command not support");
		}

		return result;
	}

	/**
	 * Entries that are not objects or lack "slot" throw JSONException and are skipped, unmapped
	 * names are dropped, and an empty array yields an empty set.
	 */
	private Set<CardSlotTypeEnum> parseSlotTypes(JSONArray slots) {
		Set<CardSlotTypeEnum> slotTypeSet = new HashSet<CardSlotTypeEnum>();
		for (int i = 0; i < slots.length(); ++i) {
			try {
				JSONObject slot = slots.getJSONObject(i);
				String slotType = slot.getString("slot");
				CardSlotTypeEnum cardType = CardNameMapper.toSlotType(slotType);
				if (cardType != null) {
					slotTypeSet.add(cardType);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return slotTypeSet;
	}

	/**
	 * Same skipping rules as parseSlotTypes, but keyed on the "type" field.
	 */
	private Set<CardTypeEnum> parseCardTypes(JSONArray cards) {
		Set<CardTypeEnum> cardTypeSet = new HashSet<CardTypeEnum>();
		for (int i = 0; i < cards.length(); ++i) {
			try {
				JSONObject obj = cards.getJSONObject(i);
				String cardType = obj.getString("type");
				CardTypeEnum cardTypeEnum = CardNameMapper.toCardType(cardType);
				if (cardTypeEnum != null) {
					cardTypeSet.add(cardTypeEnum);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return cardTypeSet;
	}

	/**
	 * Results sent to JS are arrays: the first element is null on success or an error object, and
	 * the second is the card or slot object.
	 */
	class AcquireCardListener implements OnCardInfoListener {
		@Override
		public void onCardInfo(int retCode, CardInfoEntity cardInfoEntity) {
			// The read is stopped first, whatever the outcome, and failures are only logged so the
			// result can still be delivered.
			try {
				Log.e(TAG, "stop read");
				cardSlotManager.stopRead();
			} catch (SdkException e) {
				Log.e(TAG, "stop read failed: sdk exception");
			} catch (CallServiceException e) {
				Log.e(TAG, "stop read failed: call service exception");
			}

			Log.d(TAG, "onCardInfo [arg0: " + retCode + ", arg1: " + cardInfoEntity + "]");

			CardSlotTypeEnum slotType = null;
			String strSlot = null;
			// strSlot stays null when the entity carries no slot type; a chip card then gets "Type
			// dismatch", and a failure reports a null slot.
			if(cardInfoEntity.getmSlotType() != null) {
				slotType = cardInfoEntity.getmSlotType();
				strSlot = CardNameMapper.slotTypeToString(slotType);
			}

			if (retCode == 0) {
				// receive card info
				CardTypeEnum type = cardInfoEntity.getActuralEnterType();

				// Code 1 is sent and the listener is cleared so a new acquire is no longer refused
				// as busy.
				if (type == null) {
					Log.e(TAG, "find card, but card type is null");
					JsCallbackContext context = getContext(this);
					sendResultArray(context, 1, "CardType is null");
					removeContext(this);
					activeListener = null;
					return;
				}

				JsCallbackContext context = null;
				switch (type) {
				// The context is removed before the result is built, so the registration is gone
				// even if building fails; retCode is 0 on this path, so the first element is
				// always null.
				case MAG_CARD: {
					context = getContext(this);
					removeContext(this);
					activeListener = null;

					TrackResultJson cardInfo = buildCardInfo(retCode, cardInfoEntity);
					JSONArray cardInfoJsonArr = new JSONArray();
					cardInfoJsonArr.put(retCode != 0 ? buildCodeObject(retCode) : null);
					// When buildCardInfo fails the array holds only the leading null.
					if (cardInfo != null) {
						cardInfoJsonArr.put(cardInfo);
					}
					context.sendResult(cardInfoJsonArr);
				}
					break;
				case CPUCARD:
				case M1CARD:
				case AT24CXX:
				case AT88SC102:
				case AT88SC1604:
				case AT88SC1608:
				case SLE44X2:
				case SLE44X8:
				case M0CARD:
				// The card object carries type and slot, the card number as "data" for M1 and CPU
				// cards, and getCardOther Base64-encoded as "cardOther".
				case FELICA: {
					context = getContext(this);
					removeContext(this);
					activeListener = null;

					JSONObject cardObj = null;
					JSONArray cardArray = new JSONArray();
					try {
						String cardtype = CardNameMapper.cardTypeToString(type);
						if (type != null && strSlot != null) {
							cardObj = new JSONObject();
							cardObj.put("type", cardtype);
							cardObj.put("slot", strSlot);
							if (type == CardTypeEnum.M1CARD || type == CardTypeEnum.CPUCARD) {
								String uid = cardInfoEntity.getCardNo();
								Log.e(TAG, "find card, cardNo:" + uid);
								if (uid != null && !uid.isEmpty()) {
									cardObj.put("data", uid);
								}
							}

							byte[] atr = cardInfoEntity.getCardOther();
							if (atr != null && atr.length > 0) {
								// Base64.DEFAULT wraps lines and ends with a newline, so the JS
								// side receives that trailing line break.
								String strATR = Base64.encodeToString(atr, Base64.DEFAULT);
								if (strATR != null && !strATR.isEmpty()) {
									cardObj.put("cardOther", strATR);
								}
							}
							// The leading null marks success, giving the same layout as the
							// magstripe result.
							cardArray.put(null);
							cardArray.put(cardObj);
						} else {
							cardArray.put(buildResultObject(1, "Type dismatch"));
						}
						context.sendResult(cardArray);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				default:
					break;

				}
			} else {
				Log.e(TAG, "acquireCard fail");
				JsCallbackContext context = getContext(this);
				// retCode -3 is reported as innerCode 9 and every other non-zero code as 1; for
				// example, -3 on an unknown slot sends [{innerCode:9,...},{slot:null}].
				int retCodes = 1;
				if (-3 == retCode) {
					retCodes = 9;
				}
				JSONArray codes = new JSONArray();
				try {
					JSONObject retCodeobj = new JSONObject();
					retCodeobj.put("innerCode", retCodes);
					retCodeobj.put("message", "AcquireCard fail");
					JSONObject slotSype = new JSONObject();
					slotSype.put("slot", strSlot);
					codes.put(retCodeobj);
					codes.put(slotSype);

					Log.e(TAG, "acquireCard fail slottype:" + slotSype);
					context.sendResult(codes);
					// The context is removed only after a successful send, but activeListener is
					// cleared in all cases.
					removeContext(this);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				activeListener = null;

			}
		}
	};

	/**
	 * Keyed by slot and never cleared: each parse overwrites only the slots it names, so configs
	 * from earlier requests stay in the map and are passed to setConfig again.
	 */
	private Map<CardSlotTypeEnum, Bundle> slotConfigs = new HashMap<CardSlotTypeEnum, Bundle>();

	/**
	 * The card type is added before the slot is checked, so an entry with a known type and an
	 * unknown slot still counts toward cardTypeSet but gets no config.
	 */
	private void parseCardConfigs(JSONArray cards, Set<CardTypeEnum> cardTypeSet, Set<CardSlotTypeEnum> slotTypeSet,
			JsCallbackContext context) {
		Map<CardSlotTypeEnum, Bundle> configMap = new HashMap<CardSlotTypeEnum, Bundle>();
		for (int i = 0; i < cards.length(); ++i) {
			try {
				JSONObject obj = cards.getJSONObject(i);
				String cardType = obj.getString("type");
				CardTypeEnum cardTypeEnum = CardNameMapper.toCardType(cardType);
				if (cardTypeEnum == null) {
					Log.w(TAG, "card type " + cardType + "is unknown");
					continue;
				}

				cardTypeSet.add(cardTypeEnum);
				String slotType = obj.getString("slot");
				CardSlotTypeEnum cardSlotType = CardNameMapper.toSlotType(slotType);
				if (cardSlotType == null) {
					Log.w(TAG, "card slot " + slotType + " is unknown");
					continue;
				}
				slotTypeSet.add(cardSlotType);
				
				// options is optional; without it a Bundle still gets the eptType and user_exc_icc
				// settings.
				JSONObject options = obj.optJSONObject("options");
				Bundle config = new Bundle();

				// lrcFlag defaults to false when absent, and a non-null "data" array is parsed
				// into tlpParams for readCard.
				if (cardType.equals(CardNameMapper.magCardType)) {
					if (options != null) {
						boolean isLRCEnable = options.optBoolean("lrcFlag");
						Log.d(TAG, "acquireCard [ lrcFlag: " + isLRCEnable + " ]");
						config.putBoolean("lrc_check", isLRCEnable);
						
						configMap.put(CardSlotTypeEnum.SWIPE, config);
						if(!options.isNull("data")){
							parseTlpData(options.getJSONArray("data"));
						}
					}

					configMap.put(CardSlotTypeEnum.SWIPE, config);

				}else if (cardType.equals(CardNameMapper.cpuCardType)) {
					if(null != options){
						// Defaults: volMode high (code 0) gives icc_vol 2, and powerMode 0 matches
						// neither speed code, so icc_speed is left unset; an out-of-range volMode
						// such as 5 leaves icc_vol unset.
						int volMode = volModeHighCode;// default
						if(options.has("volMode")){
							volMode = options.getInt("volMode");
						}
						int powerMode = 0;
						if(options.has("powerMode")){
							powerMode =options.getInt("powerMode");
						}
						
						if(volMode == volModeLowCode){
							config.putInt("icc_vol", 0);
						}else if(volMode == volModeMidCode){
							config.putInt("icc_vol", 1);
						}else if(volMode == volModeHighCode){
							config.putInt("icc_vol", 2);
						}
						
						if(powerMode == speedFastCode){
							config.putInt("icc_speed", 1);
						}else if(powerMode == speedSlowCode){
							config.putInt("icc_speed", 0);
							config.putBoolean("icc_support_pps", false);
						}
						
					}
				}
				// Applied to every slot's config, magstripe included.
				int cardeptType_tt = eptType;
				if(-1<cardeptType_tt)
					config.putInt("exc_icc_device_type", cardeptType_tt);
				
				config.putBoolean("user_exc_icc", userExcFlag);

				Log.w(TAG, "card isUserExc " + userExcFlag + " card eptType " + cardeptType_tt);
				
				// "common" is forwarded as a JSON string only when it is a non-empty object.
				String extraConfig = "";
				if(null != options && !options.isNull("common")){
					JSONObject common = options.optJSONObject("common");
					if (common != null && common.length() > 0) {
						extraConfig = common.toString();
					}
				}
				
				if (!TextUtils.isEmpty(extraConfig)) {
					config.putString("common", extraConfig);
				}
				
				// A JSONException, for example a non-integer volMode, skips the store, but the
				// type and slot added above remain in the sets.
				slotConfigs.put(cardSlotType, config);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Fills the caller's map instead of a field. Only CPU entries that have options get a Bundle,
	 * and here volMode and powerMode are required: a missing one throws, skipping the config while
	 * the type and slot stay added.
	 */
	private void parsePsamConfigs(JSONArray cards, Set<CardTypeEnum> cardTypeSet, Set<PsamSlotNoEnum> slotTypeSet,
			Map<PsamSlotNoEnum, Bundle> configMap) {
		for (int i = 0; i < cards.length(); ++i) {
			try {
				JSONObject obj = cards.getJSONObject(i);
				String cardType = obj.getString("type");
				CardTypeEnum cardTypeEnum = CardNameMapper.toCardType(cardType);
				if (cardTypeEnum == null) {
					Log.w(TAG, "card type " + cardType + "is unknown");
					continue;
				}

				cardTypeSet.add(cardTypeEnum);
				String slotType = obj.getString("slot");
				PsamSlotNoEnum psamSlotType = CardNameMapper.toPsamSlotNo(slotType);
				if (psamSlotType == null) {
					Log.w(TAG, "card slot " + slotType + " is unknown");
					continue;
				}
				slotTypeSet.add(psamSlotType);

				JSONObject options = obj.optJSONObject("options");
				if (options == null) {
					continue;
				}

				if (cardType.equals(CardNameMapper.cpuCardType)) {
					
					int volMode = options.getInt("volMode");
					int powerMode = options.getInt("powerMode");
					Bundle config = new Bundle();
					
					if (volMode == volModeLowCode) {
						config.putInt("icc_vol", 0);
					} else if (volMode == volModeMidCode) {
						config.putInt("icc_vol", 1);
					} else if (volMode == volModeHighCode) {
						config.putInt("icc_vol", 2);
					}

					if (powerMode == speedFastCode) {
						config.putInt("icc_speed", 1);
					} else if (powerMode == speedSlowCode) {
						config.putInt("icc_speed", 0);
						config.putBoolean("icc_support_pps", false);
					}

					String extraConfig = "";
					if(null != options && !options.isNull("common")){
						JSONObject common = options.optJSONObject("common");
						if (common != null && common.length() > 0) {
							extraConfig = common.toString();
						}
					}
					
					if (!TextUtils.isEmpty(extraConfig)) {
						config.putString("common", extraConfig);
					}

					configMap.put(psamSlotType, config);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A pending callback is answered with code 3 "Canceled" before the read stops; removePlugin
	 * runs only if stopRead succeeds, and the listener is cleared even when it throws.
	 */
	private HermesPluginResult stopAcquireCard(String instanceId, JSONArray args) {
		HermesPluginResult result = new HermesPluginResult();
		if (activeListener != null) {
			JsCallbackContext context = getContext(activeListener);
			sendResultArray(context, 3, "Canceled");
		}
		try {
			cardSlotManager.stopRead();
			removePlugin(instanceId);
		} catch (SdkException e) {
			Log.e(TAG, "stop read fail: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(TAG, "stop read fail: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
		}
		removeContext(activeListener);
		activeListener = null;
		return result;
	}

	/**
	 * Checks only for an IC card; the boolean is returned as the string "true" or "false".
	 */
	private HermesPluginResult isCardIn(String instanceId, JSONArray args, JsCallbackContext context) {
		HermesPluginResult result = new HermesPluginResult();
		try {
			boolean isCardIn = cardSlotManager.checkIcCardExist();
			result.setData(String.valueOf(isCardIn));
			result.setCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setCode(5);
			result.setMessage("Call Service Exception");
		}

		return result;
	}

	/**
	 * args[0] is the callback id, args[1] the card array, and the optional args[2] holds timeout,
	 * eptType and isUserExc.
	 */
	private HermesPluginResult acquireCardAsync(JSONArray args, JsCallbackContext context) {
		HermesPluginResult result = new HermesPluginResult();
		String callbackId = null;
		if (null != activeListener) {
			result.setCode(1);
			result.setMessage("card slot is busy");
			Log.e(TAG, "acquireCardAsync failed: card slot is busy");
			return result;
		}
		// 参数解析
		JSONArray cards = null;
		JSONObject param = null;
		try {
			callbackId = args.getString(0);
			cards = args.getJSONArray(1);
		} catch (JSONException e) {
			Log.e(TAG, "acquireCardAsync failed: bad param");
			// The callback is notified only when args[0] was read and args[1] failed.
			if (callbackId != null) {
				sendResultWithCallbackId(context, callbackId, 2, "Bad param");
			}
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}

		param = args.optJSONObject(2);
		int timeout = 0;
		if (null != param) {
			try {
				// A JSON error resets timeout to 0, but eptType or userExcFlag values already read
				// are kept.
				timeout = param.isNull("timeout") ? 0 : param.getInt("timeout");
				if (!param.isNull("eptType")){
					eptType = param.getInt("eptType");
				}
				if (!param.isNull("isUserExc")) {
					userExcFlag = param.getBoolean("isUserExc");
				}
			} catch (JSONException e) {
				timeout = 0;
			}
		}

		try {
			// 参数解析
			Set<CardTypeEnum> cardTypeSet = new HashSet<CardTypeEnum>();
			Set<CardSlotTypeEnum> slotTypeSet = new HashSet<CardSlotTypeEnum>();
			// Cleared before parsing so magstripe data from an earlier request is not sent with
			// this read.
			tlpParams.clear();
			parseCardConfigs(cards, cardTypeSet, slotTypeSet, context);
			if (cardTypeSet.isEmpty()) {
				Log.e(TAG, "acquireCardAsync failed: unknown card type");
				sendResultWithCallbackId(context, callbackId, 2, "unknown card type");
				result.setCode(2);
				result.setMessage("unknown card type");
				return result;
			}
			if (slotTypeSet.isEmpty()) {
				Log.e(TAG, "acquireCardAsync failed: unknown slot type");
				sendResultWithCallbackId(context, callbackId, 2, "unknown slot type");
				result.setCode(2);
				result.setMessage("unknown slot type");
				return result;
			}
			// 设置一些配置参数
			if (!slotConfigs.isEmpty()) {
				if (!cardSlotManager.setConfig(slotConfigs)) {
					Log.e(TAG, "set config fail");
					sendResultWithCallbackId(context, callbackId, 1, "set config fail");
					result.setCode(1);
					result.setMessage("set config fail");
					return result;
				}
			}

			// The context is stored under the listener before readCard, so a result that arrives
			// quickly finds its context.
			context.setCallbackId(callbackId);
			activeListener = new AcquireCardListener();
			putContext(activeListener, context);
			cardSlotManager.readCard(slotTypeSet, cardTypeSet, timeout, activeListener, tlpParams);
			result.setCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			// The registration is undone so the busy check does not block later requests.
			removeContext(activeListener);
			activeListener = null;
			Log.e(TAG, "acquireCardAsync failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
			sendResultWithCallbackId(context, callbackId, 4, "Sdk Exception");
		} catch (CallServiceException e) {
			removeContext(activeListener);
			activeListener = null;
			Log.e(TAG, "acquireCardAsync failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
			sendResultWithCallbackId(context, callbackId, 5, "Call Service Exception");
		}
		return result;
	}

	/**
	 * args[0] is the card array. Only PSAM slot configs are parsed and pushed to the PSAM manager;
	 * no card is read and no callback is sent.
	 */
	private HermesPluginResult acquireCardSync(JSONArray args, JsCallbackContext context) {
		HermesPluginResult result = new HermesPluginResult();
		JSONArray cards = null;
		try {
			cards = args.getJSONArray(0);
		} catch (JSONException e) {
			Log.e(TAG, "acquireCardSync failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}

		try {
			Set<CardTypeEnum> cardTypeSet = new HashSet<CardTypeEnum>();
			Set<PsamSlotNoEnum> slotTypeSet = new HashSet<PsamSlotNoEnum>();
			Map<PsamSlotNoEnum, Bundle> configMap = new HashMap<PsamSlotNoEnum, Bundle>();
			parsePsamConfigs(cards, cardTypeSet, slotTypeSet, configMap);
			if (cardTypeSet.isEmpty()) {
				Log.e(TAG, "acquireCardSync failed: unknown card type");
				result.setCode(2);
				result.setMessage("unknown card type");
				return result;
			}
			if (slotTypeSet.isEmpty()) {
				Log.e(TAG, "acquireCardSync failed: unknown slot type");
				result.setCode(2);
				result.setMessage("unknown slot type");
				return result;
			}
			if (!configMap.isEmpty()) {
				if (!psamCardManager.setConfig(configMap)) {
					Log.e(TAG, "set config fail");
					result.setCode(1);
					result.setMessage("set config fail");
					return result;
				}
			}

			result.setCode(0);
			result.setMessage("Success");
		} catch (SdkException e) {
			Log.e(TAG, "acquireCardSync failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			result.setCode(5);
			Log.e(TAG, "acquireCardSync failed: call service exception");
			result.setMessage("Call Service Exception");
		}
		return result;
	}
	
	/**
	 * Each object needs rnd_Val, order_no and mkey_idx, and later objects overwrite the same keys.
	 * rnd_Val is stored before the others are read, so an object missing order_no updates only
	 * rnd_Val.
	 */
	private Map<String, String> parseTlpData(JSONArray dataarray) {
		Log.w(TAG, "parseTlpData start ");
		for (int i = 0; i < dataarray.length(); ++i) {
			try {
				JSONObject obj = dataarray.getJSONObject(i);
				Log.w(TAG, "parseTlpData dataObj: "+new Gson().toJson(obj));
				String amount = obj.getString("rnd_Val");
				Log.w(TAG, "parseTlpData amount: "+amount);
				tlpParams.put("rnd_Val", amount);
				String order = obj.getString("order_no");
				Log.w(TAG, "parseTlpData order: "+order);
				int mKeyId = obj.getInt("mkey_idx");
				Log.w(TAG, "parseTlpData mKeyId: "+mKeyId);
				tlpParams.put("order_no", String.valueOf(order));
				Log.w(TAG, "parseTlpData String mKeyId: "+String.valueOf(mKeyId));
				tlpParams.put("mkey_idx", mKeyId + "");
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return tlpParams;
	}

	/**
	 * Each track's bytes, in the platform default charset, are Base64-encoded and stored with
	 * their validity result, and null tracks stay null; a JSONException yields null.
	 */
	private TrackResultJson buildCardInfo(int retCode, CardInfoEntity cardInfoEntity) {
		TrackResultJson trackResultJson = new TrackResultJson();
		String track1 = cardInfoEntity.getTk1();
		String track2 = cardInfoEntity.getTk2();
		String track3 = cardInfoEntity.getTk3();
		try {
			trackResultJson.setType(CardNameMapper.magCardType);
			trackResultJson.setSlot(CardNameMapper.swipeSlot);
			trackResultJson.putTrackInfo("track1", track1 != null ? Base64.encodeToString(track1.getBytes(), Base64.DEFAULT) : null, cardInfoEntity.getTk1ValidResult());
			trackResultJson.putTrackInfo("track2", track2 != null ? Base64.encodeToString(track2.getBytes(), Base64.DEFAULT) : null, cardInfoEntity.getTk2ValidResult());
			trackResultJson.putTrackInfo("track3", track3 != null ? Base64.encodeToString(track3.getBytes(), Base64.DEFAULT) : null, cardInfoEntity.getTk3ValidResult());
			trackResultJson.putData();
			return trackResultJson;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
}
