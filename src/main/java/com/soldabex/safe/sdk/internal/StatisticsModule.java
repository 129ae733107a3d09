/*
 * Counts named events in a preference store and uploads the counts about once a day. Each event
 * adds one to the count for the name in its first data slot. When more than 24 hours have passed
 * since the stored start time and no upload is running, it records an end time and posts the
 * counts. On a success response it subtracts what was sent and moves the start time to that end
 * time. The uploading flag keeps a second upload from starting while one is in flight.
 */
package com.soldabex.safe.sdk.internal;

import java.util.HashMap;

import org.json.JSONObject;

public final class StatisticsModule extends EventListener {

    private PreferenceStore statisticsStore = PreferenceStore.create("statistics");

    private PreferenceStore helpStore = PreferenceStore.create("statistics_help");

    private boolean uploading;

    @Override
    public void onEvent(Event event) {
        try {
            // Example: an event with data ["share"] and a stored count of 4 leaves a count of 5.
            String name = (String) event.getData()[0];
            int result = statisticsStore.getInt(name, 0);
            statisticsStore.putInt(name, result + 1);

            // 24*3600*1000 is one day in milliseconds; taking the absolute value also triggers an
            // upload if the clock moved back by more than a day.
            if (!uploading && Math.abs(System.currentTimeMillis() - getStartTime()) > 24 * 3600 * 1000L) {
                uploading = true;
                saveEndTime();
                // The snapshot is kept so that a success subtracts exactly what was sent, leaving
                // counts added during the request. Example: 5 sent and 7 stored at success leave
                // 2.
                final HashMap<String, Integer> counts = loadCounts();
                HttpClient.postJson(StatisticsRequestBuilder.buildRequest(getStartTime(), getEndTime(), counts), new TaskCallback<JSONObject>() {

                    @Override
                    public void onSuccess(JSONObject data) {
                        uploading = false;
                        if (StatisticsResponseChecker.isSuccess(data)) {
                            subtractUploaded(counts);
                        }
                    }

                    @Override
                    public void onFailure(Throwable error) {
                        uploading = false;
                    }
                }, null);
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, including a first data element that is not a String, is rethrown as a
            // RuntimeException.
            throw new RuntimeException(ErrorFormatter.format(e));
        }
    }

    @Override
    public String getEventName() {
        return "statistics";
    }

    public void saveStartTime() {
        // Once an end time exists, the new start time is that end time, so upload periods join
        // without gaps; before that, the current time is used.
        helpStore.putLong("hotpot_start_time", getEndTime() == 0 ? System.currentTimeMillis() : getEndTime());
    }

    public long getStartTime() {
        long startTime = helpStore.getLong("hotpot_start_time", 0L);
        // Zero means unset, so the start time is initialised and read again; saveStartTime always
        // stores a non-zero value, so the recursion stops after one step.
        if (startTime == 0) {
            saveStartTime();
            return getStartTime();
        }
        return startTime;
    }

    public void saveEndTime() {
        helpStore.putLong("hotpot_end_time", System.currentTimeMillis());
    }

    public long getEndTime() {
        return helpStore.getLong("hotpot_end_time", 0L);
    }

    public HashMap<String, Integer> loadCounts() {
        return (HashMap<String, Integer>) statisticsStore.getAll();
    }

    public void subtractUploaded(HashMap<String, Integer> uploadedCounts) {
        saveStartTime();
        HashMap<String, Integer> storeCounts = loadCounts();
        for (String k: uploadedCounts.keySet()) {
            try {
                statisticsStore.putInt(k, storeCounts.get(k) - uploadedCounts.get(k));
            } catch (ClassCastException cast) {
                cast.printStackTrace();
            }
        }
    }
}
