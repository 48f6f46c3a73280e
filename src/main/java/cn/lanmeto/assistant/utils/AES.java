/*
 * Encrypts and decrypts strings with AES in ECB mode using a 16-character key, padding with zero
 * bytes and exchanging ciphertext as Base64. It also builds a payment sign by encrypting a sorted
 * query string of allowed parameters, so payValidateSign depends on Encrypt. Decrypt reverses
 * Encrypt by dropping trailing zero bytes, and main round-trips three command-line words.
 */
package cn.lanmeto.assistant.utils;

import android.util.Log;

import com.melnodex.codec.binary.Base64;
import com.melnodex.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AES {

    /**
     * Sixteen characters, the length Encrypt and Decrypt require.
     */
    public final static String cKey = "0123456789abcdef";

    public static String Encrypt(String sSrc, String sKey) throws Exception {
        if (sKey == null) {
            throw new IllegalArgumentException("Key为空null");
        }
        // 判断Key是否为16位
        if (sKey.length() != 16) {
            throw new IllegalArgumentException("Key长度不是16位");
        }
        // Key bytes use the platform default charset, so sixteen characters give a 16-byte AES-128
        // key only when each encodes to one byte.
        byte[] raw = sKey.getBytes();
        SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");//"算法/模式/补码方式"
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec);

        // 计算需要填充的长度
        int plaintextLength = 16-sSrc.getBytes().length%16;
        // One byte in single-byte and UTF-8 charsets, so the loop then adds one NUL per missing
        // byte.
        int l = "\0".getBytes().length;

        String c = "";
        for(int iLength = 0; iLength < plaintextLength/l; iLength++) {
            c = c + "\0";
        }

        sSrc = sSrc + c;

        byte[] encrypted = cipher.doFinal(sSrc.getBytes());

        return new String(Base64.encodeBase64(encrypted));//此处使用BASE64做转码。

    }



    // 解密
    public static String Decrypt(String sSrc, String sKey) throws Exception {
        try {
            // 判断Key是否正确
            if (sKey == null) {
                throw new IllegalArgumentException("Key为空null");
            }
            // 判断Key是否为16位
            if (sKey.length() != 16) {
                throw new IllegalArgumentException("Key长度不是16位");
            }
            byte[] raw = sKey.getBytes();
            SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.DECRYPT_MODE, skeySpec);
            // An input that is not a multiple of 16 bytes after decoding makes doFinal fail, which
            // is caught and returns null.
            byte[] encrypted = Base64.decodeBase64(sSrc);//先用base64解密

            try {
                byte[] original = cipher.doFinal(encrypted);
                int len = original.length;
                // Strips the zero padding; any zero bytes that ended the original text are
                // stripped too.
                while (len > 0 && original[len - 1] == 0) {
                    len--;
                }
                String originalString = new String(original, 0, len);
                return originalString;
            } catch (Exception e) {
                System.out.println(e.toString());
                return null;
            }
        } catch (Exception e) {
            System.out.println(e.toString());
            return null;
        }
    }

    public static String payValidateSign(HashMap<String,Object> map, String key)  {
        // TreeMap orders keys by natural string order, so the same parameters always yield the
        // same string.
        TreeMap<String,Object> treeMap = new TreeMap<String,Object>(map);
        String sign = "";
        StringBuilder sortParam = new StringBuilder();
        Iterator iterator = treeMap.entrySet().iterator();
        while(iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();

            // Only allowed keys with non-empty values join. For example, {payAmount=12.50,
            // orderNo=A1, foo=x} becomes orderNo=A1&payAmount=12.50.
            if (entry.getValue() != null && !StringUtils.isEmpty(entry.getValue().toString()) && bContainKeyStr(entry.getKey().toString())) {
                if (sortParam.length() > 0) {
                    sortParam.append("&");
                }
                sortParam.append(entry.getKey() + "=" + entry.getValue().toString());
            }
        }
        // Logs every key, including ones filtered out.
        Log.e("sortParam",treeMap.keySet().toString());
        try {
            // If encryption fails, the empty sign is returned.
            sign = Encrypt(sortParam.toString(),key);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sign;
    }

    private static boolean bContainKeyStr(String key){
        // This is a substring test on the comma-joined list, so a key passes whenever its text
        // appears anywhere in it, not only as a whole entry.
        return "mallId,orderNo,payType,payAmount,expenseCardIds,parkVoucherIds,parkVoucherAllowance,score,allowances,allowanceJsonStr,mode,buyerId,appId,paySource,isvSeller,mallPaperCouponAmount,shopPaperCouponAmount,authCode,goodsTag,typeList,typeListJsonStr,remark,sign,".contains(key);
    }


    /**
     * Needs at least three arguments; joins them with spaces, then times an encrypt and a decrypt
     * of the result.
     */
    public static void main(String[] args) throws Exception {
        /*
         * 此处使用AES-128-ECB加密模式，key需要为16位。
		 */

        String cKey = "0123456789abcdef";
        // 需要加密的字串
        String c1 = args[0];
        String c2 = args[1];
        String c3 = args[2];
        String cSrc = c1 + " " + c2 + " " + c3;
        System.out.println(cSrc);
        // 加密
        long lStart = System.currentTimeMillis();
        String enString = Encrypt(cSrc, cKey);
        System.out.println("encryptString:" + enString);
        long lUseTime = System.currentTimeMillis() - lStart;
        System.out.println("time:" + lUseTime + "ms");

        // 解密
        lStart = System.currentTimeMillis();
        String DeString = Decrypt(enString, cKey);
        System.out.println("dncryptString:" + DeString);
        lUseTime = System.currentTimeMillis() - lStart;
        System.out.println("time:" + lUseTime + "ms");
    }

}
