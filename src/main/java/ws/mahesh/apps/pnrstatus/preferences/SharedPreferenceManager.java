/*
 * Wraps the app's preferences file, reading boolean settings and applying a once-per-hour gate on
 * background checks.
 */
package ws.mahesh.apps.pnrstatus.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the app's settings from the preferences file AppPrefs.PREFERENCE_KEY.
 */
public class SharedPreferenceManager {
    private static final long UPDATE_INTERVAL = 60 * 60 * 1000; // one hour

    private SharedPreferences preferences;

    public SharedPreferenceManager(Context context) {
        preferences = context.getSharedPreferences(AppPrefs.PREFERENCE_KEY, Context.MODE_PRIVATE);
    }

    public boolean getBooleanValue(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }

    /**
     * True when the last background check is more than an hour old; the check is then recorded
     * as now.
     */
    public boolean isUpdateAllowed() {
        long now = System.currentTimeMillis();
        // A check that was never recorded reads as 0, so the first call passes. With a check at
        // 10:00, a call at 10:59 fails and a call at 11:01 passes and records 11:01.
        if (now - preferences.getLong(AppPrefs.PNR_LAST_CHECK_KEY, 0) > UPDATE_INTERVAL) {
            // apply updates the in-memory value at once, so two calls in a row give true and then
            // false.
            preferences.edit().putLong(AppPrefs.PNR_LAST_CHECK_KEY, now).apply();
            return true;
        }
        return false;
    }
}
