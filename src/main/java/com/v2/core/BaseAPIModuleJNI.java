/*
 * Declares the native entry points behind the base API wrapper as static JNI methods with no Java
 * bodies. A caller gets an opaque handle from the new_ method and passes it as jarg1 to every
 * other call, along with the Java wrapper object as jarg1_. The handle is given once to the
 * delete_ method, which takes the handle alone. Every method is static, so none of them holds
 * Java-side state.
 */
package com.v2.core;

/* 
 * class for glue of the C library of the SDK wrapper. You won't have to use this directly. */
public class BaseAPIModuleJNI {
    /**
     * The returned long is an opaque handle: Java code only stores it and passes it back, never
     * reading it.
     */
    public final static native long new_CloseliCoreServiceBaseAPI();
    public final static native void delete_CloseliCoreServiceBaseAPI(long jarg1);
    public final static native void CloseliCoreServiceBaseAPI_SetLogLevel(long jarg1, CloseliCoreServiceBaseAPI jarg1_, int jarg2);
    public final static native int CloseliCoreServiceBaseAPI_GetLogLevel(long jarg1, CloseliCoreServiceBaseAPI jarg1_);
    public final static native String CloseliCoreServiceBaseAPI_SignatureWithMD5(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
    public final static native String CloseliCoreServiceBaseAPI_SignatureWithMD5V1(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
    public final static native String CloseliCoreServiceBaseAPI_SignatureWithRSA(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
    public final static native String CloseliCoreServiceBaseAPI_DownloadFile(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7, String jarg8);
    public final static native String CloseliCoreServiceBaseAPI_UploadFile(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7, String jarg8);
    /**
     * The __SWIG_0 and __SWIG_1 suffixes keep the two Request variants apart as separately named
     * natives. __SWIG_1 takes the same arguments plus two trailing Strings.
     */
    public final static native String CloseliCoreServiceBaseAPI_Request__SWIG_0(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7);
    public final static native String CloseliCoreServiceBaseAPI_Request__SWIG_1(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3, String jarg4, String jarg5, String jarg6, long jarg7, String jarg8, String jarg9);
    /**
     * Unlike Request, this takes an int as its second value argument, between the first String and
     * the remaining three.
     */
    public final static native String CloseliCoreServiceBaseAPI_RequestByBatch(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, int jarg3, String jarg4, String jarg5, String jarg6, long jarg7);
    public final static native String CloseliCoreServiceBaseAPI_EncryptWithDES(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2, String jarg3);
    public final static native String CloseliCoreServiceBaseAPI_GetSdkVersion(long jarg1, CloseliCoreServiceBaseAPI jarg1_);
    public final static native String CloseliCoreServiceBaseAPI_ConvertToPostData(long jarg1, CloseliCoreServiceBaseAPI jarg1_, String jarg2);
}
