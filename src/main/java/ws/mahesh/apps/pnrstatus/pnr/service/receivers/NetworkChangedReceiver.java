/*
 * On each connectivity broadcast, reads the background-update preference, then checks for
 * internet, then asks the preference manager whether an update is allowed now. Only when all three
 * pass does it start PNRUpdateBackgroundService. Each skipped branch logs its reason under the
 * "PNR Update" tag.
 */
package ws.mahesh.apps.pnrstatus.pnr.service.receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import ws.mahesh.apps.pnrstatus.pnr.service.PNRUpdateBackgroundService;
import ws.mahesh.apps.pnrstatus.preferences.AppPrefs;
import ws.mahesh.apps.pnrstatus.preferences.SharedPreferenceManager;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;

/**
 * Broadcast receiver class to listen for network changes
 */
public class NetworkChangedReceiver extends BroadcastReceiver {

    // Called by the Android system in response to a change in connectivity
    @Override
    public void onReceive(Context context, Intent intent) {

        SharedPreferenceManager prefs = new SharedPreferenceManager(context);
        // The default of true means background checks run until the preference is stored as false.
        boolean isCheckingAllowed = prefs.getBooleanValue(AppPrefs.PREFERENCE_KEY_BACKGROUND_PNR, true);

        if (isCheckingAllowed) {
            if (NetworkUtil.isInternetAvailable(context)) {
                Log.i("PNR Update", "Connected to Internet");
                    // The else branch logs that a check ran recently, so repeated connectivity
                    // broadcasts do not start the service every time.
                    if (prefs.isUpdateAllowed()) {
                        Intent intentService = new Intent(context, PNRUpdateBackgroundService.class);
                        context.startService(intentService);
                        Log.i("PNR Update", "Checking for PNR update");
                    } else {
                        Log.i("PNR Update", "Skipped, checked recently");
                    }
            } else {
                Log.i("PNR Update", "Skipped No Internet");
            }
        } else {
            Log.i("PNR Update", "Background Updates are disabled");
        }
    }

}
