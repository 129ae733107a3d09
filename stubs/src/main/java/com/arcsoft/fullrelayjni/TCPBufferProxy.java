// Stand-in for the relay/P2P stream buffer SDK (native, not served). A handle stands for a connection
// to one camera kept in com.arcsoft.CloudState: its SD card is queried there, and XMPP messages sent over
// the web socket connection are answered there. No media flows; the camera's time is the phone's.
package com.arcsoft.fullrelayjni;

import com.arcsoft.CloudState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TCPBufferProxy {
    private static final Map<Long, String> handles = new HashMap<Long, String>();
    private static long nextHandle = 1;
    private TCPBufferCallback callback;

    public static String AM_Tcp_Buffer_Get_Version() {
        return "stand-in";
    }

    private static synchronized long open(String srcId) {
        long h = nextHandle++;
        handles.put(h, srcId);
        return h;
    }

    private static synchronized CloudState.Camera camera(long handle) {
        return CloudState.camera(handles.get(handle));
    }

    public long AM_Tcp_Buffer_Init_Config(TCPBufferConfig config, int type) {
        if ("websocket".equals(config.channel)) {
            return CloudState.accountByToken(config.token) != null ? open(null) : 0;
        }
        return CloudState.camera(config.srcId) != null ? open(config.srcId) : 0;
    }

    public long AM_P2P_Buffer_Init(long p2pHandle, int type) {
        return p2pHandle != 0 ? open(null) : 0;
    }

    public void AM_Tcp_Buffer_Uninit(long handle) {
        synchronized (TCPBufferProxy.class) {
            handles.remove(handle);
        }
        if (CloudState.websocketCallback == callback) {
            CloudState.websocketCallback = null;
        }
    }

    public void AM_P2P_Buffer_Uninit(long handle) {
        AM_Tcp_Buffer_Uninit(handle);
    }

    public void AM_Tcp_Buffer_Set_Printlog(boolean print) {
    }

    public void SetTCPBufferCB(TCPBufferCallback cb) {
        callback = cb;
    }

    public void SetWebSocketCB(TCPBufferCallback cb) {
        callback = cb;
        CloudState.websocketCallback = cb;
    }

    public void AM_Tcp_Buffer_Set_Callback(long handle, boolean enable) {
    }

    public void AM_Tcp_Buffer_Start_Playback(long handle, boolean start, int i, Object o1, Object o2) {
    }

    public void AM_Tcp_Buffer_SDCardPlayback(long handle, boolean start) {
    }

    public long AM_Tcp_Buffer_Get_IPCameTime(long handle) {
        return camera(handle) != null ? System.currentTimeMillis() : -1;
    }

    public byte[] AM_Tcp_Buffer_Get_EventThumbnail(long handle, String eventId) {
        return new byte[0];
    }

    public byte[] AM_Tcp_Buffer_Get_Thumbnail(long handle, int i1, int i2, Object o) {
        return new byte[0];
    }

    public void AM_Tcp_Buffer_Relase_Thumbnail(long handle, byte[] thumbnail) {
    }

    public int AM_Tcp_Buffer_Query_SDCardInfo(long handle, SDCardInfo.SDCardUsage usage, Object o) {
        CloudState.Camera c = camera(handle);
        if (c == null) {
            return -1;
        }
        synchronized (CloudState.class) {
            usage.status = 1;
            usage.totalSize = c.sdTotalSize;
            usage.freeSize = c.sdTotalSize - c.sdUsedSize;
        }
        return 0;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Section_List(long handle, String fullId, boolean viaP2p,
                                                       TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        CloudState.Camera c = viaP2p ? CloudState.camera(in.szDeviveID) : camera(handle);
        if (c == null) {
            return -1;
        }
        List<TimelineDef.SectionInfo> page = new ArrayList<TimelineDef.SectionInfo>();
        synchronized (CloudState.class) {
            for (int i = c.sdSections.size() - 1; i >= 0; i--) {
                TimelineDef.SectionInfo s = c.sdSections.get(i);
                if (s.llStartTime >= in.llStartTime && s.llStartTime < in.llLastTime) {
                    if (page.size() >= in.llPageSize) {
                        out.bHasMore = true;
                        break;
                    }
                    page.add(s);
                }
            }
        }
        fillOut(in, out);
        out.sectionInfo = page.toArray(new TimelineDef.SectionInfo[page.size()]);
        return 0;
    }

    public int AM_Tcp_Buffer_Get_Timeline_Event_List(long handle, String fullId, boolean viaP2p,
                                                     TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        CloudState.Camera c = viaP2p ? CloudState.camera(in.szDeviveID) : camera(handle);
        if (c == null) {
            return -1;
        }
        List<TimelineDef.EventInfo> page = new ArrayList<TimelineDef.EventInfo>();
        synchronized (CloudState.class) {
            for (int i = c.sdEvents.size() - 1; i >= 0; i--) {
                TimelineDef.EventInfo e = c.sdEvents.get(i);
                if (e.llStartTime >= in.llStartTime && e.llStartTime < in.llLastTime) {
                    if (page.size() >= in.llPageSize) {
                        out.bHasMore = true;
                        break;
                    }
                    page.add(e);
                }
            }
        }
        fillOut(in, out);
        out.eventInfo = page.toArray(new TimelineDef.EventInfo[page.size()]);
        return 0;
    }

    private static void fillOut(TimelineDef.InTimeLineParam in, TimelineDef.OutTimeLineParam out) {
        out.szDeviveID = in.szDeviveID;
        out.llStartTime = in.llStartTime;
        out.llEndTime = in.llEndTime;
        out.llPageSize = in.llPageSize;
        out.szDownloadServer = "local";
    }

    public void AM_Tcp_Buffer_Add_Audiobuffer(long handle, long audioHandle) {
    }

    public void AM_Tcp_Buffer_Remove_Audiobuffer(long handle) {
    }

    public void AM_P2P_Buffer_Add_AudioBuffer(long handle, long audioHandle, String p2pId) {
    }

    public void AM_P2P_Buffer_Remove_AudioBuffer(long handle) {
    }

    public int AM_Tcp_Buffer_Send_Xmpprelaymsg(long handle, String target, String message, boolean b, int timeout,
                                               boolean query, int responseRequest, int i) {
        synchronized (TCPBufferProxy.class) {
            if (!handles.containsKey(handle)) {
                return -1;
            }
        }
        return CloudState.sendOverWebsocket(target, message);
    }
}
