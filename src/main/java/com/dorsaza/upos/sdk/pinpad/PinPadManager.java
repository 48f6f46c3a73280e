package com.dorsaza.upos.sdk.pinpad;

import android.os.Bundle;
import android.util.Log;

import com.dorsaza.upos.sdk.SdkEntity;
import com.dorsaza.upos.sdk.action.Action;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction;
import com.dorsaza.upos.sdk.action.base.DeviceServiceAction.LoginState;
import com.dorsaza.upos.sdk.action.pinpad.CalMacAction;
import com.dorsaza.upos.sdk.action.pinpad.CalcTusnCKVAction;
import com.dorsaza.upos.sdk.action.pinpad.CalcWorkKeyCheckValueAction;
import com.dorsaza.upos.sdk.action.pinpad.ClearDisplayAction;
import com.dorsaza.upos.sdk.action.pinpad.DeleteMainKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.DesActionEnum;
import com.dorsaza.upos.sdk.action.pinpad.DesByPlainKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.DesByTmsKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.DesEncryptAction;
import com.dorsaza.upos.sdk.action.pinpad.FormatAction;
import com.dorsaza.upos.sdk.action.pinpad.GenerateDeviceKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.GetDeviceKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.GetDiversifiedDecryptDataAction;
import com.dorsaza.upos.sdk.action.pinpad.GetDiversifiedEncryptDataAction;
import com.dorsaza.upos.sdk.action.pinpad.GetKsnAction;
import com.dorsaza.upos.sdk.action.pinpad.GetPosPublicKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.GetRandomAction;
import com.dorsaza.upos.sdk.action.pinpad.GetTextAction;
import com.dorsaza.upos.sdk.action.pinpad.GetTidSnEncryptAction;
import com.dorsaza.upos.sdk.action.pinpad.IncreaseKsnAction;
import com.dorsaza.upos.sdk.action.pinpad.InitPedModuleAction;
import com.dorsaza.upos.sdk.action.pinpad.InnerOnlinePinAction;
import com.dorsaza.upos.sdk.action.pinpad.IsInputtingAction;
import com.dorsaza.upos.sdk.action.pinpad.LoadKeyByComAction;
import com.dorsaza.upos.sdk.action.pinpad.OuterOnlinePinAction;
import com.dorsaza.upos.sdk.action.pinpad.PpDispTextAction;
import com.dorsaza.upos.sdk.action.pinpad.SetMasterKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.SetPinPadInfoAction;
import com.dorsaza.upos.sdk.action.pinpad.StopInputAction;
import com.dorsaza.upos.sdk.action.pinpad.TidSNEncryptAction;
import com.dorsaza.upos.sdk.action.pinpad.WriteMKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.WritePlainDesKeyAction;
import com.dorsaza.upos.sdk.action.pinpad.WriteWkeyAction;
import com.dorsaza.upos.sdk.exception.CallServiceException;
import com.dorsaza.upos.sdk.exception.SdkException;
import com.dorsaza.upos.uapi.device.pinpad.PinPadMode;

import java.util.Map;

/**
 * Define the method of PinPad.
 */
public class PinPadManager implements SdkEntity {

	// --------------- private properties -----------------
	private static final String LOG_TAG = "PinPadManager";

	/**
	 * Set to true only by a successful initPedModule(). Nothing in this class sets it back to
	 * false. After one init succeeds, later failing inits leave the manager usable with the
	 * earlier type. Every public method except initPedModule() checks this flag after the login
	 * check. The flag lives on the instance, so a new PinPadManager starts uninitialised.
	 */
	private boolean inited = false;

	/**
	 * Holds the type from the last successful initPedModule(). It is assigned together with inited
	 * and only from a non-null argument, so it is never null while inited is true. getPin() picks
	 * the inner or outer PIN action from it, and ppDispText() and ppScrClr() accept only OUTER.
	 */
	private PinPadTypeEnum pinPadType;

	/**
	 * To check if the pin keyboard is inputting. Return true if it is
	 * inputting, false if not.
	 */
	private boolean isInputting() throws CallServiceException {
		// This asks the service on every call rather than caching a value. Each caller therefore
		// pays one service round trip here. Each caller may also get CallServiceException from
		// this call before its own arguments are validated.
		Action action = new IsInputtingAction();
		action.execute(null);
		return (Boolean)action.getRet();
	}

	/**
	 * To initialize PIN pad module. Must call <code>initPedModule()</code>
	 * before calling the other PIN pad methods (<code>writeMKey()</code>,
	 * <code>writeWkey()</code>, <code>getPin()</code>, <code>calMac()</code>,
	 * <code>desEncrypt()</code>, etc).<br>
	 * Can not call <code>setPinpadInfo()</code> with a non-empty bundle before
	 * calling <code>initPedModule()</code>.<br>
	 * 
	 * @param type
	 *            PIN pad mode type
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if the parameter is null or service did
	 *             not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 * @see #setPinpadInfo(Bundle bundle)
	 */
	public int initPedModule(PinPadTypeEnum type) throws SdkException,
			CallServiceException {
		// check the device login status
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			// Reached when the device service has no instance or is not LOGINED. The same check
			// opens every public method, so no PIN pad call reaches the service before login.
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in initPedModule");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// A null type is rejected only after the login check, and both cases throw the same
		// SdkException.
		if (type == null) {
			throw new SdkException();
		}

		Action action = new InitPedModuleAction(type);
		action.execute(null);
		int ret = (Integer)action.getRet();
		// Only a zero result records state. A non-zero code is returned to the caller and leaves
		// inited and pinPadType as they were. For example, a successful INNER init followed by a
		// failing OUTER init keeps the manager on INNER.
		if (ret == 0) {
			inited = true;
			pinPadType = type;
		}
		return ret;
	}

	/**
	 * To load the main key through the COM port.
	 * 
	 * @param portNo
	 *            The COM port No.
	 * @param keyType
	 *            The type of the main key. Please refer to 
	 *            the type of <code>MainKeyTypeEnum</code>.
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if the port No. is negative, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int loadKeyByCom(int portNo, MainKeyTypeEnum keyType)
			throws SdkException, CallServiceException {
		// The checks run in a fixed order: login, init, not inputting, then arguments. An invalid
		// port is only reported once the first three pass.
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in loadKeyByCom");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		if (isInputting()) {
			Log.e(LOG_TAG, "could not loadKeyByCom when is inputing");
			throw new SdkException();
		}

		// Port 0 is accepted and only negative numbers are rejected. keyType is passed on
		// unchecked, including null.
		if (portNo < 0) {
			Log.e(LOG_TAG, "portNo is " + portNo);
			throw new SdkException();
		}
		Action action = new LoadKeyByComAction(portNo, keyType);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To write master key to PIN pad.
	 * 
	 * @param mainKey
	 *            The main key information entity, including: key value, key
	 *            index, etc. Pls. refer to <code>MainKeyEntity</code>.
	 * @param useKek
	 *            Whether the key is encrypted by the key encryption key.
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int writeMKey(MainKeyEntity mainKey, boolean useKek)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in writeMKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		if (isInputting()) {
			Log.e(LOG_TAG, "could not writeMKey when is inputing");
			throw new SdkException();
		}
		// The declared length may be shorter than the buffer but not longer. A 24-byte array with
		// keyDataLen 16 passes, while an 8-byte array with keyDataLen 16 throws. A negative
		// keyDataLen always passes this test.
		if (mainKey == null || mainKey.getKeyData() == null
				|| mainKey.getKeyData().length < mainKey.getKeyDataLen()
				|| mainKey.getKeyIdx() < 0) {
			throw new SdkException();
		}

		Action action = new WriteMKeyAction(mainKey, useKek);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * Same as writeMKey(MainKeyEntity, boolean), but with the KEK index passed explicitly to the
	 * action.
	 */
	public int writeMKey(MainKeyEntity mainKey, int kekIndex, boolean useKek)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in writeMKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		if (isInputting()) {
			Log.e(LOG_TAG, "could not writeMKey when is inputing");
			throw new SdkException();
		}
		// Unlike the two-argument overload, this one checks kekIndex and does not check mainKey's
		// own key index.
		if (mainKey == null || mainKey.getKeyData() == null
				|| mainKey.getKeyData().length < mainKey.getKeyDataLen()
				|| kekIndex < 0) {
			throw new SdkException();
		}

		Action action = new WriteMKeyAction(mainKey, kekIndex, useKek);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To delete the main key with the given index.
	 *
	 * @param mkIdx
	 *            The index of main key.
	 * @return <code>true</code> if delete successfully; otherwise return
	 *         <code>false</code>.
	 * @throws SdkException
	 *             Throw the exception if the index is negative, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public boolean deleteMKey(int mkIdx) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in writeMKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		if (isInputting()) {
			Log.e(LOG_TAG, "could not writeMKey when is inputing");
			throw new SdkException();
		}
		// Index 0 is accepted and only negative indexes are rejected.
		if (mkIdx < 0) {
			Log.e(LOG_TAG, "mkIndex is " + mkIdx + " in deleteMKey");
			throw new SdkException();
		}

		Action action = new DeleteMainKeyAction(mkIdx);
		action.execute(null);
		// Unlike the write methods, the result is a boolean and not an error code.
		return (Boolean)action.getRet();
	}

	/**
	 * To write work Key to PIN pad.
	 *
	 * @param wKeyEntity
	 *            The work key information entity, including: key value, key
	 *            index, main key index etc. Please refer to <code>
	 *            WorkKeyEntity</code>.<br>
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 * @see #writePlainDesKey(DesKeyEntity desKeyEntity)
	 */
	public int writeWkey(WorkKeyEntity wKeyEntity) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in writeWkey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		if (isInputting()) {
			Log.e(LOG_TAG, "could not writeWkey when is inputing");
			throw new SdkException();
		}
		// Only the main key index is range-checked. The work key's own index is not validated
		// before the write.
		if (wKeyEntity == null || wKeyEntity.getKeyData() == null
				|| wKeyEntity.getKeyData().length < wKeyEntity.getKeyDataLen()
				|| wKeyEntity.getmKeyIdx() < 0) {
			throw new SdkException();
		}

		Action action = new WriteWkeyAction(wKeyEntity);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To calculate the checking value of the work key.
	 * 
	 * @param workKey
	 *            The work key information entity, including: key value, key
	 *            index, main key index etc. Please refer to <code>
	 *            WorkKeyEntity</code>.
	 * @return Checking value of work key
	 * @throws SdkException
	 *             Throw the exception if the parameter is invalid, the PIN pad
	 *             is not initialized, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public byte[] calcWKeyCheckValue(WorkKeyEntity workKey) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in calcWKeyCheckValue");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// Unlike writeWkey() and calMac(), this method does not refuse to run while the pad is
		// inputting.
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		// Only the entity and its main key index are checked. The key data and its length are not
		// inspected here.
		if (workKey == null || workKey.getmKeyIdx() < 0) {
			throw new SdkException();
		}

		Action action = new CalcWorkKeyCheckValueAction(workKey);
		action.execute(null);
		return (byte[])action.getRet();

	}

	/**
	 * To calculate MAC of the original data with the work key.
	 *
	 * @param wKeyEntity
	 *            The work key information entity, including: key value, key
	 *            index, main key index etc. Please refer to <code>
	 *            WorkKeyEntity</code>.
	 * @param macEntity
	 *            macEntity include the original data <code>orgData</code> ,
	 *            original data length <code>orgDataLen</code>.
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int calMac(WorkKeyEntity wKeyEntity, MacEntity macEntity)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in calMac");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		if (isInputting()) {
			Log.e(LOG_TAG, "could not calMac when is inputing");
			throw new SdkException();
		}
		// The same length rule applies to the data. A 16-byte orgData with orgDataLen 10 passes,
		// while orgDataLen 20 throws.
		if (wKeyEntity == null || wKeyEntity.getmKeyIdx() < 0
				|| macEntity == null || macEntity.getOrgData() == null
				|| macEntity.getOrgData().length < macEntity.getOrgDataLen()) {
			throw new SdkException();
		}

		Action action = new CalMacAction(wKeyEntity, macEntity);
		action.execute(null);
		return (Integer)action.getRet();

	}

	/**
	 * To write plain DES key to PIN pad.
	 *
	 * @param desKeyEntity
	 *            The key information entity, including: key value, key index,
	 *            key length etc. Please refer to <code>
	 *            DesKeyEntity</code>.
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if the parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 * @see #writeWkey(WorkKeyEntity wKeyEntity)
	 */
	public int writePlainDesKey(DesKeyEntity desKeyEntity) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in writePlainDesKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// The pad must not be inputting. This also applies when the call comes from
		// desEncryptByPlainKey() or desDecryptByPlainKey() with writeKeyFirst set.
		if (isInputting()) {
			Log.e(LOG_TAG, "could not writePlainDesKey when is inputing");
			throw new SdkException();
		}
		// The same buffer rule as the other key writes applies. The key array may be longer than
		// keyLen, but not shorter.
		if (desKeyEntity == null || desKeyEntity.getIndex() < 0
				|| desKeyEntity.getKey() == null
				|| desKeyEntity.getKey().length < desKeyEntity.getKeyLen()) {
			throw new SdkException();
		}

		Action action = new WritePlainDesKeyAction(desKeyEntity);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To encrypt the original data with the work key. The encrypt type
	 * must be DES, TDES or SM4.
	 *
	 * @param wKeyEntity
	 *            The work key information entity, including: key value, key
	 *            index, main key index etc. Please refer to <code>
	 *            WorkKeyEntity</code>.
	 * @param desEntity
	 *            Including the original data <code>orgData</code> & encrypt
	 *            type <code>desType</code> in desEntity. Please refer to
	 *            <code>DesEntity</code>.
	 * @return If success return <code>0</code>, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int desEncrypt(WorkKeyEntity wKeyEntity, DesEntity desEntity)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in desEncryptByPlainKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not desEncryptByPlainKey when is inputing");
			throw new SdkException();
		}
		// SM4 is accepted here, while the plain-key and TMS-key variants allow only DES and TDES.
		// A null desType matches none of the three and is rejected.
		if (wKeyEntity == null || wKeyEntity.getmKeyIdx() < 0
				|| desEntity == null || desEntity.getOrgData() == null
				|| desEntity.getOrgData().length < desEntity.getOrgDataLen()
				|| !(desEntity.getDesType() == EncryptTypeEnum.DES || desEntity
						.getDesType() == EncryptTypeEnum.TDES || desEntity
						.getDesType() == EncryptTypeEnum.SM4)) {
			throw new SdkException();
		}

		Action action = new DesEncryptAction(wKeyEntity, desEntity);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To encrypt the original data with plain DES key. The encrypt type must
	 * be DES or TDES.
	 *
	 * @param desKeyEntity
	 *            The key information entity, including: key value, key index.
	 *            Please refer to <code> DesKeyEntity</code>.
	 * @param desEntity
	 *            Including the original data <code>orgData</code> & encrypt
	 *            type <code>desType</code> in desEntity.
	 *            Pls. refer to <code>DesEntity</code>.
	 * @param writeKeyFirst
	 *            Whether to write the key by <code>writePlainDesKey()</code>
	 *            first.
	 * @return If success return 0, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int desEncryptByPlainKey(DesKeyEntity desKeyEntity,
			DesEntity desEntity, boolean writeKeyFirst) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in desEncryptByPlainKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not desEncryptByPlainKey when is inputing");
			throw new SdkException();
		}
		// The key bytes are not checked here. They are validated by writePlainDesKey() only when
		// writeKeyFirst is true. Otherwise only the key index is checked, and the key is expected
		// to be in the pad already at that index.
		if (desEntity == null || desKeyEntity == null
				|| desKeyEntity.getIndex() < 0
				|| desEntity.getOrgData() == null
				|| desEntity.getOrgData().length < desEntity.getOrgDataLen()
				|| !(desEntity.getDesType() == EncryptTypeEnum.DES || desEntity
						.getDesType() == EncryptTypeEnum.TDES)) {
			throw new SdkException();
		}
		// writePlainDesKey() repeats the login, init and inputting checks and adds its own key
		// checks, so an exception there stops before any encryption. A non-zero code from the
		// write is returned unchanged. The caller then cannot tell whether the write or the
		// encryption produced it.
		if (writeKeyFirst) {
			int ret = writePlainDesKey(desKeyEntity);
			if (ret != 0) {
				return ret;
			}
		}

		// The key is addressed by the index in desKeyEntity and is expected to be in the pad
		// already, either from the write above or from an earlier call.
		Action action = new DesByPlainKeyAction(desKeyEntity, desEntity,
				DesActionEnum.ENC);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To decrypt the original data with plain DES key. The encrypt type must
	 * be DES or TDES.
	 *
	 * @param desKeyEntity
	 *            The key information entity, including: key value, key index.
	 *            Please refer to <code> DesKeyEntity</code>.
	 * @param desEntity
	 *            Need to set the original data<code>orgData</code> & encrypt
	 *            type <code>desType</code> in desEntity.
	 *            Please refer to <code>DesEntity</code>.
	 * @param writeKeyFirst
	 *            Whether to write the key by <code>writePlainDesKey()</code>
	 *            first.
	 * @return If success return 0, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 * @see #writePlainDesKey(DesKeyEntity desKeyEntity)
	 */
	public int desDecryptByPlainKey(DesKeyEntity desKeyEntity,
			DesEntity desEntity, boolean writeKeyFirst) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in desDecryptByPlainKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not desDecryptByPlainKey when is inputing");
			throw new SdkException();
		}
		if (desEntity == null || desKeyEntity == null
				|| desKeyEntity.getIndex() < 0
				|| desEntity.getOrgData() == null
				|| desEntity.getOrgData().length < desEntity.getOrgDataLen()
				|| !(desEntity.getDesType() == EncryptTypeEnum.DES || desEntity
						.getDesType() == EncryptTypeEnum.TDES)) {
			throw new SdkException();
		}
		// Same rule as in desEncryptByPlainKey(): a non-zero write result is returned as-is and no
		// decryption is attempted.
		if (writeKeyFirst) {
			int ret = writePlainDesKey(desKeyEntity);
			if (ret != 0) {
				return ret;
			}
		}

		Action action = new DesByPlainKeyAction(desKeyEntity, desEntity,
				DesActionEnum.DEC);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To encrypt the original data with the TMS key of the specified index.
	 * The encrypt type must be DES or TDES.
	 *
	 * @param mainKeyEntity
	 *            The main key information entity, including: key index, Please
	 *            refer to <code> MainKeyEntity</code>.
	 * @param desEntity
	 *            including the original data <code>orgData</code> & encrypt
	 *            type <code>desType</code> in desEntity. Please refer
	 *            to <code>DesEntity</code>.
	 * @return If success return 0, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int desEncryptByTmsKey(MainKeyEntity mainKeyEntity,
			DesEntity desEntity) throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in desEncryptByTmsKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not desEncryptByTmsKey when is inputing");
			throw new SdkException();
		}
		// The TMS key is referred to only by its index. No key bytes are supplied or checked.
		if (desEntity == null || mainKeyEntity == null
				|| mainKeyEntity.getKeyIdx() < 0
				|| desEntity.getOrgData() == null
				|| desEntity.getOrgData().length < desEntity.getOrgDataLen()
				|| !(desEntity.getDesType() == EncryptTypeEnum.DES || desEntity
						.getDesType() == EncryptTypeEnum.TDES)) {
			throw new SdkException();
		}

		Action action = new DesByTmsKeyAction(mainKeyEntity, desEntity,
				DesActionEnum.ENC);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To decrypt the original data with the TMS key of the specified index.
	 * The encrypt type must be DES or TDES.
	 *
	 * @param mainKeyEntity
	 *            The main key information entity, including: key index, Please
	 *            refer to <code> MainKeyEntity</code>.
	 * @param desEntity
	 *            including the original data <code>orgData</code> & encrypt
	 *            type <code>desType</code> in desEntity. Please refer to
	 *            <code>DesEntity</code>.
	 * @return If success return 0, else return error code.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public int desDecryptByTmsKey(MainKeyEntity mainKeyEntity,
			DesEntity desEntity) throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in desDecryptByTmsKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not desDecryptByTmsKey when is inputing");
			throw new SdkException();
		}
		// Same argument rules as desEncryptByTmsKey(). Only DES and TDES pass.
		if (desEntity == null || mainKeyEntity == null
				|| mainKeyEntity.getKeyIdx() < 0
				|| desEntity.getOrgData() == null
				|| desEntity.getOrgData().length < desEntity.getOrgDataLen()
				|| !(desEntity.getDesType() == EncryptTypeEnum.DES || desEntity
						.getDesType() == EncryptTypeEnum.TDES)) {
			throw new SdkException();
		}

		Action action = new DesByTmsKeyAction(mainKeyEntity, desEntity,
				DesActionEnum.DEC);
		action.execute(null);
		return (Integer)action.getRet();
	}

	/**
	 * To open the PIN pad for obtaining PIN block. The result is passed to
	 * the listener. The inner or outer PIN pad is used according to the type
	 * given to <code>initPedModule()</code>.
	 * 
	 * @param wKeyEntity
	 *            The work key information entity, including: key value, key
	 *            index, main key index etc. Please refer to <code>
	 *            WorkKeyEntity</code>.
	 * @param pinEntity
	 *            The PIN information entity, including the pan data. Please
	 *            refer to <code>PinEntity</code>.
	 * @param listener
	 *            PIN result listener, the input result is passed to the
	 *            application layer by this object.
	 * @throws SdkException
	 *             Throw the exception if any parameter is invalid, the PIN pad
	 *             is not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public void getPin(WorkKeyEntity wKeyEntity, PinEntity pinEntity,
			OnInputPinListener listener) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getPin");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not getPin when is inputing");
			throw new SdkException();
		}
		// getPin() returns no value, so invalid input can only be reported by this exception. A
		// PIN entity without pan data is rejected before any entry starts.
		if (listener == null || wKeyEntity == null
				|| wKeyEntity.getmKeyIdx() < 0 || pinEntity == null
				|| pinEntity.getPanData() == null) {
			throw new SdkException();
		}

		// The caller's listener is never handed to the action directly. Both branches here, and
		// getText(), receive the MainThreadPinListener wrapper.
		MainThreadPinListener wrapListener = new MainThreadPinListener(listener);
		Action action = null;
		// Any type other than INNER, including OUTER, takes the outer branch.
		if (pinPadType == PinPadTypeEnum.INNER) {
			action = new InnerOnlinePinAction(wKeyEntity, pinEntity,
					wrapListener);
		} else {
			action = new OuterOnlinePinAction(wKeyEntity, pinEntity,
					wrapListener);
		}
		// This only starts PIN entry and returns at once; the result arrives later through the
		// listener. While the service reports input in progress, every method that checks
		// isInputting() throws SdkException. stopInput() is the way to end entry early.
		action.execute(null);
	}

	/**
	 * To open the PIN pad for obtaining plaintext. The entered text is passed
	 * to the listener.
	 * 
	 * @param listener
	 *            On input text listener, <code>getText</code> method returns
	 *            the text which be entered through this object.
	 * @param tobuf
	 *            The input mode.
	 * @throws SdkException
	 *             Throw the exception if the listener is null, the PIN pad is
	 *             not initialized or is inputting, or service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public void getText(OnInputPinListener listener, InputModeEnum tobuf)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getText");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		if (isInputting()) {
			Log.e(LOG_TAG, "could not getText when is inputing");
			throw new SdkException();
		}
		// Only the listener is required. The input mode is passed on as given, including null.
		if (listener == null) {
			throw new SdkException();
		}

		MainThreadPinListener wrapListener = new MainThreadPinListener(listener);

		Action action = new GetTextAction(wrapListener, tobuf);
		action.execute(null);
	}

	/**
	 * To format the PIN pad.
	 * 
	 * @return <code>true</code> if execute formatting command successfully
	 *         otherwise return <code>false</code>.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             service did not login
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public boolean format() throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getText");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// Formatting is not refused while the pad is inputting. Only login and init are required.
		Action action = new FormatAction();
		action.execute(null);
		return (Boolean)action.getRet();
	}

	/**
	 * To get random number generated in ped module.
	 * 
	 * @return the random number.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             service did not login
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public byte[] getRandom() throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getText");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		
		// No inputting check is made here either. The returned array is passed through as the
		// service produced it.
		Action action = new GetRandomAction();
		action.execute(null);
		return (byte[])action.getRet();
	}

	/**
	 * To display a line of text on the outer PIN pad.
	 * 
	 * @param display_text
	 *            The text you need to display.
	 * @param screen_id
	 *            The screen id.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             is not an outer PIN pad, or service did not login
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public void ppDispText(String display_text, int screen_id)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// The PIN pad type is checked together with the init flag. An inner pad and an
		// uninitialised manager fail with the same exception.
		if (inited == false || pinPadType != PinPadTypeEnum.OUTER) {
			Log.e(LOG_TAG, "pinpad is not inited or is not a outter pinpad");
			throw new SdkException();
		}
		Action action = new PpDispTextAction(display_text, screen_id);
		action.execute(null);
	}

	/**
	 * To clear screen of the outer PIN pad.
	 * 
	 * @param screen_type
	 *            The screen type.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             is not an outer PIN pad, or service did not login
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public void ppScrClr(int screen_type) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// Same rule as ppDispText(): only an initialised OUTER pad may clear its screen.
		if (inited == false || pinPadType != PinPadTypeEnum.OUTER) {
			Log.e(LOG_TAG, "pinpad is not inited or is not a outter pinpad");
			throw new SdkException();
		}

		Action action = new ClearDisplayAction(screen_type);
		action.execute(null);
	}

	/**
	 * To stop inputting.
	 * 
	 * @return Return <code>true</code> if stop successfully or if the PIN pad
	 *         is not inputting; otherwise return <code>false</code>.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             service did not login
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public boolean stopInput() throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// When no input is running, this returns true without calling the service, as the contract
		// states. The stop action is sent only when the service reports input in progress.
		if (!isInputting()) {
			Log.e(LOG_TAG, "not inputing");
			return true;
		}

		Action action = new StopInputAction();
		action.execute(null);
		return (Boolean)action.getRet();
	}

	/**
	 * To get KSN information, stored in a map.
	 * 
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             service did not login
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	@SuppressWarnings("unchecked")
	public Map<String, String> getKSN() throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceInfo");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		Action action = new GetKsnAction();
		action.execute(null);
		// The cast is unchecked. The map is returned as the service built it, with no key or value
		// validated here.
		return (Map<String, String>)action.getRet();
	}
	
	/**
	 * To increase KSN.
	 * @param pinpadMode the PIN pad mode
	 * @return <code>true</code> if increase successfully; return <code>false</code> if increase fail.
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public boolean increaseKSN(PinPadMode pinpadMode) throws SdkException, CallServiceException{
		
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		
		// pinpadMode is passed on unchecked. It is a PinPadMode, not the PinPadTypeEnum given to
		// initPedModule(), so this call does not depend on the init type.
		Action action = new IncreaseKsnAction(pinpadMode);
		action.execute(null);
		return (Boolean)action.getRet();
	}

	/**
	 * To get the diversified encrypted data of the given data.
	 * 
	 * @param keyIndex
	 *            The key index.
	 * @param keySN
	 *            The key S/N.
	 * @param encryptData
	 *            The data to be encrypted.
	 * @return The result string returned by the service.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public String getDiversifiedEncryptData(int keyIndex, String keySN, String encryptData)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// keyIndex, keySN and encryptData reach the service unchecked. Null strings and negative
		// indexes are not rejected here.
		Action action = new GetDiversifiedEncryptDataAction(keyIndex, keySN, encryptData);
		action.execute(null);
		return (String)action.getRet();
	}

	/**
	 * To get the diversified decrypted data of the given data.
	 * 
	 * @param keyIndex
	 *            The key index.
	 * @param keySN
	 *            The key S/N.
	 * @param decryptData
	 *            The data to be decrypted.
	 * @return The result string returned by the service.
	 * @throws SdkException
	 *             Throw the exception when the PIN pad is not initialized or
	 *             service did not login.
	 * @throws CallServiceException
	 *             Throw the exception when the call to the service fails.
	 */
	public String getDiversifiedDecryptData(int keyIndex, String keySN, String decryptData)
			throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// Same as the encrypt variant: none of the arguments are checked before the call.
		Action action = new GetDiversifiedDecryptDataAction(keyIndex, keySN, decryptData);
		action.execute(null);
		return (String)action.getRet();
	}

	/**
	 * 
	 * @param randomFactor:
	 *            A random number from the platform to be encrypted, not
	 *            shorter than <code>doubleOrTripleWakerKey</code>
	 * @param doubleOrTripleWakerKey:
	 *            The length of the key used for 3DES encryption
	 * @return the encrypted information
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public byte[] getTidSNEncryptInfo(String randomFactor,
			int doubleOrTripleWakerKey) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// randomFactor is validated before the init check. Here doubleOrTripleWakerKey acts only
		// as a minimum length. With 16, a 16-character string passes and a 15-character one
		// throws. With zero or a negative value, any non-null string passes, including an empty
		// one.
		if (randomFactor == null
				|| randomFactor.length() < doubleOrTripleWakerKey) {
			Log.e(LOG_TAG, "pinpad randomFactor is error");
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		Action action = new TidSNEncryptAction(randomFactor,
				doubleOrTripleWakerKey);
		action.execute(null);
		return (byte[])action.getRet();

	}
	
	/**
	 * Returns the service code unchanged and never throws for a non-zero code. The result is
	 * logged at error level whatever its value.
	 */
	public int generateDeviceKey() throws SdkException, CallServiceException{
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in GenerateDeviceKey");
			if(DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		Action action = new GenerateDeviceKeyAction();
		action.execute(null);
		int ret = (Integer)action.getRet();
		Log.e(LOG_TAG, "GenerateDeviceKey res " + ret );
		return ret;
	}
	
	/**
	 * get pos public key 
	 * @return Bundle with the public key information
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public Bundle getPosPublicKey() throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getPosPublicKey");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// The Bundle is returned as the service built it. No field is checked here.
		Action action = new GetPosPublicKeyAction();
		action.execute(null);
		return (Bundle)action.getRet();
	}
	
	/**
	 * get device key
	 * @return Bundle with the device key information
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public Bundle getDeviceKey() throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in getDeviceKey");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		// Same as getPosPublicKey(): the Bundle is passed through unchanged.
		Action action = new GetDeviceKeyAction();
		action.execute(null);
		return (Bundle)action.getRet();
	}
	
	/**
	 * set masterkey
	 * @param masterkey the master key data
	 * @return -2 if the master key is null or empty, otherwise the result of
	 *         the service
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public int setMasterKey(byte[] masterkey) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in GenerateDeviceKey");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// A null or empty key returns -2 instead of throwing. This happens before the init check,
		// so an uninitialised manager also returns -2 for such input.
		if(masterkey == null || masterkey.length <= 0){
			return -2;
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		Action action = new SetMasterKeyAction(masterkey);
		action.execute(null);
		int ret = (Integer)action.getRet();
		Log.e(LOG_TAG, "SetMasterKeyAction res " + ret );
		return ret;
	}
	
	/**
	 * Set pinpad information.
	 * @param bundle the pinpad information
	 * @return 0 if the bundle is null or empty, otherwise the result of the
	 *         service
	 * @throws SdkException
	 * @throws CallServiceException
	 */
	public int setPinpadInfo(Bundle bundle) throws SdkException,
			CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in GenerateDeviceKey");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is "
						+ DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// A null or empty bundle returns 0 before the init check and without any service call.
		// This is why setPinpadInfo() may be called before initPedModule() only when there is
		// nothing to set.
		if (bundle == null || bundle.isEmpty()) {
			return 0;
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}
		Action action = new SetPinPadInfoAction(bundle);
		action.execute(null);
		// The service result is returned unchanged and logged at error level whatever its value.
		int ret = (Integer)action.getRet();
		Log.e(LOG_TAG, "setPinpadInfo res " + ret );
		return ret;
	}
	
	/**
	 * Takes no argument, so only login and init are required before the service call.
	 */
	public byte[] calcTusnCheckValue() throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in calcWKeyCheckValue");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		if (inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		Action action = new CalcTusnCKVAction();
		action.execute(null);
		return (byte[])action.getRet();

	}

	/**
	 * Uses the same checks as getTidSNEncryptInfo(), but sends GetTidSnEncryptAction instead of
	 * TidSNEncryptAction.
	 */
	public byte[] getTidSNEncryptValue(String randomFactor,
			int doubleOrTripleWakerKey) throws SdkException, CallServiceException {
		if ((DeviceServiceAction.getInstance() == null)
				|| (DeviceServiceAction.getInstance() != null && DeviceServiceAction
						.getInstance().getLoginState() != LoginState.LOGINED)) {
			Log.e(LOG_TAG, "main action is " + DeviceServiceAction.getInstance() + " in printLine");
			if (DeviceServiceAction.getInstance() != null) {
				Log.e(LOG_TAG, "main action status is " + DeviceServiceAction.getInstance().getLoginState());
			}
			throw new SdkException();
		}
		// Same length rule as getTidSNEncryptInfo(): with 16, at least 16 characters are needed.
		if (randomFactor == null || randomFactor.length() < doubleOrTripleWakerKey) {
			Log.e(LOG_TAG, "pinpad randomFactor is error");
			throw new SdkException();
		}
		if(inited == false) {
			Log.e(LOG_TAG, "pinpad is not inited");
			throw new SdkException();
		}

		Action action = new GetTidSnEncryptAction(randomFactor, doubleOrTripleWakerKey);
		action.execute(null);
		return (byte[])action.getRet();
		
	}
}
