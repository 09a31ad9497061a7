/*
 * Runs the app's start as a device would: the launcher activity is found through the package
 * manager, its permission request is refused, and the main looper's clock is moved on through the
 * splash delay and the logo animation. The test then builds MainActivity from the intent the
 * splash started and clicks through its tabs, checking each tab's title, visible fragment and icon
 * resource. Every step is printed to standard output so a run shows what each screen displays.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The start as Android does it, splash included; `mvn -B test -Dtest=StartAppTest` prints what the screens show. */
public class StartAppTest extends AppTest {

    @Test
    public void launcherAsksForPermissionsWaitsAnimatesAndOpensMainActivityWithItsFourTabs() throws Exception {
        // The launch intent comes from the app's own MAIN/LAUNCHER entry, so the test follows
        // whichever activity is declared there rather than naming the splash class.
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // The component class name is loaded by reflection and narrowed with asSubclass, which
        // throws ClassCastException if the launcher entry is not an Activity.
        Activity logo = start(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch);
        System.out.println("Launcher activity (MAIN/LAUNCHER): " + logo.getClass().getSimpleName());

        // The shadow records the latest requestPermissions call; had the activity asked for
        // nothing this would be null and the next lines would throw. The list comparison checks
        // the order of the permissions as well as their names.
        ShadowActivity.PermissionsRequest asked = shadowOf(logo).getLastRequestedPermission();
        assertEquals(Arrays.asList("android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.CAMERA", "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.REQUEST_INSTALL_PACKAGES"), Arrays.asList(asked.requestedPermissions));
        System.out.println("It asks for: " + Arrays.toString(asked.requestedPermissions));
        // Five seconds of looper time pass without an answer, so the splash must not close on a
        // timer alone; it has to wait for the permission result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse("waits for the answer", logo.isFinishing());

        // A new int array holds 0, which is PERMISSION_GRANTED, so the fill with PERMISSION_DENIED
        // is needed or the test would take the all-granted path.
        int[] refused = new int[asked.requestedPermissions.length];
        Arrays.fill(refused, PackageManager.PERMISSION_DENIED);
        logo.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, refused);
        // With Robolectric's paused looper, uptimeMillis moves only when the test advances it, so
        // the later difference measures scheduled delays, not wall time.
        long answered = SystemClock.uptimeMillis();
        View image = logo.findViewById(R.id.logo_bg);
        // 900 ms is still inside the 1 s delay, so the animation has not started and the logo
        // keeps a scale of 1.0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertFalse(logo.isFinishing());
        assertEquals(1.0f, image.getScaleX(), 0.001f);
        waitUntil(logo::isFinishing);
        long took = SystemClock.uptimeMillis() - answered;
        // 1000 ms of delay plus 2000 ms of animation gives the 3000 ms floor; the logo ends at 1.1
        // times its size on both axes.
        assertTrue("1 s delay, then 2 s animation: " + took, took >= 3000);
        assertEquals(1.1f, image.getScaleX(), 0.001f);
        assertEquals(1.1f, image.getScaleY(), 0.001f);
        // getNextStartedActivity takes the first intent recorded by startActivity; null here would
        // mean the splash opened nothing.
        Intent next = shadowOf(logo).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        System.out.println("After the answer, the delay and the logo animation (" + took + " ms): "
                + logo.getClass().getSimpleName() + " finished, opened " + simpleName(next));

        // setup() runs create, start, postCreate, resume and visible, so the tabs and the first
        // fragment exist; passing next gives MainActivity whatever extras the splash put in.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        MainActivity main = controller.get();
        System.out.println("Activity reached: " + main.getClass().getSimpleName());
        TabLayout tabs = main.findViewById(R.id.tabLayout);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab must use a custom view that has an R.id.title text; a tab without one gives
            // a null custom view and a NullPointerException here.
            titles.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.title)).getText().toString());
        }
        assertEquals(Arrays.asList("首页", "分类", "购物车", "我的"), titles);
        System.out.println("Tabs: " + titles);
        // The web view is looked up inside R.id.container, the area where the visible fragment's
        // layout sits.
        WebView home = main.findViewById(R.id.container).findViewById(R.id.webView);
        assertEquals("https://shop.example/wap/index/index.html", web(home).getLastLoadedUrl());
        System.out.println("Home web view loaded: " + web(home).getLastLoadedUrl());
        System.out.println("Tab 首页 shows " + shown(main) + ", icon " + icon(tabs, 0));
        assertEquals("[FirstPageFragment1]", shown(main));

        // Both arrays are indexed by tab position, so fragments[i] and icons[i] belong to tab i.
        String[] fragments = {"FirstPageFragment1", "ClassifyFragment", "ShoppingFragment", "MineFragment"};
        String[] icons = {"img_first", "img_classify", "img_shopping", "img_mine"};
        // The order 1, 2, 3, 0 selects each other tab in turn and then returns to the first, so
        // the first fragment must reappear after being hidden. A selected tab's icon is its base
        // name plus "2"; for tab 1 that is "img_classify2".
        for (int i : new int[] {1, 2, 3, 0}) {
            click((View) tabs.getTabAt(i).getCustomView().getParent());
            assertTrue(tabs.getTabAt(i).isSelected());
            assertEquals("[" + fragments[i] + "]", shown(main));
            assertEquals(icons[i] + "2", icon(tabs, i));
            System.out.println("Tab " + titles.get(i) + " selected: shows " + shown(main) + ", icon " + icon(tabs, i));
        }
        // After returning to tab 0, tab 3 shows its plain icon again, so deselecting a tab
        // restores its icon.
        assertEquals("img_mine", icon(tabs, 3));
        controller.pause().stop().destroy();
    }

    /**
     * Keeps the text after the last dot: "com.miledex.sixteenhourhome.MainActivity" gives
     * "MainActivity"; a name without a dot gives lastIndexOf of -1 and so the whole name.
     */
    private static String simpleName(Intent intent) {
        String name = intent.getComponent().getClassName();
        return name.substring(name.lastIndexOf('.') + 1);
    }

    /**
     * Lists the simple names of the fragments that report isVisible, in the manager's order. The
     * assertions compare against a one-name list such as "[FirstPageFragment1]", so a second
     * visible fragment ("[A, B]") or none ("[]") fails them.
     */
    private static String shown(MainActivity activity) {
        List<String> names = new ArrayList<>();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                names.add(f.getClass().getSimpleName());
            }
        }
        return names.toString();
    }

    /**
     * The shadow drawable remembers the resource id it was loaded from, which is turned back into
     * its entry name, such as "img_first2"; a drawable not loaded from a resource has no valid id
     * and the lookup throws.
     */
    private static String icon(TabLayout tabs, int i) {
        ImageView icon = tabs.getTabAt(i).getCustomView().findViewById(R.id.icon);
        return tabs.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId());
    }
}
