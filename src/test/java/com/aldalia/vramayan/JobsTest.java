/*
 * Robolectric tests that drive the app's screens from end to end. Each test starts HomeActivity
 * through startHome, then builds each next screen (selection, reading, settings, about) from the
 * intent the previous one sent, and checks views, loaded asset URLs and shared preferences. The
 * helpers keep no state of their own; state passes between screens and restarts only through the
 * preferences file and Helper's static settings. Order matters: the main looper is idled after
 * each click so posted work has run before any assert, and each started intent must be read before
 * the next start, since getNextStartedActivity removes it from the queue.
 */
package com.aldalia.vramayan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashSet;
import java.util.Set;

/** The jobs of the app, each run from HomeActivity with the intents that the app itself sends. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    /** Starts HomeActivity and waits for its background load of the preferences and the TOC. */
    static ActivityController<HomeActivity> startHome() throws InterruptedException {
        // Takes a snapshot of the live threads before setup, so that afterwards only threads
        // created while the activity started are joined.
        Set<Thread> before = new HashSet<>(Thread.getAllStackTraces().keySet());
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Only new threads with the default "Thread-N" name are waited on. Each join is capped
            // at ten seconds, so a stuck load makes the later asserts fail rather than hang the
            // run.
            if (!before.contains(t) && t.getName().matches("Thread-\\d+")) {
                t.join(10000);
            }
        }
        // Runs what the loader posted back to the main thread, which is how the continue-reading
        // dialog can already be found right after startHome returns.
        idle();
        return home;
    }

    static void idle() {
        // Runs every task now due on the main looper's queue, so work posted by a click handler or
        // a listener finishes before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The intent that the given activity sent last, checked to start the given screen. */
    static Intent sent(Activity from, Class<? extends Activity> type) {
        // Throws NullPointerException when nothing was started, because getNextStartedActivity
        // then returns null. Each call consumes one intent from the queue.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Starts the activity of the intent that the given one sent last. */
    static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> type) {
        // setup takes the new activity through create, start and resume and makes it visible, so
        // its views are ready for findViewById.
        return Robolectric.buildActivity(type, sent(from, type)).setup();
    }

    static void click(Activity activity, int id) {
        // performClick runs the listener synchronously; idle then flushes anything the listener
        // posted.
        activity.findViewById(id).performClick();
        idle();
    }

    static SharedPreferences prefs(Activity activity) {
        // Opens the preferences file named by Constants, where the tests expect reading history
        // and settings to be stored across screens and restarts.
        return activity.getSharedPreferences(Constants.VRAMAYAN_SHARED_PREF_NAME, Context.MODE_PRIVATE);
    }

    static String barTitle(Activity activity) {
        return ((TextView) activity.findViewById(R.id.reading_bar_title)).getText().toString();
    }

    static String loadedUrl(Activity activity, int webViewId) {
        // The shadow records the URL passed to the last load call, so this is the page a screen
        // asked for, not rendered content.
        return shadowOf((WebView) activity.findViewById(webViewId)).getLastLoadedUrl();
    }

    static boolean shown(Activity activity, int id) {
        // INVISIBLE and GONE both count as not shown.
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * nextClicks moves the spinner forward before reading starts. For example, 1 opens the sarg at
     * index 1, which is page s1.htm.
     */
    static ReadingActivity openReading(HomeActivity home, int homeEntry, int nextClicks) {
        click(home, homeEntry);
        SelectionActivity selection = follow(home, SelectionActivity.class).get();
        for (int i = 0; i < nextClicks; i++) {
            click(selection, R.id.show_next_sarg);
        }
        click(selection, R.id.start_reading_button);
        return follow(selection, ReadingActivity.class).get();
    }

    /** Robolectric draws no frames, so this dispatches what the view root does after a scroll. */
    static void scroll(ReadingActivity reading) {
        View webView = reading.findViewById(R.id.webview1);
        // Sets a non-zero vertical scroll position, then calls the hidden dispatch method by
        // reflection so that registered OnScrollChangedListeners fire.
        webView.scrollTo(0, 40);
        ReflectionHelpers.callInstanceMethod(webView.getViewTreeObserver(), "dispatchOnScrollChanged");
    }

    @Test
    public void startShowsTitleAndLoadsKands() throws Exception {
        HomeActivity home = startHome().get();

        // After the load, Helper reports three sargs for Bal kand, a default zoom of 110 and
        // history on. No dialog appears because no history has been saved yet.
        assertEquals(home.getString(R.string.app_title), home.getSupportActionBar().getTitle().toString());
        assertEquals(3, Helper.getNumberOfSargs(Constants.KAND_ID_BAL));
        assertEquals("रामायण माहात्म्य", Helper.getKandTitle(Constants.KAND_ID_MAHATMYA));
        assertEquals(110, Helper.getTextZoomSetting());
        assertTrue(Helper.getHistoryEnabledSetting());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void eachHomeEntryOpensItsKand() throws Exception {
        HomeActivity home = startHome().get();
        // entries and kands are parallel arrays: clicking entries[i] must send the kand id
        // kands[i].
        int[] entries = {R.id.txt_home_balkanda, R.id.txt_home_ayodhyakanda, R.id.txt_home_aranyakanda,
                R.id.txt_home_kishkindhakanda, R.id.txt_home_sundarkanda, R.id.txt_home_yuddhakanda,
                R.id.txt_home_uttarkanda, R.id.txt_home_mahatmya};
        String[] kands = {"blk", "ayk", "ark", "kkk", "sdk", "ydk", "utk", "mhm"};

        for (int i = 0; i < entries.length; i++) {
            click(home, entries[i]);
            // sent consumes the intent from each click, so the next iteration reads only its own
            // intent.
            assertEquals(kands[i], sent(home, SelectionActivity.class).getStringExtra(Constants.SELECTED_KAND_ID));
        }
    }

    @Test
    public void selectionListsSargsAndStepsWithinTheKand() throws Exception {
        HomeActivity home = startHome().get();
        click(home, R.id.txt_home_sundarkanda);
        SelectionActivity selection = follow(home, SelectionActivity.class).get();
        Spinner spinner = selection.findViewById(R.id.spinner);
        TextView summary = selection.findViewById(R.id.txt_summary);

        assertEquals("सुंदरकांड", barTitle(selection));
        assertFalse(shown(selection, R.id.reading_next_arrow));
        assertEquals(3, spinner.getCount());
        assertEquals("सर्ग १", spinner.getItemAtPosition(0));
        assertEquals("सर्ग ३", spinner.getItemAtPosition(2));
        assertEquals("सुंदरकांड, sarg 1: placeholder summary.", summary.getText().toString());

        // Going back from the first sarg stays at index 0, with no wraparound.
        click(selection, R.id.show_prev_sarg);
        assertEquals(0, spinner.getSelectedItemPosition());
        // setSelection alone does not run the selection listener; idle lets it update the summary.
        spinner.setSelection(1);
        idle();
        assertEquals("सुंदरकांड, sarg 2: placeholder summary.", summary.getText().toString());
        // From index 1, the first click moves to 2. The second stays at 2, because that is the
        // last of the three sargs.
        click(selection, R.id.show_next_sarg);
        click(selection, R.id.show_next_sarg);
        assertEquals(2, spinner.getSelectedItemPosition());
        assertEquals("सुंदरकांड, sarg 3: placeholder summary.", summary.getText().toString());

        click(selection, R.id.start_reading_button);
        Intent reading = sent(selection, ReadingActivity.class);
        assertEquals("sdk", reading.getStringExtra(Constants.SELECTED_KAND_ID));
        // The sarg extra is zero-based: the third sarg is sent as 2.
        assertEquals(2, reading.getIntExtra(Constants.SELECTED_SARG_ID, -1));

        click(selection, R.id.reading_back_arrow);
        assertTrue(selection.isFinishing());
    }

    @Test
    public void readingLoadsSargPagesAndStepsThroughTheKand() throws Exception {
        ReadingActivity reading = openReading(startHome().get(), R.id.txt_home_ayodhyakanda, 0);
        WebView webView = reading.findViewById(R.id.webview1);

        // Page file names count from zero while the bar title counts from one.
        assertEquals("file:///android_asset/ayk/s0.htm", loadedUrl(reading, R.id.webview1));
        assertEquals("अयोध्याकांड - सर्ग १", barTitle(reading));
        assertEquals(110, webView.getSettings().getTextZoom());
        assertFalse(shown(reading, R.id.reading_back_arrow));

        // From index 0, three clicks go to 1, then 2, then stay at 2. Only in the middle are both
        // arrows shown, and the next arrow hides on the last sarg.
        click(reading, R.id.reading_next_arrow);
        assertTrue(shown(reading, R.id.reading_back_arrow) && shown(reading, R.id.reading_next_arrow));
        click(reading, R.id.reading_next_arrow);
        click(reading, R.id.reading_next_arrow);
        assertEquals("file:///android_asset/ayk/s2.htm", loadedUrl(reading, R.id.webview1));
        assertEquals("अयोध्याकांड - सर्ग ३", barTitle(reading));
        assertFalse(shown(reading, R.id.reading_next_arrow));

        // Three clicks back go from 2 to 1 to 0, then stay at 0. At the first sarg the back arrow
        // hides.
        click(reading, R.id.reading_back_arrow);
        click(reading, R.id.reading_back_arrow);
        click(reading, R.id.reading_back_arrow);
        assertEquals("file:///android_asset/ayk/s0.htm", loadedUrl(reading, R.id.webview1));
        assertFalse(shown(reading, R.id.reading_back_arrow));
        assertTrue(shown(reading, R.id.reading_next_arrow));
    }

    @Test
    public void scrollSavesHistoryAndTheNextStartOffersIt() throws Exception {
        ActivityController<HomeActivity> first = startHome();
        ReadingActivity reading = openReading(first.get(), R.id.txt_home_yuddhakanda, 1);
        // Opening a sarg alone does not mark history as available; only the scroll below does.
        assertFalse(prefs(reading).getBoolean(Constants.USER_HISTORY_AVAILABLE, false));

        scroll(reading);
        SharedPreferences prefs = prefs(reading);
        assertEquals("ydk", prefs.getString(Constants.LAST_KANDID, null));
        assertEquals(1, prefs.getInt(Constants.LAST_SARG, -1));
        assertTrue(prefs.getBoolean(Constants.USER_HISTORY_AVAILABLE, false));
        // Destroying the first home lets the second start create a fresh instance, while the
        // preferences written above remain.
        first.destroy();

        ActivityController<HomeActivity> second = startHome();
        HomeActivity home = second.get();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Continue reading ?", shadowOf(dialog).getTitle().toString());
        // The positive button resumes the saved kand and sarg: "ydk" with sarg 1 maps to
        // ydk/s1.htm.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        ReadingActivity resumed = follow(home, ReadingActivity.class).get();
        assertEquals("file:///android_asset/ydk/s1.htm", loadedUrl(resumed, R.id.webview1));
        second.destroy();
    }

    @Test
    public void settingsPersistZoomAndHistory() throws Exception {
        ActivityController<HomeActivity> first = startHome();
        shadowOf(first.get()).clickMenuItem(R.id.action_settings);
        ActivityController<SettingsActivity> settings = follow(first.get(), SettingsActivity.class);
        SeekBar seekBar = settings.get().findViewById(R.id.settings_seekBar);
        // A progress of 3 shows zoom 110 and a progress of 5 gives 130, so each step is worth 10.
        assertEquals(3, seekBar.getProgress());

        // History starts on, so one click on the switch turns it off.
        click(settings.get(), R.id.settings_history_switch);
        assertFalse(((Switch) settings.get().findViewById(R.id.settings_history_switch)).isChecked());
        seekBar.setProgress(5);
        assertEquals(130, ((WebView) settings.get().findViewById(R.id.settings_webView)).getSettings().getTextZoom());
        shadowOf(settings.get()).clickMenuItem(android.R.id.home);
        assertTrue(settings.get().isFinishing());
        // Pausing and stopping runs the settings screen's remaining lifecycle callbacks before the
        // preferences are read back.
        settings.pause().stop();

        SharedPreferences prefs = prefs(first.get());
        assertEquals(130, prefs.getInt(Constants.SETTINGS_TEXT_ZOOM, 0));
        assertFalse(prefs.getBoolean(Constants.SETTINGS_USER_HISTORY_ON, true));
        ReadingActivity reading = openReading(first.get(), R.id.txt_home_balkanda, 0);
        assertEquals(130, ((WebView) reading.findViewById(R.id.webview1)).getSettings().getTextZoom());
        // This scroll happens with history off. The restart below must still show no dialog, so no
        // resumable history was recorded.
        scroll(reading);
        first.destroy();

        startHome();
        // startHome reloads Helper's static settings from the preferences, so these values show
        // what was persisted.
        assertFalse(Helper.getHistoryEnabledSetting());
        assertEquals(130, Helper.getTextZoomSetting());
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void aboutShowsVersionAndRatesInTheStore() throws Exception {
        HomeActivity home = startHome().get();
        shadowOf(home).clickMenuItem(R.id.action_about);
        AboutActivity about = follow(home, AboutActivity.class).get();

        assertEquals("Version: v1.5", ((TextView) about.findViewById(R.id.about_app_version)).getText().toString());
        assertEquals("file:///android_asset/misc/ack.html", loadedUrl(about, R.id.about_acknowledge));
        click(about, R.id.rate_this_app);
        // The rate button sends a view intent aimed at the Play Store package with the app's store
        // page as its data.
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("com.android.vending", store.getPackage());
        assertEquals("https://play.google.com/store/apps/details?id=com.aldalia.vramayan", store.getDataString());

        shadowOf(about).clickMenuItem(android.R.id.home);
        assertTrue(about.isFinishing());
    }

    @Test
    public void shareSendsTheMessage() throws Exception {
        HomeActivity home = startHome().get();
        shadowOf(home).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(home).getNextStartedActivity();

        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        // Only the opening of the shared message is checked, so the rest of the text can change
        // without breaking the test.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Hello, I think you will find this app interesting"));
    }
}
