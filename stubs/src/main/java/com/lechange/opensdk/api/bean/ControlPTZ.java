// Stand-in for the Lechange open SDK's PTZ control request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class ControlPTZ {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
        public String deviceId;
        public String channelId;
        public String operation;
        public double h;
        public double v;
        public double z;
        public String duration;
    }

    public static class Response {
    }
}
