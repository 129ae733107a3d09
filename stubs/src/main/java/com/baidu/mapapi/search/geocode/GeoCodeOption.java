// Stand-in for the Baidu map search SDK (not served from Maven Central): plain Java with only the members the app calls; no geocoding server, so every search answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

public class GeoCodeOption {
    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
