// Stand-in for the Baidu location SDK (not served from Maven Central): plain Java with only the members the app calls. It reads the last fix Android's LocationManager holds; no location server.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
