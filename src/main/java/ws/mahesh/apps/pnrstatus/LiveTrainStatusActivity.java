/*
 * Lets the user enter a five-character train number and pick a journey date, fetches that train's
 * live running status over HTTP, and shows its current position and a per-station table. onCreate
 * finds the views and sets today as the default date through onDateSet, then lets intent extras
 * override the train number and date. The picker and the search button share QUERYDATE (yyyyMMdd
 * text sent to the server) and DOJ (the date the picker opens on). A successful response is parsed
 * into resultObject, which setViews then reads to fill the screen.
 */
package ws.mahesh.apps.pnrstatus;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.live.model.LiveStationObject;
import ws.mahesh.apps.pnrstatus.live.model.LiveStatusObject;
import ws.mahesh.apps.pnrstatus.live.rest.LiveStatusRequestRESTClient;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;
import ws.mahesh.apps.pnrstatus.utils.ToastMessage;
import ws.mahesh.apps.pnrstatus.utils.holder.StaticLiveHolder;

/**
 * Acts as its own DatePickerDialog listener, so both the picker and the startup code write the
 * chosen date through onDateSet.
 */
public class LiveTrainStatusActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    TextInputLayout SchSearchLayout;
    EditText editTextSchSearch;
    Button buttonSchSearch, buttonDatePicker;
    LinearLayout scheduleLayout;
    /**
     * Date the picker opens on. It starts as today and follows each date set, including a
     * parsable "dateQ" extra.
     */
    Date DOJ = null;
    /**
     * Date sent with the query, as eight digits in yyyyMMdd form, which onDateSet fills in. The
     * search refuses to run while it is the empty string.
     */
    String QUERYDATE = "";
    /**
     * Replaced with a new object at the start of every successful HTTP callback; setViews reads it
     * only after it has been filled.
     */
    LiveStatusObject resultObject = null;
    Toolbar toolbar;

    /**************************************************************************************
     * App Activity initialization
     **************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_train_status);
        initToolbar();
        // initInstances must run before initParams: it sets today's date first, so a train and
        // date passed in the intent can then overwrite it.
        initInstances();
        initParams();

        //Adding onClickListener to the schedule Date picker
        buttonDatePicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The calendar is seeded from DOJ so the picker opens on the date last chosen, not
                // always on today; Calendar.MONTH is zero-based, the same as the picker expects.
                Calendar now = Calendar.getInstance();
                now.setTime(DOJ);
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        LiveTrainStatusActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH)
                );
                // Turns off the picker's haptic feedback.
                dpd.vibrate(false);
                // The dialog is shown through the platform fragment manager, under the tag
                // "DatePicker".
                dpd.show(getFragmentManager(), "DatePicker");
            }
        });

        //Handling Get Schedule Button Click
        buttonSchSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears any error left by an earlier search before validating again.
                SchSearchLayout.setErrorEnabled(false);
                // Only the length is checked here: the train number must be exactly five
                // characters, and a date must have been set.
                if (editTextSchSearch.getText().toString().length() == 5 && !QUERYDATE.equals("")) {
                    if (NetworkUtil.isInternetAvailable(LiveTrainStatusActivity.this))
                        getLiveStatus(editTextSchSearch.getText().toString() + "&date=" + QUERYDATE);
                    else
                        ToastMessage.showFailureToast("No Internet Connection!", LiveTrainStatusActivity.this);

                } else {
                    // The length check comes first, so a bad train number is reported even when
                    // the date is also missing.
                    if (editTextSchSearch.getText().toString().length() != 5) {
                        editTextSchSearch.setError("Train no. should be of 5 digits");
                    } else {
                        // This branch means the train number is valid but QUERYDATE is empty; the
                        // message appears in a Snackbar on the root content view.
                        Snackbar snack = Snackbar.make(findViewById(android.R.id.content), "Please select a date.", Snackbar.LENGTH_SHORT);
                        // The Snackbar's own text view is looked up by its design-library id so
                        // its text can be made white.
                        TextView tv = (TextView) snack.getView().findViewById(R.id.snackbar_text);
                        tv.setTextColor(Color.WHITE);
                        snack.show();
                    }
                }
            }
        });
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Rail App - Live Status");
        setSupportActionBar(toolbar);
        // The toolbar becomes the action bar with no home or up button, since this screen shows no
        // back arrow.
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    private void initInstances() {
        //Initializing all views
        SchSearchLayout = (TextInputLayout) findViewById(R.id.SchSearchLayout);
        editTextSchSearch = (EditText) findViewById(R.id.editTextSchSearch);
        buttonSchSearch = (Button) findViewById(R.id.buttonSchSearch);
        buttonDatePicker = (Button) findViewById(R.id.buttonDatePicker);
        // The result layout stays hidden until the first successful fetch makes it visible in
        // setViews.
        scheduleLayout = (LinearLayout) findViewById(R.id.scheduleLayout);

        //Hiding train schedule layout initially
        scheduleLayout.setVisibility(View.GONE);

        //Setting current date as default
        DOJ = new Date();
        Calendar now = Calendar.getInstance();
        // onDateSet ignores its view argument, so null is passed; the call fills QUERYDATE, resets
        // DOJ to today at midnight and labels the date button.
        onDateSet(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
    }

    /**************************************************************************************
     * Getting Train No and Date from previous intent
     **************************************************************************************/
    private void initParams() {
        Bundle extras = getIntent().getExtras();
        // Without extras, the defaults set in initInstances stay in place.
        if (extras != null) {
            String TRAINID = getIntent().getStringExtra("train");
            editTextSchSearch.setText(TRAINID);
            // "dateQ" is expected in yyyyMMdd form, the same as onDateSet produces, because it is
            // sent to the server and parsed below.
            QUERYDATE = getIntent().getStringExtra("dateQ");
            // The button shows the "dateD" extra as given, not a value formatted from "dateQ".
            buttonDatePicker.setText(getIntent().getStringExtra("dateD"));
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            try {
                // If the text cannot be parsed, DOJ keeps today's date while QUERYDATE keeps the
                // passed text, so the picker and the query may then differ.
                DOJ = format.parse(QUERYDATE);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    /**************************************************************************************
     * Live status details of particular train ID
     **************************************************************************************/
    public void getLiveStatus(String PARAMS) {
        //Showing dialog while fetching details
        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Please wait....")
                .content("Fetching Train details...")
                .progress(true, 0).cancelable(false)
                .show();
        // Sends an asynchronous GET with no extra request parameters; every callback that handles
        // a result dismisses the non-cancelable progress dialog.
        LiveStatusRequestRESTClient.get(PARAMS, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // Collects the route stations before they are stored on the result object.
                ArrayList<LiveStationObject> temp = new ArrayList<>();
                resultObject = new LiveStatusObject();
                try {
                    // An empty "error" field means success. If the field is missing, getString
                    // throws JSONException, which ends in the failure toast below.
                    if (response.getString("error").equals("")) {
                        resultObject.setTrainNumber(response.getString("train_number"));
                        resultObject.setPosition(response.getString("position"));
                        resultObject.setTotal(response.getString("total"));
                        JSONArray jsonArraySch = response.getJSONArray("route");
                        for (int i = 0; i < jsonArraySch.length(); i++) {
                            // Each route entry must have all seven string keys, or the whole
                            // response fails as a JSONException. The actual arrival and departure
                            // values are passed through StaticLiveHolder.parseETAETDs before they
                            // are stored.
                            temp.add(new LiveStationObject(
                                    jsonArraySch.getJSONObject(i).getString("no"),
                                    jsonArraySch.getJSONObject(i).getString("station"),
                                    jsonArraySch.getJSONObject(i).getString("status"),
                                    jsonArraySch.getJSONObject(i).getString("scharr"),
                                    jsonArraySch.getJSONObject(i).getString("schdep"),
                                    StaticLiveHolder.parseETAETDs(jsonArraySch.getJSONObject(i).getString("actarr")),
                                    StaticLiveHolder.parseETAETDs(jsonArraySch.getJSONObject(i).getString("actdep"))
                            ));
                        }
                        resultObject.setCurrent(temp);
                        // A "(-" in the position marks a negative delay. The text is rewritten so
                        // that, for example, "Late (-5)" becomes "Before (5)", and setViews then
                        // colors it as on time.
                        if (resultObject.getPosition().contains("(-")) {
                            String position = resultObject.getPosition().replace("Late", "Before").replace("(-", "(");
                            resultObject.setPosition(position);
                        }
                        // The views are filled before the dialog is dismissed, so the table is
                        // already in place when the dialog closes.
                        setViews();
                        dialog.dismiss();
                        Log.i("Live Status", resultObject.toString());
                    } else {
                        // The server's error message is logged and shown as an error on the
                        // train-number field.
                        Log.e("Error", response.getString("error"));
                        dialog.dismiss();
                        editTextSchSearch.setError(response.getString("error"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    dialog.dismiss();
                    ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", LiveTrainStatusActivity.this);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            // The three onFailure overloads cover error bodies parsed as a JSON object, as a JSON
            // array or as raw text; all behave the same way.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", LiveTrainStatusActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", LiveTrainStatusActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", LiveTrainStatusActivity.this);
            }
        });
    }

    /**************************************************************************************
     * Date Picker implementation and its requirement
     **************************************************************************************/
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
        // The picker's month is zero-based, so one is added. The month and day are then padded to
        // two digits, so March 7 gives "03" and "07", and QUERYDATE becomes the year followed by
        // "0307".
        String month = "" + (monthOfYear + 1), day = "" + dayOfMonth;
        if ((monthOfYear + 1) < 10)
            month = "0" + (monthOfYear + 1);
        if ((dayOfMonth) < 10) {
            day = "0" + dayOfMonth;
        }
        QUERYDATE = year + month + day;
        try {
            DateFormat format = new SimpleDateFormat("yyyyMMdd");
            // The padded text is parsed back into a Date, which DOJ keeps so the picker reopens on
            // this day.
            Date date = format.parse(QUERYDATE);
            DOJ = date;
            // The button shows the date as a two-digit day, a short month name in the default
            // locale and a two-digit year.
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");
            buttonDatePicker.setText(DATE_FORMAT.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            // If parsing fails, the button shows the raw yyyyMMdd text instead.
            buttonDatePicker.setText(QUERYDATE);
        }
        // A new date clears any error left on the train-number field and its layout.
        editTextSchSearch.setError(null);
        SchSearchLayout.setErrorEnabled(false);
    }

    /**************************************************************************************
     * Setting Current & schedule views with the schedule details
     **************************************************************************************/
    private void setViews() {
        scheduleLayout.setVisibility(View.VISIBLE);
        ((TextView) findViewById(R.id.textViewCurrentPosition)).setText(resultObject.getPosition());
        // "Before" gives the confirmed color and "Late" the waiting color. If neither word
        // appears, the text keeps whatever color it already had.
        if (resultObject.getPosition().contains("Before"))
            ((TextView) findViewById(R.id.textViewCurrentPosition)).setTextColor(getResources().getColor(R.color.pnr_confirmed));
        if (resultObject.getPosition().contains("Late"))
            ((TextView) findViewById(R.id.textViewCurrentPosition)).setTextColor(getResources().getColor(R.color.pnr_waiting));

        TableLayout tblAddLayout = (TableLayout) findViewById(R.id.mainTable);
        // Rows from an earlier search are removed, so each fetch redraws the table from scratch.
        tblAddLayout.removeAllViews();

        // The header uses the same row layout as the station rows. Only its typeface is set to
        // bold here; its text is not set in this method.
        TableRow head = (TableRow) View.inflate(getApplicationContext(),
                R.layout.row_live_status_station, null);
        ((TextView) head.findViewById(R.id.textViewStation)).setTypeface(null, Typeface.BOLD);
        ((TextView) head.findViewById(R.id.textViewArrDept)).setTypeface(null, Typeface.BOLD);
        ((TextView) head.findViewById(R.id.textViewETAS)).setTypeface(null, Typeface.BOLD);
        ((TextView) head.findViewById(R.id.textViewStatus)).setTypeface(null, Typeface.BOLD);
        tblAddLayout.addView(head);

        // One row is added for each route station, in the order the server returned them.
        for (int i = 0; i < resultObject.getCurrent().size(); i++) {
            TableRow row = (TableRow) View.inflate(getApplicationContext(),
                    R.layout.row_live_status_station, null);
            ((TextView) row.findViewById(R.id.textViewStation)).setText(resultObject.getCurrent().get(i).getName());
            // A scheduled arrival of "Source" marks the first station, so only its departure is
            // shown. A scheduled departure of "Destination" marks the last station, so only its
            // arrival is shown. Every other station shows "arrival / departure".
            if (resultObject.getCurrent().get(i).getScharr().equalsIgnoreCase("Source")) {
                ((TextView) row.findViewById(R.id.textViewArrDept)).setText(resultObject.getCurrent().get(i).getSchdep());
            } else if (resultObject.getCurrent().get(i).getSchdep().equalsIgnoreCase("Destination")) {
                ((TextView) row.findViewById(R.id.textViewArrDept)).setText(resultObject.getCurrent().get(i).getScharr());
            } else {
                ((TextView) row.findViewById(R.id.textViewArrDept)).setText(resultObject.getCurrent().get(i).getScharr() + " / " + resultObject.getCurrent().get(i).getSchdep());
            }
            // The actual times follow the same Source/Destination rule, applied to the values
            // parsed when the response was read.
            if (resultObject.getCurrent().get(i).getActarr().equalsIgnoreCase("Source")) {
                ((TextView) row.findViewById(R.id.textViewETAS)).setText(resultObject.getCurrent().get(i).getActdep());
            } else if (resultObject.getCurrent().get(i).getActdep().equalsIgnoreCase("Destination")) {
                ((TextView) row.findViewById(R.id.textViewETAS)).setText(resultObject.getCurrent().get(i).getActarr());
            } else {
                ((TextView) row.findViewById(R.id.textViewETAS)).setText(resultObject.getCurrent().get(i).getActarr() + " / " + resultObject.getCurrent().get(i).getActdep());
            }

            ((TextView) row.findViewById(R.id.textViewStatus)).setText(resultObject.getCurrent().get(i).getStatus());
            tblAddLayout.addView(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_live_train_status, menu);
        // Returning true makes the inflated menu appear in the action bar.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // No menu item is handled here; every selection goes to the superclass.
        return super.onOptionsItemSelected(item);
    }
}
