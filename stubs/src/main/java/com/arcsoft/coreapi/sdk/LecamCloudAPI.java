// Stand-in for the camera cloud timeline SDK (native, not served). Each camera's recorded sections,
// events and saved clips live in com.arcsoft.CloudState.
package com.arcsoft.coreapi.sdk;

import com.arcsoft.CloudState;

import java.util.ArrayList;
import java.util.List;

public class LecamCloudAPI {
    private static LecamCloudAPI instance;

    public static synchronized LecamCloudAPI getInstance() {
        if (instance == null) {
            instance = new LecamCloudAPI();
        }
        return instance;
    }

    /** Newest first, starting before llLastTime, not before llStartTime, at most llPageSize. */
    public int getTimeLineSectionList(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String region) {
        CloudState.Camera c = CloudState.camera(in.szDeviveID);
        if (c == null) {
            return CloudState.ERR_NOT_FOUND;
        }
        List<LecamCloudDef.SectionInfo> page = new ArrayList<LecamCloudDef.SectionInfo>();
        synchronized (CloudState.class) {
            for (int i = c.sections.size() - 1; i >= 0; i--) {
                LecamCloudDef.SectionInfo s = c.sections.get(i);
                if (s.llStartTime >= in.llStartTime && s.llStartTime < in.llLastTime) {
                    if (page.size() >= in.llPageSize) {
                        out.bHasMore = true;
                        break;
                    }
                    page.add(s);
                }
            }
        }
        fillOut(in, out, c);
        out.sectionInfo = page.toArray(new LecamCloudDef.SectionInfo[page.size()]);
        return CloudState.OK;
    }

    public int getTimelineEventListV1(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, String region) {
        CloudState.Camera c = CloudState.camera(in.szDeviveID);
        if (c == null) {
            return CloudState.ERR_NOT_FOUND;
        }
        List<LecamCloudDef.EventInfo> page = new ArrayList<LecamCloudDef.EventInfo>();
        synchronized (CloudState.class) {
            for (int i = c.events.size() - 1; i >= 0; i--) {
                LecamCloudDef.EventInfo e = c.events.get(i);
                if (e.llStartTime >= in.llStartTime && e.llStartTime < in.llLastTime) {
                    if (page.size() >= in.llPageSize) {
                        out.bHasMore = true;
                        break;
                    }
                    page.add(e);
                }
            }
        }
        fillOut(in, out, c);
        out.eventInfo = page.toArray(new LecamCloudDef.EventInfo[page.size()]);
        return CloudState.OK;
    }

    private static void fillOut(LecamCloudDef.InTimeLineParam in, LecamCloudDef.OutTimeLineParam out, CloudState.Camera c) {
        out.szDeviveID = in.szDeviveID;
        out.llStartTime = in.llStartTime;
        out.llEndTime = in.llEndTime;
        out.llPageSize = in.llPageSize;
        out.szDownloadServer = c.device.sRegion;
    }

    public int timelineSectionDelete(LecamCloudDef.SectionDeleteParam param, String region) {
        CloudState.Camera c = CloudState.camera(param.szDeviceId);
        if (c == null) {
            return CloudState.ERR_NOT_FOUND;
        }
        synchronized (CloudState.class) {
            for (int i = c.sections.size() - 1; i >= 0; i--) {
                LecamCloudDef.SectionInfo s = c.sections.get(i);
                if (s.llStartTime >= param.llStartTime && s.llEndTime <= param.llEndTime) {
                    c.sections.remove(i);
                }
            }
        }
        return CloudState.OK;
    }

    /** Times in seconds: the length of the saved clips and the limit, the days of the camera's service. */
    public int timelineClipStorage(String srcId, LecamCloudDef.UserStorageInfo info, String region) {
        CloudState.Camera c = CloudState.camera(srcId);
        if (c == null) {
            return CloudState.ERR_NOT_FOUND;
        }
        long used = 0;
        synchronized (CloudState.class) {
            for (CoreCloudDef.CoreFileInfo f : c.clips) {
                used += f.llDuration / 1000;
            }
        }
        info.llUsedStorageTime = used;
        info.llMaxStorageTime = c.device.iDVRDays * 24L * 3600;
        return CloudState.OK;
    }

    private static long[] refuse(int code) {
        CoreCloudAPI.getInstance().result(code); // the error the SDK reads
        return null;
    }

    /**
     * Saves what the camera recorded to the cloud within the range as a clip, if its cloud-recording
     * service is active; returns the new clip's id and duration, or null with the error set.
     */
    public long[] timelineMakeClip(LecamCloudDef.InTimeLineParam param, String region) {
        CloudState.Camera c = CloudState.camera(param.szDeviveID);
        if (c == null) {
            return refuse(CloudState.ERR_NOT_FOUND);
        }
        if (c.device.iStatus <= 0) {
            return refuse(CloudState.ERR_NO_SERVICE);
        }
        long recorded = 0;
        synchronized (CloudState.class) {
            for (LecamCloudDef.SectionInfo s : c.sections) {
                recorded += Math.max(0, Math.min(s.llEndTime, param.llEndTime) - Math.max(s.llStartTime, param.llStartTime));
            }
        }
        if (recorded <= 0) {
            return refuse(CloudState.ERR_INVALID); // nothing recorded there (an empty range included)
        }
        CoreCloudDef.CoreFileInfo f = new CoreCloudDef.CoreFileInfo();
        long id = CloudState.nextId();
        f.szFileID = String.valueOf(id);
        f.szFileVersion = "1";
        f.szFileName = param.pszTitle;
        f.szDeviceID = param.szDeviveID;
        f.llCreateTime = System.currentTimeMillis();
        f.llDuration = recorded;
        f.szPlayUrl = "ipcamera://" + c.device.sRegion + "/file/" + id;
        try {
            f.szDownloadUrl = CloudState.fileUrl(f.szFileID);
        } catch (java.io.IOException e) {
            return refuse(CloudState.ERR_OFFLINE);
        }
        synchronized (CloudState.class) {
            c.clips.add(f);
        }
        return new long[]{id, f.llDuration};
    }

    public String[] timelineShareFile(LecamCloudDef.ShareFileInParam param, String region) {
        synchronized (CloudState.class) {
            for (CloudState.Camera c : CloudState.cameras.values()) {
                for (CoreCloudDef.CoreFileInfo f : c.clips) {
                    if (f.szFileID.equals(param.szFileId)) {
                        return new String[]{f.szDownloadUrl};
                    }
                }
            }
        }
        return null;
    }
}
