/*
 * Holds one passenger's number with a booking status and a current status, and rewrites every " ,
 * " in either status to "-" in the constructor and in both status setters, so a stored status such
 * as "A , 1" always reads "A-1" when set through those paths.
 */
package ws.mahesh.apps.pnrstatus.pnr.model;

/**
 * Object for Berth information for a particular Passenger
 */
public class PassengerObject {
    /**
     * These fields are package-private, so same-package code that assigns them directly skips the
     * " , " to "-" rewrite.
     */
    String passengerNumber;
    String bookingStatus;
    String currentStatus;

    public PassengerObject(String passengerNumber, String bookingStatus, String currentStatus) {
        this.passengerNumber = passengerNumber;
        // replacing " , " separators with '-' for consistency throughout the app
        this.bookingStatus = bookingStatus.replace(" , ", "-");
        // Calling replace on the argument means a null status throws NullPointerException here
        // rather than being stored.
        this.currentStatus = currentStatus.replace(" , ", "-");

    }

    public String getPassengerNumber() {
        return passengerNumber;
    }

    public void setPassengerNumber(String passengerNumber) {
        this.passengerNumber = passengerNumber;
    }

    public String getBookingStatus() {
        return bookingStatus;
    }

    public void setBookingStatus(String bookingStatus) {
        // replacing " , " separators with '-' for consistency throughout the app
        this.bookingStatus = bookingStatus.replace(" , ", "-");
    }

    public String getCurrentStatus() {
        return currentStatus;
    }

    public void setCurrentStatus(String currentStatus) {
        // replacing " , " separators with '-' for consistency throughout the app
        this.currentStatus = currentStatus.replace(" , ", "-");
    }

    @Override
    public String toString() {
        return "PassengerObject{" +
                "passengerNumber='" + passengerNumber + '\'' +
                ", bookingStatus='" + bookingStatus + '\'' +
                ", currentStatus='" + currentStatus + '\'' +
                '}';
    }
}
