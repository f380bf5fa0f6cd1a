/*
 * Builds an SSLSocketFactory for mutual TLS from two asset files: a PKCS12 client key store
 * supplies the client certificate and key, and a BKS trust store decides which server certificates
 * are accepted. Their passwords come from SecretKey and are cached in static fields after the
 * first call. Any failure is printed and the method returns null, so callers must check the
 * result.
 */
package com.oblefen.meng.http;

import android.content.Context;

import com.oblefen.meng.bean.SecretKey;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public class HttpSSL {
    private static String CLIENT_BKS_PASSWORD = null;
    private static String TRUSTSTORE_BKS_PASSWORD = null;

    //Keystores路径
    private static final String CLIENT_PRI_KEY = "client.p12";
    private static final String TRUSTSTORE_PUB_KEY = "trust.bks";

    //证书格式
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";
    private static final String KEYSTORE_TYPE = "BKS";
    private static final String PROTOCOL_TYPE = "TLS";
    private static final String CERTIFICATE_FORMAT = "X509";

    public static SSLSocketFactory getSSLCertification(Context context) {

        // If either password is missing, both are fetched together, so one SecretKey supplies them
        // as a pair.
        if (CLIENT_BKS_PASSWORD == null || TRUSTSTORE_BKS_PASSWORD == null) {
            SecretKey secretKey = new SecretKey();
            CLIENT_BKS_PASSWORD = secretKey.clientKey();
            TRUSTSTORE_BKS_PASSWORD = secretKey.trustKey();
        }

        SSLSocketFactory ssfFactory = null;
        try {
            KeyStore clientKeyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12);
            KeyStore tKeyStore = KeyStore.getInstance(KEYSTORE_TYPE);

            //加载Keystores实例
            InputStream cIn = context.getAssets().open(CLIENT_PRI_KEY);
            // The nested try blocks close each stream even when opening the other stream or
            // loading a key store throws.
            try {
                InputStream tIn = context.getAssets().open(TRUSTSTORE_PUB_KEY);
                try {
                    clientKeyStore.load(cIn, CLIENT_BKS_PASSWORD.toCharArray());
                    tKeyStore.load(tIn, TRUSTSTORE_BKS_PASSWORD.toCharArray());
                } finally {
                    tIn.close();
                }
            } finally {
                cIn.close();
            }

            //初始化Context
            SSLContext ctx = SSLContext.getInstance(PROTOCOL_TYPE);
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(CERTIFICATE_FORMAT);
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(CERTIFICATE_FORMAT);
            tmf.init(tKeyStore);
            // The client key store password also unlocks its private key, so the two must match
            // for init to succeed.
            kmf.init(clientKeyStore, CLIENT_BKS_PASSWORD.toCharArray());
            // A null SecureRandom lets the platform pick its default source.
            ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);

            ssfFactory = ctx.getSocketFactory();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ssfFactory;
    }
}
