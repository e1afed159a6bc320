/*
 * Lets the user pick a train, its boarding and destination stations, class, quota and journey
 * date, then asks a web service for seat availability and shows the answer as plain text. A
 * train's stations come from a schedule cached in DatabaseHelper, or from getTrainInfo, which
 * fetches the schedule, caches it and then calls setFromToSpinners. Dates flow from the picker or
 * setCurrentDate through onDateSet into formatDate, which keeps dateOfJourney and DOJ in step. The
 * search button runs validateField to refresh the underscore fields from the views, then
 * getSeatAvailability. Values passed in by the launching intent preselect stations and date until
 * flushOldValues clears them.
 */
package ws.mahesh.apps.pnrstatus;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;

import cz.msebera.android.httpclient.Header;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.availability.AvailabilityMessages;
import ws.mahesh.apps.pnrstatus.availability.rest.SeatAvailabilityRESTClient;
import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;
import ws.mahesh.apps.pnrstatus.schedule.TrainScheduleHelper;
import ws.mahesh.apps.pnrstatus.schedule.rest.ScheduleRequestRESTClient;
import ws.mahesh.apps.pnrstatus.utils.NetworkUtil;
import ws.mahesh.apps.pnrstatus.utils.ToastMessage;

public class SeatAvailabilityActivity extends AppCompatActivity implements
        DatePickerDialog.OnDateSetListener {
	/**
	 * Current journey date as a Date. It is set to now by setCurrentDate and replaced by
	 * formatDate only when dateOfJourney parses; a failed parse leaves the previous value.
	 */
	Date DOJ;
	DatabaseHelper databaseHelper;
	TextView textviewResult;
	Button buttonGetAvailability, buttonGetDOJ, buttonGetSchedule;
	ImageButton imageButtonFindTrain;
	Spinner spinnerFrom, spinnerTo, spinnerClass, spinnerQuota;
	EditText editTextTrain;
	/**
	 * Request values. validateField rewrites the first five on each check. dateOfJourney is a
	 * dd-MM-yyyy string from onDateSet or the intent.
	 */
	private String _id, _from, _to, _class, _quota, dateOfJourney;
	Toolbar toolbar;
	/**
	 * Preselections from the launching intent, applied by setFromToSpinners. flushOldValues nulls
	 * them so they are not applied to a different train.
	 */
	private String fromActivity;
	private String toActivity;
	private String dateActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_seat_availability);

		initToolbar();
		initInstances();
		// Must run after initInstances, because it reads editTextTrain and databaseHelper.
		initParams();

		imageButtonFindTrain.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the text before the first space is used, so a field holding a number
				// followed by a name after a space still yields the number. The number must be
				// exactly 5 characters.
				_id = editTextTrain.getText().toString().split(" ")[0];
				if (_id.length() != 5) {
					ToastMessage.showFailureToast("Invalid Train Number", SeatAvailabilityActivity.this);
				} else {
					// An empty string from getSCHData means no schedule is cached. A cached train
					// loads its stations without any network check.
					if (!databaseHelper.getSCHData(_id).equals("")) {
						// Resets the date to today and drops intent preselections before loading a
						// new train.
						flushOldValues();
						setFromToSpinners();
					} else if (NetworkUtil.isInternetAvailable(SeatAvailabilityActivity.this)) {
						flushOldValues();
						getTrainInfo();
					} else {
						ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
					}
				}
			}
		});

		buttonGetDOJ.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Calendar now = Calendar.getInstance();
				// DOJ only seeds the picker. formatDate moves it to each date shown, so the
				// picker opens on that date.
				now.setTime(DOJ);
				DatePickerDialog dpd = DatePickerDialog.newInstance(SeatAvailabilityActivity.this, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
				dpd.vibrate(false);
				dpd.show(getFragmentManager(), "DatePicker");
			}
		});

		buttonGetAvailability.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (validateField()) {
					// Starts with the bare train number and appends query pairs. For example, _id
					// "12345", _from "AAA" and _to "BBB" give
					// "12345&class=...&quota=...&date=dd-MM-yyyy&src=AAA&dest=BBB".
					String params = _id + "&class=" + _class + "&quota=" + _quota + "&date=" + dateOfJourney + "&src=" + _from + "&dest=" + _to;
					if (NetworkUtil.isInternetAvailable(SeatAvailabilityActivity.this)) {
						getSeatAvailability(params);
					} else {
						ToastMessage.showFailureToast("No Internet Connection!", SeatAvailabilityActivity.this);
					}
				}

			}
		});

		buttonGetSchedule.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The schedule screen receives only the train number, but both station fields must
				// still pass validateField first.
				if (validateField()) {
					Intent scheduleActivity = new Intent(SeatAvailabilityActivity.this, TrainScheduleActivity.class);
					scheduleActivity.putExtra("train", SeatAvailabilityActivity.this._id);
					startActivity(scheduleActivity);
				}


			}
		});

	}

	/**
	 * Called only when the user searches a train from this screen; setCurrentDate puts the date
	 * back to today.
	 */
	private void flushOldValues() {
		fromActivity = null;
		toActivity = null;
		dateActivity = null;
		setCurrentDate();
	}

	/**
	 * Follows the same cache-or-network branching as the find-train button, but without
	 * flushOldValues. This lets the intent's from, to and date reach setFromToSpinners.
	 */
	private void initParams() {
		Bundle extras = getIntent().getExtras();
		if (extras != null) {
			String TRAINID = getIntent().getStringExtra("train");
			editTextTrain.setText(TRAINID);

			_id = editTextTrain.getText().toString().split(" ")[0];
			fromActivity = getIntent().getStringExtra("from");
			toActivity = getIntent().getStringExtra("to");
			dateActivity = getIntent().getStringExtra("date");
			if (_id.length() != 5) {
				ToastMessage.showFailureToast("Invalid Train Number", this);
			} else {
				if (!databaseHelper.getSCHData(_id).equals("")) {
					setFromToSpinners();
				} else if (NetworkUtil.isInternetAvailable(this)) {
					getTrainInfo();
				} else {
					ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", this);
				}
			}
		}
	}

	private void initToolbar() {
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle("Rail App - Availability");
		setSupportActionBar(toolbar);
		getSupportActionBar().setHomeButtonEnabled(false);
		getSupportActionBar().setDisplayHomeAsUpEnabled(false);
	}

	private void initInstances() {
		databaseHelper = new DatabaseHelper(this);

		imageButtonFindTrain = (ImageButton) findViewById(R.id.imageButtonSearchTrain);
		imageButtonFindTrain.setColorFilter(Color.WHITE);
		buttonGetDOJ = (Button) findViewById(R.id.buttonDateOfJourney);
		buttonGetAvailability = (Button) findViewById(R.id.buttonSearch);
		buttonGetSchedule = (Button) findViewById(R.id.buttonSchedule);
		editTextTrain = (EditText) findViewById(R.id.editTextTrainId);
		spinnerClass = (Spinner) findViewById(R.id.spinnerClass);
		spinnerQuota = (Spinner) findViewById(R.id.spinnerQuota);
		spinnerFrom = (Spinner) findViewById(R.id.spinnerFrom);
		spinnerTo = (Spinner) findViewById(R.id.spinnerTo);
		textviewResult = (TextView) findViewById(R.id.textViewRes);

		// Until a train is loaded, both station spinners show this fixed resource list. Both
		// spinners share one adapter.
		ArrayList<String> stationsList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.selection_train)));
		ArrayAdapter<String> stationsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stationsList);
		stationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFrom.setAdapter(stationsAdapter);
		spinnerTo.setAdapter(stationsAdapter);

		ArrayList<String> classList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.selection_classes)));
		ArrayAdapter<String> classesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, classList);
		classesAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerClass.setAdapter(classesAdapter);

		ArrayList<String> quotaList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.selection_quota)));
		ArrayAdapter<String> quotaAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, quotaList);
		quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerQuota.setAdapter(quotaAdapter);

		// Must come after buttonGetDOJ is found, since onDateSet ends in formatDate, which sets
		// that button's label.
		setCurrentDate();
	}

	/**
	 * Passes today through onDateSet with a null dialog, so dateOfJourney and the button label get
	 * the same format as a picked date.
	 */
	private void setCurrentDate() {
		DOJ = new Date();
		Calendar now = Calendar.getInstance();
		onDateSet(null, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH));
	}

	/**
	 * Replaces the station adapter with the train's own stations. The adapter must be set before
	 * the selections below, because positions come from it.
	 */
	private void setFromToSpinners() {
		TrainScheduleHelper trainScheduleHelper = new TrainScheduleHelper(this);
		editTextTrain.setText(trainScheduleHelper.getTrainNumberAndName(_id));
		ArrayList<String> stationsList = trainScheduleHelper.getAllStationsForTrain(_id);
		ArrayAdapter<String> stationsAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, stationsList);
		stationsAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		spinnerFrom.setAdapter(stationsAdapter);
		spinnerTo.setAdapter(stationsAdapter);

		if (fromActivity != null) {
			// getPosition matches the whole entry string, so the intent value must equal a station
			// entry exactly.
			spinnerFrom.setSelection(stationsAdapter.getPosition(fromActivity));
		}
		if (toActivity != null) {
			spinnerTo.setSelection(stationsAdapter.getPosition(toActivity));
		}
		// If To is still on the first entry, either by default or because no preselection applied,
		// it moves to the last station. With 10 stations, From stays at index 0 and To goes to
		// index 9.
		if (spinnerTo.getSelectedItemPosition() == 0) {
			spinnerTo.setSelection(stationsAdapter.getCount() - 1);
		}
		// An intent date overrides today's. It goes through formatDate to update DOJ and the
		// button label.
		if (dateActivity != null) {
			dateOfJourney = dateActivity;
			formatDate();
		}
	}

	/**
	 * Shows a progress dialog the user cannot dismiss, then requests the schedule. A JSON-object
	 * reply is cached only if it has no "error" key and return_type is "schedule". Any other
	 * object reply just closes the dialog with no message.
	 */
	public void getTrainInfo() {
		final MaterialDialog dialog = new MaterialDialog.Builder(SeatAvailabilityActivity.this)
				.title("Please wait....")
				.content("Fetching Train details...")
				.progress(true, 0)
				.cancelable(false)
				.show();
		ScheduleRequestRESTClient.get(_id, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				try {
					// If return_type is missing, getString throws. The catch then falls through to
					// the dismiss below.
					if (!response.has("error") && response.getString("return_type").equals("schedule")) {
						// Caching by train number lets the next lookup of this train skip the
						// network.
						databaseHelper.insertTrainSCH(_id, response.toString());
						setFromToSpinners();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
				dialog.dismiss();
				ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
				dialog.dismiss();
				ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
				dialog.dismiss();
				ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
			}
		});
	}

	/**
	 * Rereads every field from the views on each call, taking the text before the first space.
	 * Checks stop at the first failure, so only one toast shows. Station codes must be 2 to 5
	 * characters: an entry "ABCD Name" gives "ABCD", length 4, which is accepted.
	 */
	private boolean validateField() {
		boolean valid = false;
		_id = editTextTrain.getText().toString().split(" ")[0];
		_from = spinnerFrom.getSelectedItem().toString().split(" ")[0];
		_to = spinnerTo.getSelectedItem().toString().split(" ")[0];
		_class = spinnerClass.getSelectedItem().toString().split(" ")[0];
		_quota = spinnerQuota.getSelectedItem().toString().split(" ")[0];

		if (_id.length() != 5) {
			ToastMessage.showFailureToast("Invalid Train Number : " + _id, this);
		} else {
			if (_from.length() >= 6 || _from.length() <= 1) {
				ToastMessage.showFailureToast("Invalid Station From : " + _from, this);
			} else {
				if (_to.length() >= 6 || _to.length() <= 1) {
					ToastMessage.showFailureToast("Invalid Station To : " + _to, this);
				} else {
					valid = true;
				}

			}
		}
		return valid;
	}

	/**
	 * Clears the previous result, then shows a progress dialog that every handled path below
	 * dismisses. An empty "availability" array is treated as an error reply. Its "error" text is
	 * mapped through AvailabilityMessages; a missing "error" key throws and gives the generic
	 * toast.
	 */
	public void getSeatAvailability(String PARAMS) {
		textviewResult.setText("");
		final MaterialDialog dialog = new MaterialDialog.Builder(SeatAvailabilityActivity.this)
				.title("Please wait....")
				.content("Fetching Availability details...")
				.progress(true, 0)
				.cancelable(false)
				.show();
		SeatAvailabilityRESTClient.get(PARAMS, null, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
				String res = "";
				try {
					JSONArray jsonAvailability = response.getJSONArray("availability");
					if (jsonAvailability.length() > 0) {
						// Header lines: train, from, to, quota and class, then a blank line.
						res += response.getString("train_number") + "-" + response.getString("train_name") + "\n";
						res += "From : " + response.getJSONObject("from").getString("name") + "\n";
						res += "To : " + response.getJSONObject("to").getString("name") + "\n";
						res += "Quota : " + response.getJSONObject("quota").getString("quota_name") + "\nClass : " + response.getJSONObject("class").getString("class_name") + "\n";
						res += "\n";

						// One line per availability entry: its date, three tabs, then its status.
						for (int i = 0; i < jsonAvailability.length(); i++) {
							res += jsonAvailability.getJSONObject(i).getString("date") + "\t\t\t" + jsonAvailability.getJSONObject(i).getString("status") + "\n";
						}
						textviewResult.setText(res);
						dialog.dismiss();
					} else {
						Log.e("Error", response.getString("error"));
						dialog.dismiss();
						ToastMessage.showFailureToast(AvailabilityMessages.getMessageFromError(response.getString("error")), SeatAvailabilityActivity.this);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					dialog.dismiss();
					ToastMessage.showFailureToast("Oops!! Something went wrong, please try again later.", SeatAvailabilityActivity.this);
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONArray response) {
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
				dialog.dismiss();
				ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONArray errorResponse) {
				Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
				dialog.dismiss();
				ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				Log.e("SERVER ERROR", "NO RESPONSE FROM SERVER");
				dialog.dismiss();
				ToastMessage.showFailureToast("Oops!! Unable to connect, please try again later.", SeatAvailabilityActivity.this);
			}
		});
	}

	/**
	 * Receives a zero-based month from the picker or setCurrentDate, so it adds 1. Month and day
	 * are padded to two digits. For example, monthOfYear 2 and dayOfMonth 7 give "03" and "07", so
	 * the string starts "07-03-".
	 */
	@Override
	public void onDateSet(DatePickerDialog view, int year, int monthOfYear, int dayOfMonth) {
		String month = "" + (monthOfYear + 1);
		String day = "" + (dayOfMonth);
		if (monthOfYear + 1 < 10)
			month = "0" + (monthOfYear + 1);
		if (dayOfMonth < 10)
			day = "0" + dayOfMonth;

		dateOfJourney = day + "-" + month + "-" + year;
		formatDate();

	}

	/**
	 * Parses dateOfJourney as dd-MM-yyyy into DOJ, then shows it on the button as dd-MMM-yy. An
	 * intent date in another format fails the parse. The button then shows the raw string and DOJ
	 * keeps its old value.
	 */
	private void formatDate() {
		try {
			DateFormat format = new SimpleDateFormat("dd-MM-yyyy");
			Date date = format.parse(dateOfJourney);
			DOJ = date;
			// The month appears as a short name in the device's default locale. Day 07, month 03
			// shows as "07-Mar-" followed by a two-digit year.
			SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("dd-MMM-yy");
			buttonGetDOJ.setText(DATE_FORMAT.format(date));
		} catch (ParseException e) {
			e.printStackTrace();
			buttonGetDOJ.setText(dateOfJourney);
		}

	}
}
