package com.unicom.wohome.device.bean;

import java.io.Serializable;

/**
 * One server entry of a playlist reply; nothing reads its fields.
 */
public class Playlistservers implements Serializable {
}
