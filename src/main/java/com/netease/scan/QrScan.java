/*
 * Process-wide entry point for scanning. The lazily created singleton holds the configuration
 * passed to init and the callback passed to the latest launchScan, then starts CaptureActivity.
 * Both are exposed through getters. getConfiguration returns null until init has been called.
 */
package com.netease.scan;

import android.content.Context;
import android.content.Intent;

import com.netease.scan.ui.CaptureActivity;

/**
 * Entry of the scan module: keeps the configuration and the callback, and opens the capture screen.
 */
public class QrScan {

    /**
     * One shared instance per process; configuration and callback live on it.
     */
    private static QrScan instance;
    private QrScanConfiguration configuration;
    private IScanModuleCallBack callBack;

    /**
     * Synchronized so two threads calling first at the same time cannot each create an instance.
     */
    public static synchronized QrScan getInstance() {
        if (instance == null) {
            instance = new QrScan();
        }
        return instance;
    }

    public void init(QrScanConfiguration configuration) {
        this.configuration = configuration;
    }

    public void launchScan(Context context, IScanModuleCallBack callBack) {
        // Each launch replaces the stored callback, so only the most recent caller is returned by
        // getCallBack.
        this.callBack = callBack;
        context.startActivity(new Intent(context, CaptureActivity.class));
    }

    public QrScanConfiguration getConfiguration() {
        return configuration;
    }

    public IScanModuleCallBack getCallBack() {
        return callBack;
    }
}
