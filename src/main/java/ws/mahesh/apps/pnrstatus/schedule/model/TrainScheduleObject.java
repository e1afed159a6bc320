/*
 * Data holder for a train schedule, with public fields, matching getters and setters, and a
 * toString. Days available and train number are kept as raw JSONArray values, and the stops are
 * kept as a list of ScheduleObject. Because the fields are public, callers can bypass the
 * accessors. The getters hand back the stored references themselves, so changes made through them
 * alter this object.
 */
package ws.mahesh.apps.pnrstatus.schedule.model;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Object representing TrainSchedule
 */
public class TrainScheduleObject {
    /**
     * The three collection fields start null, and the String fields are null by Java default until
     * set.
     */
    public JSONArray daysAvailable = null;
    public ArrayList<ScheduleObject> schedule = null;
    public String responseType;
    public String source;
    public String trainName;
    public JSONArray trainNumber = null;


    public JSONArray getDaysAvailable() {
        return daysAvailable;
    }

    public void setDaysAvailable(JSONArray daysAvailable) {
        this.daysAvailable = daysAvailable;
    }

    public ArrayList<ScheduleObject> getSchedule() {
        return schedule;
    }

    public void setSchedule(ArrayList<ScheduleObject> schedule) {
        this.schedule = schedule;
    }

    public String getResponseType() {
        return responseType;
    }

    public void setResponseType(String responseType) {
        this.responseType = responseType;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTrainName() {
        return trainName;
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public JSONArray getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(JSONArray trainNumber) {
        this.trainNumber = trainNumber;
    }

    /**
     * Nested values are printed by their own toString, and unset fields appear as "null".
     */
    @Override
    public String toString() {
        return "TrainScheduleObject{" +
                "daysAvailable=" + daysAvailable +
                ", schedule=" + schedule +
                ", responseType='" + responseType + '\'' +
                ", source='" + source + '\'' +
                ", trainName='" + trainName + '\'' +
                ", trainNumber=" + trainNumber +
                '}';
    }
}
