/*
 * Gives the ticket screens two shared helpers. getStationCodes parses the bundled station asset
 * into a JSONArray. showChangeLog shows the change log once per app version, keeping the last
 * version shown in the AppPrefs.PREFERENCE_KEY preferences file.
 */
package ws.mahesh.apps.pnrstatus;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONException;

import ws.mahesh.apps.pnrstatus.preferences.AppPrefs;

/**
 * Shared parts of the ticket screens: the station list and the change log.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * The station list shipped with the app (assets/stations.json), an array of {code, name}.
     */
    protected JSONArray getStationCodes() {
        try (InputStream stream = getAssets().open("stations.json")) {
            // With the "\\A" delimiter the Scanner's one token is the whole file, so next() hands
            // the full text to the JSON parser.
            return new JSONArray(new Scanner(stream, "UTF-8").useDelimiter("\\A").next());
        } catch (IOException | JSONException e) {
            e.printStackTrace();
            // On a read or parse failure callers get an empty array, so station lists come up
            // empty instead of throwing.
            return new JSONArray();
        }
    }

    /**
     * Shows the change log the first time each app version starts.
     */
    protected void showChangeLog() {
        String version;
        try {
            version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
        SharedPreferences preferences = getSharedPreferences(AppPrefs.PREFERENCE_KEY, MODE_PRIVATE);
        if (!version.equals(preferences.getString(AppPrefs.CHANGE_LOG_VERSION_KEY, ""))) {
            new MaterialDialog.Builder(this)
                    .title(R.string.change_log_title)
                    .content(R.string.change_log)
                    .positiveText("OK")
                    .show();
            // The version is saved as soon as the dialog shows, not when it is dismissed, so later
            // starts of this version skip it and any other versionName shows it again.
            preferences.edit().putString(AppPrefs.CHANGE_LOG_VERSION_KEY, version).apply();
        }
    }
}
