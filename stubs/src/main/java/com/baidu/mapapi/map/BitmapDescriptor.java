// Stand-in for the Baidu map SDK (not served from Maven Central): plain Java with only the members the app calls; no map engine, no server.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
