// Stand-in for the Lechange open SDK's motion-alarm switch request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class ModifyDeviceAlarmStatus {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
        public String deviceId;
        public String channelId;
        public boolean enable;
    }

    public static class Response {
    }
}
