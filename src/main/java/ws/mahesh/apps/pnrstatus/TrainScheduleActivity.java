/*
 * Looks up a train's schedule by train number and shows it as running days plus a station table.
 * The number comes from an intent extra or from a five-character entry in the search field.
 * getTrainSchedule then fetches over the network when online, or reads a saved JSON response from
 * DatabaseHelper when offline. A successful network reply is saved by updateDatabase and then
 * rendered by setSchedule, which fills resultObject and calls setViews. TRAINID, resultObject and
 * dialog are shared across these calls, and initInstances must run before initParams because
 * initParams writes to the search field and may render at once.
 */
package ws.mahesh.apps.pnrstatus;

import android.graphics.Typeface;
import android.os.Bundle;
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

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.schedule.model.ScheduleObject;
import ws.mahesh.apps.pnrstatus.schedule.model.TrainScheduleObject;
import ws.mahesh.apps.pnrstatus.schedule.rest.ScheduleRequestRESTClient;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;
import ws.mahesh.apps.pnrstatus.utils.ToastMessage;
import ws.mahesh.apps.pnrstatus.utils.holder.StaticLiveHolder;

public class TrainScheduleActivity extends AppCompatActivity {
    DatabaseHelper databaseHelper;
    Toolbar toolbar;
    TextInputLayout SchSearchLayout;
    EditText editTextSchSearch;
    Button buttonSchSearch;
    LinearLayout scheduleLayout;
    TextView textViewTrainDetails, textViewDaySun, textViewDayMon, textViewDayTue, textViewDayWed,
            textViewDayThu, textViewDayFri, textViewDaySat;
    /**
     * Holds the parsed result of the latest successful render and is rebuilt by each setSchedule
     * call; setViews reads only this object.
     */
    TrainScheduleObject resultObject = null;
    /**
     * Progress dialog created only in getSCHStatus and dismissed by the network callbacks or by
     * setSchedule.
     */
    MaterialDialog dialog;
    /**
     * Train number of the current lookup. It is set by the search button or the "train" extra and
     * is used for the request, the cache lookup and the cache write.
     */
    String TRAINID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_train_schedule);
        initToolbar();
        initInstances();
        initParams();

        buttonSchSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears both error displays left by a previous failed lookup, since setSchedule's
                // error branch sets both.
                SchSearchLayout.setErrorEnabled(false);
                editTextSchSearch.setError(null);
                // Only the length is checked, so any five-character text such as 12951 is
                // accepted; any other length marks the field and fetches nothing.
                if (editTextSchSearch.getText().toString().length() == 5) {
                    TRAINID = editTextSchSearch.getText().toString();
                    getTrainSchedule();
                } else {
                    editTextSchSearch.setError("Train no. should be of 5 digits");
                }
            }
        });

    }

    private void getTrainSchedule() {
        // When online the network is always used; the cached copy is read only when there is no
        // connection.
        if (NetworkUtil.isInternetAvailable(TrainScheduleActivity.this)) {
            getSCHStatus();
        } else {
            // No internet, check if schedule for the train is available from DB.
            if (!databaseHelper.getSCHData(TRAINID).equals("")) {
                try {
                    // The cached text is a whole response stored by updateDatabase, so it is
                    // parsed and rendered exactly like a fresh reply.
                    JSONObject response = new JSONObject(databaseHelper.getSCHData(TRAINID));
                    setSchedule(response);
                } catch (JSONException e) {
                    e.printStackTrace();
                    ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainScheduleActivity.this);
                }
            } else {
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainScheduleActivity.this);
            }
        }
    }

    private void initParams() {
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            // When the activity is started with extras, the "train" value is shown in the field
            // and fetched at once, without the five-character check the button applies.
            TRAINID = getIntent().getStringExtra("train");
            editTextSchSearch.setText(TRAINID);
            getTrainSchedule();
        }
    }

    private void initInstances() {
        // Database helper whose saved responses are keyed by train number through insertTrainSCH
        // and getSCHData.
        databaseHelper = new DatabaseHelper(this);
        SchSearchLayout = (TextInputLayout) findViewById(R.id.SchSearchLayout);
        editTextSchSearch = (EditText) findViewById(R.id.editTextSchSearch);
        buttonSchSearch = (Button) findViewById(R.id.buttonSchSearch);

        scheduleLayout = (LinearLayout) findViewById(R.id.scheduleLayout);
        // The result area stays hidden until setViews runs after a valid schedule reply.
        scheduleLayout.setVisibility(View.GONE);
        textViewTrainDetails = (TextView) findViewById(R.id.textViewTrainDetails);
        textViewDaySun = (TextView) findViewById(R.id.textViewDaySun);
        textViewDayMon = (TextView) findViewById(R.id.textViewDayMon);
        textViewDayTue = (TextView) findViewById(R.id.textViewDayTue);
        textViewDayWed = (TextView) findViewById(R.id.textViewDayWed);
        textViewDayThu = (TextView) findViewById(R.id.textViewDayThu);
        textViewDayFri = (TextView) findViewById(R.id.textViewDayFri);
        textViewDaySat = (TextView) findViewById(R.id.textViewDaySat);
    }

    private void initToolbar() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Rail App - Train Schedule");
        // Both home flags are false, so the toolbar shows no up arrow.
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    public void getSCHStatus() {

        // The dialog is not cancelable, so it stays up until a callback or setSchedule dismisses
        // it.
        dialog = new MaterialDialog.Builder(this)
                .title("Please wait....")
                .content("Fetching Train details...")
                .progress(true, 0)
                .cancelable(false)
                .show();

        ScheduleRequestRESTClient.get(TRAINID, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                // The reply is saved before rendering, so a valid schedule is kept for offline use
                // even if drawing it fails later.
                updateDatabase(response);
                setSchedule(response);
            }

            // A reply whose top level is a JSON array is not handled.
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            // Each failure overload covers a different body shape, and all three do the same
            // thing: log, close the dialog and show a toast.
            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainScheduleActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainScheduleActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainScheduleActivity.this);
            }
        });
    }

    // add train schedule to the database.
    private void updateDatabase(JSONObject response) {
        try {
            // Only replies with no "error" key and a return_type of "schedule" are stored, so
            // error replies are never saved.
            if (!response.has("error") && response.getString("return_type").equals("schedule")) {
                databaseHelper.insertTrainSCH(TRAINID, response.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void setSchedule(JSONObject response) {
        ArrayList<ScheduleObject> temp = new ArrayList<>();
        // A fresh object each time keeps no fields from a previous train.
        resultObject = new TrainScheduleObject();
        try {
            if (!response.has("error") && response.getString("return_type").equals("schedule")) {
                resultObject.setDaysAvailable(response.getJSONArray("days available"));
                resultObject.setResponseType(response.getString("return_type"));
                resultObject.setSource(response.getString("source"));
                resultObject.setTrainNumber(response.getJSONArray("train_number"));
                resultObject.setTrainName(response.getString("train_name"));
                JSONArray jsonArraySch = response.getJSONArray("schedule");
                for (int i = 0; i < jsonArraySch.length(); i++) {
                    // Every schedule element must carry all ten keys. A missing one throws
                    // JSONException, which jumps to the catch below, so the toast appears and the
                    // previous table stays as it was.
                    temp.add(new ScheduleObject(jsonArraySch.getJSONObject(i).getString("sno"),
                                            jsonArraySch.getJSONObject(i).getString("day"),
                                            jsonArraySch.getJSONObject(i).getString("route number"),
                                            jsonArraySch.getJSONObject(i).getString("station code"),
                                            jsonArraySch.getJSONObject(i).getString("station name"),
                                            jsonArraySch.getJSONObject(i).getString("arrival time"),
                                            jsonArraySch.getJSONObject(i).getString("departure time"),
                                            jsonArraySch.getJSONObject(i).getString("time halt"),
                                            jsonArraySch.getJSONObject(i).getString("distance"),
                                            jsonArraySch.getJSONObject(i).getString("remarks")));
                }
                resultObject.setSchedule(temp);
                // Views are filled before the dialog is dismissed, so the table is already in
                // place when the dialog closes.
                setViews();
                // The dialog is null when the first render comes from the offline cache, because
                // only getSCHStatus creates it.
                if (dialog != null) dialog.dismiss();
            } else {
                // In the error branch the server's error_msg appears under the input layout with a
                // short marker on the field; the next button press clears both.
                Log.e("Error", response.getString("error_msg"));
                if (dialog != null) dialog.dismiss();
                SchSearchLayout.setErrorEnabled(true);
                SchSearchLayout.setError(response.getString("error_msg"));
                editTextSchSearch.setError("Oops.");

            }
        } catch (JSONException e) {
            e.printStackTrace();
            if (dialog != null) dialog.dismiss();
            ToastMessage.showFailureToast("Oops!! Something went wrong!", TrainScheduleActivity.this);
        }
    }

    private void setViews() {
        scheduleLayout.setVisibility(View.VISIBLE);

        // get train info
        try {
            // Shows the first element of the train number with the name, for example "12951 -
            // <name>". If reading it throws JSONException, the typed text is shown instead.
            textViewTrainDetails.setText(resultObject.getTrainNumber().get(0) + " - " + resultObject.getTrainName());
        } catch (JSONException e) {
            textViewTrainDetails.setText(editTextSchSearch.getText());
        }

        // set and colour the days available of the running of train.
        if (resultObject.getDaysAvailable().toString().contains("SUN")) {
            // Each day is a substring test on the string form of the days-available value. For
            // ["MON","FRI"] only Mon and Fri get the accent colour and the other labels turn
            // transparent, so they keep their place but cannot be seen.
            textViewDaySun.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDaySun.setTextColor(getResources().getColor(android.R.color.transparent));
        }
        if (resultObject.getDaysAvailable().toString().contains("MON")) {
            textViewDayMon.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDayMon.setTextColor(getResources().getColor(android.R.color.transparent));
        }
        if (resultObject.getDaysAvailable().toString().contains("TUE")) {
            textViewDayTue.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDayTue.setTextColor(getResources().getColor(android.R.color.transparent));
        }
        if (resultObject.getDaysAvailable().toString().contains("WED")) {
            textViewDayWed.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDayWed.setTextColor(getResources().getColor(android.R.color.transparent));
        }
        if (resultObject.getDaysAvailable().toString().contains("THU")) {
            textViewDayThu.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDayThu.setTextColor(getResources().getColor(android.R.color.transparent));
        }
        if (resultObject.getDaysAvailable().toString().contains("FRI")) {
            textViewDayFri.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDayFri.setTextColor(getResources().getColor(android.R.color.transparent));
        }
        if (resultObject.getDaysAvailable().toString().contains("SAT")) {
            textViewDaySat.setTextColor(getResources().getColor(R.color.accent));
        } else {
            textViewDaySat.setTextColor(getResources().getColor(android.R.color.transparent));
        }

        // set train schedule in tableview
        // Find the root
        TableLayout tblAddLayout = (TableLayout) findViewById(R.id.mainTable);
        // Clearing first makes a new search replace the table rather than add to the end of the
        // old one.
        tblAddLayout.removeAllViews();

        //sets the table header.
        TableRow head = (TableRow) View.inflate(getApplicationContext(), R.layout.row_schedule_station, null);
        ((TextView) head.findViewById(R.id.textViewStation)).setTypeface(null, Typeface.BOLD);
        ((TextView) head.findViewById(R.id.textViewArrDept)).setTypeface(null, Typeface.BOLD);
        ((TextView) head.findViewById(R.id.textViewHalt)).setTypeface(null, Typeface.BOLD);
        ((TextView) head.findViewById(R.id.textViewKMDist)).setTypeface(null, Typeface.BOLD);
        // The header is the same row layout with its own layout text, made bold, so the columns
        // line up with the data rows.
        tblAddLayout.addView(head);
        for (int i = 0; i < resultObject.getSchedule().size(); i++) {
            TableRow row = (TableRow) View.inflate(getApplicationContext(), R.layout.row_schedule_station, null);
            ((TextView) row.findViewById(R.id.textViewStation)).setText(resultObject.getSchedule().get(i).getStationName());
            // "Source" as the arrival gives "SRC / <departure>", and "Destination" as the
            // departure gives "<arrival> / DEST"; otherwise both times are shown. Source is tested
            // first, so a row matching both shows the SRC form. Each time goes through
            // StaticLiveHolder.parseTimeAMPM.
            if (resultObject.getSchedule().get(i).getArrivalTime().equalsIgnoreCase("Source")) {
                ((TextView) row.findViewById(R.id.textViewArrDept)).setText("SRC / " + StaticLiveHolder.parseTimeAMPM(resultObject.getSchedule().get(i).getDepartureTime()));
            } else if (resultObject.getSchedule().get(i).getDepartureTime().equalsIgnoreCase("Destination")) {
                ((TextView) row.findViewById(R.id.textViewArrDept)).setText(StaticLiveHolder.parseTimeAMPM((resultObject.getSchedule().get(i).getArrivalTime())) + " / DEST");
            } else {
                ((TextView) row.findViewById(R.id.textViewArrDept)).setText(StaticLiveHolder.parseTimeAMPM(resultObject.getSchedule().get(i).getArrivalTime()) + " / " + StaticLiveHolder.parseTimeAMPM(resultObject.getSchedule().get(i).getDepartureTime()));
            }
            ((TextView) row.findViewById(R.id.textViewHalt)).setText(resultObject.getSchedule().get(i).getTimeHalt());
            ((TextView) row.findViewById(R.id.textViewKMDist)).setText(resultObject.getSchedule().get(i).getDistance() + "/" + resultObject.getSchedule().get(i).getDay());
            // The last column joins distance and day, for example "350/2" for 350 on day 2.
            tblAddLayout.addView(row);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_train_schedule, menu);
        // Returning true makes the inflated menu appear.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        // No item is handled here, so every selection goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

}
