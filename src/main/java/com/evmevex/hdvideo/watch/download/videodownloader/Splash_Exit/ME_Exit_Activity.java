/*
 * Shows an exit confirmation screen with an ad area filled by AdmobAds and two cards: one ends the
 * process, the other goes back to ME_Two_Activity. Back presses are swallowed, so the user has to
 * leave through one of the cards.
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
import com.evmevex.hdvideo.watch.download.videodownloader.R;

public class ME_Exit_Activity extends AppCompatActivity implements View.OnClickListener {
    CardView exit_yes,exit_no;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_e__exit_);
        // Passed as both flag and mask, so the status bar is hidden.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // This comes after setContentView so the placeholder lookups find views in
        // activity_m_e__exit_. Before the layout is set, every lookup would return null.
        new AdmobAds(this).refreshAd(
                this,(FrameLayout) findViewById(R.id.fl_adplaceholder),
                (NativeAdLayout) findViewById(R.id.native_ad_container),
                (RelativeLayout) findViewById(R.id.banner_250)
        );
        bindview();

    }

    private void bindview() {
        exit_yes = findViewById(R.id.exit_yes);
        exit_yes.setOnClickListener(this);
        exit_no = findViewById(R.id.exit_no);
        exit_no.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the two cards register this listener. Any other id falls through and does nothing.
        switch (view.getId()){
            case R.id.exit_yes :
                System.exit(0);
                finishAffinity();
                break;
            case R.id.exit_no :
                // Finishing right after starting ME_Two_Activity keeps the exit screen off the
                // back stack.
                startActivity(new Intent(ME_Exit_Activity.this,ME_Two_Activity.class));
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
    }
}
