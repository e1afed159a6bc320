/*
 * Holds one ticket's journey details, its passengers, the raw JSON and the last update and check
 * times. The JSON constructor parses the text and has PNRJson2Object.setTicketObjectFromJson fill
 * this object. It then stores both timestamps and runs setBerth, which rewrites each passenger's
 * current status from the booking status and the reservation class. setBookingStatus also runs
 * setBerth. Most getters upper-case the value as they read it, so a field never set, for example
 * after the empty constructor, makes its getter throw NullPointerException.
 */
package ws.mahesh.apps.pnrstatus.pnr.model;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.pnr.PNRJson2Object;
import ws.mahesh.apps.pnrstatus.pnr.utils.CoachBerthType;

/**
 * The Object class that handles fetched Object for all tickets
 */
public class TicketObject {

    String pnr;
    String trainNumber;
    String trainName;
    String boardingDate;
    String fromStation;
    String toStation;
    String reservedUpto;
    String boardingPoint;
    String reservationClass;
    String ticketType;
    /**
     * Starts empty, so setBerth on an object whose list was never filled does nothing.
     */
    ArrayList<PassengerObject> bookingStatus = new ArrayList<>();
    String chartingStatus;

    /**
     * The entire JSONObject received in previous query. To be compared to determine changes.
     */
    JSONObject jsonFile;
    /**
     * Date and Time of last update and check events
     */
    String lastUpdate;
    String lastCheck;


    /**
     * Empty constructor for Object
     */
    public TicketObject() {
    }

    /**
     * Constructs Object from JSONObject
     *
     * @param jsonString      : JSON String fetched from backend
     * @param pnrLastUpdated  : Last PNR Updated time (PNR JSON to be compared with)
     * @param pnrLastChecked: Last time Updater ran for current PNR
     * @throws JSONException
     */
    public TicketObject(String jsonString, String pnrLastUpdated, String pnrLastChecked) throws JSONException {
        // Malformed text throws JSONException out of the constructor before any field is set.
        JSONObject jsonObject = new JSONObject(jsonString);
        // This must come before setBerth, which reads the passenger list and the reservation class
        // that this call fills.
        PNRJson2Object.setTicketObjectFromJson(jsonObject, this);
        this.setLastCheck(pnrLastChecked);
        this.setLastUpdate(pnrLastUpdated);
        this.setBerth();
    }

    /**
     * Set actual berth info for each passenger.
     * <p/>
     * If the current status is CNF and the booking status is neither waiting list nor RAC,
     * the coach and berth are taken from the booking status (up to its last ',').
     * Any coach-berth status then gets the berth type appended.
     */

    private void setBerth() {

        for (PassengerObject passenger : bookingStatus) {
            // Both tests on the booking status look for a 'W' or 'R' anywhere in the string, not
            // only as a prefix; the current status must equal "CNF" exactly.
            if (passenger.getCurrentStatus().equals("CNF") && !passenger.getBookingStatus().contains("W") && !passenger.getBookingStatus().contains("R")) {
                // Keeps the booking status up to its last ',', e.g. "X1-22,Y" becomes "X1-22"; a
                // booking status with no ',' gives lastIndexOf -1 and substring throws
                // StringIndexOutOfBoundsException.
                passenger.setCurrentStatus(passenger.getBookingStatus().
                        substring(0, passenger.getBookingStatus().
                                lastIndexOf(",")).trim());
            }
            // Any status containing "-" gets a space and the berth type appended; e.g. "X1-22"
            // becomes "X1-22 " followed by whatever CoachBerthType returns for it and the class.
            // The result still contains "-", so a second pass appends again.
            if (passenger.getCurrentStatus().contains("-"))
                passenger.setCurrentStatus(passenger.getCurrentStatus() + " " + CoachBerthType.getBerthType(passenger.getCurrentStatus(), getReservationClass()));
        }
    }

    public String getReservationClass() {
        return reservationClass;
    }

    public void setReservationClass(String reservationClass) {
        this.reservationClass = reservationClass;
    }

    public String getLastUpdate() {
        // Upper-cases on every read; the stored value keeps its original case, which toString
        // shows.
        return lastUpdate.toUpperCase();
    }

    public void setLastUpdate(String lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public String getLastCheck() {
        return lastCheck.toUpperCase();
    }

    public void setLastCheck(String lastCheck) {
        this.lastCheck = lastCheck;
    }

    public String getPnr() {
        return pnr;
    }

    public void setPnr(String pnr) {
        this.pnr = pnr;
    }

    public String getTrainNumber() {
        return trainNumber;
    }

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getTrainName() {
        return trainName.toUpperCase();
    }

    public void setTrainName(String trainName) {
        this.trainName = trainName;
    }

    public String getBoardingDate() {
        return boardingDate.toUpperCase();
    }

    public void setBoardingDate(String boardingDate) {
        this.boardingDate = boardingDate;
    }

    public String getFromStation() {
        return fromStation.toUpperCase();
    }

    public void setFromStation(String fromStation) {
        this.fromStation = fromStation;
    }

    public String getToStation() {
        return toStation.toUpperCase();
    }

    public void setToStation(String toStation) {
        this.toStation = toStation;
    }

    public String getReservedUpto() {
        return reservedUpto.toUpperCase();
    }

    public void setReservedUpto(String reservedUpto) {
        this.reservedUpto = reservedUpto;
    }

    public String getBoardingPoint() {
        return boardingPoint.toUpperCase();
    }

    public void setBoardingPoint(String boardingPoint) {
        this.boardingPoint = boardingPoint;
    }

    public String getTicketType() {
        return ticketType.toUpperCase();
    }

    public void setTicketType(String ticketType) {
        this.ticketType = ticketType;
    }

    /**
     * Returns the live list; passengers added or changed through it are not run through setBerth.
     */
    public ArrayList<PassengerObject> getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(ArrayList<PassengerObject> bookingStatus) {
        this.bookingStatus = bookingStatus;
        // Each call reprocesses every passenger in the new list, so passing a list that has
        // already been through setBerth appends berth types a second time.
        setBerth();
    }

    public String getChartingStatus() {
        return chartingStatus;
    }

    public void setChartingStatus(String chartingStatus) {
        this.chartingStatus = chartingStatus;
    }

    public JSONObject getJsonFile() {
        return jsonFile;
    }

    public void setJsonFile(JSONObject jsonFile) {
        this.jsonFile = jsonFile;
    }

    @Override
    public String toString() {
        return "TicketObject{" +
                "pnr='" + pnr + '\'' +
                ", trainNumber='" + trainNumber + '\'' +
                ", trainName='" + trainName + '\'' +
                ", boardingDate='" + boardingDate + '\'' +
                ", fromStation='" + fromStation + '\'' +
                ", toStation='" + toStation + '\'' +
                ", reservedUpto='" + reservedUpto + '\'' +
                ", boardingPoint='" + boardingPoint + '\'' +
                ", reservationClass='" + reservationClass + '\'' +
                ", ticketType='" + ticketType + '\'' +
                ", bookingStatus=" + bookingStatus +
                ", chartingStatus='" + chartingStatus + '\'' +
                ", jsonFile=" + jsonFile +
                ", lastUpdate='" + lastUpdate + '\'' +
                ", lastCheck='" + lastCheck + '\'' +
                '}';
    }
}
