/*
 * Shows one saved PNR record. The PNR number comes from the launching intent, the ticket JSON is
 * read from the local database, turned into a TicketObject, and written into header text views and
 * up to six passenger rows. The menu can open the train's schedule or live status with this
 * ticket's train number and boarding date, delete the stored row, or fetch the status again over
 * the network. A successful fetch rewrites the database row, passes the reply to the same
 * TicketObject, reloads the last-checked and last-updated strings, and reruns populateData. The
 * shared fields are therefore the one source for what is drawn, both at start and after a refresh.
 */
package ws.mahesh.apps.pnrstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.pnr.PNRJson2Object;
import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;
import ws.mahesh.apps.pnrstatus.pnr.rest.PNRRequestRESTClient;
import ws.mahesh.apps.pnrstatus.pnr.utils.PNRUtils;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;
import ws.mahesh.apps.pnrstatus.utils.ToastMessage;
import ws.mahesh.apps.pnrstatus.utils.holder.StaticHolder;

/**
 * Every lifecycle and menu handler here reads the shared resultObject, so it has to be filled
 * before the toolbar and views are drawn from it.
 */
public class PNRDetailsActivity extends BaseActivity {

    /**
     * These references are found once in initInstances and stay null until then, so populateData
     * may only run after that call.
     */
    TextView textViewDOJ, textViewTrainDetails, textViewCoachType, textViewTicketFrom, textViewTicketTo,
            textViewBoardingPoint, textViewReservedUpto, textViewChartStatus, textViewLastUpdated,
            textViewLastChecked, textViewTicketType;

    /**
     * Text as returned by DatabaseHelper for the current PNR. Both stay null when no PNR came with
     * the intent or loading failed, and string concatenation then shows the word null after the
     * label prefix.
     */
    String PNR_LastCheck, PNR_LastUpdate;

    Toolbar toolbar;

    /**
     * Created at construction so its getters can be called even when no stored record loads.
     * initData and the refresh callback both pass this same instance to PNRJson2Object rather than
     * replacing it.
     */
    TicketObject resultObject = new TicketObject();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pnrdetails);
        // Assigned before populateData, which shows the from, to, boarding and reserved-upto views
        // through StaticHolder station lookups.
        StaticHolder.STATIONS = getStationCodes();
        // The order matters: initData must come before initToolbar because the title reads
        // resultObject.getPnr(). initInstances must come before populateData because populateData
        // calls setText on the fields it looks up.
        initData();
        initToolbar();
        initInstances();
        populateData();
        showChangeLog();
    }

    private void initData() {
        // A launch without extras skips loading. resultObject then stays in its freshly
        // constructed state and both timestamps stay null.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // Read under the key "pnr". If the key is absent, the result is the same as having no
            // extras.
            String PNR = getIntent().getStringExtra("pnr");
            if (PNR != null) {
                try {
                    DatabaseHelper databaseHelper = new DatabaseHelper(this);
                    // The stored text must parse as JSON. A JSONException from this line or from
                    // the mapping call is caught below and only printed, so the screen is then
                    // drawn from whatever state resultObject and the timestamps had reached.
                    JSONObject jsonObject = new JSONObject(databaseHelper.getPNRData(PNR));
                    PNR_LastCheck = databaseHelper.getPNRLastChecked(PNR);
                    PNR_LastUpdate = databaseHelper.getPNRLastUpdated(PNR);
                    // This is the same mapping call the refresh path uses, so stored replies and
                    // freshly fetched replies are turned into a ticket the same way.
                    PNRJson2Object.setTicketObjectFromJson(jsonObject, resultObject);
                } catch (JSONException error) {
                    error.printStackTrace();
                }
            }
        }
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title comes from resultObject, which is why initData has to run before this method.
        toolbar.setTitle("PNR : " + resultObject.getPnr());
        setSupportActionBar(toolbar);
        // Both the home button and the up arrow are switched off, so the toolbar shows no back
        // navigation.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Caches each header TextView once. The passenger row views are not cached; populateData finds
     * them again by id on every call.
     */
    private void initInstances() {
        textViewDOJ = (TextView) findViewById(R.id.textViewDOJ);
        textViewTrainDetails = (TextView) findViewById(R.id.textViewTrainDetails);
        textViewCoachType = (TextView) findViewById(R.id.textViewCoachType);
        textViewTicketFrom = (TextView) findViewById(R.id.textViewTicketFrom);
        textViewTicketTo = (TextView) findViewById(R.id.textViewTicketTo);
        textViewBoardingPoint = (TextView) findViewById(R.id.textViewBoardingPoint);
        textViewReservedUpto = (TextView) findViewById(R.id.textViewReservedUpto);
        textViewChartStatus = (TextView) findViewById(R.id.textViewChartStatus);
        textViewLastUpdated = (TextView) findViewById(R.id.textViewLastUpdated);
        textViewLastChecked = (TextView) findViewById(R.id.textViewLastChecked);
        textViewTicketType = (TextView) findViewById(R.id.textViewTicketType);
    }

    /**
     * Runs at creation and again after each successful refresh. It overwrites texts and colours,
     * but it never sets a hidden row back to visible. A status containing "Can" gets no colour
     * here, so that row keeps whatever colour it already had.
     */
    private void populateData() {

        // Header fields are written first. The passenger slots below read booking status entries 0
        // to 5 with no size check, so the collection needs at least six entries, empty ones
        // included.
        textViewDOJ.setText(resultObject.getBoardingDate());
        textViewTrainDetails.setText(resultObject.getTrainNumber() + " - " + resultObject.getTrainName());
        // The reservation class and the four station codes go through StaticHolder lookups rather
        // than being shown as raw codes.
        textViewCoachType.setText(StaticHolder.getClassName(resultObject.getReservationClass()));
        textViewChartStatus.setText(resultObject.getChartingStatus());
        // The prefix is joined to the stored string as is. A null value shows as "Last updated at
        // : null".
        textViewLastUpdated.setText("Last updated at : " + PNR_LastUpdate);
        textViewTicketFrom.setText(StaticHolder.getStationName(resultObject.getFromStation()));
        textViewTicketTo.setText(StaticHolder.getStationName(resultObject.getToStation()));
        textViewBoardingPoint.setText(StaticHolder.getStationName(resultObject.getBoardingPoint()));
        textViewReservedUpto.setText(StaticHolder.getStationName(resultObject.getReservedUpto()));
        textViewLastChecked.setText("Last checked at : " + PNR_LastCheck);
        textViewTicketType.setText(resultObject.getTicketType());


        // One status row per passenger slot; colour by waiting list, RAC or confirmed, hide empty slots
        if (!resultObject.getBookingStatus().get(0).getCurrentStatus().equals("")) {
            ((TextView) findViewById(R.id.textViewPassName1)).setText("PASSENGER " + resultObject.getBookingStatus().get(0).getPassengerNumber());
            ((TextView) findViewById(R.id.textViewPassBooked1)).setText(resultObject.getBookingStatus().get(0).getBookingStatus().replace(" , ", "-"));
            ((TextView) findViewById(R.id.textViewPassCurrent1)).setText(resultObject.getBookingStatus().get(0).getCurrentStatus().replace(" , ", "-"));
            // The empty check above guarantees that charAt(0) exists. Colour depends on the first
            // character of the current status only: a status beginning with W takes pnr_waiting,
            // one beginning with R takes pnr_rac, and any other takes pnr_confirmed unless it
            // contains "Can". For example, "W/L 7" is waiting, while "Can/Mod" sets no colour at
            // all.
            if (resultObject.getBookingStatus().get(0).getCurrentStatus().charAt(0) ==  'W') {
                ((TextView) findViewById(R.id.textViewPassName1)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassBooked1)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassCurrent1)).setTextColor(getResources().getColor(R.color.pnr_waiting));
            } else if (resultObject.getBookingStatus().get(0).getCurrentStatus().charAt(0) ==  'R') {
                ((TextView) findViewById(R.id.textViewPassName1)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassBooked1)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassCurrent1)).setTextColor(getResources().getColor(R.color.pnr_rac));
            } else if (!resultObject.getBookingStatus().get(0).getCurrentStatus().contains("Can")) {
                ((TextView) findViewById(R.id.textViewPassName1)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassBooked1)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassCurrent1)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
            }
        } else {
            // An empty current status marks an unused slot. GONE removes the whole row from
            // layout, so it takes no space.
            findViewById(R.id.rowPass1).setVisibility(View.GONE);
        }
        // Slots 1 and 2 rewrite " , " to "-" in both statuses, so a value such as "B1 , 40" shows
        // as "B1-40". Slots 3 to 6 show the text as returned.
        if (!resultObject.getBookingStatus().get(1).getCurrentStatus().equals("")) {
            ((TextView) findViewById(R.id.textViewPassName2)).setText("PASSENGER " + resultObject.getBookingStatus().get(1).getPassengerNumber());
            ((TextView) findViewById(R.id.textViewPassBooked2)).setText(resultObject.getBookingStatus().get(1).getBookingStatus().replace(" , ", "-"));
            ((TextView) findViewById(R.id.textViewPassCurrent2)).setText(resultObject.getBookingStatus().get(1).getCurrentStatus().replace(" , ", "-"));
            // Same first-character colour rule as slot 1, applied to entry 1 and the second row's
            // views.
            if (resultObject.getBookingStatus().get(1).getCurrentStatus().charAt(0) ==  'W') {
                ((TextView) findViewById(R.id.textViewPassName2)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassBooked2)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassCurrent2)).setTextColor(getResources().getColor(R.color.pnr_waiting));
            } else if (resultObject.getBookingStatus().get(1).getCurrentStatus().charAt(0) ==  'R') {
                ((TextView) findViewById(R.id.textViewPassName2)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassBooked2)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassCurrent2)).setTextColor(getResources().getColor(R.color.pnr_rac));
            } else if (!resultObject.getBookingStatus().get(1).getCurrentStatus().contains("Can")) {
                ((TextView) findViewById(R.id.textViewPassName2)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassBooked2)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassCurrent2)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
            }
        } else {
            // An empty status in entry 1 removes the second row from layout.
            findViewById(R.id.rowPass2).setVisibility(View.GONE);
        }
        // Slot 3 shows both statuses without the " , " rewrite used for the first two slots.
        if (!resultObject.getBookingStatus().get(2).getCurrentStatus().equals("")) {
            ((TextView) findViewById(R.id.textViewPassName3)).setText("PASSENGER " + resultObject.getBookingStatus().get(2).getPassengerNumber());
            ((TextView) findViewById(R.id.textViewPassBooked3)).setText(resultObject.getBookingStatus().get(2).getBookingStatus());
            ((TextView) findViewById(R.id.textViewPassCurrent3)).setText(resultObject.getBookingStatus().get(2).getCurrentStatus());
            // Same first-character colour rule, for entry 2.
            if (resultObject.getBookingStatus().get(2).getCurrentStatus().charAt(0) ==  'W') {
                ((TextView) findViewById(R.id.textViewPassName3)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassBooked3)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassCurrent3)).setTextColor(getResources().getColor(R.color.pnr_waiting));
            } else if (resultObject.getBookingStatus().get(2).getCurrentStatus().charAt(0) ==  'R') {
                ((TextView) findViewById(R.id.textViewPassName3)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassBooked3)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassCurrent3)).setTextColor(getResources().getColor(R.color.pnr_rac));
            } else if (!resultObject.getBookingStatus().get(2).getCurrentStatus().contains("Can")) {
                ((TextView) findViewById(R.id.textViewPassName3)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassBooked3)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassCurrent3)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
            }
        } else {
            // An empty status in entry 2 removes the third row.
            findViewById(R.id.rowPass3).setVisibility(View.GONE);
        }
        if (!resultObject.getBookingStatus().get(3).getCurrentStatus().equals("")) {
            ((TextView) findViewById(R.id.textViewPassName4)).setText("PASSENGER " + resultObject.getBookingStatus().get(3).getPassengerNumber());
            ((TextView) findViewById(R.id.textViewPassBooked4)).setText(resultObject.getBookingStatus().get(3).getBookingStatus());
            ((TextView) findViewById(R.id.textViewPassCurrent4)).setText(resultObject.getBookingStatus().get(3).getCurrentStatus());
            // Same first-character colour rule, for entry 3.
            if (resultObject.getBookingStatus().get(3).getCurrentStatus().charAt(0) ==  'W') {
                ((TextView) findViewById(R.id.textViewPassName4)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassBooked4)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassCurrent4)).setTextColor(getResources().getColor(R.color.pnr_waiting));
            } else if (resultObject.getBookingStatus().get(3).getCurrentStatus().charAt(0) ==  'R') {
                ((TextView) findViewById(R.id.textViewPassName4)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassBooked4)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassCurrent4)).setTextColor(getResources().getColor(R.color.pnr_rac));
            } else if (!resultObject.getBookingStatus().get(3).getCurrentStatus().contains("Can")) {
                ((TextView) findViewById(R.id.textViewPassName4)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassBooked4)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassCurrent4)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
            }
        } else {
            // An empty status in entry 3 removes the fourth row.
            findViewById(R.id.rowPass4).setVisibility(View.GONE);
        }
        if (!resultObject.getBookingStatus().get(4).getCurrentStatus().equals("")) {
            ((TextView) findViewById(R.id.textViewPassName5)).setText("PASSENGER " + resultObject.getBookingStatus().get(4).getPassengerNumber());
            ((TextView) findViewById(R.id.textViewPassBooked5)).setText(resultObject.getBookingStatus().get(4).getBookingStatus());
            ((TextView) findViewById(R.id.textViewPassCurrent5)).setText(resultObject.getBookingStatus().get(4).getCurrentStatus());
            // Same first-character colour rule, for entry 4.
            if (resultObject.getBookingStatus().get(4).getCurrentStatus().charAt(0) ==  'W') {
                ((TextView) findViewById(R.id.textViewPassName5)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassBooked5)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassCurrent5)).setTextColor(getResources().getColor(R.color.pnr_waiting));
            } else if (resultObject.getBookingStatus().get(4).getCurrentStatus().charAt(0) ==  'R') {
                ((TextView) findViewById(R.id.textViewPassName5)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassBooked5)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassCurrent5)).setTextColor(getResources().getColor(R.color.pnr_rac));
            } else if (!resultObject.getBookingStatus().get(4).getCurrentStatus().contains("Can")) {
                ((TextView) findViewById(R.id.textViewPassName5)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassBooked5)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassCurrent5)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
            }
        } else {
            // An empty status in entry 4 removes the fifth row.
            findViewById(R.id.rowPass5).setVisibility(View.GONE);
        }
        if (!resultObject.getBookingStatus().get(5).getCurrentStatus().equals("")) {
            ((TextView) findViewById(R.id.textViewPassName6)).setText("PASSENGER " + resultObject.getBookingStatus().get(5).getPassengerNumber());
            ((TextView) findViewById(R.id.textViewPassBooked6)).setText(resultObject.getBookingStatus().get(5).getBookingStatus());
            ((TextView) findViewById(R.id.textViewPassCurrent6)).setText(resultObject.getBookingStatus().get(5).getCurrentStatus());
            // Same first-character colour rule, for entry 5, the last slot read.
            if (resultObject.getBookingStatus().get(5).getCurrentStatus().charAt(0) ==  'W') {
                ((TextView) findViewById(R.id.textViewPassName6)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassBooked6)).setTextColor(getResources().getColor(R.color.pnr_waiting));
                ((TextView) findViewById(R.id.textViewPassCurrent6)).setTextColor(getResources().getColor(R.color.pnr_waiting));
            } else if (resultObject.getBookingStatus().get(5).getCurrentStatus().charAt(0) ==  'R') {
                ((TextView) findViewById(R.id.textViewPassName6)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassBooked6)).setTextColor(getResources().getColor(R.color.pnr_rac));
                ((TextView) findViewById(R.id.textViewPassCurrent6)).setTextColor(getResources().getColor(R.color.pnr_rac));
            } else if (!resultObject.getBookingStatus().get(5).getCurrentStatus().contains("Can")) {
                ((TextView) findViewById(R.id.textViewPassName6)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassBooked6)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
                ((TextView) findViewById(R.id.textViewPassCurrent6)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
            }
        } else {
            // An empty status in entry 5 removes the sixth row.
            findViewById(R.id.rowPass6).setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_pnrdetails, menu);
        // Returning true lets the inflated menu be displayed.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Schedule and live status return true directly. Refresh, delete and unknown ids fall
        // through to the superclass call at the end.
        int id = item.getItemId();

        if (id == R.id.open_schedule) {
            Intent openTrainSchedule = new Intent(this, TrainScheduleActivity.class);
            // Only the train number goes with this intent, under the key "train".
            openTrainSchedule.putExtra("train", resultObject.getTrainNumber());
            startActivity(openTrainSchedule);
            return true;

        } else if (id == R.id.open_live) {
            Intent openTrainLiveStatus = new Intent(this, LiveTrainStatusActivity.class);
            openTrainLiveStatus.putExtra("train", resultObject.getTrainNumber());
            // The same boarding date is sent twice, formatted by PNRUtils once for the live-status
            // query under dateQ and once for display under dateD.
            openTrainLiveStatus.putExtra("dateQ", PNRUtils.formatDateForQuery(resultObject.getBoardingDate()));
            openTrainLiveStatus.putExtra("dateD", PNRUtils.formatDateForDisplay(resultObject.getBoardingDate()));
            startActivity(openTrainLiveStatus);
            return true;

        } else if (id == R.id.refresh_pnr) {
            // The network is checked first, so no progress dialog opens when offline; a failure
            // toast is shown instead.
            if (NetworkUtil.isInternetAvailable(this)) {
                // The request is asynchronous. The screen updates later in the handler callbacks
                // inside getPNRStatus, not here.
                getPNRStatus(resultObject.getPnr());
            } else {
                ToastMessage.showFailureToast("No Internet Connection!", this);
            }
        }

        // This is a separate if rather than else if. Menu ids are distinct, so refresh and delete
        // never both act on one item.
        if (id == R.id.delete_pnr) {
            DatabaseHelper databaseHelper = new DatabaseHelper(this);
            // Only the database row is removed. resultObject and the views keep showing the
            // ticket, and the activity stays open.
            boolean success = databaseHelper.deletePNR(resultObject.getPnr());
            // A false result from deletePNR shows nothing; only a true result logs and shows the
            // toast.
            if (success) {
                Log.i("Remove PNR", "PNR Deleted");
                ToastMessage.showFailureToast("PNR Information Deleted Successfully", this);
            }
        }
        // Refresh, delete and unmatched ids all return whatever the superclass returns.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Opens a blocking progress dialog, then sends the PNR through PNRRequestRESTClient. The
     * JsonHttpResponseHandler callbacks store, map and redraw the result, or report failure.
     */
    private void getPNRStatus(String PNR) {
        // The dialog is indeterminate and not cancelable, so the user cannot close it. Each
        // failure callback, and every branch of the object success callback, dismisses it
        // explicitly.
        final MaterialDialog progressDialog = new MaterialDialog.Builder(this)
                .title("Please wait....")
                .content("Fetching PNR details...")
                .progress(true, 0)
                .cancelable(false)
                .show();

        // The params argument is null; only the PNR string is handed to the client.
        PNRRequestRESTClient.get(PNR, null, new JsonHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // The error flag is compared as text, so only "false" counts as success. A
                    // missing error key throws JSONException and goes to the catch block.
                    if (response.getString("error").equals("false")) {
                        DatabaseHelper databaseHelper = new DatabaseHelper(PNRDetailsActivity.this);
                        // Formatted in the default locale's date-time style, so the stored stamp
                        // is readable text rather than a number.
                        String DateTimeStamp = DateFormat.getDateTimeInstance().format(new Date());
                        // The row is written before the last checked and last updated values are
                        // read back. That way the labels come from the database rather than from
                        // DateTimeStamp directly.
                        databaseHelper.insertPNR(response.getString("pnr"), response.toString(), DateTimeStamp);
                        // Passes the fresh reply into the shared object with the same mapper
                        // initData uses for stored JSON. The insert above has already written the
                        // row by this point.
                        PNRJson2Object.setTicketObjectFromJson(response, resultObject);
                        PNR_LastCheck = databaseHelper.getPNRLastChecked(response.getString("pnr"));
                        PNR_LastUpdate = databaseHelper.getPNRLastUpdated(response.getString("pnr"));
                        // Redraws every view from the updated shared fields. The dialog is
                        // dismissed only after the redraw finishes.
                        populateData();
                        progressDialog.dismiss();

                    } else {
                        // If error_msg is missing, this line throws. The catch block then closes
                        // the dialog and shows the generic toast instead.
                        Log.e("Error", response.getString("error_msg"));
                        progressDialog.dismiss();
                        // A case-insensitive match picks the invalid-number message; any other
                        // server message gets the generic retry text.
                        if (response.getString("error_msg").equalsIgnoreCase("Invalid PNR Number")) {
                            ToastMessage.showFailureToast("Oops!! Invalid PNR Number OR PNR Number has Expired.", PNRDetailsActivity.this);
                        } else {
                            ToastMessage.showFailureToast("Oops!! Something went wrong, please try again later.", PNRDetailsActivity.this);
                        }
                    }
                } catch (JSONException error) {
                    // Any JSON problem in the reply ends here, including a missing pnr, error or
                    // error_msg key. If the throw happens after insertPNR, the new row is already
                    // stored even though the screen was not redrawn.
                    error.printStackTrace();
                    progressDialog.dismiss();
                    ToastMessage.showFailureToast("Oops!! Something went wrong!", PNRDetailsActivity.this);
                }
            }


            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }


            // A failure with a JSON object body. Like the other two failure overloads, it ignores
            // the status code and body, logs, closes the dialog and shows the connection toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                progressDialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", PNRDetailsActivity.this);
            }


            // Same handling for a failure whose body parsed as a JSON array.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                progressDialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", PNRDetailsActivity.this);
            }


            // Same handling for a failure whose body was not JSON or was absent, delivered as a
            // raw string.
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                progressDialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", PNRDetailsActivity.this);
            }
        });
    }
}
