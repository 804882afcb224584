/*
 * Maps each save and theme setting to a fixed key in the SettingsStore singleton and returns an
 * empty string, false or 0 when the key is unset. Both screens call SettingsStore.init in onCreate
 * before reading settings.
 */
package app.activity;

import android.net.Uri;

import settings.SettingsStore;

/**
 * The app's save and theme settings, kept in the persisted settings.
 */
public abstract class AppSettings {

    // Setting 1 is the gallery save folder: empty for the media store, a document tree or a folder.
    public static String getStorageSetting() {
        return SettingsStore.getInstance().getString("Save.Setting.1", "");
    }

    /**
     * The key is "Save.Setting." plus the number, so setSetting(1, path) writes the key that
     * getStorageSetting reads; number is not range-checked.
     */
    public static void setSetting(int number, String value) {
        SettingsStore.getInstance().putString("Save.Setting." + number, value);
    }

    public static boolean isLegacy() {
        return SettingsStore.getInstance().getBool("Save.Legacy", false);
    }

    public static String getSaveDir() {
        return SettingsStore.getInstance().getString("Save.Dir", "");
    }

    public static String getRootKey() {
        return SettingsStore.getInstance().getString("Save.RootKey", "");
    }

    public static void saveKey(String key) {
        SettingsStore.getInstance().putString("Save.LastKey", key);
    }

    /**
     * Uri.encode percent-escapes reserved characters; saveKey stores its key as given, without
     * this step.
     */
    public static String encodeKey(String key) {
        return Uri.encode(key);
    }

    // One theme mode for each storage state.
    public static int getThemeMode(boolean storage) {
        return SettingsStore.getInstance().getInt(storage ? "Theme.Mode.Storage" : "Theme.Mode", 0);
    }

    /**
     * Writes the same key that getThemeMode reads for that storage state, so the two modes are
     * kept apart.
     */
    public static void setThemeMode(boolean storage, int mode) {
        SettingsStore.getInstance().putInt(storage ? "Theme.Mode.Storage" : "Theme.Mode", mode);
    }
}
