/*
 * Maps a booking status string and a coach class code to a berth abbreviation. The seat number is
 * the text after the last hyphen in the status, and its position in a repeating bay picks the
 * berth. Bays have 8 seats for "3A" and "SL" and 6 seats for "2A". Any other class, or a seat that
 * does not parse, gives the empty string.
 */
package ws.mahesh.apps.pnrstatus.pnr.utils;

/**
 * Utility to fetch berth type from coach and berth number
 */
public class CoachBerthType {

    /**
     * A null coach throws NullPointerException from the string switch.
     */
    public static String getBerthType(String status, String coach) {
        String berth = "";
        switch (coach) {
            case "3A": {
                berth = getSleeperClassBerth(status);
                break;
            }
            case "2A": {
                berth = getTwoTierClassBerth(status);
                break;
            }
            case "SL": {
                berth = getSleeperClassBerth(status);
                break;
            }
        }
        return berth;
    }

    private static String getSleeperClassBerth(String status) {
        String seats = getSeatFromStatus(status);
        int seat;
        try {
            seat = Integer.parseInt(seats);
        } catch (NumberFormatException nfe) {
            seat = -1;
        }
        // Seat 13 gives 13 % 8 = 5, so "MB", and seat 16 gives 0, so "SU". An unparsable seat
        // becomes -1, and -1 % 8 is -1 in Java, which matches no case, so the method returns "".
        int remainder = seat % 8;
        switch (remainder) {
            case 1:
            case 4: {
                return "LB";
            }
            case 2:
            case 5: {
                return "MB";
            }
            case 3:
            case 6: {
                return "UB";
            }
            case 7: {
                return "SL";
            }
            case 0: {
                return "SU";
            }
        }
        return "";
    }

    private static String getTwoTierClassBerth(String status) {
        String seats = getSeatFromStatus(status);
        int seat;
        try {
            seat = Integer.parseInt(seats);
        } catch (NumberFormatException nfe) {
            seat = -1;
        }
        // This layout has no middle berth. Seat 11 gives 11 % 6 = 5, so "SL", and seat 12 gives 0,
        // so "SU". The -1 fallback again falls through to "".
        int remainder = seat % 6;
        switch (remainder) {
            case 1:
            case 3: {
                return "LB";
            }
            case 2:
            case 4: {
                return "UB";
            }
            case 5: {
                return "SL";
            }
            case 0: {
                return "SU";
            }
        }
        return "";
    }

    private static String getSeatFromStatus(String status) {
        // A status with no hyphen yields "", which then fails to parse. A null status throws
        // NullPointerException.
        String seats = "";
        if (status.contains("-"))
            seats = status.substring(status.lastIndexOf("-") + 1);
        return seats;
    }

}
