package com.zentetor.installerapp;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;

import com.zentetor.installerapp.Login.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsLogin() {
        ActivityController<SplashScreenActivity> c = Robolectric.buildActivity(SplashScreenActivity.class).setup();
        for (int i = 0; i < 100; i++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        android.content.Intent next = Shadows.shadowOf(c.get()).getNextStartedActivity();
        System.out.println("NEXT: " + next);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
    }
}
