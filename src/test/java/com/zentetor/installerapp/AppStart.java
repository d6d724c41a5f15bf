/*
 * Runs the app's start-up path under Robolectric with native graphics. After StandIns' cloud and
 * camera are started, the launcher activity is built and the splash is polled until it starts
 * another activity. That activity is built from the captured intent, its visible texts are printed
 * by a recursive walk, and its window is drawn to a PNG. tearDown stops StandIns even when start
 * throws.
 */
package com.zentetor.installerapp;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.FileOutputStream;
import java.util.HashMap;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a phone would (not a test: `mvn -q test -Dtest=AppStart`): both stand-ins, the
 * launcher with its Application, then the screen the splash moves on to. Prints that screen with
 * its visible texts and draws it to target/app-start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @After
    public void tearDown() {
        StandIns.stop();
    }

    @Test
    public void start() throws Exception {
        StandIns.startCloud("thermalsecurity");
        StandIns.startCamera();
        // Empty remote config defaults are set before the splash activity is built.
        FirebaseRemoteConfig.getInstance().setDefaults(new HashMap<String, Object>());

        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity splash = Robolectric.buildActivity(SplashScreenActivity.class, launch).setup().get();
        Intent[] next = new Intent[1];
        // The one-element array lets the lambda keep the intent, since getNextStartedActivity
        // removes each intent it returns; polling lasts up to 20000 ms.
        StandIns.waitFor(() -> (next[0] = Shadows.shadowOf(splash).getNextStartedActivity()) != null, 20000);
        if (next[0] == null) {
            throw new AssertionError("the splash opened no screen");
        }

        // The class is taken from the intent's component; asSubclass throws ClassCastException if
        // it is not an Activity.
        Class<? extends Activity> screenClass =
                Class.forName(next[0].getComponent().getClassName()).asSubclass(Activity.class);
        Activity screen = Robolectric.buildActivity(screenClass, next[0]).setup().get();
        // The condition never holds, so this simply waits the full 500 ms before the screen is
        // read.
        StandIns.waitFor(() -> false, 500);
        View decor = screen.getWindow().getDecorView();
        System.out.println("Screen: " + screenClass.getSimpleName());
        printTexts(decor);

        // The bitmap takes the decor view's laid-out size; Bitmap.createBitmap throws
        // IllegalArgumentException if either size is 0.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/app-start.png")) {
            // PNG is lossless, so the quality argument 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Drawn to target/app-start.png");
    }

    private static void printTexts(View view) {
        // Hidden or gone views are skipped together with all their children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty EditText prints its hint in brackets, for example "[Password]", and a null
            // hint prints "[null]"; any other empty text prints nothing.
            CharSequence text = textView.getText().length() == 0 && view instanceof EditText
                    ? "[" + textView.getHint() + "]" : textView.getText();
            if (text.length() > 0) {
                System.out.println("  " + view.getClass().getSimpleName() + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
