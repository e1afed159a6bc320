/*
 * Sends train schedule requests through the shared ManualCheckRESTClient, appending the given id
 * to a base URL that ServerUrl fixes at class load.
 */
package ws.mahesh.apps.pnrstatus.schedule.rest;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ws.mahesh.apps.pnrstatus.utils.ManualCheckRESTClient;
import ws.mahesh.apps.pnrstatus.utils.ServerUrl;

/**
 * Class to get information from Server
 */
public class ScheduleRequestRESTClient {

    private static final String BASE_URL = ServerUrl.of("http://api-one.example/schedule?id=");

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        ManualCheckRESTClient.get(getAbsoluteUrl(url), params, responseHandler);
    }

    /**
     * Joined without encoding, so the id must already be URL-safe.
     */
    private static String getAbsoluteUrl(String ID) {
        return BASE_URL + ID;
    }
}
