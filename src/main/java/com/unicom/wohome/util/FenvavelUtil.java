/*
 * Sends a camera move command to the cloud's device endpoint through the app-wide Volley queue,
 * with the access token in a request header. The request carries the method "move" with the device
 * id and direction. The response and any error are received but not acted on.
 */
package com.unicom.wohome.util;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.unicom.wohome.App;
import com.unicom.wohome.device.bean.DeviceControlinfo;

import java.util.HashMap;
import java.util.Map;

public class FenvavelUtil {
    /**
     * The app instance is read once, when the class loads, and every request goes into its queue.
     */
    public static App myapp = App.getInstance();
    /** The camera cloud's host: the setting fenvavel.endpoint (system property) points it elsewhere. */
    public static final String ENDPOINT = System.getProperty("fenvavel.endpoint", "https://api.fenvavel.com");

    public static void deviceControl(String method, String deviceid, String direction, final String access_token) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("method", "move");
        params.put("deviceid", deviceid);
        params.put("direction", direction);

        // The reply is parsed into DeviceControlinfo; both listeners leave it unused.
        GsonRequest<DeviceControlinfo> gsonRequest = new GsonRequest<DeviceControlinfo>(ENDPOINT + "/v2/pcs/device", DeviceControlinfo.class, params, new Response.Listener<DeviceControlinfo>() {
            @Override
            public void onResponse(DeviceControlinfo response) {
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Overriding getHeaders makes every send of this request carry the token under the
            // header name access_token.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<>();
                headers.put("access_token", access_token);
                return headers;
            }
        };
//将请求加入全局队列中
        myapp.addRequest(gsonRequest);
    }
}
