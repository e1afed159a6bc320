/*
 * Holds the preference file name and the key strings; NetworkChangedReceiver reads
 * PREFERENCE_KEY_BACKGROUND_PNR.
 */
package ws.mahesh.apps.pnrstatus.preferences;

public class AppPrefs {
    public static final String PREFERENCE_KEY = "rail_app_prefs";
    public static final String PREFERENCE_KEY_NOTIFICATION = "notifications";
    public static final String PREFERENCE_KEY_BACKGROUND_PNR = "background_pnr";
    public static final String PNR_LAST_CHECK_KEY = "pnr_last_checked";
    public static final String CHANGE_LOG_VERSION_KEY = "change_log_version";
}
