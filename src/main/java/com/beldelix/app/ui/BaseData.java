/*
 * Holds one app-wide, mutable list of string-keyed maps, shared statically.
 */
package com.beldelix.app.ui;

import java.util.ArrayList;
import java.util.HashMap;

public class BaseData {

    public static ArrayList<HashMap<String, Object>> IEM_DEVICE_MAPLIST = new ArrayList<>();

}
