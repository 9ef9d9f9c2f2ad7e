/*
 * WebChromeClient that drives a progress bar from load progress and swaps the page for a
 * fullscreen custom view. onShowCustomView records the view and its callback, hides
 * activityNonVideoView, and adds the view to activityVideoView with loadingView shown over it.
 * onHideCustomView undoes those steps and tells the WebView the view is gone. isVideoFullscreen is
 * the state the two share, so a hide without an earlier show does nothing. A
 * ToggledFullscreenCallback, when set, hears true or false after each swap.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.View;

import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.VideoView;

/**
 * Shows the page's load progress, and moves a video that asks for fullscreen into
 * activityVideoView while activityNonVideoView is hidden.
 */
public class VideoEnabledWebChromeClient extends WebChromeClient {

    /**
     * The activity's hook for fullscreen changes: true comes after the video view is added, false
     * after it is removed.
     */
    public interface ToggledFullscreenCallback {
        void toggledFullscreen(boolean fullscreen);
    }

    private View activityNonVideoView;
    private ViewGroup activityVideoView;
    private View loadingView;
    private VideoEnabledWebView webView;
    private ProgressBar progress;

    /**
     * True only between onShowCustomView and the following onHideCustomView.
     */
    private boolean isVideoFullscreen;
    private View videoView;
    private CustomViewCallback videoViewCallback;
    private ToggledFullscreenCallback toggledFullscreenCallback;

    /**
     * All five views are used without null checks in the callbacks below, so none may be null.
     */
    public VideoEnabledWebChromeClient(View activityNonVideoView, ViewGroup activityVideoView, View loadingView, VideoEnabledWebView webView, ProgressBar progress) {
        this.activityNonVideoView = activityNonVideoView;
        this.activityVideoView = activityVideoView;
        this.loadingView = loadingView;
        this.webView = webView;
        this.progress = progress;
        this.isVideoFullscreen = false;
    }

    /**
     * Passing null turns notifications off; both callers check for null first.
     */
    public void setOnToggledFullscreen(ToggledFullscreenCallback callback) {
        this.toggledFullscreenCallback = callback;
    }

    /**
     * The bar shows while the page loads and hides once it reaches 100.
     */
    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // For example, 40 sets the bar to 40 and shows it, and 100 sets it full and hides it;
        // values above 100 also hide it.
        progress.setProgress(newProgress);
        if (newProgress < 100) {
            progress.setVisibility(View.VISIBLE);
        } else {
            progress.setVisibility(View.GONE);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        isVideoFullscreen = true;
        videoView = view;
        videoViewCallback = callback;

        activityNonVideoView.setVisibility(View.INVISIBLE);
        // MATCH_PARENT both ways so the video fills the whole video container.
        activityVideoView.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        activityVideoView.setVisibility(View.VISIBLE);
        // The loading view stays up until a focused VideoView reports prepared; for any other kind
        // of custom view, nothing hides it before onHideCustomView.
        loadingView.setVisibility(View.VISIBLE);

        // A native player inside the custom view says when the video is ready.
        if (view instanceof FrameLayout && ((FrameLayout) view).getFocusedChild() instanceof VideoView) {
            ((VideoView) ((FrameLayout) view).getFocusedChild()).setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    loadingView.setVisibility(View.GONE);
                }
            });
        }

        // Runs after the views are swapped, so the listener already sees the fullscreen layout.
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(true);
        }
    }

    @Override
    public void onHideCustomView() {
        if (!isVideoFullscreen) {
            return;
        }
        // The state is cleared before the callback runs, so a nested call here returns at once.
        isVideoFullscreen = false;
        // Taken into a local so the field is already null when onCustomViewHidden runs.
        CustomViewCallback callback = videoViewCallback;
        videoViewCallback = null;

        // Removed while videoView still holds the reference; clearing it first would leave the
        // view attached.
        activityVideoView.removeView(videoView);
        videoView = null;
        activityVideoView.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        activityNonVideoView.setVisibility(View.VISIBLE);

        if (callback != null) {
            // Tells the WebView the custom view was dismissed, so the page can carry on with its
            // own player.
            callback.onCustomViewHidden();
        }

        // Sent last, once the normal layout is visible again.
        if (toggledFullscreenCallback != null) {
            toggledFullscreenCallback.toggledFullscreen(false);
        }
    }
}
