/*
 * Asks the cloud how much clip storage time one camera has used and how much it may use, keyed by
 * the camera's source id and region, and returns both numbers as a CloudStorageInfo. A null camera
 * yields null without any cloud call.
 */
package com.v2.clsdk.cloud;

import com.arcsoft.coreapi.sdk.LecamCloudAPI;
import com.arcsoft.coreapi.sdk.LecamCloudDef;
import com.v2.clsdk.Log;
import com.v2.clsdk.model.CameraInfo;
import com.v2.clsdk.model.CloudStorageInfo;

class GetCloudStorageInfoTask {

    private CameraInfo cameraInfo;

    public GetCloudStorageInfoTask(CameraInfo info) {
        cameraInfo = info;
    }

    public CloudStorageInfo getCloudStorageInfo() {
        if (cameraInfo == null) {
            Log.d("GETCLOUDSTORAGEINFOTASK", "CameraInfo is null");
            return null;
        }

        Log.d("GETCLOUDSTORAGEINFOTASK", "start get cloud storage for " + cameraInfo.getSrcId());
        LecamCloudDef.UserStorageInfo param = new LecamCloudDef.UserStorageInfo();
        // The call fills param in place; its return code is only logged, and the result below is
        // built from param's fields either way.
        int ret = LecamCloudAPI.getInstance().timelineClipStorage(cameraInfo.getSrcId(), param, cameraInfo.getRegion());
        Log.d("GETCLOUDSTORAGEINFOTASK", String.format("end get cloud storage for %s, result=[%s]", cameraInfo.getSrcId(), ret));
        return new CloudStorageInfo(param.llUsedStorageTime, param.llMaxStorageTime);
    }
}
