/*
 * Opens OrderDetailActivity on an order placed at the stub server and checks what each role sees.
 * A shipper sees the placed time and the share button; a driver can mark the order delivered, and
 * the server's history then records it.
 */
package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class OrderDetailActivityTest extends StubbedTest {

    // Places an order at the stub as the app would and returns the order as the list gives it.
    OrderModal placedOrder() {
        Server.post(context, "/delivery/api/insert_order.php", "user_id", "1", "rname", "Ali Hassan", "phone", "0551234567",
                "city", "Dubai", "area", "Deira", "address", "Flat 4", "pickup", "Villa 12", "stype", "Same Day Delivery",
                "ptype", "Cash", "cod", "");
        // Only the id, qr and name are set. The values 1 and ORD1001 assume the stub numbers the
        // first order that way.
        OrderModal order = new OrderModal();
        order.setOrder_id(1);
        order.setQr("ORD1001");
        order.setrName("Ali Hassan");
        return order;
    }

    OrderDetailActivity open(OrderModal order) {
        Intent intent = new Intent(context, OrderDetailActivity.class).putExtra("order", order);
        return Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
    }

    @Test
    public void placedOrderShowsItsPlacedTime() {
        signIn(1, 1);
        OrderDetailActivity detail = open(placedOrder());
        // The detail screen fills its timeline after a background request, so the test polls until
        // the placed row appears.
        waitFor(() -> detail.findViewById(R.id.ll_placed).getVisibility() == View.VISIBLE);
        String time = ((TextView) detail.findViewById(R.id.time_placed)).getText().toString();
        // Expects a two-digit hour and minute, AM or PM and two spaces, then a two-digit day, a
        // three-letter month and a four-digit year.
        assertTrue(time, time.matches("\\d\\d:\\d\\d [AP]M  \\d\\d-\\w{3}-\\d{4}"));
        assertEquals(View.GONE, detail.findViewById(R.id.ll_picked).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.driver_ll).getVisibility());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.share_btn).getVisibility());
    }

    @Test
    public void driverMarksOrderDelivered() {
        // The order is posted with user_id 1 before the driver session is set up.
        OrderModal order = placedOrder();
        signIn(3, 3);
        OrderDetailActivity detail = open(order);
        detail.findViewById(R.id.delivered_btn).performClick();
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> "Status Updated".equals(alertText()));
        assertEquals(View.GONE, detail.findViewById(R.id.driver_ll).getVisibility());
        String history = Server.post(context, "/delivery/api/get_order_history.php", "order_id", "1");
        assertTrue(history, history.contains("\"status\":\"Delivered\""));
    }
}
