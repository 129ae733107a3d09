// Stand-in for the MP4 recording muxer SDK (native, not served): it writes an empty file where the
// recording would go.
package com.arcsoft.fullrelayjni;

import java.io.File;
import java.io.IOException;

public class Mp4MuxProxy {
    private static long nextHandle = 1;
    private String dir;
    private String file;
    private TCPBufferCallback callback;

    public synchronized long AM_Mp4mux_Proxy_Init(int flag) {
        return nextHandle++;
    }

    public void AM_mp4mux_proxy_setlibrary(long handle, String saveDir) {
        dir = saveDir;
    }

    public void AM_mp4mux_proxy_setavtype(long handle, int audioType, int videoType) {
    }

    public long AM_mp4mux_proxy_getcb(long handle) {
        return handle;
    }

    public void AM_mp4mux_proxy_startrecord(long handle) {
        file = new File(dir, System.currentTimeMillis() + ".mp4").getPath();
    }

    public String AM_mp4mux_proxy_stoprecord(long handle) {
        String path = file;
        file = null;
        if (path != null) {
            try {
                new File(path).createNewFile();
            } catch (IOException e) {
                return null;
            }
        }
        return path;
    }

    public void AM_mp4mux_proxy_uninit(long handle) {
    }

    public void SetTCPBufferCB(TCPBufferCallback cb) {
        callback = cb;
    }
}
