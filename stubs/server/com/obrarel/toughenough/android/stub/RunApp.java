/*
 * The run command's host (see README): under Robolectric, it plays the phone's part. It starts the
 * stub server on a data folder (-Dstub.data, default stubs/data), launches the activity that the
 * manifest names as launcher, lets time pass until that activity starts the next one, shows that
 * one, prints the text it shows and saves a PNG of it (-Dscreenshot, default
 * target/screenshots/main.png).
 */
package com.obrarel.toughenough.android.stub;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RunApp {
    private static final long STEP_MILLIS = 100;

    @BeforeClass
    public static void startServer() throws Exception {
        StubServer.start(new File(System.getProperty("stub.data", "stubs/data")));
    }

    @Test
    public void run() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity launcher = start(intent);
        Intent next = null;
        for (long waited = 0; next == null && waited < 30000; waited += STEP_MILLIS) {
            pass(STEP_MILLIS);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        Activity screen = next != null ? start(next) : launcher;
        View decor = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        // The display draws a frame at each step, so that animations such as fades run on.
        for (long waited = 0; waited < 5000; waited += STEP_MILLIS) {
            pass(STEP_MILLIS);
            decor.draw(new Canvas(bitmap));
        }

        System.out.println("Screen: " + screen.getClass().getSimpleName() + " \"" + screen.getTitle() + "\"");
        print(decor);
        File png = new File(System.getProperty("screenshot", "target/screenshots/main.png"));
        png.getAbsoluteFile().getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + png.getAbsolutePath());
    }

    private static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Lets the clock and the network move on together, as on a phone. */
    private static void pass(long millis) throws InterruptedException {
        Thread.sleep(millis);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
