/*
 * Wraps a list of iermuuseconnect entries; the list is null until setConnect runs and is stored as
 * given, not copied.
 */
package com.unicom.wohome.device.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class Iermuuseinfo implements Serializable{
   private ArrayList<iermuuseconnect> connect;

    public ArrayList<iermuuseconnect> getConnect() {
        return connect;
    }

    public void setConnect(ArrayList<iermuuseconnect> connect) {
        this.connect = connect;
    }
}
