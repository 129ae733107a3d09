/*
 * Stand-in for the 360 camera SDK (com.qihoo.jiasdk), which is not served anywhere.
 * Only the members the app calls; the camera and its cloud are not rebuilt: cameras,
 * their activation by wave id, settings and SD records are kept in memory (CameraCmdApi).
 */
package com.qihoo.jiasdk.entity;

import java.util.ArrayList;
import java.util.List;

public class SDRecordData {
    public int errorCode;
    public long sdFreeMB;
    public long sdTotalMB;
    public List<Record> index = new ArrayList<Record>();

    /** The records as "from:S to:S" joined by ", " (the app parses this text). */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < index.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(index.get(i).toString());
        }
        return sb.toString();
    }
}
