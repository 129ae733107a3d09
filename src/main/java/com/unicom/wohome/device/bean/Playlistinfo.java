/*
 * Holds the servers and videos lists of a Playlist result, both null until set and stored as
 * given.
 */
package com.unicom.wohome.device.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Playlistinfo implements Serializable{
    public ArrayList<Playlistvideos> getVideos() {
        return videos;
    }
    @Override
    public String toString() {
        return "Playlistinfo{" +
                "servers=" + servers +
                ", videos=" + videos +
                '}';
    }
    public void setVideos(ArrayList<Playlistvideos> videos) {
        this.videos = videos;
    }

    /**
     * Its toString is printed through ArrayList.toString, which calls each element's toString.
     */
    private ArrayList<Playlistvideos> videos;

    public ArrayList<Playlistservers> getServers() {
        return servers;
    }

    public void setServers(ArrayList<Playlistservers> servers) {
        this.servers = servers;
    }

    private ArrayList<Playlistservers>servers;




}
