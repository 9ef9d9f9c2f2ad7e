/*
 * Runs the app's main screen inside a tab switcher, where each tab shows one layout holding a home
 * grid of site shortcuts, an in-app browser and a fragment panel for downloads, completed files
 * and settings. Decorator.onShowTab wires every view into static fields and attaches all
 * listeners, so the back handler, the menus and the float-button methods all act on the most
 * recently shown tab's views. A download starts from the floating button or from a pasted link. It
 * is resolved either through the remote format lookup in getVideo or locally in
 * showBottomSheetDialog, and both paths end in saveMyDialog's bottom sheet. Constants.isURL and
 * Constants.isBrowse record which panel is open and steer back navigation and the panel restored
 * when a tab is shown.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.MainActivity;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.TextUtils;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.webkit.WebSettings;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.adsdemo.AdmobAds;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.evmevex.hdvideo.watch.download.videodownloader.BookMark.DialogBookamrk;
import com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels.InstagramVideoDownloader;
import com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels.ModelBase;
import com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels.TikTokVideoDownloader;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.OnSwipeTouchListener;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.TinyDB;
import com.evmevex.hdvideo.watch.download.videodownloader.History.DialogHistory;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.AppRetrofit.RetrofitClient;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui.CompletedFragment;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui.DownloadingFragment;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui.SettingsFragment;
import com.evmevex.hdvideo.watch.download.videodownloader.Modelpat.MainPattModel;
import com.evmevex.hdvideo.watch.download.videodownloader.PopupPack.PopUpBottomAdapter;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit.ME_Two_Activity;
import com.evmevex.hdvideo.watch.download.videodownloader.View.VideoEnabledWebChromeClient;
import com.evmevex.hdvideo.watch.download.videodownloader.View.VideoEnabledWebView;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.MainActivityWA;
import com.evmevex.hdvideo.watch.download.videodownloader.database.BookmarkDatabase;
import com.evmevex.hdvideo.watch.download.videodownloader.database.DbItem;

import de.mrapp.android.tabswitcher.AbstractState;
import de.mrapp.android.tabswitcher.AddTabButtonListener;
import de.mrapp.android.tabswitcher.DragGesture;
import de.mrapp.android.tabswitcher.Layout;
import de.mrapp.android.tabswitcher.PeekAnimation;
import de.mrapp.android.tabswitcher.PullDownGesture;
import de.mrapp.android.tabswitcher.RevealAnimation;
import de.mrapp.android.tabswitcher.StatefulTabSwitcherDecorator;
import de.mrapp.android.tabswitcher.SwipeGesture;
import de.mrapp.android.tabswitcher.Tab;
import de.mrapp.android.tabswitcher.TabPreviewListener;
import de.mrapp.android.tabswitcher.TabSwitcher;
import de.mrapp.android.tabswitcher.TabSwitcherListener;
import de.mrapp.android.util.DisplayUtil;
import de.mrapp.android.util.ThemeUtil;
import de.mrapp.android.util.multithreading.AbstractDataBinder;
import de.mrapp.util.Condition;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements TabSwitcherListener {

    /**
     * These static view references are reassigned each time onShowTab runs. After several tabs
     * have been shown they point at the views of the last one, and every method here that touches
     * them acts on that tab only.
     */
    public static ImageView AdImg = null;
    public static RelativeLayout BrowserLayout = null;
    public static ImageView DownloadBtn = null;
    public static ImageView FrSettings = null;
    public static ImageView HowTo = null;
    public static RelativeLayout NightMoodLayout = null;
    /**
     * Storage permissions requested again, under code 1213, when the user taps Allow in the denial
     * explanation shown by onRequestPermissionsResult.
     */
    private static final String[] PERMISSIONS =
            {android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Bundle key under which createTab stores each tab's view type (index % 3) and from which
     * Decorator.getViewType reads it back.
     */
    private static final String VIEW_TYPE_EXTRA = MainActivity.class.getName() + "::ViewType";
    public static boolean is_insta_on = false;
    /**
     * Replaced with a new list and refilled from the pat.json asset every time onShowTab runs, so
     * entries never pile up across tab shows.
     */
    public static ArrayList<MainPattModel> mainpattarray = new ArrayList<>();
    public static String pattern_mat_string = "1111111";
    public static String site_mat_string = "111111122222";
    public static ImageView TuNext;
    public static ImageView gicon;
    public static ImageView homeMenu;
    public static LinearLayout llContainer;
    public static ImageView mDownloading;
    public static ImageView mFiles;
    public static ImageView mHome;
    public static ImageView mmDownloading;
    public static ImageView mmFiles;
    public static ImageView mmHome;
    public static ImageView mmTabs;
    public static TextView tabCount1;
    public static RelativeLayout topBro;
    public static ImageView voiceSearch;
    public static VideoEnabledWebView webview;
    /**
     * Format string whose %s is replaced by the tab title, giving each tab's saved list items
     * their own bundle key. For a tab titled "Tab 2" the key is the State class name followed by
     * "::Tab 2::AdapterState". Two tabs with the same title would therefore write to and read from
     * the same key.
     */
    private static final String ADAPTER_STATE_EXTRA = State.class.getName() + "::%s::AdapterState";
    private final String TAG = "NativeAds";
    /**
     * The URL that the floating button and the link dialog act on. An empty string means nothing
     * is pending, and the button then shows "Invalid URL".
     */
    String DownloadURL;
    /**
     * Chooses the floating button's download path: the value "volley" sends DownloadURL through
     * getVideo's remote lookup, and any other value builds the choices locally in
     * showBottomSheetDialog.
     */
    String TypeURL = "";
    AlertDialog.Builder builder;
    public Dialog bottomsheetdialog;
    public EditText etBrowserURL;
    public DialogHistory customDialog;
    public DialogBookamrk customDialogB;
    ImageView TuImage;
    boolean isClose = false;

    /**
     * Reset to true on each successful response in getVideo. The first kept mp4 format sets it to
     * false, which limits the list to a single "Music - MP3" entry per response.
     */
    public boolean isMP3 = true;

    RelativeLayout TutorialPage;
    public LinearLayout HomeLayout;
    /**
     * Progress dialog built in onShowTab. It is shown before each getVideo call and dismissed in
     * every branch of getVideo's callbacks, so onShowTab has to have run before a download lookup
     * starts.
     */
    Dialog dialog;
    TinyDB tinyDB;
    /**
     * Set to true by changeColorFloat and to false by changeColorFloatBasic, mirroring whether the
     * floating button was last made active or hidden.
     */
    boolean is_float_condition = true;
    /**
     * Choices shown in the download bottom sheet. getVideo and showBottomSheetDialog clear and
     * refill it, and saveMyDialog reads the sheet title from its first entry.
     */
    public ArrayList<ModelBase> modelBaseArrayList = new ArrayList<>();
    Context mmContext;
    public Animation animRightToLeft;
    public Animation animLeftToRight;
    public TextView textDownloading;
    private final String selectedCountry = "";
    private VideoEnabledWebChromeClient webChromeClient;
    /**
     * Current tutorial page, starting at 1. It runs up to 5 for the "main" tutorial and up to 4
     * for the "twitter" one, moved by the swipe handlers and the next button in onShowTab.
     */
    int tu = 1;
    /**
     * Selects the tutorial image set: "twitter" uses the four twitter images and any other value
     * the five main images. LinkDialog's parameter of the same name shadows this field inside that
     * method.
     */
    String type = "main";

    /**
     * Hides the floating button and replaces the pending URL. The back and home handlers call it
     * with "", which leaves DownloadURL empty so a later tap reports "Invalid URL". TypeURL is
     * left as it was until changeColorFloat sets it again.
     */
    public void changeColorFloatBasic(Context context, String url) {
        DownloadBtn.setVisibility(View.GONE);
        DownloadBtn.setImageResource(R.drawable.app_download2);
        is_float_condition = false;
        mmContext = context;
        DownloadURL = url;
    }

    /**
     * Shows the floating button with a bounce animation and records what a tap on it should
     * download. Passing "volley" as typeURL makes the tap use getVideo; any other value makes it
     * use showBottomSheetDialog.
     */
    public void changeColorFloat(Context context, String url, String typeURL) {
        DownloadBtn.setImageResource(R.drawable.app_download1);
        DownloadBtn.setVisibility(View.VISIBLE);
        DownloadBtn.startAnimation(AnimationUtils.loadAnimation(context, R.anim.bounce));
        is_float_condition = true;
        mmContext = context;
        DownloadURL = url;
        TypeURL = typeURL;

    }

    /**
     * Sends URL to the Retrofit API and returns at once; the result arrives later in onResponse or
     * onFailure. A successful reply is parsed into modelBaseArrayList and handed to saveMyDialog.
     * Every failure path dismisses the progress dialog and shows the same "Failed! Please Try
     * Again" toast.
     */
    public void getVideo(final String URL, final Context context) {
        RetrofitClient.getInstance()
                .getApi()
                .getVideos(URL)
                .enqueue(new Callback<String>() {
                    @Override
                    public void onResponse(Call<String> call, Response<String> response) {
                        // Both an unsuccessful HTTP status and an empty body end in the toast
                        // branches below instead of parsing.
                        if (response.isSuccessful()) {
                            isMP3 = true;
                            if (response.body() != null) {
                                modelBaseArrayList.clear();
                                dialog.dismiss();
                                try {
                                    // The body must be a JSON object with "id", "title",
                                    // "thumbnail", "url" and a "formats" array. getString and
                                    // getJSONArray throw JSONException when a key is missing,
                                    // which jumps to the catch below and shows the failure toast.
                                    JSONObject jsonObject = new JSONObject(response.body());
                                    String id = jsonObject.getString("id");
                                    String title = jsonObject.getString("title");
                                    String thumnail = jsonObject.getString("thumbnail");
                                    String videoUrl = jsonObject.getString("url");
                                    String duration = "";
                                    // "duration" is optional: when it is missing or unreadable the
                                    // entries carry an empty duration instead of failing the whole
                                    // parse.
                                    try {
                                        duration = jsonObject.getString("duration");
                                    } catch (Exception e) {

                                    }
                                    JSONArray formats = jsonObject.getJSONArray("formats");
                                    if (formats != null) {
                                        for (int i = 0; i < formats.length(); i++) {
                                            // Each format object also needs "url", "format_id" and
                                            // "ext". A format missing any of them throws
                                            // JSONException, which ends the parse for all
                                            // remaining formats and shows the failure toast
                                            // instead of the sheet.
                                            JSONObject formatObject = formats.getJSONObject(i);
                                            if (formatObject.getString("url") != null && formatObject.getString("format_id") != null && formatObject.getString("ext") != null) {
                                                ModelBase modelBase = new ModelBase();
                                                modelBase.setVideourl(videoUrl);
                                                modelBase.setId(id);
                                                modelBase.setTitle(title);
                                                modelBase.setDuration(duration);
                                                modelBase.setThumnail(thumnail);
                                                // An empty format url is stored as the text "Null".
                                                // That text contains neither "m3u8" nor "mp4", so
                                                // the filter below drops the entry.
                                                if (formatObject.getString("url") != null && !formatObject.getString("url").isEmpty()) {
                                                    modelBase.setDownurl(formatObject.getString("url"));
                                                } else {
                                                    modelBase.setDownurl("Null");
                                                }
                                                modelBase.setExt(formatObject.getString("ext"));
                                                modelBase.setFormat(formatObject.getString("format_id"));
                                                modelBase.setSize("");
                                                // Only direct links are kept: a url containing
                                                // "m3u8" is skipped, and of the rest only those
                                                // containing "mp4" are added. With format urls
                                                // ".../a.m3u8", ".../b.mp4?x" and ".../c.webm", the
                                                // list ends as the "Music - MP3" entry built from b,
                                                // then b itself.
                                                if (!modelBase.getDownurl().contains("m3u8")) {
                                                    if (modelBase.getDownurl().contains("mp4")) {
                                                        // The first kept format also produces an audio entry
                                                        // placed before it, sharing its download url and ext
                                                        // and labelled "Music - MP3". isMP3 is cleared right
                                                        // away, so later mp4 formats add only their own
                                                        // entry.
                                                        if (isMP3 == true) {
                                                            isMP3 = false;
                                                            ModelBase musicModel = new ModelBase();
                                                            musicModel.setExt(formatObject.getString("ext"));
                                                            musicModel.setFormat("Music - MP3");
                                                            musicModel.setDuration(duration);
                                                            musicModel.setTitle(title);
                                                            musicModel.setDownurl(formatObject.getString("url"));
                                                            musicModel.setThumnail(thumnail);
                                                            musicModel.setVideourl(videoUrl);
                                                            musicModel.setId(id);
                                                            musicModel.setSize("");
                                                            modelBaseArrayList.add(musicModel);
                                                        }

                                                        modelBaseArrayList.add(modelBase);
                                                    }

                                                }

                                            }
                                        }
                                    }

                                    // When no format passes the filter, the list is empty and
                                    // saveMyDialog still opens the sheet, with no rows and a blank
                                    // title.
                                    saveMyDialog(modelBaseArrayList, context);

                                } catch (JSONException e) {
                                    dialog.dismiss();
                                    Toast.makeText(context, "Failed! Please Try Again", Toast.LENGTH_SHORT).show();
                                    e.printStackTrace();
                                }


                            } else {
                                dialog.dismiss();
                                Toast.makeText(context, "Failed! Please Try Again", Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            dialog.dismiss();
                            Toast.makeText(context, "Failed! Please Try Again", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<String> call, Throwable t) {
                        // Reached on network errors or when the reply cannot be converted to a
                        // String; no entries are built.
                        dialog.dismiss();
                        Toast.makeText(context, "Failed! Please Try Again", Toast.LENGTH_SHORT).show();
                    }
                });

    }

    /**
     * Builds the download choices locally, without a network lookup, and opens the same sheet as
     * getVideo. downloadURL becomes the entry's download link and id, and videoUrl supplies the
     * title and the "instagram" / "fna.fbcdn" test below.
     */
    public void showBottomSheetDialog(String downloadURL, Context context, String videoUrl) {
        modelBaseArrayList.clear();
        // guessFileName takes the name from the URL's last path segment, so ".../v/clip.mp4" gives
        // "clip.mp4". When it cannot infer an extension it falls back to ".bin", and the title
        // then becomes the current time in milliseconds instead.
        String mTitle = URLUtil.guessFileName(videoUrl, null, null);
        if (mTitle.endsWith(".bin")) {
            mTitle = String.valueOf(System.currentTimeMillis());
        }
        // An audio entry comes first unless videoUrl contains "fna.fbcdn" without also containing
        // "instagram". So ".../x.fna.fbcdn.net/v.mp4" gets only the mp4 entry, while any URL
        // lacking "fna.fbcdn" gets both.
        if (videoUrl.contains("instagram") || !videoUrl.contains("fna.fbcdn")) {
            ModelBase musicModel = new ModelBase();
            musicModel.setExt("mp4");
            musicModel.setFormat("Music - MP3");
            // Duration and size are filled with the text "null" here, since nothing local supplies
            // them; getVideo uses "" for the same fields.
            musicModel.setDuration("null");
            musicModel.setTitle(mTitle);
            musicModel.setDownurl(downloadURL);
            musicModel.setThumnail("");
            musicModel.setVideourl(videoUrl);
            musicModel.setId(downloadURL);
            musicModel.setSize("null");
            modelBaseArrayList.add(musicModel);

        }

        ModelBase modelBase = new ModelBase();
        modelBase.setExt("mp4");
        modelBase.setFormat("mp4");
        modelBase.setDuration("null");
        modelBase.setTitle(mTitle);
        modelBase.setDownurl(downloadURL);
        modelBase.setThumnail("");
        modelBase.setVideourl(videoUrl);
        modelBase.setId(downloadURL);
        modelBase.setSize("null");
        modelBaseArrayList.add(modelBase);

        saveMyDialog(modelBaseArrayList, context);
    }

    /**
     * Opens the download sheet listing modelBases; the rows themselves come from
     * PopUpBottomAdapter. The storage permission request is only fired off here: the sheet opens
     * at once whatever the user later answers, and the answer arrives in
     * onRequestPermissionsResult under code 1213.
     */
    public void saveMyDialog(ArrayList<ModelBase> modelBases, Context context) {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1213);
        }
        // The sheet and its adapter inflate through this wrapper, so they always get AppTheme
        // whatever theme the passed context carries.
        ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.AppTheme);
        bottomsheetdialog = new BottomSheetDialog(ctw);
        // FEATURE_NO_TITLE has to be requested before setContentView, or the window throws.
        bottomsheetdialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        try {
            // If inflating the layout throws, the error is only logged and the method continues.
            bottomsheetdialog.setContentView(R.layout.topsheet_down_popup);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Both calls make the window background transparent, so only the layout's own background
        // and shape show around the sheet.
        bottomsheetdialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        bottomsheetdialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        RecyclerView mRecyclerView = bottomsheetdialog.findViewById(R.id.rec_bottomsheet);
        PopUpBottomAdapter adapter = new PopUpBottomAdapter(ctw, modelBases);
        // A grid with one column lays the choices out as a single vertical list.
        mRecyclerView.setLayoutManager(new GridLayoutManager(ctw, 1));
        Log.i("adap", " set ");

        LinearLayout nightMoodLayout = bottomsheetdialog.findViewById(R.id.NightMoodLayout);
        // In night mode the sheet's root takes a tinted background; otherwise it is plain white.
        if (Constants.isNight == true) {
            nightMoodLayout.setBackgroundColor(Color.parseColor("#44CC8E00"));
        } else {
            nightMoodLayout.setBackgroundColor(Color.parseColor("#FFFFFF"));
        }
        mRecyclerView.setAdapter(adapter);
        txt_pop_up_title = bottomsheetdialog.findViewById(R.id.txt_pop_up_title);
        // The title is read from the field modelBaseArrayList, not from the modelBases parameter,
        // so callers pass that same list. An empty list leaves the title blank.
        txt_pop_up_title.setText(modelBaseArrayList.isEmpty() ? "" : modelBaseArrayList.get(0).getTitle());
        bottomsheetdialog.show();

    }

    /**
     * Shows the paste-link dialog for a site type: "twitter" and "tiktok" hide the Browse button
     * and the OR text, while "facebook" and "instagram" relabel Browse. Any other value keeps the
     * layout's defaults. The type parameter shadows the tutorial field of the same name, so both
     * listeners below read the parameter.
     */
    public void LinkDialog(String type) {
        final AlertDialog dailog = new AlertDialog.Builder(this).create();
        @SuppressLint("InflateParams") View view = LayoutInflater.from(this).inflate(R.layout.link_down_popup, null);
        dailog.setView(view);
        @SuppressLint("CutPasteId") ImageView LinkImage = view.findViewById(R.id.LinkImage);
        Button Browse = view.findViewById(R.id.Browse);
        TextView ORtext = view.findViewById(R.id.ORtext);

        // This is a local overlay inside the dialog layout, distinct from the static
        // NightMoodLayout of the tab view.
        RelativeLayout NightMoodLayout = view.findViewById(R.id.NightMoodLayout);
        if (Constants.isNight == true) {
            NightMoodLayout.setVisibility(View.VISIBLE);
        } else {
            NightMoodLayout.setVisibility(View.GONE);
        }

        if (TextUtils.equals(type, "twitter")) {
            Browse.setVisibility(View.GONE);
            ORtext.setVisibility(View.GONE);
            LinkImage.setImageDrawable(getResources().getDrawable(R.drawable.twitter_icon));
        } else if (TextUtils.equals(type, "tiktok")) {
            Browse.setVisibility(View.GONE);
            ORtext.setVisibility(View.GONE);
            LinkImage.setImageDrawable(getResources().getDrawable(R.drawable.tiktok_icon));
        } else if (TextUtils.equals(type, "facebook")) {
            Browse.setText("Browse Facebook");
            LinkImage.setImageDrawable(getResources().getDrawable(R.drawable.facebook_icon));
        } else if (TextUtils.equals(type, "instagram")) {
            Browse.setText("Browse Instagram");
            LinkImage.setImageDrawable(getResources().getDrawable(R.drawable.instagram_icon));
        }
        final EditText LinkPaste = view.findViewById(R.id.LinkPaste);
        Browse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.equals(type, "twitter")) {
                    webview.onResume();
                    webview.loadUrl("https://twitter.com/home");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://twitter.com/home");
                } else if (TextUtils.equals(type, "facebook")) {
                    webview.onResume();
                    webview.loadUrl("https://www.facebook.com/");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://www.facebook.com/");
                } else if (TextUtils.equals(type, "instagram")) {
                    webview.onResume();
                    webview.loadUrl("https://www.instagram.com/");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://www.instagram.com/");
                }

                dailog.dismiss();


            }
        });
        view.findViewById(R.id.LinkDownload).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = clipboard.getPrimaryClip();
                    // getPrimaryClip returns null when the clipboard is empty.
                    CharSequence text = clip == null ? null : clip.getItemAt(0).getText();
                    if (text == null) {
                        Toast.makeText(MainActivity.this, "Cope Text First", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    LinkPaste.setText(text.toString());
                    String videoUrl = LinkPaste.getText().toString();
                    // Reached when the clipboard holds an empty string; the dialog stays open so
                    // the user can copy a link and tap again.
                    if (TextUtils.equals(videoUrl, "")) {
                        Toast.makeText(MainActivity.this, "Please Paste URL First", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    dailog.dismiss();
                    DownloadURL = videoUrl;
                    // The "instagram" and "tiktok" types use their own downloader classes, which
                    // are given this activity and the link. Every other type goes through
                    // getVideo.
                    if (TextUtils.equals(type, "instagram")) {
                        new InstagramVideoDownloader(MainActivity.this, videoUrl).DownloadVideo();
                    } else if (TextUtils.equals(type, "tiktok")) {
                        new TikTokVideoDownloader(MainActivity.this, videoUrl).DownloadVideo();
                    } else // its all or twitter
                    {
                        // This match is case-sensitive, while the floating button lowercases its
                        // URL before testing for "youtube".
                        if (DownloadURL.contains("youtu.be") || DownloadURL.contains("youtube")) {
                            Toast.makeText(MainActivity.this, "Downloading From Youtube is prohibited", Toast.LENGTH_SHORT).show();
                        } else {
                            // The progress dialog field, not this link dialog, is shown here, and
                            // getVideo's callbacks dismiss it.
                            dialog.show();
                            getVideo(DownloadURL, MainActivity.this);
                        }
                    }

                } catch (Exception e) {

                }
            }
        });

        dailog.show();

    }


    /**
     * Reads the whole pat.json asset into one UTF-8 string. It assumes available() reports the
     * full length and that one read fills the buffer. On IOException it returns null; the
     * JSONArray constructor in onShowTab then throws, and that catch leaves mainpattarray empty.
     */
    public String loadJSONFromAsset() {
        String json = null;
        try {
            InputStream is = getAssets().open("pat.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            json = new String(buffer, StandardCharsets.UTF_8);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Rebound by saveMyDialog each time a sheet opens, so it always refers to the title view of
     * the newest sheet.
     */
    TextView txt_pop_up_title;

    /**
     * Opens a dialog prefilled with the current page's title and URL. Saving needs both fields
     * non-empty after trimming. The entry is stored with the current time in milliseconds as its
     * third value.
     */
    private void addBookmarkDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View mainview = LayoutInflater.from(this).inflate(R.layout.bookmark_dialog, null);
        dialog.setView(mainview);
        final EditText edtTitle = mainview.findViewById(R.id.title);
        final EditText edtLink = mainview.findViewById(R.id.link);
        edtTitle.setText(webview.getTitle());
        edtLink.setText(webview.getUrl());
        mainview.findViewById(R.id.Add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String title = edtTitle.getText().toString().trim();
                String link = edtLink.getText().toString().trim();
                if (TextUtils.equals(title, "") || TextUtils.equals(link, "")) {
                    Toast.makeText(MainActivity.this, "Both Fields are required", Toast.LENGTH_SHORT).show();
                } else {
                    // A new BookmarkDatabase is created for each save.
                    new BookmarkDatabase(MainActivity.this).addItem(new DbItem(link, title, String.valueOf(System.currentTimeMillis())));
                    Toast.makeText(MainActivity.this, "Added TO Bookmarks", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
            }
        });
        dialog.show();
    }

    /**
     * Dims only this activity's window: screenBrightness 0.05f asks for about 5% of full
     * brightness, overriding the system setting while the window is shown. The tinted overlay is
     * shown as well.
     */
    public void nightOn() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.screenBrightness = 0.05f;
        getWindow().setAttributes(layoutParams);
        NightMoodLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Hides the overlay only. The brightness set by nightOn is a window attribute and stays until
     * the window goes away.
     */
    public void nightOff() {
        NightMoodLayout.setVisibility(View.GONE);
    }

    /**
     * Finishes and restarts this activity. The new window starts without nightOn's brightness
     * override unless onShowTab applies night mode again.
     */
    public void nightOffClick() {
        finish();
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
    }

    /**
     * Handles back in priority order: close the tutorial overlay, then close the settings panel,
     * and then act by web history and by which layout is showing. When the home layout is visible,
     * back always leaves for ME_Two_Activity and clears the task, so this activity is not returned
     * to.
     */
    @Override
    public void onBackPressed() {
        if (TutorialPage.getVisibility() == View.VISIBLE) {
            TutorialPage.setVisibility(View.GONE);
            return;
        }
        // Re-enables the tabs button on every back press past the tutorial check.
        mmTabs.setEnabled(true);

        // isURL 4 is set when the settings panel was opened with FrSettings. Closing it returns to
        // home and resets the bottom bar icons to the home selection.
        if (Constants.isURL == 4 && llContainer.getVisibility() == View.VISIBLE) {
            llContainer.setVisibility(View.GONE);
            HomeLayout.setVisibility(View.VISIBLE);
            mHome.setImageResource(R.drawable.home_select);
            mDownloading.setImageResource(R.drawable.inprogress_normal);
            mFiles.setImageResource(R.drawable.downloaded_normal);
            Constants.isURL = 0;
        } else {
            // With page history, the fragment panel is checked before the browser. A visible panel
            // over the browser is closed so the page shows again (isURL 1); a panel with the
            // browser hidden returns to home. Only when no panel is open does back go to the
            // previous page.
            if (webview.canGoBack()) {
                if (HomeLayout.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, ME_Two_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (llContainer.getVisibility() != View.VISIBLE) {
                    webview.goBack();
                } else if (BrowserLayout.getVisibility() == View.VISIBLE) {
                    llContainer.setVisibility(View.GONE);
                    webview.onResume();
                    Constants.isURL = 1;
                } else {
                    webview.onPause();
                    HomeLayout.setVisibility(View.VISIBLE);
                    mHome.setImageResource(R.drawable.home_select);
                    mDownloading.setImageResource(R.drawable.inprogress_normal);
                    mFiles.setImageResource(R.drawable.downloaded_normal);
                    Constants.isBrowse = false;
                    changeColorFloatBasic(this, "");
                    llContainer.setVisibility(View.GONE);
                    Constants.isURL = 0;
                }

            } else {

                // Without page history the same panel rules apply. The browser on its own then
                // returns to home and pauses the web view, instead of going back a page.
                if (HomeLayout.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, ME_Two_Activity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                } else if (llContainer.getVisibility() == View.VISIBLE) {
                    if (BrowserLayout.getVisibility() == View.VISIBLE) {
                        llContainer.setVisibility(View.GONE);
                        webview.onResume();
                        Constants.isURL = 1;
                    } else {
                        HomeLayout.setVisibility(View.VISIBLE);
                        Constants.isBrowse = false;
                        mHome.setImageResource(R.drawable.home_select);
                        mDownloading.setImageResource(R.drawable.inprogress_normal);
                        mFiles.setImageResource(R.drawable.downloaded_normal);
                        changeColorFloatBasic(this, "");
                        llContainer.setVisibility(View.GONE);
                        Constants.isURL = 0;
                    }


                } else if (BrowserLayout.getVisibility() == View.VISIBLE) {
                    HomeLayout.setVisibility(View.VISIBLE);
                    mHome.setImageResource(R.drawable.home_select);
                    mDownloading.setImageResource(R.drawable.inprogress_normal);
                    mFiles.setImageResource(R.drawable.downloaded_normal);
                    Constants.isBrowse = false;
                    changeColorFloatBasic(this, "");
                    BrowserLayout.setVisibility(View.GONE);
                    Constants.isURL = 0;
                    webview.goBack();
                    webview.onPause();
                }

            }
        }


    }

    /**
     * Switches the web view between desktop and mobile layout and reloads the page. Desktop mode
     * swaps the first parenthesised part of the user agent for "(X11; Linux x86_64)": "Mozilla/5.0
     * (Linux; Android 10; X) AppleWebKit/..." becomes "Mozilla/5.0 (X11; Linux x86_64)
     * AppleWebKit/...".
     */
    public void setDesktopMode(VideoEnabledWebView webView, boolean enabled) {
        String newUserAgent = webView.getSettings().getUserAgentString();
        if (enabled) {
            try {
                String ua = webView.getSettings().getUserAgentString();
                // Takes the text from the first "(" through the first ")". If the user agent has
                // no "(", indexOf returns -1 and substring throws. The catch then leaves the user
                // agent unchanged, while the wide viewport and overview settings below are still
                // applied.
                String androidOSString = webView.getSettings().getUserAgentString().substring(ua.indexOf("("), ua.indexOf(")") + 1);
                newUserAgent = webView.getSettings().getUserAgentString().replace(androidOSString, "(X11; Linux x86_64)");
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // null restores the default user agent
            newUserAgent = null;
        }
        webView.getSettings().setUserAgentString(newUserAgent);
        // Wide viewport and overview mode make the page lay out at desktop width and zoom out to
        // fit; turning desktop mode off clears both.
        webView.getSettings().setUseWideViewPort(enabled);
        webView.getSettings().setLoadWithOverviewMode(enabled);
        webView.reload();
    }

    @Override
    public final void onSwitcherShown(final TabSwitcher tabSwitcher) {
    }

    /**
     * Dismisses any pending undo snackbar when the switcher closes, so undo is offered only while
     * tabs are in view.
     */
    @Override
    public final void onSwitcherHidden(final TabSwitcher tabSwitcher) {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    @Override
    public final void onSelectionChanged(final TabSwitcher tabSwitcher, final int selectedTabIndex,
                                         @Nullable final Tab selectedTab) {
    }

    /**
     * The toolbar menu resource depends on the tab count (see inflateMenu), so it is re-inflated
     * and the switcher button re-attached after each add.
     */
    @Override
    public final void onTabAdded(@NonNull final TabSwitcher tabSwitcher, final int index, @NonNull final Tab tab,
                                 @Nullable final de.mrapp.android.tabswitcher.Animation animation) {
        inflateMenu();
        TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
    }

    /**
     * Removing the last tab finishes the activity. Otherwise an undo snackbar names the removed
     * tab, and the menu is rebuilt for the new count.
     */
    @Override
    public final void onTabRemoved(@NonNull final TabSwitcher tabSwitcher, final int index, @NonNull final Tab tab,
                                   @Nullable final de.mrapp.android.tabswitcher.Animation animation) {
        if (tabSwitcher.getCount() == 0) {
            finish();
        } else {
            showUndoSnackbar(getString(R.string.removed_tab_snackbar, tab.getTitle()), index, tab);
            inflateMenu();
            TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
        }
    }

    @Override
    public final void onAllTabsRemoved(@NonNull final TabSwitcher tabSwitcher, @NonNull final Tab[] tabs,
                                       @Nullable final de.mrapp.android.tabswitcher.Animation animation) {
        finish();
    }

    /**
     * Lets the user pick the search engine used for plain-text queries. The stored "searchEngine"
     * value 2 marks the second choice; any other value, including none saved yet, is treated as
     * the first. Picking one also updates the gicon icon, and the dialog is hidden instead of
     * dismissed.
     */
    private void openSearchDialog() {
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        View searchDialog = LayoutInflater.from(this).inflate(R.layout.search_dialog, null);
        dialog.setView(searchDialog);
        ImageView bingTick = searchDialog.findViewById(R.id.bingTick);
        ImageView googleTick = searchDialog.findViewById(R.id.googleTick);
        RelativeLayout NightMoodLayout = searchDialog.findViewById(R.id.NightMoodLayout);
        if (Constants.isNight == true) {
            NightMoodLayout.setVisibility(View.VISIBLE);
        } else {
            NightMoodLayout.setVisibility(View.GONE);
        }

        if (tinyDB.getInt("searchEngine") == 2) {
            bingTick.setImageResource(R.drawable.ic_check_black_24dp);
        } else {
            googleTick.setImageResource(R.drawable.ic_check_black_24dp);
        }
        searchDialog.findViewById(R.id.Bing).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gicon.setImageResource(R.drawable.bing);
                tinyDB.putInt("searchEngine", 2);
                dialog.hide();
            }
        });
        searchDialog.findViewById(R.id.Google).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gicon.setImageResource(R.drawable.google_search_icon);
                tinyDB.putInt("searchEngine", 1);
                dialog.hide();
            }
        });
        dialog.show();
    }

    /**
     * Request code 0 is the voice search started from voiceSearch; other codes, such as 3 from the
     * wallet screen, pass straight to super. The first recognized phrase is routed like typed
     * input and the browser is shown.
     */
    @Override
    public void onActivityResult(int request_code, int result_code, Intent i) {
        if (request_code == 0 && result_code == RESULT_OK) {
            ArrayList<String> list = i
                    .getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Takes the top recognition result and assumes the results list is not empty.
            String query = list.get(0);
            webview.onResume();
            if (!query.contains("http") && !query.contains("https")) {
                if (query.contains("www.") && query.contains(".com")) {
                    webview.loadUrl("https://" + query);
                    etBrowserURL.setText("https://" + query);
                } else if (query.contains(".com")) {
                    webview.loadUrl("https://www." + query);
                    etBrowserURL.setText("https://www." + query);
                } else {
                    if (tinyDB.getInt("searchEngine") == 2) {
                        // The query is URL-encoded for loading, but the address bar shows it
                        // unencoded.
                        webview.loadUrl("https://www.bing.com/search?q=" + Uri.encode(query));
                        etBrowserURL.setText("https://www.bing.com/search?q=" + query);
                    } else {
                        webview.loadUrl("https://www.google.com/search?q=" + Uri.encode(query));
                        etBrowserURL.setText("https://www.google.com/search?q=" + query);
                    }

                }

            } else {
                webview.loadUrl(query);
                etBrowserURL.setText(query);

            }
            BrowserLayout.setVisibility(View.VISIBLE);
            HomeLayout.setVisibility(View.GONE);

        }
        super.onActivityResult(request_code, result_code, i);
    }

    /**
     * Handles the answer to storage requests made with code 1213 by onCreate and saveMyDialog. On
     * denial it explains why storage is needed. "Allow" asks again with the same code, so the
     * explanation can come back after every further denial. "No" stores "show" as "No", which
     * stops onCreate from asking at startup, though saveMyDialog still asks before each download
     * sheet.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case 1213:
                // An empty grantResults array, as when the request is interrupted, is treated as a
                // denial.
                if (!(grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    AlertDialog dialog = new AlertDialog.Builder(MainActivity.this)
                            .setTitle("Allow Permission")
                            .setMessage("Need Storage Access for saving the video.")
                            .setPositiveButton("Allow", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    // Runtime permission requests exist only from Android M
                                    // onward; on older versions the Allow button does nothing.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        requestPermissions(PERMISSIONS, 1213);
                                    }
                                }
                            })
                            .setNegativeButton("No", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    tinyDB.putString("show", "No");
                                }
                            }).show();

                    // getButton returns the buttons only once the dialog is shown, so the
                    // colouring has to come after show().
                    dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                    dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);

                }
                break;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds the tab switcher and adds the first tab. All of the screen's views and listeners are
     * wired later, in Decorator.onShowTab, when a tab is displayed. The data binder and decorator
     * are created before setDecorator and addTab, which use them.
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Hides the status bar for the whole window. Fullscreen video later only adds flags and
        // hides nothing extra.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        dataBinder = new DataBinder(this);

        decorator = new Decorator();

        tabSwitcher = (TabSwitcher) findViewById(R.id.tab_switcher);
        // Passing false keeps a removed tab's saved state, so undoing a removal can restore it.
        // The snackbar callback clears it once undo is no longer possible.
        tabSwitcher.clearSavedStatesWhenRemovingTabs(false);
        ViewCompat.setOnApplyWindowInsetsListener(tabSwitcher, createWindowInsetsListener());
        tabSwitcher.setDecorator(decorator);
        tabSwitcher.addListener(this);
        tabSwitcher.showToolbars(true);
        // The first tab is created with index 0, so its view type is 0 % 3 = 0.
        tabSwitcher.addTab(createTab(0));
        tabSwitcher.showAddTabButton(createAddTabButtonListener());
        tabSwitcher.setToolbarNavigationIcon(R.drawable.ic_plus_24dp, createAddTabListener());
        TabSwitcher.setupWithMenu(tabSwitcher, createTabSwitcherButtonListener());
        inflateMenu();
        tinyDB = new TinyDB(this);
        String value = tinyDB.getString("show");
        // Storage access is requested at startup unless the user chose "No" in the permission
        // explanation; the request is skipped when write access is already granted.
        if (!TextUtils.equals(value, "No")) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1213);
            }
        }
    }

    /**
     * Builds list adapters for tabs off the main thread. The binder keeps only the application
     * context, so this static class holds no reference to the activity.
     */
    public static class DataBinder extends AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> {

        public DataBinder(final Context context) {
            super(context.getApplicationContext());
        }

        @Override
        public ArrayAdapter<String> doInBackground(final Tab tab, final Void... params) {
            // Makes ten rows titled after the tab: a tab titled "Tab 1" gets "Tab 1, item 1"
            // through "Tab 1, item 10". The one-second sleep runs on the background thread, so
            // loading takes at least that long.
            String[] array = new String[10];

            for (int i = 0; i < array.length; i++) {
                array[i] = String.format(Locale.getDefault(), "%s, item %d", tab.getTitle(), i + 1);
            }

            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // Do nothing
            }

            return new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, array);
        }

        @Override
        public void onPostExecute(final ListView listView, final ArrayAdapter<String> adapter, final long duration,
                                  final Void... params) {
            // A null adapter leaves the list view unchanged.
            if (adapter != null) {
                listView.setAdapter(adapter);
            }
        }

    }

    /**
     * Per-tab state that caches the loaded adapter and, as a preview listener, delays tab previews
     * until it is loaded. loadItems starts one load through the shared dataBinder; onFinished
     * stores the result and unregisters itself. The items can be saved to and restored from a
     * bundle under a key built from the tab title.
     */
    public class State extends AbstractState implements AbstractDataBinder.Listener<ArrayAdapter<String>, Tab, ListView, Void>, TabPreviewListener {

        private ArrayAdapter<String> adapter;

        State(final Tab tab) {
            super(tab);
        }

        /**
         * Starts a load only when nothing is cached. It registers this state as a listener first,
         * so onFinished can receive the result. When an adapter is cached, it is only re-attached
         * if the list view holds a different one.
         */
        public void loadItems(final ListView listView) {
            Condition.INSTANCE.ensureNotNull(listView, "The list view may not be null");
            if (adapter == null) {
                dataBinder.addListener(this);
                dataBinder.load(getTab(), listView);
            } else if (listView.getAdapter() != adapter) {
                listView.setAdapter(adapter);
            }
        }

        /**
         * Returning false holds back the preview of this state's own tab until its adapter has
         * loaded; any other tab may always be previewed.
         */
        @Override
        public boolean onLoadTabPreview(final TabSwitcher tabSwitcher, final Tab tab) {
            return !getTab().equals(tab) || adapter != null;
        }

        @Override
        public boolean onLoadData(
                final AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> dataBinder1,
                final Tab tab, final Void... params) {
            return true;
        }

        /**
         * The binder is shared by all tabs, so results for other tabs are ignored. Once this tab's
         * data arrives, the listener is removed so later loads no longer reach this state.
         */
        @Override
        public void onFinished(final AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> dataBinder1,
                               final Tab tab, final ArrayAdapter<String> data, final ListView view, final Void... params) {
            if (getTab().equals(tab)) {
                view.setAdapter(data);
                adapter = data;
                dataBinder1.removeListener(this);
            }
        }

        @Override
        public void onCanceled(final AbstractDataBinder<ArrayAdapter<String>, Tab, ListView, Void> dataBinder) {
            // Do nothing
        }

        /**
         * Saves only when the adapter exists and has rows, copying the items into a string array
         * under this tab's title key.
         */
        @Override
        public final void saveInstanceState(final Bundle outState) {
            if (adapter != null && !adapter.isEmpty()) {
                int count = adapter.getCount();
                String[] array = new String[count];

                for (int i = 0; i < count; i++) {
                    array[i] = adapter.getItem(i);
                }

                outState.putStringArray(String.format(ADAPTER_STATE_EXTRA, getTab().getTitle()), array);
            }
        }

        /**
         * Rebuilds the adapter from the saved array when one exists and is non-empty. loadItems
         * then attaches it without starting a background load.
         */
        @Override
        public void restoreInstanceState(final Bundle savedInstanceState) {
            if (savedInstanceState != null) {
                String[] array =
                        savedInstanceState.getStringArray(String.format(ADAPTER_STATE_EXTRA, getTab().getTitle()));

                if (array != null && array.length > 0) {
                    adapter = new ArrayAdapter<>(MainActivity.this, android.R.layout.simple_list_item_1, array);
                }
            }
        }

    }

    private View.OnClickListener createTabSwitcherButtonListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                tabSwitcher.toggleSwitcherVisibility();
            }

        };
    }

    /**
     * New tabs are inserted at position 0 and titled by the current count: with three tabs,
     * createTab(3) yields the title for 4 and view type 3 % 3 = 0.
     */
    private AddTabButtonListener createAddTabButtonListener() {
        return new AddTabButtonListener() {

            @Override
            public void onAddTab(@NonNull final TabSwitcher tabSwitcher) {
                int count = tabSwitcher.getCount();
                tabSwitcher.addTab(createTab(count), 0);
            }

        };
    }

    /**
     * Same as the add-tab button, but the new tab reveals outward from the toolbar's navigation
     * icon.
     */
    private View.OnClickListener createAddTabListener() {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                int count = tabSwitcher.getCount();
                tabSwitcher.addTab(createTab(count), 0, createRevealAnimation());
            }

        };
    }

    /**
     * Handles the switcher toolbar menu. A tab is added with a reveal animation while the switcher
     * is open, or a peek animation while a single tab is shown. Clearing removes every tab, which
     * ends in onAllTabsRemoved finishing the activity.
     */
    private Toolbar.OnMenuItemClickListener createToolbarMenuListener() {
        return new Toolbar.OnMenuItemClickListener() {

            @Override
            public boolean onMenuItemClick(final MenuItem item) {
                switch (item.getItemId()) {
                    case R.id.add_tab_menu_item:
                        int count = tabSwitcher.getCount();
                        Tab tab = createTab(count);

                        if (tabSwitcher.isSwitcherShown()) {
                            tabSwitcher.addTab(tab, 0, createRevealAnimation());
                        } else {
                            tabSwitcher.addTab(tab, 0, createPeekAnimation());
                        }

                        return true;
                    case R.id.clear_tabs_menu_item:
                        tabSwitcher.clear();
                        return true;
                    default:
                        return false;
                }
            }

        };
    }

    /**
     * Pads the switcher by the system insets and limits tab swipe and pull-down gestures to an
     * action-bar-high strip starting below the top inset. On tablets the strip starts below the
     * tab container as well. Each time insets are applied, another pair of gestures is added.
     */
    private OnApplyWindowInsetsListener createWindowInsetsListener() {
        return new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(final View v, final WindowInsetsCompat insets) {
                int left = insets.getSystemWindowInsetLeft();
                int top = insets.getSystemWindowInsetTop();
                int right = insets.getSystemWindowInsetRight();
                int bottom = insets.getSystemWindowInsetBottom();
                tabSwitcher.setPadding(left, top, right, bottom);
                float swipeAreaTop = tabSwitcher.getLayout() == Layout.TABLET ?
                        top + getResources().getDimensionPixelSize(R.dimen.tablet_tab_container_height) :
                        top;
                RectF touchableArea =
                        new RectF(left, swipeAreaTop, DisplayUtil.getDisplayWidth(MainActivity.this) - right,
                                swipeAreaTop + ThemeUtil.getDimensionPixelSize(MainActivity.this, R.attr.actionBarSize));
                DragGesture swipeDragGesture =
                        new SwipeGesture.Builder().setTouchableArea(touchableArea).create();
                tabSwitcher.addDragGesture(swipeDragGesture);
                DragGesture pullDownDragGesture =
                        new PullDownGesture.Builder().setTouchableArea(touchableArea).create();
                tabSwitcher.addDragGesture(pullDownDragGesture);
                return insets;
            }
        };
    }


    private Decorator decorator;

    private Snackbar snackbar;

    private TabSwitcher tabSwitcher;

    private DataBinder dataBinder;

    /**
     * Titles the tab with index + 1 and stores index % 3 as its view type: index 4 gives the title
     * for 5 and view type 1.
     */
    private Tab createTab(final int index) {
        Tab tab = new Tab(getString(R.string.tab_title, index + 1));
        Bundle parameters = new Bundle();
        parameters.putInt(VIEW_TYPE_EXTRA, index % 3);
        tab.setParameters(parameters);
        return tab;
    }

    /**
     * The switcher menu is used while any tab exists; with none, the plain "tab" menu is inflated.
     */
    private void inflateMenu() {
        int menuResource = tabSwitcher.getCount() > 0 ? R.menu.tab_switcher : R.menu.tab;
        tabSwitcher.inflateToolbarMenu(menuResource, createToolbarMenuListener());
    }

    /**
     * Builds the reveal animation centred on the toolbar's navigation icon; when no icon is found,
     * it starts from the top-left corner (0, 0).
     */
    private de.mrapp.android.tabswitcher.Animation createRevealAnimation() {
        float x = 0;
        float y = 0;
        View anchor = getNavigationMenuItem();

        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationInWindow(location);
            y = location[1] + anchor.getHeight() / 2f;
            x = location[0] + anchor.getWidth() / 2f;
        }

        return new RevealAnimation.Builder().setX(x).setY(y).create();
    }

    private de.mrapp.android.tabswitcher.Animation createPeekAnimation() {
        float x = tabSwitcher.getWidth() / 2f;
        return new PeekAnimation.Builder().setX(x).create();
    }

    /**
     * When the switcher has two toolbars, the second is searched; otherwise the first. The first
     * ImageButton child found is taken as the navigation icon, and null is returned when there is
     * none.
     */
    private View getNavigationMenuItem() {
        Toolbar[] toolbars = tabSwitcher.getToolbars();

        if (toolbars != null) {
            Toolbar toolbar = toolbars.length > 1 ? toolbars[1] : toolbars[0];
            int count = toolbar.getChildCount();

            for (int i = 0; i < count; i++) {
                View view = toolbar.getChildAt(i);

                if (view instanceof ImageButton) {
                    return view;
                }
            }
        }

        return null;
    }

    /**
     * Shows a long snackbar with an undo action. The stored reference lets onSwitcherHidden
     * dismiss it early.
     */
    private void showUndoSnackbar(final CharSequence text, final int index, final Tab... tabs) {
        snackbar = Snackbar.make(tabSwitcher, text, Snackbar.LENGTH_LONG);
        snackbar.setActionTextColor(ContextCompat.getColor(this, R.color.snackbar_action_text_color));
        snackbar.setAction(R.string.undo, createUndoSnackbarListener(snackbar, index, tabs));
        snackbar.addCallback(createUndoSnackbarCallback(tabs));
        snackbar.show();
    }

    private BaseTransientBottomBar.BaseCallback<Snackbar> createUndoSnackbarCallback(final Tab... tabs) {
        return new BaseTransientBottomBar.BaseCallback<Snackbar>() {

            @Override
            public void onDismissed(final Snackbar snackbar, final int event) {
                // Any dismissal other than tapping undo, such as a timeout, a swipe or closing the
                // switcher, makes removal final. The tabs' saved state in the switcher and the
                // decorator is then cleared.
                if (event != BaseTransientBottomBar.BaseCallback.DISMISS_EVENT_ACTION) {
                    for (Tab tab : tabs) {
                        tabSwitcher.clearSavedState(tab);
                        decorator.clearState(tab);
                    }
                }
            }

        };
    }

    private View.OnClickListener createUndoSnackbarListener(final Snackbar snackbar, final int index,
                                                            final Tab... tabs) {
        return new View.OnClickListener() {

            @Override
            public void onClick(final View v) {
                // Removes the action first, so undo cannot run twice for one snackbar.
                snackbar.setAction(null, null);

                // While the switcher is open, all tabs go back at their original index. Otherwise
                // only a single removed tab is restored, at position 0 with a peek animation, and
                // several tabs are not restored at all.
                if (tabSwitcher.isSwitcherShown()) {
                    tabSwitcher.addAllTabs(tabs, index);
                } else if (tabs.length == 1) {
                    tabSwitcher.addTab(tabs[0], 0, createPeekAnimation());
                }
            }

        };
    }

    /**
     * Inflates the same layout for every tab and, in onShowTab, wires the whole screen for the tab
     * being shown. State objects come from onCreateState and are saved through
     * onSaveInstanceState.
     */
    public class Decorator extends StatefulTabSwitcherDecorator<State> {

        private Decorator() {
        }

        @Override
        public View onInflateView(final LayoutInflater inflater, final ViewGroup parent, final int viewType) {
            return inflater.inflate(R.layout.tab_main_screen, parent, false);
        }

        /**
         * Runs each time a tab is displayed and redoes all setup: it rebinds the static view
         * fields, reloads the pattern list, requests ads, rebuilds the progress dialog and
         * attaches every listener. It then reopens the panel that Constants.isURL names, so a
         * newly shown tab resumes in the same place.
         */
        @Override
        public void onShowTab(final Context context, final TabSwitcher tabSwitcher, final View view,
                              Tab tab, final int index, int viewType, @Nullable final State state,
                              final Bundle savedInstanceState) {

            animRightToLeft = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.right_left);
            animLeftToRight = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.left_right);

            // Each JSON element must have "name" and "pattern". A bad element stops the loop,
            // keeping only the entries read before it, and a null or malformed asset leaves the
            // list empty.
            mainpattarray = new ArrayList<>();
            try {
                String jsonDatapatt = loadJSONFromAsset();


                JSONArray m_jArry = new JSONArray(jsonDatapatt);

                for (int i = 0; i < m_jArry.length(); i++) {
                    MainPattModel _mainPattModel = new MainPattModel();
                    JSONObject jo_inside = m_jArry.getJSONObject(i);
                    String name = jo_inside.getString("name");

                    String pattern = jo_inside.getString("pattern");

                    _mainPattModel.setName(name);
                    _mainPattModel.setPattern(pattern);

                    mainpattarray.add(_mainPattModel);

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Clears any pending download, so the floating button reports "Invalid URL" until a
            // page sets a new one.
            DownloadURL = "";
            textDownloading = (TextView) view.findViewById(R.id.textDownloading);
            HomeLayout = (LinearLayout) view.findViewById(R.id.HomeLayout);


            // Requests ads into this tab's own placeholders on every show.
            new AdmobAds(MainActivity.this).refreshAd(MainActivity.this, (FrameLayout) view.findViewById(R.id.fl_adplaceholder), (NativeAdLayout) view.findViewById(R.id.native_ad_container), (RelativeLayout) view.findViewById(R.id.banner_250));

            llContainer = (LinearLayout) view.findViewById(R.id.FragmentContainer);

            AdImg = view.findViewById(R.id.AdImg);
            AdImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addBookmarkDialog();
                }
            });

            mmTabs = view.findViewById(R.id.mmTabs);
            NightMoodLayout = view.findViewById(R.id.NightMoodLayout);

            gicon = (ImageView) view.findViewById(R.id.gicon);
            // Reflects the stored search engine: 2 shows the second engine's icon, and anything
            // else the first.
            if (tinyDB.getInt("searchEngine") == 2) {
                gicon.setImageResource(R.drawable.bing);
            } else {
                gicon.setImageResource(R.drawable.google_search_icon);
            }
            gicon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openSearchDialog();
                }
            });

            // Applies the saved night mode on each show; nightOn also lowers the window
            // brightness.
            if (Constants.isNight == true) {
                nightOn();
            } else {
                nightOff();
            }

            mmTabs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tabSwitcher.showSwitcher();
                }
            });


            // Progress dialog shared by getVideo's callers; its transparent window lets only the
            // progress layout show.
            builder = new AlertDialog.Builder(MainActivity.this);
            builder.setView(R.layout.progress_dialog);
            dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            DownloadBtn = view.findViewById(R.id.DownloadBtn);
            // Empty DownloadURL gives a toast. A URL containing "youtube" in any letter case gets
            // a message and no download. TypeURL "volley" routes through getVideo with the
            // progress dialog; everything else opens showBottomSheetDialog.
            DownloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(DownloadURL, "")) {
                        Toast.makeText(MainActivity.this, "Invalid URL", Toast.LENGTH_SHORT).show();
                    } else {
                        if (DownloadURL.toLowerCase().contains("youtube")) {
                            AlertDialog download = new AlertDialog.Builder(MainActivity.this)
                                    .setTitle("Message")
                                    .setMessage("Downloading from Youtube is forbidden so enjoy live streaming")
                                    .setPositiveButton("Ok", null).show();
                            download.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                            download.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.BLACK);
                        } else if (TextUtils.equals(TypeURL, "volley")) {
                            dialog.show();
                            getVideo(DownloadURL, MainActivity.this);
                        } else {
                            showBottomSheetDialog(DownloadURL, MainActivity.this, DownloadURL);
                        }
                    }
                }
            });

            voiceSearch = view.findViewById(R.id.voiceSearch);
            voiceSearch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Starts speech recognition with request code 0, which onActivityResult
                    // handles.
                    Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
                    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "free_form");
                    startActivityForResult(intent, 0);
                }
            });

            FrSettings = view.findViewById(R.id.FrSettings);
            FrSettings.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isURL 4 makes back close this panel and makes a newly shown tab reopen
                    // settings.
                    Constants.isURL = 4;
                    HomeLayout.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.startAnimation(animRightToLeft);
                    final FragmentManager supportFragmentManager = getSupportFragmentManager();
                    // The settings fragment is added only after the interstitial finishes: when it
                    // fails to load, is dismissed, or no ad is available. onAdsLoaded does
                    // nothing, so while an ad shows the panel stays empty.
                    new AdmobAds(MainActivity.this).showadmobadswithoutintent(MainActivity.this, new AdmobAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int errorcode) {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new SettingsFragment())
                                    .commit();
                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new SettingsFragment())
                                    .commit();
                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAllEmpty() {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new SettingsFragment())
                                    .commit();
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }
            });


            tabCount1 = view.findViewById(R.id.tabCount1);
            // Set once when the tab is shown; it is not refreshed when tabs are added or removed
            // later.
            tabCount1.setText(String.valueOf(tabSwitcher.getCount()));

            mmHome = view.findViewById(R.id.mmHome);
            mmDownloading = view.findViewById(R.id.mmDownloading);
            mmFiles = view.findViewById(R.id.mmFiles);

            mHome = view.findViewById(R.id.mHome);
            mDownloading = view.findViewById(R.id.mDownloading);
            mFiles = view.findViewById(R.id.mFiles);

            etBrowserURL = (EditText) view.findViewById(R.id.etBrowserURL);
            etBrowserURL.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Only the keyboard's search action is handled, with the same routing as voice
                    // search. Unlike the home search box, it neither resumes the web view nor
                    // changes which layout is visible.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        String query = etBrowserURL.getText().toString().trim();
                        if (!query.contains("http") && !query.contains("https")) {
                            if (query.contains("www.") && query.contains(".com")) {
                                webview.loadUrl("https://" + query);
                                etBrowserURL.setText("https://" + query);
                            } else if (query.contains(".com")) {
                                webview.loadUrl("https://www." + query);
                                etBrowserURL.setText("https://www." + query);
                            } else {
                                if (tinyDB.getInt("searchEngine") == 2) {
                                    webview.loadUrl("https://www.bing.com/search?q=" + Uri.encode(query));
                                    etBrowserURL.setText("https://www.bing.com/search?q=" + query);
                                } else {
                                    webview.loadUrl("https://www.google.com/search?q=" + Uri.encode(query));
                                    etBrowserURL.setText("https://www.google.com/search?q=" + query);
                                }
                            }
                        } else {
                            webview.loadUrl(query);
                            etBrowserURL.setText(query);
                        }
                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(etBrowserURL.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });

            view.findViewById(R.id.Vimeo).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each shortcut resumes the web view, loads a fixed start page, swaps home for
                    // the browser and mirrors the URL in the address bar. The view ids do not
                    // always match the page loaded.
                    webview.onResume();
                    webview.loadUrl("https://vimeo.com/watch");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://vimeo.com/watch");
                }
            });

            view.findViewById(R.id.Facebook).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkDialog("facebook");
                }
            });

            view.findViewById(R.id.TikTok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkDialog("tiktok");
                }
            });

            view.findViewById(R.id.Likee).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.onResume();
                    webview.loadUrl("https://likee.com/trending");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://likee.com/trending");
                }
            });

            view.findViewById(R.id.GAG9).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.onResume();
                    webview.loadUrl("https://www.liveleak.com/");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://www.liveleak.com/");
                }
            });

            view.findViewById(R.id.IMDB).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.onResume();
                    webview.loadUrl("https://www.imdb.com/");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://www.imdb.com/");
                }
            });

            view.findViewById(R.id.Dailymotion).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    webview.onResume();
                    webview.loadUrl("https://www.ted.com/");
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                    etBrowserURL.setText("https://www.ted.com/");
                }
            });

            view.findViewById(R.id.Whatsapp).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the target activity class to showadmobads. All listener callbacks
                    // here are empty, so any navigation is left to that call.
                    new AdmobAds(MainActivity.this).showadmobads(MainActivity.this, MainActivityWA.class, new AdmobAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int errorcode) {

                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {

                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAllEmpty() {

                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }
            });

            view.findViewById(R.id.Instagram).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkDialog("instagram");
                }
            });

            view.findViewById(R.id.Twitter).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LinkDialog("twitter");
                }
            });

            view.findViewById(R.id.FrWallet).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AdmobAds(MainActivity.this).showadmobadswithoutintent(MainActivity.this, new AdmobAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int errorcode) {
                            // Opens the wallet screen with request code 3 once the ad flow ends in
                            // any of its three outcomes; onActivityResult acts on no result for
                            // code 3.
                            startActivityForResult(new Intent(MainActivity.this, WalletActivity.class), 3);
                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {
                            startActivityForResult(new Intent(MainActivity.this, WalletActivity.class), 3);
                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAllEmpty() {
                            startActivityForResult(new Intent(MainActivity.this, WalletActivity.class), 3);
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });
                }
            });

            topBro = view.findViewById(R.id.topBro);

            ProgressBar progress = view.findViewById(R.id.progress);
            BrowserLayout = view.findViewById(R.id.BrowserLayout);
            webview = (VideoEnabledWebView) view.findViewById(R.id.webview);
            // JavaScript is needed by most video pages. Zoom is allowed by pinch only, with the
            // on-screen zoom buttons hidden.
            webview.getSettings().setJavaScriptEnabled(true);
            webview.getSettings().setLoadWithOverviewMode(true);
            webview.getSettings().setPluginState(WebSettings.PluginState.ON);
            webview.getSettings().setDisplayZoomControls(false);
            webview.getSettings().setBuiltInZoomControls(true);
            webview.getSettings().setSupportMultipleWindows(false);
            webview.getSettings().setEnableSmoothTransition(true);

            ViewGroup videoLayout = view.findViewById(R.id.videoLayout);
            View loading = view.findViewById(R.id.videoLoading);
            // The chrome client takes the browser layout and a separate video layout, so
            // fullscreen video can be shown over the page, with the loading view and progress bar.
            webChromeClient = new VideoEnabledWebChromeClient(BrowserLayout, videoLayout, loading, webview, progress);

            webChromeClient.setOnToggledFullscreen(new VideoEnabledWebChromeClient.ToggledFullscreenCallback() {
                @Override
                public void toggledFullscreen(boolean isFullscreen) {
                    // Entering fullscreen adds fullscreen and keep-screen-on to the window flags
                    // and dims the system bars; leaving it clears both flags and shows the bars
                    // again. Clearing FLAG_FULLSCREEN also undoes the flag that onCreate set.
                    if (isFullscreen) {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
                        }
                    } else {
                        WindowManager.LayoutParams attrs = getWindow().getAttributes();
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_FULLSCREEN;
                        attrs.flags &= ~WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
                        getWindow().setAttributes(attrs);
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
                        }
                    }

                }
            });

            // These lookups go through the activity, not the tab view, so they return the first
            // matching view in the whole window, which is not necessarily the one inside this tab.
            HowTo = findViewById(R.id.HowTo);
            TuImage = (ImageView) findViewById(R.id.TuImage);
            TutorialPage = (RelativeLayout) findViewById(R.id.TutorialPage);
            TuNext = (ImageView) findViewById(R.id.TuNext);

            // A right swipe goes back one tutorial page and a left swipe goes forward. Reaching
            // the last page, 4 for "twitter" and 5 otherwise, swaps the next icon for the finish
            // icon, and leaving it swaps it back. At the ends further swipes do nothing: for the
            // main set, page 4 swiped left shows image5 and sets tu to 5, and another left swipe
            // changes nothing.
            TuImage.setOnTouchListener(new OnSwipeTouchListener(MainActivity.this) {
                public void onSwipeRight() {
                    if (TextUtils.equals(type, "twitter")) {
                        if (tu == 2) {
                            TuImage.setImageResource(R.drawable.twitter_image1);
                            TuImage.startAnimation(animLeftToRight);
                            tu--;
                        } else if (tu == 3) {
                            TuImage.setImageResource(R.drawable.twitter_image2);
                            TuImage.startAnimation(animLeftToRight);
                            tu--;
                        } else if (tu == 4) {
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn));
                            TuImage.setImageResource(R.drawable.twitter_image3);
                            TuImage.startAnimation(animLeftToRight);
                            tu--;
                        }
                    } else {
                        if (tu == 2) {
                            TuImage.setImageResource(R.drawable.image1);
                            TuImage.startAnimation(animLeftToRight);
                            tu--;
                        } else if (tu == 3) {
                            TuImage.setImageResource(R.drawable.image2);
                            TuImage.startAnimation(animLeftToRight);
                            tu--;
                        } else if (tu == 4) {
                            TuImage.setImageResource(R.drawable.image3);
                            TuImage.startAnimation(animLeftToRight);
                            tu--;
                        } else if (tu == 5) {
                            TuImage.setImageResource(R.drawable.image4);
                            TuImage.startAnimation(animLeftToRight);
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn));
                            tu--;
                        }
                    }
                }

                public void onSwipeLeft() {
                    if (TextUtils.equals(type, "twitter")) {
                        if (tu == 1) {
                            TuImage.setImageResource(R.drawable.twitter_image2);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 2) {
                            TuImage.setImageResource(R.drawable.twitter_image3);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 3) {
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.finish_icon));
                            TuImage.setImageResource(R.drawable.twitter_image4);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        }
                    } else {
                        if (tu == 1) {
                            TuImage.setImageResource(R.drawable.image2);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 2) {
                            TuImage.setImageResource(R.drawable.image3);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 3) {
                            TuImage.setImageResource(R.drawable.image4);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 4) {
                            TuImage.setImageResource(R.drawable.image5);
                            TuImage.startAnimation(animRightToLeft);
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.finish_icon));
                            tu++;
                        }
                    }
                }

                public void onSwipeBottom() {
                    Toast.makeText(MainActivity.this, "bottom", Toast.LENGTH_SHORT).show();
                }

                public void onSwipeTop() {
                    Toast.makeText(MainActivity.this, "top", Toast.LENGTH_SHORT).show();
                }

            });

            // Advances like a left swipe. On the last page it closes the tutorial, hides the HowTo
            // button and stores "howto" as "ok" so the button stays hidden later. It then resets
            // tu to 1 for the next viewing.
            TuNext.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.equals(type, "twitter")) {
                        if (tu == 1) {
                            TuImage.setImageResource(R.drawable.twitter_image2);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 2) {
                            TuImage.setImageResource(R.drawable.twitter_image3);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 3) {
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.finish_icon));
                            TuImage.setImageResource(R.drawable.twitter_image4);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 4) {
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn));
                            TutorialPage.setVisibility(View.GONE);
                            HowTo.setVisibility(View.GONE);
                            tinyDB.putString("howto", "ok");
                            tu = 1;
                        }
                    } else {
                        if (tu == 1) {
                            TuImage.setImageResource(R.drawable.image2);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 2) {
                            TuImage.setImageResource(R.drawable.image3);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 3) {
                            TuImage.setImageResource(R.drawable.image4);
                            TuImage.startAnimation(animRightToLeft);
                            tu++;
                        } else if (tu == 4) {
                            TuImage.setImageResource(R.drawable.image5);
                            TuImage.startAnimation(animRightToLeft);
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.finish_icon));
                            tu++;
                        } else if (tu == 5) {
                            TuNext.setImageDrawable(getResources().getDrawable(R.drawable.next_btn));
                            TutorialPage.setVisibility(View.GONE);
                            HowTo.setVisibility(View.GONE);
                            tinyDB.putString("howto", "ok");
                            tu = 1;
                        }
                    }

                }
            });


            // The tutorial button stays hidden once the tutorial has been finished.
            if (TextUtils.equals(tinyDB.getString("howto"), "ok")) {
                HowTo.setVisibility(View.GONE);
            }

            // Always starts the main tutorial from page 1, not the "twitter" one.
            HowTo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tu = 1;
                    type = "main";
                    TuImage.setImageResource(R.drawable.image1);
                    TutorialPage.setVisibility(View.VISIBLE);

                }
            });


            webview.setWebChromeClient(webChromeClient);
            // The page client is given the address bar, this activity and the web view.
            webview.setWebViewClient(new com.evmevex.hdvideo.watch.download.videodownloader.View.WebViewClient(etBrowserURL, MainActivity.this, webview));

            ImageView reFreshButton = findViewById(R.id.reFresh);
            ImageView menuMoreButton = (ImageView) findViewById(R.id.menuMore);

            homeMenu = (ImageView) view.findViewById(R.id.homeMenu);
            // Builds the menu anew each time, with its check marks copied from the Constants
            // flags. Each toggle flips both the flag and the check. Private mode recolours the top
            // bar, and desktop mode goes through setDesktopMode, which reloads the page. Unlike
            // menuMore, this menu also handles the two tutorial entries.
            homeMenu.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(MainActivity.this, homeMenu);
                    popupMenu.getMenuInflater().inflate(R.menu.tab, popupMenu.getMenu());
                    popupMenu.getMenu().findItem(R.id.desktop_view).setChecked(Constants.isDesktop);
                    popupMenu.getMenu().findItem(R.id.private_view).setChecked(Constants.isPrivate);
                    popupMenu.getMenu().findItem(R.id.ad_block).setChecked(Constants.isAdBlock);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.history_menu_item:
                                    try {
                                        customDialog = new DialogHistory(MainActivity.this);
                                        customDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.show_bookmark_item:
                                    try {
                                        customDialogB = new DialogBookamrk(MainActivity.this);
                                        customDialogB.show();
                                    } catch (Exception e) {
                                        // The exception text itself is shown to the user in a
                                        // toast.
                                        Toast.makeText(context, "" + e, Toast.LENGTH_SHORT).show();
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.ad_block:
                                    if (item.isChecked()) {
                                        Constants.isAdBlock = false;
                                        item.setChecked(false);
                                    } else {
                                        Constants.isAdBlock = true;
                                        item.setChecked(true);
                                    }
                                    return true;
                                case R.id.private_view:
                                    if (item.isChecked()) {
                                        Constants.isPrivate = false;
                                        item.setChecked(false);
                                        topBro.setBackgroundColor(Color.parseColor("#7a0ce3"));
                                    } else {
                                        Constants.isPrivate = true;
                                        item.setChecked(true);
                                        topBro.setBackgroundColor(Color.parseColor("#000000"));
                                    }
                                    return true;
                                case R.id.desktop_view:
                                    if (item.isChecked()) {
                                        setDesktopMode(webview, false);
                                        Constants.isDesktop = false;
                                        item.setChecked(false);
                                    } else {
                                        setDesktopMode(webview, true);
                                        Constants.isDesktop = true;
                                        item.setChecked(true);
                                    }
                                    return true;
                                case R.id.clear_cache_item:
                                    webview.clearCache(true);
                                    Toast.makeText(context, "Cleared", Toast.LENGTH_SHORT).show();
                                    return true;
                                case R.id.add_tab_menu_item:
                                    // Adds a tab titled by the current count: with a reveal
                                    // animation when the switcher is open, or a peek animation
                                    // otherwise.
                                    Tab tab = createTab(tabSwitcher.getCount());

                                    if (tabSwitcher.isSwitcherShown()) {
                                        tabSwitcher.addTab(tab, 0, createRevealAnimation());
                                    } else {
                                        tabSwitcher.addTab(tab, 0, createPeekAnimation());
                                    }
                                    return true;
                                case R.id.how_to_download:
                                    tu = 1;
                                    type = "main";
                                    TuImage.setImageResource(R.drawable.image1);
                                    TutorialPage.setVisibility(View.VISIBLE);
                                    return true;
                                case R.id.how_to_download_twitter:
                                    tu = 1;
                                    type = "twitter";
                                    TuImage.setImageResource(R.drawable.twitter_image1);
                                    TutorialPage.setVisibility(View.VISIBLE);
                                    return true;
                            }

                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });

            // Handles the same items as homeMenu, except the two tutorial entries, which return
            // false here.
            menuMoreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PopupMenu popupMenu = new PopupMenu(MainActivity.this, menuMoreButton);
                    popupMenu.getMenuInflater().inflate(R.menu.tab, popupMenu.getMenu());
                    popupMenu.getMenu().findItem(R.id.desktop_view).setChecked(Constants.isDesktop);
                    popupMenu.getMenu().findItem(R.id.private_view).setChecked(Constants.isPrivate);
                    popupMenu.getMenu().findItem(R.id.ad_block).setChecked(Constants.isAdBlock);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.history_menu_item:
                                    try {
                                        customDialog = new DialogHistory(MainActivity.this);
                                        customDialog.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.show_bookmark_item:
                                    try {
                                        customDialogB = new DialogBookamrk(MainActivity.this);
                                        customDialogB.show();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    return true;
                                case R.id.ad_block:
                                    if (item.isChecked()) {
                                        Constants.isAdBlock = false;
                                        item.setChecked(false);
                                    } else {
                                        Constants.isAdBlock = true;
                                        item.setChecked(true);
                                    }
                                    return true;
                                case R.id.private_view:
                                    if (item.isChecked()) {
                                        Constants.isPrivate = false;
                                        item.setChecked(false);
                                        topBro.setBackgroundColor(Color.parseColor("#7a0ce3"));
                                    } else {
                                        Constants.isPrivate = true;
                                        item.setChecked(true);
                                        topBro.setBackgroundColor(Color.parseColor("#000000"));
                                    }
                                    return true;
                                case R.id.desktop_view:
                                    if (item.isChecked()) {
                                        setDesktopMode(webview, false);
                                        Constants.isDesktop = false;
                                        item.setChecked(false);
                                    } else {
                                        setDesktopMode(webview, true);
                                        Constants.isDesktop = true;
                                        item.setChecked(true);
                                    }
                                    return true;
                                case R.id.clear_cache_item:
                                    webview.clearCache(true);
                                    Toast.makeText(context, "Cleared", Toast.LENGTH_SHORT).show();
                                    return true;
                                case R.id.add_tab_menu_item:
                                    Tab tab = createTab(tabSwitcher.getCount());

                                    if (tabSwitcher.isSwitcherShown()) {
                                        tabSwitcher.addTab(tab, 0, createRevealAnimation());
                                    } else {
                                        tabSwitcher.addTab(tab, 0, createPeekAnimation());
                                    }
                                    return true;
                            }

                            return false;
                        }
                    });
                    popupMenu.show();
                }
            });
            // Spins the refresh icon once over one second, clears the web view cache including
            // disk files and reloads the current URL.
            reFreshButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ObjectAnimator animator = ObjectAnimator.ofFloat(reFreshButton, "rotation", 0f, 360f);
                    animator.setDuration(1000);
                    animator.start();
                    webview.clearCache(true);
                    webview.loadUrl(webview.getUrl());
                }
            });

            EditText editText = (EditText) view.findViewById(R.id.etSearch);
            editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    // Search from the home box uses the same routing as the address bar. It first
                    // resumes the web view, which the home button may have paused, then swaps home
                    // for the browser and hides the keyboard.
                    if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                        webview.onResume();
                        String query = editText.getText().toString().trim();
                        if (!query.contains("http") && !query.contains("https")) {
                            if (query.contains("www.") && query.contains(".com")) {
                                webview.loadUrl("https://" + query);
                                etBrowserURL.setText("https://" + query);
                            } else if (query.contains(".com")) {
                                webview.loadUrl("https://www." + query);
                                etBrowserURL.setText("https://www." + query);
                            } else {
                                if (tinyDB.getInt("searchEngine") == 2) {
                                    webview.loadUrl("https://www.bing.com/search?q=" + Uri.encode(query));
                                    etBrowserURL.setText("https://www.bing.com/search?q=" + query);
                                } else {
                                    webview.loadUrl("https://www.google.com/search?q=" + Uri.encode(query));
                                    etBrowserURL.setText("https://www.google.com/search?q=" + query);
                                }
                            }
                        } else {
                            webview.loadUrl(query);
                            etBrowserURL.setText(query);
                        }
                        BrowserLayout.setVisibility(View.VISIBLE);
                        HomeLayout.setVisibility(View.GONE);

                        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
                        return true;
                    }
                    return false;
                }
            });

            // isBrowse is true when a fragment panel was opened from the browser; Home then
            // returns to that page (isURL 1) instead of the home layout. Otherwise it shows home,
            // pauses a visible browser, clears the pending download and closes any panel.
            mmHome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mmTabs.setEnabled(true);
                    mHome.setImageResource(R.drawable.home_select);
                    mDownloading.setImageResource(R.drawable.inprogress_normal);
                    mFiles.setImageResource(R.drawable.downloaded_normal);
                    if (Constants.isBrowse == true) {
                        Constants.isBrowse = false;
                        webview.onResume();
                        BrowserLayout.setVisibility(View.VISIBLE);
                        HomeLayout.setVisibility(View.GONE);
                        llContainer.setVisibility(View.GONE);
                        Constants.isURL = 1;

                    } else {
                        if (BrowserLayout.getVisibility() == View.VISIBLE) {
                            webview.onPause();
                            Constants.isBrowse = false;
                        }
                        HomeLayout.setVisibility(View.VISIBLE);
                        changeColorFloatBasic(MainActivity.this, "");
                        BrowserLayout.setVisibility(View.GONE);
                        llContainer.setVisibility(View.GONE);
                        Constants.isURL = 0;
                    }
                }
            });
            // A visible browser is paused and isBrowse set, so Home later returns to the page. The
            // fragment is added only after the interstitial ends, fails or is unavailable.
            mmDownloading.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHome.setImageResource(R.drawable.home_normal);
                    mDownloading.setImageResource(R.drawable.inprogress_select);
                    mFiles.setImageResource(R.drawable.downloaded_normal);
                    if (BrowserLayout.getVisibility() == View.VISIBLE) {
                        webview.onPause();
                        Constants.isBrowse = true;
                    }
                    HomeLayout.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.startAnimation(animRightToLeft);
                    final FragmentManager supportFragmentManager = getSupportFragmentManager();
                    new AdmobAds(MainActivity.this).showadmobadswithoutintent(MainActivity.this, new AdmobAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int errorcode) {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new DownloadingFragment())
                                    .commit();
                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new DownloadingFragment())
                                    .commit();
                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAllEmpty() {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new DownloadingFragment())
                                    .commit();
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });

                }
            });
            // Works like the downloading button but selects the completed icon and shows the
            // completed files fragment once the ad flow ends.
            mmFiles.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mHome.setImageResource(R.drawable.home_normal);
                    mDownloading.setImageResource(R.drawable.inprogress_normal);
                    mFiles.setImageResource(R.drawable.completed_select);
                    if (BrowserLayout.getVisibility() == View.VISIBLE) {
                        webview.onPause();
                        Constants.isBrowse = true;
                    }

                    HomeLayout.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.startAnimation(animRightToLeft);
                    final FragmentManager supportFragmentManager = getSupportFragmentManager();
                    new AdmobAds(MainActivity.this).showadmobadswithoutintent(MainActivity.this, new AdmobAds.OnIntertistialAdsListner() {
                        @Override
                        public void onAdsFailedToLoad(int errorcode) {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new CompletedFragment())
                                    .commit();
                        }

                        @Override
                        public void onAdsLoaded() {

                        }

                        @Override
                        public void onAdsDismissed() {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new CompletedFragment())
                                    .commit();
                        }

                        @Override
                        public void onLoggingImpression() {

                        }

                        @Override
                        public void onAllEmpty() {
                            supportFragmentManager.beginTransaction()
                                    .replace(R.id.FragmentContainer, new CompletedFragment())
                                    .commit();
                        }

                        @Override
                        public void onAdClicked() {

                        }
                    });

                }
            });

            // Reopens the panel recorded in isURL when a tab is shown: 1 loads Constants.url in
            // the browser, 2 shows downloading, 3 shows completed and 4 shows settings. Here
            // fragments are added at once, with no interstitial.
            if (Constants.isURL != 0) {
                if (Constants.isURL == 1) {
                    webview.onResume();
                    String url = Constants.url;
                    webview.loadUrl(url);
                    etBrowserURL.setText(url);
                    BrowserLayout.setVisibility(View.VISIBLE);
                    HomeLayout.setVisibility(View.GONE);
                } else if (Constants.isURL == 2) {
                    if (BrowserLayout.getVisibility() == View.VISIBLE) {
                        webview.onPause();
                    }
                    HomeLayout.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.startAnimation(animRightToLeft);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.FragmentContainer, new DownloadingFragment())
                            .commit();
                } else if (Constants.isURL == 3) {
                    if (BrowserLayout.getVisibility() == View.VISIBLE) {
                        webview.onPause();
                    }
                    HomeLayout.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.startAnimation(animRightToLeft);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.FragmentContainer, new CompletedFragment())
                            .commit();
                } else if (Constants.isURL == 4) {
                    HomeLayout.setVisibility(View.GONE);
                    llContainer.setVisibility(View.VISIBLE);
                    llContainer.startAnimation(animRightToLeft);
                    getSupportFragmentManager().beginTransaction()
                            .replace(R.id.FragmentContainer, new SettingsFragment())
                            .commit();

                }

            }

        }

        /**
         * createTab stores only 0, 1 or 2 as view types, all below this count of 5.
         */
        @Override
        public int getViewTypeCount() {
            return 5;
        }

        @Override
        public int getViewType(final Tab tab, final int index) {
            // Tabs without parameters use view type 0.
            Bundle parameters = tab.getParameters();

            if (parameters != null) {
                return parameters.getInt(VIEW_TYPE_EXTRA);
            }

            return 0;
        }

        /**
         * Only view type 5 gets a State, which is registered as a preview listener and restored
         * from the saved bundle when there is one. Every other view type gets null, which
         * onSaveInstanceState skips.
         */
        @Override
        public State onCreateState(Context context, TabSwitcher tabSwitcher, View view, Tab tab, int index,
                                   int viewType, Bundle savedInstanceState) {
            switch (viewType) {
                case 5:
                    State state = new State(tab);
                    tabSwitcher.addTabPreviewListener(state);

                    if (savedInstanceState != null) {
                        state.restoreInstanceState(savedInstanceState);
                    }

                    return state;
            }

            return null;
        }

        /**
         * Undoes the preview listener registration from onCreateState when a tab's state is
         * discarded.
         */
        @Override
        public void onClearState(@NonNull final State state) {
            tabSwitcher.removeTabPreviewListener(state);
        }

        @Override
        public void onSaveInstanceState(final View view, final Tab tab, final int index, final int viewType,
                                        @Nullable final State state, final Bundle outState) {
            if (state != null) {
                state.saveInstanceState(outState);
            }
        }

    }
}
