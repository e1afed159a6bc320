/*
 * Settings screen built from R.xml.preferences.
 */
package ws.mahesh.apps.pnrstatus;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import ws.mahesh.apps.pnrstatus.preferences.AppPrefs;

/**
 * Settings: notifications and background updates, kept in the AppPrefs.PREFERENCE_KEY file.
 */
public class PreferencesActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before addPreferencesFromResource, so that the switches read and write
        // the AppPrefs.PREFERENCE_KEY file instead of the default preferences file.
        getPreferenceManager().setSharedPreferencesName(AppPrefs.PREFERENCE_KEY);
        addPreferencesFromResource(R.xml.preferences);
    }
}
