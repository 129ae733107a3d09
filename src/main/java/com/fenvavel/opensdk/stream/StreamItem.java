/*
 * Describes one stream source: each create method sets the type, connectType and identifying
 * fields on this instance and returns it, for chaining after the constructor. hashCode and equals
 * read the fields that match the type, so items can be deduplicated in a set. Fields set by an
 * earlier create call on the same instance are not cleared.
 */
package com.fenvavel.opensdk.stream;

public class StreamItem {

    enum StreamType {
        TYPE_PRIVATE, TYPE_PUBLIC, TYPE_CLOUD, TYPE_CARD
    }

    /**
     * 1 for the createBaidu methods and 2 for the createLyy methods; createCardRecord leaves it as
     * it was, which is 0 on a new item.
     */
    public int connectType;
    public StreamType type;

    public String deviceId;
    public String shareId;
    public String uk;
    public String diskInfo;

    /**
     * Seconds for the record types, since StreamLiveModule multiplies them by 1000 before
     * formatting them as milliseconds.
     */
    public int startTime;
    public int endTime;

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // A null type makes this switch throw NullPointerException. Worked case for a card item
        // with null deviceId, start 10 and end 20: 31, then 31*31+10 = 971, then 971*31+20 =
        // 30121. A public item with shareId and uk both null gives 31*31 = 961 whatever its
        // deviceId.
        switch (type) {
            case TYPE_PRIVATE:
                result = prime + ((deviceId == null) ? 0 : deviceId.hashCode());
                break;
            case TYPE_PUBLIC:
                result = prime * result + ((shareId == null) ? 0 : shareId.hashCode());
                result = prime * result + ((uk == null) ? 0 : uk.hashCode());
                break;
            case TYPE_CARD:
            case TYPE_CLOUD:
                result = prime + ((deviceId == null) ? 0 : deviceId.hashCode());
                result = prime * result + startTime;
                result = prime * result + endTime;
                break;
            default:
                break;
        }
        return result;
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }
        if (object == null) {
            return false;
        }
        if (getClass() != object.getClass()) {
            return false;
        }
        StreamItem streamItem = (StreamItem) object;
        String _deviceId = streamItem.deviceId;
        String _shareId = streamItem.shareId;
        String _uk = streamItem.uk;
        int _startTime = streamItem.startTime;
        int _endTime = streamItem.endTime;

        // The branch is chosen by this item's type, and connectType is never compared, so
        // createBaiduPri and createLyyPri items with the same deviceId are equal, hash alike and
        // collapse to one set entry. A null deviceId on the other item makes every deviceId branch
        // false.
        switch (type) {
            case TYPE_CARD:
                return _deviceId != null && _deviceId.equals(deviceId)
                        && (_startTime == startTime) && (_endTime == endTime);
            case TYPE_CLOUD:
                return _deviceId != null && _deviceId.equals(deviceId)
                        && (_startTime == startTime) && (_endTime == endTime);
            case TYPE_PRIVATE:
                return _deviceId != null && _deviceId.equals(deviceId);
            case TYPE_PUBLIC:
                // createLyyPub sets only deviceId, so such items are matched by deviceId instead
                // of shareId and uk.
                if (shareId == null && uk == null) {
                    return _deviceId != null && _deviceId.equals(deviceId);
                }
                return _shareId != null && _shareId.equals(shareId) && _uk != null
                        && _uk.equals(uk);
        }

        return false;
    }

    // 百度私有流
    public StreamItem createBaiduPri(String deviceId) {
        connectType = 1;
        type = StreamType.TYPE_PRIVATE;
        this.deviceId = deviceId;
        return this;
    }

    // 百度分享流
    public StreamItem createBaiduPub(String shareId, String uk) {
        connectType = 1;
        type = StreamType.TYPE_PUBLIC;
        this.shareId = shareId;
        this.uk = uk;
        return this;
    }

    // 乐加摄私有流
    public StreamItem createLyyPri(String deviceId) {
        connectType = 2;
        type = StreamType.TYPE_PRIVATE;
        this.deviceId = deviceId;
        return this;
    }

    // 乐加摄分享流
    public StreamItem createLyyPub(String deviceId) {
        connectType = 2;
        type = StreamType.TYPE_PUBLIC;
        this.deviceId = deviceId;
        return this;
    }

    // 百度设备云时光流
    public StreamItem createBaiduCloudRecord(String deviceId, int startTime, int endTime) {
        connectType = 1;
        type = StreamType.TYPE_CLOUD;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }

    /**
     * Same as createBaiduCloudRecord but with connectType 2, and it also keeps diskuk in diskInfo,
     * which neither equals nor hashCode reads.
     */
    public StreamItem createLyyCloudRecord(String devid, String diskuk, int start, int end) {
        connectType = 2;
        type = StreamType.TYPE_CLOUD;
        this.diskInfo = diskuk;
        this.deviceId = devid;
        this.startTime = start;
        this.endTime = end;
        return this;
    }

    // 设备SDCard录像流
    public StreamItem createCardRecord(String deviceId, int startTime, int endTime) {
        // connectType is not set here.
        type = StreamType.TYPE_CARD;
        this.deviceId = deviceId;
        this.startTime = startTime;
        this.endTime = endTime;
        return this;
    }
}
