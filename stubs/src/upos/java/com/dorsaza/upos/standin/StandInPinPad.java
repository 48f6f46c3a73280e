package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;

import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the terminal's PIN pad: it keeps plain master keys and the work keys loaded under
 * them (decrypted with their master key), and answers an online PIN entry with the ISO 9564
 * format 0 block of the PIN typed (set with type), encrypted with the PIN work key.
 */
public class StandInPinPad extends PinPad.Stub {
    /** Work key type of a PIN key, as WorkKeyTypeEnum.PINKEY.toInt(). */
    private static final int PIN_KEY = 0;
    private final Map<Integer, byte[]> masterKeys = new HashMap<>();
    private final Map<String, byte[]> workKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String typed;
    public int initedType = -1;
    public int[] pinLengths;
    public int timeout;
    public String display = "";

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** The PIN the card holder types at the next entry; null cancels it. */
    public void type(String pin) {
        typed = pin;
    }

    static byte[] des(byte[] key, byte[] data, int mode) {
        try {
            byte[] k = key.length == 8 ? key : Arrays.copyOf(key, 24);
            if (key.length == 16) {
                System.arraycopy(key, 0, k, 16, 8);
            }
            String alg = key.length == 8 ? "DES" : "DESede";
            Cipher cipher = Cipher.getInstance(alg + "/ECB/NoPadding");
            cipher.init(mode, new SecretKeySpec(k, alg));
            return cipher.doFinal(data);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int initPinPad(int type) {
        initedType = type;
        return 0;
    }

    @Override
    public void setSupportPinLen(int[] pinLen) {
        pinLengths = pinLen;
    }

    @Override
    public void setTimeOut(int timeout) {
        this.timeout = timeout;
    }

    @Override
    public void inputOnlinePin(byte[] panData, int mKeyIdx, int pinMode, OnPinPadInputListener listener) throws RemoteException {
        byte[] key = workKeys.get(mKeyIdx + ":" + PIN_KEY);
        if (typed == null || key == null) {
            listener.onInputResult(-1, null);
            return;
        }
        for (int i = 0; i < typed.length(); i++) {
            listener.onSendKey((byte) '*');
        }
        StringBuilder pin = new StringBuilder(String.format("0%X", typed.length())).append(typed);
        while (pin.length() < 16) {
            pin.append('F');
        }
        String digits = new String(panData).replaceAll("[^0-9]", "");
        String account = digits.length() > 12 ? digits.substring(digits.length() - 13, digits.length() - 1) : digits;
        StringBuilder pan = new StringBuilder("0000");
        for (int i = account.length(); i < 12; i++) {
            pan.append('0');
        }
        pan.append(account);
        byte[] block = new byte[8];
        for (int i = 0; i < 8; i++) {
            block[i] = (byte) (Integer.parseInt(pin.substring(2 * i, 2 * i + 2), 16)
                    ^ Integer.parseInt(pan.substring(2 * i, 2 * i + 2), 16));
        }
        typed = null;
        listener.onInputResult(0, des(key, block, Cipher.ENCRYPT_MODE));
    }

    @Override
    public void inputText(OnPinPadInputListener listener, int mode) throws RemoteException {
        String text = typed;
        typed = null;
        listener.onInputResult(text == null ? -1 : 0, text == null ? null : text.getBytes());
    }

    @Override
    public boolean cancelInput() {
        typed = null;
        return true;
    }

    @Override
    public boolean isInputting() {
        return false;
    }

    @Override
    public boolean format() {
        masterKeys.clear();
        workKeys.clear();
        return true;
    }

    @Override
    public int loadPlainMKey(int keyIdx, byte[] keyData, int keyDataLen, boolean overwrite) {
        if (keyData == null || (!overwrite && masterKeys.containsKey(keyIdx))) {
            return -1;
        }
        masterKeys.put(keyIdx, Arrays.copyOf(keyData, keyDataLen));
        return 0;
    }

    @Override
    public int loadEncryptMKey(int keyIdx, byte[] keyData, int keyDataLen, int decMKeyIdx, boolean overwrite) {
        byte[] kek = masterKeys.get(decMKeyIdx);
        if (kek == null || keyData == null) {
            return -1;
        }
        return loadPlainMKey(keyIdx, des(kek, Arrays.copyOf(keyData, keyDataLen), Cipher.DECRYPT_MODE), keyDataLen, overwrite);
    }

    @Override
    public int loadWKey(int mKeyIdx, int keyType, byte[] keyData, int keyDataLen) {
        byte[] master = masterKeys.get(mKeyIdx);
        if (master == null || keyData == null) {
            return -1;
        }
        workKeys.put(mKeyIdx + ":" + keyType, des(master, Arrays.copyOf(keyData, keyDataLen), Cipher.DECRYPT_MODE));
        return 0;
    }

    @Override
    public int loadPlainDesKey(int keyIdx, byte[] keyData, int keyDataLen) {
        return loadPlainMKey(keyIdx, keyData, keyDataLen, true);
    }

    @Override
    public int loadKeyByCom(int portNo, int keyType) {
        return -1;
    }

    @Override
    public boolean deleteMKey(int keyIdx) {
        return masterKeys.remove(keyIdx) != null;
    }

    @Override
    public byte[] calcWKeyKCV(int mKeyIdx, int keyType) {
        byte[] key = workKeys.get(mKeyIdx + ":" + keyType);
        return key == null ? null : Arrays.copyOf(des(key, new byte[8], Cipher.ENCRYPT_MODE), 4);
    }

    @Override
    public byte[] getMac(int mKeyIdx, int macMode, int desType, byte[] macData) {
        return null;
    }

    @Override
    public int desEncByWKey(int mKeyIdx, int keyType, byte[] inData, int inDataLen, int desType, byte[] outData) {
        byte[] key = workKeys.get(mKeyIdx + ":" + keyType);
        if (key == null || inData == null || inDataLen % 8 != 0) {
            return -1;
        }
        byte[] enc = des(key, Arrays.copyOf(inData, inDataLen), Cipher.ENCRYPT_MODE);
        System.arraycopy(enc, 0, outData, 0, Math.min(enc.length, outData.length));
        return 0;
    }

    @Override
    public byte[] desByPlainKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) {
        byte[] key = masterKeys.get(keyIdx);
        return key == null || inData == null ? null
                : des(key, Arrays.copyOf(inData, inDataLen), desMode == 0 ? Cipher.ENCRYPT_MODE : Cipher.DECRYPT_MODE);
    }

    @Override
    public byte[] desByTmsKey(int keyIdx, byte[] inData, int inDataLen, int desType, int desMode) {
        return desByPlainKey(keyIdx, inData, inDataLen, desType, desMode);
    }

    @Override
    public byte[] getRandom() {
        byte[] r = new byte[8];
        random.nextBytes(r);
        return r;
    }

    @Override
    public void ppDispText(String text, int mode) {
        display = text;
    }

    @Override
    public void ppScrClr(int screenId) {
        display = "";
    }

    @Override
    public Bundle getKSN() {
        return null;
    }

    @Override
    public boolean increaseKSN(int type) {
        return false;
    }

    @Override
    public String getDiversifiedEncryptData(int keyIdx, String factor, String inData) {
        return null;
    }

    @Override
    public String getDiversifiedDecryptData(int keyIdx, String factor, String inData) {
        return null;
    }

    @Override
    public byte[] tidSNEncrypt(byte[] factor, int keyType) {
        return null;
    }

    @Override
    public byte[] getTidSNKCV() {
        return null;
    }

    @Override
    public int generateDeviceKey() {
        return -1;
    }

    @Override
    public Bundle getPosPublicKey() {
        return null;
    }

    @Override
    public Bundle getDeviceKey() {
        return null;
    }

    @Override
    public int setMasterKey(byte[] masterKey) {
        return loadPlainMKey(0, masterKey, masterKey.length, true);
    }

    @Override
    public int setPinpadDisInfo(Bundle info) {
        return 0;
    }
}
