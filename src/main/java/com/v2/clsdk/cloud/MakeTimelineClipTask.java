/*
 * Asks the cloud to cut a clip from one camera's timeline between two times and reports either the
 * returned array or an error code. The constructor builds the request once, and makeClip sends it
 * and turns the answer into a MakeTimelineClipResult, keeping the cloud's last error when no array
 * comes back.
 */
package com.v2.clsdk.cloud;

import android.os.SystemClock;
import android.text.TextUtils;

import com.arcsoft.coreapi.sdk.CoreCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;

public class MakeTimelineClipTask {
    private CameraInfo cameraInfo;
    /**
     * Error code of the latest attempt; it is -1 until the cloud reports one.
     */
    private int lastError;
    private LecamCloudDef.InTimeLineParam timelineParam = null;

    public MakeTimelineClipTask(CameraInfo camera, String cameraAlias, long start, long end, long alarmInfo) {
        cameraInfo = camera;
        timelineParam = new LecamCloudDef.InTimeLineParam();
        timelineParam.szDeviveID = camera.getSrcId();
        // The alarm value is sent as the channel id.
        timelineParam.ulChannelID = alarmInfo;
        timelineParam.llStartTime = start;
        timelineParam.llEndTime = end;
        if (TextUtils.isEmpty(cameraAlias)) {
            // With no alias, the clip is named after its start time; for example, a start of 1500
            // gives "1500.mp4".
            timelineParam.pszTitle = start + ".mp4";
        } else {
            // An alias that already ends in ".mp4" is used as it is, while "front" becomes
            // "front.mp4".
            timelineParam.pszTitle = cameraAlias.endsWith(".mp4") ? cameraAlias : (cameraAlias + ".mp4");
        }
        timelineParam.https = true;
    }

    public MakeTimelineClipResult makeClip() {
        String eventId = "";
        long[] result = null;
        LecamCloudDef.InTimeLineParam param = timelineParam;
        Log.d("TIMELINEMAKECLIPTASK", String.format("start, srcId=[%s], start=[%s], end=[%s], duration=[%s], name=[%s]", cameraInfo.getSrcId(), param.llStartTime, param.llEndTime, param.llEndTime - param.llStartTime, param.pszTitle));
        // The loop makes exactly one attempt; a null result records the cloud's last error and
        // waits one second before the error result is returned.
        for (int i = 0; i < 1; i++) {
            if (!TextUtils.isEmpty(eventId)) {
                Log.d("TIMELINEMAKECLIPTASK", String.format("LastEventId=[%s]", eventId));
                param.ulLastID = Long.parseLong(eventId);
            }
            // Reset so that a code left from an earlier call is not reported.
            lastError = -1;
            result = LecamCloudAPI.getInstance().timelineMakeClip(param, cameraInfo.getRegion());
            Log.d("TIMELINEMAKECLIPTASK", "result : " + result);

            if (result != null) {
                // Code 0 marks success and carries the returned array.
                return new MakeTimelineClipResult(0, result);
            } else {
                lastError = CoreCloudAPI.getInstance().getLastError();
            }
            SystemClock.sleep(1000);
        }

        Log.d("TIMELINEMAKECLIPTASK", String.format("doInBackground end, srcId=[%s]", cameraInfo.getSrcId()));
        // Carries the recorded error with no array.
        return new MakeTimelineClipResult(lastError, null);
    }
}
