/*
 * Exposes the SDK version string as a public constant.
 */
package com.soldabex.safe.sdk;

public class GuardConstants {

    public static final String SDK_VERSION = "1.0.0";
}
