/*
 * Bridges JavaScript plugin calls to an M1 card through M1CardManager. doCardAction sends an
 * action name to authenticate, readBlock, writeBlock or operateBlock. Each handler reads
 * positional JSON arguments, calls the manager and reports a numeric code and message in a
 * HermesPluginResult. powerOn must run first, because it creates the manager and the operation
 * table these handlers use. Binary values cross the boundary as Base64 strings in both directions.
 * In every handler, code 2 marks bad arguments, 4 an SdkException and 5 a CallServiceException.
 */
package com.dorsaza.upos.sdk.plugin;

import android.util.Base64;
import android.util.Log;

import com.dorsaza.upos.sdk.card.m1.AuthEntity;
import com.dorsaza.upos.sdk.card.m1.BlockEntity;
import com.dorsaza.upos.sdk.card.m1.KeyTypeEnum;
import com.dorsaza.upos.sdk.card.m1.M1CardManager;
import com.dorsaza.upos.sdk.card.m1.OperateTypeEnum;
import com.dorsaza.upos.sdk.cardslot.CardSlotTypeEnum;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.sdk.hermes.HermesPluginResult;
import com.dorsaza.upos.sdk.hermes.JsCallbackContext;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

public class M1Card extends BaseCard {
	private static final String TAG = "M1Card";
	
	private M1CardManager cardManager;
	
	/**
	 * Starts at -1 through the instance initializer and is replaced by CardNameMapper's current
	 * slot on each powerOn call.
	 */
	private int slotIndex;
	
	private CardSlotTypeEnum cardSlotType;
	
	/**
	 * Maps JavaScript operation names to OperateTypeEnum values; it stays null until powerOn
	 * passes its slot-type check.
	 */
	private HashMap<String, OperateTypeEnum> operateTypeMap;
	
	{
		slotIndex = -1;
	}

	/**
	 * Action names are matched exactly and case-sensitively, and "authority" is routed to
	 * authenticate. An unknown name yields code 8 without touching the card.
	 */
	@Override
	public HermesPluginResult doCardAction(String action, JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = null;
		if (action.equals("authority")) {
			result = authenticate(args, callbackContext);
		} else if (action.equals("readBlock")) {
			result = readBlock(args, callbackContext);
		} else if (action.equals("writeBlock")) {
			result = writeBlock(args, callbackContext);
		} else if (action.equals("operateBlock")) {
			result = operateBlock(args, callbackContext);
		} else {
			result = new HermesPluginResult();
			result.setCode(8);
			result.setMessage("Command not support");
		}
		
		return result;
	}
	/**
	 * Returns 2 when the name maps to no slot type. cardSlotType and slotIndex are overwritten
	 * before that check, but the manager and map from any earlier successful powerOn are kept. On
	 * success, a fresh manager and map replace the old ones.
	 */
	@Override
	public int powerOn(String name, byte[] cardData) {
		cardSlotType = CardNameMapper.toSlotType(name);
		slotIndex = CardNameMapper.getCurrentSlot();
		
		if (cardSlotType == null) {
			return 2;
		}
		cardManager = new M1CardManager();
		initOperateTypeMap();
		return 0;
	}
	
	private void initOperateTypeMap() {
		operateTypeMap = new HashMap<String, OperateTypeEnum>();
		operateTypeMap.put("INCREMENT", OperateTypeEnum.PLUS);
		operateTypeMap.put("DECREMENT", OperateTypeEnum.SUB);
		operateTypeMap.put("RESTORE", OperateTypeEnum.BACKUP);
	}
	
	/**
	 * Accepts only the exact strings "TYPEA" and "TYPEB". Anything else yields null, which
	 * authenticate reports as "Bad param".
	 */
	private KeyTypeEnum toKeyType(String keyTypeName) {
		if (keyTypeName.equals("TYPEA")) {
			return KeyTypeEnum.KEY_A;
		} else if (keyTypeName.equals("TYPEB")) {
			return KeyTypeEnum.KEY_B;
		} else {
			return null;
		}
	}

	/**
	 * Expects args as [serial number, key type name, block number, Base64 key]. A malformed Base64
	 * key makes Base64.decode throw IllegalArgumentException, which shares the code-2 path with
	 * JSON errors. Success sets code 0 with no message, and any nonzero manager code collapses to
	 * 1 "Fail".
	 */
	private HermesPluginResult authenticate(JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		String serialNo;
		int blkNo;
		String keyType;
		KeyTypeEnum type;
		String keyValue;
		byte[] pwd;
		try {
			serialNo = args.getString(0);
			keyType = args.getString(1);
			blkNo = args.getInt(2);
			keyValue = args.getString(3);
			pwd = Base64.decode(keyValue, Base64.DEFAULT);
		} catch (JSONException | IllegalArgumentException e) {
			Log.e(TAG, "authority failed: Bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		if (keyValue == null) {
			Log.e(TAG, "authority failed: serial number is null");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		type = toKeyType(keyType);
		if (type == null) {
			Log.e(TAG, "authority failed: unknown key type");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		AuthEntity entity = new AuthEntity();		
		entity.setSerialNo(serialNo);
		entity.setKeyType(type);
		entity.setBlkNo(blkNo);
		entity.setPwd(pwd);
		try {
			int retCode = cardManager.authority(entity);
			if (retCode == 0) {
				result.setCode(0);
			} else {
				result.setCode(1);
				result.setMessage("Fail");
			}
		} catch (SdkException e) {
			Log.e(TAG, "authority failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(TAG, "authority failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
		}
		
		return result;
	}
	
	/**
	 * Expects args as [block number]. On success, the manager has filled the entity's block bytes,
	 * and these are returned Base64-encoded in data. With Base64.DEFAULT the string gains line
	 * breaks, including a trailing newline. A nonzero manager code is passed through unchanged as
	 * the result code.
	 */
	private HermesPluginResult readBlock(JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		int blkNo;
		try {
			blkNo = args.getInt(0);
		} catch (JSONException e) {
			Log.e(TAG, "readBlock failed: Bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		BlockEntity entity = new BlockEntity();
		entity.setBlkNo(blkNo);
		try {
			int retCode = cardManager.readBlock(entity);
			if (retCode == 0) {
				result.setCode(0);
				result.setMessage("Success");
				result.setData(Base64.encodeToString(entity.getBlkData(), Base64.DEFAULT));
			} else {
				Log.e(TAG, "readBlock failed: retCode=" + retCode);
				result.setCode(retCode);
				result.setMessage("readBlock fail");
			}
		} catch (SdkException e) {
			Log.e(TAG, "readBlock failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(TAG, "readBlock failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
		}
		
		return result;
	}
	
	/**
	 * Expects args as [block number, Base64 data]. The decoded bytes go to the manager with no
	 * length check here, so block-size rules are left to the manager. A nonzero manager code is
	 * passed through unchanged.
	 */
	private HermesPluginResult writeBlock(JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		int blkNo;
		String blkData;
		byte[] data;
		try {
			blkNo = args.getInt(0);
			blkData = args.getString(1);
			data = Base64.decode(blkData, Base64.DEFAULT);
		} catch (JSONException | IllegalArgumentException e) {
			Log.e(TAG, "writeBlock failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		BlockEntity entity = new BlockEntity();
		entity.setBlkNo(blkNo);
		entity.setBlkData(data);
		try {
			int retCode = cardManager.writeBlock(entity);
			if (retCode == 0) {
				result.setCode(0);
				result.setMessage("Success");
			} else {
				Log.e(TAG, "writeBlock failed: retCode=" + retCode);
				result.setCode(retCode);
				result.setMessage("writeBlock fail");
			}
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
	 * Expects args as [operation name, block number, value, Base64 data]. For example, "INCREMENT"
	 * selects PLUS; an unmatched name such as "increment" returns code 2 "unknown operate type"
	 * before anything is decoded.
	 */
	private HermesPluginResult operateBlock(JSONArray args, JsCallbackContext callbackContext) {
		HermesPluginResult result = new HermesPluginResult();
		String operateName;
		int blkNo;
		int value;
		String blkData;
		try {
			operateName = args.getString(0);
			blkNo = args.getInt(1);
			value = args.getInt(2);
			blkData = args.getString(3);
		} catch (JSONException e) {
			Log.e(TAG, "operateBlock failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		if (blkData == null) {
			Log.e(TAG, "operateBlock failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
			return result;
		}
		OperateTypeEnum operateType = operateTypeMap.get(operateName);
		if (operateType == null) {
			Log.e(TAG, "operateBlock failed: unknown operate type");
			result.setCode(2);
			result.setMessage("unknown operate type");
			return result;
		}
		try {
			// Decoding happens inside this try, so bad Base64 is caught by the
			// IllegalArgumentException branch below and reported as code 2.
			byte[] data = Base64.decode(blkData, Base64.DEFAULT);
			int retCode = cardManager.operateBlock(operateType, blkNo, value, data);
			if (retCode == 0) {
				result.setCode(0);
				result.setMessage("Success");
			} else {
				Log.e(TAG, "operateBlock failed: retCode=" + retCode);
				result.setCode(retCode);
				result.setMessage("operateBlock fail");
			}
		} catch (IllegalArgumentException e) {
			Log.e(TAG, "operateBlock failed: bad param");
			result.setCode(2);
			result.setMessage("Bad param");
		} catch (SdkException e) {
			Log.e(TAG, "operateBlock failed: sdk exception");
			result.setCode(4);
			result.setMessage("Sdk Exception");
		} catch (CallServiceException e) {
			Log.e(TAG, "operateBlock failed: call service exception");
			result.setCode(5);
			result.setMessage("Call Service Exception");
		}
		
		return result;
	}

	
}
