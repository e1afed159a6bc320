/*
 * Decides, from the hour in the default time zone, whether background updates should rest.
 */
package ws.mahesh.apps.pnrstatus.pnr.service;

import android.content.Context;

import java.util.Calendar;

/**
 * Tells when background updates should rest.
 */
public class PNRUpdateScheduler {

    public PNRUpdateScheduler(Context context) {
    }

    /**
     * @return : true from 23:00 to 06:00 local time.
     */
    public boolean isNightTime() {
        // The hour comes from the default time zone, so changing that zone changes the answer;
        // hour 5 gives true and hour 6 gives false.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= 23 || hour < 6;
    }
}
