/*
 * Robolectric tests for the browser in MainActivity: history kept as pages finish, bookmarks saved
 * from the bookmark icon, the dialogs that list both, and ad blocking through the app's
 * WebViewClient. visit types an address, fires the search action and calls the client's
 * onPageFinished directly, so a page counts as visited without any network. menu taps an item in
 * the overflow PopupMenu's ListView, and rows reads the dialog's RecyclerView. Two tests call
 * HistoryDatabase, BookmarkDatabase and AdBlocker.isAd directly. setUp resets the static Constants
 * flags, since the ad block test switches isAdBlock on and off.
 */
package com.evmevex.hdvideo.watch.download.videodownloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebResourceResponse;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evmevex.hdvideo.watch.download.videodownloader.AdBlocker.AdBlocker;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.View.WebViewClient;
import com.evmevex.hdvideo.watch.download.videodownloader.database.BookmarkDatabase;
import com.evmevex.hdvideo.watch.download.videodownloader.database.DbItem;
import com.evmevex.hdvideo.watch.download.videodownloader.database.HistoryDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

/** History, bookmarks and the ad blocker, from the browser's menu and its web client. */
@RunWith(RobolectricTestRunner.class)
public class HistoryBookmarksTest {
    private MainActivity main;
    private WebViewClient client;

    @Before
    public void setUp() {
        Constants.isURL = 0;
        Constants.isNight = false;
        Constants.isAdBlock = false;
        Constants.isPrivate = false;
        Constants.isDesktop = false;
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Screens.idleUntil(() -> main.HomeLayout != null, 5000);
        // The client is read back from the shadow of the static webview and cast to the app's own
        // WebViewClient class, which shares the platform's simple name.
        client = (WebViewClient) shadowOf(MainActivity.webview).getWebViewClient();
    }

    /** Types the address in the home search box; the page loads and finishes as in a WebView. */
    private void visit(String url) throws InterruptedException {
        EditText search = main.findViewById(R.id.etSearch);
        search.setText(url);
        // IME_ACTION_SEARCH runs the box's editor action, as pressing search on the keyboard
        // would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        client.onPageFinished(MainActivity.webview, url);
        Thread.sleep(2); // history rows are told apart by their time in millis
    }

    /** Opens the browser's menu (an androidx PopupMenu) and taps the item in its list. */
    private void menu(int item) {
        main.findViewById(R.id.menuMore).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The latest popup window is the PopupMenu, whose content view is a ListView of MenuItem
        // entries.
        ListView list = (ListView) shadowOf(main.getApplication()).getLatestPopupWindow().getContentView();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (((MenuItem) list.getAdapter().getItem(i)).getItemId() == item) {
                // The item is found by its menu id while scanning the adapter, so its position in
                // the menu does not matter.
                list.performItemClick(null, i, item);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The rows the history/bookmarks dialog shows, as their url texts. */
    private static List<String> rows(Dialog dialog) {
        // Idles first so list changes posted to the main looper are applied before the rows are
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView recycler = dialog.findViewById(R.id.HistoryRecycler);
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            urls.add(((TextView) recycler.getChildAt(i).findViewById(R.id.textViewLink)).getText().toString());
        }
        return urls;
    }

    private static void click(Dialog dialog, int row, int id) {
        RecyclerView recycler = dialog.findViewById(R.id.HistoryRecycler);
        recycler.getChildAt(row).findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Clear empties the list and shows the empty view. */
    private static void clearAll(Dialog dialog) {
        dialog.findViewById(R.id.clear).performClick();
        assertEquals(0, rows(dialog).size());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void historyListsVisitedPagesNewestFirstReopensDeletesAndClears() throws Exception {
        // Three visits at least 2 ms apart get three distinct times.
        String a = "http://localhost/a", b = "http://localhost/b", c = "http://localhost/c";
        visit(a);
        visit(b);
        visit(c);
        menu(R.id.history_menu_item);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(View.GONE, dialog.findViewById(R.id.emptyView).getVisibility());
        // Newest first: c, then b, then a.
        assertEquals(List.of(c, b, a), rows(dialog));

        // Deleting row 1 removes b.
        click(dialog, 1, R.id.DeleteList);
        assertEquals(List.of(c, a), rows(dialog));

        // Tapping row 1, now a, loads it in the webview and closes the dialog.
        click(dialog, 1, R.id.clickList);
        assertEquals(a, shadowOf(MainActivity.webview).getLastLoadedUrl());
        assertFalse(dialog.isShowing());

        menu(R.id.history_menu_item);
        dialog = ShadowDialog.getLatestDialog();
        // A fresh dialog still lacks b, so the delete reached the stored history.
        assertEquals(List.of(c, a), rows(dialog));
        clearAll(dialog);
    }

    @Test
    public void bookmarkIconSavesThePageAndBookmarksListOpensDeletesAndClears() throws Exception {
        String page = "http://localhost/video-page";
        visit(page);
        main.findViewById(R.id.AdImg).performClick();
        Dialog add = ShadowDialog.getLatestDialog();
        EditText title = add.findViewById(R.id.title), link = add.findViewById(R.id.link);
        // The add dialog opens filled with the current page's title and url.
        assertEquals(MainActivity.webview.getTitle(), title.getText().toString());
        assertEquals(MainActivity.webview.getUrl(), link.getText().toString());

        link.setText(page);
        // A title of spaces only is refused with the toast.
        title.setText(" ");
        add.findViewById(R.id.Add).performClick();
        assertEquals("Both Fields are required", ShadowToast.getTextOfLatestToast());
        title.setText("My video");
        link.setText("");
        // An empty link saves nothing and keeps the dialog open.
        add.findViewById(R.id.Add).performClick();
        assertTrue(new BookmarkDatabase(main).getHistory().isEmpty());
        assertTrue(add.isShowing());
        link.setText(page);
        add.findViewById(R.id.Add).performClick();
        assertFalse(add.isShowing());

        menu(R.id.show_bookmark_item);
        Dialog list = ShadowDialog.getLatestDialog();
        assertEquals(List.of(page), rows(list));
        RecyclerView recycler = list.findViewById(R.id.HistoryRecycler);
        assertEquals("My video", ((TextView) recycler.getChildAt(0).findViewById(R.id.textView)).getText().toString());
        // Loading about:blank first means the next url check passes only if the tap loaded the
        // bookmark.
        MainActivity.webview.loadUrl("about:blank");
        click(list, 0, R.id.clickList);
        assertEquals(page, shadowOf(MainActivity.webview).getLastLoadedUrl());
        assertFalse(list.isShowing());

        // A second bookmark goes straight into the database; deleting row 0, the saved page,
        // leaves only this one.
        new BookmarkDatabase(main).addItem(new DbItem("http://localhost/other", "Other", "1"));
        menu(R.id.show_bookmark_item);
        list = ShadowDialog.getLatestDialog();
        click(list, 0, R.id.DeleteList);
        assertEquals(List.of("http://localhost/other"), rows(list));
        clearAll(list);

        // An update that raises the schema version drops the bookmark table and makes it anew.
        BookmarkDatabase upgraded = new BookmarkDatabase(main);
        upgraded.onUpgrade(upgraded.getWritableDatabase(), 1, 2);
        upgraded.addItem(new DbItem(page, "My video", "2"));
        // One row after the rebuild: clearAll had emptied the table and only the new item was
        // added.
        assertEquals(1, upgraded.getHistory().size());
    }

    @Test
    public void adBlockFromTheMenuEmptiesAdRequestsOnlyWhileOn() throws Exception {
        String ad = "https://pagead2.googlesyndication.com/pagead/show_ads.js";
        String page = "http://localhost/page.js";
        // The menu item toggles the static isAdBlock flag that the client checks.
        menu(R.id.ad_block);
        assertTrue(Constants.isAdBlock);
        WebResourceResponse blocked = client.shouldInterceptRequest(MainActivity.webview, ad);
        assertNotNull(blocked);
        // A blocked request gets a response whose stream is empty, so read returns -1 at once.
        assertEquals(-1, blocked.getData().read());
        // Null lets the WebView load a non-ad address as usual.
        assertNull(client.shouldInterceptRequest(MainActivity.webview, page));

        menu(R.id.ad_block);
        assertFalse(Constants.isAdBlock);
        // With blocking off, the ad address is no longer intercepted.
        assertNull(client.shouldInterceptRequest(MainActivity.webview, ad));
    }

    @Test
    public void historyKeepsItsOwnRowsNewestFirstAndDeletesOneByItsTime() {
        HistoryDatabase history = new HistoryDatabase(main);
        history.addItem(new DbItem("http://localhost/1", "one", "1700000000001"));
        history.addItem(new DbItem("http://localhost/3", "three", "1700000000003"));
        history.addItem(new DbItem("http://localhost/2", "two", "1700000000002"));
        List<String> times = new ArrayList<>();
        for (DbItem item : history.getHistory()) {
            times.add(item.getTime());
        }
        // Rows come back ordered by time, newest first, not by insert order.
        assertEquals(List.of("1700000000003", "1700000000002", "1700000000001"), times);
        // Bookmarks are stored apart, so history rows never show there.
        assertTrue(new BookmarkDatabase(main).getHistory().isEmpty());

        // The time string is the key: removing "1700000000002" drops the "two" row.
        history.clearOneItems("1700000000002");
        List<DbItem> left = history.getHistory();
        assertEquals(2, left.size());
        assertEquals("http://localhost/3", left.get(0).getUrl());
        assertEquals("http://localhost/1", left.get(1).getUrl());
    }

    @Test
    public void adHostsMatchTheirSubdomainsButNotLookalikes() {
        // The exact host and its subdomains match, also in upper case and with a port.
        assertTrue(AdBlocker.isAd("https://doubleclick.net/"));
        assertTrue(AdBlocker.isAd("https://ad.g.doubleclick.net/pagead/id?x=1"));
        assertTrue(AdBlocker.isAd("HTTPS://Stats.DoubleClick.NET:443/a"));
        // A longer name ending in the host, the host followed by another domain, the host only in
        // path or query, and a non-http address do not match.
        assertFalse(AdBlocker.isAd("https://notdoubleclick.net/"));
        assertFalse(AdBlocker.isAd("https://doubleclick.net.localhost/"));
        assertFalse(AdBlocker.isAd("http://localhost/doubleclick.net?u=https://doubleclick.net"));
        assertFalse(AdBlocker.isAd("about:blank"));
    }
}
