package com.soldabex.safe.sdk.internal;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * One-shot location for the report-safe screen. The result is posted as Event
 * "report_safe_get_loc" with the code (1 address, 2 coordinates only, 0 failure) and the
 * BDLocation.
 */
public final class LocationRequester {

    private static final LocationRequester INSTANCE = new LocationRequester();

    private LocationClient client;

    private LocationRequester() {
    }

    public static LocationRequester getInstance() {
        return INSTANCE;
    }

    /**
     * A request still running is replaced by the new one.
     */
    public void requestLocation(UserSettings contact) {
        if (client != null) {
            client.stop();
        }
        final LocationClient locationClient = new LocationClient(SdkCore.getInstance().getContext());
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                locationClient.stop();
                if (client == locationClient) {
                    client = null;
                }
                int code = 0;
                if (location != null && !EmptyUtils.isEmpty(location.getAddrStr())) {
                    code = 1;
                } else if (location != null && (location.getLocType() == BDLocation.TypeGpsLocation
                        || location.getLocType() == BDLocation.TypeNetWorkLocation)) {
                    code = 2;
                }
                EventBus.getInstance().post(new Event("report_safe_get_loc", code, location));
            }
        });
        client = locationClient;
        locationClient.start();
    }
}
