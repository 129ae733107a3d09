/*
 * Holds two byte arrays in final fields; the arrays are stored as given, not copied.
 */
package com.v2.clsdk.qrcode;

final class ByteArrayPair {
	private final byte[] first;
	private final byte[] second;

	ByteArrayPair(byte[] first, byte[] second) {
		this.first = first;
		this.second = second;
	}

	public byte[] getFirst() {
		return first;
	}

	public byte[] getSecond() {
		return second;
	}
}
