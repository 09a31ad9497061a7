/*
 * Shows the form for adding a delivery address, with text fields for door number, name and phone,
 * three checkbox marks and a save button. The title and back handling go through the inherited
 * title views. Tapping the address row opens ChooseReceiveAddressActivity.
 */
package com.miledex.sixteenhourhome;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miledex.sixteenhourhome.base.BaseActivity;

public class AddReceiveAddressActivity extends BaseActivity {

    @BindView(R.id.textReceiveAddress)
    TextView mTextReceiveAddress;
    @BindView(R.id.chooseReceiveAddress)
    RelativeLayout mChooseReceiveAddress;
    @BindView(R.id.doorNumerText)
    EditText mDoorNumerText;
    @BindView(R.id.receiveName)
    EditText mReceiveName;
    @BindView(R.id.phoneNumber)
    EditText mPhoneNumber;
    @BindView(R.id.mark1)
    CheckBox mMark1;
    @BindView(R.id.mark2)
    CheckBox mMark2;
    @BindView(R.id.mark3)
    CheckBox mMark3;
    @BindView(R.id.save)
    Button mSave;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_receive_address);
        ButterKnife.bind(this);
        // initTitleViews runs before initView and initListener, because both of them use the
        // inherited text_Title and layout_back.
        initTitleViews();
        initView();
        initListener();
    }

    private void initListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("新增收货地址");
        initNormalBar();
    }

    @OnClick({R.id.chooseReceiveAddress, R.id.save})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.chooseReceiveAddress:
                // The screen is started with plain startActivity, so the chosen address is not
                // delivered back to this screen as an activity result.
                startActivity(new Intent(AddReceiveAddressActivity.this, ChooseReceiveAddressActivity.class));
                break;
            case R.id.save:
                break;
        }
    }
}
