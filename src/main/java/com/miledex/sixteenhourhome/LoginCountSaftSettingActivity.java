/*
 * Shows a settings screen titled 账户安全设置 with a back control that finishes the activity. Each of
 * its two options opens another activity and passes an int extra named fixedType, either 1 or 2.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miledex.sixteenhourhome.base.BaseActivity;

public class LoginCountSaftSettingActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_count_saft_setting);
        // bind comes after setContentView because ButterKnife finds the @OnClick views in the
        // content that is already set; binding earlier would not find them.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        // initTitleViews and initNormalBar are inherited from BaseActivity. They are called before
        // text_Title and layout_back are used.
        initTitleViews();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("账户安全设置");
        initNormalBar();
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @OnClick({R.id.changePassword, R.id.payPassword})
    public void onViewClicked(View view) {
        // Dispatch is by view id: changePassword sends fixedType 1 to VerificatePhoneActivity, and
        // payPassword sends 2 to PayPasswordSettingActivity. Any other id does nothing.
        switch (view.getId()) {
            case R.id.changePassword:
                Bundle bundle = new Bundle();
                bundle.putInt("fixedType", 1);
                jumpToActivity(VerificatePhoneActivity.class, bundle, false);
                break;
            case R.id.payPassword:
                Bundle bundle1 = new Bundle();
                bundle1.putInt("fixedType", 2);
                jumpToActivity(PayPasswordSettingActivity.class, bundle1, false);
                break;
            default:
                break;
        }
    }
}
