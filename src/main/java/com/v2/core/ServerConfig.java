/*
 * Wraps a natively allocated server configuration that holds a set of service domains and a config
 * file path. Each instance keeps the native pointer it was built with. Every getter and setter
 * forwards that pointer and the instance itself to ServerConfigModuleJNI, so all state lives on
 * the native side. The native object is freed by delete(), called directly or from finalize(), and
 * only when this wrapper owns it.
 */
package com.v2.core;

public class ServerConfig {					// 保存域名列表，也可配置自己的域名
  /**
   * Native address of the wrapped object. 0 means none, and delete() resets it to 0.
   */
  private transient long swigCPtr;
  /**
   * True when this wrapper must free the native object; both public constructors set it to true.
   */
  protected transient boolean swigCMemOwn;
  
  protected ServerConfig(long cPtr, boolean cMemoryOwn) {
    swigCMemOwn = cMemoryOwn;
    swigCPtr = cPtr;
  }
  
  protected static long getCPtr(ServerConfig obj) {
    // A null wrapper maps to address 0 instead of throwing a NullPointerException in Java.
    return (obj == null) ? 0 : obj.swigCPtr;
  }
  
  protected void finalize() {
    delete();
  }
  
  public synchronized void delete() {
    if (swigCPtr != 0) {
      if (swigCMemOwn) {
        // Cleared before the native delete, so a later delete() or finalize() cannot free the same
        // object twice.
        swigCMemOwn = false;
        ServerConfigModuleJNI.delete_ServerConfig(swigCPtr);
      }
      // Reset even when the object is not owned, so the wrapper stops referring to memory it does
      // not manage.
      swigCPtr = 0;
    }
  }
  
  public ServerConfig() {
    this(ServerConfigModuleJNI.new_ServerConfig__SWIG_0(), true);
  }

  
  public ServerConfig(String configFullPath) {
    this(ServerConfigModuleJNI.new_ServerConfig__SWIG_1(configFullPath), true);
  }

  
  public String getArgusDomain() {
    // Passing this keeps the wrapper reachable during the native call, so finalize() cannot free
    // the pointer mid-call. After delete(), the pointer passed is 0.
    return ServerConfigModuleJNI.ServerConfig_getArgusDomain(swigCPtr, this);
  }

  
  public String getConfigFilePath() {
    return ServerConfigModuleJNI.ServerConfig_getConfigFilePath(swigCPtr, this);
  }

  
  public String getOpenApiDomain() {
    return ServerConfigModuleJNI.ServerConfig_getOpenApiDomain(swigCPtr, this);
  }

  
  public String getPurchaseDomain() {
    return ServerConfigModuleJNI.ServerConfig_getPurchaseDomain(swigCPtr, this);
  }

  
  public String getRelayDomain() {
    return ServerConfigModuleJNI.ServerConfig_getRelayDomain(swigCPtr, this);
  }

  
  public String getSmbDomain() {
    return ServerConfigModuleJNI.ServerConfig_getSmbDomain(swigCPtr, this);
  }

  
  public String getStunDomain() {
    return ServerConfigModuleJNI.ServerConfig_getStunDomain(swigCPtr, this);
  }

  
  public String getUpdateDomain() {
    return ServerConfigModuleJNI.ServerConfig_getUpdateDomain(swigCPtr, this);
  }

  
  public String getUpnsDomain() {
    return ServerConfigModuleJNI.ServerConfig_getUpnsDomain(swigCPtr, this);
  }

  
  public String getXmppDomain() {
    return ServerConfigModuleJNI.ServerConfig_getXmppDomain(swigCPtr, this);
  }

  
  public void setArgusDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setArgusDomain(swigCPtr, this, domain);
  }

  
  /**
   * The argument is forwarded as the config file path, whatever the parameter is called.
   */
  public void setConfigFilePath(String domain) {
    ServerConfigModuleJNI.ServerConfig_setConfigFilePath(swigCPtr, this, domain);
  }

  
  public void setOpenApiDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setOpenApiDomain(swigCPtr, this, domain);
  }

  
  public void setPurchaseDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setPurchaseDomain(swigCPtr, this, domain);
  }

  
  public void setRelayDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setRelayDomain(swigCPtr, this, domain);
  }

  
  public void setSmbDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setSmbDomain(swigCPtr, this, domain);
  }

  
  public void setStunDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setStunDomain(swigCPtr, this, domain);
  }

  
  public void setUpdateDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setUpdateDomain(swigCPtr, this, domain);
  }

  
  public void setUpnsDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setUpnsDomain(swigCPtr, this, domain);
  }

  
  public void setXmppDomain(String domain) {
    ServerConfigModuleJNI.ServerConfig_setXmppDomain(swigCPtr, this, domain);
  }

}
