/*
 * Serializable holder for a stream id, a connect type and a Playlistinfo result, all null until
 * set. The strings are kept as text with no checks.
 */
package com.unicom.wohome.device.bean;

import java.io.Serializable;

public class Playlist implements Serializable{
    private String stream_id;
    private String connect_type;
    private Playlistinfo results;

    @Override
    public String toString() {
        // Embeds results through its own toString, so printing a Playlist also prints the nested
        // servers and videos lists.
        return "Playlist{" +
                "stream_id='" + stream_id + '\'' +
                ", connect_type='" + connect_type + '\'' +
                ", results=" + results +
                '}';
    }

    public String getStream_id() {
        return stream_id;
    }

    public void setStream_id(String stream_id) {
        this.stream_id = stream_id;
    }

    public String getConnect_type() {
        return connect_type;
    }

    public void setConnect_type(String connect_type) {
        this.connect_type = connect_type;
    }

    public Playlistinfo getResults() {
        return results;
    }

    public void setResults(Playlistinfo results) {
        this.results = results;
    }
}
