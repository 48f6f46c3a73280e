package com.dorsaza.upos.standin;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

import com.dorsaza.upos.uapi.device.pinpad.KeySerialNumbers;
import com.dorsaza.upos.uapi.device.pinpad.OnPinPadInputListener;
import com.dorsaza.upos.uapi.device.pinpad.PinPad;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stands in for the terminal's PIN pad: it keeps plain master keys and the work keys loaded under
 * them (decrypted with their master key), and answers an online PIN entry with the ISO 9564
 * format 0 block of the PIN typed (set with type), encrypted with the PIN work key. It computes
 * MACs with the MAC work key, keys diversified from a master key, the DUKPT KSNs of its three key
 * groups, the TUSN cryptogram with its TUSN key, and keeps its RSA key pairs; a key injector
 * plugged into a COM port hands over master keys.
 */
public class StandInPinPad extends PinPad.Stub {
    /** Work key type of a PIN key, as WorkKeyTypeEnum.PINKEY.toInt(). */
    private static final int PIN_KEY = 0;
    /** Work key type of a MAC key, as WorkKeyTypeEnum.MACKEY.toInt(). */
    private static final int MAC_KEY = 1;
    /** The KSN of each DUKPT key group, in the order of increaseKSN's type: IC, PIN, track. */
    private static final String[] KSN_NAMES = {KeySerialNumbers.IC_KSN_NAME, KeySerialNumbers.PIN_KSN_NAME, KeySerialNumbers.TK_KSN_NAME};
    private final byte[][] ksns = new byte[3][10];
    /** The terminal's TUSN key, put in at manufacture. */
    public final byte[] tusnKey = new byte[24];
    private final Map<Integer, Map<Integer, byte[]>> injectors = new HashMap<>();
    private KeyPair posKeys;
    private KeyPair deviceKeys;
    private final Map<Integer, byte[]> masterKeys = new HashMap<>();
    private final Map<String, byte[]> workKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private String typed;
    public int initedType = -1;
    public int[] pinLengths;
    public int timeout;
    public String display = "";

    public StandInPinPad() {
        random.nextBytes(tusnKey);
        for (byte[] ksn : ksns) {
            random.nextBytes(ksn);
            ksn[7] &= 0xE0;
            ksn[8] = ksn[9] = 0;
        }
    }

    @Override
    public IInterface queryLocalInterface(String descriptor) {
        return null;
    }

    /** Plugs a key injector into the COM port, holding these master keys (index to key). */
    public void plugInjector(int portNo, Map<Integer, byte[]> keys) {
        injectors.put(portNo, keys);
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

    /** Loads the master keys of the injector on the port, as main (0) or TMS (1) master keys. */
    @Override
    public int loadKeyByCom(int portNo, int keyType) {
        Map<Integer, byte[]> keys = injectors.get(portNo);
        if (keys == null || keyType < 0 || keyType > 1) {
            return -1;
        }
        for (Map.Entry<Integer, byte[]> key : keys.entrySet()) {
            loadPlainMKey(key.getKey(), key.getValue(), key.getValue().length, true);
        }
        return 0;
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

    /**
     * The MAC of the data, zero-padded to 8-byte blocks, with the MAC key: ECB (0) encrypts the XOR
     * of the blocks, CBC (1) chains them; DES (0) uses the key's left half, TDES (1) all of it.
     */
    @Override
    public byte[] getMac(int mKeyIdx, int macMode, int desType, byte[] macData) {
        byte[] key = workKeys.get(mKeyIdx + ":" + MAC_KEY);
        if (key == null || macData == null || macMode > 1 || desType > 1) {
            return null;
        }
        key = desType == 0 ? Arrays.copyOf(key, 8) : key;
        byte[] mac = new byte[8];
        for (int i = 0; i < macData.length; i += 8) {
            for (int j = 0; j < 8 && i + j < macData.length; j++) {
                mac[j] ^= macData[i + j];
            }
            mac = macMode == 1 ? des(key, mac, Cipher.ENCRYPT_MODE) : mac;
        }
        return macMode == 0 ? des(key, mac, Cipher.ENCRYPT_MODE) : mac;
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
        Bundle ksn = new Bundle();
        for (int i = 0; i < ksns.length; i++) {
            ksn.putString(KSN_NAMES[i], StandInCards.hex(ksns[i], 10));
        }
        return ksn;
    }

    /** Moves the group's KSN to its next transaction counter (its low 21 bits). */
    @Override
    public boolean increaseKSN(int type) {
        if (type < 0 || type >= ksns.length) {
            return false;
        }
        byte[] ksn = ksns[type];
        int counter = (ksn[7] & 0x1F) << 16 | (ksn[8] & 0xFF) << 8 | ksn[9] & 0xFF;
        if (counter == 0x1FFFFF) {
            return false;
        }
        counter++;
        ksn[7] = (byte) (ksn[7] & 0xE0 | counter >> 16);
        ksn[8] = (byte) (counter >> 8);
        ksn[9] = (byte) counter;
        return true;
    }

    /**
     * Encrypts or decrypts the hex data, zero-padded to 8-byte blocks, with the key diversified from
     * the master key by the hex factor: the master key's 3DES of the factor's first 8 bytes, then of
     * their inverse. Answers hex, or null for an unknown key or data that is not hex.
     */
    private String diversified(int keyIdx, String factor, String inData, int mode) {
        byte[] master = masterKeys.get(keyIdx);
        try {
            byte[] half = Arrays.copyOf(StandInEmv.bcd(factor), 8);
            byte[] data = StandInEmv.bcd(inData);
            if (master == null) {
                return null;
            }
            byte[] key = Arrays.copyOf(des(master, half, Cipher.ENCRYPT_MODE), 16);
            for (int i = 0; i < 8; i++) {
                half[i] = (byte) ~half[i];
            }
            System.arraycopy(des(master, half, Cipher.ENCRYPT_MODE), 0, key, 8, 8);
            byte[] out = des(key, Arrays.copyOf(data, (data.length + 7) / 8 * 8), mode);
            return StandInCards.hex(out, out.length);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    @Override
    public String getDiversifiedEncryptData(int keyIdx, String factor, String inData) {
        return diversified(keyIdx, factor, inData, Cipher.ENCRYPT_MODE);
    }

    @Override
    public String getDiversifiedDecryptData(int keyIdx, String factor, String inData) {
        return diversified(keyIdx, factor, inData, Cipher.DECRYPT_MODE);
    }

    /** Encrypts the factor, zero-padded to 8-byte blocks, with the first 16 or 24 bytes of the TUSN key. */
    @Override
    public byte[] tidSNEncrypt(byte[] factor, int keyType) {
        if (factor == null || (keyType != 16 && keyType != 24)) {
            return null;
        }
        return des(Arrays.copyOf(tusnKey, keyType), Arrays.copyOf(factor, (factor.length + 7) / 8 * 8), Cipher.ENCRYPT_MODE);
    }

    @Override
    public byte[] getTidSNKCV() {
        return Arrays.copyOf(des(tusnKey, new byte[8], Cipher.ENCRYPT_MODE), 4);
    }

    private static KeyPair rsa() {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(1024);
            return generator.generateKeyPair();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Bundle publicKey(KeyPair keys, String name) {
        Bundle key = new Bundle();
        key.putInt("retCode", keys == null ? -1 : 0);
        if (keys != null) {
            key.putByteArray(name, keys.getPublic().getEncoded());
        }
        return key;
    }

    /** Makes the device's RSA key pair, in place of any earlier one. */
    @Override
    public int generateDeviceKey() {
        deviceKeys = rsa();
        return 0;
    }

    /** The terminal's own RSA key, made when first asked for. */
    @Override
    public Bundle getPosPublicKey() {
        posKeys = posKeys == null ? rsa() : posKeys;
        return publicKey(posKeys, "posPublicKey");
    }

    @Override
    public Bundle getDeviceKey() {
        return publicKey(deviceKeys, "devicePublicKeys");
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
