/*
 * Encrypts and decrypts strings with AES in CBC mode with PKCS5 padding, using a fixed IV and a
 * key held in a static field. encrypt returns the result of c_2.d on the cipher bytes. decrypt
 * passes its input through c_2.b, then decodes the plain bytes with the given charset.
 */
package com.umeng.update.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 该类的功能：使用AES加密和解密
 */
public class AesCipher {

    private static byte[] key = "uLi4/f4+Pb39.T19".getBytes();
    private static byte[] iv = "nmeug.f9/Om+L823".getBytes();

    public static String encrypt(String... pairs) throws Exception {
        String rawData = null;
        String charsetName = null;
        String newKey = null;
        // Two arguments give the data and its charset; three add a key. Any other count leaves
        // rawData null, so the getBytes call below throws NullPointerException.
        if (pairs.length == 2) {
            rawData = pairs[0];
            charsetName = pairs[1];
        } else if (pairs.length == 3) {
            rawData = pairs[0];
            charsetName = pairs[1];
            newKey = pairs[2];
        }

        // a 16-character key replaces the stored key for this and later calls
        if ((newKey != null) && (newKey.length() ==  16)) {
            key = newKey.getBytes();
        }

        String transforms = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(transforms);
        // The key bytes must be 16, 24 or 32 long, or init throws InvalidKeyException; a 16-byte
        // key selects AES-128.
        SecretKeySpec keySpec = new SecretKeySpec(key, "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivSpec);
        byte[] output = cipher.doFinal(rawData.getBytes(charsetName));
        c_2.d(output);
        return c_2.d(output);
    }

    /**
     * Takes its key as a parameter and never reads the static key, so text encrypted after a key
     * replacement decrypts only if that same key is passed in here. The IV is the one encrypt
     * uses.
     */
    public static String decrypt(String content, String charsetName, String key) throws Exception {
        String transforms = "AES/CBC/PKCS5Padding";
        Cipher cipher = Cipher.getInstance(transforms);
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "AES");
        IvParameterSpec ivSpec = new IvParameterSpec(iv);
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        byte[] output = cipher.doFinal(c_2.b(content));
        return (new String(output, charsetName));
    }
}
