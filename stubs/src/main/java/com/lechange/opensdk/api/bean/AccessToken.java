// Stand-in for the Lechange open SDK's developer access-token request bean (the SDK is not served).
package com.lechange.opensdk.api.bean;

public class AccessToken {
    public static class Request {
        public RequestData data = new RequestData();
    }

    public static class RequestData {
        public String appId;
        public String appSecret;
    }

    public static class Response {
        public ResponseData data = new ResponseData();
    }

    public static class ResponseData {
        public String accessToken;
    }
}
