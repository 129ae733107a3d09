package com.v2.proxy;

/**
 * 此处为 SDK 的接口类(SDK Interface)。 
 * 此处继承自 SDKProtocolBase 基类，而 SDKProtocolBase 的定义如下： 
 * <pre>
 * public interface SDKProtocolBase extends Account, Camera, SDKInfo {
 * }
 * </pre>
 */
public interface SDKProtocol extends SDKProtocolBase {
}
