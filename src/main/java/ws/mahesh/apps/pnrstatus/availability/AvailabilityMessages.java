/*
 * Holds the user-facing texts for seat availability errors; getMessageFromError maps a server
 * error code to one of them.
 */
package ws.mahesh.apps.pnrstatus.availability;

import ws.mahesh.apps.pnrstatus.utils.Messages;

public class AvailabilityMessages extends Messages {

    public static final String
            INVALID_DATE = "Not a valid date, please try again.",

            INVALID_CLASS = "Selected class is not valid, please try again.",

            INVALID_DATE_RUNNING = "Train does not run on selected date, please try again.",

            INVALID_INFORMATION = "Invalid information, please try again.",

            INVALID_STATION = "Selected stations are not correct, please try again.";



    /**
     * A string switch throws NullPointerException on a null error. Any code not listed, including
     * "INVALID_INFORMATION", falls to the default text.
     */
    public static String getMessageFromError(String error){
        String message;
        switch (error){
            case "INVALID_DATE":
                message = INVALID_DATE;
                break;
            case "INVALID_CLASS":
                message = INVALID_CLASS;
                break;
            case "INVALID_DATE_RUNNING":
                message = INVALID_DATE_RUNNING;
                break;
            case "INVALID_STATION":
                message = INVALID_STATION;
                break;
            default:
                message = INVALID_INFORMATION;
                break;
        }
        return message;
    }

}
