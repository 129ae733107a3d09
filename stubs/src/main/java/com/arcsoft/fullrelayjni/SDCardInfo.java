package com.arcsoft.fullrelayjni;

// Stand-in for the relay buffer SDK's SD-card query holder (native SDK, not served). Sizes in bytes.

public class SDCardInfo {
    public static class SDCardUsage {
        public int status;
        public long totalSize;
        public long freeSize;
    }
}
