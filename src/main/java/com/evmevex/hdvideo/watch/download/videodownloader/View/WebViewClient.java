/*
 * Acts as the browser's WebView client: it follows page navigation and every loaded resource,
 * spots URLs that look like playable media, and hands them to MainActivity.changeColorFloat with a
 * mode of "normal" or "volley". On each page start, getpat picks the site entry whose name matches
 * the page URL and stores its regex and name in static MainActivity fields. onLoadResource then
 * tests each resource URL against that regex and against fixed host and file-extension substring
 * checks. Page loads also inject a script that rewires tagged inline videos to call processVideo
 * through the "browser" JavaScript interface registered in the constructor. When ad blocking is
 * on, requests can be answered with an empty resource, and each finished page is written to the
 * history database.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.View;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.evmevex.hdvideo.watch.download.videodownloader.AdBlocker.AdBlocker;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.database.DbItem;
import com.evmevex.hdvideo.watch.download.videodownloader.database.HistoryDatabase;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

/**
 * The constructor and every changeColorFloat call cast act to MainActivity, so the activity passed
 * in must be a MainActivity or those casts throw ClassCastException.
 */
public class WebViewClient extends android.webkit.WebViewClient {

    /**
     * Address bar whose text follows the current page URL; onPageFinished leaves it alone while it
     * has focus.
     */
    private EditText etBrowserURL;
    VideoEnabledWebView mainView;
    /**
     * Ad verdict per request URL, kept for this client's lifetime; it is a concurrent map because
     * WebView calls shouldInterceptRequest on a background thread rather than the main one.
     */
    private Map<String, Boolean> loadedUrls = new ConcurrentHashMap<>();
    String old_down_url = "";
    /**
     * peertube holds the last media URL reported from that host, so repeated loads of the same URL
     * are reported once; prev_url_fb_n plays the same role for the CDN .mp4 branch in
     * onLoadResource.
     */
    public String peertube = "", prev_url_fb = "", prev_url_fb_n = "";
    WebView view;
    Activity act;
    boolean priv = false;

    public WebViewClient(EditText etBrowserURL, Activity mainActivity, VideoEnabledWebView mainView) {
        this.etBrowserURL = etBrowserURL;
        this.act = mainActivity;
        this.mainView = mainView;
        // Exposes this object to page scripts as window.browser, which the injected tagging script
        // calls; from API 17 on, only methods marked @JavascriptInterface, here processVideo, are
        // reachable from the page.
        this.mainView.addJavascriptInterface(this, "browser");
    }

    /**
     * Looks up the site entry for a page URL and stores its regex and name in
     * MainActivity.pattern_mat_string and site_mat_string, which onLoadResource and
     * shouldOverrideUrlLoading read later.
     */
    public void getpat(String in_url) {
        for (int i = 0; i < MainActivity.mainpattarray.size(); i++) {
            if (in_url.contains(MainActivity.mainpattarray.get(i).getName()) || MainActivity.mainpattarray.get(i).getName().contains(in_url)) {
                MainActivity.pattern_mat_string = MainActivity.mainpattarray.get(i).getPattern();
                MainActivity.site_mat_string = MainActivity.mainpattarray.get(i).getName();
                // Setting i past the end stops the loop, so the first matching entry wins; if
                // nothing matches, the static fields keep whatever an earlier page set.
                i = MainActivity.mainpattarray.size() + 1;
            }
        }

    }



    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Injected script: each div whose data-sigil contains inlineVideo loses that attribute, so
        // later runs skip it. It then gets an onClick that calls browser.processVideo with the src
        // and videoID parsed from its data-store JSON.
        view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'browser.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");
        view.loadUrl("javascript:( window.onload=prepareVideo;)()");
        // Publishes the page that is starting through the shared Constants fields, so other parts
        // of the app can read it.
        Constants.isURL = 1;
        Constants.url = url;


        // Resets the floating button to its basic state on each new page, except when the URL
        // contains either of these two substrings.
        if (!url.contains("ted") && !url.contains("https://www.liveleak.com/view")) {
            ((MainActivity) act).changeColorFloatBasic(act, "");

        }

        Log.i("url main pattern", MainActivity.pattern_mat_string);

        // Both branches lift the user-gesture requirement so pages can start media on their own;
        // the setting needs API 17, hence the version checks.
        if (url.contains("facebook")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                view.getSettings().setMediaPlaybackRequiresUserGesture(false);
            }

        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            view.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
        if (url.contains("instagram")) {
            MainActivity.is_insta_on = false;


        } else {
            MainActivity.is_insta_on = false;
        }


        // getpat is fed view.getUrl(), not the url argument, so the chosen pattern follows the URL
        // the WebView reports as current. The catch swallows any failure here, such as a null
        // current URL.
        try {
            if (view.getUrl().contains("https://")) {
                getpat(view.getUrl());
                etBrowserURL.setText(Html.fromHtml(view.getUrl().toString().replace("https://", "<font color='#228B22'>https://</font>")), TextView.BufferType.SPANNABLE);
                etBrowserURL.clearFocus();
            } else {

                getpat(view.getUrl());
                // Non-https URLs are written as plain text, but those containing "file" are kept
                // out of the address bar.
                if (!view.getUrl().contains("file")) {
                    etBrowserURL.setText(view.getUrl());
                }

            }
        } catch (Exception e) {

        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        // Runs the same tagging script again on the finished document, so inline videos added
        // while loading are also tagged; divs tagged earlier no longer carry data-sigil and are
        // not selected.
        view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'browser.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");
        view.loadUrl("javascript:( window.onload=prepareVideo;)()");


        // Each finished load adds a history row with the URL, the page title and the current epoch
        // milliseconds as a string.
        new HistoryDatabase( act).addItem(new DbItem(url,view.getTitle(),String.valueOf(System.currentTimeMillis())));



        // Clears the cache of mainView here and of the view passed in at the end; the true
        // argument also removes disk files.
        mainView.clearCache(true);

        try {

            // Skips rewriting while the user is typing in the address bar, so their input is not
            // replaced.
            if (!etBrowserURL.isFocused()) {


                if (view.getUrl().contains("https://")) {

                    etBrowserURL.setText(Html.fromHtml(view.getUrl().toString().replace("https://", "<font color='#228B22'>https://</font>")), TextView.BufferType.SPANNABLE);
                    etBrowserURL.clearFocus();
                } else {


                    if (!view.getUrl().contains("file")) {

                        // about:blank empties the bar and shows the search hint; other non-https
                        // URLs leave the bar untouched in this method.
                        if (view.getUrl().equalsIgnoreCase("about:blank")) {
                            etBrowserURL.setText("");
                            etBrowserURL.setHint("Search Here");

                        }

                    } else {
                        if (view.getUrl().equalsIgnoreCase("about:blank")) {
                            etBrowserURL.setHint("Search Here");

                        }
                    }
                }

            }
        } catch (Exception e) {


        }
        view.clearCache(true);
    }

    /**
     * Called from page script when a tagged inline video is tapped. A null or empty src shows a
     * toast; otherwise the src goes to changeColorFloat in normal mode.
     */
    @JavascriptInterface
    public void processVideo(String url, String id) {

        Log.i("url", "processVideo " + url);
        try {
            if (TextUtils.isEmpty(url)) {
                Toast.makeText(act,"Invalid/Empty URL",Toast.LENGTH_SHORT).show();
            } else if (!url.isEmpty()) {
                Log.i("urlfb", "processVideo " + url);
                // The WebView calls this on its JavaBridge thread; the views change on the main one.
                act.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ((MainActivity) act).changeColorFloat(act, url, "normal");
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Called once for every subresource the page requests, so the checks below see image, script
     * and media URLs alike. The checks run one after another, so a single URL can be reported by
     * more than one branch.
     */
    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
        Log.i("allurl", url);
        // Tags inline videos so that a tap hands their source to processVideo
        view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;if(sigil.indexOf('inlineVideo') > -1){delete el[i].dataset.sigil;console.log(i);var jsonData = JSON.parse(el[i].dataset.store);el[i].setAttribute('onClick', 'browser.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');}}})()");
        view.loadUrl("javascript:( window.onload=prepareVideo;)()");

        // The regex getpat chose on the last page start.
        String pattern_temp = MainActivity.pattern_mat_string;

        Pattern pattern = Pattern.compile(pattern_temp);
        // The isEmpty test covers the case where no pattern is set, because find() with an empty
        // regex succeeds on every URL. The contains test also accepts URLs that hold the regex
        // source as plain text.
        if ((pattern.matcher(url).find() || url.contains(pattern.toString()))&&!pattern_temp.isEmpty() ) {

            Log.i("url load match pattern ", url);

            if (url.contains("beeg")) {
                if (url.contains("beeg.com/api/v6/")) {
                    url = "https://beeg.com/" + (url.substring(url.lastIndexOf("/") + 1));


                } else {
                    return;
                }

            }

            if (url.contains("imdb")) {
                if (url.contains("imdb.com/vi")) {
                    String uu[] = url.split("[/?]");
                    for (int i = 0; i < uu.length; i++) {
                        if (uu[i].startsWith("vi")) {
                            String xvi = uu[i];
                            Log.i("url load match pattern ", url);
                            url = "http://www.imdb.com/video/imdb/" + xvi;
                            // Moving i past the end stops the loop after the first matching
                            // segment.
                            i = uu.length + 1;

                        }
                    }

                } else {
                    return;
                }

            }

            // JSON URLs holding this token are cut at their last slash, so "a/b/c.json" becomes
            // "a/b".
            if (url.contains("ted")) {
                if (url.contains("json")) {
                    Log.i("url match pattern ted", url);
                    url = (url.substring(0, (url.lastIndexOf("/"))));
                    Log.i("url match pattern ted", url);
                }

            }

            // URLs that look like embed, referrer, asset, internal or language requests are not
            // reported. Every other pattern match goes to changeColorFloat in volley mode,
            // whichever inner branch it takes.
            if (!url.contains("syndication") && !url.contains("videa.hu/videaplayer") && !url.contains("?rhttp") && !url.contains("?http") && !url.contains("ref=http") && !url.contains("referer=http") && !url.contains("assets") && !url.contains("internal") && !url.contains("language")){
                if (url.contains("vidivodo") || url.contains("liveleak") || url.contains("56.com") || url.contains("anyporn.com") || url.contains("onlyindianporn") || url.contains("anysex.com") || url.contains("hlebo.mobi/mov")) {
                    Log.i("url match pattern ent ", url);
                    ((MainActivity) act).changeColorFloat(act, url, "volley");
                } else {
                    Log.i("url match pattern for ", url);
                    ((MainActivity) act).changeColorFloat(act, url, "volley");
                }
            }
        }




        // For this set of CDN hosts, and for the second set checked next, only URLs containing
        // ".mp4" are reported, in normal mode.
        if (url.contains("https://instagram.fisb9-1.fna.fbcdn.net") || url.contains("https://instagram.fisb9-2.fna.fbcdn.net") || url.contains("https://instagram.fisb8-1.fna.fbcdn.net") || url.contains("https://instagram.fisb8-2.fna.fbcdn.net") || url.contains("https://instagram.fisb7-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb7-2.fna.fbcdn.net")|| url.contains("https://instagram.fisb6-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb6-2.fna.fbcdn.net")|| url.contains("https://instagram.fisb5-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb5-2.fna.fbcdn.net") || url.contains("https://instagram.fisb4-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb4-2.fna.fbcdn.net")|| url.contains("https://instagram.fisb3-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb3-2.fna.fbcdn.net")|| url.contains("https://instagram.fisb2-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb2-2.fna.fbcdn.net")|| url.contains("https://instagram.fisb1-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb1-2.fna.fbcdn.net")|| url.contains("https://instagram.fisb0-1.fna.fbcdn.net")|| url.contains("https://instagram.fisb0-2.fna.fbcdn.net")) {
            if (url.contains(".mp4")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }




        if (url.contains("https://instagram.flhe9-1.fna.fbcdn.net") || url.contains("https://instagram.flhe9-2.fna.fbcdn.net") || url.contains("https://instagram.flhe8-1.fna.fbcdn.net") || url.contains("https://instagram.flhe8-2.fna.fbcdn.net") || url.contains("https://instagram.flhe7-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe7-2.fna.fbcdn.net")|| url.contains("https://instagram.flhe6-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe6-2.fna.fbcdn.net")|| url.contains("https://instagram.flhe5-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe5-2.fna.fbcdn.net") || url.contains("https://instagram.flhe4-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe4-2.fna.fbcdn.net")|| url.contains("https://instagram.flhe3-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe3-2.fna.fbcdn.net")|| url.contains("https://instagram.flhe2-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe2-2.fna.fbcdn.net")|| url.contains("https://instagram.flhe1-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe1-2.fna.fbcdn.net")|| url.contains("https://instagram.flhe0-1.fna.fbcdn.net")|| url.contains("https://instagram.flhe0-2.fna.fbcdn.net")) {
            if (url.contains(".mp4")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }


        // This host is reported for every resource, with no extension check.
        if (url.contains("https://video.dtube.top/ipfs")) {
            ((MainActivity) act).changeColorFloat(act, url, "normal");

        }
        if (url.contains("https://video.like.video/eu_live")) {
            if (url.contains(".mp4")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }

        }

        // Media URLs from this host are reported only when they differ, ignoring case, from the
        // last one reported. Loading "x.mp4" twice reports it once; a later "y.mp4" is reported
        // and replaces peertube.
        if (url.contains("https://peertube.cpy.re")) {
            // The extension checks are substring tests anywhere in the URL, not suffix tests, so
            // "a.mp4?x=1" passes, and so does any URL that merely contains ".mov" or ".dat" in its
            // path.
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                Log.i("url load match pattern ", url);
                if (peertube.isEmpty()) {
                    ((MainActivity) act).changeColorFloat(act, url, "normal");
                    peertube = url;
                } else {
                    if (!peertube.equalsIgnoreCase(url)) {
                        ((MainActivity) act).changeColorFloat(act, url, "normal");
                        peertube = url;
                    }
                }
            }
        }

        // Matches from this host are only logged here; any reporting for them comes from the
        // pattern check above.
        if (url.contains("cdn.liveleak.com")) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                Log.i("url load match pattern ", url);


            }
        }

        if (url.contains("ted")) {
            if (url.contains("www.ted.com/talks")) {
                if (url.contains("metadata.json")) {
                    String uu[] = url.split("[/?]");
                    for (int i = 0; i < uu.length; i++) {
                        if (uu[i].contains("talks")) {
                            String xvi = uu[i + 1];
                            Log.i("url load match pattern ", url);
                            i = uu.length + 1;

                        }
                    }


                }
            }
        }
        // Progressive stream URLs with a "media" path segment are reported in volley mode. The
        // segment after "media" is split on ':' and its first three parts are read, so it needs at
        // least three parts or the array reads throw.
        if (url.contains("media/soundcloud:tracks")) {
            if (url.contains("progressive")) {
                String uu[] = url.split("[/?]");
                for (int i = 0; i < uu.length; i++) {
                    if (uu[i].contains("media")) {
                        String xvi = uu[i + 1];
                        String arr[] = xvi.split(":");
                        String yu = arr[0];
                        String hj = arr[1];
                        String op = arr[2];
                        ((MainActivity) act).changeColorFloat(act, url, "volley");

                        i = arr.length;

                    }
                }


            }

        }


        // Resources whose URL contains the current site name from getpat and a video extension are
        // reported in normal mode.
        if (url.contains(MainActivity.site_mat_string)) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }

        // The fixed host checks from here on each use the same extension test and report in normal
        // mode, whatever site pattern is current.
        if ((url.contains("cdn.anysex.com/videos") || url.contains("cdn13.com/videos") || url.contains("cdn-ht.pornhd.com/video"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }

        if ((url.contains("cdn0-a.production.vidio.static6.com"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }


        if ((url.contains("cdn2hls-vh.akamaihd.net"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }


        if ((url.contains("s14.votrefiles.com"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }
        if ((url.contains("googleusercontent.com"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }
        if ((url.contains("vd53.mycdn.me"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }

        if ((url.contains("blacraft.com") || url.contains("sorb.fruithosted.net"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }

        if ((url.contains("embed2.tamildbox.us"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }






        // Builds a mobile URL from the fourth to seventh '/'- or '?'-separated segments of this
        // embed URL. It needs at least seven segments, or the indexing throws out of this method.
        if (url.contains("/video.php?href=https%3A%2F%2Fwww.facebook.com%2F")) {


            String [] arr=url.split("[/?]");
            String vid="",b="",c="",d="";


            vid=arr[3];
            b=arr[4];
            c=arr[5];
            d=arr[6];


            StringBuilder sb = new StringBuilder(vid);
            // Drops the first five characters of the fourth segment and the first two of each of
            // the next three; a shorter segment makes deleteCharAt throw.
            vid=sb.deleteCharAt(0).deleteCharAt(0).deleteCharAt(0).deleteCharAt(0).deleteCharAt(0).toString();

            StringBuilder sb2 = new StringBuilder(b);
            b=sb2.deleteCharAt(0).deleteCharAt(0).toString();

            StringBuilder sb3 = new StringBuilder(c);
            c=sb3.deleteCharAt(0).deleteCharAt(0).toString();


            StringBuilder sb4 = new StringBuilder(d);
            d=sb4.deleteCharAt(0).deleteCharAt(0).toString();


            String fbUrl="https://m"+vid+"/"+b+"/"+c+"/"+d;


            ((MainActivity) act).changeColorFloat(act, fbUrl, "normal");


        }

        // CDN .mp4 URLs are reported only when they differ from the previous one seen here, so
        // repeated range requests for the same URL are reported once.
        if ((url.contains("https://video.flhe9-1.fna.fbcdn.net") || url.contains("https://video.flhe9-2.fna.fbcdn.net") || url.contains("https://video.flhe8-1.fna.fbcdn.net") || url.contains("https://video.flhe8-2.fna.fbcdn.net") || url.contains("https://video.flhe7-1.fna.fbcdn.net")|| url.contains("https://video.flhe7-2.fna.fbcdn.net")|| url.contains("https://video.flhe6-1.fna.fbcdn.net")|| url.contains("https://video.flhe6-2.fna.fbcdn.net")|| url.contains("https://video.flhe5-1.fna.fbcdn.net")|| url.contains("https://video.flhe5-2.fna.fbcdn.net") || url.contains("https://video.flhe4-1.fna.fbcdn.net")|| url.contains("https://video.flhe4-2.fna.fbcdn.net")|| url.contains("https://video.flhe3-1.fna.fbcdn.net")|| url.contains("https://video.flhe3-2.fna.fbcdn.net")|| url.contains("https://video.flhe2-1.fna.fbcdn.net")|| url.contains("https://video.flhe2-2.fna.fbcdn.net")|| url.contains("https://video.flhe1-1.fna.fbcdn.net")|| url.contains("https://video.flhe1-2.fna.fbcdn.net")|| url.contains("https://video.flhe0-1.fna.fbcdn.net")|| url.contains("https://video.flhe0-2.fna.fbcdn.net")) && url.contains(".mp4")) {


            if (!prev_url_fb_n.equals(url)) {

                prev_url_fb_n = url;

                if (url.contains("bytestart") || url.contains("byteend")) {
                    url = (url.substring(0, (url.lastIndexOf("bytestart"))));
                    url.replace("video", "scontent");
                    Log.i("url newfb if", " " + url);
                    ((MainActivity) act).changeColorFloat(act, url, "normal");

                } else {
                    Log.i("url newfb else", " " + url);
                    ((MainActivity) act).changeColorFloat(act, url, "normal");
                }


            }


        }



        // This host is reported whole, with no extension check.
        if ((url.contains("1fiagef.oloadcdn.net/dl"))) {
            ((MainActivity) act).changeColorFloat(act, url, "normal");
        }
        // While the page URL contains "watch-free", every resource except those containing
        // "jwpltx" is reported. If reading the page URL throws, for instance when it is null, the
        // catch reports the resource anyway.
        try {
            if ((view.getUrl().contains("watch-free"))) {
                if (!url.contains("jwpltx")) {
                    ((MainActivity) act).changeColorFloat(act, url, "normal");


                }

            }

        } catch (Exception e) {
            e.printStackTrace();
            ((MainActivity) act).changeColorFloat(act, url, "normal");


        }


        // Same extension test for two more hosts.
        if ((url.contains("megavideo.xyz/storage") || url.contains("str14.vidoza"))) {
            if (url.contains(".3g2") || url.contains(".3gp") || url.contains(".3gpp") || url.contains(".asf") || url.contains(".dat") || url.contains(".divx") || url.contains(".dv") || url.contains(".f4v") || url.contains(".m4v") || url.contains(".mod") || url.contains(".mov") || url.contains(".m4p") || url.contains(".mkv") || url.contains(".mpe") || url.contains(".mpeg") || url.contains(".mp4") || url.contains(".flv") || url.contains(".avi") || url.contains(".mpeg4") || url.contains(".wmv") || url.contains(".mpg") || url.contains(".webm") || url.contains(".vob")) {
                ((MainActivity) act).changeColorFloat(act, url, "normal");
            }
        }

        // Stream URLs from this host are reported with no extension check.
        if (url.contains("openload.co/stream")) {

            ((MainActivity) act).changeColorFloat(act, url, "normal");
        }
        if (url.contains("player.vimeo.com/video/")) {
            if (url.contains("config")) {
                String uu[] = url.split("/");
                for (int i = 0; i < uu.length; i++)
                    if (uu[i].equals("video")) {
                        String xvi = uu[i + 1];
                        ((MainActivity) act).changeColorFloat(act, "https://vimeo.com/" + xvi, "volley");
                        // Stops the loop after the first "video" segment.
                        i = uu.length + 1;
                    }

            }
        }
    }

    /**
     * Asks before reposting a form: OK sends resendMsg so the WebView resubmits, and Cancel sends
     * cancelMsg. The dialog is cancelable, so dismissing it with back sends neither message.
     */
    @Override
    public void onFormResubmission(WebView view, final Message cancelMsg, final Message resendMsg) {
        MainActivity act = ((MainActivity) this.act);
        AlertDialog.Builder builder = new AlertDialog.Builder(act);
        builder.setTitle("Form resubmission?");
        builder.setMessage("Do you want to resubmit?")
                .setCancelable(true)
                .setPositiveButton(act.getString(android.R.string.ok),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                resendMsg.sendToTarget();

                            }
                        })
                .setNegativeButton(act.getString(android.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                cancelMsg.sendToTarget();

                            }
                        });
        builder.create().show();
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {

            Log.i("urlover", url);
            // A scheme other than http, https or file, such as a mailto or tel link, goes to a
            // system chooser titled with R.string.share. Returning true keeps the WebView from
            // trying to load it.
            if (!url.startsWith("http") && !url.startsWith("file") && !url.startsWith("https")) {
                Intent in = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                MainActivity act = (MainActivity) this.act;
                act.startActivity(Intent.createChooser(in, act.getResources().getString(R.string.share)));
                return true;
            } else {
                Log.i("urloverride", "" + url);

                // Uses the same site regex test as onLoadResource, but only a few host substrings
                // lead to a report here, all in volley mode.
                String pattern_temp = MainActivity.pattern_mat_string;

                Pattern pattern = Pattern.compile(pattern_temp);
                if (pattern.matcher(url).find() || url.contains(pattern.toString())) {

                    Log.i("url load match pattern ", url);

                    if (url.contains("beeg.com/api/v6/")) {
                        url = "https://beeg.com/" + (url.substring(url.lastIndexOf("/") + 1));
                    }

                    if (url.contains("ted")) {
                        if (url.contains("json")) {
                            Log.i("url match pattern ted", url);
                            url = (url.substring(0, (url.lastIndexOf("/"))));
                            Log.i("url match pattern ted", url);
                        }

                    }

                    if (!url.contains("syndication")) {
                        if (url.contains("liveleak") || url.contains("56.com") || url.contains("anyporn.com")) {
                            ((MainActivity) act).changeColorFloat(act, url, "volley");

                        } else if (url.contains("redtube") || url.contains("videa.hu/videok")) {
                            ((MainActivity) act).changeColorFloat(act, url, "volley");
                        }
                    }
                }

                // URLs containing "twitter" are loaded into the same view by this method and
                // marked as handled. Every other http or file URL returns false, so the WebView
                // loads it itself.
                if (url.contains("twitter")) {

                    view.loadUrl(url);
                    return true;

                } else {

                    return false;
                }


            }

    }

    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view,
                                                      String url) {
        // With ad blocking on, each URL is checked by AdBlocker.isAd once and the verdict is
        // cached. A blocked URL gets an empty response; any other request goes through the default
        // handling.
        if (Constants.isAdBlock) {
            boolean ad;
            if (!loadedUrls.containsKey(url)) {
                ad = AdBlocker.isAd(url);
                loadedUrls.put(url, ad);
            } else {
                // The cached Boolean is unboxed here; only values from isAd are ever stored.
                ad = loadedUrls.get(url);
            }
            return ad ? AdBlocker.createEmptyResource() :
                    super.shouldInterceptRequest(view, url);
        } else {
            return super.shouldInterceptRequest(view, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, WebResourceRequest
            request, WebResourceError error) {
        super.onReceivedError(view, request, error);
        // The guard is needed because WebResourceError's getErrorCode and getDescription exist
        // only from API 23. Only connection failures open the dialog; other errors get just the
        // default handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (error.getErrorCode() == ERROR_CONNECT) {
                opencheckdialog("Error", error.getDescription().toString(), view);
            }
        }
    }


    public static String getMimeType(String url) {
        String type = null;
        String extension = MimeTypeMap.getFileExtensionFromUrl(url);
        if (extension != null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        }
        return type;
    }

    /**
     * Shows the connection error with a VPN hint. "Try Again" reloads the same WebView before
     * closing the dialog, while "Go back" only closes the dialog and leaves the page as it is.
     */
    public void opencheckdialog(String error, String errordiscription, WebView view) {
        AlertDialog alertDialog = new AlertDialog.Builder(act).create();
        alertDialog.setTitle(error + " ");
        alertDialog.setMessage(errordiscription + "\nThis site may be blocked in your country.\nIf you want to unlock this site click on Get VPN");
        alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "Try Again", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                view.reload();

                dialog.dismiss();
            }
        });
        alertDialog.setButton(AlertDialog.BUTTON_NEGATIVE, "Go back", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();

            }
        });


        alertDialog.show();
    }


}
