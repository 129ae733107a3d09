/*
 * Owns the static "CompareAddressProvider" preference store, which clearAddressCache empties
 * whole, and repeats AddressStore's splitter: "1.5%2.5" becomes {"1.5", "2.5"}, and a value
 * without "%" leaves the second slot null.
 */
package com.soldabex.safe.sdk.internal;

import java.util.StringTokenizer;

public final class CompareAddressCache {

    private static String saveAddressKey = "save_address_info";

    private static final PreferenceStore addressCache =
            PreferenceStore.create("CompareAddressProvider");

    public static void clearAddressCache() {
        addressCache.clear();
    }

    public static String[] splitAddress(String address) {
        String[] array = new String[2];
        int index = 0;
        StringTokenizer tokenizer = new StringTokenizer(address, "%");
        while (tokenizer.hasMoreTokens()) {
            array[index] = tokenizer.nextToken();
            index++;
        }
        return array;
    }
}
