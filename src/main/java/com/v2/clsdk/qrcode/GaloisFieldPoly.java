package com.v2.clsdk.qrcode;

/**
 * A polynomial over a GaloisField, coefficients from the highest degree down.
 */
final class GaloisFieldPoly {
  private final GaloisField field;
  private final int[] coefficients;

  GaloisFieldPoly(GaloisField field, int[] coefficients) {
      if (coefficients.length == 0) {
          throw new IllegalArgumentException();
      }
      this.field = field;
      this.coefficients = coefficients;
  }
}
