// Stand-in for the Baidu map SDK (not served from Maven Central): plain Java with only the members the app calls; no map engine, no server.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
