/*
 * Builds the outgoing request packet: a fixed-width text header, the body encrypted with a working
 * key, a MAC over the ciphertext and, before login, the seed passed through rsa_encrypt. Once
 * SessionHolder has a user, the keys come from SessionKeyStore. Before that, they are derived from
 * the seed and stored there for later requests.
 */
package com.chinaums.mpos;

import com.chinaums.mpos.net.MposLib;

import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;

/**
 * Packet builder.
 */
public class PacketBuilder {

    /**
     * Padded with spaces.
     */
    private static String pad(String packetlet, int len) {
        // Null becomes len spaces, longer values are cut and shorter ones are right-padded; for
        // example, pad("AB", 4) gives "AB  ".
        if (packetlet == null) {
            return repeat(" ", len);
        }

        if (packetlet.length() > len) {
            return packetlet.substring(0, len);
        } else if (packetlet.length() < len) {
            return packetlet + repeat(" ", len - packetlet.length());
        } else {
            return packetlet;
        }
    }

    /**
     * Build packet header.
     */
    private static byte[] buildHeader(String code) {
        StringBuffer headbuf = new StringBuffer();

        // The header is 4 + 8 + 32 = 44 characters: protocol version, code and user name. An empty
        // user name yields 32 spaces.
        headbuf.append(pad(ConfigReader.getValue("front.protocol.version"), 4));
        headbuf.append(pad(code, 8));
        headbuf.append(pad(SessionHolder.getUserName(), 32));
        byte[] headerBytes = headbuf.toString().getBytes();
        return headerBytes;
    }

    /**
     * 组织报文：包头 + 加密报文体及MAC.
     */
    public static byte[] encode(byte[] body, String code, String seed) throws UnsupportedEncodingException {
        return buildPacket(buildHeader(code), body, seed);
    }

    private static byte[] buildPacket(byte[] header, byte[] body, String seed) throws UnsupportedEncodingException {
        byte[] wkey;
        byte[] mkey;
        // Before login, the keys are derived from the seed and saved, so requests made after login
        // reuse the same pair.
        if (SessionHolder.hasUser()) {
            wkey = SessionKeyStore.getWorkingKey();
            mkey = SessionKeyStore.getMacKey();
        } else {
            wkey = MposLib.genWKey(seed);
            mkey = MposLib.genMKey(seed);
            SessionKeyStore.setKeys(wkey, mkey);
        }
        // MAC处理
        byte[] encrtptData = new byte[] {};
        byte[] encrptMac = new byte[] {};
        if (body.length != 0) {
            encrtptData = MposLib.encrypt(body, wkey); //encrypt the body with working key
        }
        byte data[] = new byte[1024];
        // When the ciphertext is over 1024 bytes, the MAC covers only the first 1024; for example,
        // 1500 bytes gives a MAC over bytes 0 to 1023. Empty ciphertext gets an empty MAC.
        if (encrtptData.length > 1024) {
            ByteBuffer buf = ByteBuffer.wrap(encrtptData);
            buf.get(data);
            encrptMac = MposLib.mac(data, mkey);
        } else if (encrtptData.length != 0) { //sign for the encrypted data with the mac key
            encrptMac = MposLib.mac(encrtptData, mkey);
        }
        byte[] packet = ByteUtil.concat(new byte[][] { header,
                ByteUtil.concat(new byte[][] { ByteUtil.pack(encrtptData), encrptMac }) });
        byte[] encrptSessionKey;

        // The RSA-encrypted seed is sent only before login; afterwards an empty block is packed in
        // its place.
        if (SessionHolder.hasUser()) {
            encrptSessionKey = new byte[] {};
        } else {
            String n_cer = ConfigReader.getValue("front.n.cer");
            String e_cer = ConfigReader.getValue("front.e.cer");
            int mod_len = Integer.parseInt(ConfigReader.getValue("front.mod.len"));
            encrptSessionKey = MposLib.rsa_encrypt(seed.getBytes("UTF-8"), n_cer, e_cer, mod_len); //encrypt the seed with the RSA public key
        }
        // The result is pack(header + pack(ciphertext) + MAC + pack(encrypted seed)).
        byte[] finalPacket = ByteUtil.pack(ByteUtil.concat(new byte[][] { packet, ByteUtil.pack(encrptSessionKey) }));
        if (ConfigReader.isDebugMode()) {
            Logger.debug("Raw data: {}", new Object[] { ByteUtil.toHex(finalPacket) });
        }
        return finalPacket;
    }

    private static String repeat(String str, int times) {
        StringBuffer repeatBuf = new StringBuffer(str.length() * times);
        while (times-- > 0) {
            repeatBuf.append(str);
        }
        return repeatBuf.toString();
    }
}
