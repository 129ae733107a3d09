/*
 * Declares the static native functions behind ServerConfig. Each takes the raw pointer as jarg1,
 * and every accessor also takes the ServerConfig wrapper as jarg1_. The delete call takes the
 * pointer alone. Of the two constructors, one takes a config path.
 */
package com.v2.core;

/* 
 * class for glue of the C library of the SDK wrapper. You won't have to use this directly. */
public class ServerConfigModuleJNI {
    /**
     * Creates a native config with no path and returns its address; ServerConfig() takes ownership
     * of it.
     */
    public final static native long new_ServerConfig__SWIG_0();
    /**
     * Like the call above, but built from the path in jarg1; ServerConfig(String) uses it.
     */
    public final static native long new_ServerConfig__SWIG_1(String jarg1);
    /**
     * In this code it is called only from ServerConfig.delete(), and only when the wrapper owns
     * the pointer.
     */
    public final static native void delete_ServerConfig(long jarg1);
    /**
     * Each getter returns a String built on the native side and takes nothing beyond the pointer
     * and the wrapper.
     */
    public final static native String ServerConfig_getArgusDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getConfigFilePath(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getOpenApiDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getPurchaseDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getRelayDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getSmbDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getStunDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getUpdateDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getUpnsDomain(long jarg1, ServerConfig jarg1_);
    public final static native String ServerConfig_getXmppDomain(long jarg1, ServerConfig jarg1_);
    /**
     * Setters take the new value as jarg2 and return void, so these signatures give no way to
     * report a rejected value.
     */
    public final static native void ServerConfig_setArgusDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setConfigFilePath(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setOpenApiDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setPurchaseDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setRelayDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setSmbDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setStunDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setUpdateDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setUpnsDomain(long jarg1, ServerConfig jarg1_, String jarg2);
    public final static native void ServerConfig_setXmppDomain(long jarg1, ServerConfig jarg1_, String jarg2);
}
