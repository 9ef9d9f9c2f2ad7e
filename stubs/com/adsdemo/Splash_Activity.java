// Stand-in for the ad library's Splash_Activity: there is no ad server to ask and no
// interstitial to load, so the data step reports success at once and the loaders do nothing.
package com.adsdemo;

import android.app.Activity;

import androidx.appcompat.app.AppCompatActivity;

public class Splash_Activity extends AppCompatActivity {

    /**
     * No server data to fetch; the caller is told it is ready.
     */
    public void datainstilize(Activity activity, ServerdataDone serverdataDone) {
        serverdataDone.onsuccess();
    }

    public void LoadADMOBIntertistialAds() {
    }

    public void LoadFBIntertistialAds() {
    }
}
