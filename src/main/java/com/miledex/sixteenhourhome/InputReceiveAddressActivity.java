/*
 * Collects a delivery address and hands it back to the screen that started this one for a result.
 * The confirm button trims the input, rejects blank text with a toast, and otherwise finishes with
 * RESULT_OK and the text under the "address" extra.
 */
package com.miledex.sixteenhourhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;

/**
 * 输入收货地址: the typed address is handed back as the result extra "address".
 */
public class InputReceiveAddressActivity extends BaseActivity {

    @BindView(R.id.editAddress)
    EditText mEditAddress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_receive_address);
        ButterKnife.bind(this);
        // Must come after setContentView, because it looks up the title bar views in this layout;
        // text_Title stays null until then.
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("输入收货地址");
        initNormalBar();
    }

    @OnClick(R.id.btnConfirm)
    public void onViewClicked() {
        String address = mEditAddress.getText().toString().trim();
        // Whitespace-only input is empty after the trim, so the caller never receives a blank
        // address.
        if (address.length() == 0) {
            ToastUtil.showToast(this, "请输入收货地址");
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        finish();
    }
}
