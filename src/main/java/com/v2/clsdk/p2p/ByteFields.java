/*
 * Decodes fixed-width numbers from the start of a byte array. IntField reads 4 bytes through
 * ByteUtils.bytesToLong and narrows the result to int, while LongField reads 8 bytes through
 * bytesToLong8.
 */
package com.v2.clsdk.p2p;

import com.v2.clsdk.utils.ByteUtils;

class ByteFields {
	public static class IntField {
		private int value;

		public int getValue() {
			return value;
		}

		public void parseBytes(byte[] bytes) throws P2pException {
			byte[] tempArray = new byte[4];
			// An array shorter than 4 bytes makes arraycopy throw IndexOutOfBoundsException; any
			// bytes past the fourth are ignored.
			System.arraycopy(bytes, 0, tempArray, 0, 4);
			value = (int) ByteUtils.bytesToLong(tempArray);
		}
	}

	public static class LongField {
		private long value;

		public long getValue() {
			return value;
		}

		public void parseBytes(byte[] bytes) throws P2pException {
			byte[] tempArray = new byte[8];
			System.arraycopy(bytes, 0, tempArray, 0, 8);
			value = ByteUtils.bytesToLong8(tempArray);
		}
	}
}
