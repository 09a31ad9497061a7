/*
 * Runs the shop's main screen: a bottom TabLayout switches four fragments, and an embedded X5 web
 * view loads into the frame container through AgentWebX5. When that web view first finishes a
 * page, the activity starts follow-up work: it checks the JS cache version, binds push tags, reads
 * the cart badge from the page, and after a delay checks for an app update. The update popup can
 * download the APK with DownloadManager and show progress through a content observer. A completion
 * broadcast then leads to installation. Local broadcasts refresh or clear the cart badge on tab
 * index 2. Tab selection and back presses post sticky EventBus maps with "key" and "tabPositon"
 * entries.
 */
package com.miledex.sixteenhourhome;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.alibaba.fastjson.JSON;
import com.daimajia.numberprogressbar.NumberProgressBar;
import com.gyf.barlibrary.ImmersionBar;
import com.just.agentwebX5.AgentWebX5;
import com.just.agentwebX5.AgentWebX5Config;
import com.netease.scan.util.ToastUtil;
import com.orhanobut.logger.Logger;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.base.BaseActivity;
import com.miledex.sixteenhourhome.constant.Constants;
import com.miledex.sixteenhourhome.dialog.ShowToastDialog;
import com.miledex.sixteenhourhome.fragment.ClassifyFragment;
import com.miledex.sixteenhourhome.fragment.FirstPageFragment1;
import com.miledex.sixteenhourhome.fragment.MineFragment;
import com.miledex.sixteenhourhome.fragment.ShoppingFragment;
import com.miledex.sixteenhourhome.httpReq.OkHttpManager;
import com.miledex.sixteenhourhome.system.MyApplication;
import com.miledex.sixteenhourhome.utlis.NetworkUtil;
import com.miledex.sixteenhourhome.utlis.ToastUtils;
import com.miledex.sixteenhourhome.utlis.Utils;
import com.miledex.sixteenhourhome.view.WebLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * loginAccount, manager and TAG are not declared here and are reached through the BaseActivity
 * superclass; every network call goes through manager and every login check through loginAccount.
 */
public class MainActivity extends BaseActivity {
    /**
     * The four action strings below are the only actions MessageReceiver's filter accepts, and
     * onReceive branches on them in this order.
     */
    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";
    public static final String CARTCOUNTNUMBER="com.sixteenhour.cartCountNumber";
    public static final String CLEARUSERSHOPCARTNUMBER = "com.sixteenhour.clearusershopcartnumber";
    public static final String GOTORESSION = "com.sixteenhour.ression";
    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";
    /**
     * Time in milliseconds of the last back press on tab 1 or 3; a second press less than 2000 ms
     * later ends the app in onKeyDown.
     */
    private long exitTime = 0;
    //当前显示的Fragment
    private Fragment mFragment;
    //定义一个FragmentManager对象
    private FragmentManager mMamager;
    /**
     * Starts as tab 0 in initView and is replaced in onTabSelected; onKeyDown reads its position,
     * so it must be set before any key arrives.
     */
    private TabLayout.Tab mCurrentTab;
    private String [] mTitleArray = {"首页","分类", "购物车","我的"};
    //用于存放Fragment数据集合
    private ArrayList<Fragment> mFragments;
    //网页容器布局
    private FrameLayout mFrameLayout;
    private LayoutInflater layoutInflater;
    private MessageReceiver mMessageReceiver;
    //Fragment类数组
    private final Class fragmentArray[] = {
            FirstPageFragment1.class,
            ClassifyFragment.class,
            ShoppingFragment.class,
            MineFragment.class};
    //Tab上的角标
    private ArrayList<TextView> mTextViews = new ArrayList<>();
    //Tab图标
    private int mImageViewArray[] = {R.drawable.tab_first, R.drawable.tab_classify, R.drawable.tab_shopping, R.drawable.tab_mine};
    //Tab文字
    private String mTextviewArray[] = {"FirstPage", "Discovery", "Message", "UserCenter"};
    //TabLayout对象
    private TabLayout mTabLayout;
    /**
     * getTabView overwrites this with each badge it inflates, so after initView it holds the badge
     * of tab 3; MessageReceiver only tests it against null before refreshing the cart count.
     */
    private TextView mCartNumber;
    /**
     * Written by switchContent and sent as "tabPositon" in the EventBus maps from tab selection
     * and back presses.
     */
    private int mCurrentTabPosition = 0 ;
    /**
     * Set by upDate; the completion receiver queries the finished download through it.
     */
    private DownloadManager mDownloadManager;
    /**
     * Id of the queued APK download; both MyContentObserver and the completion receiver filter
     * DownloadManager queries by it.
     */
    private long mId;
    /**
     * Rebuilt before each install from the external files "DownLoad" directory and appName, so it
     * always points where upDate saved the file.
     */
    private File apkFile;
    /**
     * jumpLink from the update response, trimmed; upDate downloads it directly or the dialog opens
     * it in WebDetailActivity, depending on its prefix.
     */
    private String downLoadPath;
    /**
     * Built in checkUpdate as "商城" + version + ".apk"; for version 2.1.0 that is "商城2.1.0.apk". It
     * stays null until a successful update response arrives.
     */
    private String appName;
    /**
     * Copied from the server's "force" flag; the back-key listener and the progress observer read
     * this field, while the popup's own dismiss override uses the parameter passed to
     * showUpDateDialog.
     */
    private boolean forceUpdate  = false;
    private PopupWindow mPopWindow;
    private boolean backgroundDownload;//强制更新时点了"后台下载"，升级弹窗才能关闭
    private static final int INSTALL_PACKAGES_REQUEST = 100;//"安装未知应用"设置页的请求码
    /**
     * The observer and receiver are created in upDate and unregistered in onDestroy, so the
     * progress and completion callbacks live as long as the activity.
     */
    private MyContentObserver myContentObserver;
    private BroadcastReceiver downloadReceiver;
    /**
     * Rebound from the popup layout each time showUpDateDialog runs; MyContentObserver writes
     * download progress into it.
     */
    private NumberProgressBar numberProgressBar;
    /**
     * Created once in initWeb; any later initWeb call only reloads the current page.
     */
    private AgentWebX5 mAgentWeb;
    private WebLayout mWebLayout = null;
    private TabLayout.Tab mLastTab;
    private String appVersion;
    /**
     * Overwritten with the URL of each page that finishes loading.
     */
    private String mUrl ="https://shop.example/wap/index/index.html";
    /**
     * Counts onPageFinished calls; the startup requests run only when it is 0, so reloads and
     * later navigation do not repeat them.
     */
    private int count = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        MyApplication.getInstance().addActivity(this);
        // initView already calls initWeb, which creates the web view before the receiver is
        // registered. The initWeb call at the end of onCreate therefore reloads the page, after
        // any cache wipe below has run.
        initView();
        registerMessageReceiver();
        // Compares the stored build code with the current app version. On a mismatch, for example
        // the first launch after an upgrade, caches and cookies are cleared and the new version is
        // stored, so the wipe happens once per version.
        if (loginAccount.getBuildCode().equals(Utils.getVersion())){
            Log.e(TAG, "onCreate: 版本号相同 不需要删除数据");
        }else{
            clearAllCache(this);
            LoginAccount.getInstance().saveBuildCode(Utils.getVersion()+"");
        }
        // Because mAgentWeb already exists here, this reload fetches the page again with the
        // cleared cache and cookies.
        initWeb();

    }

    private void clearJsCache() {
        HashMap<String, String> params = new HashMap<>();
        params.put("os","android");
        // Posts os=android; the response is checked for isOk with org.json and then parsed again
        // with fastjson to read data.version.
        manager.sendComplexForm("https://shop.example/api/home/version/indexJs", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e(TAG, "onResponse: "+jsonObject.toString());
                com.alibaba.fastjson.JSONObject json;
                try {
                    if (jsonObject.getBoolean("isOk")){
                        json= JSON.parseObject(jsonObject.toString());
                        String jsversionCode = json.getJSONObject("data").getString("version");
                        // Clearing happens only when Utils.compareVersion returns 1. The new JS
                        // version is then saved, so the same server version does not clear the
                        // cache a second time. Responses whose isOk is false are ignored.
                        if (Utils.compareVersion(jsversionCode,loginAccount.getJsBuildCode())==1){
                            Logger.e("清除js缓存"+loginAccount.getJsBuildCode());
                            clearAllCache(MainActivity.this);
                            loginAccount.saveJsBuildCode(jsversionCode);
                        }else{
                            Logger.e("不清除js缓存"+loginAccount.getJsBuildCode());
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void bindJPushTags() {
        // Runs only for a logged-in user, meaning a non-empty user id; the request carries the
        // stored phone number.
        if (loginAccount.getLoginUserID()!=null&&loginAccount.getLoginUserID().length()>0){
            String url = "https://shop.example/wap/home/bindTags.json?phone=" + loginAccount.getLoginUserPhone();
            manager.asyncGetByteByUrl(url, new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] bytes) {
                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(new String(bytes));
                    Log.e(TAG, "onResponse:bindJPushTags "+jsonObject.toString() );
                    if (jsonObject.getInteger("code")==200){
                        // data.tags is itself a JSON array string and is parsed into a list;
                        // data.memberId must be numeric, because Integer.parseInt turns it into
                        // the sequence number passed to JPush.
                        List<String> tags = com.alibaba.fastjson.JSONObject.parseArray(jsonObject.getJSONObject("data").getString("tags"), String.class);
                        String memberId = jsonObject.getJSONObject("data").getString("memberId");
                        // JPush's filterValidTags drops tags it rejects. Tags and alias are set
                        // only when at least one tag survives; the alias is the memberId string.
                        Set<String> stringSet = JPushInterface.filterValidTags(new HashSet<>(tags));
                        if (stringSet.size()>0){
                            JPushInterface.setTags(MainActivity.this, Integer.parseInt(memberId),stringSet);
                            JPushInterface.setAlias(MainActivity.this, Integer.parseInt(memberId), memberId);
                        }
                    }
                }
            });
        }
    }

    public  void clearAllCache(Context context) {
        // Deletes the app cache directory, the X5 page cache and its database cache, plus the
        // external cache when storage is mounted. It then empties the session string and removes
        // cookies. An exception at any step skips every later step, including the cookie removal.
        try {
            deleteDir(context.getCacheDir());
            deleteDir(new File(AgentWebX5Config.getCachePath(this)));
            deleteDir(new File(AgentWebX5Config.getDatabasesCachePath(this)));
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                deleteDir(context.getExternalCacheDir());
            }
            // The in-memory session string is emptied together with the cookies, so no old session
            // value stays in Constants.USER_SESSON.
            Constants.USER_SESSON="";
            AgentWebX5Config.removeAllCookies();
            AgentWebX5Config.removeSessionCookies();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    private boolean deleteDir(File dir) {
        // Depth-first recursion: each child is emptied and deleted before its parent. The first
        // child that fails ends the walk with false and leaves the remaining entries. A plain file
        // skips the loop and is deleted directly.
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        // For a directory this runs only after all children were removed, since File.delete fails
        // on a non-empty directory; clearAllCache ignores the result.
        return dir.delete();
    }

    private void checkUpdate() {
        HashMap<String, String> params = new HashMap<>();
        // The device string is brand, model and release joined by "___" with "android" appended,
        // for example "Acme___X1___9android".
        String os=Build.BRAND+"___"+Build.MODEL+"___"+Build.VERSION.RELEASE+"android";
        params.put("os",os);
        params.put("version", Utils.getVersion());
        params.put("timestamp",System.currentTimeMillis()+"");
        manager.sendComplexForm("https://shop.example/api/home/version/index", params, new OkHttpManager.Fun4() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Log.e(TAG, "onResponse: "+jsonObject.toString() );
                try {
                    // The force flag, link, version and appName are stored on every successful
                    // response, even when data.update is false; the popup appears only when update
                    // is true. On a failure the server's msg is shown as a toast.
                    if (jsonObject.getBoolean("isOk")){
                        forceUpdate = jsonObject.getJSONObject("data").getBoolean("force");
                        downLoadPath = jsonObject.getJSONObject("data").getString("jumpLink").trim();
                        Log.e("onResponse", "onResponse: "+downLoadPath );
                        appVersion = jsonObject.getJSONObject("data").getString("version");
                        appName = "商城"+appVersion+".apk";
                        if (jsonObject.getJSONObject("data").getBoolean("update")){
                            try {
                                showUpDateDialog(forceUpdate);
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }
                    }else{
                        ToastUtils.showToast(MainActivity.this, jsonObject.getString("msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Status bar with dark icons, yellow background and system-window fitting; the bottom
        // margin fix keeps content above the navigation bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarDarkFont(true, 0.2f)
                .statusBarColor(R.color.yellow)
                .navigationBarColor(R.color.navigation_color)
                .fixMarginAtBottom(true)
                .init();
    }

    private void showUpDateDialog(boolean isForceUpdate) {
        // The first child of the content view is used as the anchor for showAtLocation.
        ViewGroup decorView = findViewById(android.R.id.content);
        View rootView = decorView.getChildAt(0);
        View view = View.inflate(this, R.layout.lib_update_app_dialog, null);
        // Reset on every show, so only a "后台下载" press during this popup can close a forced one.
        backgroundDownload = false;
        // A full-screen PopupWindow. Its dismiss override is the single gate for all closing paths
        // (close area, ignore button, back key, progress at 100%, cancelled data-usage dialog), so
        // a forced update stays open unless backgroundDownload is true.
        mPopWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT) {
            @Override
            public void dismiss() {
                //弹窗自己处理返回键并调用dismiss（不经过下面的OnKeyListener），强制更新时只有"后台下载"能关闭
                if (!isForceUpdate || backgroundDownload) {
                    super.dismiss();
                }
            }
        };
        mPopWindow.setAnimationStyle(R.style.MyDialogStyle);
        mPopWindow.setFocusable(true);
        mPopWindow.update();
        // Outside touches close the popup only for an optional update.
        mPopWindow.setOutsideTouchable(!isForceUpdate);
        mPopWindow.showAtLocation(rootView, Gravity.CENTER, 0, 0);
        mPopWindow.setBackgroundDrawable(null);

        Button btn_ok = view.findViewById(R.id.btn_ok);
        TextView tv_update_info = view.findViewById(R.id.tv_update_info);
        TextView tv_title = view.findViewById(R.id.tv_title);
        TextView ignore = view.findViewById(R.id.tv_ignore);
        numberProgressBar = view.findViewById(R.id.npb);
        LinearLayout ll_close = view.findViewById(R.id.ll_close);
        // With forceUpdate the back key is consumed and nothing happens; otherwise it dismisses.
        // Both branches return true so the key does not reach the activity.
        mPopWindow.getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (forceUpdate) {//如果是强制更新，不让直接关闭按键
                        return true;
                    }
                    //非强制更新提示就关闭掉
                    mPopWindow.dismiss();
                    return true;
                }
                return false;
            }
        });
        tv_title.setText("是否升级到" + appVersion + "版本?");
        // If the APK for this version already exists in the download directory, the text says it
        // is ready, and pressing OK installs it instead of downloading.
        if (fileIsExists()) {
            tv_update_info.setText("最新安装包已经下载好 点击升级立即安装");
        }
        // A forced update hides the close area and the ignore button, leaving OK as the only
        // control until a download starts.
        if (isForceUpdate) {
            ll_close.setVisibility(View.GONE);
            ignore.setVisibility(View.GONE);
        } else {
            ll_close.setVisibility(View.VISIBLE);
            ignore.setVisibility(View.VISIBLE);
        }
        ll_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPopWindow.dismiss();
            }
        });
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Three paths. If the file exists, it installs at once. On Wi-Fi, it opens or
                // downloads the link. Otherwise it first asks the user to confirm data usage.
                if (fileIsExists()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    apkFile = new File(getExternalFilesDir("DownLoad"), appName);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        // This authority string must equal the provider authority declared in the
                        // manifest, or getUriForFile throws.
                        Uri apkUri = FileProvider.getUriForFile(MainActivity.this, "com.miledex.sixteenhourhome.fileprovider", apkFile);
                        intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                    } else {
                        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    }
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                } else if (NetworkUtil.isNetworkWifi(MainActivity.this)) {
                    // A link without either checked prefix is opened as a page in
                    // WebDetailActivity. Only a link with one of them is downloaded in place
                    // through DownloadManager.
                    if (!downLoadPath.trim().startsWith("http://imtt")&&!downLoadPath.trim().startsWith("https://imtt")){
                        startActivity(new Intent(MainActivity.this, WebDetailActivity.class)
                                .putExtra("type", "")
                                .putExtra("destionUrl", downLoadPath)
                        );
                    }else{
                        upDate();
                        // Once the download starts, the OK button is replaced by the progress bar.
                        // The ignore button becomes "后台下载" and is shown even for a forced update,
                        // making it the way out of that popup.
                        btn_ok.setVisibility(View.GONE);
                        numberProgressBar.setVisibility(View.VISIBLE);
                        ignore.setText("后台下载");
                        ignore.setVisibility(View.VISIBLE);
                    }

                } else {
                    ShowToastDialog showToast = new ShowToastDialog();
                    // Shown off Wi-Fi; confirming runs the same link check as the Wi-Fi branch
                    // above.
                    showToast.showDialog("当前不是WIFI网络，继续下载将耗费数据流量" + "\n\n \t\t是否继续？", "确定", true, MainActivity.this, true);
                    showToast.setOnDialogDissmissListener(new ShowToastDialog.OnDialogDissmissListener() {
                        @Override
                        public void onDissmiss() {
                            if (!downLoadPath.trim().startsWith("http://imtt")&&!downLoadPath.trim().startsWith("https://imtt")){
                                startActivity(new Intent(MainActivity.this, WebDetailActivity.class)
                                        .putExtra("type", "")
                                        .putExtra("destionUrl", downLoadPath)
                                );
                            }else{
                                upDate();
                                btn_ok.setVisibility(View.GONE);
                                numberProgressBar.setVisibility(View.VISIBLE);
                                ignore.setText("后台下载");
                                ignore.setVisibility(View.VISIBLE);
                            }

                        }
                    });
                    showToast.setOnDialogCancelListener(new ShowToastDialog.OnDialogCancelListener() {
                        @Override
                        public void onCancel() {
                            // Cancelling the data warning closes an optional update popup; a
                            // forced one stays open, and its dismiss override would block the call
                            // anyway.
                            if (!isForceUpdate) {
                                mPopWindow.dismiss();
                            }
                        }
                    });
                }
            }
        });

        ignore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before dismiss so the overridden dismiss lets the popup close even during a
                // forced update; the DownloadManager job keeps running and still triggers the
                // install broadcast.
                backgroundDownload = true;
                mPopWindow.dismiss();
            }
        });
    }

    /**
     * True only when a file named appName exists in the external "DownLoad" directory. While
     * appName is still null, new File(dir, null) throws a NullPointerException, which is caught,
     * so the result is false.
     */
    public boolean fileIsExists() {
        File f;
        try {
            f = new File(getExternalFilesDir("DownLoad"), appName);
            if (!f.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    public void upDate() {
        //获取下载任务管理者,通过context来获取该服务
        mDownloadManager = (DownloadManager) getSystemService(Context.DOWNLOAD_SERVICE);
        // downLoadPath must be a full http or https URL, since DownloadManager.Request rejects
        // other schemes.
        Uri uri = Uri.parse(downLoadPath);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        //在通知栏显示下载进度，完成后保留通知
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置通知的标题和描述
        request.setTitle("下载");
        request.setDescription("apk正在下载");
        //设置下载文件保存到应用外部存储的DownLoad目录
        request.setDestinationInExternalFilesDir(this, "DownLoad", appName);
        //获取下载任务的唯一ID，可以通过这个id进行一些查询、删除等操作
        mId = mDownloadManager.enqueue(request);

        //MyContentObserver能侦测到下载进度
        myContentObserver = new MyContentObserver(null);
        //观察downloads的db变化，通知对应的content observer进行更新
        getContentResolver().registerContentObserver(Uri.parse("content://downloads/my_downloads"), true, myContentObserver);
        // Passed the id just returned by enqueue, so the receiver reacts only to this download.
        registerDownloadReceiver(mId);
    }

    /*注册广播 监听DownloadManager下载完成的广播*/
    private void registerDownloadReceiver(final long id) {
        IntentFilter intentFilter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        //注册广播
        registerReceiver(downloadReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                //获取下载完成的广播的id
                long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                // DownloadManager broadcasts completion for every download on the device; the
                // captured id filters out the others, and -1 is the default when the extra is
                // missing.
                if (id == downloadId) {
                    //下载失败时也会收到这个广播，只有下载成功才安装
                    Cursor cursor = mDownloadManager.query(new DownloadManager.Query().setFilterById(id));
                    // Success requires the row to exist and its status to equal STATUS_SUCCESSFUL;
                    // a missing or failed row leads to the failure toast.
                    boolean success = cursor != null && cursor.moveToFirst()
                            && cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
                    if (cursor != null) {
                        cursor.close();
                    }
                    if (success) {
                        installApk();
                    } else {
                        ToastUtils.showToast(MainActivity.this, "下载失败 请稍后再试");
                    }
                }
            }
        }, intentFilter);
    }

    /*安装应用（Android O及以上先申请安装未知来源应用的权限）*/
    public void installApk() {
        // From Android O an app needs the "install unknown apps" permission. Without it, this
        // package's settings page opens, and onActivityResult retries the install after the user
        // returns.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean installAllowed = getPackageManager().canRequestPackageInstalls();
            if (!installAllowed) {
                Uri packageUri = Uri.parse("package:" + getPackageName());
                Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageUri);
                //用户从设置页返回后在onActivityResult中再次启动安装
                startActivityForResult(intent, INSTALL_PACKAGES_REQUEST);
            } else {
                installApk(this);
            }
        } else {
            installApk(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //再次启动安装（用户已允许安装未知应用时）
        if (requestCode == INSTALL_PACKAGES_REQUEST && getPackageManager().canRequestPackageInstalls()) {
            installApk(this);
        }
    }

    /*安装应用*/
    public void installApk(Context context) {
        // The context is used only for the FileProvider URI; the file path comes from appName, so
        // checkUpdate must have run first.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        apkFile = new File(getExternalFilesDir("DownLoad"), appName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri apkUri = FileProvider.getUriForFile(context, "com.miledex.sixteenhourhome.fileprovider", apkFile);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        // NEW_TASK is required because the package installer activity is started with the intent
        // in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }
    public void registerMessageReceiver() {
        // Registered with LocalBroadcastManager, so only broadcasts sent through that manager
        // inside this app reach MessageReceiver.
        mMessageReceiver = new MessageReceiver();
        IntentFilter filter = new IntentFilter();
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        filter.addAction(MESSAGE_RECEIVED_ACTION);
        filter.addAction(CARTCOUNTNUMBER);
        filter.addAction(CLEARUSERSHOPCARTNUMBER);
        filter.addAction(GOTORESSION);
        LocalBroadcastManager.getInstance(this).registerReceiver(mMessageReceiver, filter);
        Log.e(TAG, "registerMessageReceiver: "+JPushInterface.getRegistrationID(this));
    }
     @Override
    protected void onDestroy() {
        // Every receiver and observer registered by this activity is removed here. Exceptions are
        // swallowed, for example unregisterReceiver's IllegalArgumentException for a receiver that
        // is not registered.
        super.onDestroy();
        try {
            if (mMessageReceiver != null) {
                LocalBroadcastManager.getInstance(this).unregisterReceiver(mMessageReceiver);
                mMessageReceiver = null;
            }
            //下载进度和下载完成的监听随页面一起注销
            if (myContentObserver != null) {
                getContentResolver().unregisterContentObserver(myContentObserver);
            }
            if (downloadReceiver != null) {
                unregisterReceiver(downloadReceiver);
            }
        }catch (Exception e){

        }
     }
    
    private void initView() {
        // The container must be found before initWeb, because it becomes the web view's parent.
        mFrameLayout = findViewById(R.id.container);
        initWeb();
        layoutInflater = LayoutInflater.from(this);
        // Indexes 0 to 3 match the tab positions that switchContent uses.
        mFragments = new ArrayList<>();
        mFragments.add(new FirstPageFragment1());
        mFragments.add(new ClassifyFragment());
        mFragments.add(new ShoppingFragment());
        mFragments.add(new MineFragment());
        mFragment = mFragments.get(0);
        mMamager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = mMamager.beginTransaction();
        //将首个Fragment添加进入界面
        fragmentTransaction.replace(R.id.contentPanel, mFragments.get(0));
        fragmentTransaction.commit();

        mTabLayout = findViewById(R.id.tabLayout);
        //添加TabItem
        mTabLayout.addTab(mTabLayout.newTab().setText("首页").setIcon(R.mipmap.img_first));
        mTabLayout.addTab(mTabLayout.newTab().setText("分类").setIcon(R.mipmap.img_classify));
        mTabLayout.addTab(mTabLayout.newTab().setText("购物车").setIcon(R.mipmap.img_shopping));
        mTabLayout.addTab(mTabLayout.newTab().setText("我的").setIcon(R.mipmap.img_mine));
        // Custom views are set in tab order, so getTabView appends each badge to mTextViews at the
        // matching index, and badge index 2 belongs to the cart tab.
        try {
            mTabLayout.getTabAt(0).setCustomView(getTabView("首页", R.drawable.tab_first, 0));
            mTabLayout.getTabAt(1).setCustomView(getTabView("分类", R.drawable.tab_classify, 1));
            mTabLayout.getTabAt(2).setCustomView(getTabView("购物车", R.drawable.tab_shopping, 2));
            mTabLayout.getTabAt(3).setCustomView(getTabView("我的", R.drawable.tab_mine, 3));
        }catch (Exception e){
            e.printStackTrace();
        }
        // Set explicitly because onKeyDown reads it before any selection event fires.
        mCurrentTab =mTabLayout.getTabAt(0);
        //设置状态监听事件
        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mCurrentTab = tab;
                // switchContent updates mCurrentTabPosition before the map below is built, so the
                // event carries the newly selected position with "key" set to 1.
                switchContent(mFragment, tab.getPosition());
                changeTabSelect(tab);
                HashMap<String, Integer> map = new HashMap<>();
                map.put("key",1);
                map.put("tabPositon",mCurrentTabPosition);
                EventBus.getDefault().postSticky(map);
            }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the visual reset happens here, through changeTabUnselect.
                changeTabUnselect(tab);
                mLastTab=tab;
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

    }

    protected WebLayout getWebLayout() {
        // Creates a new WebLayout on each call and keeps it in mWebLayout.
        return mWebLayout = new WebLayout(this);
    }

    private void initWeb() {
        if (mAgentWeb == null){
            // Uses the frame container as parent with full size and installs mWebViewClient; the
            // home page loads only on this first creation.
            mAgentWeb = AgentWebX5.with(this)
                    .setAgentWebParent(mFrameLayout, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    .useDefaultIndicator()
                    .defaultProgressBarColor()
                    .setWebViewClient(mWebViewClient)
                    .setWebLayout(getWebLayout())
                    .createAgentWeb()
                    .ready()
                    .go("https://shop.example/wap/index/index.html");
        }else{
            //已创建则重新加载当前页面
            mAgentWeb.getWebCreator().get().reload();
        }
    }
    /**
     * An instance field initializer runs when the activity object is constructed, so this client
     * exists before initView calls initWeb and passes it in.
     */
    private WebViewClient mWebViewClient = new WebViewClient() {
        @Override
        public void onPageFinished(WebView view, String url) {
            try {
                String cookieStr = AgentWebX5Config.getCookiesByUrl(url);
                if (cookieStr==null){
                    cookieStr = "";
                }
                // Only the cookie length is logged, not its content.
                Log.e("Cookies", "cookies received, length " + cookieStr.length());
                int start=0;
                if (cookieStr.contains("=")){
                    start = cookieStr.indexOf("=");
                }
                int end =cookieStr.length();
                if (cookieStr.contains(";")){
                    end =cookieStr.indexOf(";");
                }
                // Records the URL of the last finished page.
                mUrl= url;
            }catch (Exception e){
                e.printStackTrace();
            }
            //首次加载完成后执行初始化请求
            if (count==0){
                clearJsCache();
                bindJPushTags();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                    getCartJson();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            checkUpdate();
                        }
                    },1500);
                }

            }
            // Counts every finished page, so the block above never runs again for this activity.
            count++;
        }

    };

    public void changeTabUnselect(TabLayout.Tab tab){
        // Relies on the custom view set in initView; gray text and the plain icon for positions 0
        // to 3, while other positions keep their current icon.
        View customView = tab.getCustomView();
        TextView tv = customView.findViewById(R.id.title);
        ImageView icon = customView.findViewById(R.id.icon);
        tv.setTextColor(getResources().getColor(R.color.background_gray));
        switch (tab.getPosition()) {
            case 0:
                icon.setImageResource(R.mipmap.img_first);
                break;
            case 1:
                icon.setImageResource(R.mipmap.img_classify);
                break;
            case 2:
                icon.setImageResource(R.mipmap.img_shopping);
                break;
            case 3:
                icon.setImageResource(R.mipmap.img_mine);
                break;
        }
    }
    public void changeTabSelect(TabLayout.Tab tab){
        // The selected style uses black text and the "2" variant of each position's icon.
        View customView = tab.getCustomView();
        TextView tv = customView.findViewById(R.id.title);
        ImageView icon = customView.findViewById(R.id.icon);
        tv.setTextColor(getResources().getColor(R.color.black));
        switch (tab.getPosition()) {
            case 0:
                icon.setImageResource(R.mipmap.img_first2);
                break;
            case 1:
                icon.setImageResource(R.mipmap.img_classify2);
                break;
            case 2:
                icon.setImageResource(R.mipmap.img_shopping2);
                break;
            case 3:
                icon.setImageResource(R.mipmap.img_mine2);
                break;

        }
    }
    /**
     * 得到TabView
     *
     * @param title 标题
     * @param src 图标资源
     * @param index 第几个
     * @return Tab的视图
     */
    public View getTabView(String title, int src, int index) {
        // Inflated without a parent and handed to Tab.setCustomView. The badge is appended to
        // mTextViews on every call, so the call order fixes the badge indexes.
        View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.home_tab, null);
        TextView tv_title = view.findViewById(R.id.title);
        tv_title.setText(title);
        ImageView img_title = view.findViewById(R.id.icon);
        mCartNumber = view.findViewById(R.id.tabUnread);
        mTextViews.add(mCartNumber);
        img_title.setImageResource(src);
        return view;

    }
    @SuppressLint("SetTextI18n")
    private void getUserCartCountUmber() {
        // Runs only for a logged-in user. On code 200 it hides every badge, then shows only the
        // cart badge (index 2) when the count is positive.
        if (LoginAccount.getInstance().getLoginUserID() != null && loginAccount.getLoginUserID().length() > 0) {
            String url="https://shop.example/wap/cart/count.json";
            OkHttpManager.Fun2 fun2 =new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] response) {
                    com.alibaba.fastjson.JSONObject json = JSON.parseObject(new String(response));
                    Log.e(TAG, "onResponse+getUserCartCountUmber: "+json );
                    Logger.e("getUserCartCountUmber:\n"+json);
                    if (json.getInteger("code") == 200) {
                        for (TextView textView: mTextViews) {
                            textView.setVisibility(View.GONE);
                        }
                        if (json.getJSONObject("data").getInteger("count") <= 0) {
                            if (mTextViews.size()>=3){
                                mTextViews.get(2).setVisibility(View.GONE);
                            }
                        } else {
                            if (mTextViews.size()>=3) {
                                mTextViews.get(2).setVisibility(View.VISIBLE);
                                int number = json.getJSONObject("data").getInteger("count");
                                // Counts above 99 are capped as text: 150 shows "99+", and 7 shows
                                // "7".
                                if (number > 99) {
                                    mTextViews.get(2).setText("99+");
                                } else {
                                    mTextViews.get(2).setText("" + number);
                                }
                            }
                        }

                    }
                }
            };
            manager.asyncGetByteByUrl(url,fun2);
        }
    }
    public void switchContent(Fragment from, int position) {
        // Updated even when the target fragment is already shown, so the EventBus maps always
        // carry the selected tab.
        mCurrentTabPosition = position;
        // Reference comparison: reselecting the shown fragment builds no transaction.
        if (mFragment != mFragments.get(position)) {
            mFragment = mFragments.get(position);
            FragmentTransaction transaction = mMamager.beginTransaction();
            // The first visit to a tab adds its fragment; later visits only show it. For example,
            // going from tab 0 to 2 hides the home fragment and adds the cart fragment, and going
            // back to 0 hides the cart fragment and shows the home fragment.
            // commitAllowingStateLoss lets this run even after the state was saved.
            if (!mFragments.get(position).isAdded()) {
                //先隐藏from Fragment，再添加mFragments.get(position)
                transaction.hide(from).add(R.id.contentPanel, mFragments.get(position)).commitAllowingStateLoss();
            } else {
                transaction.hide(from).show(mFragments.get(position)).commitAllowingStateLoss();
            }
        
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        Log.e(TAG, "onKeyDown: ");

        // Only back-key down events are handled. On tabs 0 and 2 the press is posted as a sticky
        // map with key 4, the KEYCODE_BACK value, and the current position.
        if ((keyCode == KeyEvent.KEYCODE_BACK)&&event.getAction()==KeyEvent.ACTION_DOWN) {
            if (mCurrentTab.getPosition()!=1&&mCurrentTab.getPosition()!=3){
                HashMap<String, Integer> eventMap = new HashMap<>();
                eventMap.put("key",keyCode);
                eventMap.put("tabPositon",mCurrentTabPosition);
                EventBus.getDefault().postSticky(eventMap);
            }else if (System.currentTimeMillis() - exitTime > 2000) {
                ToastUtil.showShortToast(MainActivity.this, "再按一次退出程序");
                exitTime = System.currentTimeMillis();
            } else {
                MyApplication.getInstance().onTerminate();
            }
        }
        // Every key, including back, is reported as consumed, so the activity's default back
        // handling never runs.
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private void getSession(final String url){
        // Requests the session endpoint with the stored token, a wap client type and the current
        // time; the response is only logged.
        String token = loginAccount.getToken();
        if (token!=null&&token.length()>0){
            String sessionUrl="https://shop.example/wap/home/login/rsession.json?token="+
                    loginAccount.getToken()
                    +"&clientType=wap&time="+System.currentTimeMillis();
            OkHttpManager.Fun2 fun2=new OkHttpManager.Fun2() {
                @Override
                public void onResponse(byte[] response) {
                    Logger.e("MainActivity+resession\n"+url+"\n");
                    Log.e("getSession", "onResponse: "+JSON.parseObject(new String(response)));
                }
            };
            manager.asyncGetByteByUrl(sessionUrl,fun2);

        }

    }
    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private void getCartJson() {
        //从网页的本地购物车读取商品总数并显示在购物车角标上
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mAgentWeb.getJsEntraceAccess().quickCallJs("NcApp.getLocalCart", new ValueCallback<String>() {
                            @Override
                            public void onReceiveValue(String s) {
                                // A null result or a string that does not parse to an array stops
                                // here and leaves the badge unchanged.
                                if (s==null){
                                    return;
                                }
                                Log.e(TAG, "onReceiveValue: "+s );
                                int total = 0;
                                com.alibaba.fastjson.JSONArray jsonArray = JSON.parseArray(s);
                                if (jsonArray==null){
                                    return;
                                }
                                for (int i = 0; i <jsonArray.size() ; i++) {
                                    com.alibaba.fastjson.JSONObject jsonObject = JSON.parseObject(jsonArray.get(i).toString());
                                    total=total+jsonObject.getInteger("cartBuyNum");
                                }
                                try {
                                    // The badge is updated only when more than three badges were
                                    // created. Totals of 1 to 99 are shown as numbers, totals
                                    // above 99 as "99+", and zero or less hides the badge.
                                    if (mTextViews.size()>3){
                                        if (total>0&&total<=99){
                                            mTextViews.get(2).setVisibility(View.VISIBLE);
                                            mTextViews.get(2).setText(total+"");
                                        }else if (total>99){
                                            mTextViews.get(2).setVisibility(View.VISIBLE);
                                            mTextViews.get(2).setText("99+");
                                        }else{
                                            mTextViews.get(2).setVisibility(View.GONE);
                                        }
                                    }
                                }catch (NumberFormatException e){
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            }
        },800);
        }

    public class MessageReceiver extends BroadcastReceiver {
        /**
         * Dispatches on the intent action. The cart-count action refreshes the badge from the
         * server for a logged-in user, after 1300 ms, and from the web page's local cart
         * otherwise. The clear action hides badge index 2.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e(TAG, "onReceive: "+intent.getAction());
            try {
                if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
                    String messge = intent.getStringExtra(KEY_MESSAGE);
                    String extras = intent.getStringExtra(KEY_EXTRAS);
                } else if (CARTCOUNTNUMBER.equals(intent.getAction())){
                    // The cart refresh runs only once getTabView has created the tab badges.
                    if (mCartNumber!=null){
                        if (loginAccount.getLoginUserID() != null && loginAccount.getLoginUserID().length() > 0){
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    getUserCartCountUmber();
                                }
                            },1300);
                        }else{
                            // Reading the local cart needs API 19, so on older devices a
                            // logged-out user's badge is not refreshed.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
                                getCartJson();
                            }
                        }
                    }

                } else if (CLEARUSERSHOPCARTNUMBER.equals(intent.getAction())){
                    if (mTextViews!=null){
                        if (mTextViews.size()>=3){
                            mTextViews.get(2).setVisibility(View.GONE);
                        }
                    }

                }else if (GOTORESSION.equals(intent.getAction())){

                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Built with a null Handler, so onChange runs on a binder thread rather than the main thread;
     * UI updates therefore go through runOnUiThread.
     */
    class MyContentObserver extends ContentObserver {
        public MyContentObserver(Handler handler) {
            super(handler);
        }
        /*观察content变化*/
        @Override
        public void onChange(boolean selfChange) {

            DownloadManager.Query query = new DownloadManager.Query();
            // Each change under the downloads URI triggers this query, but only the row for mId is
            // read.
            query.setFilterById(mId);

            DownloadManager downManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);

            Cursor cursor = downManager.query(query);

            if (cursor != null && cursor.moveToFirst()) {
                int totalindex = cursor.getColumnIndex(DownloadManager.COLUMN_TOTAL_SIZE_BYTES);
                int currentindex = cursor.getColumnIndex(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR);
                int total = cursor.getInt(totalindex);
                int current = cursor.getInt(currentindex);
                // Progress is floored to whole percent. For example, 3145728 of 10485760 bytes is
                // 30.0, giving 30. The byte counts are read as int.
                float progress = (float) Math.floor((float) current / total * 100f);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        numberProgressBar.setProgress((int) progress);
                        // An optional update popup closes once progress reaches 100; a forced one
                        // stays open, and the completion receiver starts the install.
                        if (!forceUpdate&&progress>=100f){
                                    mPopWindow.dismiss();
                        }
                    }
                });
            }
            // The cursor is closed whether or not a row was found.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
