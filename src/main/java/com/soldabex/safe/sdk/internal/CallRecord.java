/*
 * Holds one call log entry (type, duration, date and a flag on top of the base record's number)
 * and carries it between processes through a Parcel or Java serialization. The parcel constructor
 * and writeToParcel must keep the same field order.
 */
package com.soldabex.safe.sdk.internal;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 通话记录信息
 * 
 */
public final class CallRecord extends CallRecordBase implements Parcelable,Serializable {
	
	/**
	 * 通话类型。
	 */
	public int type;
	
	/**
	 * 通话时长。
	 */
	public long duration;
	
	/**
	 * 通话日期。
	 */
	public long date;

	/**
	 * 通话标识。
	 */
	public boolean flag;

	public CallRecord(){}
	
	/**
	 * Reads the base fields first, then type, duration, date and the flag byte, in the order
	 * writeToParcel writes them.
	 */
	protected CallRecord(Parcel in) {
		super(in);
		this.type = in.readInt();
		this.duration = in.readLong();
		this.date = in.readLong();
		this.flag = in.readByte() != 0;
    }

	@Override
	public boolean equals(Object o) {

		// Two records are equal when number (null-safe), date and duration all match; type and
		// flag are ignored.
		if(o == null || !(o instanceof CallRecord))
			return false;

		CallRecord cr = (CallRecord)o;
		boolean equalsNumber = false;
		boolean equalsDate = false;
		boolean equalsDuration = false;
		if((number == null && cr.number == null) || 
			(number != null && number.equals(cr.number)))
			equalsNumber = true;
		
		if(date == cr.date)
			equalsDate = true;

		if(duration == cr.duration)
			equalsDuration = true;


		return equalsNumber && equalsDate && equalsDuration;
	}
	
	public static final Creator<CallRecord> CREATOR = new Creator<CallRecord>() {
		public CallRecord createFromParcel(Parcel in) {
	        return new CallRecord(in);
	    }
	
	    public CallRecord[] newArray(int size) {
	        return new CallRecord[size];
	    }
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		super.writeToParcel(dest, flags);
		dest.writeInt(this.type);
		dest.writeLong(this.duration);
		dest.writeLong(this.date);
		// The flag is written as a single byte: 1 for true, 0 for false.
		dest.writeByte((byte)(this.flag ? 1 : 0));
	}
}
