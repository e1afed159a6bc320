package ws.mahesh.apps.pnrstatus.between.rest;

import android.os.Build;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import ws.mahesh.apps.pnrstatus.utils.ServerUrl;

/**
 * Class to get information from Server
 */
public class TrainsBetweenStationsRESTClient {

    private static final String BASE_URL = ServerUrl.of("http://api-one.example/between");
    private static AsyncHttpClient client = new AsyncHttpClient();

    public static void get(String url, RequestParams params, AsyncHttpResponseHandler responseHandler) {
        client.get(getAbsoluteUrl(url), getParams(params), responseHandler);
    }

    private static String getAbsoluteUrl(String PARAMS) {
        return BASE_URL + PARAMS;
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
