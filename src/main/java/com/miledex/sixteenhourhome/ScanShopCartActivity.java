/*
 * Only shows the activity_scan_shop_cart layout when created; it binds no views and sets no
 * listeners.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;

import com.miledex.sixteenhourhome.base.BaseActivity;

public class ScanShopCartActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan_shop_cart);
    }
}
