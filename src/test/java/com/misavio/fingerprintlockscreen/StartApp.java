/*
 * Follows the app from its launch intent through each activity or service it starts, in order,
 * until nothing new starts within five seconds. start alternates open, which builds and reports
 * one intent's target, with waitForNext, which advances time and returns the next queued start.
 * Intents for other packages or without a component are only logged. Activities that finish during
 * setup are reported but not drawn. Only screens left open increment the screens counter, which
 * numbers the PNG files.
 */
package com.misavio.fingerprintlockscreen;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * Starts the app as its launcher would, on Robolectric: builds each activity and service that the
 * app starts, lets its timed steps run, and prints each screen (title and visible texts), saving
 * it as a PNG under target/screens/. It taps nothing. Run with: mvn -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Counts only activities still open after setup, so file numbers skip ones that closed at
     * once.
     */
    private int screens;

    @Test
    public void start() throws Exception {
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        while (next != null) {
            open(next);
            next = waitForNext();
        }
        System.out.println("The app waits for the user.");
    }

    private void open(Intent intent) throws Exception {
        if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
            System.out.println("Opens outside the app: " + intent);
            return;
        }
        Class<?> type = Class.forName(intent.getComponent().getClassName());
        if (Service.class.isAssignableFrom(type)) {
            // Flags 0 and start id 1 deliver one start command after create, as a real start
            // would.
            Robolectric.buildService(type.asSubclass(Service.class), intent).create().startCommand(0, 1);
            System.out.println("Service running: " + type.getSimpleName());
            return;
        }
        Activity activity = Robolectric.buildActivity(type.asSubclass(Activity.class), intent).setup().get();
        // Lets work posted during setup run before deciding whether the activity stayed open.
        shadowOf(Looper.getMainLooper()).idle();
        if (activity.isFinishing()) {
            System.out.println("Activity " + type.getSimpleName() + " opened and closed at once");
            return;
        }
        System.out.println("Screen " + (++screens) + ": " + type.getSimpleName() + ", title \"" + activity.getTitle() + "\"");
        printTexts(activity.getWindow().getDecorView());
        View root = activity.getWindow().getDecorView();
        // createBitmap rejects zero sizes, so a view not laid out yet still gets a 1×1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + screens + "-" + type.getSimpleName() + ".png");
        // Creates target/screens on first use; FileOutputStream fails if the folder is missing.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private void printTexts(View view) {
        // A view that is not VISIBLE is skipped with its whole subtree, so text inside a gone
        // container is not printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  \"" + ((TextView) view).getText() + "\"");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the app's timed steps for up to five seconds; the next activity or service it starts. */
    private Intent waitForNext() throws InterruptedException {
        // Fifty steps of 100 ms give the five-second limit. Each step sleeps real time and also
        // moves the looper clock by the same amount. Services are checked before activities. Only
        // one intent is returned per call, so others stay queued and are picked up right away on
        // the next call.
        for (int step = 0; step < 50; step++) {
            Intent service = shadowOf(app).getNextStartedService();
            if (service != null) {
                return service;
            }
            Intent activity = shadowOf(app).getNextStartedActivity();
            if (activity != null) {
                return activity;
            }
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return null;
    }
}
