// Stand-in for the Lechange open SDK's bind request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class BindDevice {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
        public String deviceId;
    }

    public static class Response {
    }
}
