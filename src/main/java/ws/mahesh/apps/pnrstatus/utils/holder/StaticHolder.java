/*
 * Static lookups that turn station and class codes into readable labels. STATIONS starts null and
 * must be filled elsewhere with objects that hold "code" and "name" before any station method
 * runs; while it is null, length() throws NullPointerException. Station lookups scan linearly and
 * use the first match. When nothing matches or a JSON read fails, they return the code unchanged.
 */
package ws.mahesh.apps.pnrstatus.utils.holder;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StaticHolder {
    public static JSONArray STATIONS = null;
    public static JSONObject CLASSES = null;

    public static String getStationName(String code) {
        try {
            for (int i = 0; i < STATIONS.length(); i++) {
                if (STATIONS.getJSONObject(i).getString("code").equals(code)) {
                    // A code "ABC" whose name is "Sample" becomes "SAMPLE (ABC)".
                    code = STATIONS.getJSONObject(i).getString("name").toUpperCase() + " (" + STATIONS.getJSONObject(i).getString("code") + ")";
                    return code;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getStationCodeWithStationName(String code) {
        try {
            for (int i = 0; i < STATIONS.length(); i++) {
                if (STATIONS.getJSONObject(i).getString("code").equals(code)) {
                    // Gives "ABC - SAMPLE" for the same entry, with both parts upper-cased.
                    code = STATIONS.getJSONObject(i).getString("code").toUpperCase() + " - " + STATIONS.getJSONObject(i).getString("name").toUpperCase();
                    return code;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static String getClassName(String code) {
        try {
            // This runs on every call and overwrites any CLASSES value set elsewhere.
            CLASSES = new JSONObject("{\"1A\":\"AC 1st Class\",\"2A\":\"AC 2-Tier\",\"FC\":\"First Class\",\"3A\":\"AC 3 Tier\",\"3E\":\"AC 3 Tier Economy\",\"CC\":\"AC Chair Car\",\"SL\":\"Sleeper Class\",\"2S\":\"Second Sitting\"}");
            // "SL" becomes "SLEEPER CLASS (SL)". An unknown code makes getString throw a
            // JSONException, which is caught, so the code is returned unchanged.
            code = CLASSES.getString(code).toUpperCase() + " (" + code + ")";
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return code;
    }

    public static ArrayList<String> getAllStationsCodesNames() {
        ArrayList<String> stationsList = new ArrayList<>();
        try {
            for (int i = 0; i < STATIONS.length(); i++) {
                // These names are not upper-cased, and the list follows the order of STATIONS.
                stationsList.add(STATIONS.getJSONObject(i).getString("code") + " - " + STATIONS.getJSONObject(i).getString("name"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return stationsList;
    }
}
