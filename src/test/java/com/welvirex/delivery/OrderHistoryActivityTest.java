/*
 * Runs OrderHistoryActivity against the stub server. A shipper with two orders sees both rows in
 * order and can open one; a session with no orders gets the empty-list toast.
 */
package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class OrderHistoryActivityTest extends StubbedTest {

    @Test
    public void shipperSeesPlacedOrdersAndOpensOne() {
        signIn(1, 1);
        placeOrder("Ali Hassan");
        placeOrder("Mona Saeed");
        OrderHistoryActivity list = Robolectric.buildActivity(OrderHistoryActivity.class).setup().get();
        ListView orders = list.findViewById(R.id.orders_lv);
        // The adapter is set only in onPostExecute, so its presence shows the request has
        // finished.
        waitFor(() -> orders.getAdapter() != null);
        assertEquals(2, orders.getCount());
        // Row 1 is the second order placed, shown in the list's three-line format.
        assertEquals("Order No.# : ORD1002\nMona Saeed\nPlaced", orders.getItemAtPosition(1));
        shadowOf(orders).performItemClick(1);
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        OrderDetailActivity detail = Robolectric.buildActivity(OrderDetailActivity.class, next).setup().get();
        assertEquals("Order No.# : ORD1002", ((TextView) detail.findViewById(R.id.order_no_tv)).getText().toString());
        waitFor(() -> detail.findViewById(R.id.ll_placed).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) detail.findViewById(R.id.time_placed)).getText().length() > 0);
    }

    @Test
    public void userWithoutOrdersIsTold() {
        // The only order is posted for user_id 1, and the list for signIn(2, 1) is expected to be
        // empty.
        Server.post(context, "/delivery/api/insert_order.php", "user_id", "1", "rname", "Ali Hassan");
        signIn(2, 1);
        Robolectric.buildActivity(OrderHistoryActivity.class).setup();
        // Polled because the toast comes from onPostExecute after the background post.
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("No record found", ShadowToast.getTextOfLatestToast());
    }
}
