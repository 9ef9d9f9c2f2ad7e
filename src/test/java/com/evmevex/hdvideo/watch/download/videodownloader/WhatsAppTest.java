/*
 * Tests the WhatsApp status saver against status files the tests write under Robolectric's
 * external storage. Each test builds MainActivity or MainActivityWA itself, and MainActivityWA is
 * reached by reading the intent the Whatsapp button recorded. TinyDB's "ok" entry decides whether
 * the first-open overlay shows: tests that skip it store "ok" first, and closing the overlay
 * stores it again. Storage permission is granted up front or answered by calling
 * onRequestPermissionsResult directly. The last two tests cover the overlay closers, the
 * permission answers, which files are listed and in what order, and the empty Business folder.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.TinyDB;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Adapter.ItemViewHolder;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Fragments.VideoFragmentB;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.MainActivityWA;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

/**
 * The WhatsApp status saver: statuses per tab with Save and Share; the first-open overlay and the
 * storage request; then the rules they rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class WhatsAppTest {

    /**
     * Read at construction, so each test gets its own Robolectric external storage root.
     */
    private final File root = Environment.getExternalStorageDirectory();
    /**
     * The folder the WhatsApp tab lists; the Business folder below feeds the second tab.
     */
    private final File wa = new File(root, "WhatsApp/Media/.Statuses");
    private final File business = new File(root, "WhatsApp Business/Media/.Statuses");

    @Before
    public void setUp() throws Exception {
        // FileProvider keeps its roots in a static map, but each test has its own external storage.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        // Static flags outlive tests in the same JVM, so they are reset here.
        Constants.isURL = 0;
        Constants.isNight = false;
    }

    private static File put(File dir, String name, long time) throws IOException {
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A ".jpg" gets a real 16×16 JPEG so it can be decoded; any other name gets the text
            // "video <name>" as its bytes.
            if (name.endsWith(".jpg")) {
                Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                out.write(("video " + name).getBytes());
            }
        }
        // Only the relative order of these timestamps matters: a larger value is newer and is
        // listed first.
        file.setLastModified(time);
        return file;
    }

    private static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static MainActivity home() {
        // HomeLayout is still null right after setup, so this waits until it is set.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
        return main;
    }

    private static MainActivityWA openSaver(MainActivity main) {
        main.findViewById(R.id.Whatsapp).performClick();
        // The Whatsapp button only records the start intent; the saver is then built from that
        // same intent.
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivityWA.class.getName(), intent.getComponent().getClassName());
        MainActivityWA saver = Robolectric.buildActivity(MainActivityWA.class, intent).setup().get();
        idle();
        return saver;
    }

    /** The grid of the WhatsApp tab (business false) or the Business tab (true). */
    private static View page(MainActivityWA saver, boolean business) {
        for (Fragment f : saver.getSupportFragmentManager().getFragments()) {
            // Any fragment that is not a VideoFragmentB counts as the WhatsApp page, so business
            // false returns the first such fragment found.
            if ((f instanceof VideoFragmentB) == business) {
                return f.getView();
            }
        }
        throw new AssertionError("no page");
    }

    private static RecyclerView grid(View page) {
        return page.findViewById(R.id.recyclerViewStatus);
    }

    private static ItemViewHolder cell(View page, int position) {
        // Returns null for a position that has not been laid out yet.
        return (ItemViewHolder) grid(page).findViewHolderForAdapterPosition(position);
    }

    @Test
    public void statusesShowPerTabAndSaveAndShare() throws Exception {
        grant();
        // A stored "ok" is the mark that the overlay was closed before, so the saver opens
        // straight onto the statuses.
        new TinyDB(RuntimeEnvironment.getApplication()).putString("ok", "ok");
        put(wa, "photo.jpg", 1000);
        File video = put(wa, "clip.mp4", 2000);
        // The ".nomedia" file is not listed, which is why the WhatsApp grid shows two items below.
        put(wa, ".nomedia", 3000);
        put(business, "shop.jpg", 1000);
        MainActivity main = home();
        MainActivityWA saver = openSaver(main);
        Screens.save(saver, "wa-1-statuses");

        assertEquals(0, ((ViewPager) saver.findViewById(R.id.viewPager)).getCurrentItem());
        View page = page(saver, false);
        assertEquals(2, grid(page).getAdapter().getItemCount());
        ((TabLayout) saver.findViewById(R.id.tabLayout)).getTabAt(1).select();
        idle();
        Screens.save(saver, "wa-2-business");
        assertEquals(1, grid(page(saver, true)).getAdapter().getItemCount());

        // Position 0 is clip.mp4, written at 2000 and so newer than photo.jpg at 1000.
        ItemViewHolder newest = cell(page, 0);
        newest.save.performClick();
        // Save copies the status into BestVideoDownloader under the storage root, byte for byte.
        File copy = new File(root, "BestVideoDownloader/clip.mp4");
        assertArrayEquals(Files.readAllBytes(video.toPath()), Files.readAllBytes(copy.toPath()));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Saved to "));

        newest.share.performClick();
        Intent chooser = shadowOf(saver).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared URI is a content URI whose query answers with the file's name and size.
        assertEquals("content", uri.getScheme());
        try (Cursor row = saver.getContentResolver().query(uri, null, null, null, null)) {
            row.moveToFirst();
            assertEquals("clip.mp4", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(video.length(), row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }

        main.findViewById(R.id.mmFiles).performClick();
        idle();
        RecyclerView files = main.findViewById(R.id.recyclerViewMedia);
        // The files screen now lists the single copy saved above.
        assertEquals(1, files.getAdapter().getItemCount());
    }

    @Test
    public void firstOpenShowsTheOverlayOnceAndAsksForStorage() throws Exception {
        MainActivity main = home();
        MainActivityWA saver = openSaver(main);
        // Nothing stored "ok" in this test, so the overlay is visible on first open.
        View overlay = saver.findViewById(R.id.TuImage);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Screens.save(saver, "wa-3-first-open");

        ShadowActivity.PermissionsRequest asked = shadowOf(saver).getLastRequestedPermission();
        assertEquals(READ_EXTERNAL_STORAGE, asked.requestedPermissions[0]);
        // Denying both requested permissions brings up a dialog explaining why storage is needed.
        saver.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog why = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Allow Permission", shadowOf(why).getTitle().toString());
        assertEquals("Need Storage Access for saving the WhatsApp Status.", shadowOf(why).getMessage().toString());
        why.dismiss();

        // With the overlay up, back hides it instead of finishing the activity.
        saver.onBackPressed();
        assertEquals(View.GONE, overlay.getVisibility());
        assertFalse(saver.isFinishing());
        // A fresh saver starts with the overlay gone, because hiding it stored "ok".
        assertEquals(View.GONE, openSaver(main).findViewById(R.id.TuImage).getVisibility());
    }

    @Test
    public void overlayClosersAndStorageAnswers() {
        MainActivityWA saver = Robolectric.buildActivity(MainActivityWA.class).setup().get();
        // TuBack hides the overlay and stores "ok".
        saver.findViewById(R.id.TuBack).performClick();
        assertEquals(View.GONE, saver.findViewById(R.id.TuImage).getVisibility());
        assertEquals("ok", new TinyDB(saver).getString("ok"));

        // Clearing "ok" brings the overlay back for the next saver built below.
        new TinyDB(saver).putString("ok", "");
        saver = Robolectric.buildActivity(MainActivityWA.class).setup().get();
        // WhatsApp is not installed here: the launch fails, yet the overlay goes and stays gone.
        saver.findViewById(R.id.TuWhatsApp).performClick();
        assertEquals(View.GONE, saver.findViewById(R.id.TuImage).getVisibility());
        assertEquals("ok", new TinyDB(saver).getString("ok"));
        // With the overlay already gone, back finishes the activity.
        saver.onBackPressed();
        assertTrue(saver.isFinishing());

        // A refusal's Ok asks again; a grant reopens the screen; held access is not asked for.
        ShadowActivity.PermissionsRequest asked = shadowOf(saver).getLastRequestedPermission();
        saver.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED});
        // The dialog's Ok sends a new request, so the last request is now a different object.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertNotSame(asked, shadowOf(saver).getLastRequestedPermission());
        saver.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED});
        // A granted result starts MainActivityWA again.
        assertEquals(MainActivityWA.class.getName(), shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
        grant();
        // With storage already granted, a fresh saver makes no permission request.
        assertNull(shadowOf(Robolectric.buildActivity(MainActivityWA.class).setup().get()).getLastRequestedPermission());
    }

    @Test
    public void statusFolderListingRules() throws Exception {
        grant();
        new TinyDB(RuntimeEnvironment.getApplication()).putString("ok", "ok");
        put(wa, "old.jpg", 1000);
        put(wa, "LOUD.MP4", 3000);
        put(wa, "new.3gp", 4000);
        put(wa, ".nomedia", 5000);
        put(wa, "notes.txt", 6000);
        // A folder named like a video, which is not listed.
        new File(wa, "folder.mp4").mkdirs();
        MainActivityWA saver = Robolectric.buildActivity(MainActivityWA.class).setup().get();
        idle();
        View page = page(saver, false);

        // Images and videos only, newest first; the type icon marks videos alone.
        assertEquals(3, grid(page).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, cell(page, 0).typeIcon.getVisibility());
        assertEquals(View.VISIBLE, cell(page, 1).typeIcon.getVisibility());
        // Position 2 is old.jpg, the only image, so only its type icon is hidden.
        assertEquals(View.GONE, cell(page, 2).typeIcon.getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.emptyStatus).getVisibility());

        // An image is shared as an image; Business WhatsApp's folder is missing: the empty view.
        cell(page, 2).share.performClick();
        // The chooser wraps the send intent, so its type is read from EXTRA_INTENT.
        Intent send = shadowOf(saver).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        View other = page(saver, true);
        // No file was written under the Business folder in this test, so its grid is empty and the
        // empty view shows.
        assertEquals(0, grid(other).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, other.findViewById(R.id.emptyStatus).getVisibility());
    }
}
