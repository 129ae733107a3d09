/*
 * Holds one contact's name, number and sort key. Ordering uses the sort key, while equality uses
 * only the number.
 */
package com.soldabex.safe.sdk.internal;

import java.io.Serializable;

/**
 * 联系人信息。
 */
public final class ContactInfo implements Serializable, Comparable<Object> {
	public String sortKey;
	public String name;
	public String number;
	
	@Override
    public String toString() {    		
		return this.name;	
    }

	/**
	 * A null argument or a null own key sorts after, and a key equal to "#" sorts after other
	 * keys. Otherwise keys compare case-insensitively, so "b" against "A" gives a positive result.
	 */
	public int compareSortKey(ContactInfo info){
		if(info == null)
			return 1;

		String otherKey = info.sortKey;
		String key = this.sortKey;
		if(key == null)
			return otherKey == null ? 0 : 1;

		if(otherKey == null)
			return -1;

		if(key.equals(otherKey))
			return 0;

		if("#".endsWith(key))
			return 1;

		if("#".endsWith(otherKey))
			return -1;

		return key.compareToIgnoreCase(otherKey);
	}
	
	@Override
	public int compareTo(Object another) {
		// Any argument that is not a ContactInfo throws ClassCastException here.
		ContactInfo info = (ContactInfo)another;		
		return this.compareSortKey(info);
	}

	@Override
	public boolean equals(Object o) {

		if(o == null || !(o instanceof ContactInfo))
			return false;

		ContactInfo c = (ContactInfo)o;
		boolean ret = false;
		if(c.number == null && this.number == null)
			ret = true;
		else if(this.number != null && this.number.equals(c.number))
			ret = true;
		return ret;
	}
}
