/*
 * Offers scan-to-buy: scanning a code, typing one in another screen, or opening the cart page,
 * with a badge showing the cart item count. onCreate sets up the title bar inherited from
 * BaseActivity and configures the QrScan singleton before any scan can be launched. A scan hands
 * its trimmed code to getPath, which asks the server for a redirect URL and opens it in
 * WebDetailActivity, or shows the server's error text. Each onResume waits 1200 ms and, if a user
 * is logged in, fetches the cart count to update the badge.
 */
package com.miledex.sixteenhourhome;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.scan.IScanModuleCallBack;
import com.netease.scan.QrScan;
import com.netease.scan.QrScanConfiguration;
import com.netease.scan.ui.CaptureActivity;
import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class ScanActivity extends BaseActivity {

    @BindView(R.id.scan)
    ImageView mScan;
    @BindView(R.id.inputCode)
    TextView mInputCode;
    @BindView(R.id.buy_car)
    RelativeLayout mBuyCar;
    @BindView(R.id.messageNumber)
    TextView messageNumber;
    /**
     * Set from the scan callback, where the context it receives is cast to CaptureActivity.
     */
    private CaptureActivity mCaptureContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        ButterKnife.bind(this);
        initTitleViews();
        initView();
        // Must run before launchScan, because it installs the configuration on the same QrScan
        // instance that launchScan uses.
        initCamera();
        setListener();
    }

    private void initCamera() {
        //初始化扫描二维码
        QrScanConfiguration config = new QrScanConfiguration.
                Builder(this).
                setTitleHeight(53).
                setTitleText("扫码").setTitleTextSize(18).
                setTitleTextColor(R.color.black2).
                setTipText("将二维码/条码放入框内,即可自动扫描~").
                setTipTextSize(14).
                setTipMarginTop(40).
                setTipTextColor(R.color.white).
                setSlideIcon(R.mipmap.capture_add_scanning).
                setAngleColor(R.color.yellow).
                setMaskColor(R.color.color_00000000).
                setScanFrameRectRate(0.8f).build();
        QrScan.getInstance().init(config);
    }

    private void setListener() {
        // layout_back and text_Title come from BaseActivity.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initView() {
        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("扫码购");
        initNormalBar();
    }


    @OnClick({R.id.scan, R.id.inputCode, R.id.buy_car})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.scan:
                launchScan();
                break;
            case R.id.inputCode:
               startActivity(new Intent(this,InputCodeActivity.class));
                break;
            case R.id.buy_car:
                Bundle bundle = new Bundle();
                String shopCartUrl = "https://mall.example/wap/cart/index.html";
                // The page travels under the key "destionUrl", the same key getPath uses for
                // redirect pages.
                bundle.putString("destionUrl",shopCartUrl);
                jumpToActivity(WebDetailActivity.class, bundle, false);
                break;
        }
    }
    /**
     * 启动扫描
     */
    private void launchScan() {
        QrScan.getInstance().launchScan(this, new IScanModuleCallBack() {
            @Override
            public void OnReceiveDecodeResult(Context context, String barCode) {
                // An empty or null code gets a toast and no request; any other code is trimmed
                // before lookup.
                mCaptureContext = (CaptureActivity) context;
                //在这里已经拿到了扫码结果 barcode, 可以直接进行分发处理了
                if (!TextUtils.isEmpty(barCode)) {
                    getPath(barCode.trim());
                } else {
                    ToastUtil.showToast(context, "条码为空 请重新扫描");
                }
            }
        });
    }

    public void getPath(String barCode) {
        String encodedCode;
        try {
            // Encoding keeps spaces and ampersands from breaking the query string, so "a b&c"
            // becomes "a+b%26c". Every Java platform supports UTF-8, so the fallback to the raw
            // code does not run in practice.
            encodedCode = URLEncoder.encode(barCode, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            encodedCode = barCode;
        }
        String url = "https://mall.example/wap//goods/detail/sweepCode.json?sweepCode="+encodedCode;
        manager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {
            @Override
            public void onResponse(byte[] responseBody) {
                String s = new String(responseBody);
                // The response is read as JSON with an integer code: 200 means data holds
                // redirectUrl, and any other code means data holds an error message that is shown
                // as a toast.
                JSONObject jsonObject = JSONObject.parseObject(s);
                Integer code = jsonObject.getInteger("code");
                if (code==200){
                    JSONObject data = jsonObject.getJSONObject("data");
                    String redirectUrl = data.getString("redirectUrl");
                    Bundle bundle = new Bundle();
                    bundle.putString("destionUrl", redirectUrl);
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }else{
                    JSONObject data = jsonObject.getJSONObject("data");
                    String error = data.getString("error");
                    ToastUtil.showToast(ScanActivity.this,error);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from the cart or a detail page refreshes the badge.
        getUserCartCountUmber();
    }
    private void getUserCartCountUmber() {
        final Handler handler = new Handler();

        // The Handler is bound to the looper of the thread that called onResume, which is the main
        // thread, so the delayed check and request start there.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Skips the request unless a non-empty login user id exists, so a logged-out user
                // keeps whatever badge state was last set.
                if (LoginAccount.getInstance().getLoginUserID() != null && loginAccount.getLoginUserID().length() > 0) {
                    String url = "https://mall.example/wap/cart/count.json";
                    manager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {
                        @Override
                        public void onResponse(byte[] responseBody) {
                            String s = new String(responseBody);
                            JSONObject jsonObject = JSON.parseObject(s);
                            Log.e(TAG, "onResponse: "+jsonObject);
                            // Any code other than 200 leaves the badge as it was.
                            if (jsonObject.getInteger("code") == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                int number = data.getInteger("count");
                                // The badge is hidden at 0 or below, shows the number up to 99 and
                                // "99+" above it, so 7 shows "7" and 150 shows "99+".
                                if (number > 0) {
                                    messageNumber.setVisibility(View.VISIBLE);
                                    int count = data.getInteger("count");
                                    if (count > 99){
                                        messageNumber.setText("99+");
                                    }else {
                                        messageNumber.setText(count + "");
                                    }
                                } else {
                                    messageNumber.setVisibility(View.GONE);
                                }
                            }
                        }
                    });
                }

            }
        }, 1200);
    }

}
