/*
 * Runs the launch screen. The inherited datainstilize call reports through ServerdataDone, and on
 * success this activity loads AdMob and Facebook interstitials and schedules the move to
 * ME_One_Activity. Navigation waits on static flags in AppOpenManager: it polls once a second
 * while isShowingAd is true, then goes straight on if splashopen is set, or else shows a splash ad
 * after six seconds.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.adsdemo.AdmobAds;
import com.adsdemo.AppOpenManager;
import com.adsdemo.ServerdataDone;
import com.adsdemo.Splash_Activity;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

public class ME_Splash_Activity extends Splash_Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_e__splash_);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        datainstilize(this, new ServerdataDone() {

            @Override
            public void onsuccess() {
                // Set just before callintnt, so the first clear check picks callintnt3. This file
                // never sets it back to false, so callintnt2 runs only if other code clears it.
                AppOpenManager.splashopen= true;
                LoadADMOBIntertistialAds();
                LoadFBIntertistialAds();
                callintnt();
            }

            // A failed fetch does nothing and leaves the user on the splash screen.
            @Override
            public void fail() {

            }

            @Override
            public void reloadActivity() {
                // Restarts the splash by launching a fresh instance and finishing this one, so
                // onCreate and the fetch run again.
                Intent i  = new Intent(ME_Splash_Activity.this,ME_Splash_Activity.class);
                startActivity(i);
                finish();
            }
        });

    }

    private void callintnt() {
        // The first check comes one second after success. For example, if an app-open ad closes at
        // 2.5 s, the checks at 1 s and 2 s still see it showing, and the 3 s check moves on.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppOpenManager.isShowingAd){
                    callintnt1();
                }else if (AppOpenManager.splashopen){
                    callintnt3();
                }else{
                    callintnt2();
                }
            }
        },1000);
    }

    // Re-checks every second while the app-open ad is still showing.
    private void callintnt1() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (AppOpenManager.isShowingAd){
                    callintnt1();
                }else if (AppOpenManager.splashopen){
                    callintnt3();
                }else{
                    callintnt2();
                }
            }
        },1000);
    }

    private void callintnt3() {
        Intent i = new Intent(ME_Splash_Activity.this, ME_One_Activity.class);
        startActivity(i);
        finish();
    }

    private void callintnt2() {
        // Waits six seconds before passing ME_One_Activity.class to Admobsplashads. The listener
        // callbacks are empty, so on this path the activity neither finishes nor navigates by
        // itself.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new AdmobAds(ME_Splash_Activity.this).Admobsplashads(ME_Splash_Activity.this, ME_One_Activity.class, new AdmobAds.OnIntertistialAdsListner() {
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
        },6000);
    }


}
