/*
 * Runs the home screen, where each kand view opens SelectionActivity and the menu opens settings,
 * sharing or About. onCreate starts a background thread that opens the static sharedPreferences,
 * which Helper and ReadingActivity also use, then parses the table of contents into Helper. If
 * history is enabled and saved history exists, the thread reads the last kand and sarg and posts a
 * continue dialog to the UI thread. Choosing OK opens ReadingActivity at that sarg. FIRST_TIME
 * limits this offer to once until the activity is destroyed.
 */
package com.aldalia.vramayan;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.aldalia.vramayan.model.TOC;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStreamReader;

public class HomeActivity extends AppCompatActivity {
    private static final String TAG = "HomeActivity";
    /**
     * Static, so it survives the activity being recreated within the same process; onDestroy
     * resets it to true so a new instance may offer the dialog again.
     */
    private static boolean FIRST_TIME = true;
    static SharedPreferences sharedPreferences;
    private String lastKandId;
    private int lastSargId;
    private AlertDialog.Builder historyDialog = null;
    private AlertDialog mDialog;
    /**
     * Read from the preferences on each onCreate; set true by ReadingActivity.saveHistory once a
     * sarg has been scrolled.
     */
    static boolean userHistoryAvailable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // NoActionBar theme because the layout supplies its own Toolbar, installed as the action
        // bar below; it is set before super.onCreate so it takes effect.
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_layout);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setTitle(R.string.app_title);

        Log.d(TAG, "onCreate: >>> ");
        new Thread(new Runnable() {
            @Override
            public void run() {

                sharedPreferences = getSharedPreferences(Constants.VRAMAYAN_SHARED_PREF_NAME, Context.MODE_PRIVATE);
                userHistoryAvailable = sharedPreferences.getBoolean(Constants.USER_HISTORY_AVAILABLE, false);
                // Order matters: Helper reads its settings from sharedPreferences during init, so
                // the preferences must be opened before the TOC is populated.
                populateTOC();

                if (FIRST_TIME) {
                    // The history setting comes from Helper, which populateTOC has just
                    // initialised; both it and the saved-history flag must be true.
                    if (Helper.getInstance().getHistoryEnabledSetting() && userHistoryAvailable) {

                        //Retrieve user history from shared prefs
                        lastKandId = sharedPreferences.getString(Constants.LAST_KANDID, Constants.KAND_ID_MAHATMYA);
                        // The defaults (the mahatmya kand, sarg 0) apply only if these keys are
                        // missing despite the availability flag.
                        lastSargId = sharedPreferences.getInt(Constants.LAST_SARG, 0);

                        HomeActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showContinuePopup();
                            }
                        });

                        // Cleared only when the dialog is posted, so a launch without history
                        // leaves it true and a later onCreate checks again.
                        FIRST_TIME = false;
                    }
                }
            }
        }).start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy: >>>>>>>>>");
        // Dismissing the dialog here stops it outliving the activity window.
        if (mDialog != null) {
            mDialog.dismiss();
        }
        FIRST_TIME = true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.app_setting_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_settings:
                launchSettingsActivity();
                return true;
            case R.id.action_share:
                shareWithOthers();
                return true;
            case R.id.action_about:
                launchAboutActivity();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    public void onSelectionClick(View v) {
        // Starts at the mahatmya id, so any view id not listed below opens that kand.
        String kandId = Constants.KAND_ID_MAHATMYA;
        switch (v.getId()) {
            case R.id.txt_home_balkanda:
                kandId = Constants.KAND_ID_BAL;
                break;

            case R.id.txt_home_ayodhyakanda:
                kandId = Constants.KAND_ID_AYODHYA;
                break;

            case R.id.txt_home_aranyakanda:
                kandId = Constants.KAND_ID_ARANYA;
                break;

            case R.id.txt_home_kishkindhakanda:
                kandId = Constants.KAND_ID_KISHKINDHA;
                break;

            case R.id.txt_home_sundarkanda:
                kandId = Constants.KAND_ID_SUNDAR;
                break;

            case R.id.txt_home_yuddhakanda:
                kandId = Constants.KAND_ID_YUDDHA;
                break;

            case R.id.txt_home_uttarkanda:
                kandId = Constants.KAND_ID_UTTAR;
                break;

            default:
                break;
        }

        Intent intent = new Intent(getApplicationContext(), SelectionActivity.class);
        intent.putExtra(Constants.SELECTED_KAND_ID, kandId);
        startActivity(intent);
    }

    private void launchSettingsActivity() {

        Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
        startActivity(intent);
    }

    private void launchAboutActivity() {

        Intent intent = new Intent(getApplicationContext(), AboutActivity.class);
        startActivity(intent);
    }

    private void populateTOC() {

        Log.d(TAG, "populateTOC: >>>>>>>>>>>>>>> ");
        Gson gson = new Gson();
        // The reader over the raw resource is closed by try-with-resources; the catch handles the
        // checked IOException that closing it can throw.
        try (InputStreamReader reader = new InputStreamReader(getApplicationContext().getResources().openRawResource(R.raw.test))) {
            Helper.getInstance().init(gson.fromJson(reader, TOC.class));
        } catch (IOException e) {
            Log.e(TAG, "populateTOC: closing the raw resource failed", e);
        }
    }

    private void showContinuePopup() {
        // Runs on the UI thread and checks isFinishing first, because the request comes from the
        // background thread in onCreate and the activity may be closing by then.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    historyDialog = new AlertDialog.Builder(HomeActivity.this, R.style.AlertDialogCustom);
                    historyDialog.setTitle("Continue reading ?");
                    historyDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick: OK");
                            continueReading();
                        }
                    });
                    historyDialog.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Log.d(TAG, "onClick: Cancel");
                        }
                    });
                    // Cancelable, so Back or a tap outside dismisses the dialog without resuming,
                    // like Cancel; the shown dialog is kept in mDialog for onDestroy.
                    historyDialog.setCancelable(true);

                    // show popup
                    mDialog = historyDialog.show();

                } else {
                    Log.e(TAG, "showContinuePopup: activity may be finishing. not showing popup ! ");
                }
            }
        });
    }

    private void continueReading() {

        // Passes the kand and sarg read from history in onCreate; ReadingActivity reads them from
        // these same extra keys.
        Intent intent = new Intent(getApplicationContext(), ReadingActivity.class);
        intent.putExtra(Constants.SELECTED_KAND_ID, lastKandId);
        intent.putExtra(Constants.SELECTED_SARG_ID, lastSargId);
        startActivity(intent);
    }

    private void shareWithOthers() {
        // A plain-text ACTION_SEND lets the system offer any app that accepts shared text.
        Intent sendIntent = new Intent();
        sendIntent.setAction(Intent.ACTION_SEND);
        sendIntent.putExtra(Intent.EXTRA_TEXT, "Hello, I think you will find this app interesting\n\n"
                                               + "https://play.google.com/store/apps/details?id=com.aldalia.vramayan"
                                               + "\n\nजय श्रीराम !");
        sendIntent.setType("text/plain");
        startActivity(sendIntent);
    }
}
