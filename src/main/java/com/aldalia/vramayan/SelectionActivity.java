/*
 * Lets the user pick one sarg of a kand and start reading it. The kand id arrives as an intent
 * extra, and the kand title, sarg titles and sarg summaries come from the Helper singleton. The
 * spinner and the previous and next buttons all move one shared index, selectedSarg, and each
 * shows that sarg's summary. The start button passes the kand id and that index to
 * ReadingActivity.
 */
package com.aldalia.vramayan;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.aldalia.vramayan.model.ModelSarg;

import java.util.ArrayList;
import java.util.List;

public class SelectionActivity extends AppCompatActivity {
    private static final String TAG = "SelectionActivity";

    /**
     * Set once in onCreate from the intent and reused when the start button launches
     * ReadingActivity.
     */
    String kandId;
    int numberOfSargs;
    /**
     * Zero-based index of the chosen sarg. The spinner listener and both step buttons write it,
     * and the start button reads it.
     */
    int selectedSarg = 0;
    Spinner spinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selection);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // DISPLAY_SHOW_CUSTOM replaces the standard title with the custom toolbar layout set next,
        // in which the back arrow is shown and the next arrow hidden.
        getSupportActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);
        getSupportActionBar().setCustomView(R.layout.reading_toolbar_layout);
        (findViewById(R.id.reading_back_arrow)).setVisibility(View.VISIBLE);
        (findViewById(R.id.reading_next_arrow)).setVisibility(View.GONE);

        kandId = getIntent().getStringExtra(Constants.SELECTED_KAND_ID);
        TextView tv = findViewById(R.id.reading_bar_title);
        tv.setText(Helper.getInstance().getKandTitle(kandId));

        numberOfSargs = Helper.getInstance().getNumberOfSargs(kandId);
        // Declared final so the listeners below can capture it; spinner position i is used as the
        // index into this array.
        final ModelSarg sargs[] = Helper.getInstance().getSargList(kandId);
        List<String> spinnerList = new ArrayList();
        // Adds one spinner label per sarg in index order, so each spinner position matches the
        // same array index.
        for (int i = 0; i < numberOfSargs; i++) {
            String sarg_title = Helper.getInstance().getSargTitle(i);
            spinnerList.add(sarg_title);
        }

        spinner = findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, R.layout.my_simple_spinner_item, spinnerList);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Log.d(TAG, "OnItemSelectedListener at position = " + position);
                TextView tv = findViewById(R.id.txt_summary);
                // The spinner position is used directly as the array index to find the summary.
                tv.setText(sargs[position].summary);
                selectedSarg = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Button btn_start_reading = findViewById(R.id.start_reading_button);
        btn_start_reading.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), ReadingActivity.class);
                intent.putExtra(Constants.SELECTED_KAND_ID, kandId);
                intent.putExtra(Constants.SELECTED_SARG_ID, selectedSarg);
                startActivity(intent);
            }
        });

        findViewById(R.id.show_prev_sarg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // Clamped at zero, so from index 0 the button stays on 0 instead of going to -1.
               int n = Math.max(0, selectedSarg - 1);
               // The summary and index are set here as well as moving the spinner, so the display
               // and selectedSarg change within this click.
               spinner.setSelection(n);
               TextView tv = findViewById(R.id.txt_summary);
               tv.setText(sargs[n].summary);
               selectedSarg = n;
            }
        });

        findViewById(R.id.show_next_sarg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clamped to the last index: with 5 sargs at index 4, min(5, 4) keeps 4.
                int n = Math.min(selectedSarg + 1, numberOfSargs - 1);
                spinner.setSelection(n);
                TextView tv = findViewById(R.id.txt_summary);
                tv.setText(sargs[n].summary);
                selectedSarg = n;
            }
        });
    }

    /**
     * Only the toolbar back arrow acts, by taking the normal back step; any other view is just
     * logged.
     */
    public void onReadingNavigationClick(View view) {
        Log.d("selection", "onClick >>> " + view.toString() + " id = " + view.getId());
        if (view.getId() == R.id.reading_back_arrow)
            onBackPressed();
    }
}
