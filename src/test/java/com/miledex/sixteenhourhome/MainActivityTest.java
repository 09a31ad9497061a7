/*
 * Drives MainActivity under Robolectric through its start-up work and its update flow. Opening the
 * screen loads the home page and compares stored build and script codes with the app and the
 * server to decide whether to clear the cache directory. Once the page has loaded, the screen sets
 * push alias and tags for a logged-in member and asks the page for its local cart to fill the cart
 * tab badge. Other tests press tabs and back, and follow the update dialog from the server's
 * version answer through download and install permission to the install intent. Every screen
 * opened is kept in a list that the @After method tears down.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.miledex.sixteenhourhome.account.LoginAccount;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

/** Home page and start-up tasks, tabs and back key, app update, push tags. */
public class MainActivityTest extends AppTest {
    /**
     * Download link for the update tests. A link like this makes OK queue a DownloadManager
     * request, while the page link in otherLinksOpenInWebDetailAndOffWifiTheUserConfirmsFirst
     * opens WebDetailActivity instead.
     */
    private static final String APK = "https://imtt.example/shop.apk";
    private final Context app = RuntimeEnvironment.getApplication();
    private final LoginAccount account = LoginAccount.getInstance();
    /**
     * Holds every controller built by open(). One test opens two screens, so destroy() must end
     * them all.
     */
    private final List<ActivityController<MainActivity>> opened = new ArrayList<>();
    private MainActivity main;
    /**
     * Holds the script callback that cartBadge answered last, so the next call can wait for a
     * fresh NcApp.getLocalCart() evaluation instead of reusing the old one.
     */
    private ValueCallback<String> answered;

    /** Destroys the screens so that their fragments leave the EventBus. */
    @After
    public void destroy() {
        // Runs pause, stop and destroy in lifecycle order for each screen, including an earlier
        // one when a test opened two.
        for (ActivityController<MainActivity> c : opened) {
            c.pause().stop().destroy();
        }
    }

    /** Opens MainActivity as LogoActivity does. */
    private MainActivity open() {
        // setup() runs the lifecycle up to a resumed, visible screen, so start-up work such as the
        // home page load has begun when this returns. main always points at the newest screen.
        opened.add(Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)).setup());
        return main = opened.get(opened.size() - 1).get();
    }

    private WebView home() {
        // The home WebView is looked up under container, which keeps it apart from the cart tab's
        // WebView under webContent.
        return main.findViewById(R.id.container).findViewById(R.id.webView);
    }

    private void pageLoaded() {
        // Calls onPageFinished by hand with the URL last loaded. The tests call this before
        // waiting on the script version, push tags and update check.
        web(home()).getWebViewClient().onPageFinished((android.webkit.WebView) home().getView(), web(home()).getLastLoadedUrl());
    }

    /** Answers the page's next NcApp.getLocalCart() with this cart. */
    private TextView cartBadge(String localCart) throws Exception {
        // Waits until the callback differs from the one answered last time, so each call handles a
        // new evaluation. On the first call answered is null, so any callback passes.
        waitUntil(() -> web(home()).getLastEvaluatedJavascriptCallback() != answered);
        assertEquals("javascript:NcApp.getLocalCart()", web(home()).getLastEvaluatedJavascript());
        answered = web(home()).getLastEvaluatedJavascriptCallback();
        // The cart is a JSON array, and the badge shows the sum of its cartBuyNum values: 3 + 4
        // gives 7, and 60 + 40 = 100 is shown as 99+.
        answered.onReceiveValue(localCart);
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Tab 2 is the cart tab; its custom view holds the tabUnread badge.
        return tabs.getTabAt(2).getCustomView().findViewById(R.id.tabUnread);
    }

    private static boolean logged(String text) {
        // Matches a substring of any captured log message, so longer messages containing the text
        // also count.
        return ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains(text));
    }

    private File cacheFile() throws Exception {
        // The file's presence after start-up shows whether the caches were cleared. Closing the
        // new empty stream is what creates the file.
        File f = new File(app.getCacheDir(), "page.js");
        new FileOutputStream(f).close();
        return f;
    }

    @Test
    public void newBuildAndNewerScriptClearTheCachesThenPushTagsAndTheLocalCartBadge() throws Exception {
        logIn("13800000001", "pw1234");
        server.store().setTags("13800000001", "vip", "shop_1");
        server.store().setJsVersion("1.2.0");
        // No build code is stored yet, so opening counts as a new build: this file must be gone
        // afterwards and 1.0.0 saved.
        File cached = cacheFile();
        open();
        assertEquals("https://shop.example/wap/index/index.html", web(home()).getLastLoadedUrl());
        assertFalse(cached.exists());
        assertEquals("1.0.0", account.getBuildCode());

        // A fresh cache file tests the second clearing. The server's script version 1.2.0 differs
        // from the stored one, so after the page loads the caches are cleared again and 1.2.0 is
        // saved.
        cached = cacheFile();
        pageLoaded();
        waitUntil(() -> "1.2.0".equals(account.getJsBuildCode()));
        assertFalse(cached.exists());
        // Push setup happens only because someone is logged in. The alias is the member id and the
        // tags are the ones set in the server store.
        waitUntil(() -> JPushInterface.getAlias(app) != null);
        assertEquals(server.store().member("13800000001").memberId, JPushInterface.getAlias(app));
        assertEquals(new HashSet<>(Arrays.asList("vip", "shop_1")), JPushInterface.getTags(app));
        TextView badge = cartBadge("[{\"cartBuyNum\":3},{\"cartBuyNum\":4}]");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("7", badge.getText().toString());
    }

    @Test
    public void sameBuildAndScriptKeepTheCachesAndTheBadgeShows99PlusOrNothing() throws Exception {
        // Both stored codes already match what the app and server report here, so neither clearing
        // step runs.
        account.saveBuildCode("1.0.0");
        account.saveJsBuildCode("1.0.0");
        File cached = cacheFile();
        open();
        pageLoaded();
        // Waits on the two log messages because, with nothing to clear, the check leaves no other
        // trace to wait for.
        waitUntil(() -> logged("查询成功") && logged("已是最新版本"));
        assertTrue(cached.exists());
        assertEquals("1.0.0", account.getJsBuildCode());
        assertNull("nobody logged in: no push tags", JPushInterface.getAlias(app));
        assertNull("no newer version: no dialog", shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

        TextView badge = cartBadge("[{\"cartBuyNum\":60},{\"cartBuyNum\":40}]");
        assertEquals("99+", badge.getText().toString());
        // The CARTCOUNTNUMBER local broadcast makes the screen ask the page for its cart again. An
        // empty array sums to 0 and hides the badge.
        LocalBroadcastManager.getInstance(app).sendBroadcast(new Intent(MainActivity.CARTCOUNTNUMBER));
        cartBadge("[]");
        assertEquals(View.GONE, badge.getVisibility());
    }

    private int toasts() {
        return shadowOf(RuntimeEnvironment.getApplication()).getShownToasts().size();
    }

    private void back() {
        // Calls onKeyDown directly, then idles the main looper so posted work such as the toast or
        // finish has run before the asserts.
        main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tab(int i) {
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        // Clicks the tab's own view, the parent of its custom view, so the click path a user takes
        // runs.
        click((View) tabs.getTabAt(i).getCustomView().getParent());
    }

    private HashMap<?, ?> tabEvent(int key, int tab) {
        // Same shape as the sticky HashMap the screen posts: key is 1 for a tab press or the back
        // key code, and tabPositon, spelled as the screen spells it, is the tab index.
        HashMap<String, Integer> event = new HashMap<>();
        event.put("key", key);
        event.put("tabPositon", tab);
        return event;
    }

    @Test
    public void tabsPostTheirEventAndBackOnClassifyOrMineLeavesOnAQuickSecondPress() throws Exception {
        open();
        tab(1);
        // getStickyEvent returns the latest sticky event of this class, so each tap replaces the
        // one before.
        assertEquals(tabEvent(1, 1), EventBus.getDefault().getStickyEvent(HashMap.class));
        tab(3);
        assertEquals(tabEvent(1, 3), EventBus.getDefault().getStickyEvent(HashMap.class));
        // Tab 3 has no web history, so the first back press only shows the exit prompt and a
        // second press finishes the screen.
        back();
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    @Test
    public void backOnHomeAndCartTabsWalksTheirWebHistoryFirst() throws Exception {
        open();
        tab(2);
        WebView cart = main.findViewById(R.id.webContent).findViewById(R.id.webView);
        // With history on the cart page, back posts the back-key event for tab 2 and goes back
        // once, showing no toast.
        web(cart).setCanGoBack(true);
        back();
        assertEquals(tabEvent(KeyEvent.KEYCODE_BACK, 2), EventBus.getDefault().getStickyEvent(HashMap.class));
        assertEquals(1, web(cart).getGoBackInvocations());
        web(cart).setCanGoBack(false);
        // With no history left, back falls through to the exit prompt. toasts() counts every toast
        // shown so far.
        back();
        assertEquals(1, toasts());
        assertEquals("再按一次退出程序", toast());

        // The home tab does the same with its own WebView. The prompt from the cart tab is still
        // counted, so the total goes from 1 to 2.
        tab(0);
        web(home()).setCanGoBack(true);
        back();
        assertEquals(1, web(home()).getGoBackInvocations());
        assertEquals(1, toasts());
        web(home()).setCanGoBack(false);
        back();
        assertEquals(2, toasts());
        assertFalse(main.isFinishing());
        back();
        assertTrue(main.isFinishing());
    }

    private void wifi(boolean on) {
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Marks the active network as connected over Wi-Fi or over mobile. With mobile, the update
        // flow asks the user before going on.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                on ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    private static PopupWindow popup() {
        // Latest popup window shown in the app, or null if none was shown; the update dialog is
        // such a popup.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The server offers this version; MainActivity loads its home page and shows the update dialog. */
    private View updateDialog(String version, boolean force, String link) throws Exception {
        server.store().setAppVersion(version, force, link);
        // Compares against the popup present before opening, so the wait ends only on a new dialog
        // even when one from earlier in the test is still recorded.
        PopupWindow before = popup();
        open();
        pageLoaded();
        waitUntil(() -> popup() != before);
        return popup().getContentView();
    }

    private File apk(String version) {
        // Target of the APK download: the DownLoad folder in app-specific external files, with a
        // name built from a fixed prefix and the version.
        return new File(app.getExternalFilesDir("DownLoad"), "商城" + version + ".apk");
    }

    /** ACTION_VIEW of the file's content: Uri ("download" is <external files>/DownLoad/ in res/xml/file_paths). */
    private static void assertInstalls(Intent intent, String version) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        // Uri.encode is needed because the file name holds non-ASCII characters, which the content
        // Uri string carries percent-encoded.
        assertEquals("content://com.miledex.sixteenhourhome.fileprovider/download/" + Uri.encode("商城" + version + ".apk"),
                intent.getDataString());
        // The installer can read the content Uri only if the read grant flag is set.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    /** DownloadManager reports the first requested download ended so; the app installs on a successful one. */
    private void downloadCompletes(int status) {
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        // Sets the status a query will report for the first request, then broadcasts completion
        // with that request's id. Only request 0 is used, so a test should start at most one
        // download before calling this.
        shadowOf(shadowOf(dm).getRequest(0)).setStatus(status);
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE)
                .putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, shadowOf(shadowOf(dm).getRequest(0)).getId()));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void newerVersionOnWifiDownloadsTheApkAndInstallsItOnceDoneAndAllowedButNotAfterAFailure() throws Exception {
        wifi(true);
        server.store().setAppVersion("1.1.0", false, APK);
        open();
        pageLoaded();
        // Runs 1.4 s of main-looper time, just under the 1.5 s delay, so no dialog may exist yet.
        // waitUntil then lets the rest of the delay pass.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1400));
        assertNull("the check waits 1.5 s", popup());
        waitUntil(() -> popup() != null);
        View dialog = popup().getContentView();
        assertEquals("是否升级到1.1.0版本?", ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        // ll_close shows for an optional update; a forced one hides it.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.ll_close).getVisibility());

        // On Wi-Fi with the APK link, OK queues one request to apk("1.1.0") and turns the dialog
        // into a progress view whose ignore text now offers a background download.
        click(dialog.findViewById(R.id.btn_ok));
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(dm).getRequestCount());
        DownloadManager.Request request = shadowOf(dm).getRequest(0);
        assertEquals(Uri.parse(APK), shadowOf(request).getUri());
        assertEquals(apk("1.1.0").getPath(), shadowOf(request).getDestination().getPath());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_ok).getVisibility());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.npb).getVisibility());
        assertEquals("后台下载", ((TextView) dialog.findViewById(R.id.tv_ignore)).getText().toString());

        // Writes a 1234-byte file where the download would land, because no real download runs.
        apk("1.1.0").getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk("1.1.0"))) {
            out.write(new byte[1234]);
        }
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(false);   // kept across tests
        // A failed status shows the failure toast and starts nothing, and a later successful one
        // still leads to install.
        downloadCompletes(DownloadManager.STATUS_FAILED);
        assertEquals("下载失败 请稍后再试", lastToastText());
        assertNull(shadowOf(main).getNextStartedActivity());
        downloadCompletes(DownloadManager.STATUS_SUCCESSFUL);
        // Android O+: the app first asks for leave to install apps, and installs once the user comes back with it.
        Intent allow = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, allow.getAction());
        assertEquals("package:com.miledex.sixteenhourhome", allow.getDataString());
        // Nothing else starts until the settings screen returns. Once install permission is
        // granted, its result leads straight to the install intent.
        assertNull(shadowOf(main).getNextStartedActivity());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        shadowOf(main).receiveResult(allow, Activity.RESULT_OK, null);
        assertInstalls(shadowOf(main).getNextStartedActivity(), "1.1.0");
    }

    @Test
    public void anApkAlreadyDownloadedIsInstalledAtOnce() throws Exception {
        wifi(true);
        apk("1.1.0").getParentFile().mkdirs();
        // An empty file at the target path counts as already downloaded. The dialog text changes,
        // and OK installs without queuing any request.
        new FileOutputStream(apk("1.1.0")).close();
        View dialog = updateDialog("1.1.0", false, APK);
        assertEquals("最新安装包已经下载好 点击升级立即安装",
                ((TextView) dialog.findViewById(R.id.tv_update_info)).getText().toString());
        click(dialog.findViewById(R.id.btn_ok));
        assertInstalls(shadowOf(main).getNextStartedActivity(), "1.1.0");
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    /** Back pressed while the dialog's window has the focus. */
    private static void backOn(View dialog) {
        // Sends both a down and an up event to the dialog's root view, so the popup's own key
        // handling sees a full back press.
        dialog.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.getRootView().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void aForcedUpdateIgnoresBackAndClosesOnlyToDownloadInTheBackgroundWhileAnOptionalOneCloses() throws Exception {
        wifi(true);
        // For a forced update the close control and the ignore text are both hidden, so back keeps
        // the dialog open.
        View dialog = updateDialog("2.0.0", true, APK);
        assertEquals(View.GONE, dialog.findViewById(R.id.ll_close).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.tv_ignore).getVisibility());
        backOn(dialog);
        assertTrue(popup().isShowing());
        // After OK starts the download, back is still ignored, but clicking the ignore text
        // dismisses the popup while the download goes on.
        click(dialog.findViewById(R.id.btn_ok));
        backOn(dialog);
        assertTrue(popup().isShowing());
        click(dialog.findViewById(R.id.tv_ignore));
        assertFalse(popup().isShowing());
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // Completion still installs after the dialog has been dismissed.
        downloadCompletes(DownloadManager.STATUS_SUCCESSFUL);
        assertInstalls(shadowOf(main).getNextStartedActivity(), "2.0.0");

        // A second screen shows an optional update: the ignore text is visible and back dismisses
        // the popup.
        dialog = updateDialog("1.1.0", false, APK);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.tv_ignore).getVisibility());
        backOn(dialog);
        assertFalse(popup().isShowing());
    }

    @Test
    public void otherLinksOpenInWebDetailAndOffWifiTheUserConfirmsFirst() throws Exception {
        String page = "https://shop.example/wap/app/download.html";
        wifi(true);
        // A page link, not an APK link, makes OK open WebDetailActivity with the link in the
        // destionUrl extra instead of downloading.
        View dialog = updateDialog("1.1.0", false, page);
        click(dialog.findViewById(R.id.btn_ok));
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(page, next.getStringExtra("destionUrl"));

        // Off Wi-Fi, OK first shows a confirm dialog about mobile data, and nothing starts until
        // it is confirmed.
        wifi(false);
        click(dialog.findViewById(R.id.btn_ok));
        TextView question = ShadowDialog.getLatestDialog().findViewById(R.id.chat_dialog_title);
        assertTrue(question.getText().toString().startsWith("当前不是WIFI网络，继续下载将耗费数据流量"));
        assertNull(shadowOf(main).getNextStartedActivity());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure));
        assertEquals(page, shadowOf(main).getNextStartedActivity().getStringExtra("destionUrl"));

        // Cancelling the mobile-data prompt also closes the update popup, and no download is ever
        // queued.
        click(dialog.findViewById(R.id.btn_ok));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_cancel));
        assertFalse(popup().isShowing());
        DownloadManager dm = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(dm).getRequestCount());
    }

    @Test
    public void aFailedCheckShowsTheServerMessage() throws Exception {
        // The check sends the installed version name, and this one makes it fail. The server's
        // message comes back as a toast and no dialog is shown.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.0-beta";
        open();
        pageLoaded();
        waitForToast("版本号不正确");
        assertNull(popup());
    }
}
