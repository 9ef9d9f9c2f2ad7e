package com.evmevex.hdvideo.watch.download.videodownloader.View;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * The browser's web view (tab_main_screen's webview). Fullscreen video is handled by
 * VideoEnabledWebChromeClient, which is given this view.
 */
public class VideoEnabledWebView extends WebView {

    public VideoEnabledWebView(Context context) {
        super(context);
    }

    /**
     * The layout inflater builds this view through the AttributeSet constructor, so it must stay.
     */
    public VideoEnabledWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VideoEnabledWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
