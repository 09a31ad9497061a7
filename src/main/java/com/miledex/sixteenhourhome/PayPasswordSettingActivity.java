/*
 * Shows whether the pay password is switched on and lets the user open, change or close it.
 * initViews starts two requests that can answer in either order. queryPayPwdStatus sets isOpen and
 * the rows, and queryKmMember sets isBind; statusKnown and boundPending hold back the bound notice
 * until the status is known. Tapping the switch reads isOpen and isBind to choose between phone
 * verification, a binding popup, or a password dialog whose confirm button calls closePay.
 * onResume repeats the status query so the switch matches the server after the user comes back
 * from other screens.
 */
package com.miledex.sixteenhourhome;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.netease.scan.util.ToastUtil;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.CustomPopWindow;
import com.miledex.sixteenhourhome.view.ChangePassWordDiolog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayPasswordSettingActivity extends BaseActivity {


    @BindView(R.id.changePayPass)
    LinearLayout mChangePayPass;
    @BindView(R.id.forgetPayPass)
    LinearLayout mForgetPayPass;
    @BindView(R.id.Switchcraft)
    ImageView mSwitchcraft;

    /**
     * Entered password sent by closePay, typed in the sheet that tapping the open switch shows;
     * initViews resets both fields to empty.
     */
    private String payPassword = "";
    private String againPassWord = "";

    /**
     * Binding popup; it stays null until an unbound user taps the closed switch, which is why both
     * back handlers check for null before asking whether it is showing.
     */
    private CustomPopWindow mCustomPopWindow;
    /**
     * Follows the server status ("1" means open) and picks both the switch image in
     * changeImageView and the branch taken when the switch is tapped; closePay and the switch tap
     * also change it locally.
     */
    private boolean isOpen=false;
    /** Set once queryPayPwdStatus has answered; until then isOpen is only its starting value. */
    private boolean statusKnown=false;
    /** queryKmMember answered "0" before the status was known; the status answer applies it. */
    private boolean boundPending=false;
    /**
     * Starts true, so until queryKmMember answers "2011" a tap on the closed switch goes to phone
     * verification rather than the binding popup; "0" keeps it true and "2001" leaves it
     * unchanged.
     */
    private boolean isBind=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_password_setting);
        ButterKnife.bind(this);
        // initViews needs the ButterKnife fields bound just above, since it hides the two rows
        // straight away.
        initViews();
    }

    private void initViews() {
        initTitleViews();
        initNormalBar();

         // onCreate runs before onResume, which queries again, so the first showing sends two
         // status requests; statusKnown turns true on whichever answers first.
         getPayPassStatus();

        payPassword = "";
        againPassWord = "";

        text_Title.setVisibility(View.VISIBLE);
        text_Title.setText("支付安全设置");

        // Both rows start hidden; the status answer shows the change row only when the password is
        // open, and the forget row stays hidden on every path here.
        mChangePayPass.setVisibility(View.GONE);
        mForgetPayPass.setVisibility(View.GONE);


        // The title-bar back button first closes a showing popup, matching onBackPressed, and
        // finishes the screen only when none is showing.
        layout_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(null!=mCustomPopWindow&&mCustomPopWindow.getPopupWindow().isShowing()){
                    mCustomPopWindow.dissmiss();
                }else {
                    finish();
                }
            }
        });
        // The loading dialog covers only the member query; its answer cancels it, while the status
        // query neither shows nor cancels one.
        LoadingDialog.createLoadingDialog(this,"加载中...");
        // The field map is cleared first so that only the phone number goes with this request;
        // closePay and getPayPassStatus build their own local maps instead.
        map.clear();
        map.put("phone",loginAccount.getLoginUserPhone());
        // Reads isOpen once queryPayPwdStatus has answered; an earlier "0" is left to that answer.
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/queryKmMember", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                LoadingDialog.cancelDialog();
                Log.e(TAG, "onResponse: "+jsonObject.toString() );
                try {
                    // A false isOk or a missing key leaves isBind at its current value, and the
                    // JSONException is only printed.
                    if(jsonObject.getBoolean("isOk")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String resultCode = data.getString("resultCode");
                        // With the status still unknown, "0" only records boundPending, so
                        // showBound never runs on the starting false value of isOpen.
                        if(resultCode.equals("0")){
                            if(!statusKnown){
                                boundPending = true;
                            }else {
                                showBound();
                            }

                            isBind = true;
                        }else if(resultCode.equals("2001")){
                        }else if(resultCode.equals("2011")){
                            // "2011" is the only answer that sends a closed-switch tap to the
                            // binding popup.
                            isBind = false;
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** Already bound: with the password closed the switch is disabled and the user is sent to a store. */
    private void showBound() {
        // Example: after a status answer other than "1", isOpen is false, so a toast is shown and
        // the switch is disabled; after "1" it stays enabled so the password can still be closed.
        if(!isOpen){
            ToastUtil.showToast(PayPasswordSettingActivity.this,"密码已经绑定过了 请去线下门店解绑");
            mSwitchcraft.setEnabled(false);
        }else {
            mSwitchcraft.setEnabled(true);
        }
    }

    /**
     * Sends the phone and the password captured by the dialog's fullPassWord callback; if the
     * dialog never reported one, an empty string is sent.
     */
    private void closePay() {
        HashMap<String,String> map = new HashMap<>();
        map.put("phone",loginAccount.getLoginUserPhone());
        map.put("paypwd",payPassword);
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/closePayPwd", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                try {
                    // A true isOk means closed, so the change row hides and isOpen turns false;
                    // otherwise the switch stays open with the change row visible, and the server
                    // message is shown in both cases.
                    if(jsonObject.getBoolean("isOk")){
                        mChangePayPass.setVisibility(View.GONE);
                        isOpen = false;
                    }else {
                        mChangePayPass.setVisibility(View.VISIBLE);
                        isOpen = true;
                    }
                    changeImageView();
                    ToastUtil.showToast(PayPasswordSettingActivity.this,jsonObject.getString("msg"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }



    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the status each time the screen returns, which redraws the switch after the
        // verification screen that a closed-switch tap opens.
        getPayPassStatus();
    }


    private void getPayPassStatus() {
        HashMap<String,String> map = new HashMap<>();
        map.put("phone",loginAccount.getLoginUserPhone());
        manager.sendComplexForm("https://wac.shop.example/api/home/sign/queryPayPwdStatus", map, new OkHttpManager.Fun4() {

            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e(TAG, "onResponse: "+jsonObject.toString() );
                try {
                    if(jsonObject.getBoolean("isOk")){
                        JSONObject data = jsonObject.getJSONObject("data");
                        String status = data.getString("status");
                        // Only status "1" counts as open; any other value, including an empty one,
                        // is treated as closed.
                        if(status.equals("1")){
                            mChangePayPass.setVisibility(View.VISIBLE);
                            mForgetPayPass.setVisibility(View.GONE);
                            isOpen = true;
                        }else {
                            mChangePayPass.setVisibility(View.GONE);
                            mForgetPayPass.setVisibility(View.GONE);
                            isOpen = false;
                        }
                        changeImageView();
                        // statusKnown is set after isOpen, so a bound notice queued by
                        // queryKmMember runs showBound against the fresh value.
                        statusKnown = true;
                        if(boundPending){
                            boundPending = false;
                            showBound();
                        }
                    }else{
                        // On a failed answer statusKnown stays false, so a notice waiting in
                        // boundPending stays queued until a later status answer.
                        ToastUtil.showToast(PayPasswordSettingActivity.this,jsonObject.getString("msg"));
                    }


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Glide loads the open or closed drawable into the switch; it is given the application context
     * rather than this activity.
     */
    public void changeImageView(){
        if(isOpen){
            Glide.with(getApplicationContext()).load(R.mipmap.switch_open).asBitmap().into(mSwitchcraft);

        }else {
            Glide.with(getApplicationContext()).load(R.mipmap.switch_close).asBitmap().into(mSwitchcraft);

        }
    }

    @OnClick({R.id.Switchcraft, R.id.changePayPass, R.id.forgetPayPass})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.Switchcraft:
                // Closed switch: a bound member is sent to phone verification, and an unbound one
                // gets the binding popup.
                if(!isOpen){
                    if(isBind){
                        // The switch is drawn open before verification; when the user comes back,
                        // the onResume status query redraws it from the server's answer.
                        isOpen = true;
                        changeImageView();
                        // The opening path sends changeType 1 with fixedType 2; the change row
                        // sends changeType 2, and the forget row adds forgetPay 2.
                        Bundle bundle = new Bundle();
                        bundle.putInt("changeType",1);
                        bundle.putInt("fixedType",2);
                        jumpToActivity(VerificatePhoneActivity.class,bundle,false);
                    }else{
                        // The popup is built from a two-button layout with its title hidden;
                        // btn_del only closes it, while btn_ok closes it and opens
                        // BindPayPassActivity.
                        View contentView = LayoutInflater.from(this).inflate(R.layout.dialog_no_title_two_button, null, false);
                        TextView title = contentView.findViewById(R.id.title);
                        TextView content = contentView.findViewById(R.id.content);
                        TextView btn_del = contentView.findViewById(R.id.btn_del);
                        TextView btn_ok = contentView.findViewById(R.id.btn_ok);
                        content.setText("您已是线下会员\n请进行会员绑定");
                        title.setVisibility(View.GONE);
                        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                                .setView(contentView)//显示的布局，还可以通过设置一个View
                                .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                                .setBgDarkAlpha(0.7f)//控制亮度
                                .create()//创建PopupWindow
                                .showAtCenter();
                        btn_del.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomPopWindow.dissmiss();
                            }
                        });
                        btn_ok.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                mCustomPopWindow.dissmiss();
                                jumpToActivity(BindPayPassActivity.class,false);
                            }
                        });
                    }
                }else {
                    // An open switch asks for the pay password and closes it with closePay.
                    final ChangePassWordDiolog diolog = new ChangePassWordDiolog();
                    // Open switch: fullPassWord stores each completed entry in payPassword, and
                    // the confirm button closes the dialog before closePay sends that value.
                    diolog.showDialog(this, "输入支付密码", "完成");
                    diolog.setChangePassWordListener(new ChangePassWordDiolog.ChangePassWord() {
                        @Override
                        public void ButtonClick() {
                            diolog.dissMiss();
                            closePay();
                        }

                        @Override
                        public void fullPassWord(String password) {
                            payPassword = password;
                        }
                    });
                }
                break;
            case R.id.changePayPass:
                Bundle bundle = new Bundle();
                bundle.putInt("changeType",2);
                bundle.putInt("fixedType",2);
                jumpToActivity(VerificatePhoneActivity.class,bundle,false);

                break;
            case R.id.forgetPayPass:
                Bundle bundle2 = new Bundle();
                bundle2.putInt("fixedType",2);
                bundle2.putInt("changeType",1);
                bundle2.putInt("forgetPay",2);
                jumpToActivity(VerificatePhoneActivity.class,bundle2,false);
                break;
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key closes a showing popup before it leaves the screen.
        if(null!=mCustomPopWindow&&mCustomPopWindow.getPopupWindow().isShowing()){
            mCustomPopWindow.dissmiss();
        }else {
            super.onBackPressed();
        }
    }



}
