/*
 * Holds one stop of a live status as seven strings that are passed in unparsed; the getters return
 * them unchanged.
 */
package ws.mahesh.apps.pnrstatus.live.model;

/**
 * One stop of a train's live status.
 */
public class LiveStationObject {
    /**
     * Package-private and without a getter; in this class only toString reads it.
     */
    String no;
    String name;
    String status;
    String scharr;
    String schdep;
    String actarr;
    String actdep;

    /**
     * Every argument is a String, so swapped arguments compile silently; callers must keep this
     * exact order.
     */
    public LiveStationObject(String no, String name, String status, String scharr, String schdep, String actarr, String actdep) {
        this.no = no;
        this.name = name;
        this.status = status;
        this.scharr = scharr;
        this.schdep = schdep;
        this.actarr = actarr;
        this.actdep = actdep;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }

    public String getScharr() {
        return scharr;
    }

    public String getSchdep() {
        return schdep;
    }

    public String getActarr() {
        return actarr;
    }

    public String getActdep() {
        return actdep;
    }

    /**
     * Lists all seven fields, including no, which has no getter.
     */
    @Override
    public String toString() {
        return "LiveStationObject{" +
                "no='" + no + '\'' +
                ", name='" + name + '\'' +
                ", status='" + status + '\'' +
                ", scharr='" + scharr + '\'' +
                ", schdep='" + schdep + '\'' +
                ", actarr='" + actarr + '\'' +
                ", actdep='" + actdep + '\'' +
                '}';
    }
}
