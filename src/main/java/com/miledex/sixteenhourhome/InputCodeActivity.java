/*
 * Lets the user type a product barcode by hand. On submit, the trimmed code is sent to the server.
 * A 200 reply opens WebDetailActivity on the returned redirect URL; any other code shows the
 * server's error text in a toast.
 */
package com.miledex.sixteenhourhome;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSONObject;
import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;

public class InputCodeActivity extends BaseActivity {

    @BindView(R.id.code)
    EditText mCode;
    @BindView(R.id.textView)
    TextView mTextView;
    @BindView(R.id.add)
    Button mAdd;
    @BindView(R.id.layout_back)
    FrameLayout mLayoutBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_input_code);
        ButterKnife.bind(this);
        // initTitleViews runs before initView and setListener, which then use the title widgets
        // layout_back and text_Title. Those fields are not declared in this class.
        initTitleViews();
        initView();
        setListener();
    }

    private void setListener() {
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        initNormalBar();
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("手动输入条形码");

        String hint="请参照上图输入数字商品条形码";
        SpannableString spannableString=new SpannableString(hint);
        ForegroundColorSpan foregroundColorSpan=new ForegroundColorSpan(Color.parseColor("#64C962"));
        // Colours characters 7 and 8 of the hint (the end index 9 is exclusive), so the offsets
        // must change if the hint text changes.
        spannableString.setSpan(foregroundColorSpan,7,9, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        mTextView.setText(spannableString);
        mTextView.setTextSize(17);
    }

    @OnClick(R.id.add)
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.add:
                // Input that is empty after trimming only shows a toast, and no request is sent.
                if (mCode.getText().toString().trim().isEmpty()) {
                    ToastUtil.showToast(InputCodeActivity.this, "请输入条形码");
                } else {
                    getPath(mCode.getText().toString().trim());
                }
                break;
        }
    }

    public void getPath(String sweepCode) {
        // The trimmed code is put straight into the sweepCode query parameter.
        String url = "https://shop.example/wap//goods/detail/sweepCode.json?sweepCode=" + sweepCode;
        manager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] byteData) {
                JSONObject resultData = JSONObject.parseObject(new String(byteData));
                if (resultData.getInteger("code") == 200) {
                    String redirectUrl = resultData.getJSONObject("data").getString("redirectUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("destionUrl", redirectUrl);
                    jumpToActivity(WebDetailActivity.class, bundle, true);
                } else {
                    // On failure the message is read from data.error in the reply.
                    ToastUtil.showToast(InputCodeActivity.this, resultData.getJSONObject("data").getString("error"));
                }
            }
        });
    }
}
