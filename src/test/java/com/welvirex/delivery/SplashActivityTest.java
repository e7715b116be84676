package com.welvirex.delivery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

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
    public void shipperWithoutAddressGoesToProfile() {
        new SplashActivity().setRegister(2, "User 2", "user2@example.com", null, 1, "", "0501234567", null, 1,
                "Dubai", "Deira", context);
        Intent next = waitForStart(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());
        ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
        assertEquals("", ((TextView) profile.findViewById(R.id.address_et)).getText().toString());
    }

    @Test
    public void splashLeftBeforeTheStoreAnswersStartsNothing() {
        List<Runnable> fetches = new ArrayList<>();
        ShadowPausedAsyncTask.overrideExecutor(fetches::add);
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        controller.pause().stop().destroy();
        fetches.forEach(Runnable::run);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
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
