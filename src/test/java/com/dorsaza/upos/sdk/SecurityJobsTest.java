/*
 * Exercises the PIN pad's key loading, MAC, key diversification, KSN, TUSN and device-key jobs,
 * and the EMV kernel's EC balance and card log, each through the SDK manager after
 * StandInLogin.login() returns the logged-in service. The expected cryptograms are computed
 * independently with the JCE through des() and compared with what the SDK returns. Asynchronous
 * EMV results are appended to heard, and StandInLogin.idleUntil pumps until one is there.
 */
package com.dorsaza.upos.sdk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.os.Bundle;
import android.util.Base64;

import com.dorsaza.upos.sdk.emv.EmvCardLogEntity;
import com.dorsaza.upos.sdk.emv.EmvChannelTypeEnum;
import com.dorsaza.upos.sdk.emv.EmvManager;
import com.dorsaza.upos.sdk.emv.OnGetEcBalanceListener;
import com.dorsaza.upos.sdk.emv.OnGetEmvCardLogListener;
import com.dorsaza.upos.sdk.pinpad.EncryptTypeEnum;
import com.dorsaza.upos.sdk.pinpad.MacAlgModeEnum;
import com.dorsaza.upos.sdk.pinpad.MacEntity;
import com.dorsaza.upos.sdk.pinpad.MainKeyTypeEnum;
import com.dorsaza.upos.sdk.pinpad.PinPadManager;
import com.dorsaza.upos.sdk.pinpad.PinPadTypeEnum;
import com.dorsaza.upos.sdk.pinpad.WorkKeyEntity;
import com.dorsaza.upos.sdk.pinpad.WorkKeyTypeEnum;
import com.dorsaza.upos.sdk.utils.common.ByteUtils;
import com.dorsaza.upos.standin.DeviceServiceStandIn;
import com.dorsaza.upos.standin.StandInCards;
import com.dorsaza.upos.uapi.device.pinpad.PinPadMode;
import com.dorsaza.upos.uapi.device.reader.icc.IccCardType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyFactory;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The key, MAC and cryptogram jobs of the PIN pad and the EC balance and card log of the EMV
 * kernel, each through the SDK's manager on the stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SecurityJobsTest {
    /**
     * Callback results in arrival order; each EMV check removes the entry it waited for.
     */
    private final List<Object> heard = new ArrayList<>();

    /** 3DES (DES for an 8-byte key) with no padding; CBC from a zero vector when asked. */
    private static byte[] des(String mode, byte[] key, byte[] data, int op) throws Exception {
        // A 16-byte key is expanded to K1 K2 K1 for DESede, while 8- and 24-byte keys are used as
        // they are; without padding, the data must be a multiple of 8 bytes.
        String alg = key.length == 8 ? "DES" : "DESede";
        byte[] k = key.length == 16 ? ByteUtils.merage(key, Arrays.copyOf(key, 8)) : key;
        Cipher cipher = Cipher.getInstance(alg + "/" + mode + "/NoPadding");
        if ("CBC".equals(mode)) {
            cipher.init(op, new SecretKeySpec(k, alg), new IvParameterSpec(new byte[8]));
        } else {
            cipher.init(op, new SecretKeySpec(k, alg));
        }
        return cipher.doFinal(data);
    }

    @Test
    public void keysLoadedThroughComPortMacAndDiversify() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        byte[] master = "0123456789ABCDEF".getBytes();
        byte[] macKey = "FEDCBA9876543210".getBytes();
        // An injector on COM port 1 holds the master key for index 2. Loading from port 3, where
        // nothing is plugged, returns -1.
        service.pinPad.plugInjector(1, Collections.singletonMap(2, master));
        PinPadManager pinPad = new PinPadManager();
        assertEquals(0, pinPad.initPedModule(PinPadTypeEnum.INNER));
        assertEquals(-1, pinPad.loadKeyByCom(3, MainKeyTypeEnum.MAIN_KEY));
        assertEquals(0, pinPad.loadKeyByCom(1, MainKeyTypeEnum.MAIN_KEY));
        // The MAC key is written encrypted under master index 2, the key just loaded through the
        // port.
        WorkKeyEntity work = new WorkKeyEntity();
        work.setmKeyIdx(2);
        work.setwKeyType(WorkKeyTypeEnum.MACKEY);
        work.setKeyData(des("ECB", master, macKey, Cipher.ENCRYPT_MODE));
        work.setKeyDataLen(16);
        assertEquals(0, pinPad.writeWkey(work));

        // The data is 31 bytes; the expected values pad it with zeros to 32, which makes four
        // 8-byte blocks.
        byte[] data = "0200622200001234567800000000100".getBytes();
        byte[] padded = Arrays.copyOf(data, 32);
        MacEntity mac = new MacEntity();
        mac.setOrgData(data);
        mac.setOrgDataLen(data.length);
        mac.setAlgMode(MacAlgModeEnum.CBC);
        mac.setDesType(EncryptTypeEnum.TDES);
        assertEquals(0, pinPad.calMac(work, mac));
        // With CBC and TDES, the MAC is the last block (bytes 24 to 31) of a 3DES-CBC over the
        // padded data from a zero vector.
        assertArrayEquals(Arrays.copyOfRange(des("CBC", macKey, padded, Cipher.ENCRYPT_MODE), 24, 32), mac.getMacData());
        mac.setAlgMode(MacAlgModeEnum.ECB);
        mac.setDesType(EncryptTypeEnum.DES);
        assertEquals(0, pinPad.calMac(work, mac));
        // With ECB and DES, the four blocks are XORed into one, which single DES under the MAC
        // key's first 8 bytes then encrypts.
        byte[] xor = new byte[8];
        for (int i = 0; i < padded.length; i++) {
            xor[i % 8] ^= padded[i];
        }
        assertArrayEquals(des("ECB", Arrays.copyOf(macKey, 8), xor, Cipher.ENCRYPT_MODE), mac.getMacData());

        // the key diversified from master key 2 by the factor, then the data under it
        byte[] factor = ByteUtils.hexString2ByteArray("1122334455667788");
        // The diversified key is the factor encrypted under the master key, followed by the
        // bitwise complement of the factor encrypted the same way: 16 bytes in all.
        byte[] inverse = new byte[8];
        for (int i = 0; i < 8; i++) {
            inverse[i] = (byte) ~factor[i];
        }
        byte[] key = ByteUtils.merage(des("ECB", master, factor, Cipher.ENCRYPT_MODE), des("ECB", master, inverse, Cipher.ENCRYPT_MODE));
        String encrypted = pinPad.getDiversifiedEncryptData(2, "1122334455667788", "00112233445566778899AABBCCDDEEFF");
        assertEquals(ByteUtils.byteArray2HexString(des("ECB", key,
                ByteUtils.hexString2ByteArray("00112233445566778899AABBCCDDEEFF"), Cipher.ENCRYPT_MODE)), encrypted);
        // Decrypting with the same index and factor returns the original hex data.
        assertEquals("00112233445566778899AABBCCDDEEFF", pinPad.getDiversifiedDecryptData(2, "1122334455667788", encrypted));
    }

    @Test
    public void ksnTusnAndPublicKeys() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        PinPadManager pinPad = new PinPadManager();
        assertEquals(0, pinPad.initPedModule(PinPadTypeEnum.INNER));
        // increaseKSN in first mode must leave ICKSN and TKKSN as they were and add one to the
        // PINKSN counter, read as the hex digits from position 14 on.
        Map<String, String> before = pinPad.getKSN();
        assertTrue(pinPad.increaseKSN(new PinPadMode(PinPadMode.MODE_FIRST)));
        Map<String, String> after = pinPad.getKSN();
        assertEquals(before.get("ICKSN"), after.get("ICKSN"));
        assertEquals(before.get("TKKSN"), after.get("TKKSN"));
        assertEquals(Long.parseLong(before.get("PINKSN").substring(14), 16) + 1, Long.parseLong(after.get("PINKSN").substring(14), 16));

        // The TUSN input goes in as Base64; the result decrypts, under the first 16 bytes of the
        // service's TUSN key, back to the 16 digits.
        byte[] tusn = pinPad.getTidSNEncryptInfo(Base64.encodeToString("8472910365728190".getBytes(), Base64.NO_WRAP), 16);
        assertEquals("8472910365728190", new String(des("ECB", Arrays.copyOf(service.pinPad.tusnKey, 16), tusn, Cipher.DECRYPT_MODE)));
        // The check value is the first 4 bytes of an 8-byte zero block encrypted under the TUSN
        // key.
        assertArrayEquals(Arrays.copyOf(des("ECB", service.pinPad.tusnKey, new byte[8], Cipher.ENCRYPT_MODE), 4), pinPad.calcTusnCheckValue());

        // No device key exists before generateDeviceKey, so retCode is -1. Afterwards both bundles
        // report 0 and carry X.509-encoded RSA public keys that differ from each other.
        assertEquals(-1, pinPad.getDeviceKey().getInt("retCode"));
        assertEquals(0, pinPad.generateDeviceKey());
        Bundle device = pinPad.getDeviceKey();
        Bundle pos = pinPad.getPosPublicKey();
        assertEquals(0, device.getInt("retCode"));
        assertEquals(0, pos.getInt("retCode"));
        KeyFactory rsa = KeyFactory.getInstance("RSA");
        assertNotEquals(rsa.generatePublic(new X509EncodedKeySpec(device.getByteArray("devicePublicKeys"))),
                rsa.generatePublic(new X509EncodedKeySpec(pos.getByteArray("posPublicKey"))));
    }

    @Test
    public void ecBalanceAndCardLogAreReadFromTheCard() throws Exception {
        DeviceServiceStandIn service = StandInLogin.login();
        // The card at index 7 holds an EC balance of 12345 and one log record with tags 9A (date)
        // and 9F02 (amount).
        StandInCards.Card card = new StandInCards.Card(IccCardType.CPUCARD, new byte[]{0x3B, 0x00});
        card.ecBalance = 12345L;
        Map<String, byte[]> record = new HashMap<>();
        record.put("9A", new byte[]{0x24, 0x01, 0x02});
        record.put("9F02", new byte[]{0, 0, 0, 0, 0x10, 0x00});
        card.log.add(record);
        service.cards.insert(7, card);
        OnGetEcBalanceListener balance = new OnGetEcBalanceListener() {
            @Override
            public void onSelApp(List<String> appList, boolean isFirst) {
            }

            @Override
            public void onGetBalance(int state, byte[] ecBalance) {
                // A successful read puts the balance bytes in heard; a failed one puts its state
                // code there.
                heard.add(state == 0 ? ecBalance : state);
            }
        };
        EmvManager emv = new EmvManager();
        emv.getEcBalance(balance, EmvChannelTypeEnum.FROM_PICC);
        StandInLogin.idleUntil(() -> !heard.isEmpty());
        // The contactless read returns the balance as 6 BCD bytes: 12345 gives 00 00 00 01 23 45.
        assertArrayEquals(new byte[]{0, 0, 0, 0x01, 0x23, 0x45}, (byte[]) heard.remove(0));
        emv.getEcBalance(balance, EmvChannelTypeEnum.FROM_ICC);
        StandInLogin.idleUntil(() -> !heard.isEmpty());
        // The contact channel finds no card, since the card sits at the slot read contactless, and
        // reports state 1 instead of a balance.
        assertEquals(1, heard.remove(0));

        emv.getEmvCardLog(EmvChannelTypeEnum.FROM_PICC, new OnGetEmvCardLogListener() {
            @Override
            public void onSelApp(List<String> appList, boolean isFirst) {
            }

            @Override
            public void onCardLog(int state, List<EmvCardLogEntity> trans) {
                heard.add(trans);
            }
        });
        StandInLogin.idleUntil(() -> !heard.isEmpty());
        @SuppressWarnings("unchecked")
        List<EmvCardLogEntity> log = (List<EmvCardLogEntity>) heard.remove(0);
        // There is one entry for the one record. Its date flag is set and its amount equals the
        // 9F02 bytes; the record holds no merchant name, so that flag is false.
        assertEquals(1, log.size());
        assertTrue(log.get(0).isDateExist());
        assertArrayEquals(record.get("9F02"), log.get(0).getAmt());
        assertFalse(log.get(0).isMerNameExist());
    }
}
