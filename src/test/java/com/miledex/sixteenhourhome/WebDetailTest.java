/*
 * Checks the web detail screen by opening it with an address and then calling the app's
 * WebViewClient directly with page events, since Robolectric loads no real pages. The assertions
 * cover the toolbar title, the share button and the text it shares, the native screens opened for
 * intercepted addresses, a static payment flag, local broadcasts on cart changes, and how back
 * moves through the web history. open() stores the view and client in fields that every test uses
 * afterwards.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

/** The web detail shell. */
public class WebDetailTest extends AppTest {

    /**
     * A goods detail address; pages of this kind get the share button and a shortened title.
     */
    private static final String DETAIL = "https://shop.example/wap/goods/detail.html?commonId=1001";
    /**
     * Set by open(), so each test has to call open before it uses view or client.
     */
    private android.webkit.WebView view;
    private WebViewClient client;

    @After
    public void clearPayFlag() {
        // ISPAYPATH is static and outlives the activity, so it is reset after each test to keep a
        // true value from reaching the next one.
        WebDetailActivity.ISPAYPATH = false;
    }

    @Test
    public void showsThePageUnderItsTitleAndSharesGoodsPages() {
        WebDetailActivity detail = open(DETAIL);
        ShadowWebView web = shadowOf(view);
        assertEquals(DETAIL, web.getLastLoadedUrl());
        // Robolectric's WebView gives its current history entry as the page title.
        web.pushEntryToHistory("红富士苹果 - 小6优选商城系统");
        // Calling onPageFinished by hand plays the end of a load; the title the app reads is the
        // history entry pushed just above.
        client.onPageFinished(view, DETAIL);
        // On this detail page the part from " - " onwards is dropped: "红富士苹果 - 小6优选商城系统" becomes
        // "红富士苹果".
        assertEquals("红富士苹果", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.share).getVisibility());

        // Share runs the page's shareForApp function, and its JSON answer fills the share intent.
        click(detail, R.id.share);
        assertEquals("javascript:shareForApp()", web.getLastEvaluatedJavascript());
        // JSON with a title and a link gives the subject "好苹果" and the text of R.string.about, a
        // newline, then the link.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("{\"title\":\"好苹果\",\"link\":\"https://shop.example/s/1001\"}");
        Intent sent = shared(detail);
        assertEquals("好苹果", sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(detail.getString(R.string.about) + "\nhttps://shop.example/s/1001", sent.getStringExtra(Intent.EXTRA_TEXT));

        // A page without shareForApp answers null: the app's name and about text, and the screen's address.
        click(detail, R.id.share);
        // evaluateJavascript hands back the result serialised as JSON, so a missing function
        // arrives as the four-character string "null", not a Java null.
        web.getLastEvaluatedJavascriptCallback().onReceiveValue("null");
        sent = shared(detail);
        assertEquals(detail.getString(R.string.app_name), sent.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals(detail.getString(R.string.about) + "\n" + DETAIL, sent.getStringExtra(Intent.EXTRA_TEXT));

        // Other titles stay whole, and other pages offer no share.
        web.pushEntryToHistory("购物车-小6商城");
        client.onPageFinished(view, "https://shop.example/wap/cart/index.html");
        assertEquals("购物车-小6商城", ((TextView) detail.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.share).getVisibility());
    }

    @Test
    public void interceptedAddressesOpenNativeScreensFlagPaymentsBroadcastCartChangesAndClose() {
        WebDetailActivity detail = open(DETAIL);
        // A true result means the client took the address itself and the web view loads nothing.
        assertTrue(client.shouldOverrideUrlLoading(view, "https://shop.example/wap/member/pay_pwd_update.html"));
        assertEquals(PayPasswordSettingActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        assertTrue(client.shouldOverrideUrlLoading(view, "https://shop.example/wap/cart/list.html"));
        // The cart list address is not opened as given: the new screen gets a cart index address
        // on another host under the "destionUrl" extra.
        assertEquals("https://wac.mall.example/wap/cart/index.html", shadowOf(detail).getNextStartedActivity().getStringExtra("destionUrl"));

        // Starting an Alipay cashier page sets the flag; starting any other page, as on the next
        // line, clears it again.
        client.onPageStarted(view, "https://mclient.alipay.com/cashier/mobilepay.htm?order=1", null);
        assertTrue(WebDetailActivity.ISPAYPATH);
        client.onPageStarted(view, DETAIL, null);
        assertFalse(WebDetailActivity.ISPAYPATH);

        // A one-element array lets the anonymous receiver count, since it can only capture an
        // effectively final local.
        int[] broadcasts = {0};
        LocalBroadcastManager.getInstance(detail).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                broadcasts[0]++;
            }
        }, new IntentFilter("com.sixteenhour.cartCountNumber"));
        // Of these four loads, add, update and delete each broadcast a cart change and count does
        // not, hence the expected 3.
        for (String resource : new String[]{"cart/add.json", "cart/update.json", "cart/delete.json", "cart/count.json"}) {
            client.onLoadResource(view, "https://shop.example/wap/" + resource);
        }
        // LocalBroadcastManager delivers through a handler on the main looper, so without this
        // idle the receiver would not yet have run and the count would be 0.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, broadcasts[0]);

        assertFalse(detail.isFinishing());
        // Starting a load of that host's /wap/ root closes the screen.
        client.onPageStarted(view, "https://wac.mall.example/wap/", null);
        assertTrue(detail.isFinishing());
    }

    @Test
    public void backWalksTheWebHistoryThenCloses() {
        WebDetailActivity detail = open(DETAIL);
        ShadowWebView web = shadowOf(view);
        // Two entries put the web view on the detail page with the index page behind it, so
        // canGoBack is true.
        web.pushEntryToHistory("https://shop.example/wap/index/index.html");
        web.pushEntryToHistory(DETAIL);
        click(detail, R.id.back);
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(detail.isFinishing());
        // The second click finds no earlier entry, so goBack is not called again and the activity
        // finishes instead.
        click(detail, R.id.back);
        assertEquals(1, web.getGoBackInvocations());
        assertTrue(detail.isFinishing());
    }

    /** Opens the screen; view is its system WebView, client the app's X5 client as the X5 SDK hands it the page events. */
    private WebDetailActivity open(String url) {
        // The address reaches the screen in the "destionUrl" extra.
        WebDetailActivity detail = start(WebDetailActivity.class, new Intent().putExtra("destionUrl", url));
        WebView x5 = detail.findViewById(R.id.container).findViewById(R.id.webView);
        // The cast throws if the X5 view ever returns something other than a system WebView, which
        // the Robolectric shadow needs.
        view = (android.webkit.WebView) x5.getView();
        client = web(x5).getWebViewClient();
        return detail;
    }

    /** The text shared through the Umeng stand-in (the system chooser). */
    private static Intent shared(WebDetailActivity detail) {
        // Each call takes the next started intent, so two shares in one test need two calls; the
        // chooser's EXTRA_INTENT holds the intent with the subject and text.
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }
}
