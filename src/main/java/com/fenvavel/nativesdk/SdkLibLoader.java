/*
 * Strategy for loading one native library by name; NativeSDKEngine.loadLibrariesOnce calls it for
 * each library it needs.
 */
package com.fenvavel.nativesdk;

public interface SdkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
