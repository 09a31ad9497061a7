/*
 * Builds TLS trust from the platform's default trusted certificates: passing a null KeyStore makes
 * the factory load the system store, and getSSLSocketFactory wraps that trust manager in a TLS
 * context.
 */
package com.miledex.sixteenhourhome.httpReq;

import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * HTTPS：系统信任的证书
 */
public class SSLClient {

    public static X509TrustManager getTrustManager() throws Exception {
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // Takes the first trust manager the factory returns and casts it to the X509 type.
        return (X509TrustManager) factory.getTrustManagers()[0];
    }

    public static SSLSocketFactory getSSLSocketFactory() throws Exception {
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, new TrustManager[]{getTrustManager()}, null);
        return context.getSocketFactory();
    }
}
