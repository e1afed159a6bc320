package ws.mahesh.apps.pnrstatus.utils;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

/**
 * The client that the schedule, live status, availability and trains-between clients share.
 */
public class ManualCheckRESTClient {

    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String absoluteUrl, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(absoluteUrl, getParams(params), responseHandler);
    }

    /**
     * @param param : The parameters defined in the get calls were passed in this parameter. If null then a new one is created
     * @return : Returns the updated parameter including the device identifier.
     */
    private static RequestParams getParams(RequestParams param) {
        if (param == null) {
            param = new RequestParams();
        }
        //Adding device details
        param.add("user", getDeviceInfo());
        return param;
    }

    /**
     * @return : Manual check to differentiate between manual search and background updates
     */
    private static String getDeviceInfo() {
        return Build.MODEL + "\t" + "Manual Check";
    }
}
