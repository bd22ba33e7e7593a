package com.umeng.update.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 该类的功能：使用AES加密和解密
 */
public class b {

    private static byte[] a = "uLi4/f4+Pb39.T19".getBytes();
    private static byte[] b = "nmeug.f9/Om+L823".getBytes();

    public static String a(String... pairs) throws Exception {
        String rawData = null;
        String charsetName = null;
        String key = null;
        if (pairs.length == 2) {
            rawData = pairs[0];
            charsetName = pairs[1];
        } else if (pairs.length == 3) {
            rawData = pairs[0];
            charsetName = pairs[1];
            key = pairs[2];
        }

        // a 16-character key replaces the stored key for this and later calls
        if ((key != null) && (key.length() ==  16)) {
            a = key.getBytes();
        }

        String transforms = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(transforms);
        SecretKeySpec keySpec = new SecretKeySpec(a, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(b);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] output = cipher.doFinal(rawData.getBytes(charsetName));
        c_2.d(output);
        return c_2.d(output);
    }

    public static String a(String content, String charsetName, String key) throws Exception {
        String transforms = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(transforms);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(b);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] output = cipher.doFinal(c_2.b(content));
        return (new String(output, charsetName));
    }
}
