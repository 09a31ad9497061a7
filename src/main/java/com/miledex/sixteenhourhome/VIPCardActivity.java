/*
 * Membership card screen that shows a 400 by 400 QR code encoding the logged-in user's phone
 * number, with the app logo as the overlay image. The bitmap is kept in a field so onDestroy can
 * recycle it.
 */
package com.miledex.sixteenhourhome;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.scan.util.CreateQRImage;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseActivity;

/**
 * 会员卡
 */

public class VIPCardActivity extends BaseActivity {

    @BindView(R.id.qr_code)
    ImageView qrCode;
    /**
     * Kept only so onDestroy can free it.
     */
    private Bitmap mBitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vipcard);
        ButterKnife.bind(this);
        initViews();
    }


    private void initViews() {
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("我的会员卡");
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        initNormalBar();
        CreateQRImage createQRImage = new CreateQRImage(qrCode);
        // CreateQRImage is built around the qrCode view, and the bitmap it returns is stored for
        // recycling later.
        mBitmap = createQRImage.createQRImage(LoginAccount.getInstance().getLoginUserPhone(), 400, 400, BitmapFactory.decodeResource(getResources(), R.mipmap.logo));
    }


    @Override
    protected void onDestroy() {
        // Recycles only a bitmap that is present and not yet recycled, then drops the reference
        // before the superclass teardown.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
            }
            mBitmap = null;
        }
        super.onDestroy();
    }
}
