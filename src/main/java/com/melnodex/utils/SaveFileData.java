/*
 * Wraps one named, app-private SharedPreferences file with typed load and save calls. Each load
 * returns the given default when the key is absent. Each save writes a single key with apply(),
 * which updates the in-memory values at once and writes to disk in the background.
 */
package com.melnodex.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keys and values kept in the app's private preferences file of the given name.
 */
public class SaveFileData {

    private final SharedPreferences preferences;

    public SaveFileData(Context context, String name) {
        preferences = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Reading a key with a type other than the one it was saved with makes SharedPreferences throw
     * ClassCastException.
     */
    public String loadStringKey(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public boolean loadBooleanKey(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long loadLongKey(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public void saveStringKey(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public void saveBooleanKey(String key, boolean value) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveLongKey(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
