// Stand-in for AgentWebX5 (com.just.agentwebX5), written from this app's calls: cache paths and cookies of the X5 web view.
package com.just.agentwebX5;

import android.content.Context;

import com.tencent.smtt.sdk.CookieManager;

import java.io.File;

public class AgentWebX5Config {

    public static String getCachePath(Context context) {
        return new File(context.getCacheDir(), "agentweb-cache").getAbsolutePath();
    }

    public static String getDatabasesCachePath(Context context) {
        return context.getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath();
    }

    public static void removeAllCookies() {
        CookieManager.getInstance().removeAllCookies(null);
    }

    public static void removeSessionCookies() {
        CookieManager.getInstance().removeSessionCookies(null);
    }

    public static String getCookiesByUrl(String url) {
        return CookieManager.getInstance().getCookie(url);
    }
}
