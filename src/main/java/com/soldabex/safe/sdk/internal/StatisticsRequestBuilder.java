/*
 * Builds the JSON request for a statistics upload through JsonRequest. The body holds one object
 * with the start and end times as yyyyMMddHHmmss strings and a funcsList array of funType and
 * clickCount pairs, one pair per counted name.
 */
package com.soldabex.safe.sdk.internal;

import java.text.SimpleDateFormat;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StatisticsRequestBuilder {

    public static String buildRequest(final long startTime, final long endTime, final HashMap<String, Integer> counts) {
        JsonRequest.JsonBodyBuilder jsonBodyBuilder = new JsonRequest.JsonBodyBuilder() {

            @Override
            public void fillMessageBody(JSONArray array) throws JSONException {

                JSONObject info = new JSONObject();
                // The pattern gives 14-digit local-time strings, from the year down to the
                // seconds.
                SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
                info.put("startTime", dateFormat.format(startTime));
                info.put("endTime", dateFormat.format(endTime));
                JSONArray history = new JSONArray();
                for (String key : counts.keySet()) {
                    JSONObject data = new JSONObject();
                    try {
                        int value = counts.get(key);
                        data.put("funType", key);
                        data.put("clickCount", value);
                        history.put(data);
                    } catch (ClassCastException cast) {

                    }
                }

                info.put("funcsList", history);
                array.put(info);
            }

            @Override
            public int getUuid() {
                return 11;
            }
        };

        return JsonRequest.buildRequest(jsonBodyBuilder);
    }
}
