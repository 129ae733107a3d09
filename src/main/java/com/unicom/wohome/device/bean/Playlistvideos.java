package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * One recorded span of a playlist reply: from and to are epoch seconds.
 */
public class Playlistvideos implements Serializable {
    private int from;
    private int to;

    public int getFrom() {
        return from;
    }

    public int getTo() {
        return to;
    }

    @Override
    public String toString() {
        return "Playlistvideos{" + "from=" + from + ", to=" + to + '}';
    }
}
