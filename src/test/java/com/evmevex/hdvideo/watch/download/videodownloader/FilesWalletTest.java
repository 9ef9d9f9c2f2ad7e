/*
 * Robolectric tests for the files screen and the PIN-locked wallet, working on real files written
 * under external storage: the visible folder BestVideoDownloader and the hidden .BestVault. Each
 * test writes files with chosen sizes and modification times through put, then drives MainActivity
 * or WalletActivity by clicks, reads the RecyclerView rows after forcing a layout, and picks popup
 * menu items from the topmost window's ListView. MediaStoreStandIn answers the "media" authority
 * so hide and unhide can delete media rows, and it records which thread did the delete. setUp
 * clears FileProvider's static root cache and resets the static Constants flags before each test.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.WalletActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The files screen (videos/music, play, share, rename, delete, hide) and the PIN-locked wallet. */
@RunWith(RobolectricTestRunner.class)
public class FilesWalletTest {
    private File dir;
    private File vault;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        // Constants fields are static and shared by every activity a test builds, so each test
        // starts with isURL 0 and the day theme.
        Constants.isURL = 0;
        Constants.isNight = false;
        // Both storage permissions are granted up front so the screens can list and move files
        // without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        dir = new File(Environment.getExternalStorageDirectory(), "BestVideoDownloader");
        // Hidden files live in a dot-folder beside the downloads folder; hide and unhide move
        // files between the two.
        vault = new File(Environment.getExternalStorageDirectory(), ".BestVault");
        // FileProvider keeps the roots it read first; each test has its own external storage.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        // Reset so the thread checks read only what this test's hide or unhide recorded.
        MediaStoreStandIn.mover = null;
    }

    /** The system's media store, absent in Robolectric; hide and unhide drop the moved file's row. */
    public static class MediaStoreStandIn extends ContentProvider {
        /**
         * Volatile because delete may run on a worker thread while the test thread reads the
         * field.
         */
        static volatile Thread mover;
        public boolean onCreate() { return true; }
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        /**
         * Keeps the calling thread for the assertions and reports zero rows deleted.
         */
        public int delete(Uri u, String s, String[] a) { mover = Thread.currentThread(); return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    private static File put(File folder, String name, int size, long time) throws IOException {
        File file = new File(folder, name);
        // mkdirs lets names such as "sub/deep/c.webm" create nested folders.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[size]);
        }
        // Times such as 1000 and 3000 ms set the newest-first order the lists are checked against.
        file.setLastModified(time);
        return file;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the app's main screen and taps the bottom bar's files icon. */
    private void openFiles() {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
        MainActivity.mmFiles.performClick();
        idle();
    }

    /** The file names the screen's list shows, top to bottom. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.recyclerViewMedia);
        // Measuring and laying out at 1080 by 1800 pixels makes the RecyclerView create child rows
        // to read; only rows that fit that height are listed, enough for the few files used here.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1800);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.tvFileName)).getText().toString());
        }
        return names;
    }

    private static View row(Activity activity, int i, int id) {
        // Called for its layout pass, so child i exists before it is read.
        rows(activity);
        return ((RecyclerView) activity.findViewById(R.id.recyclerViewMedia)).getChildAt(i).findViewById(id);
    }

    /** Opens row i's menu and taps the item with this title in the popup window that shows. */
    private static void menu(Activity activity, int i, String title) {
        row(activity, i, R.id.MenuBTN).performClick();
        idle();
        // The popup opened by the row's menu button is the last window added.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View list = windows.get(windows.size() - 1);
        // Descends through first children until it reaches the ListView holding the menu items.
        while (!(list instanceof ListView)) {
            list = ((ViewGroup) list).getChildAt(0);
        }
        // No upper bound: positions are walked until a title matches.
        for (int p = 0; ; p++) {
            if (title.equals(((MenuItem) ((ListView) list).getItemAtPosition(p)).getTitle().toString())) {
                ((ListView) list).performItemClick(null, p, p);
                idle();
                return;
            }
        }
    }

    private static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The Email field carries the name that the forgot-PIN dialog later asks for.
     */
    private static void unlock(WalletActivity wallet, String pin, String name) {
        ((TextView) wallet.findViewById(R.id.PIN)).setText(pin);
        ((TextView) wallet.findViewById(R.id.Email)).setText(name);
        wallet.findViewById(R.id.Next).performClick();
    }

    @Test
    public void filesScreenPlaysSharesRenamesDeletesAndHides() throws Exception {
        File clip = put(dir, "clip.mp4", 3 * 1024, 2000);
        put(dir, "song.mp3", 1024, 1000);
        openFiles();
        Screens.save(main, "files-videos");
        assertEquals(List.of("clip.mp4"), rows(main));
        // 3 * 1024 = 3072 bytes is shown as "3 Kb"; song.mp3 is absent from the videos list.
        assertEquals("3 Kb", ((TextView) row(main, 0, R.id.tvFileSize)).getText().toString());

        row(main, 0, R.id.playbtn).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, play.getAction());
        assertEquals("video/*", play.getType());
        // A content scheme shows the file is handed over as a provider Uri, not a file path.
        assertEquals("content", play.getData().getScheme());

        menu(main, 0, "Share");
        // Sharing goes through a chooser, whose wrapped intent sits in EXTRA_INTENT.
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        menu(main, 0, "Rename");
        TextView name = dialog().findViewById(R.id.rename_file_text);
        name.setText("");
        dialog().findViewById(R.id.rename_button).performClick();
        // An empty name sets an error on the field and keeps the dialog open; only the valid name
        // renames the file.
        assertNotNull(name.getError());
        assertTrue(dialog().isShowing());
        name.setText("holiday.mp4");
        dialog().findViewById(R.id.rename_button).performClick();
        assertFalse(clip.exists());
        assertEquals(List.of("holiday.mp4"), rows(main));

        menu(main, 0, "Hide in Wallet");
        Screens.idleUntil(() -> rows(main).isEmpty(), 5000);
        assertTrue(new File(vault, "holiday.mp4").exists());
        assertNotSame(Looper.getMainLooper().getThread(), MediaStoreStandIn.mover); // the copy too
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());

        main.findViewById(R.id.LoadMusic).performClick();
        assertEquals(List.of("song.mp3"), rows(main));
        row(main, 0, R.id.playbtn).performClick();
        Intent listen = shadowOf(main).getNextStartedActivity();
        assertEquals("audio/*", listen.getType());
        assertEquals("content", listen.getData().getScheme());
        // Null confirms the play tap started only one activity.
        assertNull(shadowOf(main).getNextStartedActivity());
        menu(main, 0, "Delete");
        // The delete dialog names the file before the delete button removes it from disk.
        assertEquals("song.mp3", ((TextView) dialog().findViewById(R.id.txt_file_text)).getText().toString());
        dialog().findViewById(R.id.del_button).performClick();
        assertFalse(new File(dir, "song.mp3").exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void walletOpensFromFilesSharesUnhidesRenamesAndDeletes() throws Exception {
        put(vault, "secret.mp4", 2048, 2000);
        put(vault, "old.mp4", 1024, 1000);
        openFiles();
        main.findViewById(R.id.videoWallet).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The wallet is built from the intent the files screen started; with no PIN stored yet in
        // this test, the unlock sets PIN 12345 for the name Ann.
        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class, open).setup().get();
        unlock(wallet, "12345", "Ann");
        // secret.mp4 (time 2000) lists before old.mp4 (time 1000): newest first.
        assertEquals(List.of("secret.mp4", "old.mp4"), rows(wallet));
        Screens.save(wallet, "wallet-list");

        menu(wallet, 0, "Share");
        Intent share = shadowOf(wallet).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        menu(wallet, 0, "Unhide");
        // Unhide moves secret.mp4 back to the downloads folder, leaving old.mp4 alone in the list.
        Screens.idleUntil(() -> rows(wallet).equals(List.of("old.mp4")), 5000);
        assertTrue(new File(dir, "secret.mp4").exists());
        assertFalse(new File(vault, "secret.mp4").exists());
        assertNotSame(Looper.getMainLooper().getThread(), MediaStoreStandIn.mover);

        menu(wallet, 0, "Rename");
        ((TextView) dialog().findViewById(R.id.rename_file_text)).setText("mine.mp4");
        dialog().findViewById(R.id.rename_button).performClick();
        assertEquals(List.of("mine.mp4"), rows(wallet));
        menu(wallet, 0, "Delete");
        dialog().findViewById(R.id.del_button).performClick();
        // After the rename and delete the wallet is empty and shows its empty view.
        assertEquals(List.of(), rows(wallet));
        assertEquals(View.VISIBLE, wallet.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void listsKeepVideoOrMp3NamesFromNestedFoldersNewestFirst() throws Exception {
        put(dir, "a.mp4", 10, 1000);
        put(dir, "B.MKV", 10, 3000);
        put(dir, "sub/deep/c.webm", 10, 2000);
        put(dir, "song.mp3", 10, 1000);
        put(dir, "sub/tune.mp3", 10, 2000);
        put(dir, "pic.jpg", 10, 1000);
        put(dir, "notes.txt", 10, 1000);
        put(vault, "x.mov", 10, 1000);
        put(vault, "in/y.flv", 10, 2000);
        put(vault, "z.mp3", 10, 1000);
        openFiles();
        // B.MKV (3000), nested c.webm (2000), a.mp4 (1000): upper-case extensions count,
        // subfolders are searched, and the jpg and txt files are left out.
        assertEquals(List.of("B.MKV", "c.webm", "a.mp4"), rows(main));
        main.findViewById(R.id.LoadMusic).performClick();
        // Music lists only mp3 names, tune.mp3 (2000) before song.mp3 (1000).
        assertEquals(List.of("tune.mp3", "song.mp3"), rows(main));
        main.findViewById(R.id.LoadVideo).performClick();
        assertEquals(List.of("B.MKV", "c.webm", "a.mp4"), rows(main));

        WalletActivity wallet = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // The wallet is read without unlocking and lists y.flv (2000, nested) then x.mov; z.mp3 is
        // left out.
        assertEquals(List.of("y.flv", "x.mov"), rows(wallet));
    }

    @Test
    public void walletPinRules() {
        WalletActivity first = Robolectric.buildActivity(WalletActivity.class).setup().get();
        // A first launch shows the name field, as no PIN is stored yet.
        assertEquals(View.VISIBLE, first.findViewById(R.id.EmailLayout).getVisibility());
        unlock(first, "12345", "");
        assertEquals("Required all fields", ShadowToast.getTextOfLatestToast());
        unlock(first, "", "Ann");
        assertEquals("Required all fields", ShadowToast.getTextOfLatestToast());
        // Four digits are refused and the PIN form stays visible.
        unlock(first, "1234", "Ann");
        assertEquals("PIN should be 5 digits", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, first.findViewById(R.id.PINLayout).getVisibility());
        unlock(first, "12345", "Ann");
        assertEquals(View.GONE, first.findViewById(R.id.PINLayout).getVisibility());

        // A second wallet in the same test sees the stored PIN, so the name field is hidden.
        WalletActivity later = Robolectric.buildActivity(WalletActivity.class).setup().get();
        assertEquals(View.GONE, later.findViewById(R.id.EmailLayout).getVisibility());
        unlock(later, "54321", "");
        // A wrong PIN also brings up the forgot link.
        assertEquals("Invalid PIN", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, later.findViewById(R.id.ForgotText).getVisibility());
        assertEquals(View.VISIBLE, later.findViewById(R.id.PINLayout).getVisibility());
        later.findViewById(R.id.ForgotText).performClick();
        TextView pinText = dialog().findViewById(R.id.PINText2);
        ((TextView) dialog().findViewById(R.id.rename_file_text)).setText("Bob");
        // The forgot dialog reuses the rename layout, its text field taking the name; only the
        // stored name "Ann" reveals the PIN.
        dialog().findViewById(R.id.rename_button).performClick();
        assertEquals("Please Type Correct name.", pinText.getText().toString());
        ((TextView) dialog().findViewById(R.id.rename_file_text)).setText("Ann");
        dialog().findViewById(R.id.rename_button).performClick();
        assertEquals("PIN: 12345", pinText.getText().toString());
        // The recovered PIN then unlocks and hides the PIN form.
        unlock(later, "12345", "");
        assertEquals(View.GONE, later.findViewById(R.id.PINLayout).getVisibility());
    }
}
