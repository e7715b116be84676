package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class ScanQrActivityTest extends StubbedTest {

    // Opens the scan screen as the signed-in driver and hands back what the scanner app returns.
    ScanQrActivity scan(int resultCode, String code) {
        signIn(3, 3);
        ScanQrActivity activity = Robolectric.buildActivity(ScanQrActivity.class).setup().get();
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.SCAN", request.intent.getAction());
        shadowOf(activity).receiveResult(request.intent, resultCode, new Intent().putExtra("SCAN_RESULT", code));
        return activity;
    }

    @Test
    public void driverScanMarksTheOrderPicked() {
        Server.post(context, "/delivery/api/insert_order.php", "user_id", "1", "rname", "Ali Hassan");
        scan(Activity.RESULT_OK, "ORD1001");
        assertEquals("Status Updated", waitForAlert());
        String history = Server.post(context, "/delivery/api/get_order_history.php", "order_id", "1");
        assertTrue(history, history.contains("\"status\":\"Picked\""));
    }

    @Test
    public void unknownCodeIsReported() {
        scan(Activity.RESULT_OK, "ORD9999");
        assertEquals("Something went wrong. Please try again", waitForAlert());
    }

    @Test
    public void cancelledScanClosesTheScreen() {
        assertTrue(scan(Activity.RESULT_CANCELED, null).isFinishing());
    }

    @Test
    public void missingScannerAppIsToldAndClosesTheScreen() {
        shadowOf(context).checkActivities(true);
        signIn(3, 3);
        assertTrue(Robolectric.buildActivity(ScanQrActivity.class).setup().get().isFinishing());
        assertEquals("No QR scanner app found", ShadowToast.getTextOfLatestToast());
    }
}
