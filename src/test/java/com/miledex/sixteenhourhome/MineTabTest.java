/*
 * Checks the fourth tab of MainActivity. mineTab starts the screen, selects tab 3 and waits for
 * MineFragment to be resumed; the tests then read its counters and badges, tap its tiles and
 * follow the screens they start. Data comes from the server store, filled through logIn and its
 * setters, and the tab reloads it on resume and on pull-to-refresh. Further tests cover the avatar
 * flow from permission request through picker result to upload, the VIP card code, the service
 * phone dialog, renaming and the store list. controller and main hold the current test's screen
 * for the helpers.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.fragment.MineFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

/** The "mine" tab and what its tiles open, the recommend tile included. */
public class MineTabTest extends AppTest {
    private static final String PHONE = "13800000001";
    /**
     * Kept so a test can pause and resume the same screen, which makes the tab reload.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** Starts the main screen and taps the "mine" tab; returns the tab's view. */
    private View mineTab() throws Exception {
        // An empty Intent is enough here, and setup() brings the screen to resumed before a tab is
        // picked.
        controller = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main = controller.get();
        ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(3).select();
        // Looked up on each call because the fragment in contentPanel changes with the tab. The
        // wait ends only once it is a resumed MineFragment, so its view and loads exist.
        Callable<Fragment> mine = () -> main.getSupportFragmentManager().findFragmentById(R.id.contentPanel);
        waitUntil(() -> mine.call() instanceof MineFragment && mine.call().isResumed());
        return mine.call().getView();
    }

    private static String text(View tab, int id) {
        return ((TextView) tab.findViewById(id)).getText().toString();
    }

    private Intent tap(View tab, int id) {
        click(tab.findViewById(id));
        // Returns the next started activity not yet consumed, or null if the tap started none.
        return shadowOf(main).getNextStartedActivity();
    }

    /** Whether the view shows a bitmap whose centre has about this colour. */
    private static boolean shows(ImageView view, int color) {
        // Anything other than a bitmap drawable, such as a placeholder, counts as not showing the
        // colour.
        if (!(view.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) view.getDrawable()).getBitmap();
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        // Checks the four 8-bit channels of the ARGB pixel in turn (shift 0 blue, 8 green, 16 red,
        // 24 alpha), allowing a difference of 12 in each. For 0xFF2266CC, blue must read within 12
        // of 0xCC and green within 12 of 0x66.
        for (int shift = 0; shift < 32; shift += 8) {
            if (Math.abs((c >> shift & 0xff) - (color >> shift & 0xff)) > 12) {
                return false;
            }
        }
        return true;
    }

    /** Pulls the tab down by 300 px and waits until the refresh is over. */
    private static void pull(View tab) throws Exception {
        SmartRefreshLayout layout = tab.findViewById(R.id.refreshLayout);
        // Down at y 100, a move to y 400 and up within 100 ms make a 300 px drag. The layout must
        // then be Refreshing, and the wait ends when it returns to None.
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 50, 400, 0));
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 50, 400, 0));
        assertEquals(RefreshState.Refreshing, layout.getState());
        waitUntil(() -> layout.getState() == RefreshState.None);
    }

    @Test
    public void showsCountsAndBadgesReloadingOnResumeAndOnPullAndHidesTheBadgesAfterLogout() throws Exception {
        logIn(PHONE, "pw1111");
        server.store().setPointsAndCoupons(PHONE, 120, 3);
        // Counts map to waitPay, waitsend and waitReceive in that order: 2 shows as is, 0 hides
        // its badge, and 150 is capped to 99+.
        server.store().setOrderCounts(PHONE, 2, 0, 150);
        View tab = mineTab();
        waitUntil(() -> text(tab, R.id.integrationNumber).equals("120"));
        assertEquals("3", text(tab, R.id.enshrineNumber));
        assertEquals(server.store().member(PHONE).nickname, text(tab, R.id.user_name));
        waitUntil(() -> tab.findViewById(R.id.waitPay).getVisibility() == View.VISIBLE);
        assertEquals("2", text(tab, R.id.waitPay));
        assertEquals(View.GONE, tab.findViewById(R.id.waitsend).getVisibility());
        assertEquals("99+", text(tab, R.id.waitReceive));

        server.store().setOrderCounts(PHONE, 0, 42, 99);
        server.store().setPointsAndCoupons(PHONE, 150, 3);
        // Pause and resume make the tab reload: 0 now hides waitPay, 42 shows as is, and 99, not
        // above the cap, shows as 99.
        controller.pause().resume();
        waitUntil(() -> tab.findViewById(R.id.waitPay).getVisibility() == View.GONE && text(tab, R.id.integrationNumber).equals("150"));
        assertEquals("42", text(tab, R.id.waitsend));
        assertEquals("99", text(tab, R.id.waitReceive));

        server.store().setPointsAndCoupons(PHONE, 200, 4);
        // A pull reloads points and coupons without leaving the screen.
        pull(tab);
        assertEquals("200", text(tab, R.id.integrationNumber));
        assertEquals("4", text(tab, R.id.enshrineNumber));

        // After logout, a resume hides the order badges even though the store still holds counts
        // for the member.
        LoginAccount.getInstance().clearLoginInfo();
        controller.pause().resume();
        assertEquals(View.GONE, tab.findViewById(R.id.waitsend).getVisibility());
        assertEquals(View.GONE, tab.findViewById(R.id.waitReceive).getVisibility());
    }

    @Test
    public void loggedOutShowsTheDefaultsAndEveryMemberTileAsksForLogin() throws Exception {
        View tab = mineTab();
        // Logged out, the name shows a fixed text and both counters show 0, and a pull still
        // completes.
        waitUntil(() -> text(tab, R.id.user_name).equals("未登录"));
        assertEquals("0", text(tab, R.id.integrationNumber));
        assertEquals("0", text(tab, R.id.enshrineNumber));
        pull(tab);
        // Every member tile, the avatar and the scan icon start LoginActivity when no one is
        // logged in.
        for (int id : new int[] {R.id.user_pic, R.id.user_name, R.id.layout_order, R.id.layout_order_payment,
                R.id.layout_order_delivery, R.id.layout_order_receipt, R.id.layout_order_finish, R.id.layout_enshrine,
                R.id.layout_tool_coupon, R.id.layout_card_bag, R.id.layout_tool_integration, R.id.layout_comment,
                R.id.onlineChat, R.id.receiveAddressLin, R.id.layout_tool_card, R.id.layout_tool_store,
                R.id.layout_tool_recommend, R.id.scan_img}) {
            assertEquals(LoginActivity.class.getName(), tap(tab, id).getComponent().getClassName());
        }
    }

    @Test
    public void eachMemberTileOpensItsPageAndRecommendOpensItsScreen() throws Exception {
        logIn(PHONE, "pw1111");
        View tab = mineTab();
        String member = "https://shop.example/wap/member/", orders = "orders/list.html?ordersState=";
        // Pairs of a tile id and a page path under member. Order tiles add an ordersState number,
        // e.g. layout_order_payment gives orders/list.html?ordersState=10, and two pairs of tiles
        // share the same page.
        Object[] tiles = {R.id.layout_order, orders, R.id.layout_order_payment, orders + 10,
            R.id.layout_order_delivery, orders + 20, R.id.layout_order_receipt, orders + 30,
            R.id.layout_order_finish, orders + 40,
            R.id.layout_enshrine, "coupon/list.html", R.id.layout_tool_coupon, "coupon/list.html",
            R.id.layout_card_bag, "points/log.html", R.id.layout_tool_integration, "points/log.html",
            R.id.layout_comment, "predeposit/index.html", R.id.onlineChat, "message/customer.html",
            R.id.receiveAddressLin, "address/list.html"};
        for (int i = 0; i < tiles.length; i += 2) {
            Intent intent = tap(tab, (Integer) tiles[i]);
            assertEquals(WebDetailActivity.class.getName(), intent.getComponent().getClassName());
            assertEquals(member + tiles[i + 1], intent.getStringExtra("destionUrl"));
        }
        assertEquals(RecommendActivity.class.getName(), tap(tab, R.id.layout_tool_recommend).getComponent().getClassName());
        // Starting the page checks that WebDetailActivity loads its destionUrl extra into its
        // WebView.
        WebDetailActivity page = start(WebDetailActivity.class, tap(tab, R.id.layout_order_payment));
        com.tencent.smtt.sdk.WebView x5 = page.findViewById(R.id.webView);
        assertEquals(member + orders + 10, web(x5).getLastLoadedUrl());

        // The settings screen, opened from txt2, leads to the same address page as the tab's
        // receiveAddressLin tile.
        SettingActivity settings = start(SettingActivity.class, tap(tab, R.id.txt2));
        click(settings, R.id.setReceiveAddress);
        assertEquals(member + "address/list.html", shadowOf(settings).getNextStartedActivity().getStringExtra("destionUrl"));
    }

    @Test
    public void uploadsThePickedPictureAsTheAvatarAndShowsIt() throws Exception {
        logIn(PHONE, "pw1111");
        View tab = mineTab();
        File picked = new File(main.getCacheDir(), "picked.png");
        // A solid 128x128 PNG. The uploaded avatar is 64 px wide, so the image is scaled down
        // before upload, and the tab then shows the same colour.
        Bitmap source = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
        source.eraseColor(0xFF2266CC);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            source.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        click(tab.findViewById(R.id.user_pic));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Grants both requested permissions. The picker starts only after this result is handled
        // and the looper has idled.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        shadowOf(Looper.getMainLooper()).idle();
        // A system picker answers with a content Uri; the app's own FileProvider gives one here.
        Uri content = FileProvider.getUriForFile(main, "com.miledex.sixteenhourhome.fileprovider", picked);
        shadowOf(main).receiveResult(picker(), Activity.RESULT_OK, new Intent().setData(content));
        waitForToast("头像修改成功");
        String headImg = server.store().member(PHONE).headImg;
        Bitmap stored = BitmapFactory.decodeByteArray(server.store().avatar(headImg), 0, server.store().avatar(headImg).length);
        assertEquals(64, stored.getWidth());
        waitUntil(() -> shows(tab.findViewById(R.id.user_pic), 0xFF2266CC));
    }

    @Test
    public void noPickerWithoutPermissionAndAFailedCompressionIsReported() throws Exception {
        logIn(PHONE, "pw1111");
        View tab = mineTab();
        click(tab.findViewById(R.id.user_pic));
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // With one of the two permissions denied, no picker starts.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(picker());

        // With permissions granted up front, a tap goes straight to the picker. The result then
        // points at a file that does not exist, so upload fails, a toast reports it and headImg
        // stays empty.
        shadowOf(main.getApplication()).grantPermissions(asked.requestedPermissions);
        click(tab.findViewById(R.id.user_pic));
        File missing = new File(main.getCacheDir(), "gone.jpg");
        shadowOf(main).receiveResult(picker(), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(missing)));
        waitForToast("图片上传失败 请重试!");
        assertEquals("", server.store().member(PHONE).headImg);
    }

    /** The image picker the app started for a result (request code 2 of the tab), or null. */
    private Intent picker() {
        ShadowActivity.IntentForResult started;
        // Drains the activities started for a result until it finds the content picker, skipping
        // any others.
        while ((started = shadowOf(main).getNextStartedActivityForResult()) != null) {
            if (Intent.ACTION_GET_CONTENT.equals(started.intent.getAction())) {
                // A request made from a fragment through FragmentActivity carries the fragment
                // index in the upper 16 bits, so only the low 16 bits hold the fragment's own
                // code, here 2.
                assertEquals(2, started.requestCode & 0xffff);
                return started.intent;
            }
        }
        return null;
    }

    @Test
    public void vipCardShowsACodeWithTheLogoInTheMiddle() throws Exception {
        logIn(PHONE, "pw1111");
        View tab = mineTab();
        VIPCardActivity card = start(VIPCardActivity.class, tap(tab, R.id.layout_tool_card));
        Bitmap qr = ((BitmapDrawable) ((ImageView) card.findViewById(R.id.qr_code)).getDrawable()).getBitmap();
        // Legacy graphics (Linux Arm has no other) keep no pixels of canvas drawings (no decoding here), only
        // what was drawn: onto 400x400 the code, then the logo at 1/5 width in the centre.
        assertEquals("Bitmap (400 x 400)\nBitmap (400 x 400)\nBitmap for resource:com.miledex.sixteenhourhome:mipmap/logo"
                + " at (152,152) scaled by (0.8333333,0.8333333)", shadowOf(qr).getDescription());
    }

    @Test
    public void customerServiceDialsTheNumberOnlyAfterConfirming() throws Exception {
        View tab = mineTab();
        click(tab.findViewById(R.id.layout_tool_service));
        // The dialog title holds the number to be dialled. Cancel starts nothing, and only the
        // sure button dials, with no login needed.
        assertEquals("000-00000000", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.chat_dialog_title));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_cancel));
        assertNull(shadowOf(main).getNextStartedActivity());
        click(tab.findViewById(R.id.layout_tool_service));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-00000000", dial.getDataString());

        // AboutActivity has its own call entry with a different number, shown in the same dialog
        // layout.
        AboutActivity about = start(AboutActivity.class, new Intent());
        click(about, R.id.layout_call);
        assertEquals("000-12345678", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.chat_dialog_title));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.custom_chat_sure));
        dial = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:000-12345678", dial.getDataString());
    }

    @Test
    public void renamingFromTheTabStoresAndShowsTheNewName() throws Exception {
        logIn(PHONE, "pw1111");
        View tab = mineTab();
        ChangeNickNameActivity rename = start(ChangeNickNameActivity.class, tap(tab, R.id.user_name));
        // Leading and trailing spaces are trimmed before sending, so the store keeps the trimmed
        // name.
        type(rename, R.id.editNickName, " 小六Shop_15 ");
        click(rename, R.id.btnLogin);
        waitUntil(rename::isFinishing);
        assertEquals("昵称修改成功", lastToastText());
        assertEquals("小六Shop_15", server.store().member(PHONE).nickname);
        // The resume reloads the tab, so it shows the new name.
        controller.pause().resume();
        assertEquals("小六Shop_15", text(tab, R.id.user_name));
    }

    @Test
    public void storeTileOpensTheStoreList() throws Exception {
        logIn(PHONE, "pw1111");
        View tab = mineTab();
        ShopListActivity shops = start(ShopListActivity.class, tap(tab, R.id.layout_tool_store));
        RecyclerView list = shops.findViewById(R.id.recyclerView);
        // The adapter holds 15 entries and at least one row is laid out, so the list has been
        // drawn and not only filled.
        assertEquals(15, list.getAdapter().getItemCount());
        assertTrue(list.getChildCount() > 0);
    }
}
