package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.miledex.sixteenhourhome.account.LoginAccount;

import android.support.v4.content.FileProvider;
import android.support.v4.content.LocalBroadcastManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Runs each test against a fresh shop server, with nobody logged in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * A new server per test, started before each and stopped after it.
     */
    protected ShopServer server;

    @Before
    public void startServer() throws Exception {
        server = ShopServer.start();
        // LoginAccount is a singleton, so a login from an earlier test would otherwise carry over;
        // each test starts logged out.
        LoginAccount.getInstance().clearLoginInfo();
        // Statics outlive a test: activities of earlier tests stay registered with the EventBus and the
        // LocalBroadcastManager, and FileProvider's roots name an earlier test's files. Each starts afresh.
        statics(EventBus.class, "defaultInstance").set(null, null);
        statics(LocalBroadcastManager.class, "mInstance").set(null, null);
        ((Map<?, ?>) statics(FileProvider.class, "sCache").get(null)).clear();
    }

    /**
     * Throws, and so fails setup, if the library has no field by this name.
     */
    private static Field statics(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        return field;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Lets the main looper run (and its clock advance) until the condition holds, for at most 15 s of real time. */
    protected static void waitUntil(Callable<Boolean> condition) throws Exception {
        // 15_000_000_000 ns is 15 s. nanoTime keeps running while Robolectric's looper clock
        // stands still.
        long end = System.nanoTime() + 15_000_000_000L;
        while (!condition.call()) {
            // Checked only after the condition fails, so a condition that already holds passes
            // even past the deadline.
            assertTrue("timed out", System.nanoTime() < end);
            // Moves the looper clock 100 ms so delayed posts run. The real sleep gives server
            // replies on other threads time to arrive.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible before it is handed
        // back.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Registers a member on the server and logs in through LoginActivity, as the user would. */
    protected void logIn(String phone, String password) throws Exception {
        server.store().addMember(phone, password);
        LoginActivity activity = start(LoginActivity.class, new Intent());
        type(activity, R.id.editPhone, phone);
        type(activity, R.id.editPassword, password);
        click(activity, R.id.btnLogin);
        // LoginActivity finishes itself only after a successful login.
        waitUntil(activity::isFinishing);
    }

    /** Robolectric's view of the system WebView under an X5 WebView. */
    protected static ShadowWebView web(com.tencent.smtt.sdk.WebView x5) {
        // Assumes the X5 view is backed by a system android.webkit.WebView.
        return shadowOf((android.webkit.WebView) x5.getView());
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** Waits until a toast with this text was shown. */
    protected static void waitForToast(final String text) throws Exception {
        waitUntil(() -> text.equals(lastToastText()));
    }

    /** The text of the latest toast, also for the app's custom toast views. */
    protected static String lastToastText() {
        // Null when no toast has been shown.
        if (ShadowToast.getLatestToast() == null) {
            return null;
        }
        View view = ShadowToast.getLatestToast().getView();
        // A custom view without R.id.toast_text falls back to the toast's plain text.
        TextView text = view == null ? null : view.findViewById(R.id.toast_text);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** Clicks and lets the main looper run (ButterKnife ignores a second click until then). */
    protected static void click(Activity activity, int id) {
        click(activity.findViewById(id));
    }

    protected static void click(View view) {
        view.performClick();
        // Runs everything the click posted before the next step.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
