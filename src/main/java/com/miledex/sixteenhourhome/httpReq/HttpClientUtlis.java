/*
 * Builds one OkHttpClient with 15-second connect, read and write timeouts and an SSL socket
 * factory and trust manager from SSLClient, and hands it out through getClient.
 */
package com.miledex.sixteenhourhome.httpReq;

import android.content.Context;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

/**
 * httpClientUtils
 */

public class HttpClientUtlis {

    private OkHttpClient client;
    public Context mContext;

    public OkHttpClient getClient(){
        return client;
    }
    public HttpClientUtlis() {
        try {
            client = new OkHttpClient().newBuilder()
                    .connectTimeout(15L, TimeUnit.SECONDS)
                    .readTimeout(15L, TimeUnit.SECONDS)
                    .writeTimeout(15L, TimeUnit.SECONDS)
                    .sslSocketFactory(SSLClient.getSSLSocketFactory(), SSLClient.getTrustManager())
                    .build();
        } catch (Exception e) {
            // If building throws, client stays null, so getClient returns null.
            e.printStackTrace();
        }
    }

}
