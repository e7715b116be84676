package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PlaceOrderActivityTest extends StubbedTest {

    @Test
    public void validOrderReachesTheServerAndOpensMainMenu() {
        signIn(1, 1);
        assertEquals(MainActivity.class.getName(), placeOrder("Ali Hassan").getComponent().getClassName());
        String orders = Server.post(context, "/delivery/api/get_orders.php", "user_id", "1", "type", "1");
        assertTrue(orders, orders.contains("\"rname\":\"Ali Hassan\"") && orders.contains("\"area\":\"Jumeirah\"")
                && orders.contains("\"pickup\":\"Villa 12, Street 4, Deira, Dubai, UAE\""));
    }

    @Test
    public void orderWithoutReceiverNameIsRefused() {
        signIn(1, 1);
        PlaceOrderActivity activity = Robolectric.buildActivity(PlaceOrderActivity.class).setup().get();
        fillOrder(activity, "");
        activity.findViewById(R.id.submit_bt).performClick();
        assertEquals("Enter required data correctly", alertText());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
