package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ProfileActivityTest extends StubbedTest {

    ProfileActivity open(boolean signup) {
        Intent intent = new Intent(context, ProfileActivity.class).putExtra("signup", signup);
        return Robolectric.buildActivity(ProfileActivity.class, intent).setup().get();
    }

    @Test
    public void editReachesServerAndSessionThenSignupOpensMainMenu() {
        signIn(1, 1);
        ProfileActivity profile = open(true);
        type(profile, R.id.name_et, "Sara H.");
        type(profile, R.id.address_et, "Villa 14, Street 9");
        profile.findViewById(R.id.save_btn).performClick();
        assertEquals(MainActivity.class.getName(), waitForStart(profile).getComponent().getClassName());
        assertEquals("Sara H.", prefs().getString("name", null));
        assertEquals("Villa 14, Street 9", prefs().getString("address", null));
        String user = Server.post(context, "/delivery/api/login.php", "email", "shipper@example.com", "password", "ship123");
        assertTrue(user, user.contains("\"name\":\"Sara H.\"") && user.contains("\"address\":\"Villa 14, Street 9\""));
    }

    @Test
    public void emptyNameIsRefused() {
        signIn(1, 1);
        ProfileActivity profile = open(false);
        type(profile, R.id.name_et, " ");
        profile.findViewById(R.id.save_btn).performClick();
        assertEquals("Enter required data correctly", alertText());
        assertEquals("User 1", prefs().getString("name", null));
    }
}
