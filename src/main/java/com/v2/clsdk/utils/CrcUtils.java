package com.v2.clsdk.utils;

/**
 * CRC-16 (CCITT polynomial 0x1021, start value 0xFFFF) over the low bytes of the chars; the multicast
 * Wi-Fi packets carry it so the camera can check what it received.
 */
public class CrcUtils {

	public static int compute(char[] data) {
		int crc = 0xFFFF;
		for (char c : data) {
			crc ^= (c & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				if ((crc & 0x8000) != 0) {
					crc = (crc << 1) ^ 0x1021;
				} else {
					crc <<= 1;
				}
				crc &= 0xFFFF;
			}
		}
		return crc;
	}
}
