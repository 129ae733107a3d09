package com.v2.core;

/**
 * Java wrapper around a native CloseliCoreServiceBaseAPI. swigCPtr holds the native address; swigCMemOwn
 * tells whether this wrapper must free it.
 */
public class CloseliCoreServiceBaseAPI {
  private transient long swigCPtr;
  protected transient boolean swigCMemOwn;

  protected CloseliCoreServiceBaseAPI(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }

  public CloseliCoreServiceBaseAPI() {
    this(BaseAPIModuleJNI.new_CloseliCoreServiceBaseAPI(), true);
  }

  protected static long getCPtr(CloseliCoreServiceBaseAPI obj) {
    return (obj == null) ? 0 : obj.swigCPtr;
  }

  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        swigCMemOwn = false;
        BaseAPIModuleJNI.delete_CloseliCoreServiceBaseAPI(swigCPtr);
      }
      swigCPtr = 0;
    }
  }
}
