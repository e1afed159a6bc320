/*
 * Copies the fields of a PNR status JSON response into a given TicketObject and also keeps the raw
 * JSON on it. Each getString throws JSONException when a key is missing, which leaves the object
 * partly filled. The passenger list is always set to exactly six entries, and the list adapter
 * depends on that count.
 */
package ws.mahesh.apps.pnrstatus.pnr;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import ws.mahesh.apps.pnrstatus.pnr.model.PassengerObject;
import ws.mahesh.apps.pnrstatus.pnr.model.TicketObject;

public class PNRJson2Object {

    public static void setTicketObjectFromJson(JSONObject response, TicketObject resultObject) throws JSONException {
        // The raw JSON is stored first, so it is present even if a later field is missing and the
        // method throws.
        resultObject.setJsonFile(response);

        resultObject.setPnr(response.getString("pnr"));
        resultObject.setTicketType(response.getString("ticketType"));
        resultObject.setChartingStatus(response.getString("chartingStatus"));
        resultObject.setTrainNumber(response.getString("trainNumber"));
        resultObject.setTrainName(response.getString("trainName"));
        resultObject.setBoardingDate(response.getString("boardingDate"));
        resultObject.setFromStation(response.getString("from"));
        resultObject.setToStation(response.getString("to"));
        resultObject.setReservedUpto(response.getString("reservedUpto"));
        resultObject.setBoardingPoint(response.getString("boardingPoint"));
        resultObject.setReservationClass(response.getString("class"));

        // Throws JSONException if "bookingStatus" is missing or is not an array.
        JSONArray passengers = response.getJSONArray("bookingStatus");
        ArrayList<PassengerObject> temp = new ArrayList<>();
        for (int i = 0; i < 6; i++) {                 //Always fill six passenger slots, padding missing ones with empty entries.
            // Passengers past the sixth are dropped, because the loop stops at six.
            if (i < passengers.length()) {
                temp.add(new PassengerObject(passengers.getJSONObject(i).getString("passengerNo"), passengers.getJSONObject(i).getString("bookingStatus"), passengers.getJSONObject(i).getString("currentStatus")));
            } else {
                // Padding entries are numbered from one, so a three-passenger ticket gets blank
                // slots "4", "5" and "6".
                temp.add(new PassengerObject("" + (i + 1), "", ""));
            }
        }
        resultObject.setBookingStatus(temp);
    }

}
