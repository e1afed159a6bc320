/*
 * Holds one stop of a train's schedule as ten strings passed in unparsed; only six of them have
 * getters.
 */
package ws.mahesh.apps.pnrstatus.schedule.model;

/**
 * One stop of a train's schedule.
 */
public class ScheduleObject {
    /**
     * sno, routeNumber, stationCode and remarks are stored but have no getters.
     */
    String sno;
    String day;
    String routeNumber;
    String stationCode;
    String stationName;
    String arrivalTime;
    String departureTime;
    String timeHalt;
    String distance;
    String remarks;

    /**
     * All ten parameters are Strings, so a swapped argument compiles silently; callers must match
     * this order.
     */
    public ScheduleObject(String sno, String day, String routeNumber, String stationCode, String stationName,
                          String arrivalTime, String departureTime, String timeHalt, String distance, String remarks) {
        this.sno = sno;
        this.day = day;
        this.routeNumber = routeNumber;
        this.stationCode = stationCode;
        this.stationName = stationName;
        this.arrivalTime = arrivalTime;
        this.departureTime = departureTime;
        this.timeHalt = timeHalt;
        this.distance = distance;
        this.remarks = remarks;
    }

    public String getDay() {
        return day;
    }

    public String getStationName() {
        return stationName;
    }

    public String getArrivalTime() {
        return arrivalTime;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public String getTimeHalt() {
        return timeHalt;
    }

    /**
     * Returned as given; no numeric parsing happens here.
     */
    public String getDistance() {
        return distance;
    }
}
