/*
 * Converts dates written as "EEE, dd-MM-yyyy" into a compact query string, a short display string
 * or a Date, and shifts a Date by whole days. If parsing fails, the string methods return their
 * input unchanged and getDateObject returns the current time. Day names are parsed in the device's
 * default locale.
 */
package ws.mahesh.apps.pnrstatus.pnr.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Utility to format date
 */
public class PNRUtils {

    public static String formatDateForQuery(String QUERYDATE) {
        try {
            // Only the "dd-MM-yyyy" part is rearranged into "yyyyMMdd". The weekday prefix must
            // still be a parseable name for the format to accept the input.
            DateFormat format = new SimpleDateFormat("EEE, dd-MM-yyyy");
            Date date = format.parse(QUERYDATE);
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyyMMdd");
            QUERYDATE = DATE_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return QUERYDATE;
    }

    public static String formatDateForDisplay(String QUERYDATE) {
        try {
            DateFormat format = new SimpleDateFormat("EEE, dd-MM-yyyy");
            Date date = format.parse(QUERYDATE);
            // "MMM" gives a month abbreviation and "yy" gives a two-digit year.
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");
            QUERYDATE = DATE_FORMAT.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return QUERYDATE;
    }

    public static Date getDateObject(String QUERYDATE) {
        // The current time is the fallback returned when parsing throws.
        Date date = new Date();
        try {
            DateFormat format = new SimpleDateFormat("EEE, dd-MM-yyyy");
            date = format.parse(QUERYDATE);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return date;
    }

    public static Date addDays(Date date, int days)
    {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar carries the change into the month and year as needed, and a negative count
        // moves the date backwards.
        cal.add(Calendar.DATE, days);
        return cal.getTime();
    }

}
