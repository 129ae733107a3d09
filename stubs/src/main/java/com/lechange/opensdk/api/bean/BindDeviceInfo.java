// Stand-in for the Lechange open SDK's device-info request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

public class BindDeviceInfo {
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
        public String deviceId;
        public String name;
        public String brand;
        public String ability;
        public List<ChannelsElement> channels = new ArrayList<>();

        public static class ChannelsElement {
            public int channelId;
            public String channelName;
            public int alarmStatus;
        }
    }
}
