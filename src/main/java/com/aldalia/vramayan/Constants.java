/*
 * Holds the string keys shared by the activities: intent extra names for the selected kand and
 * sarg, the kand ids, and the SharedPreferences file name and keys.
 */
package com.aldalia.vramayan;

public final class Constants {
    /**
     * Intent extra keys; ReadingActivity reads the sarg id with a default of 0 when it is absent.
     */
    public static final String SELECTED_KAND_ID = "SELECTED_KAND_ID";
    public static final String SELECTED_SARG_ID = "SELECTED_SARG_ID";

    // kand Ids
    public static final String KAND_ID_BAL = "blk";
    /**
     * Each kand id also becomes the first path segment of a sarg asset URL built by
     * Helper.getSargUrl.
     */
    public static final String KAND_ID_AYODHYA = "ayk";
    public static final String KAND_ID_ARANYA = "ark";
    public static final String KAND_ID_KISHKINDHA = "kkk";
    public static final String KAND_ID_SUNDAR = "sdk";
    public static final String KAND_ID_YUDDHA = "ydk";
    public static final String KAND_ID_UTTAR = "utk";
    public static final String KAND_ID_MAHATMYA = "mhm";

    public static final String VRAMAYAN_SHARED_PREF_NAME = "com.aldalia.vramayan.SHARED_PREF";
    public static final String LAST_KANDID = "last_kand_id";
    public static final String LAST_SARG = "last_sarg";
    public static final String USER_HISTORY_AVAILABLE = "user_history_available";

    public static final String SETTINGS_TEXT_ZOOM = "settings_text_zoom";
    public static final String SETTINGS_USER_HISTORY_ON = "settings_user_history_on";
    public static final String SETTINGS_USER_HISTORY_AVAILABLE = "settings_user_history_available";
}
