// Stand-in for the Lechange open SDK's bind-check request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class CheckDeviceBindOrNot {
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
        public boolean isBind;
        public boolean isMine;
    }
}
