/*
 * User-facing error texts shared as String constants. Because they are compile-time constants,
 * Java inlines them into calling classes, so a changed text needs those callers recompiled.
 */
package ws.mahesh.apps.pnrstatus.utils;

/**
 * Messages
 */
public class Messages {
    public static final String UNABLE_TO_CONNECT_TO_THE_SERVER = "Oops!! Unable to connect, please try again later.";
    public static final String NO_INTERNET_CONNECTION = "No Internet Connection!";
    public static final String PNR_NUMBER_FLUSHED_EXPIRED = "Oops!! PNR Number has Expired.";
    public static final String INVALID_PNR_NUMBER_FLUSHED_EXPIRED = "Oops!! Invalid PNR Number OR PNR Number has Expired.";
    public static final String INVALID_PNR_NUMBER = "Oops!! Invalid PNR Number.";
    public static final String SOMETHING_WENT_WRONG_PLEASE_TRY_AGAIN_LATER = "Oops!! Something went wrong, please try again later.";
    public static final String SOMETHING_WENT_WRONG_NO_TRAINS_FOUND = "Oops!! Something went wrong, no trains found.";
    public static final String SOMETHING_WENT_WRONG_ERROR = "Oops!! Something went wrong!";
}
