/*
 * Lets the user pick a From station, a To station and a journey date, fetches the trains running
 * between them through TrainsBetweenStationsRESTClient, and lists them in a RecyclerView. Tapping
 * a row opens SeatAvailabilityActivity for that train. onCreate runs initInstances before
 * attaching any listener, because that step creates the views and the adapter and sets DOJ. The
 * search click, the JSON success callback and the row click all share trainsList, which is the
 * same list the adapter holds. onDateSet and formatDate keep dateOfJourney, _doj and DOJ in step
 * each time a date is chosen.
 */
package ws.mahesh.apps.pnrstatus;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.Button;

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

import ws.mahesh.apps.pnrstatus.between.TrainsBetweenRecyclerViewAdapter;
import ws.mahesh.apps.pnrstatus.between.model.TrainsBetweenObject;
import ws.mahesh.apps.pnrstatus.between.rest.TrainsBetweenStationsRESTClient;
import ws.mahesh.apps.pnrstatus.utils.ToastMessage;
import ws.mahesh.apps.pnrstatus.utils.holder.StaticHolder;
import ws.mahesh.apps.pnrstatus.utils.ui.DividerItemDecoration;
import ws.mahesh.apps.pnrstatus.utils.ui.RecyclerItemClickListener;

/**
 * Implements the picker's OnDateSetListener so a chosen date comes back through onDateSet, which
 * initInstances also calls once with today's date.
 */
public class TrainsBetweenStationsActivity extends AppCompatActivity implements DatePickerDialog.OnDateSetListener {

    private AutoCompleteTextView editTextFromStation, editTextToStation;

    /**
     * Strings offered by both autocomplete fields; validateField keeps only the text before the
     * first space as the station code.
     */
    private ArrayList<String> stationsList;

    /**
     * Must be the same list object the adapter holds, because the row click indexes into it by
     * adapter position.
     */
    private ArrayList<TrainsBetweenObject> trainsList;

    RecyclerView trainsRecyclerView;

    /**
     * Date the picker opens on; formatDate updates it after each date set.
     */
    Date DOJ = null;

    /**
     * Full date as "dd-MM-yyyy", handed to SeatAvailabilityActivity.
     */
    private String dateOfJourney;

    TrainsBetweenRecyclerViewAdapter trainsAdapter;

    private Button buttonGetDOJ, buttonGetTrains;

    /**
     * Station codes taken from the text fields by validateField and used in the query.
     */
    private String _from, _to;

    /**
     * After formatDate runs this holds only "dd-MM", the date form the search query uses.
     */
    private String _doj;

    private Toolbar toolbar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_trains_between_stations);

        initToolbar();

        // Must come before the listeners below, since they use the buttons, the adapter and DOJ
        // that this call sets up.
        initInstances();

        buttonGetDOJ.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Calendar now = Calendar.getInstance();
                // DOJ is set in initInstances before any click can happen, so setTime never gets
                // null here. formatDate moves it to each date set, so the picker opens on the
                // date shown.
                now.setTime(DOJ);
                DatePickerDialog dpd = DatePickerDialog.newInstance(
                        TrainsBetweenStationsActivity.this,
                        now.get(Calendar.YEAR),
                        now.get(Calendar.MONTH),
                        now.get(Calendar.DAY_OF_MONTH) // Inital day selection
                );

                dpd.vibrate(false);
                dpd.show(getFragmentManager(), "DatePicker");
            }
        });

        buttonGetTrains.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Old results are cleared before validation, so a search that fails validation
                // still empties the list.
                trainsList = new ArrayList<>();
                trainsAdapter.setData(trainsList);
                if(validateField()){
                    // Query string is appended to the REST client's request; _doj carries day and
                    // month only, with no year.
                    String params = "?src="+_from+"&dest="+_to+"&date="+_doj;
                    getTrainInfo(params);
                }
            }
        });

        trainsRecyclerView.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent detailsActivity = new Intent(TrainsBetweenStationsActivity.this, SeatAvailabilityActivity.class);
                // position is valid only because trainsList and the adapter's list are the same
                // object.
                TrainsBetweenObject object = trainsList.get(position);
                detailsActivity.putExtra("train", object.getTrainNumber());
                // Station codes are turned back into code-with-name strings for the next screen,
                // and the full dateOfJourney, year included, is passed on instead of _doj.
                detailsActivity.putExtra("from", StaticHolder.getStationCodeWithStationName(object.getStationFromCode()));
                detailsActivity.putExtra("to", StaticHolder.getStationCodeWithStationName(object.getStationToCode()));
                detailsActivity.putExtra("date", dateOfJourney);
                startActivity(detailsActivity);
            }
        }));
    }

    private void initToolbar(){
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Rail App - Trains Between");
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeButtonEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
    }

    /**
     * Looks up the views, wires the adapter to the shared trainsList, seeds the date with today
     * and gives both station fields one shared suggestion adapter.
     */
    private void initInstances(){
        stationsList = StaticHolder.getAllStationsCodesNames();
        trainsList = new ArrayList<>();
        buttonGetDOJ = (Button) findViewById(R.id.buttonDateOfJourney);
        buttonGetTrains = (Button) findViewById(R.id.buttonSearch);
        editTextFromStation = (AutoCompleteTextView) findViewById(R.id.editTextFromStation);
        editTextToStation = (AutoCompleteTextView) findViewById(R.id.editTextToStation);
        trainsRecyclerView = (RecyclerView) findViewById(R.id.trains_recycler_view);
        trainsAdapter = new TrainsBetweenRecyclerViewAdapter(this, trainsList);
        trainsRecyclerView.setAdapter(trainsAdapter);
        trainsRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        trainsRecyclerView.addItemDecoration(new DividerItemDecoration(this, null));

        DOJ = new Date();
        Calendar now = Calendar.getInstance();
        // Passes a null dialog because no picker is open; onDateSet never reads the view, and the
        // call fills dateOfJourney, _doj and the button label.
        onDateSet(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));

        ArrayAdapter<String> stationsAdapter = new ArrayAdapter<>(this, android.R.layout.select_dialog_item, stationsList);
        editTextFromStation.setAdapter(stationsAdapter);
        editTextToStation.setAdapter(stationsAdapter);
    }


    /**
     * Returns true when both codes are 2 to 7 characters long. For example, "ABC Some Station"
     * gives "ABC", length 3, which passes. Empty text or a leading space gives "", length 0, which
     * fails. The From field is checked first, so only one toast appears per attempt.
     */
    private boolean validateField() {
        boolean valid = true;
        _from = editTextFromStation.getText().toString().split(" ")[0];
        _to = editTextToStation.getText().toString().split(" ")[0];

        if(_from.length()>=8 || _from.length()<=1 ){
            ToastMessage.showFailureToast("Invalid Station From : " + _from, TrainsBetweenStationsActivity.this);
            valid = false;
        }else if(_to.length()>=8 || _to.length()<=1){
            ToastMessage.showFailureToast("Invalid Station To : " + _to, TrainsBetweenStationsActivity.this);
            valid = false;
        }
        return valid;
    }

    /**
     * Shows a non-cancelable progress dialog, then issues the GET request. The object-success
     * handler and each failure overload dismiss the dialog; the object-success handler also
     * appends the parsed trains to trainsList and refreshes the adapter.
     */
    public void getTrainInfo(String params) {

        final MaterialDialog dialog = new MaterialDialog.Builder(this)
                .title("Please wait....")
                .content("Fetching Train details...")
                .progress(true, 0)
                .cancelable(false)
                .show();

        TrainsBetweenStationsRESTClient.get(params, null, new JsonHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                try {
                    // "total" is compared as a string, so only the exact text "0" counts as no
                    // trains.
                    if(!response.getString("total").equals("0")){
                        JSONObject temp;
                        JSONArray trainsArray = response.getJSONArray("train");
                        for(int i = 0; i < trainsArray.length(); i++){
                            temp = (JSONObject) trainsArray.get(i);
                            // Appends to the list that the search click just gave the adapter; the
                            // rows appear once dataSetChanged notifies it.
                            trainsList.add(new TrainsBetweenObject(temp));
                        }
                        dataSetChanged();
                    }else {
                        ToastMessage.showFailureToast("Oops!! Something went wrong, no trains found.",TrainsBetweenStationsActivity.this);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Placed outside the try, so the dialog is also dismissed when parsing throws
                // JSONException.
                dialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                Log.e("SERVER ERROR","NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainsBetweenStationsActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
                Log.e("SERVER ERROR","NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainsBetweenStationsActivity.this);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                Log.e("SERVER ERROR","NO RESPONSE FROM SERVER");
                dialog.dismiss();
                ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", TrainsBetweenStationsActivity.this);
            }
        });
    }

    /**
     * Builds a zero-padded "dd-MM-yyyy" string. monthOfYear is zero-based, so dayOfMonth 5 and
     * monthOfYear 2 give day "05" and month "03".
     */
    @Override
    public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {

        String month = (monthOfYear+1) +"";
        String day = dayOfMonth + "";

        if( (monthOfYear+1) <10) {
            month = "0" + (monthOfYear+1);
        }

        if( (dayOfMonth) <10) {
            day = "0" + dayOfMonth;
        }

        dateOfJourney = day + "-" + month + "-" + year;

        // Holds the full date only briefly; formatDate trims it in its finally block.
        _doj = dateOfJourney;


        formatDate();
    }

    /**
     * The adapter's setData calls notifyDataSetChanged, so this must run on the main thread, as
     * the annotation states.
     */
    @MainThread
    protected void dataSetChanged(){
        trainsAdapter.setData(trainsList);
    }

    /**
     * Parses dateOfJourney back into DOJ and shows it on the button as "dd-MMM-yy". If parsing
     * fails, the button shows the raw string and DOJ keeps its previous value.
     */
    private void formatDate(){
        try {
            DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
            Date date = format.parse(dateOfJourney);
            DOJ = date;
            SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");
            buttonGetDOJ.setText(DATE_FORMAT.format(date));
        } catch (ParseException e) {
            e.printStackTrace();
            buttonGetDOJ.setText(dateOfJourney);
        }finally {
            // Runs whether or not parsing succeeded. "05-03-yyyy" splits into three parts, and the
            // first two become _doj "05-03".
            String[] dates = dateOfJourney.split("-");
            _doj = dates[0]+"-"+dates[1];

        }
    }

}
