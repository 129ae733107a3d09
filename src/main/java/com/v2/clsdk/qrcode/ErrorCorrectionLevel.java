/*
 * QR error-correction levels, each carrying a two-bit code; FOR_BITS lists the levels in order of
 * that code, 0 to 3.
 */
package com.v2.clsdk.qrcode;

enum ErrorCorrectionLevel {

  L(0x01),
  M(0x00),
  Q(0x03),
  H(0x02);

  private final int bits;

  ErrorCorrectionLevel(int bits) {
    this.bits = bits;
  }

  public int getBits() {
    return bits;
  }

  private static final ErrorCorrectionLevel[] FOR_BITS = { M, L, H, Q };

}
