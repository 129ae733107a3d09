// Stand-in for the relay buffer SDK's SD-card query holder (native SDK, not served). Sizes in bytes.
package com.arcsoft.fullrelayjni;

public class SDCardInfo {
    public static class SDCardUsage {
        public int status;
        public long totalSize;
        public long freeSize;
    }
}
