// Stand-in for the Lechange open SDK's online-status request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class DeviceOnline {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
        public String deviceId;
    }

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        /** "1" online, "0" offline. */
        public String onLine;
    }
}
