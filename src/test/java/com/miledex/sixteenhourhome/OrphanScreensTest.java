/*
 * Starts screens that no other screen opens, each with the extras its code reads, and checks their
 * titles, visible fields and where their buttons lead. The address form and the address list share
 * one test because each links to the other: the form's choose entry opens the list, and the list's
 * add, not-in-service and input entries open the form or the manual input screen. Where a click
 * leads is read from the shadow's queue of started intents, and each read takes one intent off
 * that queue, so every click is checked before the next one.
 */
package com.miledex.sixteenhourhome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/** Screens nothing starts open when started with the extras their code reads. */
public class OrphanScreensTest extends AppTest {

    /**
     * getNextStartedActivity takes one queued intent off the shadow's list, so each call uses up
     * one start. With nothing queued it returns null, and getComponent then throws a
     * NullPointerException instead of failing an assertion.
     */
    private static String next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    /**
     * The cast means the id must name a TextView, or a subclass such as a Button, in the
     * activity's layout.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void addressFormLinksToTheAddressListWhoseRowsAndBarsOpenTheAddressScreens() throws Exception {
        AddReceiveAddressActivity add = start(AddReceiveAddressActivity.class, new Intent());
        assertEquals("新增收货地址", text(add, R.id.text_Title));
        for (int id : new int[]{R.id.textReceiveAddress, R.id.doorNumerText, R.id.receiveName, R.id.phoneNumber,
                R.id.mark1, R.id.mark2, R.id.mark3}) {
            assertEquals(View.VISIBLE, add.findViewById(id).getVisibility());
        }
        // An empty form must start nothing, and the null check also leaves the queue empty, so the
        // next click's intent is the only one queued.
        click(add, R.id.save);
        assertNull(shadowOf(add).getNextStartedActivity());
        click(add, R.id.chooseReceiveAddress);
        assertEquals(ChooseReceiveAddressActivity.class.getName(), next(add));

        ChooseReceiveAddressActivity choose = start(ChooseReceiveAddressActivity.class, new Intent());
        RecyclerView list = choose.findViewById(R.id.recyclerView);
        // There are six items, and position 5, the last of them, is checked below as a footer,
        // with its more-addresses view shown and its data view gone.
        assertEquals(6, list.getAdapter().getItemCount());
        // findViewByPosition only returns children that have been laid out, so a null here means
        // the row is off screen, not that the adapter lacks it.
        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("领事馆路6号", ((TextView) first.findViewById(R.id.addressName)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.reset_location).getVisibility());
        View footer = list.getLayoutManager().findViewByPosition(5);
        assertNotNull(footer);
        assertEquals(View.VISIBLE, footer.findViewById(R.id.more_addressData).getVisibility());
        assertEquals(View.GONE, footer.findViewById(R.id.rela_data).getVisibility());

        assertEquals("新增地址", text(choose, R.id.text_save));
        click(choose, R.id.text_save);
        assertEquals(AddReceiveAddressActivity.class.getName(), next(choose));
        // The not-in-service entry and the manual input entry both open the same input screen.
        click(choose, R.id.notInServices);
        assertEquals(InputReceiveAddressActivity.class.getName(), next(choose));
        click(choose, R.id.inputReceiveAddress);
        assertEquals(InputReceiveAddressActivity.class.getName(), next(choose));
    }

    @Test
    public void bindPhoneTitleAndButtonFollowTheTypeExtra() {
        BindPhoneActivity bind = start(BindPhoneActivity.class, new Intent());
        assertEquals("绑定手机号", text(bind, R.id.text_Title));
        assertEquals("绑定", text(bind, R.id.bind));
        // With no type extra the bind wording shows, and type 1 switches both the title and the
        // button to the quick-login wording.
        BindPhoneActivity quick = start(BindPhoneActivity.class, new Intent().putExtra("type", 1));
        assertEquals("手机号快捷登录", text(quick, R.id.text_Title));
        assertEquals("确定", text(quick, R.id.bind));
    }

    @Test
    public void scanShopCartShowsItsLayout() {
        ScanShopCartActivity cart = start(ScanShopCartActivity.class, new Intent());
        // android.R.id.content holds the inflated layout as its first child, and the checks read
        // that root's children by position, so reordering the layout's top-level views breaks
        // them.
        ViewGroup root = (ViewGroup) ((ViewGroup) cart.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("购物车", ((TextView) root.getChildAt(0)).getText().toString());
        assertEquals("购物车是空的", ((TextView) root.getChildAt(1)).getText().toString());
    }
}
