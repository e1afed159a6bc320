/*
 * Sends PNR queries without blocking through one static AsyncHttpClient shared by all callers. get
 * and post append the given string to a fixed base URL ending in "?id=". Both add a "user"
 * parameter holding the device model, a tab and a manual-check marker, then hand the response to
 * the caller's handler once the request completes.
 */
package ws.mahesh.apps.pnrstatus.pnr.rest;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ws.mahesh.apps.pnrstatus.utils.ServerUrl;

/**
 * Class to get information from Server
 */
public class PNRRequestRESTClient {

    /**
     * Resolved once through ServerUrl.of when the class loads and shared by every request.
     */
    private static final String BASE_URL = ServerUrl.of("http://api-one.example/pnr?id=");
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The url argument is appended to BASE_URL as the id value, so callers pass only the PNR,
        // not a full address.
        client.get(getAbsoluteUrl(url), getParams(params), responseHandler);
    }

    private static String getAbsoluteUrl(String PNR) {
        return BASE_URL + PNR;
    }

    /**
     * @param param : The parameters defined in the get or post calls were passed in this parameter. If null then a new one is created
     * @return : Returns the updated parameter including the device identifier.
     */
    public static RequestParams getParams(RequestParams param) {
        // A supplied RequestParams is changed in place and returned, so reusing one object across
        // calls adds another "user" entry each time.
        if (param == null) {
            param = new RequestParams();
        }
        //Adding device details
        param.add("user", getDeviceInfo());
        return param;
    }

    /**
     * Device Information can be used for record purpose.
     *
     * @return : Manual check to differentiate between manual search and background updates
     */
    private static String getDeviceInfo() {
        // The tab-separated marker lets the server tell these requests from background ones, which
        // send "Background Check" instead.
        return Build.MODEL + "\t" + "Manual Check";
    }

    public static void post(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.post(getAbsoluteUrl(url), getParams(params), responseHandler);
    }
}
