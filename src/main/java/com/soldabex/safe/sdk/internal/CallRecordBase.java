package com.soldabex.safe.sdk.internal;

import android.os.Parcel;

/**
 * Number part of a call record; subclasses write their own fields after it.
 */
public abstract class CallRecordBase {

    /**
     * 通话号码。
     */
    public String number;

    public CallRecordBase() {
    }

    protected CallRecordBase(Parcel in) {
        this.number = in.readString();
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.number);
    }
}
