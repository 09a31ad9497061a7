/*
 * Shows the member's account page: avatar, name, points and coupon numbers, badges on the
 * order-state entries, and a grid of entries that open web pages or other screens. Both onResume
 * and a pull-to-refresh call setUserInfo. onResume also calls getOrdersInfo, and each of the two
 * checks LoginAccount's user ID first, falling back to a signed-out look. Tapping the avatar asks
 * for storage and camera permission and opens a single-image picker. The picked file returns
 * through onActivityResult, where it is compressed, decoded at half size and turned into a string
 * in headImg. changeHeaderImage then posts it, stores the returned account and redraws the header.
 */
package com.miledex.sixteenhourhome.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.bumptech.glide.Glide;
import com.netease.scan.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.header.ClassicsHeader;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.tbruyelle.rxpermissions2.RxPermissions;
import com.miledex.sixteenhourhome.ChangeNickNameActivity;
import com.miledex.sixteenhourhome.LoginActivity;
import com.miledex.sixteenhourhome.RecommendActivity;
import com.miledex.sixteenhourhome.R;
import com.miledex.sixteenhourhome.ScanActivity;
import com.miledex.sixteenhourhome.SettingActivity;
import com.miledex.sixteenhourhome.ShopListActivity;
import com.miledex.sixteenhourhome.VIPCardActivity;
import com.miledex.sixteenhourhome.WebDetailActivity;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseFragment;
import com.miledex.sixteenhourhome.dialog.LoadingDialog;
import com.miledex.sixteenhourhome.dialog.ShowToastDialog;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.utlis.BitmapUtils;
import com.miledex.sixteenhourhome.utlis.DisplayUtil;
import com.miledex.sixteenhourhome.utlis.ToastUtils;
import com.miledex.sixteenhourhome.view.NewCircleImageView;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.engine.impl.GlideEngine;
import com.zhihu.matisse.internal.entity.CaptureStrategy;
import com.zhihu.matisse.listener.OnCheckedListener;
import com.zhihu.matisse.listener.OnSelectedListener;

import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.FormBody;

import org.json.JSONObject;

import top.zibin.luban.CompressionPredicate;
import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * Views are bound by ButterKnife annotations, and all bound taps go to onViewClicked. mActivity,
 * mOkHttpManager, jumpToActivity and isLogined are used here but not declared in this class, so
 * they are inherited.
 */
public class MineFragment extends BaseFragment {

    private static final String TAG = "MineFragment";
    /**
     * Order-count badges. getOrdersInfo sets their text and hides them when a count is zero or the
     * user is signed out.
     */
    @BindView(R.id.waitPay)
    TextView waitPay;
    @BindView(R.id.waitsend)
    TextView waitsend;
    @BindView(R.id.waitReceive)
    TextView waitReceive;
    /**
     * Avatar view. setUserInfo gives it a white border and loads the account image into it, and a
     * tap starts the avatar change.
     */
    @BindView(R.id.user_pic)
    NewCircleImageView mUserPic;
    @BindView(R.id.user_name)
    TextView mUserName;
    @BindView(R.id.scan_img)
    RelativeLayout mScanImg;
    @BindView(R.id.qr_code)
    ImageView mQrCode;
    /**
     * Shows memberPoints from the number request, or 0 when signed out.
     */
    @BindView(R.id.integrationNumber)
    TextView mIntegrationNumber;
    /**
     * Shows couponNumber from the number request, or 0 when signed out.
     */
    @BindView(R.id.enshrineNumber)
    TextView mEnshrineNumber;
    @BindView(R.id.shop_list)
    RelativeLayout mShopList;
    @BindView(R.id.shop_list2)
    RelativeLayout mShopList2;
    @BindView(R.id.shop_list3)
    RelativeLayout mShopList3;
    @BindView(R.id.layout_enshrine)
    LinearLayout mLayoutEnshrine;
    @BindView(R.id.layout_card_bag)
    LinearLayout mLayoutCardBag;
    @BindView(R.id.layout_comment)
    LinearLayout mLayoutComment;
    @BindView(R.id.onlineChat)
    LinearLayout onlineChat;
    @BindView(R.id.linearLayout)
    LinearLayout mLinearLayout;
    @BindView(R.id.layout)
    RelativeLayout mLayout;
    @BindView(R.id.txt)
    TextView mTxt;
    @BindView(R.id.txt2)
    TextView mTxt2;
    @BindView(R.id.relativeLayout)
    RelativeLayout mRelativeLayout;

    @BindView(R.id.layout_tool_recommend)
    LinearLayout mLayoutToolRecommend;
    @BindView(R.id.layout_tool_integration)
    LinearLayout mLayoutToolIntegration;
    @BindView(R.id.layout_tool_store)
    LinearLayout mLayoutToolStore;
    @BindView(R.id.layout_tool_coupon)
    LinearLayout mLayoutToolCoupon;
    @BindView(R.id.layout_tool_service)
    LinearLayout mLayoutToolService;
    @BindView(R.id.layout_tool_card)
    LinearLayout mLayoutToolCard;
    @BindView(R.id.layout_order_payment)
    RelativeLayout mLayoutOrderPayment;
    @BindView(R.id.layout_order_delivery)
    RelativeLayout mLayoutOrderDelivery;
    @BindView(R.id.layout_order_receipt)
    RelativeLayout mLayoutOrderReceipt;
    @BindView(R.id.layout_order_finish)
    RelativeLayout mLayoutOrderFinish;
    @BindView(R.id.linearlayout)
    LinearLayout mLinearlayout;
    @BindView(R.id.layout_order)
    RelativeLayout mLayoutOrder;
    @BindView(R.id.main_scrollview)
    ScrollView mMainScrollview;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    /**
     * Phone number shown in the service dialog and passed to the dialer as a tel: URI when that
     * dialog is dismissed.
     */
    private String callPhone="000-00000000";
    /**
     * String form of the compressed avatar. onSuccess sets it just before calling
     * changeHeaderImage, which reads it into the form map, so the order of those two calls
     * matters.
     */
    private String headImg;
    /**
     * Request code given to the picker's forResult. onActivityResult compares against it to tell a
     * picker result from any other result.
     */
    private int REQUEST_CODE_SELECT = 2;

    @Override
    protected int setLayoutId() {
        return R.layout.mine_fragment;
    }

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {
        // Load-more is off, so only a pull-down refresh can fire. A pull reruns setUserInfo but
        // not getOrdersInfo, so the badges are refreshed only in onResume.
        mRefreshLayout.setEnableRefresh(true);//是否启用下拉刷新功能
        mRefreshLayout.setEnableLoadMore(false);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(mActivity));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshlayout) {
                // Each branch of setUserInfo calls finishRefresh while a refresh is running. The
                // token branch does so only once its response arrives.
                setUserInfo();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        setUserInfo();

        getOrdersInfo();
    }

    /**
     * Only asks for the counts when a user ID is present. When signed out, the badges are hidden.
     */
    private void getOrdersInfo() {
        // Signed in means a non-null, non-empty user ID, the same test setUserInfo and the avatar
        // tap use.
        if (LoginAccount.getInstance().getLoginUserID() != null && LoginAccount.getInstance().getLoginUserID().length() > 0) {

            FormBody body = new FormBody.Builder()
                    .add("token", LoginAccount.getInstance().getToken().trim())
                    .add("clientType", "wap")
                    .build();
            mOkHttpManager.sendComplex("https://shop.example/wap/member/orders/count/info.json", body, new OkHttpManager.Fun4() {
                @Override
                public void onResponse(JSONObject response) {
                    Logger.e(response.toString());
                    // The org.json response is parsed again with fastjson so that getInteger and
                    // getJSONObject can be used.
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(response.toString());
                    // fastjson's getInteger returns null for a missing key, and unboxing that into
                    // an int throws. The catch then stops the update, so any badge not yet set
                    // keeps its old state.
                    try {
                        // Any code other than 200 leaves all three badges as they were.
                        if(json.getInteger("code")==200){
                            Logger.e("等于200");
                            // The counts are read and assigned as follows: waitPay shows
                            // ordersNewCount, waitsend shows ordersPayCount, and waitReceive shows
                            // ordersSendCount.
                            int ordersPayCount = json.getJSONObject("data").getInteger("ordersPayCount");
                            int ordersSendCount = json.getJSONObject("data").getInteger("ordersSendCount");
                            int ordersNewCount = json.getJSONObject("data").getInteger("ordersNewCount");
                            // Each badge uses three cases. Zero or less hides it, 1 to 99 shows
                            // the number, and anything above 99 shows 99+. For example, 5 shows
                            // "5", and 150 shows "99+".
                            if (ordersNewCount <= 0) {
                                waitPay.setVisibility(View.GONE);
                            } else if (ordersNewCount <= 99) {
                                waitPay.setVisibility(View.VISIBLE);
                                waitPay.setText(ordersNewCount + "");
                            } else {
                                waitPay.setVisibility(View.VISIBLE);
                                waitPay.setText("99+");
                            }

                            if (ordersPayCount <= 0) {
                                waitsend.setVisibility(View.GONE);
                            } else if (ordersPayCount <= 99) {
                                waitsend.setVisibility(View.VISIBLE);
                                waitsend.setText(ordersPayCount + "");
                            } else {
                                waitsend.setVisibility(View.VISIBLE);
                                waitsend.setText("99+");
                            }

                            if (ordersSendCount <= 0) {
                                waitReceive.setVisibility(View.GONE);
                            } else if (ordersSendCount <= 99) {
                                waitReceive.setVisibility(View.VISIBLE);
                                waitReceive.setText(ordersSendCount + "");
                            } else {
                                waitReceive.setVisibility(View.VISIBLE);
                                waitReceive.setText("99+");
                            }
                        }

                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            });
        } else {
            // Signed out: no request is sent, and all three badges are hidden so a previous
            // account's counts do not stay on screen.
            waitPay.setVisibility(View.GONE);
            waitsend.setVisibility(View.GONE);
            waitReceive.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws the header from LoginAccount. When signed in, it loads the avatar URL and real name,
     * then fetches points and coupon numbers if a token exists. When signed out, it shows the
     * default image, a signed-out label and zeros. onResume, a pull and a successful avatar upload
     * all call it.
     */
    private void setUserInfo() {
        // The border is set again on every call, before the signed-in check, so both branches show
        // it.
        mUserPic.setBorderColor(getResources().getColor(R.color.white));
        mUserPic.setBorderWidth(DisplayUtil.dip2px(mActivity, 2));
        Log.e(TAG, "setUserInfo: "+ LoginAccount.getInstance().getLoginUserHeadImg() );
        if (LoginAccount.getInstance().getLoginUserID() != null && LoginAccount.getInstance().getLoginUserID().length() > 0) {
            // getActivity is null while the fragment is detached, and this check skips the avatar
            // load in that case.
            if (mUserPic != null && getActivity() != null) {
                // The placeholder and the error image are the same default picture, so an empty or
                // failing URL still leaves a picture in place.
                Glide.with(getActivity())
                        .load(LoginAccount.getInstance().getLoginUserHeadImg())
                        .asBitmap()
                        .error(R.mipmap.no_property)
                        .placeholder(R.mipmap.no_property)
                        .into(mUserPic);
            }
            // The real name, not a nickname field, is what the header shows.
            mUserName.setText(LoginAccount.getInstance().getLoginUserRealName());

            // The number request needs a token. Without one, only the avatar and name are updated
            // and a pull is ended here.
            if(!TextUtils.isEmpty(LoginAccount.getInstance().getToken())){
                // Token and clientType go in the query string. The response comes back as raw
                // bytes and is parsed below.
                String url="https://shop.example/wap/user/info/number.json?token="+ LoginAccount.getInstance().getToken()+"&clientType=wap";
                mOkHttpManager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {

                    @Override
                    public void onResponse(byte[] bytes) {
                        // The refresh ends before parsing. If parsing then throws, the pull header
                        // does not keep spinning.
                        if(mRefreshLayout.getState()== RefreshState.Refreshing){
                            mRefreshLayout.finishRefresh();
                        }
                        // new String(bytes) uses the platform default charset, which is UTF-8 on
                        // Android.
                        com.alibaba.fastjson.JSONObject json = JSON.parseObject(new String(bytes));
                        Log.e(TAG, "infoNumber: "+json.toString() );
                        if(json.getInteger("code")==200){
                            // Adding the Integer to an empty string turns it into text. A missing
                            // key therefore shows the word "null", not 0.
                            mIntegrationNumber.setText(""+json.getJSONObject("data").getInteger("memberPoints"));
                            mEnshrineNumber.setText(""+json.getJSONObject("data").getInteger("couponNumber"));
                        }else {
                            // On a non-200 code, the message to show is read from data.error.
                            ToastUtil.showToast(getActivity(),json.getJSONObject("data").getString("error"));
                        }
                    }
                });
            } else if(mRefreshLayout.getState()==RefreshState.Refreshing){
                mRefreshLayout.finishRefresh();
            }
        } else {
            // Signed out: the default image fades in over 100 ms. The name becomes the signed-out
            // label, and both numbers reset to 0 so a previous user's values do not stay.
            Glide.with(getActivity())
                    .load(R.mipmap.no_property)
                    .crossFade(100)
                    .into(mUserPic);
            mUserName.setText("未登录");
            mIntegrationNumber.setText("0");
            mEnshrineNumber.setText("0");
            if(mRefreshLayout.getState()==RefreshState.Refreshing){
                mRefreshLayout.finishRefresh();
            }
        }

    }

    /**
     * Picks the action by the ID of the tapped view. Web entries put a page URL under the
     * destionUrl key and open WebDetailActivity through jumpToActivity. Most cases run only when
     * isLogined passes. Settings and the service call have no sign-in check. The avatar does its
     * own user ID check and opens LoginActivity when signed out.
     */
    @OnClick({R.id.receiveAddressLin,R.id.layout_card_bag, R.id.layout_comment, R.id.layout_enshrine, R.id.layout_order, R.id.txt2, R.id.layout_tool_recommend,
            R.id.layout_tool_integration, R.id.layout_tool_store, R.id.layout_tool_coupon, R.id.layout_tool_card, R.id.layout_tool_service, R.id.layout_order_payment,
            R.id.layout_order_delivery, R.id.layout_order_receipt, R.id.layout_order_finish, R.id.user_pic, R.id.user_name,R.id.onlineChat,R.id.scan_img})
    public void onViewClicked(View view) {
        // Declared once for the whole switch. Each case that needs a bundle assigns a new one, so
        // no extras carry over between taps.
        Bundle bundle;
        switch (view.getId()) {
            case R.id.onlineChat:
                if (isLogined()){
                    bundle = new Bundle();
                    bundle.putString("destionUrl", "https://shop.example/wap/member/message/customer.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.user_pic:
                // The avatar tests the user ID directly, not isLogined, so that a signed-out tap
                // can open the login screen.
                if (LoginAccount.getInstance().getLoginUserID() != null && LoginAccount.getInstance().getLoginUserID().length() > 0) {
                    // With several permissions, RxPermissions emits a single Boolean that is true
                    // only when all are granted. If either is denied, the tap does nothing.
                    new RxPermissions(getActivity()).request(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)
                            .subscribe(new Consumer<Boolean>() {
                                @Override
                                public void accept(Boolean granted) throws Exception {
                                    if (granted) {
                                        // Starting Matisse from the fragment sends the result to
                                        // this fragment's onActivityResult with
                                        // REQUEST_CODE_SELECT. The settings allow one image, no
                                        // original-size option, portrait only, and camera capture.
                                        // Captured photos are shared through the FileProvider
                                        // authority given here, which has to match the provider
                                        // declared for the app.
                                        Matisse.from(MineFragment.this)
                                                .choose(MimeType.ofImage(), false)
                                                .countable(true)//true:选中后显示数字;false:选中后显示对号
                                                .capture(true)
                                                .captureStrategy(
                                                        new CaptureStrategy(true, "com.miledex.sixteenhourhome.fileprovider", "小6优选"))
                                                .maxSelectable(1) //最多选择数
                                                .gridExpectedSize(getResources().getDimensionPixelSize(R.dimen.grid_expected_size))
                                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)   //图片方向
                                                .thumbnailScale(0.85f)
                                                .imageEngine(new GlideEngine())    // 使用的图片加载引擎
                                                .setOnSelectedListener(new OnSelectedListener() {
                                                    // Only logs the selection. The chosen file is
                                                    // handled in onActivityResult.
                                                    @Override
                                                    public void onSelected(
                                                            @NonNull List<Uri> uriList, @NonNull List<String> pathList) {
                                                        Log.e("onSelected", "onSelected: pathList=" + pathList);

                                                    }
                                                })

                                                .originalEnable(false) //是否显示原图选项
                                                .maxOriginalSize(10)  //原图最大size M为单位
                                                .autoHideToolbarOnSingleTap(true)  //单击时自动隐藏顶部/底部工具栏
                                                .setOnCheckedListener(new OnCheckedListener() {
                                                    // Only logs the checked state. It does not affect
                                                    // which image is returned.
                                                    @Override
                                                    public void onCheck(boolean isChecked) {
                                                        Log.e("isChecked", "onCheck: isChecked=" + isChecked);
                                                    }
                                                })
                                                .forResult(REQUEST_CODE_SELECT);
                                    }
                                }
                            });
                } else {
                    // A signed-out avatar tap opens the login screen instead of the picker.
                    startActivity(new Intent(getActivity(), LoginActivity.class));
                }
                break;
            case R.id.txt2:
                // Settings open whether or not the user is signed in.
                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.layout_card_bag:
                if (isLogined()) {
                    bundle = new Bundle();
                    // Opens the points log page, the same URL the points tool entry opens.
                    bundle.putString("destionUrl", "https://shop.example/wap/member/points/log.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.scan_img:
                if(isLogined()){
                    startActivity(new Intent(getActivity(), ScanActivity.class));
                }
                break;

            case R.id.receiveAddressLin:
                if(isLogined()){
                    bundle = new Bundle();
                    bundle.putString("destionUrl", "https://shop.example/wap/member/address/list.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.layout_comment:
                if (isLogined()) {
                    bundle = new Bundle();
                    bundle.putString("destionUrl", "https://shop.example/wap/member/predeposit/index.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.layout_enshrine:
                if (isLogined()) {
                    bundle = new Bundle();
                    bundle.putString("destionUrl", "https://shop.example/wap/member/coupon/list.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.layout_order:
                if (isLogined()) {
                    bundle = new Bundle();
                    // The order entries open the same list page and differ only in ordersState.
                    // This bare entry leaves it empty, and the other four pass 10, 20, 30 or 40.
                    bundle.putString("destionUrl", "https://shop.example/wap/member/orders/list.html?ordersState=");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }

                break;
            case R.id.layout_order_payment:
                if (isLogined()) {
                    bundle = new Bundle();
                    // Payment entry, ordersState 10.
                    bundle.putString("destionUrl", "https://shop.example/wap/member/orders/list.html?ordersState=10");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.layout_order_delivery:
                if (isLogined()) {
                    bundle = new Bundle();
                    // Delivery entry, ordersState 20.
                    bundle.putString("destionUrl", "https://shop.example/wap/member/orders/list.html?ordersState=20");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.layout_order_receipt:
                if (isLogined()) {
                    bundle = new Bundle();
                    // Receipt entry, ordersState 30.
                    bundle.putString("destionUrl", "https://shop.example/wap/member/orders/list.html?ordersState=30");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;
            case R.id.layout_order_finish:
                if (isLogined()) {
                    bundle = new Bundle();
                    // Finish entry, ordersState 40.
                    bundle.putString("destionUrl", "https://shop.example/wap/member/orders/list.html?ordersState=40");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }
                break;

            case R.id.layout_tool_recommend:
                if (isLogined()) {
                    jumpToActivity(RecommendActivity.class, false);
                }
                break;
            case R.id.layout_tool_integration:
                if (isLogined()) {
                    bundle = new Bundle();
                    bundle.putString("destionUrl", "https://shop.example/wap/member/points/log.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }

                break;
            case R.id.layout_tool_store:
                if (isLogined()) {
                    startActivity(new Intent(getActivity(), ShopListActivity.class));
                }
                break;
            case R.id.layout_tool_coupon:
                if (isLogined()) {
                    bundle = new Bundle();
                    bundle.putString("destionUrl", "https://shop.example/wap/member/coupon/list.html");
                    jumpToActivity(WebDetailActivity.class, bundle, false);
                }

                break;
            // The braces scope the dialog variable to this case. The dialer opens from the dismiss
            // listener, and ACTION_DIAL only fills in the number, so no call-phone permission is
            // needed.
            case R.id.layout_tool_service: {
                ShowToastDialog showToastDialog=new ShowToastDialog();
                showToastDialog.showDialog(callPhone,"呼叫",true,getActivity(),true);
                showToastDialog.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                    @Override
                    public void onDissmiss() {
                        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + callPhone));
                        startActivity(intent);
                    }
                });
            }

            break;
            // The VIP card screen opens only when signed in.
            case R.id.layout_tool_card:
                if (isLogined()) {
                    jumpToActivity(VIPCardActivity.class, false);
                }
                break;
            case R.id.user_name:

                // The nickname editor opens only when signed in. onResume then shows any change
                // when this fragment returns.
                if (isLogined()) {
                    jumpToActivity(ChangeNickNameActivity.class, false);
                }
                break;
        }
    }

    /**
     * Builds the compression target folder under external storage and tries to create it. mkdirs
     * returns false when the folder already exists or cannot be made, and both branches return the
     * same path, so callers get it either way.
     */
    private String getPath() {
        String path = Environment.getExternalStorageDirectory() + "/小6优选/image/";
        File file = new File(path);
        if (file.mkdirs()) {
            return path;
        } else {
            return path;
        }
    }

    /**
     * Ignores a cancelled result or one with no data. For a picker result it shows a loading
     * dialog and compresses the first path into getPath. On success it decodes the file at half
     * size, encodes it and uploads it. The dialog closes either in changeHeaderImage's response or
     * in onError.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK && data != null) {
            if (requestCode == REQUEST_CODE_SELECT) {
                List<String> pathList = Matisse.obtainPathResult(data);
                // The picker allows one image, so index 0 is the chosen file.
                Log.e(TAG, "onActivityResult: " + pathList.get(0));
                LoadingDialog.createLoadingDialog(mActivity, "加载中……");
                File file = new File(pathList.get(0));
                // With ignoreBy(100), Luban leaves files of 100 KB or less uncompressed and hands
                // them on as they are. Larger files are written into the getPath folder.
                Luban.with(mActivity)
                        .load(file)
                        .ignoreBy(100)
                        .setTargetDir(getPath())
                        .filter(new CompressionPredicate() {
                            @Override
                            public boolean apply(String path) {
                                // Any non-empty path is accepted for compression.
                                return !TextUtils.isEmpty(path);
                            }
                        })
                        .setCompressListener(new OnCompressListener() {
                            @Override
                            public void onStart() {

                            }

                            @Override
                            public void onSuccess(File file) {
                                // inSampleSize 2 halves each side. For example, a 1080x1920 image
                                // decodes to 540x960, a quarter of the pixels, which keeps the
                                // encoded string smaller.
                                Bitmap sourceBm = BitmapFactory.decodeFile(file.getPath(), getBitmapOption(2));
                                headImg = BitmapUtils.bitmaptoString(sourceBm);
                                // The loading dialog stays open here and is closed by the upload
                                // response.
                                changeHeaderImage();
                                //直接上传到服务器;

                            }

                            @Override
                            public void onError(Throwable e) {
                                // On compression failure, closes the dialog opened before launch
                                // and asks the user to try again.
                                LoadingDialog.cancelDialog();
                                ToastUtil.showToast(mActivity, "图片上传失败 请重试!");
                            }
                        }).launch();

            }
        }
    }

    /**
     * Posts headImg, the user ID and a timestamp field as a form. On success, it replaces the
     * stored login info with the returned Member and redraws the header through setUserInfo.
     */
    private void changeHeaderImage() {
        HashMap<String, String> map = new HashMap<>();
        map.put("headImg", headImg);
        map.put("id", LoginAccount.getInstance().getLoginUserID());
        map.put("timestamp", "");
        mOkHttpManager.sendComplexForm("https://shop.example/api/home/member/setHeadImg", map, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject response) {
                // The dialog is closed first, so it goes away for every response that reaches this
                // callback, including ones that later throw.
                LoadingDialog.cancelDialog();
                try {

                    Log.e(TAG, "onResponse: " + response.toString());
                    // org.json getString throws when msg is absent. The catch then swallows it,
                    // and no toast is shown.
                    String msg = response.getString("msg");
                    if (response.getBoolean("isOk")) {
                        // data.Member is a JSON string inside the response, parsed by fastjson
                        // into a map. If data is absent, optJSONObject returns null, and the
                        // exception ends in the catch.
                        Map<String, Object> account = (Map<String, Object>) JSON.parse(response.optJSONObject("data").optString("Member"));
                        // A null or empty account leaves the stored login info and the header
                        // unchanged, with no toast.
                        if (account != null && account.size() > 0) {
                            ToastUtils.showToast(mActivity, "头像修改成功");
                            LoginAccount.getInstance().setLoginInfo(account);
                            setUserInfo();
                        }
                    } else {
                        ToastUtils.showToast(mActivity, msg);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    /**
     * Options for decodeFile. inSampleSize is the downscale factor per side. inPurgeable is
     * deprecated and ignored from Android 5.0 on, and System.gc is only a hint to the VM to
     * collect before the decode.
     */
    private BitmapFactory.Options getBitmapOption(int inSampleSize) {
        System.gc();
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inPurgeable = true;
        options.inSampleSize = inSampleSize;
        return options;
    }
}
