/*
 * Wraps the default SharedPreferences with string and int getters and setters; every save commits
 * synchronously, so the value is written before the call returns.
 */
package com.calvavel.airtelconnect.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * One store for the app's small settings, over its default SharedPreferences.
 */
public class SharedManager {
    private final SharedPreferences prefs;

    private SharedManager(Context context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
    }

    // Android keeps one SharedPreferences per file, so each instance reads and writes the same.
    public static SharedManager getInstance(Context context) {
        return new SharedManager(context);
    }

    public void saveString(String key, String value) {
        // commit blocks the calling thread for the disk write, and its success flag is dropped.
        prefs.edit().putString(key, value).commit();
    }

    public void saveInt(String key, int value) {
        prefs.edit().putInt(key, value).commit();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key has never been saved.
        return prefs.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }
}
