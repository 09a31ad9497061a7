package com.miledex.sixteenhourhome.httpReq;

import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.CookieManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * @ClassName: WebViewCookieHandler
 * @Package com.miledex.sixteenhourhome.httpReq
 * @Description: Cookie管理
 */

public class WebViewCookieHandler implements CookieJar {
    private CookieManager mCookieManager = CookieManager.getInstance(); //腾讯接口

    /**
     * Copies each cookie into the WebView cookie store, so the OkHttp calls and the pages loaded
     * in the WebView share one session.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        String urlString = url.toString();

        for (Cookie cookie : cookies) {
            Logger.e(cookie.name());
            // Saves the cookie under the full request URL, and Cookie.toString() keeps its
            // attributes, so the store can apply its domain and path rules.
            mCookieManager.setCookie(urlString, cookie.toString());
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        String urlString = url.toString();
        String cookiesString = mCookieManager.getCookie(urlString);

        // A null or empty string means there is no cookie for this URL, so the request goes out
        // with no Cookie header.
        if (cookiesString != null && !cookiesString.isEmpty()) {
            //We can split on the ';' char as the cookie manager only returns cookies
            //that match the url and haven't expired, so the cookie attributes aren't included
            String[] cookieHeaders = cookiesString.split(";");
            List<Cookie> cookies = new ArrayList<>(cookieHeaders.length);

            for (String header : cookieHeaders) {
                // Cookie.parse returns null for a header it cannot parse; such a header is skipped.
                Cookie cookie = Cookie.parse(url, header);
                if (cookie != null) {
                    cookies.add(cookie);
                }
            }

            return cookies;
        }

        return Collections.emptyList();
    }
}
