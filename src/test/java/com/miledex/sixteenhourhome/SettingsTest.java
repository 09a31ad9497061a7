/*
 * Checks the settings screen and the screens it leads to: cache clearing, entries that need a
 * login, nickname validation, and the about and feedback screens. follow clicks an entry and
 * starts whatever intent that click queued, so the tests walk the same links a user would. The
 * cache checks create real files in the app's cache folders and try both the cancel and the
 * confirm button of the popup.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;

/** Settings, nickname rules, clear cache, about and feedback. */
public class SettingsTest extends AppTest {

    /** Settings, as the "mine" tab's settings entry starts it (no extras). */
    private static SettingActivity settings() {
        return start(SettingActivity.class, new Intent());
    }

    private static <T extends Activity> T follow(Activity from, int id, Class<T> cls) {
        // Fails with a NullPointerException if the click queued no activity.
        click(from, id);
        return start(cls, shadowOf(from).getNextStartedActivity());
    }

    private PopupWindow popup(Activity a) {
        return shadowOf(a.getApplication()).getLatestPopupWindow();
    }

    private static File file(File dir, String name) throws Exception {
        // Creates an empty file along with any missing parent folders; for example "web/page.tmp"
        // also creates the web folder, which the clear test later expects to be gone.
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        new FileOutputStream(f).close();
        return f;
    }

    @Test
    public void clearCacheEmptiesTheCacheDirectoriesOnlyAfterConfirming() throws Exception {
        // External storage is marked as mounted so that getExternalCacheDir returns a folder
        // instead of null.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SettingActivity settings = settings();
        File cached = file(settings.getCacheDir(), "web/page.tmp");
        File external = file(settings.getExternalCacheDir(), "img.tmp");
        click(settings, R.id.clearCache);
        assertEquals("确定清除缓存？", ((TextView) popup(settings).getContentView().findViewById(R.id.title)).getText());
        // The delete button of the confirm popup cancels, and both files survive.
        click(popup(settings).getContentView().findViewById(R.id.btn_del));
        assertTrue(cached.exists() && external.exists());

        click(settings, R.id.clearCache);
        click(popup(settings).getContentView().findViewById(R.id.btn_ok));
        assertFalse(popup(settings).isShowing());
        // The subfolder that held the cached file is removed too, not just the files.
        assertFalse(cached.exists() || external.exists() || cached.getParentFile().exists());
        assertEquals("清除成功", toast());
    }

    @Test
    public void memberEntriesAndFeedbackAskForLoginAndLogOutIsOfferedOnlyToAMember() throws Exception {
        SettingActivity settings = settings();
        // The log-out entry is hidden for a guest.
        assertEquals(View.GONE, settings.findViewById(R.id.login_off).getVisibility());
        for (int id : new int[] {R.id.changeNickName, R.id.setReceiveAddress}) {
            // Each entry that needs a member sends a guest to the login screen.
            click(settings, id);
            assertEquals(LoginActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        }
        AboutActivity about = follow(settings, R.id.aboutUs, AboutActivity.class);
        click(about, R.id.layout_opinion);
        assertEquals(LoginActivity.class.getName(), shadowOf(about).getNextStartedActivity().getComponent().getClassName());
        logIn("13800000002", "pw2222");
        // After logIn, a newly started settings screen shows log out.
        assertEquals(View.VISIBLE, settings().findViewById(R.id.login_off).getVisibility());
    }

    @Test
    public void nicknamesThatBreakTheRulesAreRefused() throws Exception {
        logIn("13800000002", "pw2222");
        String before = server.store().member("13800000002").nickname;
        ChangeNickNameActivity rename = follow(settings(), R.id.changeNickName, ChangeNickNameActivity.class);
        // The cases are input of only spaces (empty), one character and sixteen characters
        // (outside 2 to 15), and three inputs with symbols; the symbol message ends in a space,
        // and the toast must match it exactly.
        String[][] cases = {{"   ", "昵称不能为空"}, {"a", "昵称长度为2-15个字"}, {"abcdefghijklmnop", "昵称长度为2-15个字"},
            {"ab@c", "不能出现特殊字符 "}, {"你好！", "不能出现特殊字符 "}, {"【六】", "不能出现特殊字符 "}};
        for (String[] c : cases) {
            type(rename, R.id.editNickName, c[0]);
            click(rename, R.id.btnLogin);
            // The typed input is passed as the assertion message, so a failure names the case that
            // broke.
            assertEquals(c[0], c[1], lastToastText());
        }
        assertFalse(rename.isFinishing());
        // After all the refusals, the stored nickname is unchanged.
        assertEquals(before, server.store().member("13800000002").nickname);
    }

    @Test
    public void aboutShowsTheVersionRatesTheAppTakesFeedbackButNoEmptyOneAndSaysWhenNoStoreCanRate() throws Exception {
        logIn("13800000002", "pw2222");
        AboutActivity about = follow(settings(), R.id.aboutUs, AboutActivity.class);
        assertEquals("1.0.0", ((TextView) about.findViewById(R.id.txt_version)).getText().toString());
        click(about, R.id.layout_like);
        Intent market = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        // Rating opens a market details URI for the app's package.
        assertEquals("market://details?id=com.miledex.sixteenhourhome", market.getDataString());

        OpinionActivity opinion = follow(about, R.id.layout_opinion, OpinionActivity.class);
        // Sending with an empty box is refused with a toast.
        click(opinion, R.id.btnSend);
        assertEquals("请输入反馈内容", toast());
        type(opinion, R.id.editOpinion, "配送很快");
        click(opinion, R.id.btnSend);
        ListView list = opinion.findViewById(R.id.listView);
        // After sending, the list shows one row with the text, and the input box is emptied.
        assertEquals(1, list.getChildCount());
        assertEquals("配送很快", ((TextView) list.getChildAt(0).findViewById(R.id.opinion_item_custom_content_textview)).getText());
        assertEquals(0, ((TextView) opinion.findViewById(R.id.editOpinion)).length());

        // With checkActivities on, starting an intent that no activity resolves throws, so the
        // next rating click reaches the path where no store is installed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);   // no app store here
        click(about, R.id.layout_like);
        assertEquals("您的手机没有安装应用市场", lastToastText());
    }
}
