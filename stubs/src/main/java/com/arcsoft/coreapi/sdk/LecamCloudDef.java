// Stand-in for the camera cloud timeline SDK's data classes (native SDK, not served).
package com.arcsoft.coreapi.sdk;

public class LecamCloudDef {
    public static class InTimeLineParam {
        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        public long ulChannelID;
        public boolean https;
        public String szShareId;
        public long llPageSize;
        public long llLastTime;
        public String pszTitle;
        public long ulLastID;
    }

    public static class OutTimeLineParam {
        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        public long llPageSize;
        public boolean bHasMore;
        public SectionInfo[] sectionInfo;
        public EventInfo[] eventInfo;
        public String szDownloadServer;
    }

    public static class SectionInfo {
        public long llStartTime;
        public long llEndTime;
        public String szCKey;
        public String szSectionId;
    }

    public static class ThumbnailInfo {
        public String szThumbnailID;
    }

    public static class EventInfo {
        public String szType;
        public long llStartTime;
        public long llEndTime;
        public String szCKey;
        public String szEventId;
        public String szName;
        public int lStatus;
        public String szTag;
        public ThumbnailInfo[] thumbnailInfo;
    }

    public static class SectionDeleteParam {
        public String szDeviceId;
        public int nChannelID;
        public long llStartTime;
        public long llEndTime;
    }

    public static class UserStorageInfo {
        public long llUsedStorageTime;
        public long llMaxStorageTime;
    }

    public static class ShareFileInParam {
        public String szEmail;
        public String szFileId;
        public String szPasscode;
    }
}
