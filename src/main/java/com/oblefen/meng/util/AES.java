/*
 * Encrypts a string with the given key and returns the ciphertext as a Base64 string without line
 * breaks.
 */
package com.oblefen.meng.util;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加密：AES/ECB/PKCS5Padding，密钥为 key 的 UTF-8 字节（16 字节），结果为 Base64 文本。
 */
public class AES {

    public static String encrypt(String data, String key) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // AES accepts only 16, 24 or 32 key bytes, so with any other byte length Cipher.init
        // throws InvalidKeyException and encrypt passes it on.
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.getBytes("UTF-8"), "AES"));
        return Base64.encodeToString(cipher.doFinal(data.getBytes("UTF-8")), Base64.NO_WRAP);
    }
}
