/*
 * Loads into a WebView the address stored in the app's private SharedPreferences under "Privacy
 * URL". Links with http or https load inside the WebView, other schemes are handed to matching
 * apps, and load errors show as a short toast.
 */
package com.evmevex.hdvideo.watch.download.videodownloader.Splash_Exit;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.adsdemo.AdmobAds;
import com.evmevex.hdvideo.watch.download.videodownloader.R;

public class ME_WebActivity extends AppCompatActivity {
    private WebView webPrivacyPolicy;
    SharedPreferences.Editor editor;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_m_e__web);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Reassigns the static AdmobAds.mysharedpreferences to the preferences file named after
        // the package. Other code that reads the field afterwards sees this file.
        AdmobAds.mysharedpreferences =getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        editor = AdmobAds.mysharedpreferences.edit();

        webPrivacyPolicy = findViewById(R.id.wvPrivacyPolicy);


        WebSettings webSettings = webPrivacyPolicy
                .getSettings();
        // Pages that rely on scripts can run them, and scripts may also open windows without a
        // user gesture.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        webPrivacyPolicy.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webview, String url) {
                // Non-web schemes are handed to other apps; http(s) stays in the WebView.
                if (!url.startsWith("http:") && !url.startsWith("https:")) {
                    // No installed app for the scheme leaves the page as it is.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    // Returning true tells the WebView the URL is handled, so it never tries to
                    // load a scheme it cannot show.
                    return true;
                }
                // Returning false lets the WebView load http and https links itself.
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // This older callback supplies the failure text as description, and that text is
                // what the toast shows.
                Toast.makeText(ME_WebActivity.this, description, Toast.LENGTH_SHORT).show();
            }
        });

        // When the key was never stored, the fixed default string is loaded instead.
        webPrivacyPolicy.loadUrl( AdmobAds.mysharedpreferences.getString("Privacy URL","aa") );
    }
}
