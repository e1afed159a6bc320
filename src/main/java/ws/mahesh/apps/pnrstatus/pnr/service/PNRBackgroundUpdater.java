/*
 * Refreshes stored PNR statuses. It first checks connectivity and the scheduler's night-time
 * window. It then loads every ticket from the database and queries the status of each ticket not
 * yet past its journey day plus one day, sleeping ten seconds after each query. Requests use the
 * synchronous client, so each response is handled before the sleep: stored through insertPNR and,
 * if notifications are enabled, announced. getAllTickets fills the shared ticket list that
 * getPNRStatusForTickets reads, so they must run in that order. The whole run blocks its caller.
 */
package ws.mahesh.apps.pnrstatus.pnr.service;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.notifications.NotificationFactory;
import ws.mahesh.apps.pnrstatus.pnr.PNRJson2Object;
import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;
import ws.mahesh.apps.pnrstatus.pnr.rest.PNRRequestRESTClientSync;
import ws.mahesh.apps.pnrstatus.pnr.utils.PNRUtils;
import ws.mahesh.apps.pnrstatus.preferences.AppPrefs;
import ws.mahesh.apps.pnrstatus.preferences.SharedPreferenceManager;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;

public class PNRBackgroundUpdater {
    private Context context;
    private PNRUpdateScheduler pnrUpdateScheduler;
    private DatabaseHelper databaseHelper;
    /**
     * Null until getAllTickets runs; replaced on every update run.
     */
    private List<TicketObject> ticketObjectList;

    public PNRBackgroundUpdater(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(this.context);
        pnrUpdateScheduler = new PNRUpdateScheduler(this.context);
    }

    /**
     * Run the update process for PNRStatus of all tickets that are not expired.
     *
     * @param skipTimeCheck : Run the update even during night hours. Skipped by Default
     */
    public void updatePNRStatus(boolean skipTimeCheck) {
        if (NetworkUtil.isInternetAvailable(context)) {

            // skipTimeCheck true bypasses the night-time gate; with false, no ticket is queried at
            // night.
            if (pnrUpdateScheduler.isNightTime() && !skipTimeCheck)
                Log.i("PNR ALARM", "Night Time Updater Skipped");
            else {
                getAllTickets();
                getPNRStatusForTickets();
            }

        } else {
            Log.i("PNR Update", "Skipped No Internet");
        }
    }

    /**
     * Gets all PNRs from database and store them in List<TicketObject>
     */
    private void getAllTickets() {
        try {
            ticketObjectList = databaseHelper.getAllPNRDataObjects();
        } catch (JSONException e) {
            e.printStackTrace();
            // A database JSON error leaves an empty list, so that run queries nothing instead of
            // failing.
            ticketObjectList = new ArrayList<>();
        }
    }


    /**
     * For every ticket object from the list query for current status
     */

    private void getPNRStatusForTickets() {
        for (TicketObject ticketObject : ticketObjectList) {
            // If Ticket is not expired then fetch status
            if (!ticketExpired(ticketObject.getBoardingDate())) {
                // getPNRStatus returns only after the response handler has run, because the client
                // is synchronous.
                getPNRStatus(ticketObject.getPnr());

                //Wait between requests
                try {
                    // Also runs after the last ticket, so a run over n live tickets takes at least
                    // n × 10 seconds; an interrupt is printed and the loop continues.
                    Thread.sleep(10000); // 10 seconds
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Determines if the PNR is expired by comparing current date with the travelling date
     *
     * @param boardingDate : Travel date in the ticket
     * @return : Returns if the date of journey is past the current day.
     */
    private boolean ticketExpired(String boardingDate) {
        Date today;
        Date doj;

        today = new Date();
        // With a boarding date that parses to D, the ticket counts as expired only once the
        // current time is after D plus one day.
        doj = PNRUtils.addDays(PNRUtils.getDateObject(boardingDate), 1); // Adding one day allowance to PNR

        return today.after(doj);

    }


    /**
     * Polls server for current PNR status.
     *
     * @param PNR : PNR Number to be checked
     */
    private void getPNRStatus(final String PNR) {

        PNRRequestRESTClientSync.get(PNR, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The "error" field is compared as the text "false"; a missing "error" key
                    // throws JSONException and nothing is stored.
                    if (response.getString("error").equals("false")) {
                        // The timestamp uses the default locale's date-time format; a notification
                        // is considered only when insertPNR returns true.
                        if (databaseHelper.insertPNR(response.getString("pnr"), response.toString(), DateFormat.getDateTimeInstance().format(new Date())))
                            //If insertion is successful, check for notification permission and send notification
                        {
                            SharedPreferenceManager sharedPreferenceManager = new SharedPreferenceManager(context);
                            // Notifications stay on when the preference has never been set.
                            boolean isNotificationAllowed = sharedPreferenceManager.getBooleanValue(AppPrefs.PREFERENCE_KEY_NOTIFICATION, true);

                            if (isNotificationAllowed) {
                                // Fresh object filled only from the response; its update and check
                                // times are not set here.
                                TicketObject ticketObject = new TicketObject();
                                PNRJson2Object.setTicketObjectFromJson(response, ticketObject);

                                NotificationFactory.createPNRUpdatedNotification(context, ticketObject);
                            } else {
                                Log.i("Notification", "Not Allowed");
                            }
                        }
                    } else {
                        Log.e("Error", response.getString("error_msg"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A top-level JSON array response is ignored.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                // Every failure overload logs the same message whatever the status code; nothing
                // is retried or stored.
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
            }
        });

    }

}
