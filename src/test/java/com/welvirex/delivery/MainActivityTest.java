/*
 * Drives MainActivity under Robolectric, with the stubbed server and signed-in session from
 * StubbedTest. It checks that the home screen changes with the signed-in role: which menu block is
 * visible, how two shared entries are labelled, and which screen each click opens.
 */
package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import org.junit.Test;
import org.robolectric.Robolectric;

public class MainActivityTest extends StubbedTest {

    /**
     * Reads a TextView's current text by id, to check the labels that depend on the role.
     */
    static String label(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void shipperSeesOrderEntriesAndPlaceOpensTheForm() {
        signIn(1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // a_ll and driver_ll are never shown together: a shipper sees a_ll and a driver sees
        // driver_ll.
        assertEquals(View.VISIBLE, main.findViewById(R.id.a_ll).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.driver_ll).getVisibility());
        assertEquals("Account Setting", label(main, R.id.profile_tv));
        assertEquals("Help", label(main, R.id.help_tv));
        main.findViewById(R.id.place_ll).performClick();
        assertEquals(PlaceOrderActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void driverSeesPickAndShipmentsWithMyOrdersAndLogout() {
        signIn(3, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.a_ll).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.driver_ll).getVisibility());
        // The same help_tv and profile_tv views serve both roles with different labels. For a
        // driver, the profile entry logs out, as the logout test checks.
        assertEquals("My Orders", label(main, R.id.help_tv));
        assertEquals("Logout", label(main, R.id.profile_tv));
    }

    @Test
    public void shipperHelpOpensTheContactDetails() {
        signIn(1, 1);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.help_ll).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ContactActivity.class.getName(), next.getComponent().getClassName());
        ContactActivity contact = Robolectric.buildActivity(ContactActivity.class, next).setup().get();
        ArrayList<View> shown = new ArrayList<>();
        // Searches the contact screen's whole view tree for the contact_phone string resource and
        // expects exactly one view showing it.
        contact.getWindow().getDecorView().findViewsWithText(shown, contact.getString(R.string.contact_phone), View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, shown.size());
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToSplash() {
        signIn(3, 3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.profile_ll).performClick();
        assertEquals("Are you sure to logout?", alertText());
        clickAlertButton(DialogInterface.BUTTON_POSITIVE);
        // After the user confirms, the stored email becomes "logout", the id becomes "-1", and
        // Splash is started next.
        assertEquals("logout", prefs().getString("email", null));
        assertEquals("-1", prefs().getString("id", null));
        assertEquals(SplashActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
