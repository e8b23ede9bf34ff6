/*
 * Reads and writes single SharedPreferences values by file name and key, opening the named file in
 * MODE_PRIVATE on every call instead of caching it. Getters come in two forms: one with fixed
 * defaults ("" for strings, 0 for numbers, false for booleans) and one that takes the default from
 * the caller. Setters write one key and apply the change, and clear empties a whole file.
 */
package com.renvivia.services;

import android.content.Context;
import android.content.SharedPreferences;

@Deprecated
public class PreferenceService {

    /**
     * getSharedPreferences returns the same instance for a file name within a process, so opening
     * the file on every call is cheap.
     */
    private Context context;

    public PreferenceService(Context context) {
        this.context = context;
    }

    public String getStringPreference(String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        // The default is also returned when the key is absent; reading a key that was stored under
        // another type throws ClassCastException.
        return preferences.getString(key, "");
    }

    public float getFloatPreference(String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getFloat(key, 0f);
    }

    public long getLongPreference(String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, 0L);
    }

    public int getIntPreference(String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getInt(key, 0);
    }

    public boolean getBooleanPreference(String fileName, String key) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * Passing null as defValue lets callers tell an absent key from an empty string.
     */
    public String getStringPreference(String fileName, String key, String defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getString(key, defValue);
    }

    public float getFloatPreference(String fileName, String key, float defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getFloat(key, defValue);
    }

    public long getLongPreference(String fileName, String key, long defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getLong(key, defValue);
    }

    public int getIntPreference(String fileName, String key, int defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getInt(key, defValue);
    }

    public boolean getBooleanPreference(String fileName, String key, boolean defValue) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, defValue);
    }

    /**
     * valueNew is a boxed Boolean, so a null value throws NullPointerException when it is unboxed
     * for putBoolean.
     */
    public void setBooleanPreferences(String fileName, String key, Boolean valueNew) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, valueNew);
        // apply updates memory at once and writes to disk asynchronously, so a read right after
        // sees the new value, but a crash before the write can lose it.
        editor.apply();
    }

    public void setStringPreferences(String fileName, String key, String valueNew) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, valueNew);
        editor.apply();
    }


    public void setIntPreferences(String fileName, String key, int valueNew) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, valueNew);
        editor.apply();
    }

    public void setFloatPreferences(String fileName, String key, float valueNew) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, valueNew);
        editor.apply();
    }

    public void setLongPreferences(String fileName, String key, long valueNew) {
        SharedPreferences preferences = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, valueNew);
        editor.apply();
    }

    /**
     * Removes every key in the named file; other files are untouched.
     */
    public void clear(String fileName) {
        SharedPreferences pref = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = pref.edit();
        edit.clear();
        edit.apply();
    }
}
