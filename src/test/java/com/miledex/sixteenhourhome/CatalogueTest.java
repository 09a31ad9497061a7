/*
 * Exercises browsing the catalogue against the test shop server: the categories tab of
 * MainActivity, and GoodsSortActivity, which lists a top category's sub-categories on the left and
 * pages that sub-category's goods on the right. Most tests get the GoodsSortActivity intent from
 * fromGrid, which taps a grid cell on a freshly started main screen, so the activity starts with
 * the same extras the app builds. Server data is changed with removeCategory or addToCart before a
 * refresh, tap or drag. Because replies arrive asynchronously, waitUntil polls list counts or view
 * states, and drag feeds raw touch events to the refresh layout to pull down or pull up.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.miledex.sixteenhourhome.account.LoginAccount;
import com.miledex.sixteenhourhome.bean.GoodsClassfy;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** Browse categories, the goods of a category, search goods. */
public class CatalogueTest extends AppTest {

    /**
     * Prefix of the goods detail URL sent in the destionUrl extra; the goods' commonId is appended
     * to it.
     */
    private static final String DETAIL = "https://shop.example/wap/goods/detail.html?commonId=";

    @Test
    public void categoriesTabShowsTheTopCategoriesOpensTheTappedOneAndRefreshesToTheNewList() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        View tab = classifyTab(main);
        RecyclerView grid = tab.findViewById(R.id.recyclerView);
        // The server holds four top categories; the grid fills only after the reply arrives, so
        // the test waits for four cells.
        waitUntil(() -> grid.getChildCount() == 4);
        assertEquals("[新鲜水果, 时令蔬菜, 肉禽蛋品, 粮油调味]", texts(grid, R.id.classfyName).toString());
        ImageView image = grid.getChildAt(1).findViewById(R.id.goodsImg);
        // The cell image starts as the no_property placeholder and is replaced once the picture
        // loads.
        waitUntil(() -> shadowOf(image.getDrawable()).getCreatedFromResId() != R.mipmap.no_property);

        click(grid.getChildAt(1));
        Intent sort = shadowOf(main).getNextStartedActivity();
        assertEquals(GoodsSortActivity.class.getName(), sort.getComponent().getClassName());
        // Tapping cell 1 passes its position 1 and sortId 2, along with the whole category list in
        // which only the tapped entry is selected.
        assertEquals(1, sort.getIntExtra("position", -1));
        assertEquals(2, sort.getIntExtra("sortId", -1));
        List<GoodsClassfy> data = sort.getParcelableArrayListExtra("data");
        assertTrue(data.get(1).isSelected() && !data.get(0).isSelected());

        // Removing category 3 on the server and then pulling the grid down from y 50 to 250
        // reloads it with the three remaining categories.
        server.store().removeCategory(3);
        drag(tab.findViewById(R.id.refreshLayout), 50, 250);
        waitUntil(() -> grid.getChildCount() == 3);
        assertEquals("[新鲜水果, 时令蔬菜, 粮油调味]", texts(grid, R.id.classfyName).toString());
    }

    @Test
    public void categoryScreenListsSubCategoriesPagesTheirGoodsOpensOneAndShowsTheCartBadge() throws Exception {
        logIn("13800000001", "pw1234");
        // 150 items is above 99, so the badge on this screen should read "99+".
        server.store().addToCart("13800000001", 1001, 150);
        GoodsSortActivity sort = start(GoodsSortActivity.class, fromGrid(0));
        RecyclerView goods = sort.findViewById(R.id.secondListView);
        // The first page holds 10 goods; one pull-up further on loads 2 more, reaching 12.
        waitUntil(() -> count(goods) == 10);
        assertEquals("新鲜水果", ((TextView) sort.findViewById(R.id.title)).getText().toString());
        ListView left = sort.findViewById(R.id.mainListView);
        assertEquals("[苹果梨, 柑橘橙柚, 热带水果]", texts(left, R.id.name).toString());
        // The first sub-category is selected on open and drawn in the selected colour.
        assertEquals(sort.getResources().getColor(R.color.selected), ((TextView) left.getChildAt(0).findViewById(R.id.name)).getCurrentTextColor());
        assertEquals(server.store().goods(101).get(0).goodsName, texts(goods, R.id.goodsName).get(0));
        TextView badge = sort.findViewById(R.id.goodsNumber);
        waitUntil(() -> badge.getVisibility() == View.VISIBLE);
        assertEquals("99+", badge.getText().toString());

        loadMore(sort);
        waitUntil(() -> count(goods) == 12);

        // Choosing the second sub-category (102) resets paging, so the list drops back to one page
        // of 10 goods.
        left.performItemClick(left.getChildAt(1), 1, 1);
        waitUntil(() -> count(goods) == 10);
        assertEquals(server.store().goods(102).get(0).goodsName, texts(goods, R.id.goodsName).get(0));
        click(goods.getChildAt(0));
        Intent detail = shadowOf(sort).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail URL is DETAIL followed by the tapped goods' commonId.
        assertEquals(DETAIL + server.store().goods(102).get(0).commonId, detail.getStringExtra("destionUrl"));
    }

    @Test
    public void titlePopupSwitchesCategoryFromPageOneAndTheCartIconOpensTheCart() throws Exception {
        GoodsSortActivity sort = start(GoodsSortActivity.class, fromGrid(0));
        RecyclerView goods = sort.findViewById(R.id.secondListView);
        waitUntil(() -> count(goods) == 10);
        loadMore(sort);
        waitUntil(() -> count(goods) == 12);

        // Picking another top category from the popup also starts from page one: the count returns
        // to 10 even though 12 goods were loaded before.
        pickFromTitlePopup(sort, 1);
        waitUntil(() -> count(goods) == 10);
        assertEquals("时令蔬菜", ((TextView) sort.findViewById(R.id.title)).getText().toString());
        assertEquals("[叶菜, 根茎菜]", texts(sort.findViewById(R.id.mainListView), R.id.name).toString());
        assertEquals(server.store().goods(201).get(0).goodsName, texts(goods, R.id.goodsName).get(0));

        // The cart icon opens the cart page in WebDetailActivity.
        click(sort, R.id.car);
        assertEquals("https://shop.example/wap/cart/index.html", shadowOf(sort).getNextStartedActivity().getStringExtra("destionUrl"));
    }

    @Test
    public void anExpiredSessionAsksToLogInAgainAFailedGoodsReplyEndsTheRefreshAndAnEmptyCategoryShowsNoGoods() throws Exception {
        // The token is set before the activity starts, so the screen's first token check fails and
        // asks to log in again; the wait below shows the goods still load afterwards.
        LoginAccount.getInstance().setToken("expired0token");
        GoodsSortActivity sort = start(GoodsSortActivity.class, fromGrid(0));
        waitForToast("登录信息已失效 请重新登录");
        Intent login = shadowOf(sort).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertEquals(3, login.getIntExtra("jumpType", 0));

        RecyclerView goods = sort.findViewById(R.id.secondListView);
        waitUntil(() -> count(goods) == 10);
        // With category 102 gone, the goods request for it fails: the error toast appears and the
        // refresh layout's first child is hidden, which ends the refresh.
        server.store().removeCategory(102);
        ListView left = sort.findViewById(R.id.mainListView);
        left.performItemClick(left.getChildAt(1), 1, 1);
        waitForToast("出错了 请稍后再试");
        assertEquals(View.GONE, ((ViewGroup) sort.findViewById(R.id.refreshLayout)).getChildAt(0).getVisibility());

        // Both sub-categories of the second top category (201 and 202) are removed, so picking it
        // leaves the left list empty and shows the no-data view.
        server.store().removeCategory(201);
        server.store().removeCategory(202);
        pickFromTitlePopup(sort, 1);
        waitUntil(() -> sort.findViewById(R.id.nodataView).getVisibility() == View.VISIBLE);
        assertEquals(0, left.getChildCount());
    }

    @Test
    public void searchIconsOpenTheSearchPage() throws Exception {
        MainActivity main = start(MainActivity.class, new Intent());
        // The search icons on the categories tab and on GoodsSortActivity open the same search
        // page.
        click(classifyTab(main).findViewById(R.id.search));
        Intent search = shadowOf(main).getNextStartedActivity();
        assertEquals(WebDetailActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("https://shop.example/wap/goods/search.html", search.getStringExtra("destionUrl"));

        GoodsSortActivity sort = start(GoodsSortActivity.class, fromGrid(0));
        click(sort, R.id.search);
        assertEquals("https://shop.example/wap/goods/search.html", shadowOf(sort).getNextStartedActivity().getStringExtra("destionUrl"));
    }

    /** Selects the 分类 tab and gives the fragment's view. */
    private static View classifyTab(MainActivity main) {
        // Tab 1 is the categories tab; the lookup works the same way as the tab helper in the cart
        // tests.
        click((View) ((TabLayout) main.findViewById(R.id.tabLayout)).getTabAt(1).getCustomView().getParent());
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f.isVisible()) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab shown");
    }

    /** The intent the categories grid starts GoodsSortActivity with, for the cell at this position. */
    private static Intent fromGrid(int position) throws Exception {
        // Starts a main screen of its own only to capture the intent, separate from any screen the
        // calling test holds.
        MainActivity main = start(MainActivity.class, new Intent());
        RecyclerView grid = classifyTab(main).findViewById(R.id.recyclerView);
        waitUntil(() -> grid.getChildCount() > position);
        click(grid.getChildAt(position));
        return shadowOf(main).getNextStartedActivity();
    }

    private static int count(RecyclerView list) {
        // Counts adapter items rather than child views, because RecyclerView lays out only the
        // rows that fit; before the first reply there is no adapter, which counts as 0.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Reads laid-out child views only, which works for both the ListView and the RecyclerView
     * lists.
     */
    private static List<String> texts(ViewGroup list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(((TextView) list.getChildAt(i).findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Opens the title popup of the four top categories and taps the one at this position. */
    private static void pickFromTitlePopup(GoodsSortActivity sort, int position) throws Exception {
        click(sort, R.id.title);
        // The popup is not part of the activity's view tree, so it is found through the latest
        // popup window that Robolectric recorded.
        RecyclerView popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.recyclerView);
        waitUntil(() -> popup.getChildCount() == 4);
        click(popup.getChildAt(position));
    }

    /** Scrolls the goods to their end and drags up there, as the user asks for more. */
    private static void loadMore(GoodsSortActivity sort) {
        RecyclerView goods = sort.findViewById(R.id.secondListView);
        // Scrolls to the last item and lets layout run; the assert checks the list really is at
        // its end, since the pull-up only loads more there.
        goods.scrollToPosition(goods.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(goods.canScrollVertically(1));
        drag(sort.findViewById(R.id.refreshLayout), 300, 100);
    }

    private static void drag(View view, float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        // Y positions for down, two moves and up: for a drag from 50 to 250 they are 50, 100, 250
        // and 250, so the first move covers a quarter of the distance.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, toY, toY};
        for (int i = 0; i < actions.length; i++) {
            // Events are 16 ms apart starting from the current uptime, at the view's horizontal
            // centre.
            MotionEvent e = MotionEvent.obtain(t, t + i * 16, actions[i], view.getWidth() / 2f, ys[i], 0);
            view.dispatchTouchEvent(e);
            e.recycle();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
