package com.welvirex.delivery;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import androidx.appcompat.app.AlertDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.DeliveryApiStub;

// Each test runs the app against a fresh delivery API stub that reports store version 1.2.
@RunWith(RobolectricTestRunner.class)
public abstract class StubbedTest {
    final Application context = RuntimeEnvironment.getApplication();
    DeliveryApiStub stub;

    @Before
    public void startStub() throws Exception {
        useStub(new DeliveryApiStub("1.2"));
    }

    @After
    public void stopStub() {
        stub.stop();
    }

    void useStub(DeliveryApiStub newStub) {
        if (stub != null) stub.stop();
        stub = newStub;
        prefs().edit().putString("server", stub.url()).commit();
    }

    SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Saves the session of a seeded user (stubs/users.tsv) as a sign-in would.
    void signIn(int id, int type) {
        new SplashActivity().setRegister(id, "User " + id, "user" + id + "@example.com", "secret", type,
                "Villa 12, Street 4", "0501234567", null, 1, "Dubai", "Deira", context);
    }

    static void waitFor(BooleanSupplier condition) {
        long deadline = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    // The message of the alert shown last, or null while none shows.
    static String alertText() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        boolean shown = dialog instanceof AlertDialog && dialog.isShowing();
        return shown ? ((TextView) dialog.findViewById(android.R.id.message)).getText().toString() : null;
    }

    static void clickAlertButton(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String waitForAlert() {
        waitFor(() -> alertText() != null);
        return alertText();
    }

    // Waits until the activity starts another and returns that intent.
    static Intent waitForStart(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static void select(Activity activity, int id, String item) {
        Spinner spinner = activity.findViewById(id);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).equals(item)) spinner.setSelection(i);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Fills in every field that an order needs, with the given receiver name.
    static void fillOrder(Activity activity, String receiver) {
        type(activity, R.id.receiver_name_et, receiver);
        type(activity, R.id.receiver_mobile_et, "0551234567");
        select(activity, R.id.city_spinner, "Dubai");
        select(activity, R.id.area_spinner, "Jumeirah");
        type(activity, R.id.address_et, "Flat 4, Tower 2");
        select(activity, R.id.service_spinner, "Same Day Delivery");
    }

    // Submits a valid order as the signed-in user; returns the screen it opens.
    Intent placeOrder(String receiver) {
        PlaceOrderActivity activity = Robolectric.buildActivity(PlaceOrderActivity.class).setup().get();
        fillOrder(activity, receiver);
        activity.findViewById(R.id.submit_bt).performClick();
        return waitForStart(activity);
    }
}
