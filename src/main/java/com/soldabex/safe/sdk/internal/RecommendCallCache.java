/*
 * Caches per-key call counts for the current day in the "RecommendCache" store under one
 * "callTimes" string. saveCallTimes writes a timestamp followed by '#'-separated key:count
 * entries, and loadCallTimes parses it back only when that timestamp falls on the same day as now.
 */
package com.soldabex.safe.sdk.internal;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class RecommendCallCache {

    private static final PreferenceStore recommendCache = PreferenceStore.
            create("RecommendCache");

    public static void saveCallTimes(Map<String, Integer> timesMap) {
        // A null or empty map writes nothing and leaves any earlier value in place.
        if (timesMap != null && timesMap.size() != 0) {
            StringBuilder sb = new StringBuilder();
            Iterator<String> keys = timesMap.keySet().iterator();

            while (keys.hasNext()) {
                String key = keys.next();
                sb.append("#").append(key).append(":").append(timesMap.get(key));
            }

            // Example: {"a":3} saved at time T becomes "T##a:3"; the double '#' comes from the
            // prefix added before each entry.
            String value = String.valueOf(System.currentTimeMillis()) + "#" + sb.toString();
            recommendCache.putString("callTimes", value);
        }
    }

    /**
     * 只返回今天保存的通话次数Map
     * 如果数据不是今天的就返回null
     */
    public static Map<String, Integer> loadCallTimes() {
        String callTimes = recommendCache.getString("callTimes", "");
        if (!TextUtils.isEmpty(callTimes)) {
            String[] values = callTimes.split("#");
            if (values.length != 0) {
                String createTime = values[0];
                // A timestamp that is not a number makes Long.valueOf throw NumberFormatException.
                if (!DateFormatter.isSameDay(Long.valueOf(createTime).longValue(),
                        System.currentTimeMillis())) {
                    return null;
                }

                if (values.length > 1) {
                    Map<String, Integer> resultMap = new HashMap<>();
                    int index = 1;

                    while (index < values.length) {
                        String value = values[index];
                        String[] valueArray = value.split(":");
                        // Splitting "T##a:3" gives {"T", "", "a:3"}; the empty piece has one part
                        // and is skipped, as is any entry whose key contains ':'.
                        if (valueArray.length == 2) {
                            resultMap.put(valueArray[0], Integer.valueOf(valueArray[1]));
                        }
                        ++index;
                    }
                    return resultMap;

                }
            }
        }


        return null;
    }

    public static void clearCallTimes() {
        recommendCache.clear();
    }
}
