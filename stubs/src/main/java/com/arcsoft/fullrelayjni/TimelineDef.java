// Stand-in for the relay buffer SDK's SD-card timeline holders (native SDK, not served).
package com.arcsoft.fullrelayjni;

public class TimelineDef {
    public static class InTimeLineParam {
        public String szDeviveID;
        public long llStartTime;
        public long llEndTime;
        public long ulChannelID;
        public long llPageSize;
        public long llLastTime;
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
    }

    public static class EventInfo {
        public String szType;
        public long llStartTime;
        public long llEndTime;
        public String szEventId;
    }
}
