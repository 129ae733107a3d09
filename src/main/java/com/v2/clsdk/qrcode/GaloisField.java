package com.v2.clsdk.qrcode;

final class GaloisField {

  public static final GaloisField FIELD_4096 = new GaloisField(0x1069, 4096, 1);
  public static final GaloisField FIELD_1024 = new GaloisField(0x409, 1024, 1);
  public static final GaloisField FIELD_64 = new GaloisField(0x43, 64, 1);
  public static final GaloisField AZTEC_PARAM_FIELD = new GaloisField(0x13, 16, 1);
  public static final GaloisField QR_CODE_FIELD_256 = new GaloisField(0x011D, 256, 0); 
  public static final GaloisField DATA_MATRIX_FIELD_256 = new GaloisField(0x012D, 256, 1);
  public static final GaloisField DATA_MATRIX_FIELD = DATA_MATRIX_FIELD_256;
  public static final GaloisField FIELD_64_ALIAS = FIELD_64;

  private int[] expTable;
  private int[] logTable;
  private GaloisFieldPoly zero;
  private GaloisFieldPoly one;
  private boolean initialized = false;
  private final int size;
  private final int primitive;
  private final int generatorBase;

  /**
   * Create a representation of GF(size) using the given primitive polynomial.
   *
   * @param primitive irreducible polynomial whose coefficients are represented by
   *  the bits of an int, where the least-significant bit represents the constant
   *  coefficient
   * @param size the size of the field
   * @param b the factor b in the generator polynomial can be 0- or 1-based
   *  (g(x) = (x+a^b)(x+a^(b+1))...(x+a^(b+2t-1))).
   *  In most cases it should be 1, but for QR code it is 0.
   */
  public GaloisField(int primitive, int size, int b) {
      this.primitive = primitive;
      this.size = size;
      this.generatorBase = b;
   
      if (size<=0){
     initialize();
     }

   
  }

  private void initialize() {
      expTable = new int[size];
      logTable = new int[size];
      int x = 1;
      for (int i = 0; i < size; i++) {
          expTable[i] = x;
          x <<= 1; // x = x * 2; we're assuming the generator alpha is 2
          if (x >= size) {
              x ^= primitive;
              x &= size - 1;
          }
      }
  
      for (int i = 0; i < size - 1; i++) {
      logTable[expTable[i]] = i;
      }
      zero = new GaloisFieldPoly(this, new int[] { 0 });
      one = new GaloisFieldPoly(this, new int[] { 1 });

      initialized = true;
  }

  private void ensureInitialized() {
      if (!initialized) {
          initialize();
      }

  }

  GaloisFieldPoly getZero() {
      ensureInitialized();
      return zero;
  }

 
  /**
   * @return the factor b of the generator polynomial
   */
  public int getGeneratorBase() {
      return generatorBase;
  }

  /**
   * @param a
   * @return log base alpha (exponent) of field element a
   * @see #exp(int)
   */
  int log(int a) {
      ensureInitialized();
      if (a == 0) {
          throw new IllegalArgumentException();
      }
      return logTable[a];
  }

  /**
   * @param a
   * @return multiplicative inverse of a
   */
  int inverse(int a) {
      ensureInitialized();
      if (a == 0) {
          throw new ArithmeticException();
      }
      return expTable[size - logTable[a] - 1];
  }

  /**
   * @param a
   * @param b
   * @return product of a and b in this field
   */
  int multiply(int a, int b) {
      ensureInitialized();
      if (a == 0 || b == 0) {
          return 0;
      }
      return expTable[(logTable[a] + logTable[b]) % (size - 1)];
  }

  /**
   * @param degree
   * @param coefficient
   * @return monomial representing coefficient * x^degree
   */
  GaloisFieldPoly buildMonomial(int degree, int coefficient) {
      ensureInitialized();
      if (degree < 0) {
          throw new IllegalArgumentException();
      }
      GaloisFieldPoly pre ;
      if (coefficient == 0) {
    	   pre = zero;
      } else {
          int[] coefficients = new int[degree + 1];
          coefficients[0] = coefficient;
          pre = new GaloisFieldPoly(this, coefficients);
      }
      return  pre;
  }

  static int addOrSubtract(int a, int b) {
      return a ^ b;
  }
  /**
   * @param a
   * @return 2 to the power a in GF(size)
   */
  int exp(int a) {
      ensureInitialized();
      return expTable[a];
  }

  @Override
  public String toString() {
      return "GF(0x" + Integer.toHexString(primitive) + ',' + size + ')';
  }
}
