/*
 * Hosts a two-tab pager of status fragments, along with an ad slot, a dim night overlay, a storage
 * permission request and a prompt overlay shown until first dismissed. onCreate finds the views,
 * applies night mode, asks for storage access when read access is missing, and links tabs and
 * pager both ways. When access is granted the activity restarts itself; otherwise a dialog offers
 * to ask again. onResume resets the directory paths kept in Common, and the back key closes the
 * prompt before leaving the screen.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.WAStatus;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.adsdemo.AdmobAds;
import com.facebook.ads.NativeAdLayout;
import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.tabs.TabLayout;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.Constants;
import com.evmevex.hdvideo.watch.download.videodownloader.Helping.TinyDB;
import com.evmevex.hdvideo.watch.download.videodownloader.R;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Adapter.PageAdapter;
import com.evmevex.hdvideo.watch.download.videodownloader.WAStatus.Utils.Common;

import java.io.File;

public class MainActivityWA extends AppCompatActivity {

    /**
     * Matched in onRequestPermissionsResult so only this activity's own request is handled there.
     */
    private static final int REQUEST_PERMISSIONS = 1234;

    private static final String[] PERMISSIONS = {READ_EXTERNAL_STORAGE,
            WRITE_EXTERNAL_STORAGE};

    private ViewPager viewPager;

    /**
     * tinyDB keeps the "ok" flag that records whether the prompt overlay was dismissed; TuWhatsApp
     * and Back are that overlay's two buttons.
     */
    ImageView TuWhatsApp, Back; TinyDB tinyDB;
    RelativeLayout TuImage;

    RelativeLayout NightMoodLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_wa);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        AdmobAds admobAds = new AdmobAds(MainActivityWA.this);
        admobAds.smallrefreshAd1(MainActivityWA.this, (FrameLayout) findViewById(R.id.fl_adplaceholder), (RelativeLayout) findViewById(R.id.banner_250), (NativeAdLayout) findViewById(R.id.native_ad_container));

        MaterialToolbar toolbar = findViewById(R.id.toolbarMainActivity);
        TabLayout tabLayout = findViewById(R.id.tabLayout);
        viewPager = findViewById(R.id.viewPager);
        // Must be found before the night check below, since nightOn and nightOff both use it.
        NightMoodLayout = findViewById(R.id.NightMoodLayout);

        if (Constants.isNight) {
            nightOn();
        } else {
            nightOff();
        }
        setSupportActionBar(toolbar);
        tinyDB=new TinyDB(MainActivityWA.this);
        TuImage=findViewById(R.id.TuImage);
        Back=findViewById(R.id.TuBack);
        TuWhatsApp=findViewById(R.id.TuWhatsApp);
            // Only read access is checked, but when it is missing both permissions are requested
            // together.
            if (ContextCompat.checkSelfPermission(MainActivityWA.this,READ_EXTERNAL_STORAGE)
                    != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, REQUEST_PERMISSIONS);
            }

        TuWhatsApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Records the dismissal before launching the other app, so the prompt stays
                    // hidden on later starts.
                    tinyDB.putString("ok","ok");
                    TuImage.setVisibility(View.GONE);
                    // Any exception from the launch, including one from a null intent, is
                    // swallowed, leaving the prompt hidden.
                    startActivity(getPackageManager().getLaunchIntentForPackage("com.whatsapp"));
                }catch (Exception e){
                }
            }
        });
        // The prompt shows only while the stored flag does not yet read as "ok"; each dismissal
        // path writes "ok".
        if (TextUtils.equals(tinyDB.getString("ok"),""))
        {
            TuImage.setVisibility(View.VISIBLE);
        }
        Back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TuImage.setVisibility(View.GONE);
                tinyDB.putString("ok","ok");
            }
        });

        tabLayout.addTab(tabLayout.newTab().setText("WhatsApp"));
        tabLayout.addTab(tabLayout.newTab().setText("Business WhatsApp"));
        // Both tabs are added first, so getTabCount passes 2 and the adapter serves two pages.
        PageAdapter adapter = new PageAdapter(getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Pager swipes move the tab indicator, and the tab listener below moves the pager on taps,
        // keeping the two in step.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }
            @Override
            public void onTabReselected(TabLayout.Tab tab) {   }
            @Override
            public void onTabUnselected(TabLayout.Tab tab) { }
        });
    }
    @Override
    public void onRequestPermissionsResult(int permsRequestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(permsRequestCode, permissions, grantResults);
        if (permsRequestCode == REQUEST_PERMISSIONS) {
            // Only the first result is checked, which matches READ_EXTERNAL_STORAGE, the first
            // entry of PERMISSIONS.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                // user has allowed this permission
                finish();
                Intent intent=new Intent(MainActivityWA.this, MainActivityWA.class);
                startActivity(intent);
            } else {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Allow Permission")
                        .setMessage("Need Storage Access for saving the WhatsApp Status.")
                        .setPositiveButton("Ok", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // Runtime requests exist from API 23 (M) upward; on older versions
                                // Ok just closes the dialog.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                    requestPermissions(PERMISSIONS, REQUEST_PERMISSIONS);
                                }
                            }
                        })
                        .setNegativeButton("No", null).show();

                // getButton returns the buttons only after show(), so the colors are set after the
                // dialog is displayed.
                alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.BLACK);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.BLACK);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Both paths point to the same folder under the external storage root.
        File dir = new File(Environment.getExternalStorageDirectory() + "/BestVideoDownloader");
        File dirVid = new File(Environment.getExternalStorageDirectory() + "/BestVideoDownloader");
        // Reassigned on every resume, so the shared paths are set again whenever the screen
        // returns to the front.
        Common.APP_DIR = dir.getAbsolutePath();
        Common.APP_DIRVid = dirVid.getAbsolutePath();
    }
    public void onBackPressed() {
        // A visible prompt takes the first back press, which also marks it dismissed; only the
        // next press leaves the activity.
        if (TuImage.getVisibility()==View.VISIBLE)
        {
            TuImage.setVisibility(View.GONE);
            tinyDB.putString("ok","ok");
        }
           else {
            super.onBackPressed();
          }
    }
    public void nightOn() {
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        // Sets this window to 5% of full brightness (0.05 on the 0 to 1 scale) while the overlay
        // layout is shown.
        layoutParams.screenBrightness = 0.05f;
        getWindow().setAttributes(layoutParams);
        NightMoodLayout.setVisibility(View.VISIBLE);
    }

    public void nightOff() {
        // Hides only the overlay layout and leaves the window brightness as it is.
        NightMoodLayout.setVisibility(View.GONE);
    }
}
