/*
 * Robolectric tests that build a new MainActivity for each test, with Constants reset, then drive
 * it through clicks, editor actions, activity results and window touch events. They check what the
 * shadowed web view last loaded and which views are visible. Helpers wrap the repeated steps:
 * search types into a box and fires the search action, voice feeds a speech result, menu finds an
 * item in the latest popup, and swipe sends a three-event fling. Static fields of MainActivity
 * such as webview, BrowserLayout and the bottom buttons are imported and read directly, so they
 * always reflect the activity built last.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static android.view.View.GONE;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
import static com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.speech.RecognizerIntent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebChromeClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.TinyDB;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit.ME_Two_Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;

import de.mrapp.android.tabswitcher.TabSwitcher;

/** The browser jobs from MainActivity's home through its real views, then the address-or-search rules. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BrowserTest {

    /**
     * The default engine's search prefix. A loaded query is encoded, so "funny cats" loads as
     * "funny%20cats", while the browser's address box shows it as typed.
     */
    private static final String GOOGLE = "https://www.google.com/search?q=";
    /**
     * Prefix used once the second search engine is chosen.
     */
    private static final String BING = "https://www.bing.com/search?q=";
    /**
     * Reassigned by the tests that rebuild the activity, so helpers read it at call time.
     */
    private MainActivity main;

    @Before
    public void start() {
        // Constants are static and outlive any one activity, so a night, private or desktop flag
        // left by an earlier test would carry into this one without this reset.
        Constants.isURL = 0;
        Constants.url = "";
        Constants.isNight = Constants.isBrowse = Constants.isPrivate = Constants.isDesktop = false;
        // setup() runs the activity through create, start and resume, so it is ready for clicks
        // when the test begins.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
    }

    @After
    public void quitPreviewLoopers() {
        // The tab switcher draws previews on pool threads that prepare a Looper and never loop it;
        // Robolectric's reset would wait on those loopers for ever.
        for (Looper looper : ShadowLooper.getAllLoopers()) {
            // Only the background loopers are quit; the main looper is the test thread's own.
            if (looper != Looper.getMainLooper()) {
                looper.quit();
            }
        }
    }

    private View view(int id) {
        return main.findViewById(id);
    }

    private static String loaded() {
        // Reads the static webview, so it reports the page of whichever activity set that field
        // last.
        return shadowOf(webview).getLastLoadedUrl();
    }

    private static String search(EditText box, String text) {
        box.setText(text);
        // Fires the box's editor action listener just as a keyboard search key would; the result
        // is whatever that made the web view load.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        return loaded();
    }

    private String voice(String said) {
        // -1 is Activity.RESULT_OK, and the spoken text is the only entry in EXTRA_RESULTS.
        main.onActivityResult(0, -1, new Intent().putStringArrayListExtra(
                RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Collections.singletonList(said))));
        return loaded();
    }

    private static int res(ImageView image) {
        // Images are compared by the resource id their drawable was created from, as recorded by
        // Robolectric's drawable shadow.
        return shadowOf(image.getDrawable()).getCreatedFromResId();
    }

    /** Opens the button's popup menu and returns its item with the id, clicked when asked. */
    private static MenuItem menu(View button, int id, boolean click) {
        button.performClick();
        // The popup menu shows its items as rows of a ListView inside the latest PopupWindow.
        ListView list = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        // The loop has no end condition, so it returns only at a matching id.
        for (int i = 0; ; i++) {
            MenuItem item = (MenuItem) list.getAdapter().getItem(i);
            if (item.getItemId() == id) {
                if (click) {
                    // The row's own view is passed so the click reaches the menu as a tap on that
                    // row would.
                    list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                }
                return item;
            }
        }
    }

    /** A fling across the view, dispatched from the window as a finger would. */
    private void swipe(View view, float dx) {
        // Waits for layout, because the fling is placed from the view's measured size.
        Screens.idleUntil(() -> view.getWidth() > 0, 2000);
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int step = 0; step < 3; step++) {
            // Step 0 is DOWN, 1 is MOVE and 2 is UP, each 40 ms after the one before.
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 1 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP;
            // With dx -150, x goes from the centre to centre-75 and then centre-150, a leftward
            // swipe, while y stays at the centre; dispatching from the decor view routes it the
            // way a finger's touch would.
            main.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 40 * step, action,
                    at[0] + view.getWidth() / 2f + dx * step / 2, at[1] + view.getHeight() / 2f, 0));
        }
    }

    @Test
    public void searchOpensPagesWithProgressAndFullscreenVideo() throws Exception {
        assertEquals(GOOGLE + "funny%20cats", search((EditText) view(R.id.etSearch), "funny cats"));
        assertEquals(VISIBLE, BrowserLayout.getVisibility());
        assertEquals(GONE, main.HomeLayout.getVisibility());
        assertEquals(GOOGLE + "funny cats", main.etBrowserURL.getText().toString());
        // The engine dialog's second choice switches the icon to R.drawable.bing, and later
        // searches use the BING prefix.
        gicon.performClick();
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Bing).performClick();
        assertEquals(R.drawable.bing, res(gicon));
        voiceSearch.performClick();
        // Robolectric records the recognizer intent instead of launching anything, so the test
        // feeds the result itself through voice.
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, shadowOf(main).getNextStartedActivity().getAction());
        assertEquals(BING + "birds", voice("birds"));
        // Refresh clears the cache and loads the current page again.
        view(R.id.reFresh).performClick();
        assertTrue(shadowOf(webview).wasClearCacheCalled());
        assertEquals(BING + "birds", loaded());

        // Progress and fullscreen are driven through the chrome client the activity installed on
        // the web view.
        WebChromeClient chrome = shadowOf(webview).getWebChromeClient();
        chrome.onProgressChanged(webview, 40);
        assertEquals(VISIBLE, view(R.id.progress).getVisibility());
        Screens.save(main, "browser-1-loading");
        chrome.onProgressChanged(webview, 100);
        assertEquals(GONE, view(R.id.progress).getVisibility());
        boolean[] hidden = {false};
        ViewGroup video = (ViewGroup) view(R.id.videoLayout);
        // A plain FrameLayout holds no focused VideoView, so the loading view stays visible; the
        // lambda records that onCustomViewHidden ran.
        chrome.onShowCustomView(new FrameLayout(main), () -> hidden[0] = true);
        assertEquals(1, video.getChildCount());
        assertEquals(INVISIBLE, BrowserLayout.getVisibility());
        assertEquals(VISIBLE, view(R.id.videoLoading).getVisibility());
        // The screen is kept on only while the video is fullscreen, and the flag is cleared again
        // after hide.
        assertEquals(FLAG_KEEP_SCREEN_ON, main.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
        chrome.onHideCustomView();
        assertTrue(hidden[0]);
        assertEquals(0, video.getChildCount());
        assertEquals(VISIBLE, BrowserLayout.getVisibility());
        assertEquals(0, main.getWindow().getAttributes().flags & FLAG_KEEP_SCREEN_ON);
    }

    @Test
    public void siteShortcutsOpenPagesOrTheLinkDialog() {
        // Sites and urls pair up by index: the first five load at once, and the last two (index 5
        // and 6) open the link dialog first.
        int[] sites = {R.id.Vimeo, R.id.Likee, R.id.GAG9, R.id.IMDB, R.id.Dailymotion, R.id.Facebook, R.id.Instagram};
        String[] urls = {"https://vimeo.com/watch", "https://likee.com/trending", "https://www.liveleak.com/",
                "https://www.imdb.com/", "https://www.ted.com/", "https://www.facebook.com/", "https://www.instagram.com/"};
        for (int i = 0; i < sites.length; i++) {
            // Home is shown again before each shortcut, since each one leaves the browser visible.
            mmHome.performClick();
            view(sites[i]).performClick();
            if (i >= 5) { // the link dialog's Browse opens the site
                ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.Browse).performClick();
            }
            assertEquals(urls[i], loaded());
            assertEquals(VISIBLE, BrowserLayout.getVisibility());
        }
        // For these two sites the dialog hides Browse, so the test checks that and dismisses it.
        for (int site : new int[] {R.id.TikTok, R.id.Twitter}) {
            mmHome.performClick();
            view(site).performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals(GONE, dialog.findViewById(R.id.Browse).getVisibility());
            dialog.dismiss();
        }
    }

    @Test
    public void tabsAreAddedShownClosedWithUndoAndCleared() throws Exception {
        TabSwitcher tabs = (TabSwitcher) view(R.id.tab_switcher);
        // One tab at start; the first child of the switcher's first toolbar and the Add tab menu
        // item each add one, giving 1, 2, then 3.
        assertEquals(1, tabs.getCount());
        tabs.getToolbars()[0].getChildAt(0).performClick();
        Screens.idleUntil(() -> tabs.getCount() == 2, 2000);
        menu(homeMenu, R.id.add_tab_menu_item, true);
        Screens.idleUntil(() -> tabs.getCount() == 3, 2000);

        // Browser -> Downloading -> Home returns to the browser, whose tabs button shows the switcher.
        view(R.id.Vimeo).performClick();
        mmDownloading.performClick();
        Screens.idleUntil(() -> Constants.isURL == 2, 2000);
        mmHome.performClick();
        mmTabs.performClick();
        Screens.idleUntil(tabs::isSwitcherShown, 2000);
        // The tabs button's counter shows all three tabs.
        assertEquals("3", tabCount1.getText().toString());
        Screens.save(main, "browser-3-tabs");

        // Closing a tab takes the count from 3 to 2, and the snackbar's Undo brings it back to 3.
        view(R.id.close_tab_button).performClick();
        Screens.idleUntil(() -> tabs.getCount() == 2, 2000);
        TextView undo = main.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_action);
        assertEquals("Undo", undo.getText().toString());
        undo.performClick();
        Screens.idleUntil(() -> tabs.getCount() == 3, 2000);
        // Clearing all tabs leaves none, and the activity finishes.
        tabs.getToolbars()[0].getMenu().performIdentifierAction(R.id.clear_tabs_menu_item, 0);
        Screens.idleUntil(() -> tabs.getCount() == 0, 2000);
        assertTrue(main.isFinishing());
    }

    @Test
    public void menuTogglesPrivateDesktopAndClearCache() throws Exception {
        // Private mode turns the top bar black and leaves its menu item checked.
        menu(homeMenu, R.id.private_view, true);
        assertEquals(0xFF000000, ((ColorDrawable) topBro.getBackground()).getColor());
        assertTrue(menu(homeMenu, R.id.private_view, false).isChecked());

        view(R.id.Vimeo).performClick();
        View more = view(R.id.menuMore);
        // Kept so that turning desktop mode off can be checked to restore exactly this agent.
        String agent = webview.getSettings().getUserAgentString();
        menu(more, R.id.desktop_view, true);
        // Desktop mode swaps in a desktop user agent and reloads the page once.
        assertTrue(webview.getSettings().getUserAgentString().contains("(X11; Linux x86_64)"));
        assertEquals(1, shadowOf(webview).getReloadInvocations());
        assertTrue(menu(more, R.id.desktop_view, false).isChecked());
        // The browser menu shows the private mode set from the home menu, so both menus read the
        // same state.
        assertTrue(menu(more, R.id.private_view, false).isChecked());
        Screens.save(main, "browser-4-private");

        menu(more, R.id.desktop_view, true);
        assertEquals(agent, webview.getSettings().getUserAgentString());
        menu(more, R.id.private_view, true);
        // Private off brings back the bar's 0xFF7A0CE3 color.
        assertEquals(0xFF7A0CE3, ((ColorDrawable) topBro.getBackground()).getColor());
        assertFalse(menu(more, R.id.private_view, false).isChecked());
        menu(more, R.id.clear_cache_item, true);
        assertTrue(shadowOf(webview).wasClearCacheCalled());
        assertEquals("Cleared", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void nightModeDimsAndOffRestartsWithoutIt() throws Exception {
        // The settings screen is a fragment, so the test waits for its switch to appear.
        view(R.id.FrSettings).performClick();
        Screens.idleUntil(() -> view(R.id.nightMode) != null, 2000);
        view(R.id.nightMode).performClick();
        // Night on drops window brightness to 0.05 and shows the dimming layout.
        assertEquals(0.05f, main.getWindow().getAttributes().screenBrightness, 0.001f);
        assertEquals(VISIBLE, NightMoodLayout.getVisibility());
        Screens.save(main, "browser-5-night");

        // Night off finishes the activity and starts a new MainActivity, which the test then
        // builds from that intent.
        view(R.id.nightMode).performClick();
        assertTrue(main.isFinishing());
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        Screens.idleUntil(() -> view(R.id.nightMode) != null, 5000);
        assertEquals(GONE, NightMoodLayout.getVisibility());
        // The new activity starts without the 0.05 dim level.
        assertTrue(main.getWindow().getAttributes().screenBrightness != 0.05f);
        Screens.save(main, "browser-5-night-off");
    }

    @Test
    public void tutorialPagesThroughAndFinishHidesHowTo() throws Exception {
        ImageView image = (ImageView) view(R.id.TuImage);
        ImageView next = (ImageView) view(R.id.TuNext);
        // The main tutorial has five pages: a left swipe goes from image1 to image2, three Next
        // taps reach image5 where Next turns into the finish icon, and a right swipe goes back to
        // image4 and restores the Next icon.
        HowTo.performClick();
        assertEquals(VISIBLE, view(R.id.TutorialPage).getVisibility());
        assertEquals(R.drawable.image1, res(image));
        swipe(image, -150);
        assertEquals(R.drawable.image2, res(image));
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals(R.drawable.image5, res(image));
        assertEquals(R.drawable.finish_icon, res(next));
        Screens.save(main, "browser-6-tutorial");
        swipe(image, 150);
        assertEquals(R.drawable.image4, res(image));
        assertEquals(R.drawable.next_btn, res(next));

        // The second tutorial has four pages; Finish on the last one hides both the tutorial and
        // the HowTo entry.
        menu(homeMenu, R.id.how_to_download_twitter, true);
        assertEquals(R.drawable.twitter_image1, res(image));
        for (int i = 0; i < 3; i++) {
            next.performClick();
        }
        assertEquals(R.drawable.twitter_image4, res(image));
        assertEquals(R.drawable.finish_icon, res(next));
        next.performClick();
        assertEquals(GONE, view(R.id.TutorialPage).getVisibility());
        assertEquals(GONE, HowTo.getVisibility());
        // Reopening the main tutorial from the menu starts again at image1.
        menu(homeMenu, R.id.how_to_download, true);
        assertEquals(R.drawable.image1, res(image));

        // A freshly built activity still hides HowTo, so finishing the tutorial is remembered
        // beyond one activity.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
        assertEquals(GONE, HowTo.getVisibility());
    }

    @Test
    public void backGoesToWhereTheScreenCameFrom() {
        // Back first closes an open tutorial, then steps back in the web view while it can go
        // back.
        HowTo.performClick();
        main.onBackPressed();
        assertEquals(GONE, view(R.id.TutorialPage).getVisibility());

        view(R.id.Vimeo).performClick();
        shadowOf(webview).setCanGoBack(true);
        main.onBackPressed();
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        shadowOf(webview).setCanGoBack(false);
        // From Downloading, back shows the browser again; a second back returns home.
        mmDownloading.performClick();
        Screens.idleUntil(() -> Constants.isURL == 2, 2000);
        main.onBackPressed();
        assertEquals(GONE, llContainer.getVisibility());
        assertEquals(VISIBLE, BrowserLayout.getVisibility());
        assertEquals(1, Constants.isURL); // the screen that a re-shown tab (tab switcher) restores
        main.onBackPressed();
        assertEquals(VISIBLE, main.HomeLayout.getVisibility());
        assertEquals(GONE, BrowserLayout.getVisibility());

        // Files and Settings set isURL to 3 or more; back from either returns home and resets it
        // to 0.
        for (int screen : new int[] {R.id.mmFiles, R.id.FrSettings}) {
            view(screen).performClick();
            Screens.idleUntil(() -> Constants.isURL >= 3, 2000);
            main.onBackPressed();
            assertEquals(VISIBLE, main.HomeLayout.getVisibility());
            assertEquals(GONE, llContainer.getVisibility());
            assertEquals(0, Constants.isURL);
        }
        // Back on the home screen starts ME_Two_Activity and finishes the browser.
        main.onBackPressed();
        assertEquals(ME_Two_Activity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void addressesLoadAsTypedOrGetHttpsAndTheRestIsASearch() {
        String[][] rules = {
                {"www.example.com", "https://www.example.com"},
                {"example.com/videos", "https://www.example.com/videos"},
                {"http://localhost:8080/a", "http://localhost:8080/a"},
                {"https://localhost/b?x=1", "https://localhost/b?x=1"},
                {"example.org", GOOGLE + "example.org"},
        };
        EditText home = (EditText) view(R.id.etSearch);
        // Each rule is checked through the home box, the address box and voice, so all three
        // inputs follow the same rule.
        for (String[] rule : rules) {
            assertEquals(rule[1], search(home, rule[0]));
            assertEquals(rule[1], search(main.etBrowserURL, rule[0]));
            assertEquals(rule[1], voice(rule[0]));
        }
        // Writing 2 under "searchEngine" switches all three inputs to the second engine without a
        // restart, so the choice is read at search time.
        new TinyDB(main).putInt("searchEngine", 2);
        assertEquals(BING + "cats", search(home, "cats"));
        assertEquals(BING + "dogs", search(main.etBrowserURL, "dogs"));
        assertEquals(BING + "birds", voice("birds"));
    }
}
