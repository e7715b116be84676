package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignInActivityTest extends StubbedTest {

    SignInActivity signInWith(String email, String password) {
        SignInActivity activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        type(activity, R.id.email_et, email);
        type(activity, R.id.password_et, password);
        activity.findViewById(R.id.signin_btn).performClick();
        return activity;
    }

    @Test
    public void seededDriverSignsInAndSeesTheDriverMenu() {
        Intent next = waitForStart(signInWith("driver@example.com", "drive123"));
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("3", prefs().getString("id", null));
        assertNotEquals("drive123", prefs().getString("password", null));
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("My Orders", ((TextView) main.findViewById(R.id.help_tv)).getText().toString());
        assertEquals("Logout", ((TextView) main.findViewById(R.id.profile_tv)).getText().toString());
    }

    @Test
    public void wrongPasswordIsRefusedAndStaysLoggedOut() {
        SignInActivity activity = signInWith("driver@example.com", "wrong");
        assertEquals("Email or password is wrong", waitForAlert());
        assertEquals("logout", prefs().getString("email", "logout"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void emptyFieldIsRefusedWithoutAsking() {
        SignInActivity activity = signInWith("driver@example.com", "");
        assertEquals("Enter required data correctly", alertText());
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }
}
