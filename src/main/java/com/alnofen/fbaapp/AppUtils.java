/*
 * Holds the static directories that FbaActivity.onCreate sets, and small helpers for preferences,
 * debug logging and file names.
 */
package com.alnofen.fbaapp;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.File;

public class AppUtils {
    public static String cheatDir, tempDir;

    public static void putPreference(Context context, String key, String value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static void log(String message) {
        Log.d("fba", message);
    }

    /**
     * Drops the folder, then everything from the last dot: roms/kof2001.zip gives kof2001, a.b.c
     * gives a.b, and a name with no dot is unchanged.
     */
    public static String getBaseName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot < 0 ? name : name.substring(0, dot);
    }
}
