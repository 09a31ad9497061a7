// Stand-in for Umeng's UMImage (com.umeng.socialize.media), written from this app's calls: a share thumbnail from a resource or a URL (plain-text sharing does not send it).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final int mResId;
    private final String mUrl;

    public UMImage(Context context, int resId) {
        mResId = resId;
        mUrl = null;
    }

    public UMImage(Context context, String url) {
        mResId = 0;
        mUrl = url;
    }
}
