package com.evmevex.hdvideo.watch.download.videodownloader.DownloadingModels;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Downloads the video an Instagram page names in its og:video meta tag, the same way and into the
 * same folder as its TikTok sibling.
 */
public class InstagramVideoDownloader extends TikTokVideoDownloader {

    /**
     * Matches a whole meta tag up to the first ">", so a ">" inside an attribute value ends the
     * tag early. The body may span lines.
     */
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private final Context context;
    private final String VideoURL;
    private String VideoTitle;

    public InstagramVideoDownloader(Context context, String videoURL) {
        super(context, videoURL);
        this.context = context;
        VideoURL = videoURL;
    }

    /**
     * Reads the page on a background thread and hands the og:video address to onPostExecute on
     * the main thread, or "No URL" when the page names none or cannot be read.
     */
    public class Data extends AsyncTask<String, String, String> {
        /**
         * Only DownloadVideo creates this task.
         */
        private Data() {
        }

        @Override
        public String doInBackground(String... args) {
            try {
                // args[0] is what getVideoId gives for VideoURL and must be an absolute address.
                // Otherwise a MalformedURLException, which is an IOException, gives "No URL".
                URL url = new URL(args[0]);
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                // The page is decoded with the platform's default charset.
                BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    // Lines are joined again with '\n', which "\\s" and "[^>]*" both match, so a
                    // tag split across lines is still found.
                    stringBuilder.append(line).append('\n');
                }
                reader.close();
                String page = stringBuilder.toString();

                // og:video wins; og:video:secure_url is read only when og:video is missing.
                String video = metaContent(page, "og:video");
                if (video == null) {
                    video = metaContent(page, "og:video:secure_url");
                }
                if (video == null) {
                    return "No URL";
                }

                // VideoTitle is written here and read in onPostExecute, which AsyncTask runs after
                // this returns.
                VideoTitle = metaContent(page, "og:title");
                if (TextUtils.isEmpty(VideoTitle)) {
                    VideoTitle = Uri.parse(args[0]).getLastPathSegment();
                }
                // A relative address is taken from the page's own address.
                return new URL(url, video).toString();
            } catch (IOException e) {
                return "No URL";
            }
        }

        @Override
        public void onPostExecute(String s) {
            super.onPostExecute(s);
            // "No URL" is the only failure signal; every other string is taken as the video
            // address.
            if (!s.equals("No URL")) {
                if (VideoTitle == null || VideoTitle.trim().equals("")) {
                    VideoTitle = "Instagram" + System.currentTimeMillis();
                }
                // context must be a MainActivity, or the cast throws.
                StartDownloading((MainActivity) context, s, VideoTitle.trim(), "mp4");
            } else {
                Toast.makeText(context, "Wrong Video URL or Private Video" +
                        " Can't be downloaded", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Content of the first meta tag whose property (or name) is exactly the given one, with
     * "&amp;" turned back into "&"; null when there is none. Attributes may come in any order and
     * use either quote.
     */
    private static String metaContent(String page, String property) {
        // Tags are tried in page order. A matching tag with no or empty content is passed over,
        // and the search goes on.
        Matcher tags = META.matcher(page);
        while (tags.find()) {
            String tag = tags.group();
            String key = attribute(tag, "property");
            if (key == null) {
                key = attribute(tag, "name");
            }
            // equalsIgnoreCase on a null key is false, so tags with neither attribute are skipped.
            if (property.equalsIgnoreCase(key)) {
                String content = attribute(tag, "content");
                if (!TextUtils.isEmpty(content)) {
                    // Only "&amp;" is decoded; other entities stay as written.
                    return content.replace("&amp;", "&");
                }
            }
        }
        return null;
    }

    private static String attribute(String tag, String name) {
        // name goes into the pattern as is, so it must hold no regex metacharacters. The leading
        // "\\s" keeps "data-property" from matching "property". Unquoted values never match.
        Matcher matcher = Pattern.compile("\\s" + name + "\\s*=\\s*(\"([^\"]*)\"|'([^']*)')", Pattern.CASE_INSENSITIVE).matcher(tag);
        if (!matcher.find()) {
            return null;
        }
        // Group 2 is a double-quoted value and group 3 a single-quoted one. An empty quoted value
        // gives "", not null.
        return matcher.group(2) != null ? matcher.group(2) : matcher.group(3);
    }

    @Override
    public void DownloadVideo() {
        // Returns at once; the download starts from onPostExecute.
        new Data().execute(getVideoId(VideoURL));
    }
}
