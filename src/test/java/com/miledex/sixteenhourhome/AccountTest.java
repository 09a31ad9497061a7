/*
 * End-to-end Robolectric tests of the account screens against the test server's store. They check
 * toasts, the loginInfo preferences, web cookies, server-side tokens and the next activity each
 * screen starts. The Seen receiver is registered on the EventBus and for two local broadcast
 * actions before every test and unregistered after it. That lets a test assert which isLogined
 * codes were posted: 1 after password login, the jumpType after SMS login, 5 on logout. Helpers at
 * the end find the system WebView inside an X5 web view, pop the next started intent and check its
 * class, and log in through a LoginActivity.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.bean.GoodsClassfy;
import com.miledex.sixteenhourhome.system.MyApplication;
import com.tencent.smtt.sdk.CookieManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Log in, register, SMS login, change the password, the web session, log out. */
public class AccountTest extends AppTest {
    /**
     * Web screens intercept this URL in shouldOverrideUrlLoading; loading it is how a page asks
     * the app for a login.
     */
    private static final String MOBILE = "https://shop.example/wap/login/mobile.html";

    /** The isLogined values posted on the EventBus and the local broadcasts sent. */
    public static class Seen extends BroadcastReceiver {
        /**
         * One entry per EventBus map carrying isLogined, in arrival order. "[1]" means exactly one
         * event, with value 1.
         */
        final List<Integer> logined = new ArrayList<>();
        /**
         * Only the two actions in the filter built in listen can arrive here.
         */
        final List<String> broadcasts = new ArrayList<>();

        /**
         * Maps without the isLogined key are skipped, so other HashMap events do not disturb the
         * counts.
         */
        @Subscribe
        public void onEvent(HashMap<String, Integer> map) {
            if (map.containsKey("isLogined")) {
                logined.add(map.get("isLogined"));
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            broadcasts.add(intent.getAction());
        }
    }

    /**
     * JUnit builds a fresh test instance per method, so these lists start empty in every test.
     */
    private final Seen seen = new Seen();

    @Before
    public void listen() {
        // Cookies left by an earlier test would make the SESSION and logout cookie assertions
        // meaningless.
        CookieManager.getInstance().removeAllCookies(null);
        EventBus.getDefault().register(seen);
        IntentFilter filter = new IntentFilter("com.sixteenhour.cartCountNumber");
        filter.addAction("com.sixteenhour.clearusershopcartnumber");
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).registerReceiver(seen, filter);
    }

    @After
    public void stopListening() {
        // Unregistering both keeps this test's Seen from catching events of later tests.
        EventBus.getDefault().unregister(seen);
        LocalBroadcastManager.getInstance(RuntimeEnvironment.getApplication()).unregisterReceiver(seen);
    }

    @Test
    public void logInFromTheMineAvatarStoresTheSessionAndMergesThePagesCart() throws Exception {
        server.store().addMember("13800000010", "pw1234");
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Runs the pending tab switch and fragment work so the Mine tab's views exist before the
        // clicks.
        shadowOf(Looper.getMainLooper()).idle();
        click(main, R.id.layout_card_bag);
        // While logged out the card-bag entry opens login; that intent is dropped, and only the
        // one the avatar then starts is used.
        next(main, LoginActivity.class);
        click(main, R.id.user_pic);
        LoginActivity login = start(LoginActivity.class, next(main, LoginActivity.class));
        ShadowWebView page = web(webView(login));
        // The login screen loads the cart page in its web view so the page's local cart can be
        // read during login.
        assertEquals("https://wac.shop.example/wap/cart/index.html", page.getLastLoadedUrl());
        // The page left a cookie with no value; requests to its host still go out.
        CookieManager.getInstance().setCookie("https://wac.shop.example/", "visited");
        type(login, R.id.editPhone, "13800000010");
        type(login, R.id.editPassword, "pw1234");
        click(login, R.id.btnLogin);
        // After the server accepts the password, the screen asks the page for its local cart
        // before finishing.
        assertEquals("javascript:NcApp.getLocalCart()", page.getLastEvaluatedJavascript());
        // Answering with one cart line (goods 1001, two units) lets the login continue and merge
        // that line into the member's server cart.
        page.getLastEvaluatedJavascriptCallback().onReceiveValue("[{\"goodsId\":1001,\"cartBuyNum\":2}]");
        waitUntil(login::isFinishing);

        assertEquals("[1]", seen.logined.toString());
        assertTrue(seen.broadcasts.contains("com.sixteenhour.cartCountNumber"));
        assertEquals("javascript:NcApp.clearLocalCart()", page.getLastEvaluatedJavascript());
        // The cart merge finishes asynchronously, so the test waits for the server to hold
        // quantity 2.
        waitUntil(() -> Integer.valueOf(2).equals(server.store().cart("13800000010").get(1001)));
        String token = LoginAccount.getInstance().getToken();
        assertTrue(server.store().tokenValid(token));

        // A restart of the app (statics gone) reads the login back from the preferences.
        Field single = LoginAccount.class.getDeclaredField("loginAccount");
        // Reflection clears the private loginAccount static. After onCreate, getInstance must
        // rebuild the account from preferences rather than return the old object.
        single.setAccessible(true);
        single.set(null, null);
        ((MyApplication) RuntimeEnvironment.getApplication()).onCreate();
        LoginAccount account = LoginAccount.getInstance();
        // Token, session id, phone and member id must all survive the restart through this private
        // file.
        SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE);
        assertEquals(token, stored.getString("token", null));
        assertEquals(token, account.getToken());
        assertEquals(stored.getString("sessionId", null), account.getSession());
        assertEquals("13800000010", account.getLoginUserPhone());
        assertEquals(String.valueOf(server.store().member("13800000010").id), account.getLoginUserID());
    }

    @Test
    public void loginChecksItsFieldsAndShowsTheServersMessageForAWrongPassword() throws Exception {
        server.store().addMember("13800000011", "right1");
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Empty and malformed fields are refused on the device with a toast, before any request.
        click(login, R.id.btnLogin);
        assertEquals("请输入手机号码", lastToastText());
        // Ten digits is one short of a mobile number, so the format check fails.
        type(login, R.id.editPhone, "1380000001");
        click(login, R.id.btnLogin);
        assertEquals("请输入正确的手机号码", lastToastText());
        type(login, R.id.editPhone, "13800000011");
        click(login, R.id.btnLogin);
        assertEquals("请输入密码", lastToastText());
        type(login, R.id.editPassword, "wrong1");
        click(login, R.id.btnLogin);
        // The wrong-password message comes from the server reply, so it arrives later and needs
        // waiting for.
        waitForToast("账号或密码错误");
        assertFalse(login.isFinishing());
        assertEquals("", LoginAccount.getInstance().getToken());
        // A failed login writes nothing to the login preferences.
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getAll().isEmpty());
    }

    @Test
    public void registerWithTheIssuedCodeThenLogIn() throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        // Switches the login screen into registration mode with the code field.
        click(login, R.id.txt_register);
        type(login, R.id.editPhone, "13800000020");
        type(login, R.id.editPassword, "reg123");
        click(login, R.id.getCode);
        // Sending the code turns the button into a countdown and makes it unclickable.
        waitForToast("验证码已发送到您手机，请注意查看短消息");
        TextView getCode = login.findViewById(R.id.getCode);
        assertTrue(getCode.getText().toString().startsWith("重新发送"));
        assertFalse(getCode.isClickable());
        // Advancing the main looper 120 seconds runs the whole countdown, after which the button
        // is restored.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(120));
        assertEquals("获取验证码", getCode.getText().toString());
        assertTrue(getCode.isClickable());

        // The server store keeps the last code sent to each phone, so the test types the real one.
        type(login, R.id.editCode, server.store().lastSmsCode("13800000020"));
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
        assertEquals("reg123", server.store().member("13800000020").password);
        assertTrue(server.store().tokenValid(LoginAccount.getInstance().getToken()));
        // Registering also logs the user in and posts a single login event with code 1.
        assertEquals("[1]", seen.logined.toString());
    }

    @Test
    public void registerRefusesAShortOrRegisteredPhoneAMissingAndAWrongCode() throws Exception {
        server.store().addMember("13800000021", "old111");
        LoginActivity login = start(LoginActivity.class, new Intent());
        click(login, R.id.txt_register);
        // The ten-digit phone is refused locally with a different wording from the login screen.
        type(login, R.id.editPhone, "1380000002");
        click(login, R.id.getCode);
        assertEquals("请输入正确的电话号码", lastToastText());
        type(login, R.id.editPhone, "13800000021");
        click(login, R.id.getCode);
        waitForToast("该手机号已注册 请直接登录");
        // The registered phone is rejected by the server, and no code is issued to it.
        assertNull(server.store().lastSmsCode("13800000021"));

        type(login, R.id.editPhone, "13800000022");
        type(login, R.id.editPassword, "reg123");
        click(login, R.id.btnLogin);
        // Without a code the register attempt is refused before reaching the server.
        assertEquals("请输入验证码", lastToastText());
        click(login, R.id.getCode);
        waitUntil(() -> server.store().lastSmsCode("13800000022") != null);
        // wrong guarantees a code that differs from the issued one.
        type(login, R.id.editCode, wrong(server.store().lastSmsCode("13800000022")));
        click(login, R.id.btnLogin);
        waitForToast("验证码错误");
        // A refused code creates no member.
        assertNull(server.store().member("13800000022"));
        assertFalse(login.isFinishing());
    }

    @Test
    public void smsLoginFromTheLoginScreenKeepsTheJumpType() throws Exception {
        server.store().addMember("13800000030", "pw1234");
        // jumpType 2 must be carried through to the SMS login screen.
        LoginActivity login = start(LoginActivity.class, new Intent().putExtra("jumpType", 2));
        click(login, R.id.phoneLogin);
        // Choosing SMS login closes the password login screen and forwards the extras.
        assertTrue(login.isFinishing());
        Intent intent = next(login, PhoneLoginActivity.class);
        assertEquals(2, intent.getIntExtra("jumpType", 0));
        PhoneLoginActivity sms = start(PhoneLoginActivity.class, intent);
        type(sms, R.id.editPhone, "13800000030");
        click(sms, R.id.getCode);
        waitUntil(() -> server.store().lastSmsCode("13800000030") != null);
        type(sms, R.id.editVerification, server.store().lastSmsCode("13800000030"));
        click(sms, R.id.btnLogin);
        waitUntil(sms::isFinishing);
        next(sms, MainActivity.class);
        // The single login event carries 2, the same value as the jumpType passed in.
        assertEquals("[2]", seen.logined.toString());
        assertTrue(server.store().tokenValid(LoginAccount.getInstance().getToken()));
        // A successful login also places a SESSION cookie for the shop's web host.
        assertTrue(CookieManager.getInstance().getCookie("https://wac.shop.example/wap/").contains("SESSION="));
    }

    @Test
    public void smsLoginChecksPhoneAndCodeAndRefusesAWrongCode() throws Exception {
        server.store().addMember("13800000031", "pw1234");
        PhoneLoginActivity sms = start(PhoneLoginActivity.class, new Intent());
        // Asking for a code with an empty phone is refused first.
        click(sms, R.id.getCode);
        assertEquals("请输入手机号码", lastToastText());
        // Nine digits fails the format check.
        type(sms, R.id.editPhone, "138000000");
        click(sms, R.id.btnLogin);
        assertEquals("请输入正确的手机号码", lastToastText());
        type(sms, R.id.editPhone, "13800000031");
        click(sms, R.id.btnLogin);
        assertEquals("请输入验证码", lastToastText());
        click(sms, R.id.getCode);
        waitUntil(() -> server.store().lastSmsCode("13800000031") != null);
        type(sms, R.id.editVerification, wrong(server.store().lastSmsCode("13800000031")));
        click(sms, R.id.btnLogin);
        waitForToast("验证码错误");
        assertFalse(sms.isFinishing());
        // A refused code leaves the token empty.
        assertEquals("", LoginAccount.getInstance().getToken());
    }

    @Test
    public void changeTheLoginPasswordFromSettingsThenLogInWithIt() throws Exception {
        server.store().addMember("13800000040", "old111");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // While logged out, the change-password entry sends the user to login first.
        click(settings, R.id.changePassword);
        logInThrough(next(settings, LoginActivity.class), "13800000040", "old111");
        click(settings, R.id.changePassword);
        // Once logged in, the same entry opens the account safety screen.
        LoginCountSaftSettingActivity safety = start(LoginCountSaftSettingActivity.class, next(settings, LoginCountSaftSettingActivity.class));
        click(safety, R.id.changePassword);
        Intent intent = next(safety, VerificatePhoneActivity.class);
        // fixedType 1 marks the verification as part of a password change.
        assertEquals(1, intent.getIntExtra("fixedType", 0));
        // Built with a controller so the screen can be paused and resumed after the password
        // change.
        ActivityController<VerificatePhoneActivity> verify = Robolectric.buildActivity(VerificatePhoneActivity.class, intent).setup();
        VerificatePhoneActivity v = verify.get();
        // The hint shows the phone with its middle four digits masked.
        assertTrue(((TextView) v.findViewById(R.id.hintText)).getText().toString().contains("138****0040"));
        click(v, R.id.getCode);
        waitUntil(() -> server.store().lastSmsCode("13800000040") != null);
        String code = server.store().lastSmsCode("13800000040");
        // Five of six digits leave the check button disabled.
        type(v, R.id.edit_code, code.substring(0, 5));
        assertFalse(v.findViewById(R.id.check).isEnabled());
        type(v, R.id.edit_code, code);
        assertTrue(v.findViewById(R.id.check).isEnabled());
        click(v, R.id.check);

        FixPasswordActivity fix = start(FixPasswordActivity.class, next(v, FixPasswordActivity.class));
        type(fix, R.id.editNewPassword, "new222");
        type(fix, R.id.editNewPasswordAgain, "new222");
        click(fix, R.id.btnLogin);
        waitUntil(fix::isFinishing);
        assertEquals("密码修改成功", lastToastText());
        // After a pause and resume the verification screen is finishing, since the password change
        // has completed.
        verify.pause().resume();
        assertTrue(v.isFinishing());

        // Clearing the local login makes the next step a real login with the new password.
        LoginAccount.getInstance().clearLoginInfo();
        logInThrough(new Intent(), "13800000040", "new222");
        assertTrue(server.store().tokenValid(LoginAccount.getInstance().getToken()));
    }

    @Test
    public void newPasswordsMustMatchAndAWrongCodeIsRefused() throws Exception {
        logIn("13800000041", "old111");
        // The code extra 000000 is not one the server issued, so the change must be refused.
        FixPasswordActivity fix = start(FixPasswordActivity.class, new Intent().putExtra("code", "000000"));
        type(fix, R.id.editNewPassword, "new222");
        type(fix, R.id.editNewPasswordAgain, "new333");
        // The button stays disabled while the two entries differ, and the test's click still
        // produces the mismatch toast.
        assertFalse(fix.findViewById(R.id.btnLogin).isEnabled());
        click(fix, R.id.btnLogin);
        assertEquals("两次输入的密码不一致", lastToastText());
        type(fix, R.id.editNewPasswordAgain, "new222");
        assertTrue(fix.findViewById(R.id.btnLogin).isEnabled());
        click(fix, R.id.btnLogin);
        waitForToast("验证码错误");
        assertFalse(fix.isFinishing());
        // A refused change leaves the stored password as it was.
        assertEquals("old111", server.store().member("13800000041").password);
    }

    @Test
    public void logOutEndsTheSessionEverywhere() throws Exception {
        logIn("13800000050", "pw1234");
        String token = LoginAccount.getInstance().getToken();
        // A cookie for another web host checks that logout clears cookies for every host, not just
        // the session one.
        CookieManager.getInstance().setCookie("https://wac.mall.example/wap/", "visited=1");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        assertEquals(View.VISIBLE, settings.findViewById(R.id.login_off).getVisibility());
        click(settings, R.id.login_off);
        // Logout asks for confirmation in a popup whose OK button performs it.
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok));
        waitUntil(settings::isFinishing);
        assertEquals("退出成功", lastToastText());
        // The server no longer accepts the old token.
        assertFalse(server.store().tokenValid(token));
        assertEquals("", LoginAccount.getInstance().getLoginUserID());
        assertEquals("", LoginAccount.getInstance().getToken());
        assertTrue(RuntimeEnvironment.getApplication().getSharedPreferences("loginInfo", Context.MODE_PRIVATE).getAll().isEmpty());
        assertNull(CookieManager.getInstance().getCookie("https://wac.mall.example/wap/"));
        // Logout posts isLogined 5 and sends the broadcast that clears the cart count.
        assertTrue(seen.logined.contains(5));
        assertTrue(seen.broadcasts.contains("com.sixteenhour.clearusershopcartnumber"));
    }

    @Test
    public void logOutIsOfferedOnlyWhenLoggedInAndAFailureKeepsTheLogin() throws Exception {
        // The logout row is hidden while nobody is logged in.
        assertEquals(View.GONE, start(SettingActivity.class, new Intent()).findViewById(R.id.login_off).getVisibility());
        logIn("13800000051", "pw1234");
        // A token the server does not know makes the logout request fail.
        LoginAccount.getInstance().setToken("ended0token");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.login_off);
        click(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_ok));
        waitForToast("退出失败  请重试!");
        assertFalse(settings.isFinishing());
        // A failed logout keeps the member logged in locally and posts no logout event.
        assertEquals(String.valueOf(server.store().member("13800000051").id), LoginAccount.getInstance().getLoginUserID());
        assertFalse(seen.logined.contains(5));
    }

    @Test
    public void webPageAskingForLoginRenewsTheSessionOrOpensLoginWithJumpType2() throws Exception {
        logIn("13800000060", "pw1234");
        WebDetailActivity detail = start(WebDetailActivity.class,
                new Intent().putExtra("destionUrl", "https://shop.example/wap/goods/detail.html?commonId=1001"));
        WebView view = webView(detail);
        WebViewClient client = web(view).getWebViewClient();
        // Starting a page records it as the one to return to after the session is renewed.
        client.onPageStarted(view, "https://shop.example/wap/member/orders/list.html", null);
        // With a valid token the login URL is intercepted, a new session is set and the recorded
        // page is reloaded.
        assertTrue(client.shouldOverrideUrlLoading(view, MOBILE));
        waitUntil(() -> "https://shop.example/wap/member/orders/list.html".equals(web(view).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie("https://wac.mall.example/wap/").contains("SESSION="));

        // With a stale token, renewal fails: the app shows an expiry toast, clears the local login
        // and opens login with jumpType 2.
        LoginAccount.getInstance().setToken("ended0token");
        client.onPageStarted(view, "https://shop.example/wap/member/coupon/list.html", null);
        client.shouldOverrideUrlLoading(view, MOBILE);
        waitUntil(() -> shadowOf(detail).peekNextStartedActivity() != null);
        assertEquals("账户信息过期,请重新登录", lastToastText());
        assertEquals("", LoginAccount.getInstance().getLoginUserID());
        Intent intent = next(detail, LoginActivity.class);
        assertEquals(2, intent.getIntExtra("jumpType", 0));
        logInThrough(intent, "13800000060", "pw1234");
        // After logging in again, the web view reloads the page that asked for the login.
        assertEquals("https://shop.example/wap/member/coupon/list.html", web(view).getLastLoadedUrl());
    }

    @Test
    public void webPageAskingForLoginWithoutATokenGoesBackOnePageOrClosesThenOpensLogin() throws Exception {
        WebDetailActivity detail = start(WebDetailActivity.class, new Intent().putExtra("destionUrl", "https://shop.example/wap/index/index.html"));
        WebView view = webView(detail);
        // Three history entries give the web view a page to go back to.
        for (String page : new String[] {"index/index", "goods/search", "member/orders/list"}) {
            web(view).pushEntryToHistory("https://shop.example/wap/" + page + ".html");
        }
        web(view).getWebViewClient().shouldOverrideUrlLoading(view, MOBILE);
        // Without a token the screen steps back once, stays open and opens login.
        assertEquals(1, web(view).getGoBackInvocations());
        assertFalse(detail.isFinishing());
        assertEquals(2, next(detail, LoginActivity.class).getIntExtra("jumpType", 0));

        // A screen with nothing to go back to finishes instead, and still opens login.
        WebDetailActivity first = start(WebDetailActivity.class, new Intent().putExtra("destionUrl", "https://shop.example/wap/index/index.html"));
        web(webView(first)).getWebViewClient().shouldOverrideUrlLoading(webView(first), MOBILE);
        assertTrue(first.isFinishing());
        assertEquals(2, next(first, LoginActivity.class).getIntExtra("jumpType", 0));
    }

    @Test
    public void cartTabAndGoodsListRenewTheSessionOrOpenLoginWithJumpType3() throws Exception {
        logIn("13800000070", "pw1234");
        server.store().addToCart("13800000070", 1001, 3);
        MainActivity main = start(MainActivity.class, new Intent());
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup cart = main.findViewById(R.id.webContent);
        waitUntil(() -> find(cart) != null);
        WebView view = find(cart);
        WebViewClient client = web(view).getWebViewClient();
        // The cart page's step parameter tells the two recorded pages apart.
        client.onPageStarted(view, "https://wac.store.example/wap/cart/index.html?step=1", null);
        client.shouldOverrideUrlLoading(view, MOBILE);
        waitUntil(() -> "https://wac.store.example/wap/cart/index.html?step=1".equals(web(view).getLastLoadedUrl()));
        assertTrue(CookieManager.getInstance().getCookie("https://wac.store.example/wap/").contains("SESSION="));

        LoginAccount.getInstance().setToken("ended0token");
        client.onPageStarted(view, "https://wac.store.example/wap/cart/index.html?step=2", null);
        client.shouldOverrideUrlLoading(view, MOBILE);
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The cart tab uses its own expiry wording and jumpType 3.
        assertEquals("登录信息已失效 请重新登录", lastToastText());
        Intent intent = next(main, LoginActivity.class);
        assertEquals(3, intent.getIntExtra("jumpType", 0));
        logInThrough(intent, "13800000070", "pw1234");
        assertEquals("https://wac.store.example/wap/cart/index.html?step=2", web(view).getLastLoadedUrl());

        // The goods list checks the token on entry: a valid one shows the cart count.
        GoodsSortActivity goods = start(GoodsSortActivity.class, goodsList());
        // A valid token lets the goods list fetch the server cart and show its count, 3.
        waitUntil(() -> "3".equals(((TextView) goods.findViewById(R.id.goodsNumber)).getText().toString()));
        LoginAccount.getInstance().setToken("ended0token");
        GoodsSortActivity stale = start(GoodsSortActivity.class, goodsList());
        waitUntil(() -> shadowOf(stale).peekNextStartedActivity() != null);
        // With a stale token the goods list opens login with jumpType 3 as soon as it starts.
        assertEquals(3, next(stale, LoginActivity.class).getIntExtra("jumpType", 0));
    }

    /** The extras ClassifyFragment gives GoodsSortActivity for the first top category. */
    private static Intent goodsList() {
        GoodsClassfy fruit = new GoodsClassfy();
        fruit.setCategoryId(1);
        fruit.setCategoryName("新鲜水果");
        ArrayList<GoodsClassfy> data = new ArrayList<>();
        data.add(fruit);
        // One category at position 0 with sort id 1 is enough for the screen to open.
        return new Intent().putExtra("position", 0).putExtra("sortId", 1).putParcelableArrayListExtra("data", data);
    }

    /** Logs in on a LoginActivity started with this intent and waits until it closes. */
    private static void logInThrough(Intent intent, String phone, String password) throws Exception {
        // Waiting for the screen to finish is what tells the test the login succeeded.
        LoginActivity login = start(LoginActivity.class, intent);
        type(login, R.id.editPhone, phone);
        type(login, R.id.editPassword, password);
        click(login, R.id.btnLogin);
        waitUntil(login::isFinishing);
    }

    /** The next activity the screen started, which must be of this class. */
    private static Intent next(Activity activity, Class<?> cls) {
        // getNextStartedActivity removes the intent from the queue, so each started activity can
        // be taken once. If none was started the intent is null and the next line throws.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static String wrong(String code) {
        // Returns a six-digit code certain to differ from the given one.
        return code.equals("000000") ? "111111" : "000000";
    }

    private static ShadowWebView web(WebView view) {
        return shadowOf(view);
    }

    private static WebView webView(Activity activity) {
        // The search starts at the window's decor view, so any web view in the screen is found.
        return find((ViewGroup) activity.getWindow().getDecorView());
    }

    /** The first (system) web view under the group: the one inside the X5 WebView. */
    private static WebView find(ViewGroup group) {
        // Depth-first in child order, returning the first system WebView found, or null if there
        // is none.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            WebView found = child instanceof WebView ? (WebView) child
                    : child instanceof ViewGroup ? find((ViewGroup) child) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }
}
