/*
 * Wraps the private SharedPreferences file "settings" in a process-wide singleton. init must run
 * before getInstance, which returns null until then, and each init replaces the instance.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's persisted key/value settings. The app's Activity binds them to its storage with init.
 */
public final class SettingsStore {
    private static SettingsStore instance;
    private final SharedPreferences preferences;

    private SettingsStore(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static synchronized void init(Context context) {
        // The application context keeps the store from holding on to the Activity that called
        // init.
        instance = new SettingsStore(context.getApplicationContext().getSharedPreferences("settings", Context.MODE_PRIVATE));
    }

    public static synchronized SettingsStore getInstance() {
        return instance;
    }

    public void putBool(String key, boolean value) {
        // Each put commits its own editor with apply, which writes to disk in the background while
        // later gets already see the new value.
        preferences.edit().putBoolean(key, value).apply();
    }

    public boolean getBool(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    public void putInt(String key, int value) {
        preferences.edit().putInt(key, value).apply();
    }

    public int getInt(String key, int defaultValue) {
        return preferences.getInt(key, defaultValue);
    }

    public void putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
