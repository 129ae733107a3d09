/*
 * Response wrapper adding an array of Ads to the common ResponseBean fields.
 */
package com.common.app.net.response;

import com.common.app.bean.Ads;

public class AdsResp extends ResponseBean {

    private Ads[] ads;

    public Ads[] getAds() {
        return ads;
    }

    public void setAds(Ads[] ads) {
        this.ads = ads;
    }
}
