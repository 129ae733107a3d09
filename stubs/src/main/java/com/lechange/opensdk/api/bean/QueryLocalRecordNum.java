// Stand-in for the Lechange open SDK's SD-card record count request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class QueryLocalRecordNum {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String token;
        public String deviceId;
        public String channelId;
        public String beginTime;
        public String endTime;
        public String type;
    }

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public int recordNum;
    }
}
