/*
 * Shows an about screen with the app version and four tappable rows, wired up after the layout is
 * inflated and its views are bound. onViewClicked routes each row click by view id. The call row
 * confirms through a dialog and then opens the dialer. The like row opens this app's store
 * listing. The opinion row opens the feedback screen only when isLogined() returns true.
 */
package com.miledex.sixteenhourhome;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.dialog.ShowToastDialog;
import com.miledex.sixteenhourhome.utlis.ToastUtils;
import com.miledex.sixteenhourhome.utlis.Utils;

public class AboutActivity extends BaseActivity {


    @BindView(R.id.txt_version)
    TextView mTxtVersion;
    @BindView(R.id.layout_like)
    RelativeLayout mLayoutLike;
    @BindView(R.id.editPhone)
    TextView mEditPhone;
    @BindView(R.id.layout_opinion)
    RelativeLayout mLayoutOpinion;
    @BindView(R.id.layout_call)
    RelativeLayout mLayoutCall;
    @BindView(R.id.layout_nickname)
    RelativeLayout mLayoutNickname;
    private String callPhone = "000-12345678";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // Binding must come after setContentView, because the annotated fields are looked up in
        // the inflated layout, and before initViews, which reads mTxtVersion.
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        initTitleViews();
        // The inherited layout_back is used only after initTitleViews has run on the line above.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTxtVersion.setText(Utils.getVersion());
        initNormalBar();
    }


    @OnClick({R.id.layout_call, R.id.layout_like, R.id.layout_opinion, R.id.layout_nickname})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.layout_call:

                ShowToastDialog dialog= new ShowToastDialog();
                dialog.showDialog( callPhone , "呼叫", true,AboutActivity.this,true);
                // The dialer starts only in the dismiss listener, so it opens after the dialog
                // closes. ACTION_DIAL fills in the number without placing the call, so no call
                // permission is needed.
                dialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                    @Override
                    public void onDissmiss() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone));
                        startActivity(intent);
                    }
                });

                break;
            case R.id.layout_like:
                // The store link is built from this app's own package name, so it points at
                // whatever id the app is installed under.
                Uri uri = Uri.parse("market://details?id=" + getPackageName());
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Without any app that handles market: links, startActivity throws
                // ActivityNotFoundException, and a toast is shown instead of crashing.
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    ToastUtils.showToast(AboutActivity.this, "您的手机没有安装应用市场");
                }
                break;
            case R.id.layout_opinion:
                if (isLogined()){
                    startActivity(new Intent(AboutActivity.this,OpinionActivity.class));

                }
                break;
            case R.id.layout_nickname:
                break;
        }
    }
}
