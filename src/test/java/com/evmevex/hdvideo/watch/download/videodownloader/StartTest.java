/*
 * Follows the app from the launcher intent through each start screen into the browser home, saving
 * a screenshot at each step; NATIVE graphics mode lets the screenshots draw real pixels. No
 * activity is started for real: each step reads the intent the previous activity recorded, asserts
 * its target class, and builds that activity itself with Robolectric from that same intent. The
 * exit screen's No is followed back to the menu before Start is pressed.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;



import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit.ME_Exit_Activity;
import com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit.ME_One_Activity;
import com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit.ME_Two_Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import de.mrapp.android.tabswitcher.TabSwitcher;

/**
 * The start job: launcher -> splash -> start screen -> Get Started -> menu -> Start -> browser
 * home with one tab; back from the menu -> exit screen, whose No returns to the menu. Saves a
 * screenshot of each screen under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @SuppressWarnings("unchecked")
    private static <T extends Activity> T start(Intent intent) throws Exception {
        // The class is read from the intent's component, so the launcher intent, whose activity
        // class is not known in advance, goes through the same path; the cast is unchecked.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Intent next(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so each call consumes one start;
        // if nothing was started it returns null and the next line throws.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void launchFollowsTheStartScreensToTheBrowserHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = start(launch);
        Screens.save(splash, "1-splash");

        // Advances the main looper's clock eight seconds so any delayed start the splash posts
        // gets to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Activity one = start(next(splash, ME_One_Activity.class));
        // The splash finishes itself after starting the next screen.
        assertTrue(splash.isFinishing());
        Screens.save(one, "2-start");

        one.findViewById(R.id.getstart).performClick();
        Activity two = start(next(one, ME_Two_Activity.class));
        Screens.save(two, "3-menu");

        // Back on the menu opens the exit screen rather than closing the app.
        two.onBackPressed();
        Activity exit = start(next(two, ME_Exit_Activity.class));
        Screens.save(exit, "4-exit");
        exit.findViewById(R.id.exit_no).performClick();
        // No starts the menu again, and the test continues on the new instance.
        two = start(next(exit, ME_Two_Activity.class));

        two.findViewById(R.id.start).performClick();
        MainActivity main = start(next(two, MainActivity.class));
        // HomeLayout is set only after setup, so the checks wait for it.
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
        Screens.save(main, "5-browser-home");
        assertEquals(View.VISIBLE, main.HomeLayout.getVisibility());
        // The browser opens with exactly one tab in its tab switcher.
        assertEquals(1, ((TabSwitcher) main.findViewById(R.id.tab_switcher)).getCount());
    }
}
