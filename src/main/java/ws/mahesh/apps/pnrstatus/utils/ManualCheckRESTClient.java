/*
 * Routes every GET of the four feature clients through one static AsyncHttpClient, after
 * PNRRequestRESTClient.getParams has processed the caller's params.
 */
package ws.mahesh.apps.pnrstatus.utils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ws.mahesh.apps.pnrstatus.pnr.rest.PNRRequestRESTClient;

/**
 * The client that the schedule, live status, availability and trains-between clients share. It
 * adds the manual-check device details that PNRRequestRESTClient adds.
 */
public class ManualCheckRESTClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String absoluteUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        // The call returns without waiting, and the handler receives the reply later.
        client.get(absoluteUrl, PNRRequestRESTClient.getParams(params), responseHandler);
    }
}
