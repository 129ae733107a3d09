/*
 * Serializable holder for seven string fields: request_id plus six plat-prefixed values. All are
 * null until set and stored as given, with one getter and setter each.
 */
package com.unicom.wohome.device.bean;

import java.io.Serializable;

public class platinfo  implements Serializable{

    /**
     * Kept as text like the others; nothing here parses it or checks its format.
     */
    private  String request_id;
    private String plat;
    private String plat_move;
    private String plat_type;
    private String plat_rotate_status;
    private String plat_rotate;
    private String plat_track_status;

    public String getPlat() {
        return plat;
    }

    public void setPlat(String plat) {
        this.plat = plat;
    }

    public String getPlat_move() {
        return plat_move;
    }

    public void setPlat_move(String plat_move) {
        this.plat_move = plat_move;
    }

    public String getPlat_type() {
        return plat_type;
    }

    public void setPlat_type(String plat_type) {
        this.plat_type = plat_type;
    }

    public String getPlat_rotate() {
        return plat_rotate;
    }

    public void setPlat_rotate(String plat_rotate) {
        this.plat_rotate = plat_rotate;
    }

    public String getPlat_rotate_status() {
        return plat_rotate_status;
    }

    public void setPlat_rotate_status(String plat_rotate_status) {
        this.plat_rotate_status = plat_rotate_status;
    }

    public String getPlat_track_status() {
        return plat_track_status;
    }

    public void setPlat_track_status(String plat_track_status) {
        this.plat_track_status = plat_track_status;
    }
    public String getRequest_id() {
        return request_id;
    }

    public void setRequest_id(String request_id) {
        this.request_id = request_id;
    }


}
