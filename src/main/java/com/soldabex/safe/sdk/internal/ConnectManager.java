package com.soldabex.safe.sdk.internal;

import java.util.ArrayList;
import java.util.List;

/**
 * The connect users known in this process; the home page adds the own user once logged in.
 */
public final class ConnectManager {

    private static final ConnectManager INSTANCE = new ConnectManager();

    private final List<UserSettings> contacts = new ArrayList<>();

    private ConnectManager() {
    }

    public static ConnectManager getInstance() {
        return INSTANCE;
    }

    /**
     * A contact with the same phone (userNickname) replaces the earlier one.
     */
    public synchronized void addContact(UserSettings contact) {
        for (int i = 0; i < contacts.size(); i++) {
            String phone = contacts.get(i).getUserNickname();
            if (phone != null && phone.equals(contact.getUserNickname())) {
                contacts.set(i, contact);
                return;
            }
        }
        contacts.add(contact);
    }
}
