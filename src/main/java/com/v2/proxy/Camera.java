package com.v2.proxy;

/**
 * Camera calls of the SDK; they are declared in SDKProtocolBase.
 */
public interface Camera {
}
