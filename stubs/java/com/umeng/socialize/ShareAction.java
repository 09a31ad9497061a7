// Stand-in for Umeng's ShareAction (com.umeng.socialize), written from this app's calls: shares the web page as text through the system chooser and reports to the listener.
package com.umeng.socialize;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {
    private final Activity mActivity;
    private UMWeb mWeb;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        mDisplayList = platforms;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /** The chooser stands for the platform list; results are reported for the first platform listed. */
    public void open() {
        SHARE_MEDIA platform = mDisplayList.length > 0 ? mDisplayList[0] : null;
        if (mListener != null) {
            mListener.onStart(platform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_SUBJECT, mWeb.getTitle());
        send.putExtra(Intent.EXTRA_TEXT, mWeb.getDescription() + "\n" + mWeb.getUrl());
        try {
            mActivity.startActivity(Intent.createChooser(send, null));
        } catch (RuntimeException e) {
            if (mListener != null) {
                mListener.onError(platform, e);
            }
            return;
        }
        if (mListener != null) {
            mListener.onResult(platform);
        }
    }
}
