/*
 * Drives the cart tab of MainActivity against the test shop server and checks which page the tab's
 * web view loads, when it reloads, when it sends the user to LoginActivity, and what the cart
 * badge on the tab bar shows. Tests that need a member call logIn before building the main screen.
 * They pick a tab with tab(), then send local broadcasts with broadcast(), which lets the main
 * looper run so the receivers act before the assertions. One test sets the static
 * WebDetailActivity.ISPAYPATH flag, so clearPayFlag resets it after every test.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.TextView;

import com.miledex.sixteenhourhome.account.LoginAccount;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

/** The cart tab and the cart badge on the tab bar. */
public class CartTest extends AppTest {

    /**
     * Member phone for the logged-in tests; logIn registers it again in each test, since AppTest
     * starts a new server for every test.
     */
    private static final String PHONE = "13800000002";
    /**
     * Local broadcast actions the tests send to the main screen: CART_COUNT makes it recount the
     * badge and recheck the token, and CLEAR reloads the cart page and hides the badge.
     */
    private static final String CART_COUNT = "com.sixteenhour.cartCountNumber";
    private static final String CLEAR = "com.sixteenhour.clearusershopcartnumber";

    /**
     * ISPAYPATH is static, so it outlives the activity; without this reset a value left by one
     * test would make the next test's resume reload the cart.
     */
    @After
    public void clearPayFlag() {
        WebDetailActivity.ISPAYPATH = false;
    }

    @Test
    public void cartTabChecksTheTokenLoadsTheCartAndReloadsAfterPayingAndOnClear() throws Exception {
        logIn(PHONE, "pw1234");
        // Keeps the ActivityController rather than calling start, so the same activity can be
        // paused and resumed later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        View tab = tab(controller.get(), 2);
        // The tab's web view is added only after more work on the main looper, so the test polls
        // for it before reading its loaded URL.
        waitUntil(() -> tab.findViewById(R.id.webView) != null);
        ShadowWebView cart = web((WebView) tab.findViewById(R.id.webView));
        assertEquals("https://wac.store.example/wap/cart/index.html", cart.getLastLoadedUrl());

        // With the flag set, a pause and resume reloads the cart once; the CLEAR broadcast then
        // brings the same shadow's cumulative reload count to 2.
        WebDetailActivity.ISPAYPATH = true;   // the web shell passed a payment page
        controller.pause().resume();
        assertEquals(1, cart.getReloadInvocations());
        broadcast(controller.get(), CLEAR);
        assertEquals(2, cart.getReloadInvocations());
    }

    @Test
    public void aCartChangeRechecksTheTokenAndAnExpiredOneAsksToLogInAgain() throws Exception {
        logIn(PHONE, "pw1234");
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = tab(main, 2);
        waitUntil(() -> tab.findViewById(R.id.webView) != null);
        // Moves back off the cart tab, so the recheck that follows comes from the broadcast alone.
        tab(main, 0);
        // Replaces the token the login stored, so the next token check fails and the app shows the
        // toast and starts LoginActivity with jumpType 3.
        LoginAccount.getInstance().setToken("expired0token");
        broadcast(main, CART_COUNT);
        waitForToast("登录信息已失效 请重新登录");
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("jumpType", 0));
    }

    @Test
    public void aLoggedOutCartAskingForLoginOpensTheLoginScreen() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = tab(main, 2);
        waitUntil(() -> tab.findViewById(R.id.webView) != null);
        WebView view = tab.findViewById(R.id.webView);
        // Calls the page client's URL hook directly with the shop's login page; true means the app
        // handled that URL itself, by starting LoginActivity as asserted next.
        assertTrue(web(view).getWebViewClient().shouldOverrideUrlLoading((android.webkit.WebView) view.getView(), "https://wac.store.example/wap/login/mobile.html"));
        Intent login = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("jumpType", 0));
    }

    @Test
    public void badgeCountsThePagesLocalCartWhenLoggedOutTheMembersCartWhenLoggedInAndHidesOnClear() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        TextView badge = ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(2).getCustomView().findViewById(R.id.tabUnread);
        // While logged out the badge count comes from the home tab's page: the broadcast makes the
        // app evaluate NcApp.getLocalCart() in that web view.
        broadcast(main, CART_COUNT);
        ShadowWebView home = web((WebView) main.findViewById(R.id.container).findViewById(R.id.webView));
        waitUntil(() -> "javascript:NcApp.getLocalCart()".equals(home.getLastEvaluatedJavascript()));
        // Answers the script callback with two entries, and their cartBuyNum values 2 + 3 make the
        // badge show "5".
        home.getLastEvaluatedJavascriptCallback().onReceiveValue("[{\"goodsId\":1001,\"cartBuyNum\":2},{\"goodsId\":1002,\"cartBuyNum\":3}]");
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("5", badge.getText().toString());

        // Once logged in, the count comes from the server: 3 of goods 1001 shows "3".
        logIn(PHONE, "pw1234");
        server.store().addToCart(PHONE, 1001, 3);
        broadcast(main, CART_COUNT);
        waitUntil(() -> "3".equals(badge.getText().toString()));
        // 3 + 120 = 123 items, above 99, so the badge shows "99+".
        server.store().addToCart(PHONE, 1002, 120);
        broadcast(main, CART_COUNT);
        waitUntil(() -> "99+".equals(badge.getText().toString()));
        // CLEAR hides the badge at once, without waiting for any server reply.
        broadcast(main, CLEAR);
        assertEquals(View.GONE, badge.getVisibility());
    }

    /** Selects a tab of the main screen and gives its fragment's view. */
    private static View tab(MainActivity main, int index) {
        // The custom view's parent is the tab view that handles selection; click idles the looper
        // so the fragment switch is committed before the fragments are searched.
        click((View) ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(index).getCustomView().getParent());
        // Returns the first visible fragment's view, which relies on the selected tab's fragment
        // being the first visible one in the manager's list.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    private static void broadcast(MainActivity main, String action) {
        // The manager hands the intent to receivers through the main looper, so idling it here
        // runs them before the caller asserts.
        LocalBroadcastManager.getInstance(main).sendBroadcast(new Intent(action));
        shadowOf(Looper.getMainLooper()).idle();
    }
}
