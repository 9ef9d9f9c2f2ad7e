/*
 * Polls a condition while stepping Robolectric's paused main looper in 50 ms slices, so work
 * posted by background threads runs on the main thread, and draws an activity's window into a PNG
 * file.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Test helpers: runs the main looper while background work finishes, and saves what a screen
 * shows as a PNG under target/screens.
 */
public final class Screens {

    private Screens() {
    }

    /** Runs posted main-thread work, letting background threads go on, until the condition holds. */
    public static void idleUntil(BooleanSupplier condition, long timeoutMillis) {
        // The deadline is wall-clock time, not looper time, since background threads run in real
        // time.
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            // Checked only after the condition fails, so a condition that turns true just at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // Moves the looper's clock 50 ms ahead and runs whatever falls due, including delayed
            // posts.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                // A short real sleep gives background threads time to post their results.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs anything the final step posted before the caller goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void save(Activity activity, String name) throws IOException {
        View decor = activity.getWindow().getDecorView();
        // Pending layout and drawing work runs first so the picture shows the current state.
        shadowOf(Looper.getMainLooper()).idle();
        // Bitmap.createBitmap rejects a zero width or height, which an unlaid-out view would
        // report.
        int width = Math.max(decor.getWidth(), 1);
        int height = Math.max(decor.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        // The folder is relative to the working directory; mkdirs also succeeds quietly when it
        // already exists.
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
