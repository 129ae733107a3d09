// Stand-in for the Baidu map search SDK (not served from Maven Central): plain Java with only the members the app calls; no geocoding server, so every search answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.core;

public class PoiInfo {
    public String name;
    public String address;
}
