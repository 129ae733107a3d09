// Stand-in for the Lechange open SDK's device-list request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

public class DeviceList {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
    }

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public List<DevicesElement> devices = new ArrayList<>();

        public static class DevicesElement {
            public String deviceId;
            public String status;
            public List<ChannelsElement> channels = new ArrayList<>();

            public static class ChannelsElement {
                public int channelId;
                public String channelName;
                public String channelOnline;
                public int alarmStatus;
            }
        }
    }
}
