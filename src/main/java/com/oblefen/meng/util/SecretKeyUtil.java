/*
 * Holds one process-wide in-memory KeyStore filled with four password-based key entries whose text
 * comes from the SecretKey bean, and returns an entry's encoded form as a String by alias. getKey
 * builds the store on first use through initKeyStore, which creates and empty-loads the store,
 * creates the PBE key factory, then stores each entry under a fixed alias. All entries share one
 * protection password from the same bean, which getKey also uses to read them back.
 */
package com.oblefen.meng.util;

import com.oblefen.meng.bean.SecretKey;

import java.io.IOException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

public class SecretKeyUtil {

    /**
     * Created when the class loads; the constructor is private, so getInstance is the way to
     * obtain it.
     */
    private static SecretKeyUtil instance = new SecretKeyUtil();
    private static KeyStore keyStore;

    private static String KEY_ALGORITHM = "PBEWITHSHA1ANDDES";
    private SecretKeyFactory keyFactory;

    private SecretKeyUtil() {
    }

    public static SecretKeyUtil getInstance() {
        return instance;
    }

    public void initKeyStore() {
        // Returns early once keyStore is set, so repeated calls do not rebuild the store;
        // keyFactory is created below before any buildSecretKeyEntry call, which needs it.
        if (keyStore != null) {
            return;
        }

        try {
            keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with null creates an empty store in memory; nothing is read from or written
            // to a file.
            keyStore.load(null);

            keyFactory = SecretKeyFactory.getInstance(KEY_ALGORITHM);

            SecretKey skc = new SecretKey();
            KeyStore.PasswordProtection pp = new KeyStore.PasswordProtection(skc.keystorePsw().toCharArray());

            KeyStore.SecretKeyEntry hawkKey = buildSecretKeyEntry(skc.hawkKey().toCharArray());
            keyStore.setEntry("hawkKey", hawkKey, pp);
            KeyStore.SecretKeyEntry hawkKeyId = buildSecretKeyEntry(skc.hawkKeyId().toCharArray());
            keyStore.setEntry("hawkKeyId", hawkKeyId, pp);
            KeyStore.SecretKeyEntry clientKey = buildSecretKeyEntry(skc.clientKey().toCharArray());
            keyStore.setEntry("clientKey", clientKey, pp);
            KeyStore.SecretKeyEntry trustKey = buildSecretKeyEntry(skc.trustKey().toCharArray());
            keyStore.setEntry("trustKey", trustKey, pp);

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private KeyStore.SecretKeyEntry buildSecretKeyEntry(char[] keyChar) {
        // Returns null if the factory rejects the key spec; the exception is only printed.
        KeyStore.SecretKeyEntry skEntry = null;
        PBEKeySpec pbeKeySpec = new PBEKeySpec(keyChar);
        try {
            javax.crypto.SecretKey secretKey = keyFactory.generateSecret(pbeKeySpec);
            skEntry = new KeyStore.SecretKeyEntry(secretKey);
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        }

        return skEntry;
    }

    public synchronized String getKey(String alias) {
        if (keyStore == null) {
            initKeyStore();
        }

        Key skey = null;
        String aKey = null;
        try {
            // The password must match the one used in initKeyStore; each checked failure is
            // printed and leaves aKey null.
            skey = keyStore.getKey(alias, (new SecretKey()).keystorePsw().toCharArray());
            // The String is built from the key's encoded bytes with the platform default charset.
            aKey = new String(skey.getEncoded());
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnrecoverableKeyException e) {
            e.printStackTrace();
        }

        return aKey;
    }

}
