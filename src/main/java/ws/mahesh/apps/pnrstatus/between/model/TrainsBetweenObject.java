/*
 * Holds one train parsed from a trains-between-stations JSON object. The constructor reads every
 * field at once, and the getters return them unchanged.
 */
package ws.mahesh.apps.pnrstatus.between.model;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One train of a trains-between-stations reply.
 */
public class TrainsBetweenObject {
    /**
     * The fields are package-private, so classes in this package can read or change them without
     * the getters.
     */
    String trainNumber;
    String trainName;
    String stationFromCode;
    String stationFromName;
    String stationToCode;
    String stationToName;
    String departureTime;
    String arrivalTime;
    String travelTime;
    /**
     * Kept as the raw JSON array rather than copied, and getRunsOn returns this same instance.
     */
    JSONArray runsOn;

    /**
     * Each getString or getJSONArray throws JSONException when its key is absent, so one missing
     * key rejects the whole train and the caller must handle the exception.
     */
    public TrainsBetweenObject(JSONObject train) throws JSONException {
        trainNumber = train.getString("train_number");
        trainName = train.getString("train_name");
        stationFromCode = train.getString("from_code");
        stationFromName = train.getString("from_name");
        stationToCode = train.getString("to_code");
        stationToName = train.getString("to_name");
        departureTime = train.getString("departure_time");
        arrivalTime = train.getString("arrival_time");
        travelTime = train.getString("travel_time");
        runsOn = train.getJSONArray("runs_on");
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public String getTrainName() {
        return trainName;
    }

    public String getStationFromCode() {
        return stationFromCode;
    }

    public String getStationFromName() {
        return stationFromName;
    }

    public String getStationToCode() {
        return stationToCode;
    }

    public String getStationToName() {
        return stationToName;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getTravelTime() {
        return travelTime;
    }

    public JSONArray getRunsOn() {
        return runsOn;
    }
}
