/*
 * Shows one sarg at a time as an HTML asset in a WebView, with back and next arrows that move
 * within the current kand. The kand and sarg come from the intent extras. updateTitle sets the
 * arrows and title and then calls loadUrl, which applies the zoom setting, drives the progress bar
 * and registers a scroll listener. The first scroll of each loaded sarg records it as the last
 * read in the shared preferences that HomeActivity reads.
 */
package com.aldalia.vramayan;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

public class ReadingActivity extends AppCompatActivity {

    String TAG = "ReadingActivity";
    int currentSargId;
    String currentKandId;
    ProgressBar pb;
    /**
     * Static, so it is shared by all instances; loadUrl resets it for each new sarg and
     * saveHistory sets it, limiting writes to one per loaded sarg.
     */
    static boolean historySaved;
    ViewTreeObserver.OnScrollChangedListener scrollListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reading);

        // display Up arrow
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        actionBar.setCustomView(R.layout.reading_toolbar_layout);

        Intent intent = getIntent();
        currentKandId = intent.getStringExtra(Constants.SELECTED_KAND_ID);
        // A missing sarg extra falls back to 0, the first sarg of the kand.
        currentSargId = intent.getIntExtra(Constants.SELECTED_SARG_ID, 0);
        updateTitle(currentKandId, currentSargId);
        pb = findViewById(R.id.progressBar);
    }

    private void updateTitle(String kandId, int sargId) {
        // Arrow rules: sarg 0 hides back, the last sarg (count minus one) hides next, and any sarg
        // between shows both; for a kand of 10 sargs, id 9 hides next.
        if (sargId == 0) {
            findViewById(R.id.reading_back_arrow).setVisibility(View.INVISIBLE);
        } else if (sargId == Helper.getInstance().getNumberOfSargs(kandId) - 1) {
            findViewById(R.id.reading_next_arrow).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.reading_back_arrow).setVisibility(View.VISIBLE);
            findViewById(R.id.reading_next_arrow).setVisibility(View.VISIBLE);
        }

        TextView txtTitle = findViewById(R.id.reading_bar_title);
        txtTitle.setText(Helper.getInstance().getKandTitle(kandId) + " - " + Helper.getInstance().getSargTitle(sargId));

        // Loads the field currentSargId, which every caller in this class also passes as sargId.
        loadUrl(kandId, currentSargId);
    }

    private void loadUrl(String kandId, int sargId) {
        String sargUrl = Helper.getInstance().getSargUrl(kandId, sargId);
        Log.d(TAG, "sargUrl >>>>>>> file:///android_asset" + sargUrl);
        String completeUrl = "file:///android_asset" + sargUrl;
        Log.d(TAG, "completeUrl >>>>>>> " + completeUrl);

        // Reset before loading so the scroll listener saves history once for this sarg.
        historySaved = false;

        final WebView webView = findViewById(R.id.webview1);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.requestFocus();
        webView.getSettings().setTextZoom(Helper.getInstance().getTextZoomSetting());
        webView.setWebChromeClient(
                new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView webview, int progress) {
                        // The bar is shown only while progress is below 100 and the bar is hidden,
                        // and hidden again at 100, so repeated progress callbacks do not toggle
                        // it.
                        if (progress < 100 && pb.getVisibility() == ProgressBar.GONE) {
                            pb.setVisibility(ProgressBar.VISIBLE);
                            Log.d(TAG, "onProgressChanged: progress = " + progress);
                        }
                        if (progress == 100) {
                            pb.setVisibility(ProgressBar.GONE);
                            Log.d(TAG, "onProgressChanged: page loaded");
                        }
                    }
                }
        );
        webView.loadUrl(completeUrl);

        // scroll the containing ScrollView to top
        ScrollView scrollView = findViewById(R.id.reading_scrollview);

        scrollView.scrollTo(0, 0);
        // History is saved on the first scroll, not on load, so a sarg that is opened but never
        // scrolled is not recorded. The listener of the previous sarg is removed first.
        webView.getViewTreeObserver().removeOnScrollChangedListener(scrollListener);
        webView.getViewTreeObserver().addOnScrollChangedListener(scrollListener = new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                if (!historySaved) {
                    Log.d(TAG, "onScrollChanged: " + webView.getScrollX() + " -- " + webView.getContentHeight());
                    saveHistory();
                }
            }
        });
    }

    public void onReadingNavigationClick(View v) {
        Log.d("reading", "onClick >>> " + v.toString() + " id = " + v.getId());
        switch (v.getId()) {
            case R.id.reading_back_arrow:
                // Both branches clamp the id to the kand's range before reloading: back stops at
                // 0, and next with 10 sargs at id 9 computes min(9, 10) and stays at 9.
                currentSargId = Math.max(0, currentSargId - 1);
                break;

            case R.id.reading_next_arrow:
                currentSargId = Math.min(Helper.getInstance().getNumberOfSargs(currentKandId) - 1, ++currentSargId);
                break;

            default:
                break;
        }
        updateTitle(currentKandId, currentSargId);
    }

    private void saveHistory() {

        Log.d(TAG, "saveHistory: >>>>>>>>>>");
        // Writes through the static preferences opened by HomeActivity; the availability flag is
        // what makes HomeActivity offer the continue dialog next time.
        SharedPreferences.Editor editor = HomeActivity.sharedPreferences.edit();
        editor.putString(Constants.LAST_KANDID, currentKandId);
        editor.putInt(Constants.LAST_SARG, currentSargId);
        editor.putBoolean(Constants.USER_HISTORY_AVAILABLE, true);
        editor.apply();
        historySaved = true;
    }
}
