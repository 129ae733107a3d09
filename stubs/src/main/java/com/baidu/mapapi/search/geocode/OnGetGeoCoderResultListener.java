// Stand-in for the Baidu map search SDK (not served from Maven Central): plain Java with only the members the app calls; no geocoding server, so every search answers RESULT_NOT_FOUND.
package com.baidu.mapapi.search.geocode;

public interface OnGetGeoCoderResultListener {
    void onGetGeoCodeResult(GeoCodeResult result);

    void onGetReverseGeoCodeResult(ReverseGeoCodeResult result);
}
