/*
 * Downloads a TikTok video from a page URL, either by scanning the page or straight from a URL
 * picked on the format sheet. Data fetches the page off the main thread and takes the first quoted
 * URL after "urls", plus a title, from each line containing "videoData". On success it names the
 * file and calls StartDownloading. StartDownloading shows a progress dialog and sets up a Fetch
 * instance, then hands over to downloadmyvideos and downloadwithfetch, which build the path and
 * enqueue the request. The dialog, fetch, request and notificationHelper fields are shared between
 * the enqueue step and the listener callbacks, so StartDownloading must set them before
 * downloadwithfetch runs.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels;

import android.app.Activity;
import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.evmevex.hdvideo.watch.download.videodownloader.Helping.NotificationHelper;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.PathAddress;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.ui.DownloadingFragment;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.tonyodev.fetch2.DefaultFetchNotificationManager;
import com.tonyodev.fetch2.Download;
import com.tonyodev.fetch2.Fetch;
import com.tonyodev.fetch2.FetchConfiguration;
import com.tonyodev.fetch2.FetchListener;
import com.tonyodev.fetch2.NetworkType;
import com.tonyodev.fetch2.Priority;
import com.tonyodev.fetch2.Request;
import com.tonyodev.fetch2.Status;
import com.tonyodev.fetch2core.DownloadBlock;
import com.tonyodev.fetch2core.Downloader;
import com.tonyodev.fetch2core.Func;
import com.tonyodev.fetch2okhttp.OkHttpDownloader;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;

public class TikTokVideoDownloader implements VideoDownloader {

    /**
     * Page URL given at construction. DownloadVideo passes it unchanged to Data, and
     * downloadFromSheet downloads it directly.
     */
    private final String VideoURL;
    /**
     * Written by Data on its background thread and read later in onPostExecute on the main thread.
     */
    private String VideoTitle;
    /**
     * Created in StartDownloading and dismissed by onStarted, onError or the enqueue error
     * callback, whichever runs first.
     */
    ProgressDialog dialog;
    Fetch fetch;
    String filename;
    NotificationHelper notificationHelper;
    /**
     * Listeners read this field when they fire, not when they were added, so they compare against
     * the most recently enqueued request.
     */
    Request request;
    // Set for a download picked on the format sheet: it also posts its progress as a notification
    // and closes the sheet when it starts.
    boolean fromSheet = false;
    // Index of the (n+1)-th occurrence of substr in str, or -1
    private static int ordinalIndexOf(String str, String substr, int n) {
        int pos = -1;
        // Example: in a"b"c, searching for a quote with n=1 finds index 1 first, loops once more
        // to find index 3, and returns 3.
        do {
            pos = str.indexOf(substr, pos + 1);
        } while (n-- > 0 && pos != -1);
        return pos;
    }
    private final Context context;


    /**
     * One-shot task: it takes the page URL and returns the extracted video URL or the "No URL"
     * sentinel.
     */
    public class Data extends AsyncTask<String,String,String> {
        private Data() {
        }

        @Override
        public String doInBackground(String... args) {
            try {
                URL url = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line = null;
                // Every line containing videoData appends its URL, so if several lines match, the
                // result is their URLs joined together.
                while ((line = reader.readLine()) != null) {
                    if (line.contains("videoData")){
                        // Pull the title and the first video URL out of the embedded page data
                        line = line.substring(line.indexOf("videoData"));
                        line = line.substring(line.indexOf("urls"));
                        // Example: for text":"Hi #tag", the quotes sit at 4 and 6 and '#' at 10,
                        // so the title is "Hi " (indices 7 to 10). For text":"Hi" the title is
                        // "Hi".
                        VideoTitle = line.substring(line.indexOf("text"));
                        if (VideoTitle.contains("#"))
                        {
                            // Takes the text between the second quote and the first '#'; if '#'
                            // comes before that quote, substring throws
                            // StringIndexOutOfBoundsException, caught below as "No URL".
                            VideoTitle = VideoTitle.substring(ordinalIndexOf(VideoTitle, "\"", 1)+1, ordinalIndexOf(VideoTitle, "#", 0));
                        }else {
                            VideoTitle = VideoTitle.substring(ordinalIndexOf(VideoTitle, "\"", 1)+1, ordinalIndexOf(VideoTitle, "\"", 2));

                        }


                        line = line.substring(ordinalIndexOf(line, "\"", 1) + 1, ordinalIndexOf(line, "\"", 2));
                        if (!line.contains("https")) {
                            line = line.replace("http", "https");
                        }
                        stringBuilder.append(line);
                    }

                }
                // No matching line (a private or removed video) gives "No URL" too.
                return stringBuilder.length() == 0 ? "No URL" : stringBuilder.toString();
            } catch (IOException | StringIndexOutOfBoundsException e) {
                // The "No URL" sentinel is what onPostExecute checks to show the error toast
                // instead of downloading; a page line without the expected keys lands here too.
                return "No URL";
            }
        }
        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            if(!s.contains("No URL"))
            {
             // The title stays null if no line matched. Here an empty title falls back to a name
             // built from the current time.
             if(VideoTitle==null || VideoTitle.equals(""))
             {
                 VideoTitle = "TikTok"+ new Date().toString()+".mp4";

             }
             else {
                 VideoTitle += ".mp4";
             }
            // context must be a MainActivity, otherwise this cast throws ClassCastException.
            StartDownloading((MainActivity)context,s, VideoTitle, "mp4");

            }
            else {
                // onPostExecute runs on the main thread, which already has a looper, so the toast
                // needs no Looper setup here.
                Toast.makeText(context, "Wrong Video URL or Private Video" +
                        " Can't be downloaded", Toast.LENGTH_SHORT).show();
            }



        }
    }
    /**
     * Creates the folder under the external storage root if it is missing. The path is returned
     * whether or not mkdirs succeeded.
     */
    public String createDirectory() {
        File file = new File(Environment.getExternalStorageDirectory() + "/" + "BestVideoDownloader");
        if (!file.exists()) {
            file.mkdirs();
        }
        return file.getPath();
    }

    /**
     * The context is later cast to MainActivity in onPostExecute and downloadFromSheet, so it
     * needs to be one.
     */
    public TikTokVideoDownloader(Context context, String videoURL)
    {
        this.context = context;
       VideoURL = videoURL;

    }


    @Override
    public void DownloadVideo() {
        // A new Data is created on each call because an AsyncTask can be executed only once.
        new Data().execute(getVideoId(VideoURL));



    }

    @Override
    public String getVideoId(String VideoURL) {
        return  VideoURL;
    }

    /**
     * Downloads one row of the format sheet into the download folder as filename.extension.
     */
    public void downloadFromSheet(String filename, String extension) {
        // fromSheet stays true for the rest of this instance's life, so later downloads by it also
        // post notifications.
        fromSheet = true;
        StartDownloading((MainActivity) context, VideoURL, filename, extension);
    }

    /**
     * The dialog is shown before anything is enqueued so that every failure or start path has a
     * dialog to dismiss.
     */
    void StartDownloading(Activity activity, final String videoUrl, String title, String extension) {


        dialog = new ProgressDialog(activity);
        dialog.setMessage("Fetching Video Please Wait...");
        dialog.show();
        // Allows up to 10 downloads at once, fetches each file sequentially through OkHttp, and
        // retries when the network returns.
        FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(activity)
                .setDownloadConcurrentLimit(10)
                .enableRetryOnNetworkGain(true)
                .setHttpDownloader(new OkHttpDownloader(Downloader.FileDownloaderType.SEQUENTIAL))
                .setNotificationManager(new DefaultFetchNotificationManager(activity){
                    @Override
                    public Fetch getFetchInstanceForNamespace(String namespace)
                    {
                        return null;
                    }
                }).build();

        fetch = Fetch.Impl_2.getInstance(fetchConfiguration);
        // extension comes without the dot; downloadmyvideos drops a ".mp4" the title already ends
        // in, so a TikTok title "clip.mp4" is saved as "clip.mp4".
        downloadmyvideos(activity,videoUrl, title, extension,activity);
        fetch.getDownloadsWithStatus(Status.DOWNLOADING, new Func<List<Download>>() {
            @Override
            public void call(List<Download> result) {
            }
        });
    }

    /**
     * Example: filename "a/b.mp4" with extension "mp3" gives "a/b", then "a_b", then the path
     * <download folder>/a_b.mp3. downloadwithfetch still gets the raw filename for notifications.
     */
    public void downloadmyvideos(Activity activity, String url,
                                 String filename, String extension,
                                 ContextThemeWrapper contextThemeWrapper)
       {
        final String path = PathAddress.pathofdownload(contextThemeWrapper).getPath()+File.separator +toFileNameComponent(withoutExtension(filename, extension))+"."+extension;
        downloadwithfetch(activity,url, filename,path);

    }

    // Drops a trailing ".mp4" or "." + extension from the title, so a title "clip.mp4" is saved as
    // "clip.mp4" or "clip.mp3", not "clip.mp4.mp4" or "clip.mp4.mp3".
    private static String withoutExtension(String name, String extension) {
        // The checks ignore case, but the returned name keeps the original case: "Clip.MP3" with
        // extension "mp3" cuts 8-3-1=4 characters and returns "Clip".
        String lower = name.toLowerCase();
        if (lower.endsWith(".mp4")) {
            return name.substring(0, name.length() - 4);
        }
        if (lower.endsWith("." + extension.toLowerCase())) {
            return name.substring(0, name.length() - extension.length() - 1);
        }
        return name;
    }

    private static String toFileNameComponent(String name) {
        // Turning slashes into underscores keeps the title to a single path component, so "a\b" is
        // saved as "a_b" and no subfolder is created.
        return name.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
    }

    public void downloadwithfetch(final Activity activity, String videoUrl,
                                  final String filename, String path) {
        final Func<Request> requestFunc = new Func<Request>() {
            @Override
            public void call(@NonNull Request result) {
                // Runs once Fetch has accepted the request. Only format-sheet downloads get a
                // notification.
                if (fromSheet) {
                    notificationHelper.createNotificationNew(filename, "Downloading", result.getId());
                }
            }
        };
        final Func<com.tonyodev.fetch2.Error> errorFunc = new Func<com.tonyodev.fetch2.Error>() {
            @Override
            public void call(@NonNull com.tonyodev.fetch2.Error result) {
                // A request that cannot be added (an empty URL, for one) never starts, so the
                // "Fetching" dialog is closed here.
                dialog.dismiss();
                Toast.makeText(activity, "Ar error" + result, Toast.LENGTH_SHORT).show();
            }
        };
        request = new Request(videoUrl, path);
        request.setPriority(Priority.HIGH);
        request.setNetworkType(NetworkType.ALL);
        request.addHeader("clientKey", "SD78DF93_3947&MVNGHE1WONG");
        // Created before enqueue because requestFunc and the listener may call it as soon as the
        // request is accepted.
        notificationHelper = new NotificationHelper(activity);
        this.filename = filename;
        fetch.enqueue(request, requestFunc, errorFunc);
        // A new listener is added on each download and none is removed; each one reacts only to
        // its own request id in onProgress, onCompleted and onStarted.
        fetch.addListener(new FetchListener() {
            @Override
            public void onQueued(@NotNull Download download, boolean b) {
            }

            @Override
            public void onWaitingNetwork(@NotNull Download download) {
            }

            @Override
            public void onProgress(@NonNull final Download download, long etaInMilliSeconds, long downloadedBytesPerSecond) {
                // Fetch reports progress as -1 while the total size is unknown, so such updates
                // are skipped.
                if (fromSheet && request.getId() == download.getId() && download.getProgress() >= 0) {
                    int progress = download.getProgress();
                    notificationHelper.setprogressNew(progress, download.getId(), "Downloading", progress + "%");
                }
            }

            @Override
            public void onPaused(@NotNull Download download) {
            }

            @Override
            public void onResumed(@NotNull Download download) {
            }

            @Override
            public void onCompleted(@NonNull Download download) {
                // Only the download this listener's request matches is handled. Others are left
                // alone.
                if (request.getId() == download.getId()) {
                    try {
                        // Two scan broadcasts are sent, one with Fetch's file Uri and one built
                        // from the file path. Any exception is printed and ignored, so completion
                        // handling still goes on.
                        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        scanFileIntent.setData(download.getFileUri());
                        activity.sendBroadcast(scanFileIntent);

                        activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(download.getFile()))));

                    }catch (Exception e)
                    {
                        e.printStackTrace();
                    }

                    fetch.getDownloadsWithStatus(Status.DOWNLOADING, new Func<List<Download>>() {
                        @Override
                        public void call(List<Download> result) {
                        }
                    });
                    if (fromSheet) {
                        File file = new File(download.getFile());
                        notificationHelper.createNotification_endNew("Download complete", file.getName(), download.getId(), file.getPath(), download.getFileUri());
                    }
                    // Removes the finished download from Fetch's records. Fetch's remove keeps the
                    // file on disk, unlike delete.
                    fetch.remove(download.getId());
                }
            }

            @Override
            public void onError(@NotNull Download download, @NotNull com.tonyodev.fetch2.Error error, @Nullable Throwable throwable) {
                // Dismisses the dialog for an error on any download, not only this request.
                dialog.dismiss();
            }

            @Override
            public void onDownloadBlockUpdated(@NotNull Download download, @NotNull DownloadBlock downloadBlock, int i) {
            }

            @Override
            public void onStarted(@NonNull Download download, @NotNull List<? extends DownloadBlock> list, int i) {
                // Starts of other downloads sharing this Fetch instance are ignored.
                if (request.getId() != download.getId()) {
                    return;
                }

                dialog.dismiss();
                if (fromSheet) {
                    notificationHelper.createNotificationNew(filename, "Downloading", download.getId());
                    ((MainActivity) activity).bottomsheetdialog.dismiss();
                }

                // The browser's WebView is paused only if its layout is showing before the screen
                // switches to the downloads list.
                if(MainActivity.BrowserLayout.getVisibility()==View.VISIBLE)
                {
                    MainActivity.webview.onPause();
                }

                ((MainActivity) activity).HomeLayout.setVisibility(View.GONE);

                MainActivity.llContainer.setVisibility(View.VISIBLE);

                // The container slides in, then its fragment is replaced with a new
                // DownloadingFragment.
                MainActivity.llContainer.startAnimation(((MainActivity) activity).animRightToLeft);
                ((MainActivity) activity).getSupportFragmentManager().beginTransaction().replace(R.id.FragmentContainer, new DownloadingFragment()).commit();
            }

            @Override
            public void onAdded(@NotNull Download download) {
            }

            @Override
            public void onCancelled(@NotNull Download download) {
                // A progress update sent before the notification's Cancel was handled arrives
                // after ActionReceiver removed the notification and posts it again.
                if (fromSheet && request.getId() == download.getId()) {
                    ((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(download.getId());
                }
            }

            @Override
            public void onRemoved(@NotNull Download download) {
            }

            @Override
            public void onDeleted(@NotNull Download download) {
            }
        });
    }

}
