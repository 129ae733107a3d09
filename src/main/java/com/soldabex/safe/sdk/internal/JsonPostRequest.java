/*
 * Sends a request string as the single form field jsonString, after passing it through
 * ByteEncoder.encode, CryptoUtils.encrypt and StringDecoder.decodeString. The reply goes through
 * the reverse chain and is then parsed as a JSONObject for the listener. The body is prepared once
 * in the constructor and kept in encodedBody, which subclasses reuse. The content type comes from
 * contentTypeHeader, so overriding that method also changes getBodyContentType.
 */
package com.soldabex.safe.sdk.internal;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class JsonPostRequest extends NetRequest<JSONObject> {
    private final NetResponse.Listener<JSONObject> listener;
    private static final String CONTENT_TYPE =
            String.format("application/x-www-form-urlencoded; charset=%s", "utf-8");
    protected final String encodedBody;
    public JsonPostRequest(int method, String url, String requestString, NetResponse.Listener<JSONObject> listener, NetResponse.ErrorListener errorListener) {
        super(method, url, errorListener);
        setRetryPolicy(new RetryPolicy());
        this.listener = listener;
        Logger.logDebug("HttpRequest", "request:" + requestString);
        // getBytes() with no argument uses the platform default charset.
        encodedBody = StringDecoder.decodeString(CryptoUtils.encrypt(ByteEncoder.encode(requestString.getBytes())),"utf-8");
    }

    @Override
    protected void deliverResponse(JSONObject response) {
        listener.onResponse(response);
    }

    @Override
    public String getBodyContentType() {
        return contentTypeHeader();
    }

    @Override
    public String contentTypeHeader(){
        return CONTENT_TYPE;
    }

    @Override
    protected Map<String, String> getParams() throws CredentialRequiredException {
        Map<String, String> params = new HashMap<>(1);
        // MultipartRequest uses this same field name, jsonString, for its JSON part.
        params.put("jsonString",encodedBody);
        return params;
    }

    @Override
    protected NetResponse<JSONObject> parseNetworkResponse(RawResponse response) {
        // Only encoding and JSON failures become a ParseFailure error; any other exception from
        // the decode chain propagates out of this method.
        try {
            String result = new String(response.data, HeaderParser.parseCharset(response.headers, "utf-8"));
            result = StringDecoder.decodeString(ByteEncoder.decode(CryptoUtils.decrypt(result.getBytes())),"UTF-8");

            Logger.logDebug("HttpRequest", "response:" + result);

            JSONObject jsonObject = new JSONObject(result);
            return NetResponse.success(jsonObject,
                    HeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return NetResponse.error(new ParseFailure(e));
        } catch (JSONException je) {
            return NetResponse.error(new ParseFailure(je));
        }
    }
}
