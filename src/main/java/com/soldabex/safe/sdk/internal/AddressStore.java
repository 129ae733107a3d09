/*
 * Keeps a per-user map from a contact's phone to a saved location in a PreferenceStore named after
 * the user's own phone, each value being two numbers joined by "%". getInstance must run before
 * any instance method, because it sets the shared store they all read. getAllAddresses reads every
 * key back, splits it with splitAddress, and wraps it in a UserSettings with the phone as
 * nickname.
 */
package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

public final class AddressStore {

    private static AddressStore instance;
    /**
     * Replaced on every getInstance call, so the single instance always works on the store of the
     * phone passed most recently.
     */
    private static PreferenceStore storage;

    private AddressStore() {

    }


    public static AddressStore getInstance(String selfPhone) {
        storage = PreferenceStore.create(selfPhone);
        if (instance == null) {
            instance = new AddressStore();
        }
        return instance;
    }


    public String getAddress(String phone) {
        return storage.getString(phone, null);
    }

    public void saveAddress(String phone, double lat, double lon) {
        // Example: lat 31.5 and lon 121.5 are stored as "31.5%121.5".
        storage.putString(phone, lat + "%" + lon);
    }

    public void removeAddress(String phone) {
        storage.remove(phone);
    }

    /**
     * 获取家人地址
     */
    public List<UserSettings> getAllAddresses() {
        List<UserSettings> list = new ArrayList<>();
        Map<String, ?> map = storage.getAll();
        if (map != null && !map.isEmpty()) {
            Set<String> keySet = map.keySet();
            for (String phone : keySet) {
                String value = storage.getString(phone, null);
                String[] address = splitAddress(value);
                double lon = Double.parseDouble(address[0]);
                double lat = Double.parseDouble(address[1]);
                UserSettings contact = new UserSettings();
                contact.setLongitude(lon);
                contact.setLatitude(lat);
                contact.setUserNickname(phone);
                list.add(contact);
            }
        }
        return list;
    }

    /**
     * Empty tokens are skipped, so "%5" yields {"5", null}, and a null slot makes parseDouble
     * throw; three or more tokens overflow the two-slot array.
     */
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
