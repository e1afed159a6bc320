/*
 * Mutable holder for a train's live status, filled through setters, with the list of stops
 * attached by setCurrent.
 */
package ws.mahesh.apps.pnrstatus.live.model;

import java.util.ArrayList;

/**
 * A train's live status: its position and every stop.
 */
public class LiveStatusObject {
    String trainNumber;
    String position;
    String total;
    /**
     * Stays null until setCurrent is called, so getCurrent can return null; the list is stored by
     * reference, not copied.
     */
    ArrayList<LiveStationObject> current = null;

    public void setTrainNumber(String trainNumber) {
        this.trainNumber = trainNumber;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public ArrayList<LiveStationObject> getCurrent() {
        return current;
    }

    public void setCurrent(ArrayList<LiveStationObject> current) {
        this.current = current;
    }

    /**
     * trainNumber and total have no getters and surface only here; the stop list prints through
     * each LiveStationObject's toString.
     */
    @Override
    public String toString() {
        return "LiveStatusObject{" +
                "trainNumber='" + trainNumber + '\'' +
                ", position='" + position + '\'' +
                ", total='" + total + '\'' +
                ", current=" + current +
                '}';
    }
}
