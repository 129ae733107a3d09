package com.v2.proxy;

/**
 * Account calls of the SDK beyond those declared in SDKProtocolBase.
 */
public interface Account {
    void changeCloudToken(String token);
}
