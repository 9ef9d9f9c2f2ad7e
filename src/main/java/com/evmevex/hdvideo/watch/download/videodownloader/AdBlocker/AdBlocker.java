package com.evmevex.hdvideo.watch.download.videodownloader.AdBlocker;

import android.net.Uri;
import android.webkit.WebResourceResponse;

import java.io.ByteArrayInputStream;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Tells requests to known ad-serving hosts apart, so the web client can answer them with an
 * empty resource while ad blocking is on.
 */
public class AdBlocker {

    /**
     * Entries are lower case, because isAd lowercases the host before looking it up. An entry with
     * capitals would never match.
     */
    private static final Set<String> AD_HOSTS = new HashSet<>(Arrays.asList(
            "doubleclick.net",
            "googlesyndication.com",
            "googleadservices.com",
            "adservice.google.com",
            "admob.com",
            "adnxs.com",
            "advertising.com",
            "adcolony.com",
            "applovin.com",
            "unityads.unity3d.com",
            "taboola.com",
            "outbrain.com",
            "popads.net",
            "propellerads.com",
            "moatads.com",
            "scorecardresearch.com",
            "criteo.com",
            "pubmatic.com",
            "rubiconproject.com",
            "openx.net",
            "amazon-adsystem.com",
            "ads.yahoo.com",
            "media.net"));

    /**
     * True when the URL's host, or a domain above it, is listed: "sub.ads.example.com" matches a
     * listed "ads.example.com" or "example.com". A null or unparseable URL is not an ad.
     */
    public static boolean isAd(String url) {
        if (url == null) {
            return false;
        }
        String host = Uri.parse(url).getHost();
        if (host == null) {
            return false;
        }
        host = host.toLowerCase(Locale.ROOT);
        // Drops one leading label per pass. For "a.b.doubleclick.net" it tests
        // "a.b.doubleclick.net", then "b.doubleclick.net", then "doubleclick.net", then "net", and
        // stops once no dot is left.
        while (true) {
            if (AD_HOSTS.contains(host)) {
                return true;
            }
            int dot = host.indexOf('.');
            if (dot < 0) {
                return false;
            }
            host = host.substring(dot + 1);
        }
    }

    /**
     * Answers with zero bytes of text/plain, so the page gets a reply instead of a failed load.
     */
    public static WebResourceResponse createEmptyResource() {
        return new WebResourceResponse("text/plain", "utf-8", new ByteArrayInputStream("".getBytes()));
    }
}
