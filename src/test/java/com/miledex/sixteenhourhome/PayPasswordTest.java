/*
 * Drives the pay-password flows against the test server's store: the settings screen, phone
 * verification with an SMS code, password entry in the pay-password sheet dialog, and offline
 * membership binding on the on-screen keypad. The helpers follow the order the app needs: log in,
 * seed the store, open settings and wait for its loading dialog to close, then verify with a
 * freshly sent code before any sheet appears. Each test checks both the toast and the member
 * record in the store, so a screen that looks right while the server keeps its old state still
 * fails. An EventBus subscriber records login-state posts while it is registered and is
 * unregistered after each test.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/** Pay-password settings, set, change and reset the pay password, bind the offline membership. */
public class PayPasswordTest extends AppTest {

    private static final String PHONE = "13800000001";

    /** Collects the isLogined values posted on the EventBus. */
    public static class Events {
        /**
         * Holds one entry for each HashMap event received while registered. A map without the
         * isLogined key adds null.
         */
        final List<Integer> logins = new ArrayList<>();

        @Subscribe
        public void onEvent(HashMap<String, Integer> event) {
            logins.add(event.get("isLogined"));
        }
    }

    /**
     * There is one subscriber per test instance, and tests register it only just before the step
     * whose post they expect, so posts from the earlier logIn are not recorded.
     */
    private final Events events = new Events();

    @After
    public void stopListening() {
        // EventBus.getDefault is shared by the whole process, so a registration left in place
        // would keep collecting events during later tests.
        EventBus.getDefault().unregister(events);
    }

    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Opens the settings screen and waits for queryKmMember (its loading dialog closes then). */
    private static PayPasswordSettingActivity settings(Intent intent) throws Exception {
        // The loading dialog is captured right after start, while it is still the latest one.
        // waitUntil then polls until it stops showing, which these tests treat as the member query
        // having answered.
        PayPasswordSettingActivity activity = start(PayPasswordSettingActivity.class, intent);
        Dialog loading = ShadowDialog.getLatestDialog();
        waitUntil(() -> !loading.isShowing());
        return activity;
    }

    /** Logs in with the pay password 111111 open and opens the settings once they show it open. */
    private PayPasswordSettingActivity settingsWithAnOpenPayPassword() throws Exception {
        logIn(PHONE, "pw1111");
        // The store is seeded after logIn and before settings opens, so the screen's first query
        // already sees a pay password that is open.
        server.store().setPayPassword(PHONE, "111111", true);
        PayPasswordSettingActivity settings = settings(new Intent());
        // The test waits for the change entry to turn visible, so callers start from a screen that
        // has applied the open state.
        waitUntil(() -> settings.findViewById(R.id.changePayPass).getVisibility() == View.VISIBLE);
        return settings;
    }

    /** Asks for the pay-password SMS code, types it and confirms. */
    private VerificatePhoneActivity verify(Intent intent) throws Exception {
        VerificatePhoneActivity activity = start(VerificatePhoneActivity.class, intent);
        click(activity, R.id.getCode);
        // The code is read back from the store rather than guessed, and the test polls until the
        // server has recorded one for PHONE, so the typed value is the one just sent.
        waitUntil(() -> server.store().lastSmsCode(PHONE) != null);
        type(activity, R.id.edit_code, server.store().lastSmsCode(PHONE));
        click(activity, R.id.check);
        return activity;
    }

    /** Types a password into the pay-password sheet on top and presses its button. */
    private static Dialog sheet(String password) {
        // This always takes the newest dialog, so repeated calls fill whichever sheet the app has
        // shown most recently, for example the repeat entry after the first one.
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Fails at once if the sheet was never shown or has already been dismissed.
        assertTrue(sheet.isShowing());
        ((TextView) sheet.findViewById(R.id.pay_password)).setText(password);
        click(sheet.findViewById(R.id.pay_button));
        return sheet;
    }

    /** The extras the pay switch passes to VerificatePhoneActivity. */
    private static Intent setPayPassword() {
        // These are the same extras the first test sees the switch send, so verification can be
        // started directly without going through settings.
        return new Intent().putExtra("changeType", 1).putExtra("fixedType", 2);
    }

    /** Presses the keypad key with this label ("<" is the delete key). */
    private static void key(View view, String label) {
        // Walks the keypad depth first and clicks every leaf that matches. For "<" every ImageView
        // matches, and for other labels a TextView matches when its trimmed text equals the label.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                key(((ViewGroup) view).getChildAt(i), label);
            }
        } else if (label.equals("<") ? view instanceof ImageView
                : view instanceof TextView && ((TextView) view).getText().toString().trim().equals(label)) {
            click(view);
        }
    }

    private static void keys(Activity activity, String labels) {
        // Presses one key per character: for example "123<" presses 1, 2 and 3 and then delete,
        // which leaves "12".
        for (char c : labels.toCharArray()) {
            key(activity.findViewById(R.id.keyboard), String.valueOf(c));
        }
    }

    private static PopupWindow popup() {
        // This is the latest popup the application's shadow has recorded, and it is null before
        // any popup has been shown, hence the null check in the keypad test.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    @Test
    public void setsThePayPasswordFromAccountSafety() throws Exception {
        logIn(PHONE, "pw1111");
        LoginCountSaftSettingActivity safety = start(LoginCountSaftSettingActivity.class, new Intent());
        // The account-safety entry is followed instead of starting settings directly, so the
        // intent that entry builds is the one the screen receives.
        click(safety, R.id.payPassword);
        PayPasswordSettingActivity settings = settings(next(safety));
        // A member who has no pay password sees the change entry hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.changePayPass).getVisibility());
        ImageView closed = settings.findViewById(R.id.Switchcraft);
        // Before clicking, the test waits until the switch shows a drawable with a positive width.
        waitUntil(() -> closed.getDrawable() != null && closed.getDrawable().getIntrinsicWidth() > 0);

        click(settings, R.id.Switchcraft);
        Intent intent = next(settings);
        assertEquals(VerificatePhoneActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(1, intent.getIntExtra("changeType", 0));
        assertEquals(2, intent.getIntExtra("fixedType", 0));
        // The subscriber is registered only now, so the post caused by the earlier logIn is not
        // counted.
        EventBus.getDefault().register(events);
        VerificatePhoneActivity verify = verify(intent);
        // The first sheet's title is checked and it is filled with 135790, and the next call then
        // fills the newest sheet, which is the repeat entry.
        assertEquals("输入支付密码", ((TextView) sheet("135790").findViewById(R.id.pay_title)).getText().toString());
        sheet("135790");
        waitUntil(verify::isFinishing);
        assertEquals("支付密码设置成功", lastToastText());
        // Exactly one post arrives, with isLogined 6, after the password is set.
        assertEquals(Collections.singletonList(6), events.logins);
        assertEquals("135790", server.store().member(PHONE).payPwd);
        assertTrue(server.store().member(PHONE).payOpen);
    }

    @Test
    public void setPayPasswordRefusesAShortCodeDifferingEntriesAndAWrongCode() throws Exception {
        logIn(PHONE, "pw1111");
        VerificatePhoneActivity verify = start(VerificatePhoneActivity.class, setPayPassword());
        // Five digits keep the check button disabled, and six enable it.
        type(verify, R.id.edit_code, "12345");
        assertFalse(verify.findViewById(R.id.check).isEnabled());
        type(verify, R.id.edit_code, "123456");
        // No code was requested and 123456 is made up, yet the sheets still open, so the server
        // judges the code only when the passwords are submitted.
        click(verify, R.id.check);
        sheet("111111");
        Dialog second = sheet("222222");
        assertEquals("两次输入的密码不一致", lastToastText());
        // The newest dialog is still the same sheet, which shows that no loading dialog opened
        // after the mismatch.
        assertSame("nothing sent (no loading dialog)", second, ShadowDialog.getLatestDialog());

        ((TextView) second.findViewById(R.id.pay_password)).setText("111111");
        click(second.findViewById(R.id.pay_button));
        // Once the two entries match, the submit goes out and the server refuses the made-up code,
        // so no pay password is stored.
        waitUntil(() -> "验证码错误".equals(lastToastText()));
        assertFalse(verify.isFinishing());
        assertNull(server.store().member(PHONE).payPwd);
    }

    @Test
    public void changesThePayPasswordFromAWebPageAfterAWrongOldOne() throws Exception {
        logIn(PHONE, "pw1111");
        server.store().setPayPassword(PHONE, "111111", true);
        WebDetailActivity page = start(WebDetailActivity.class,
                new Intent().putExtra(WebDetailActivity.URL, "https://wac.mall.example/wap/member/index.html"));
        android.webkit.WebView view = find(page.getWindow().getDecorView(), android.webkit.WebView.class);
        // The page's web view client is called directly with the pay-password update address. It
        // returns true and queues an intent to the settings screen, which shows the page is
        // intercepted rather than loaded.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view,
                "https://wac.mall.example/wap/member/pay_pwd_update.html"));
        PayPasswordSettingActivity settings = settings(next(page));
        waitUntil(() -> settings.findViewById(R.id.changePayPass).getVisibility() == View.VISIBLE);

        click(settings, R.id.changePayPass);
        VerificatePhoneActivity verify = verify(next(settings));
        // The three sheets come in order as old password, new password and repeat. 999999 is not
        // the old password, so the server refuses and keeps 111111.
        sheet("999999");
        sheet("222222");
        sheet("222222");
        waitUntil(() -> "原支付密码错误".equals(lastToastText()));
        assertEquals("111111", server.store().member(PHONE).payPwd);

        // Pressing check again on the same verification screen reopens the sheets without sending
        // a new SMS code.
        click(verify, R.id.check);
        sheet("111111");
        sheet("222222");
        sheet("222222");
        waitUntil(verify::isFinishing);
        assertEquals("支付密码修改成功", lastToastText());
        assertEquals("222222", server.store().member(PHONE).payPwd);
    }

    @Test
    public void anOpenSwitchClosesThePayPasswordWithTheRightOne() throws Exception {
        PayPasswordSettingActivity settings = settingsWithAnOpenPayPassword();
        // When the switch is open, a click asks for the current password instead of starting
        // verification, and a wrong password leaves payOpen true.
        click(settings, R.id.Switchcraft);
        sheet("999999");
        waitUntil(() -> "支付密码错误".equals(lastToastText()));
        assertTrue(server.store().member(PHONE).payOpen);

        click(settings, R.id.Switchcraft);
        sheet("111111");
        waitUntil(() -> "支付密码已关闭".equals(lastToastText()));
        assertFalse(server.store().member(PHONE).payOpen);
        assertEquals(View.GONE, settings.findViewById(R.id.changePayPass).getVisibility());
    }

    @Test
    public void resetsAForgottenPayPasswordWithTheCodeOnlyThoughItsEntryStaysHidden() throws Exception {
        PayPasswordSettingActivity settings = settingsWithAnOpenPayPassword();
        // The forgot entry is hidden, so the reset is reached by starting verification with
        // forgetPay 2 directly.
        assertEquals(View.GONE, settings.findViewById(R.id.forgetPayPass).getVisibility());

        VerificatePhoneActivity verify = verify(setPayPassword().putExtra("forgetPay", 2));
        // A reset takes only the new password and its repeat, with no old password.
        sheet("333333");
        sheet("333333");
        waitUntil(verify::isFinishing);
        assertEquals("333333", server.store().member(PHONE).payPwd);
    }

    @Test
    public void bindsAnUnboundOfflineMemberFromTheSettingsPopup() throws Exception {
        logIn(PHONE, "pw1111");
        server.store().setOfflineMember(PHONE, "654321");
        PayPasswordSettingActivity settings = settings(new Intent());
        // For an offline member who is not yet bound, the switch opens this popup instead of a
        // sheet.
        click(settings, R.id.Switchcraft);
        assertEquals("您已是线下会员\n请进行会员绑定",
                ((TextView) popup().getContentView().findViewById(R.id.content)).getText().toString());
        // Confirming dismisses the popup and queues the bind screen's intent, which next consumes
        // below.
        click(popup().getContentView().findViewById(R.id.btn_ok));
        assertFalse(popup().isShowing());

        EventBus.getDefault().register(events);
        BindPayPassActivity bind = start(BindPayPassActivity.class, next(settings));
        keys(bind, "654321");
        click(bind, R.id.next);
        waitUntil(bind::isFinishing);
        assertEquals("线下会员绑定成功", lastToastText());
        assertEquals(Collections.singletonList(6), events.logins);
        assertTrue(server.store().member(PHONE).offlineBound);

        // Bound with the pay password closed: the switch is disabled and the user sent to a store.
        server.store().setPayPassword(PHONE, "654321", false);
        // A new settings screen is opened so that its first query reads the state just seeded into
        // the store.
        PayPasswordSettingActivity again = settings(new Intent());
        waitUntil(() -> "密码已经绑定过了 请去线下门店解绑".equals(lastToastText()));
        assertFalse(again.findViewById(R.id.Switchcraft).isEnabled());
    }

    @Test
    public void bindKeypadChecksTheLengthAndAWrongOfflinePasswordClearsTheEntry() throws Exception {
        logIn(PHONE, "pw1111");
        server.store().setOfflineMember(PHONE, "654321");
        BindPayPassActivity bind = start(BindPayPassActivity.class, new Intent());
        TextView entry = bind.findViewById(R.id.passwordEdt);
        // Pressing 1, 2, 3 and then delete leaves "12", which is too short for the next button to
        // accept.
        keys(bind, "123<");
        assertEquals("12", entry.getText().toString());
        click(bind, R.id.next);
        assertEquals("请输入6位数字密码", lastToastText());

        // This adds 3456 to make 123456, which is six digits but not the offline password 654321,
        // so the server answers with an error popup.
        keys(bind, "3456");
        click(bind, R.id.next);
        waitUntil(() -> popup() != null && popup().isShowing());
        assertTrue(((TextView) popup().getContentView().findViewById(R.id.content)).getText().toString()
                .contains("线下支付密码错误"));
        click(popup().getContentView().findViewById(R.id.btn_ok));
        // Confirming the error popup clears the whole entry, and the screen stays open.
        assertEquals("", entry.getText().toString());
        assertFalse(bind.isFinishing());
        assertFalse(server.store().member(PHONE).offlineBound);
    }

    /**
     * Searches depth first and checks the view itself before its children, returning the first
     * view of the type. It returns null when the tree holds none, so a caller such as shadowOf
     * would then fail.
     */
    private static <T> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
