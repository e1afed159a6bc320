/*
 * Reformats live-train text by converting times between 12-hour and 24-hour forms, shortening
 * delay phrases and replacing a placeholder. A string that does not parse as a time is returned
 * unchanged, so other text passes through.
 */
package ws.mahesh.apps.pnrstatus.utils.holder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class StaticLiveHolder {

    public static String parseTime(String time) {
        String outputTime = time;
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("HH:mm");
        // The input format is fixed to English so "AM" and "PM" parse whatever the device language
        // is; "02:30 PM" becomes "14:30".
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        try {
            Date date = inputTimeFormat.parse(time);
            outputTime = outputTimeFormat.format(date);
        } catch (ParseException e) {
        }
        return outputTime;
    }

    public static String parseStatus(String status) {
        // "15 Mins Late" becomes "15m L" and "No Delay" becomes "On Time". Neither parses as a
        // time, so both come back as they are.
        return parseTime(status.replace(" Mins Late", "m L").replace(" Mins. Before", "m B").replace("No Delay", "On Time"));
    }

    public static String parseTimeAMPM(String time) {
        String outputTime = time;
        // "14:30" becomes "02:30 PM".
        SimpleDateFormat outputTimeFormat = new SimpleDateFormat("hh:mm a", Locale.ENGLISH);
        SimpleDateFormat inputTimeFormat = new SimpleDateFormat("HH:mm");
        try {
            Date date = inputTimeFormat.parse(time);
            outputTime = outputTimeFormat.format(date);
        } catch (ParseException e) {
        }
        return outputTime;
    }

    public static String parseETAETDs(String ETAETDs) {
        // Every occurrence of "Waiting for Update" is replaced with "NA", and other text is kept.
        return ETAETDs.replace("Waiting for Update", "NA");
    }
}
