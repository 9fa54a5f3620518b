/*
 * Stores three app settings, each under its own key in its own private SharedPreferences file: a
 * first-run flag, an int download result and a long tab-change time. Getters return a default when
 * the key was never saved, and savers write with commit.
 */
package com.example.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharePreferenceUltils {

    private static final String SHARE_REFERENCE_DOWNLOAD_RESULT = "SHARE_REFERENCE_DOWNLOAD_RESULT";
    private static final String PROPERTIES_DOWNLOAD_RESULT = "PROPERTIES_DOWNLOAD_RESULT";

    private static final String SHARE_REFERENCE_TAB_CHANGED = "SHARE_REFERENCE_TAB_CHANGED";
    private static final String PROPERTIES_TAB_CHANGED = "PROPERTIES_TAB_CHANGED";

    private static final String SHARE_REFERENCE_FIRST_RUN = "SHARE_REFERENCE_FIRST_RUN";
    private static final String PROPERTIES_FIRST_RUN = "PROPERTIES_FIRST_RUN";

    /**
     * Each getter overwrites this static field with the file it reads; the savers open their own
     * editor instead.
     */
    private static SharedPreferences sharedPreferences;

    public SharePreferenceUltils() {
        super();
    }

    /**
     * Returns true until saveFisrtRun stores a value; after saveFisrtRun(context, false) it
     * returns false.
     */
    public static boolean getFirstRun(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_REFERENCE_FIRST_RUN, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(PROPERTIES_FIRST_RUN)) {
            return sharedPreferences.getBoolean(PROPERTIES_FIRST_RUN, false);
        }
        return true;
    }

    public static void saveFisrtRun(Context context, boolean isFirstRun) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_REFERENCE_FIRST_RUN, Context.MODE_PRIVATE).edit();
        editor.putBoolean(PROPERTIES_FIRST_RUN, isFirstRun);
        // commit writes synchronously, so a getter called right after sees the new value.
        editor.commit();
    }

    /**
     * Gives -1 when no result has been saved.
     */
    public static int getDownloadResult(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_REFERENCE_DOWNLOAD_RESULT, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(PROPERTIES_DOWNLOAD_RESULT)) {
            return sharedPreferences.getInt(PROPERTIES_DOWNLOAD_RESULT, -1);
        }
        return -1;
    }

    public static void saveDownloadResult(Context context, int downloadResult) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_REFERENCE_DOWNLOAD_RESULT, Context.MODE_PRIVATE).edit();
        editor.putInt(PROPERTIES_DOWNLOAD_RESULT, downloadResult);
        editor.commit();
    }

    /**
     * Gives 0 when no time has been saved.
     */
    public static long getTimeTabChanged(Context context) {
        sharedPreferences = context.getSharedPreferences(SHARE_REFERENCE_TAB_CHANGED, Context.MODE_PRIVATE);
        if (sharedPreferences.contains(PROPERTIES_TAB_CHANGED)) {
            return sharedPreferences.getLong(PROPERTIES_TAB_CHANGED, 0);
        }
        return 0;
    }

    public static void saveTimeTabChanged(Context context, long timeTabChanged) {
        SharedPreferences.Editor editor = context.getSharedPreferences(SHARE_REFERENCE_TAB_CHANGED, Context.MODE_PRIVATE).edit();
        editor.putLong(PROPERTIES_TAB_CHANGED, timeTabChanged);
        editor.commit();
    }
}
