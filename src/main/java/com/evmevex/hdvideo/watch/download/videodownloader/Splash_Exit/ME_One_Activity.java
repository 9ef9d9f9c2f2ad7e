/*
 * Shows the first welcome screen, with an AdmobAds ad area and a single start card. Tapping the
 * card passes ME_Two_Activity.class to AdmobAds.Admobsplashads along with a listener whose
 * callbacks are all empty. This activity never starts the next screen or reacts to ad events
 * itself, so moving forward depends on Admobsplashads. Back presses are ignored.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import com.adsdemo.AdmobAds;
import com.facebook.ads.NativeAdLayout;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

public class ME_One_Activity extends AppCompatActivity implements View.OnClickListener {

    CardView getstart;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_e__one_);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This runs after setContentView so the three placeholder lookups resolve against
        // activity_m_e__one_.
        new AdmobAds(this).refreshAd(
                this,(FrameLayout) findViewById(R.id.fl_adplaceholder),
                (NativeAdLayout) findViewById(R.id.native_ad_container),
                (RelativeLayout) findViewById(R.id.banner_250)
        );
        intit();

    }

    private void intit() {
        getstart = findViewById(R.id.getstart);
        getstart.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.getstart){
            // Each tap builds a new AdmobAds instance, so repeated taps each make their own
            // Admobsplashads call.
            new AdmobAds(this).Admobsplashads(ME_One_Activity.this, ME_Two_Activity.class, new AdmobAds.OnIntertistialAdsListner() {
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
        }
    }

    /**
     * Left empty so the back key cannot leave the welcome screen.
     */
    @Override
    public void onBackPressed() {
    }
}
