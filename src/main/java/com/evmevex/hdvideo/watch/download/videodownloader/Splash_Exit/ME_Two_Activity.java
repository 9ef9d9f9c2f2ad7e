/*
 * Fullscreen menu screen that fills its ad slots on creation, then routes taps on its two cards
 * through one click handler. The start card goes through AdmobAds.showadmobads with MainActivity
 * as the target, and the privacy card opens ME_WebActivity. Back opens ME_Exit_Activity and
 * finishes this screen.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.adsdemo.AdmobAds;
import com.facebook.ads.NativeAdLayout;
import com.evmevex.hdvideo.watch.download.videodownloader.MainActivity.MainActivity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

/**
 * Menu between the start screen and the browser: Start opens MainActivity, Privacy Policy opens
 * ME_WebActivity, and back leads to the exit screen.
 */
public class ME_Two_Activity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Both cards are assigned in bindview, after setContentView, and stay null before it.
     */
    CardView start, privacy;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_e__two_);
        // FLAG_FULLSCREEN is set for both the value and the mask, so only that flag changes and
        // the status bar is hidden for this window.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The three containers are cast as they are looked up, so a layout holding other view
        // types under these ids fails with ClassCastException during onCreate.
        new AdmobAds(this).refreshAd(
                this, (FrameLayout) findViewById(R.id.fl_adplaceholder),
                (NativeAdLayout) findViewById(R.id.native_ad_container),
                (RelativeLayout) findViewById(R.id.banner_250)
        );
        // bindview needs the layout inflated by setContentView; called earlier, findViewById would
        // return null.
        bindview();
    }

    private void bindview() {
        start = findViewById(R.id.start);
        start.setOnClickListener(this);
        privacy = findViewById(R.id.privacy);
        privacy.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A switch on R ids needs them to be compile-time constants, which holds in an application
        // module but not in a library module, where R fields are not final.
        switch (view.getId()) {
            case R.id.start:
                // The ad loader starts MainActivity itself, so the callbacks are left empty.
                new AdmobAds(this).showadmobads(ME_Two_Activity.this, MainActivity.class, new AdmobAds.OnIntertistialAdsListner() {
                    @Override
                    public void onAdsLoaded() {

                    }

                    @Override
                    public void onAdsDismissed() {

                    }

                    @Override
                    public void onAdsFailedToLoad(int errorCode) {

                    }

                    @Override
                    public void onLoggingImpression() {

                    }

                    @Override
                    public void onAdClicked() {

                    }

                    @Override
                    public void onAllEmpty() {

                    }
                });
                break;
            case R.id.privacy:
                // This screen is not finished here, so back from ME_WebActivity returns to it.
                startActivity(new Intent(ME_Two_Activity.this, ME_WebActivity.class));
                break;
        }
    }

    /**
     * Back goes to the exit screen; its "No" starts a new ME_Two_Activity, so this one finishes.
     */
    @Override
    public void onBackPressed() {
        // Without finish, each round through the exit screen's "No" would stack one more copy of
        // this screen.
        startActivity(new Intent(ME_Two_Activity.this, ME_Exit_Activity.class));
        finish();
    }
}
