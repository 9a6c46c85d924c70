/*
 * Shows the About screen: a fixed version label, an acknowledgement page loaded from the app's
 * assets into a WebView, and an image that opens this app's Play Store listing. The Up arrow in
 * the action bar behaves like Back.
 */
package com.aldalia.vramayan;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class AboutActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so that it applies when the window and views are
        // created.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        // display Up arrow
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("About");

        ((TextView)findViewById(R.id.about_app_version)).setText("Version: v1.5");

        WebView webView = findViewById(R.id.about_acknowledge);
        webView.loadUrl("file:///android_asset/misc/ack.html");

        ImageView rateThisApp = findViewById(R.id.rate_this_app);
        rateThisApp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openGooglePlay();
            }
        });
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * The intent is aimed at the com.android.vending package, so only that package handles the
     * listing link instead of it being offered to browsers.
     */
    private void openGooglePlay() {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=com.aldalia.vramayan"));
        intent.setPackage("com.android.vending");
        startActivity(intent);
    }
}
