/*
 * Keeps the table of contents and two user settings in static state for the whole app.
 * HomeActivity parses the TOC and passes it to init, which indexes the kands by id and loads the
 * text zoom and history settings from HomeActivity.sharedPreferences, so that field must be set
 * first. The lookup methods then return kand titles, sarg lists, sarg titles and asset paths. The
 * setters write a setting through to the preferences only when it changes.
 */
package com.aldalia.vramayan;

import android.content.SharedPreferences;
import android.util.Log;

import com.aldalia.vramayan.model.ModelKand;
import com.aldalia.vramayan.model.ModelSarg;
import com.aldalia.vramayan.model.TOC;

import java.util.HashMap;

public class Helper {

    private static TOC toc;
    /**
     * Kand id to kand, filled by populate; the getters below require a kandId that was present in
     * the loaded TOC.
     */
    private static HashMap<String, ModelKand> kandMap = new HashMap<>();
    static String TAG = "Helper";
    private static boolean historyEnabled;
    private static int textZoomLevel;
    private static Helper instance;

    /**
     * getSargTitle indexes this table directly by sarg id, so its 128 entries cover sarg ids 0 to
     * 127.
     */
    static private String[] marathiNums = {
            "१",
            "२",
            "३",
            "४",
            "५",
            "६",
            "७",
            "८",
            "९",
            "१०",
            "११",
            "१२",
            "१३",
            "१४",
            "१५",
            "१६",
            "१७",
            "१८",
            "१९",
            "२०",
            "२१",
            "२२",
            "२३",
            "२४",
            "२५",
            "२६",
            "२७",
            "२८",
            "२९",
            "३०",
            "३१",
            "३२",
            "३३",
            "३४",
            "३५",
            "३६",
            "३७",
            "३८",
            "३९",
            "४०",
            "४१",
            "४२",
            "४३",
            "४४",
            "४५",
            "४६",
            "४७",
            "४८",
            "४९",
            "५०",
            "५१",
            "५२",
            "५३",
            "५४",
            "५५",
            "५६",
            "५७",
            "५८",
            "५९",
            "६०",
            "६१",
            "६२",
            "६३",
            "६४",
            "६५",
            "६६",
            "६७",
            "६८",
            "६९",
            "७०",
            "७१",
            "७२",
            "७३",
            "७४",
            "७५",
            "७६",
            "७७",
            "७८",
            "७९",
            "८०",
            "८१",
            "८२",
            "८३",
            "८४",
            "८५",
            "८६",
            "८७",
            "८८",
            "८९",
            "९०",
            "९१",
            "९२",
            "९३",
            "९४",
            "९५",
            "९६",
            "९७",
            "९८",
            "९९",
            "१००",
            "१०१",
            "१०२",
            "१०३",
            "१०४",
            "१०५",
            "१०६",
            "१०७",
            "१०८",
            "१०९",
            "११०",
            "१११",
            "११२",
            "११३",
            "११४",
            "११५",
            "११६",
            "११७",
            "११८",
            "११९",
            "१२०",
            "१२१",
            "१२२",
            "१२३",
            "१२४",
            "१२५",
            "१२६",
            "१२७",
            "१२८",
    };

    public static void init(TOC table_of_contents) {
        populate(table_of_contents);
    }

    private static void populate(TOC table_of_contents) {

        Log.d(TAG, "populate: >>>");

        toc = table_of_contents;
        // Only the first numberOfKands entries of kands are indexed; a later kand with a duplicate
        // id replaces the earlier one in the map.
        for (int i = 0; i < toc.numberOfKands; ++i) {
            kandMap.put(toc.kands[i].id, toc.kands[i]);
        }
        SharedPreferences sharedPrefs = HomeActivity.sharedPreferences;
        // These defaults apply until the user changes a setting: text zoom 110 and history turned
        // on.
        textZoomLevel = sharedPrefs.getInt(Constants.SETTINGS_TEXT_ZOOM, 110);
        historyEnabled = sharedPrefs.getBoolean(Constants.SETTINGS_USER_HISTORY_ON, true);
    }

    /**
     * All state is static, so the instance only gives callers a receiver; every call through
     * getInstance() reaches the same static fields.
     */
    static public synchronized Helper getInstance() {
        if (instance == null) {
            instance = new Helper();
        }
        return instance;
    }

    public static int getNumberOfSargs(String kandId) {
        return kandMap.get(kandId).sargs.length;
    }

    public static String getKandTitle(String kandId) {
        return kandMap.get(kandId).title;
    }

    public static ModelSarg[] getSargList(String kandId) {
        return kandMap.get(kandId).sargs;
    }

    public static String getSargTitle(int sargID) {
        // sargID must lie between 0 and 127, the index range of marathiNums.
        return "सर्ग " + marathiNums[sargID];
    }

    public static String getSargUrl(String kandId, int sargId) {
        // Example: kandId "blk" and sargId 3 give "/blk/s3.htm", which ReadingActivity appends to
        // the asset base URL.
        return "/" + kandId + "/s" + sargId + ".htm";
    }

    public static int getTextZoomSetting() {
        Log.d(TAG, "getTextZoomSetting: zoomlevel = " + textZoomLevel);
        return textZoomLevel;
    }

    public static void setTextZoomSetting(int zoomlevel) {
        // Skipping an unchanged value avoids a preferences write; apply() queues the write
        // asynchronously while the cached field updates at once.
        if (textZoomLevel != zoomlevel) {
            SharedPreferences.Editor editor = HomeActivity.sharedPreferences.edit();
            editor.putInt(Constants.SETTINGS_TEXT_ZOOM, zoomlevel);
            editor.apply();

            textZoomLevel = zoomlevel;
            Log.d(TAG, "setTextZoomSetting: zoomlevel = " + zoomlevel);
        }
    }

    public static boolean getHistoryEnabledSetting() {
        return historyEnabled;
    }

    public static void setHistoryEnabledSetting(boolean enabled) {
        // Same write-through pattern as the zoom setter: the preference key is updated only on a
        // real change, and then the static cache.
        if (historyEnabled != enabled) {
            SharedPreferences.Editor editor = HomeActivity.sharedPreferences.edit();
            editor.putBoolean(Constants.SETTINGS_USER_HISTORY_ON, enabled);
            editor.apply();
            historyEnabled = enabled;

            Log.d(TAG, "setHistoryEnabledSetting: historyEnabled = " + enabled);
        }
    }

}
