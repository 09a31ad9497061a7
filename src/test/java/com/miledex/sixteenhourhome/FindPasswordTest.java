/*
 * Walks FindPasswordActivity's reset form against the test shop server: the user asks for an SMS
 * code, types it with the new password twice, and submits. One test checks that the server stores
 * the new password; the other checks that an empty phone, an unregistered phone and two differing
 * passwords are each refused.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import org.junit.Test;

/** Reset a forgotten login password. */
public class FindPasswordTest extends AppTest {

    private FindPasswordActivity open() {
        return start(FindPasswordActivity.class, new Intent());
    }

    @Test
    public void resetPasswordThenLogInWithTheNewOne() throws Exception {
        server.store().addMember("13800000001", "old111");
        FindPasswordActivity activity = open();
        type(activity, R.id.editPhone, "13800000001");
        click(activity, R.id.getCode);
        // The test server records the code it sends, so the test waits for it and types it in as a
        // user would.
        waitUntil(() -> server.store().lastSmsCode("13800000001") != null);
        type(activity, R.id.editVerification, server.store().lastSmsCode("13800000001"));
        type(activity, R.id.editPassword, "new222");
        type(activity, R.id.editPasswordAgain, "new222");
        click(activity, R.id.btnLogin);
        waitUntil(activity::isFinishing);
        assertEquals("new222", server.store().member("13800000001").password);
    }

    @Test
    public void refusesAnEmptyPhoneAnUnregisteredPhoneAndPasswordsThatDiffer() throws Exception {
        FindPasswordActivity activity = open();
        click(activity, R.id.getCode);
        // The empty-phone check runs before any request, so the toast is already there right after
        // the click; the unregistered phone needs a server reply, so that case waits and then
        // finds no code recorded.
        assertEquals("请输入手机号码", lastToastText());

        type(activity, R.id.editPhone, "13800000009");
        click(activity, R.id.getCode);
        waitUntil(() -> "该手机号未注册".equals(toast()));
        assertNull(server.store().lastSmsCode("13800000009"));

        type(activity, R.id.editVerification, "123456");
        type(activity, R.id.editPassword, "a1");
        type(activity, R.id.editPasswordAgain, "b2");
        click(activity, R.id.btnLogin);
        // The mismatch check is also local: the toast appears at once and the activity stays open.
        assertEquals("两次输入的密码不一致", lastToastText());
        assertFalse(activity.isFinishing());
    }
}
