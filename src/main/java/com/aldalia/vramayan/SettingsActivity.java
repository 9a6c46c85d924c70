/*
 * Lets the user change two reading settings, history on or off and text zoom, and saves them when
 * the screen stops. Values are read from the Helper singleton in onCreate and bound to a switch, a
 * preview WebView and a SeekBar in onStart. They are kept in fields while the user edits and
 * written back to Helper in onStop.
 */
package com.aldalia.vramayan;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;

public class SettingsActivity extends AppCompatActivity {
    static String TAG = "SettingsActivity";

    SharedPreferences sharedPreferences;

    /**
     * Working copies of the settings. Changes stay only in these fields until onStop stores them.
     */
    boolean historySetting = true;

    /**
     * SeekBar levels 0 to 7 index this table, giving zoom percentages from 80 to 150 in steps of
     * 10.
     */
    final int[] TextSizeZoom = {80, 90, 100, 110, 120, 130, 140, 150};
    int zoomSetting = 110;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Settings");

        // load the settings
        historySetting = Helper.getInstance().getHistoryEnabledSetting();
        zoomSetting = Helper.getInstance().getTextZoomSetting();
        Log.d(TAG, "onCreate: zoomSetting = " + zoomSetting + " historySetting = " + historySetting);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Widgets and listeners are bound on every start, so returning to the screen shows the
        // current field values.
        Switch sw_history = findViewById(R.id.settings_history_switch);
        sw_history.setChecked(historySetting);
        sw_history.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                sw_history.setChecked(isChecked);
                historySetting = isChecked;
            }
        });

        // show a sample sentence with the chosen text zoom
        WebView wv = findViewById(R.id.settings_webView);
        // The preview text is shown only when the layout has the WebView, and its zoom starts at
        // the loaded setting.
        if (null != wv) {
            final String mimeType = "text/html";
            final String encoding = "utf-8";
            wv.loadData("\u0964\u0964 \u0936\u094d\u0930\u0940\u0930\u093e\u092e \u091c\u092f \u0930\u093e\u092e \u091c\u092f \u091c\u092f \u0930\u093e\u092e \u0964\u0964", mimeType, encoding);
            wv.getSettings().setTextZoom(zoomSetting);
        }

        // configure the SeekBar with 0-7 levels chosen by user
        SeekBar seekBar = findViewById(R.id.settings_seekBar);
        if (null != seekBar) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reverses the table's mapping: zoom 110 gives (110 - 80) / 10 = 3, the index
                    // of 110 in TextSizeZoom. Integer division drops any remainder, so 115 also
                    // gives 3.
                    int progress = (zoomSetting - 80) / 10;
                    Log.d(TAG, "run: setting level = " + progress);
                    seekBar.setProgress(progress);
                }
            });
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    Log.d(TAG, "onProgressChanged: progress = " + progress);
                    // Applies the new zoom to the preview at once and keeps it in the field for
                    // saving.
                    wv.getSettings().setTextZoom(TextSizeZoom[progress]);
                    zoomSetting = TextSizeZoom[progress];
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        }
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    @Override
    protected void onStop() {
        // Both settings are stored when the screen goes out of view, before the superclass call.
        Helper.getInstance().setTextZoomSetting(zoomSetting);
        Helper.getInstance().setHistoryEnabledSetting(historySetting);
        Log.d(TAG, "onDestroy: settings saved");
        super.onStop();
    }
}
