/*
 * Pulls a stored schedule JSON string for a train id from DatabaseHelper and extracts either the
 * station list or the train name. Both methods accept the response only when it has no "error" key
 * and its "return_type" is "schedule"; otherwise they log "error_msg". A JSONException is printed
 * and whatever was built so far is returned. Each call reads and parses the stored JSON again.
 */
package ws.mahesh.apps.pnrstatus.schedule;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.database.DatabaseHelper;

public class TrainScheduleHelper {

    private Context context;
    private DatabaseHelper databaseHelper;

    public TrainScheduleHelper(Context context) {
        this.context = context;
        databaseHelper = new DatabaseHelper(context);
    }

    public ArrayList<String> getAllStationsForTrain(String id) {
        String response = databaseHelper.getSCHData(id);
        // Getting all stations from train number
        ArrayList<String> stationsList = new ArrayList<>();
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("error") && jsonObject.getString("return_type").equals("schedule")) {
                JSONArray jsonArraySch = jsonObject.getJSONArray("schedule");
                for (int i = 0; i < jsonArraySch.length(); i++) {
                    // Each entry reads "code - name" from the "station code" and "station name"
                    // keys. Entries added before an exception stay in the returned list.
                    stationsList.add(jsonArraySch.getJSONObject(i).getString("station code") + " - " + jsonArraySch.getJSONObject(i).getString("station name"));
                }
            } else {
                // If the response lacks "error_msg" too, getString throws a JSONException, which
                // the catch below prints.
                Log.e("Error", jsonObject.getString("error_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stationsList;
    }

    public String getTrainNumberAndName(String id) {
        // When the name lookup fails, getTrainName returns "", so the result is the id followed by
        // " - " and nothing after it.
        return id + " - " + getTrainName(id);
    }

    public String getTrainName(String id) {
        String response = databaseHelper.getSCHData(id);
        String trainName = "";
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (!jsonObject.has("error") && jsonObject.getString("return_type").equals("schedule")) {
                trainName = jsonObject.getString("train_name");
            } else {
                Log.e("Error", jsonObject.getString("error_msg"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return trainName;
    }

}
