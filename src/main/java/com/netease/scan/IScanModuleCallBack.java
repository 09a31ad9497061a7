package com.netease.scan;

import android.content.Context;

/**
 * Receives each decoded code; the context is the capture screen.
 */
public interface IScanModuleCallBack {
    void OnReceiveDecodeResult(Context context, String barCode);
}
