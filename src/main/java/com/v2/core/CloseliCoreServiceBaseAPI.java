package com.v2.core;

/**
 * Java side of a native CloseliCoreServiceBaseAPI; BaseAPIModuleJNI's calls take it next to its native
 * address.
 */
public class CloseliCoreServiceBaseAPI {
}
