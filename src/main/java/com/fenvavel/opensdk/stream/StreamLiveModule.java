/*
 * Holds an access token, a live count and a single listener set through the configure and add
 * methods, and reports StreamStatus values to that listener. next builds three private items, each
 * with a fixed play URL, and hands them to onStreamStatus in order, while stop empties the stream
 * set. getCallable wraps a StreamItem in a task that picks a media request by the item's type. The
 * callback logs each task stage using the index and task_thread extras.
 */
package com.fenvavel.opensdk.stream;

import android.os.Bundle;

import com.fenvavel.opensdk.ErmuOpenSDK;
import com.fenvavel.opensdk.OSLog;
import com.fenvavel.opensdk.api.StreamMediaApi;
import com.fenvavel.opensdk.api.model.LiveMedia;
import com.fenvavel.opensdk.api.response.LiveMediaResponse;
import com.fenvavel.opensdk.lan.impl.NasDevImpl;
import com.fenvavel.opensdk.queue.TaskCallable;
import com.fenvavel.opensdk.queue.TaskCallback;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class StreamLiveModule implements IStreamLiveModule {

    private String accessToken;
    /**
     * Stored by configureMultiLiveCount, starting at 1.
     */
    private int multi = 1;
    private StreamLiveListener listener;
    /**
     * LinkedHashSet keeps insertion order and drops items that StreamItem.equals treats as the
     * same.
     */
    private Set<StreamItem> streamSet = new LinkedHashSet<StreamItem>();

    /**
     * Each method reads the index and task_thread extras; Bundle.getInt gives 0 when index is
     * absent, and null extras would throw.
     */
    final TaskCallback<String> callback = new TaskCallback<String>() {
        @Override
        public void onTaskCancelled(String name, Bundle extras) {
            OSLog.i("task cancelled  index:" + extras.getInt("index") + " thread:" + extras.getString("task_thread"));
        }

        @Override
        public void onTaskStarted(String name, Bundle extras) {
            OSLog.i("task started  index:" + extras.getInt("index"));
        }

        @Override
        public void onTaskFinished(String name, Bundle extras) {
            OSLog.i("task finished  index:" + extras.getInt("index") + " thread:" + extras.getString("task_thread"));
        }

        @Override
        public void onTaskSuccess(String result, Bundle extras) {
            OSLog.i("task success, index:" + extras.getInt("index") + " thread: " + extras.getString("task_thread"));
        }

        @Override
        public void onTaskFailure(Throwable ex, Bundle extras) {
            OSLog.i("task failure index:" + extras.getInt("index") + " thread:" + extras.getString("task_thread"));
        }
    };

    @Override
    public void configureAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    @Override
    public void configureMultiLiveCount(int count) {
        multi = count;
    }

    @Override
    public void configureBaiduAccessToken(String accessToken) {

    }

    @Override
    public void configureLyyUserToken(String lyyUserToken) {

    }

    @Override
    public void configureLyyUserConfig(String lyyUserConfig) {

    }

    @Override
    public void start() {
    }

    @Override
    public void pre() {

    }

    @Override
    public void next() {
        // Each of the three blocks builds a LiveMedia with a fixed play URL, attaches it and a
        // createLyyPri item to a status, then notifies the listener.
        StreamStatus status = StreamStatus.STREAM_OK;
        LiveMedia media = new LiveMedia();
        String url = "rtmp://rtmp8.public.topvdn.cn/live/537002498_134283008_1461141125_6ffc90adf10f9f4f90a7ed2c70f8e516";
        media.setPlayUrl(url);
        status.setStreamItem(new StreamItem().
                createLyyPri("137893701259")).setLiveMedia(media);
        // With no listener set, the statuses are still built but nothing is reported.
        if (listener != null) {
            listener.onStreamStatus(status);
        }

         // Second item, built and reported with the same steps as the first.
         StreamStatus status2 = StreamStatus.STREAM_OK;
        LiveMedia media2 = new LiveMedia();
        String url2 = "rtmp://rtmp8.public.topvdn.cn/live/537002498_134283008_1461803478_6195f0337c9db77ccb89b05f91b7519e";
        media2.setPlayUrl(url2);
        status2.setStreamItem(new StreamItem().
                createLyyPri("137893701260")).setLiveMedia(media2);
        if (listener != null) {
            listener.onStreamStatus(status2);
        }

         // Third item, built and reported with the same steps as the first.
         StreamStatus status3 = StreamStatus.STREAM_OK;
        LiveMedia media3 = new LiveMedia();
        String url3 = "rtmp://rtmp8.public.topvdn.cn/live/537002008_134283008_1461803374_88ec08788f46d3251d506cca448773ec";
        media3.setPlayUrl(url3);
        status3.setStreamItem(new StreamItem().
                createLyyPri("137893701261")).setLiveMedia(media3);
        if (listener != null) {
            listener.onStreamStatus(status3);
        }
    }

    @Override
    public void stop() {
        if (streamSet != null) {
            streamSet.clear();
        }
    }

    @Override
    public void addStreamLiveListener(StreamLiveListener listener) {
        this.listener = listener;
    }

    /**
     * Builds a new SimpleDateFormat on each call, because instances of that class are not
     * thread-safe and this runs inside task code; the output uses the default time zone.
     */
    private String formatTime(long millis) {
        Date date = new Date(millis);
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return df.format(date);
    }

    /**
     * Appends the endpoint path and the token, device id, start and end values to the query string
     * exactly as given.
     */
    private String getBaiduRecordUrl(String accesstoken, String deviceId, int st, int et) {
        String url = ErmuOpenSDK.newInstance().getEndpoint() + "/v2/pcs/device?method=vod&"
                + "access_token=" + accesstoken + "&deviceid=" + deviceId + "&st=" + st + "&et="
                + et;
        return url;
    }

    /**
     * Builds a task tagged with this class name that reads the item's fields when call runs, not
     * when the task is created.
     */
    private Callable<String> getCallable(final StreamItem item) {
        return new TaskCallable<String>(StreamLiveModule.class.getName()) {
            @Override
            public String call() throws Exception {
                String deviceId = item.deviceId;
                String shareId = item.shareId;
                String uk = item.uk;
                String disk = item.diskInfo;
                int st = item.startTime;
                int et = item.endTime;

                // A null item type makes this switch throw NullPointerException inside call.
                switch (item.type) {
                    case TYPE_CARD: {
                        NasDevImpl nasDev = new NasDevImpl("");
                        // Multiplying by 1000L keeps the math in long: 3,000,000 seconds is
                        // 3,000,000,000 milliseconds, which is beyond the int maximum of
                        // 2,147,483,647.
                        String s_time = formatTime(st * 1000L);
                        String e_time = formatTime(et * 1000L);
                        break;
                    }

                    case TYPE_CLOUD: {
                        // connectType 2 marks items from the createLyy methods; all other cloud
                        // items get a record URL built with this module's token.
                        if (item.connectType == 2) { // 乐加摄Cloud
                        } else {
                            String playUrl = getBaiduRecordUrl(accessToken, deviceId, st, et);

                        }
                        break;
                    }

                    // Reached for private and public items: a private item sends deviceId with the
                    // module token, while a public item sends an empty token with shareId and uk,
                    // which are null for createLyyPub items.
                    default: {
                        LiveMediaResponse response;
                        if (item.type == StreamItem.StreamType.TYPE_PRIVATE) {
                            response = StreamMediaApi.apiLivePlay(deviceId, accessToken, "", "");
                        } else {
                            response = StreamMediaApi.apiLivePlay(deviceId, "", shareId, uk);
                        }

                        LiveMedia media = response.getLiveMedia();
                        // getType is called directly on the returned media, so a response without
                        // a LiveMedia throws here.
                        int type = media.getType();

                        if (item.connectType == 2) { // 乐加摄Live
                        }
                    }
                }

                // Every item type ends with this same fixed string, which matches the String type
                // of the task callback.
                return "hello, world";
            }
        };
    }
}
