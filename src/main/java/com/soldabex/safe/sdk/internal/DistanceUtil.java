package com.soldabex.safe.sdk.internal;

/**
 * Map zoom level that keeps both the own address and a given point on screen.
 */
public final class DistanceUtil {

    /** Metres shown by the scale bar at zoom 18, 17, ... 3. */
    private static final int[] SCALES = {50, 100, 200, 500, 1000, 2000, 5000, 10000, 20000,
            25000, 50000, 100000, 200000, 500000, 1000000, 2000000};

    /**
     * Distance from the own stored address ("lat%lon") to the point, mapped to a zoom level from 18
     * (near) down to 3 (far). Without an own address the default 13 is returned.
     */
    public static float getZoomLevel(double latitude, double longitude) {
        String self = UserSession.getInstance().getSelfPhone();
        String address = AddressStore.getInstance(self).getAddress(self);
        if (address == null) {
            return 13;
        }
        String[] parts = AddressStore.splitAddress(address);
        double distance = getDistance(Double.parseDouble(parts[0]), Double.parseDouble(parts[1]),
                latitude, longitude);
        for (int i = 0; i < SCALES.length; i++) {
            // The screen is about ten scale bars wide.
            if (SCALES[i] * 10 > distance) {
                return 18 - i;
            }
        }
        return 3;
    }

    /** Great-circle distance in metres. */
    static double getDistance(double lat1, double lon1, double lat2, double lon2) {
        double r = 6371000;
        double dLat = Math.toRadians(lat2 - lat1);
        double dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * r * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
