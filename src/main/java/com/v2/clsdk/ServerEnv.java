package com.v2.clsdk;

/**
 * The camera cloud the SDK talks to: production or staging.
 */
public enum ServerEnv {
    Pro,
    Stg
}
