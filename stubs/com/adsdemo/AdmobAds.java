// Stand-in for the ad library's AdmobAds: ads are not rebuilt here, so no ad ever shows.
// Placeholders stay empty and every "show an ad, then go on" call goes straight on.
package com.adsdemo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.facebook.ads.NativeAdLayout;

public class AdmobAds {

    // Set by ME_WebActivity to the app's private preferences before it is read.
    public static SharedPreferences mysharedpreferences;

    public AdmobAds(Context context) {
    }

    /**
     * No native ad to load; the placeholders are left as the layout has them.
     */
    public void refreshAd(Activity activity, FrameLayout frameLayout, NativeAdLayout nativeAdLayout, RelativeLayout relativeLayout) {
    }

    /**
     * No small native ad to load; the placeholders are left as the layout has them.
     */
    public void smallrefreshAd1(Activity activity, FrameLayout frameLayout, RelativeLayout relativeLayout, NativeAdLayout nativeAdLayout) {
    }

    /**
     * There is never an interstitial to show, so the listener is told at once that none is
     * available; every caller opens its screen from onAllEmpty.
     */
    public void showadmobadswithoutintent(Activity activity, OnIntertistialAdsListner listner) {
        listner.onAllEmpty();
    }

    /**
     * No interstitial comes first: the given activity is started at once.
     */
    public void showadmobads(Activity activity, Class<?> nextActivity, OnIntertistialAdsListner listner) {
        activity.startActivity(new Intent(activity, nextActivity));
    }

    /**
     * No interstitial comes first: the given activity is started at once and the calling screen
     * is finished, as the splash and start screens rely on.
     */
    public void Admobsplashads(Activity activity, Class<?> nextActivity, OnIntertistialAdsListner listner) {
        activity.startActivity(new Intent(activity, nextActivity));
        activity.finish();
    }

    public interface OnIntertistialAdsListner {
        void onAdsLoaded();

        void onAdsDismissed();

        void onAdsFailedToLoad(int errorCode);

        void onLoggingImpression();

        void onAdClicked();

        void onAllEmpty();
    }
}
