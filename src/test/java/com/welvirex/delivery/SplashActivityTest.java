package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;

import stub.DeliveryApiStub;

public class SplashActivityTest extends StubbedTest {

    @Test
    public void loggedOutUserGoesToSignIn() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = waitForStart(splash);
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void loggedInUserWithCurrentVersionGoesToMainMenu() {
        signIn(1, 1);
        Intent next = waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(next.getBooleanExtra("signup", false));
    }

    @Test
    public void noAnswerFromTheStoreStillMovesOn() {
        prefs().edit().putString("server", "http://127.0.0.1:1").commit();
        Intent next = waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void otherStoreVersionAsksForUpdate() throws Exception {
        useStub(new DeliveryApiStub("1.3"));
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertEquals("New Update is available", waitForAlert());
        assertFalse(splash.isFinishing());
    }
}
