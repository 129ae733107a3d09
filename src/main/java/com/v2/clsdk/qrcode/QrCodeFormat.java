/*
 * Enum of output formats; QR_CODE is its only constant.
 */
package com.v2.clsdk.qrcode;

public enum QrCodeFormat {
	QR_CODE
}
