/*
 * Runs PNRBackgroundUpdater on the IntentService worker thread, one intent at a time, so the
 * blocking requests and ten-second sleeps stay off the main thread. The "skipTimeCheck" extra,
 * false when absent, is passed to updatePNRStatus.
 */
package ws.mahesh.apps.pnrstatus.pnr.service;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

public class PNRUpdateBackgroundService extends IntentService {
    public PNRUpdateBackgroundService(){
        super("PNRUpdateBackgroundService");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("PNR Service", "Service Stopped");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent starts no update.
        if (intent != null){
            Log.i("PNR Service", "Service Started");
            PNRBackgroundUpdater worker = new PNRBackgroundUpdater(this);
            worker.updatePNRStatus(intent.getBooleanExtra("skipTimeCheck", false));
        }
    }
}
