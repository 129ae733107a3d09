// Stand-in for the Lechange open SDK's SD-card record list request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

import java.util.ArrayList;
import java.util.List;

public class QueryLocalRecords {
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
        /** "first-last", 1-based and inclusive. */
        public String queryRange;
    }

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public List<RecordsElement> records = new ArrayList<>();

        public static class RecordsElement {
            public String recordId;
            public String beginTime;
            public String endTime;
            public String type;
            public long fileLength;
        }
    }
}
